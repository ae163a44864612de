/**
 * Holds the tuning numbers, sprite indices, type ids, bonus ids with their bit masks, screen
 * positions and small lookup tables that gameplay code reads by name. Most fields are compile-time
 * constants that the compiler copies into the classes using them, while fields set through
 * _GET_INDEX or OpenMathFP.toFP are computed when this class initializes. Several groups come in
 * pairs, such as each bonus id and its mask 1 << id. The flat tables hold records that are read by
 * a row stride plus a column offset.
 */
public class BreakConstants{

	public static final int BREAKSPIN_UI_Y_OFF = 0;

	public static final int BREAKSPIN_UI_X_OFF = 0;
	
	public static final int ARKANOID_UI_Y_OFF = 0;
	
	public static final int  BONUS_TXT_Y_OFF =10;

	/**
	 * The sum keeps a base position and an offset apart, giving 268 here and 280 for
	 * BREAKSPIN_BONUS_TXT_Y below.
	 */
	public static final int ARKANOID_BONUS_TXT_Y = 242 + 26 ;

	
	public static final int BREAKSPIN_BONUS_TXT_Y = 252 + 28 ;
	
	public static final int GYRO_RESOLUTION = 25;
	
	public static final int GYRO_RESOLUTION_OK = 35;
	
	public static final int GYRO_REACTION_ZONE = 10;
	
	public static final int BALL_BOUNCE_SLOWDOWN = 1;
	
	public static final int BALL_BOUNCE_GEM_SPEEDUP = 2;
	
	public static final int SPEED_BALL_VELOCITY = 3;
	
	public static final int SLOW_BALL_VELOCITY = 2;
	
	public static final int ENERGY_COUNTER = 16;
	
	public static final int ENERGY_FLASH = 8;
	
	public static final int FLASH_LIMIT = 50;
	
	public static final int INPUT_RESET_FRAMES = 10;
	
	public static final int BG_SPRITES_COUNT = 13;
	
	public static final int LEVEL_END_COUNTER = 45;
	
	public static final int BALL_RADIUS = 6;
	
	public static final int GEM_RADIUS = 10;
	
	public static final int BALL_RADIUS_BONUS = 10;
	
	public static final int BALL_HALO = 6;
	
	/**
	 * _GET_INDEX subtracts 0, so this is 20, but the method call makes the field a value set at
	 * class initialization rather than one inlined into callers; the same holds for each
	 * _GET_INDEX field here.
	 */
	public static final int BALL_SPRITE = _GET_INDEX(20);
	
	public static final int BALL_SIDE_TOLERANCE = 25;
	
	public static final int PRECOLISION_SIZE = 40;
	
	public static final int BALL_DEATH_PATH = 1;
	
	public static final int BALL_OVERCHARGE_PATH = 2;
	
	public static final int BALL_MEGA_PATH = 3;
	
	public static final int BALL_HALO_PATH = 4;
	
	public static final int BALL_UNSTOPABLE_PATH = 5;
	
	public static final int BALL_ORB_PATH = 9;
	
	public static final int PAD_SPPED = 20;
	
	public static final int ENERGY_PER_BOUNCE = 100;
	
	public static final int ENERGY_PER_BOUNCE_OCH = 20;
	
	public static final int ENERGY_PER_OVERCHARGE_TICK = 10;

	public static final int ENERGY_PER_BOUNCE_HALO = 40;
	
	public static final int ENERGY_PER_BONUS = 20;
	
	public static final int PAD_WIDTH = 65;
	
	public static final int PAD_WIDTH_BONUS = 85;
	
	public static final int PAD_HEIGHT = 6;
	
	public static final int PAD_Y = 230;
	
	public static final int PAD_Y_OFFSET = 2;
	
	public static final int PAD_SPEED = 20;
	
	public static final int PAD_END = 4;
	
	public static final int PAD_SAFEZONE = 12;
	
	public static final int PAD_SPRITE = 21;
	
	public static final int WALL_PIXELS = 3;
	
	public static final int SAFE_ZONE = 4;

	public static final int ENERGY_GAIN_GEM_BOUNCE = 2;

	public static final int ENERGY_GAIN_GEM_DESTROYED = 5;
	
	public static final int ENERGY_LOST_BALL_LOST = 50;
	
	/**
	 * Computed once at class initialization as the fixed-point integer 12867 minus OpenMathFP.toFP
	 * of "0.210", so it is in the scale of that call's results and is only comparable with values
	 * in that scale.
	 */
	public static final int PAD_MAX = 12867
		 - OpenMathFP.toFP("0.210");
	
