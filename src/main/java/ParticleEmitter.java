/**
 * Particle Emitter class for creating all kind of particle systems.
 * Every ParticleEmitter element data[] meaning:
 * * ALL MUST BE DEFINED !!!! * *
 * 
 * 0 => TYPE
 * * 0, 2, 5, 7 : particles positioned relative to the emitter
 * * 2, 3 : particles are not respawned when their life ends
 * * 4, 5, 6, 7 : slow movement (one step every SPEED updates)
 * * 6, 7, 8 : default spawn radius of 7
 * 1 => MAX PARTICLES
 * 2 => MIN_DIR
 * 3 => MAX_DIR
 * 4 => MIN_SPEED
 * 5 => MAX_SPEED
 * 6 => MIN_LIFE (updates)
 * 7 => MAX_LIFE (updates)
 * 8 => MIN_DIR_RESPAWN
 * 9 => MAX_DIR_RESPAWN
 * 10-> MIN_SPEED_RESPAWN
 * 11-> MAX_SPEED_RESPAWN
 * 12-> MIN_LIFE_RESPAWN
 * 13-> MAX_LIFE_RESPAWN
 * 14-> MIN_PARTICLE_SIZE
 * 15-> MAX_PARTICLE_SIZE
 */
public class ParticleEmitter extends GameItem
{
	// Public Particle params: based index 0
	public static final int   PARTICLE_POS_X		= 0;
	public static final int   PARTICLE_POS_Y		= 1;
	public static final int   PARTICLE_DIR_X		= 2;
	public static final int   PARTICLE_DIR_Y		= 3;
	public static final int   PARTICLE_LIFE			= 4;
	public static final int   PARTICLE_FADE			= 5;
	public static final int   PARTICLE_COLOR		= 6;
	public static final int   PARTICLE_SPEED		= 7;
	/**
	 * In slow mode, a countdown of updates left before the next one-step move.
	 */
	public static final int   PARTICLE_DATA			= 8;
	public static final int   PARTICLE_INITSIZE		= 9;
	public static final int   PARTICLE_FINALSIZE	= 10;	
	/**
	 * 1 while the particle is live, -1 while it is off; every loop over particles skips -1
	 * records.
	 */
	public static final int   PARTICLE_ALLIVE		= 11;	
	/**
	 * Each particle owns a 12-int record in particles, so field f of particle p sits at
	 * particles[p*DATA_PER_PARTICLE + f]; for p = 3, PARTICLE_LIFE is index 3*12+4 = 40.
	 */
	public static final int   DATA_PER_PARTICLE		= 12;

	// Emitter params
	protected int[]       particles;               // Particles systems data
    /**
     * When attached, positions are offsets from the emitter's posX and posY, added at draw time;
     * otherwise they are absolute, seeded from posX*100 and posY*100 at spawn.
     */
    protected boolean     loop, attached;                    // Particle systems loop and attached to parent
    protected boolean     active;                                    // Whether the emitter is active (updated)

	public int 			numParticles,
						alliveParticles;				// Max in data and num current particles systems
    private int[]         data;
	private int[]         colorTable;
	/**
	 * When true, a particle whose life runs out stays off instead of respawning; set for types 2
	 * and 3.
	 */
	private boolean       reset;
	/**
	 * When true, update() stops advancing particles, leaving their positions to setState().
	 */
	public boolean		  manualState;
	public boolean		  slow;

    /**
     * Multiplier for the spawn offset along each particle's direction; 0 means particles start
     * exactly at the spawn point.
     */
    public int            radius;
    
	
	/**
	 * Fills the static GameItem.dirTable once, shared by all emitters, before any initEmitter
	 * reads it. Emitters start inactive, so update() does nothing until setActive(true).
	 */
	public ParticleEmitter(int x, int y, int width, int height, int zorder)
	{
		super(x,y,width,height,zorder,0);
		if( GameItem.dirTable == null )
		    genDirectionTable();
        
        radius = 0;
        
		active = false;
	}