	public static final int PAD_MAX_OK = 25735; 
	
	public static final int GEM_TYPE_VECTOR_TRANSFER = 10;
	
	public static final int GEM_TYPE_BOUNCE = 11;
	
	public static final int GEM_TYPE_BONUS = 12;
	
	public static final int GEM_TYPE_LIGHT_SWITCH = 13;
	
	public static final int GEM_TYPE_SHOOTER = 15;
	
	public static final int GEM_TYPE_CAPSULE = 16;
	
	public static final int GEM_TYPE_BLOCK = 17;
	
	public static final int GEM_TYPE_BLACKHOLE = 18;
	
	public static final int GEM_TYPE_EXPLOSIVE = 19;

	public static final int GEM_TYPE_ROUTER = 20;
		
	public static final int TRANSFER_ACTIVE_DISTANCE = 10;
	
	public static final int EXTRA_GEM_COUNT = 3;
	
	public static final int EXTRA_GEM_CHANCE = 20;
	
	public static final int SHOOTER_PATH_IDLE = 10;
	
	public static final int SHOOTER_PATH_ACTIVE = 0;
	
	public static final int SHOOTER_SHOT_TIMER = 20;
	
	public static final int SHOOTER_ENERGY_LOSS = 5;
	
	public static final int SHOOT_TIMEOUT = 20;
	
	public static final int ITEM_TYPE_PROJECTILE = 100;
	
	public static final int PROJECTILE_RADIUS = 8;
	
	public static final int PROJECTILE_SPRITE = _GET_INDEX(26);
	
	public static final int PROJECTILE2_SPRITE = _GET_INDEX(28);	
	
	public static final int BOUNCE_GEM_PATH = 1;
	
	public static final int BLACKHOLE_GRAVITY_DURATION = 24;
	
	public static final int BLACKHOLE_GRAVITY_RESET = 34;
	
	public static final int BONUS_CRACKED_PATH = 2;
	
	public static final int BONUS_TAKEN_PATH = 3;
	
	/**
	 * Bonus ids run from 0 to 18 with no gaps, and each is both the bit position for the matching
	 * _BONUS_ mask below and an index below BONUS_COUNT.
	 */
	public static final int BONUS_BIGPAD = 0;
	
	public static final int BONUS_MULTIPAD = 1;
	
	public static final int BONUS_ENERGY = 2;
	
	public static final int BONUS_OVERCHARGE = 3;
	
	public static final int BONUS_SPEEDBALL = 4;
	
	public static final int BONUS_MEGABALL = 5;
	
	public static final int BONUS_CLONE = 6;
	
	public static final int BONUS_HALO = 7;
	
	public static final int BONUS_PLASMA = 8;
	
	public static final int BONUS_MAGNETISM = 9;
	
	public static final int BONUS_UNSTOPPABLE = 10;
	
	public static final int BONUS_EXPLOSIVE = 11;

	public static final int BONUS_STICKY = 12;

	public static final int BONUS_ORB = 13;

	public static final int BONUS_ELECTRIC = 14;

	public static final int BONUS_SLOWBALL = 15;

	public static final int BONUS_EXTREMEPAD = 16;
	
	public static final int BONUS_SHIELD = 17;

	public static final int BONUS_CAPSULE = 18;
	
	/**
	 * Each mask sets the single bit at its bonus id, e.g. BONUS_SHIELD 17 gives 1 << 17 = 131072,
	 * so several active bonuses fit in one int; ids must stay below 31 for the shift to give a
	 * positive int.
	 */
	public static final int _BONUS_BIGPAD = 1 << BONUS_BIGPAD;
	
	public static final int _BONUS_MULTIPAD = 1 << BONUS_MULTIPAD;
	
	public static final int _BONUS_ENERGY = 1 << BONUS_ENERGY;
		
	public static final int _BONUS_OVERCHARGE = 1 << BONUS_OVERCHARGE;
	
	public static final int _BONUS_SPEEDBALL = 1 << BONUS_SPEEDBALL;
	
	public static final int _BONUS_MEGABALL = 1 << BONUS_MEGABALL;
	
	public static final int _BONUS_CLONE = 1 << BONUS_CLONE;
	
	public static final int _BONUS_HALO = 1 << BONUS_HALO;
	
	public static final int _BONUS_PLASMA = 1 << BONUS_PLASMA;
	
	public static final int _BONUS_MAGNETISM = 1 << BONUS_MAGNETISM;
	
	public static final int _BONUS_UNSTOPPABLE = 1 << BONUS_UNSTOPPABLE;
	
	public static final int _BONUS_EXPLOSIVE = 1 << BONUS_EXPLOSIVE;

	public static final int _BONUS_STICKY = 1 << BONUS_STICKY;

	public static final int _BONUS_ORB = 1 << BONUS_ORB;

	public static final int _BONUS_ELECTRIC = 1 << BONUS_ELECTRIC;

	public static final int _BONUS_SLOWBALL = 1 << BONUS_SLOWBALL;
	
	public static final int _BONUS_EXTREMEPAD = 1 << BONUS_EXTREMEPAD;
	
	public static final int _BONUS_SHIELD = 1 << BONUS_SHIELD;
	
	public static final int _BONUS_CAPSULE = 1 << BONUS_CAPSULE;	

	/**
	 * BONUS_SHIELD + 2 is 19, one past BONUS_CAPSULE at 18, so an array of this length has a slot
	 * for every bonus id; a new id after 18 needs this expression raised.
	 */
	public static final int BONUS_COUNT = BONUS_SHIELD + 2;
	
	public static final int BONUS_SPRITE = _GET_INDEX(24);	
	
	public static final int BONUS_ICON_POSY_ARKANOID = 261 + 17;
	
	public static final int BONUS_ICON_POSX_ARKANOID = 70;
	
	public static final int BONUS_ICON_WIDTH = 32;
	
	public static final int BONUS_ICON_POSX = 74;
	
	public static final int BONUS_ICON_POSY = 0;

	public static final int GEM_SPRITES_COUNT = 32;

	public static final int GEM_ID_BONBUS = 9;

	public static final int GEM_ID_LIGHT_SWITCH = 10;
	
	public static final int GEM_ID_CAPSULE = 13;
	
	public static final int BALL_TOP_POSITION = 50;
	
	public static final int CIRCLE_RADIUS = 95;

	public static final int BORDER_DIFFERENCE = 20;

	public static final int PAD_MIDDLE_Y_OFFSET = 10;

	public static final int PAD_GRAPHIC_OFFSET = 16;

	public static final int PAD_DEATH_DISTANCE = 36;
		
	public static final int	PAD_WIDTH_DIFFERENCE = 50;

	public static final int	PAD_WIDTH_DIFFERENCE_BONUS = 20;
		
	public static final int PAD_END_DIV = 10;

	public static final int PAD_END_DIV_BONBUS = 8;		
			
	public static final int PAD_GRAPHIC_POINTS = 13;
	
	public static final int PAD_POINTS_PER_SIDE = 4;
	
	public static final int PAD_POINTS_PER_SIDE_BONUS = 6;
	
	public static final int COLLISION_FIX_RANGE = 40;
	
	public static final int COLLISION_FIX_DIFFERENCE = 30;

	public static final int LS_FRAMES_TO_ACTIVATE = 30;

	public static final int LS_RADIUS = 60;
	
	public static final int LS_CHARGE = 1;

	/**
	 * A router record is three ints in a row, read at the ROUTER_ID, ROUTER_POSX and ROUTER_POSY
	 * offsets, so field f of router r sits at r * 3 + f.
	 */
	public static final int DATA_PER_ROUTER = 3;

	public static final int ROUTER_ID = 0;

	public static final int ROUTER_POSX = 1;

	public static final int ROUTER_POSY = 2;
			
	public static final int MAX_CREATURES = 20;

	public static final int CREATURES_ROUTERS_START = 18;

	public static final int UPDATE_STATE = 10;

	public static final int	MAX_VELOCITY = 14;

	public static final int BONUS_DURATION = 60;
	
	// Debug Declarations
	public static boolean DEBUG_PAD = false;

	/**
	 * Unlike DEBUG_LOADING and STEP_DEBUGGER, this flag, DEBUG_PAD and DEBUG_GEM are not final, so
	 * they can be changed while the game runs and code testing them is not compiled out.
	 */
	public static  boolean DEBUG_COLLISIONS = false;

	public static  boolean DEBUG_BOUNCE = false;

	public static final boolean DEBUG_LOADING = false;

	public static final boolean STEP_DEBUGGER = false;
	
	public static  boolean DEBUG_GEM = false;
	
	public static final int SCORE_GAIN_GEM_BOUNCE = 10;
	
	public static final int SCORE_GAIN_GEM_DESTROYED = 25;

	public static final int	SCORE_POSX = 228;