	public void setActive(boolean value){
		active = value;
	}

	public boolean isActive(){
		return active;
	}
	
    /**
     * radius is stored before delegating, because the three-argument version applies its default
     * of 7 only while radius is still 0.
     */
    protected void initEmitter(int _particleType, int[] _data, int[] _colorTable, int _radius)
	{
	    radius = _radius;
	    initEmitter(_particleType, _data, _colorTable);
	}
	
    /**
     * Keeps data and colorTable by reference and rebuilds every particle from the initial ranges
     * data[2..7] and the size range data[14..15], so data needs at least 16 entries. Calling it
     * again discards all current particles.
     */
    protected void initEmitter(int _particleType, int _data[], int[] _colorTable)
	{
		data = _data;
		colorTable = _colorTable;
		attached = ( data[0] == 0 || data[0] == 2 || data[0] == 5 || data[0] == 7);
		reset = ( data[0] == 2 || data[0] == 3 );
		numParticles = data[1];
		particles = new int[numParticles*DATA_PER_PARTICLE];
		if(data[0] == 5 || data[0] == 4 || data[0] == 6 || data[0] == 7){
			slow = true;
		}
		else{ 
			slow = false;
		}

		if( (data[0] == 6 || data[0] == 7 || data[0] == 8) && radius == 0 )
		    radius = 7;
		
		for(int p = 0 ; p < numParticles ; p++){
			// dirTable holds x,y pairs, so direction index d reads entries 2*d and 2*d+1.
			int randomInterval = Utils.randomInterval(data[2],data[3]);
			// Positions are kept in hundredths of a pixel: an emitter at posX 12 seeds 1200, and
			// draw() divides by 100 again.
			particles[p*DATA_PER_PARTICLE + PARTICLE_POS_X ]			= (attached ? 0 : posX * 100);
			particles[p*DATA_PER_PARTICLE + PARTICLE_POS_Y ]			= (attached ? 0 : posY * 100);
			particles[p*DATA_PER_PARTICLE + PARTICLE_DIR_X ]			= GameItem.dirTable[ 2*randomInterval ];
			particles[p*DATA_PER_PARTICLE + PARTICLE_DIR_Y ]			= GameItem.dirTable[ 2*randomInterval+ 1 ];
			particles[p*DATA_PER_PARTICLE + PARTICLE_SPEED ]			= Utils.randomInterval(data[4],data[5]);
			particles[p*DATA_PER_PARTICLE + PARTICLE_LIFE ]				= Utils.randomInterval(data[6],data[7]);
			particles[p*DATA_PER_PARTICLE + PARTICLE_FADE ]				= 0;
			particles[p*DATA_PER_PARTICLE + PARTICLE_INITSIZE ] 		= Utils.randomInterval(data[14], data[15]);
			particles[p*DATA_PER_PARTICLE + PARTICLE_ALLIVE] 			= 1;

			if(radius > 0){
				// Each axis draws its own random factor between 0 and radius, which scatters the
				// start point around the direction line; for direction x 5 and factor 3, the x
				// offset is 15, which is 0.15 px.
				particles[p*DATA_PER_PARTICLE + PARTICLE_POS_X] += particles[p*DATA_PER_PARTICLE + PARTICLE_DIR_X]*Utils.randomInterval(0, radius);
				particles[p*DATA_PER_PARTICLE + PARTICLE_POS_Y] += particles[p*DATA_PER_PARTICLE + PARTICLE_DIR_Y]*Utils.randomInterval(0, radius);
			}

			if(slow){
				// The countdown starts at the speed. updateParticles moves the particle only when
				// the countdown is 0, then reloads it, so speed 2 moves on updates 3, 6 and 9: one
				// step every speed+1 updates.
				particles[p*DATA_PER_PARTICLE + PARTICLE_DATA ]	= particles[p*DATA_PER_PARTICLE + PARTICLE_SPEED ];		
			}
			// Without a color table, every particle is white.
			if(colorTable != null)
				particles[p*DATA_PER_PARTICLE + PARTICLE_COLOR ]		= colorTable[ Utils.randomInterval(0, colorTable.length-1) ];
			else
				particles[p*DATA_PER_PARTICLE + PARTICLE_COLOR ]		= 0xffffff;
		}
	}
	