	public static final int SCORE_POSY = 7;

	public static final int ENERGY_POSX = 68;

	public static final int ENERGY_POSY = 8;

	/**
	 * Derived from the base positions, giving 230 here and 67 for ENERGY_ARKANOID_POSX, so moving
	 * SCORE_POSX or ENERGY_POSX moves these values too.
	 */
	public static final int	SCORE_ARKANOID_POSX = SCORE_POSX + 2;
	
	public static final int	SCORE_ARKANOID_POSY = 282 + 8;
	
	public static final int	SCORE_LENGTH = 6;
	
	public static final int	ENERGY_ARKANOID_POSX = ENERGY_POSX - 1;
	
	public static final int	ENERGY_ARKANOID_POSY = 271 + 8;

	public static final int SCORE_ACHIEVMENT = 1500;
	
	// Intro game texts
	public static final int[] introIndices =  {0, 		4, 		6,   8, 	9,  10, 11,
		 		12,	  13,    		 14,				15, 	16,
				17,				18,        			19,				    20
	};
	
	/**
	 * Pairs with introIndices by position: entry i is how many consecutive items start at
	 * introIndices[i], and each start equals the previous start plus the previous size, e.g. 0 + 4
	 * = 4, 4 + 2 = 6, ending at 20 + 1, so items 0 to 20 are each covered once. Both arrays hold
	 * 16 entries and must stay the same length.
	 */
	public static final int[] introSize =  {4,
			2,
			2,
			1, 
			1, 
			1, 
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1,
			1
	};

	
	/**
	 * One value per level, with level 1 at index 0 as the inline comments number them; the 16
	 * entries use the values 0, 1 and 2, and a new level needs an entry here.
	 */
	public static final int[] levelTypes = {
		//        1						2                 3
				1, 						0,                1, 
		//4                        5                 6
		        0,            			1,				   1, 
		//7                        8                 9
				0,						1,                0, 
		//10						11				 12
				1,						0,                1, 
		//13						14				 15
				1,						0,                1,
		//16
				2
	};
	
	/**
	 * Lists ten of the bonus ids, a subset of 0 to 18 that leaves out ids such as BONUS_MULTIPAD
	 * and BONUS_CLONE.
	 */
	public static final int[] bonusTable = {

		BONUS_BIGPAD, BONUS_ENERGY, 	   BONUS_OVERCHARGE, BONUS_SPEEDBALL, BONUS_MEGABALL, BONUS_HALO, 
		BONUS_UNSTOPPABLE, BONUS_ORB, BONUS_SLOWBALL, BONUS_SHIELD 
	};
	
	public static final int PLATFORM_PADWIDTH_DIFFERENCE = 0;
	
	public static final int PLATFORM_COLLISION_DISTANCE = 1;
	
	public static final int PLATFORM_MIDDLE_TOLERANCE = 2;
	
	public static final int PLATFORM_ITEM_COUNT = 3;
	
	/**
	 * Four records of PLATFORM_ITEM_COUNT values, with the three offsets above naming the columns,
	 * so record r's collision distance is PLATFORMS[r * 3 + 1], e.g. record 2 gives 130.
	 */
	public static final int[] PLATFORMS = {
											60, 110, 54,
											55, 120, 62,
											50, 130, 70,
											20, 170, 90
										};
	
	public static final int GEM_COLORS = 7;
	
	public static final int ORIGINAL_GEM_COLORS = 7 ;

	/**
	 * Maps 25 positions to sprite indices; since _GET_INDEX subtracts 0 each entry equals its
	 * argument, and position 17 holds -1 instead of an index, which readers of the table must
	 * allow for.
	 */
	public static final int[] SPRITE_INDEXES = { 0, 1, 2, 3, 4,
		5, 6, _GET_INDEX(7), _GET_INDEX(8), _GET_INDEX(9),
		_GET_INDEX(10), _GET_INDEX(11), _GET_INDEX(12), _GET_INDEX(13), _GET_INDEX(22),
		_GET_INDEX(23), _GET_INDEX(25), -1, _GET_INDEX(14), _GET_INDEX(16),
		_GET_INDEX(15), _GET_INDEX(18), _GET_INDEX(17), _GET_INDEX(19), _GET_INDEX(27)
	};
	
	/**
	 * Returns its argument unchanged, as subtracting 0 leaves the index as is; sprite fields such
	 * as BALL_SPRITE and BONUS_SPRITE are set through it.
	 */
	public static final int	_GET_INDEX (int index) { return index - 0; }
}