	/**
	 * Advances each live particle by one update. Slow particles follow the countdown in
	 * PARTICLE_DATA; the others move direction times speed. PARTICLE_FADE counts updates lived,
	 * and once it reaches PARTICLE_LIFE the particle is switched off. Unless reset is set, it is
	 * then respawned at once from the respawn ranges data[8..13].
	 */
	protected void updateParticles()
	{
		for(int i = 0 ; i < numParticles ; i++)
		{
			if( particles[i*DATA_PER_PARTICLE + PARTICLE_ALLIVE] == -1 )
				continue; // Particle off
			if( slow )
			{	
				if( particles[i*DATA_PER_PARTICLE + PARTICLE_DATA] != 0){
					particles[i*DATA_PER_PARTICLE + PARTICLE_DATA]--;
				}
				else {
					particles[i*DATA_PER_PARTICLE + PARTICLE_POS_X] += particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_X];
					particles[i*DATA_PER_PARTICLE + PARTICLE_POS_Y] += particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_Y];
					particles[i*DATA_PER_PARTICLE + PARTICLE_DATA] = particles[i*DATA_PER_PARTICLE + PARTICLE_SPEED ];
				}
			}
			else {
				particles[i*DATA_PER_PARTICLE + PARTICLE_POS_X] += particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_X]*particles[i*DATA_PER_PARTICLE + PARTICLE_SPEED ];
				particles[i*DATA_PER_PARTICLE + PARTICLE_POS_Y] += particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_Y]*particles[i*DATA_PER_PARTICLE + PARTICLE_SPEED ];
			}
			particles[i*DATA_PER_PARTICLE + PARTICLE_FADE]++;
			// A life of 0 or 1 ends after the first update, because fade is already 1 when
			// compared.
			if( particles[i*DATA_PER_PARTICLE + PARTICLE_FADE ] >= particles[i*DATA_PER_PARTICLE + PARTICLE_LIFE ] )
			{
				// Marked off before the reset check, so continue leaves it off; the respawn below
				// sets it back to 1.
				particles[i*DATA_PER_PARTICLE + PARTICLE_ALLIVE] = -1;
				if( reset )
					continue;
				int randomInterval = Utils.randomInterval(data[8],data[9]);
				// Unattached particles respawn from the emitter's position at this moment, so
				// respawns follow the emitter if it has moved.
				particles[i*DATA_PER_PARTICLE + PARTICLE_POS_X ]				= (attached ? 0 : posX * 100);
				particles[i*DATA_PER_PARTICLE + PARTICLE_POS_Y ]				= (attached ? 0 : posY * 100);
				particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_X ]				= GameItem.dirTable[ 2*randomInterval ];
				particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_Y ]				= GameItem.dirTable[ 2*randomInterval+ 1 ];
				particles[i*DATA_PER_PARTICLE + PARTICLE_SPEED ]				= Utils.randomInterval(data[10],data[11]);
				particles[i*DATA_PER_PARTICLE + PARTICLE_LIFE ]				= Utils.randomInterval(data[12],data[13]);
				particles[i*DATA_PER_PARTICLE + PARTICLE_FADE ]				= 0;
				particles[i*DATA_PER_PARTICLE + PARTICLE_INITSIZE ]			= Utils.randomInterval(data[14],data[15]);
				particles[i*DATA_PER_PARTICLE + PARTICLE_ALLIVE ]				= 1;
				if(radius > 0){
					particles[i*DATA_PER_PARTICLE + PARTICLE_POS_X] += particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_X]*Utils.randomInterval(0, radius);
					particles[i*DATA_PER_PARTICLE + PARTICLE_POS_Y] += particles[i*DATA_PER_PARTICLE + PARTICLE_DIR_Y]*Utils.randomInterval(0, radius);
				}
				if(colorTable != null)
					particles[i*DATA_PER_PARTICLE + PARTICLE_COLOR] = colorTable[ Utils.randomInterval(0, colorTable.length-1) ];
				else
					particles[i*DATA_PER_PARTICLE + PARTICLE_COLOR]		= 0xffffff;
			}
		}
	}
	
	/**
	 * Places every particle directly where it would be curTime updates after a spawn at offset 0.
	 * A particle is alive only while curTime < PARTICLE_LIFE and sits at curTime*dir*speed. Slow
	 * mode, radius, posX/posY and PARTICLE_FADE are ignored. Returns the number of live particles;
	 * for example, direction x 3, speed 2 and curTime 5 give x 30.
	 */
	protected int setState(int curTime){
		int aliveParts = 0;
		for(int p = 0 ; p < numParticles ; p++){
			if(curTime >= particles[p*DATA_PER_PARTICLE + PARTICLE_LIFE ]){
				particles[p*DATA_PER_PARTICLE + PARTICLE_ALLIVE] = -1;
			}
			else {
				aliveParts++;
				particles[p*DATA_PER_PARTICLE + PARTICLE_ALLIVE] = 1;
				particles[p*DATA_PER_PARTICLE + PARTICLE_POS_X ] = curTime*(particles[p*DATA_PER_PARTICLE + PARTICLE_DIR_X ] *particles[p*DATA_PER_PARTICLE + PARTICLE_SPEED]);
				particles[p*DATA_PER_PARTICLE + PARTICLE_POS_Y ] = curTime*(particles[p*DATA_PER_PARTICLE + PARTICLE_DIR_Y ] *particles[p*DATA_PER_PARTICLE + PARTICLE_SPEED]);
			}
		}
		return aliveParts;
	}
	
	/**
	 * Draws each live particle as a filled square with side PARTICLE_INITSIZE, turning hundredths
	 * into pixels by integer division, which rounds toward zero (-150 becomes -1); attached
	 * particles are offset by the emitter's posX and posY.
	 */
	protected void draw()
	{
		super.draw();

		g = Platform.getDisplayGraphics();
		for(int i = 0 ; i < numParticles ; i++)
		{
			if( particles[i*DATA_PER_PARTICLE + PARTICLE_ALLIVE] == -1 )
				continue; // Particle Off
			
			g.setColor(particles[i*DATA_PER_PARTICLE + PARTICLE_COLOR]);
			if(attached)
				g.fillRect(posX + particles[i*DATA_PER_PARTICLE + PARTICLE_POS_X ]/100, posY + particles[i*DATA_PER_PARTICLE + PARTICLE_POS_Y ]/100, particles[i*DATA_PER_PARTICLE + PARTICLE_INITSIZE], particles[i*DATA_PER_PARTICLE + PARTICLE_INITSIZE]);
			else
				g.fillRect(particles[i*DATA_PER_PARTICLE + PARTICLE_POS_X ]/100, particles[i*DATA_PER_PARTICLE + PARTICLE_POS_Y ]/100, particles[i*DATA_PER_PARTICLE + PARTICLE_INITSIZE], particles[i*DATA_PER_PARTICLE + PARTICLE_INITSIZE]);
		}
	}
	
	/**
	 * An inactive emitter skips super.update() as well; with manualState set, the base item still
	 * updates but its particles hold still.
	 */
	protected void update()
	{
		if( !active )
			return;

		super.update();
		
		if( !manualState ) {
			updateParticles();
		}
	}
}
