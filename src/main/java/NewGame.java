/*
 * Runs one level of a ball-and-pad game in one of two layouts: a flat pad along the bottom
 * (ARKANOID), or one or two pads rotating around a central circle (BREAKSPIN, with ONEKEEPER
 * played as BREAKSPIN with a single pad). The constructor and restartThis call initNewGame, which
 * loads images and sprites, reads routers and gems from level resources into GameItem.gameItems
 * (slot 0 is always the ball, gems follow from slot 1), builds creatures and then opens the intro
 * message box. Each frame update() reads keys or the motion sensor, moves the pad, tests the ball
 * against walls, pads and gems, and counts the remaining target gems to end the level. Along the
 * way it changes energy, score and the bonus bit mask, which triggerBonus sets and updateBonus
 * winds down. draw() paints the same shared state, and most of it is static so other classes can
 * read it.
 */
import javax.microedition.lcdui.Graphics;

public class NewGame
extends GameCommon
{

	/**
	 * Values of gameType. initNewGame rewrites ONEKEEPER to BREAKSPIN with doublePad false and
	 * keeps the requested value in originlGameType.
	 */
	public static final int GAME_TYPE_ARKANOID = 0;
	public static final int GAME_TYPE_BREAKSPIN = 1;
	public static final int GAME_TYPE_ONEKEEPER = 2;

	/**
	 * Set by setPlatform from the PLATFORMS table. In BREAKSPIN a point lies on a pad only when
	 * its distance to each of that pad's two ends is at most this value.
	 */
	public static int COLLISION_DISTANCE;
	/**
	 * Width in pixels of the ARKANOID pad. initNewGame resets it to 65, the BIGPAD bonus widens
	 * it, and updateBonus restores BreakConstants.PAD_WIDTH.
	 */
	public static int PAD_WIDTH = 65;
	public static int PADEND_DIV;
	/**
	 * Ball radius in pixels used by the ARKANOID wall tests and the docking height. MEGABALL
	 * raises it and initNewGame resets it to 6.
	 */
	public static int BALL_RADIUS = 6;
	/**
	 * Set by setPlatform. When the ball is farther than this from both ends of a pad,
	 * padCollision_BS steers the rebound toward the circle centre instead of along the pad.
	 */
	public static int MIDDLE_PLATFORM_TOLERANCE;
	/**
	 * Inset of the ARKANOID walls from the screen edges, used by borderCollision,
	 * checkBallPosition and the pad clamps.
	 */
	public static int OFFSET_X = 0;
	public static int OFFSET_Y = 0;
	/**
	 * Added to every gem and router position read from level data.
	 */
	public static int GEM_OFFSET_X = 0;
	public static int GEM_OFFSET_Y = 0;

	/**
	 * Current instance, assigned at the end of initNewGame and cleared by clean().
	 */
	public static NewGame game;
	PlatformGraphics g;
	private Sprite padGlow;
	private Sprite background;
	private Sprite shield;
	/**
	 * Set when a debug flag asks to stop after a bounce. While it is set, update() ignores every
	 * key except KEY_FIRE and skips GameItem.updateItems.
	 */
	private static boolean pause;
	private static boolean showBoardLayer;
	/**
	 * Debug switch that initNewGame clears. When it is on, a BREAKSPIN pad hit sets pause.
	 */
	private static boolean DBM;
	public static boolean padCollided = false;
	/**
	 * True when BREAKSPIN has a second pad (the triangle2 and padPoints2 arrays) opposite the
	 * first. ONEKEEPER sets it false.
	 */
	public static boolean doublePad = true;
	/**
	 * Centre and radius of the BREAKSPIN play circle. The centre equals pivot point 2 of the first
	 * pad triangle, (deskW/2, deskH/2 - 10), and the radius is 95.
	 */
	public static int circleX;
	public static int circleY;
	public static int circleRadius;
	/**
	 * Number of items after the ball in GameItem.gameItems, so gems occupy indexes 1..gemCount. It
	 * includes the three hidden bonus items and the projectiles that initLevel adds.
	 */
	public static int gemCount;
	public static int firstGem;
	/**
	 * Pad triangles in fixed point. The o-arrays hold the unrotated base, and the plain arrays
	 * hold the copy rotated by rotatePlatformTriangle. Points 0 and 1 are the pad ends, 2 is the
	 * pivot (circle centre) and 3 is where the docked ball sits.
	 */
	private int[] oTriangleX = new int[4];
	private int[] oTriangleY = new int[4];
	private int[] triangleX = new int[4];
	private int[] triangleY = new int[4];
	private int[] oTriangleX2 = new int[4];
	private int[] oTriangleY2 = new int[4];
	private int[] triangleX2 = new int[4];
	private int[] triangleY2 = new int[4];
	/**
	 * Thirteen glow and particle points per pad: index 0 is the pad centre, 1..6 step outward to
	 * one side and 7..12 to the other. The o-arrays are the unrotated positions from setPadPoints.
	 */
	private int[] padPointsX1 = new int[13];
	private int[] padPointsY1 = new int[13];
	private int[] padPointsX2 = new int[13];
	private int[] padPointsY2 = new int[13];
	private int[] oPadPointsX1 = new int[13];
	private int[] oPadPointsY1 = new int[13];
	private int[] oPadPointsX2 = new int[13];
	private int[] oPadPointsY2 = new int[13];
	/**
	 * Ball position at the last collision, reset on docking and drawn by the debug view.
	 */
	private int lastColX;
	private int lastColY;
	/**
	 * Output of CalculateBounce: bounceX/Y is the reflected direction as integers, and normalX/Y
	 * is the unit normal in fixed point.
	 */
	private int bounceX;
	private int bounceY;
	private int normalX;
	private int normalY;
	/**
	 * True while the ball rides on the pad waiting for a launch. Keys and tilt then move the pad
	 * with the ball attached.
	 */
	public static boolean ballDocked;
	private boolean ballAllive;
	private int deathFrame;
	/**
	 * Last thing the ball hit: -1 none, 1+gem index for a gem, 1000 left wall, 2000 right wall,
	 * 3000 top wall, 4000 pad line, and 5000 below the pad (ball lost).
	 */
	private int lastCollided;
	/**
	 * Collision box corners of the ball sprite relative to its position, read once in initNewGame.
	 */
	private int ballCollX1;
	private int ballCollY1;
	private int ballCollX2;
	private int ballCollY2;
	/**
	 * Collision box of gameItems[1] (the first hidden bonus item). checkCollision and
	 * checkGemCollision use it for every gem.
	 */
	public static int gemCollX1;
	public static int gemCollY1;
	public static int gemCollX2;
	public static int gemCollY2;
	/**
	 * Pad rotation in fixed point. angleAdd is the step per frame, 20/100 in fixed point, and
	 * targetAngle is where sensor steering aims.
	 */
	private int angle;
	private int angleAdd;
	/**
	 * Incremented once per draw() call.
	 */
	public static int frame;
	public static int gameType;
	public static Creature[] creatures;
	/**
	 * Five ints per pending creature (x, y, type, sprite index, 0), filled while the level file is
	 * read and turned into Creature objects afterwards. Its 100 slots hold 20 records.
	 */
	private int[] creatureData;
	public static int creatureCount;
	/**
	 * Left edge of the ARKANOID pad in pixels.
	 */
	private int padX;
	int targetGems;
	int lastGem;
	public static int colBonus;
	/**
	 * Half of the canvas height beyond 320, for example 20 on a 360 px canvas. BREAKSPIN gem rows
	 * and the first dock point move down by it.
	 */
	public static int DELTA_H;
	/**
	 * Energy shown on screen, capped at maxEnergy. The level ends when it reaches 0 or less.
	 */
	public static int energy;
	/**
	 * Sum of energy gained from hits, caught gems and friendly projectiles.
	 */
	public static int energyPlus;
	/**
	 * Count of balls lost. It starts at -1 because initNewGame's own resetBall(true) counts once
	 * and leaves it at 0.
	 */
	public static int losingPellet;
	/**
	 * -1 when the level has no shooter creature, otherwise the number of shooter projectiles the
	 * pad caught.
	 */
	public static int hitByDestroyer;
	public static int leachHiting;
	public static int catchedBonus;
	public static int killedCreatures;
	public static int createdGodCreatures;
	public static int interruptSmuggling;
	public static int explosionCount;
	public static int score;
	/**
	 * -1 while energy is 50 or more. Below 50 it cycles 16 down to 1, and draw() hides the energy
	 * digits while it is 8 or more, so they blink.
	 */
	private int energyFlash;
	public ParticleEmitter emitters[];
	/**
	 * One emitter per pad point, drawn at the rotated padPoints positions.
	 */
	public ParticleEmitter padEmitters[];
	public ParticleEmitter padEmitters2[];

	/**
	 * Bit mask of active bonuses, tested with isBonusActive using the _BONUS_* masks.
	 */
	public static int bonusData;
	/**
	 * Remaining uses of each counted bonus, indexed by the BONUS_* numbers (not the masks). Calls
	 * on an inactive bonus can push an entry below zero, and triggerBonus sets a fresh value.
	 */
	private int[] bonusCounters;

	GameItem clone;
	public static boolean achieved = false;
	
	/**
	 * Per level, the tutorial text indexes for the intro box. The last row serves level 32.
	 */
	public static int[][] texts;
	
	/**
	 * Tables indexed by GameCommon.level: energy drift, loss per dropped ball, starting energy,
	 * BREAKSPIN pad size and background sprite choice.
	 */
	public static int[] energyChange;
	public static int[] energyLoss;
	public static int[] startEnergy;
	public static int[] padSizes;
	public static int[] bgSprites;
	public static int[] bgSpriteIndexes;
	
	public static int maxEnergy;
	/**
	 * Frames left before the next energyChange is applied.
	 */
	private int energyCounter;
	
	/**
	 * Router positions and target lists for gems (routerData) and creatures (cRouterData), read
	 * per level.
	 */
	public static int[][] routerData;
	public static int[][] routerTargets;
	
	public static int[][] cRouterData;
	public static int[][] cRouterTargets;
	
	/**
	 * -1 while target gems remain, otherwise frames left until levelEnd is set.
	 */
	public int endCounter;
	public static int extraGems;

	private int targetAngle;
	
	/**
	 * Caption of the last triggered bonus, drawn under the field unless it is null or "."; "" when
	 * none.
	 */
	public static String bonus;
	public static int counter;
	/**
	 * Ball sprite path to restore when the lost-ball path 1 ends in pathEnded.
	 */
	private int lastPath;
	
	Sprite icons;
	Sprite pad;
	
	/**
	 * Frames during which a new BREAKSPIN pad bounce is not applied, so the ball does not get
	 * redirected again while still touching the pad.
	 */
	private int colFrames;
	
	/**
	 * Reset to -1 each frame before the gem loop. When it is above -1 after that loop, the ball is
	 * placed at colPosX/colPosY and bounced off that gem.
	 */
	public static int lastGemCollision;
	public static int colPosX;
	public static int colPosY;
	public static int colDistance;

	/**
	 * Game type as requested, kept so restartThis can undo the ONEKEEPER rewrite.
	 */
	public static int originlGameType;
	
	/**
	 * Message box layout in pixels: six visible lines, an 8 px line gap, padding, a 20 px slanted
	 * bottom band and a 60 px top band.
	 */
	public static final int MSG_LINES = 6;
	public static final int MSG_LINDES_GAP = 8;
	public static final int MSG_BOX_X0 = 15;
	public static final int MSGBOX_XOFFSET = 0;
	public static final int MSGBOX_YOFFSET = 3;
	public static final int MSGBOX_EXTRAH = 24;
	public static final int MSGBOX_TEXT_YOFFSET = 12;
	public static final int MSGBOX_TEXT_XOFFSET = 12;
	public static final int MSGBOX_ROW_HW = 20;
	public static final int MSGBOX_UP_BORDER = 60;
	public static int MSG_BOX_H;
	/**
	 * First visible line of msg. It is -1 until showMsg runs.
	 */
	public int msgLine = -1;
	public int msgIndex;
	/**
	 * While true, update() only feeds keys to the message box.
	 */
	public static boolean levelIntro = false;
	public static boolean levelEnd = false;
	public static boolean showIcoImg = false;
	/**
	 * -1 when idle, otherwise the steps left in the box's slide-out (LEAVE_ANIM_STEPS).
	 */
	public static int leaveTextBg = -1;
	public static final int LEAVE_ANIM_STEPS = 8;
	private static int msg_up_border_y;
	private static int msg_box_leave_x;
	/**
	 * Two entries per level giving up to two intro icons. A value v loads image 22 + v, and -1
	 * means no icon. Level n uses entries 2n and 2n+1.
	 */
	public static final int[] ICO_TO_TUT = {9, 8, 14, 11, 16, 2, 13, -1, 18, -1, 19, -1, 5, -1, 13, -1, 10, 4, 1, -1, 
											3, -1, 6, -1, 7, -1, 15, -1, 12, -1, -1, -1};
	/**
	 * Action codes passed to updateMsg for what happens after the box closes.
	 */
	public static final int LEVEL_INTRO = 1;
	public static final int LEVEL_END = 9;


	/**
	 * Wrapped lines of the current message, or null when no box is shown.
	 */
	String[] msg;
	public NewGame() {
	// For example, a 360 px tall canvas gives (360 - 320) >> 1 = 20.
	DELTA_H = (GMain.canvasHeight - 320) >> 1;
	// Starts at -1 so the resetBall(true) inside initNewGame brings it to 0.
	losingPellet = -1;
	beginGameLoading();

	initNewGame();

	endGameLoading();
	}


	/**
	 * Restores the requested type first, because initNewGame copies gameType into originlGameType;
	 * without this, a restarted ONEKEEPER level would come back as two-pad BREAKSPIN.
	 */
	public void restartThis() {
		gameType = originlGameType;
		losingPellet = -1;
		initNewGame();
		}

	public void initNewGame() {

		if (GMain.getOption(GMain.OPT_MOTION_SENSOR) >0) {
			// The sensor object is created once and reused across levels.
			if (Main.sensor == null) Main.sensor = new GSensor();
		} 
		
		GameCommon.deskW = GMain.canvasWidth;
		GameCommon.deskH = GMain.canvasHeight;
		GameCommon.deskW_2 = GameCommon.deskW >> 1;
		GameCommon.deskH_2 = GameCommon.deskH >> 1;
		GameCommon.deskX = 0;                 
		GameCommon.deskY = 0;

		bonusData = 0;
		// All bonus counters and bits start cleared for each level.
		bonusCounters = new int[BreakConstants.BONUS_COUNT];
		doublePad = true;
		updateGameLoading();

		// Saved before the ONEKEEPER rewrite below.
		originlGameType = gameType;
		
		if (gameType == GAME_TYPE_ONEKEEPER) {
			gameType = GAME_TYPE_BREAKSPIN;
			doublePad = false;
			}
		
		colBonus = 0;
		
		// The level's background type picks which board image is loaded.
		byte backType = Main.levelBacks[GameCommon.level];
		
		Main.loadImage(Constants.IMG_GAME_BACK_RESERVED, Main.LEVEL_BACK_HASH[backType]);
		Main.loadImage(Constants.IMG_NUMBERS_01_RESERVED, GameConstants.TI_NUMBERS);
		Main.loadImage(Constants.IMG_NUMBERS_02_RESERVED, GameConstants.NUMBERS_02);
		updateGameLoading();

		showBoardLayer = true;

		DBM = false;

		pause = false;

		// Base pad triangle: ends 50 px in from each side at y 10, pivot at the circle centre.
		// setPlatform later replaces the end x values with the level's pad size.
		oTriangleX[0] = triangleX[0] = OpenMathFP.toFP(50);
		oTriangleX[1] = triangleX[1] = OpenMathFP.toFP(GameCommon.deskW - 50);
		oTriangleX[2] = triangleX[2] = OpenMathFP.toFP(GameCommon.deskW_2);
		oTriangleX[3] = triangleX[3] = OpenMathFP.toFP(GameCommon.deskW_2);

		oTriangleY[0] = triangleY[0] = OpenMathFP.toFP(10);
		oTriangleY[1] = triangleY[1] = OpenMathFP.toFP(10);
		oTriangleY[2] = triangleY[2] = OpenMathFP.toFP(GameCommon.deskH_2 - 10);

		// Dock point for the ball on the first pad, shifted by DELTA_H; the second pad's dock
		// point is not shifted.
		oTriangleY[3] = triangleY[3] = OpenMathFP.toFP(50 + DELTA_H);
		updateGameLoading();

		if (doublePad) {
			oTriangleX2[0] = triangleX2[0] = OpenMathFP.toFP(50);
			oTriangleX2[1] = triangleX2[1] = OpenMathFP.toFP(GameCommon.deskW - 50);
			oTriangleX2[2] = triangleX2[2] = OpenMathFP.toFP(GameCommon.deskW_2);
			oTriangleX2[3] = triangleX2[3] = OpenMathFP.toFP(GameCommon.deskW_2);
			oTriangleY2[0] = triangleY2[0] = OpenMathFP.toFP(10);
			oTriangleY2[1] = triangleY2[1] = OpenMathFP.toFP(10);
			oTriangleY2[2] = triangleY2[2] = OpenMathFP.toFP(GameCommon.deskH_2 - 10);
			oTriangleY2[3] = triangleY2[3] = OpenMathFP.toFP(50);
			}

		updateGameLoading();

		// Each key press or sensor step turns the pads by 20/100 in fixed point.
		angleAdd = OpenMathFP.div(OpenMathFP.toFP(20), OpenMathFP.toFP(100));
		angle = 0;
		targetAngle = OpenMathFP.toFP(0);

		if (gameType == GAME_TYPE_ARKANOID) {
			// Centres the pad, for example (240 - 65) >> 1 = 87 on a 240 px wide screen.
			padX = (GameCommon.deskW-PAD_WIDTH)>>1;
			pad = new Sprite(Main.gem_sprites[21]);
			Sprite.acquire(Main.gem_sprites[21]);
			Sprite.ensureResources();
			pad.startPath(3);
			pad.update();
			}
		updateGameLoading();
		icons = new Sprite(Main.gem_sprites[BreakConstants.BONUS_SPRITE]);
		Sprite.acquire(Main.gem_sprites[BreakConstants.BONUS_SPRITE]);
		Sprite.ensureResources();

		// Prepares the item table. The ball must be added first so it lands at index 0, which
		// every other method assumes.
		GameItem.init(105);

		circleX = GameCommon.deskW_2;
		circleY = GameCommon.deskH_2-10;
		circleRadius = 95;

		GameItem.addItem(0, 0, 0, BreakConstants.BALL_RADIUS, Main.gem_sprites[BreakConstants.BALL_SPRITE], 0);
		bonus = "";
		updateGameLoading();

		// Docks the ball. targetGems is still 0 here, so no energy is lost, but losingPellet goes
		// from -1 to 0.
		resetBall(true);

		padGlow = new Sprite(Main.gem_sprites[BreakConstants._GET_INDEX(29)]);
		padGlow.visible = true;
		padGlow.startPath(0);
		updateGameLoading();
		
		// Background sprites sit at bgSprites[level] + 1 because entry 0 is the shield sprite. The
		// length test keeps that index inside the array.
		if (bgSpriteIndexes != null && bgSpriteIndexes.length > (bgSprites[GameCommon.level] + 1)) {
			background = new Sprite(bgSpriteIndexes[bgSprites[GameCommon.level] + 1]);
			background.visible = true;
			background.startPath(0);
			Sprite.acquire(bgSpriteIndexes[bgSprites[GameCommon.level] + 1]);
			} else background = null;
		updateGameLoading();
		
		if (bgSpriteIndexes != null && bgSpriteIndexes.length > 0) {
			shield = new Sprite(bgSpriteIndexes[0]);
			shield.visible = true;
			shield.startPath(0);
			Sprite.acquire(bgSpriteIndexes[0]);
			} else shield = null;
		
		updateGameLoading();

		Sprite.acquire(Main.gem_sprites[BreakConstants._GET_INDEX(29)]);
		Sprite.ensureResources();

		// The ball's collision box is read once and reused.
		ballCollX1 = GameItem.gameItems[0].sprite.getCollision(0);
		ballCollY1 = GameItem.gameItems[0].sprite.getCollision(1);
		ballCollX2 = GameItem.gameItems[0].sprite.getCollision(2);
		ballCollY2 = GameItem.gameItems[0].sprite.getCollision(3);

		creatures = new Creature[BreakConstants.MAX_CREATURES];
		creatureCount = 0;
		creatureData = new int[100];


		updateGameLoading();
		// Adds the hidden bonus items, gems and projectiles after the ball and builds creatures,
		// so gameItems[1] exists for the next step.
		initLevel(GameCommon.level);
		updateGameLoading();

		gemCollX1 = GameItem.gameItems[1].sprite.getCollision(0);
		gemCollY1 = GameItem.gameItems[1].sprite.getCollision(1);
		gemCollX2 = GameItem.gameItems[1].sprite.getCollision(2);
		gemCollY2 = GameItem.gameItems[1].sprite.getCollision(3);

		updateGameLoading();

		
		// One emitter per attribute set. Emitters 0 and 1 are switched to manual, and 6, 7 and 8
		// follow the ball in update().
		emitters = new ParticleEmitter[Main.EmittersAtr.length];

		for (int i = 0; i < Main.EmittersAtr.length; i++) {
			emitters[i] = new ParticleEmitter(0, circleX, circleY, 0, -1);
			emitters[i].initEmitter(0, Main.EmittersAtr[i], Main.EmitterColors[i]);
			emitters[i].setActive(true);
			}

		emitters[0].manualState = true;
		emitters[1].manualState = true;

		updateGameLoading();

		energy = startEnergy[GameCommon.level];
		energyFlash = -1;
		energyPlus = 0;
		killedCreatures = 0;
		createdGodCreatures = 0;
		interruptSmuggling = 0;
		leachHiting = 0;
		catchedBonus = 0;
		explosionCount = 0;
		score = 0;
		// Stays -1 unless the loop below finds a shooter creature, in which case it starts
		// counting at 0.
		hitByDestroyer = -1;
		
		for (int i = 0; i < creatureCount; i++) if (creatures[i].itemType == Creature.CREATURE_TYPE_SHOOTER) hitByDestroyer = 0;
		updateGameLoading();

		game = this;
		
		levelIntro = true;
		levelEnd = false;
		
		endCounter = -1;
		
		updateGameLoading();

		// Level 32 uses the last tutorial row, levels above 14 get no intro, and the rest show
		// their own row plus up to two icons from ICO_TO_TUT.
		if (GameCommon.level == 32) {
			int tut = texts.length - 1;
			doVelcomeText(texts[tut]);
			}
			else if (GameCommon.level > 14) levelIntro = false;
			else {
				doVelcomeText(texts[GameCommon.level]);
				
				
				// Reads entries 2*level and 2*level+1. A missing icon clears its image slot, and
				// showIcoImg follows the first icon only.
				if (ICO_TO_TUT.length + 1 > (GameCommon.level  * 2)) {
					if (ICO_TO_TUT[GameCommon.level * 2] >= 0) {
						Main.loadImage(Constants.IMG_TMPIMG1_RESERVED, 22 + ICO_TO_TUT[GameCommon.level * 2]);
						showIcoImg = true;
						}
					else {
						GMain.replaceImage(Constants.IMG_TMPIMG1_RESERVED, null);
						showIcoImg = false;
						}
					if (ICO_TO_TUT[((GameCommon.level  * 2) + 1)] >= 0) Main.loadImage(Constants.IMG_TMPIMG2_RESERVED, 22 + ICO_TO_TUT[GameCommon.level  * 2 + 1]);
					else GMain.replaceImage(Constants.IMG_TMPIMG2_RESERVED, null);
					}
				}
		updateGameLoading();
		// Resets values that bonuses may have changed during a previous run of the level.
		counter = -1;
		colFrames = 0;
		energyCounter = 16;
		PAD_WIDTH = 65;
		BALL_RADIUS = 6;
		extraGems = 3;
		
		// The pad points must exist before setPlatform sets the pad ends, and the rotation then
		// fills the rotated arrays for angle 0 before the first draw.
		if (gameType == GAME_TYPE_BREAKSPIN) {
			setPadPoints();
			setPlatform(padSizes[GameCommon.level]);
			rotatePlatformTriangle(angle);
			}
		}

	/**
	 * Joins the tutorial texts with "||", skipping entries equal to ".". levelIntro stays true
	 * only if at least one text was kept, so a null or all-"." list shows no box. Example: indexes
	 * {3, 7} where text 7 is "." give just text 3.
	 */
	private void doVelcomeText(int[] msgs) {
		levelIntro = false;
		String msg = "";
		if (msgs == null) return;
		for (int i = 0; i < msgs.length; i++) {
			String txt = Main.TXT[GameConstants.MSG_BLOCK_TUTORIAL][msgs[i]];
			if (txt.equals(".")) continue;
			if (!msg.equals("")) msg += "||";
			msg += txt;
			levelIntro = true;
			}
		if (!levelIntro) return;
		showMsg(msg);
		}
	
	/**
	 * Leaving the screen releases the same resources as ensureResources.
	 */
	public void leaveNotify() {
		ensureResources(true);
		}

	/**
	 * Drops the three level images and every sprite except the loading sprite, then clears the
	 * static game state through clean().
	 */
	protected void ensureResources(boolean canvasNotify) {
		GMain.replaceImage(Constants.IMG_GAME_BACK_RESERVED, null);
		GMain.replaceImage(Constants.IMG_NUMBERS_01_RESERVED, null);
		GMain.replaceImage(Constants.IMG_NUMBERS_02_RESERVED, null);

		Sprite.relaseAll(new int[] {Main.loadingSpriteID});
		
		clean();
		}

	protected void draw() {
		// Counts drawn frames; update() compares frame with deathFrame.
		frame++;
		int energyShown;
		g = Platform.getDisplayGraphics();

		// Clears to white while the shield or extreme-pad bonus is active, otherwise to black.
		if (isBonusActive(BreakConstants._BONUS_SHIELD) || isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) g.setColor(0x00ffffff); else g.setColor(0);
		g.fillRect(0, 0, GMain.canvasWidth, GMain.canvasHeight);

		if (gameType == GAME_TYPE_BREAKSPIN) {
			
			if (isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) g.setColor(0);
			else g.setColor(0x00ffffff);
			
			// Draws each pad as the triangle of its two ends and the pivot, in black under
			// EXTREMEPAD and otherwise white. Point 3 is not drawn.
			g.fillTriangle(OpenMathFP.toInt(OpenMathFP.round(triangleX[0])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleY[0])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleX[1])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleY[1])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleX[2])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleY[2])));
			g.fillTriangle(OpenMathFP.toInt(OpenMathFP.round(triangleX2[0])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleY2[0])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleX2[1])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleY2[1])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleX2[2])),
						   OpenMathFP.toInt(OpenMathFP.round(triangleY2[2])));
			
			// Pad particles are drawn before the board image and the glow after it, so the image
			// covers the particles but not the glow.
			drawPadGraphics(true, false);
			if (showBoardLayer) g.drawImage(GMain.getImage(Constants.IMG_GAME_BACK_RESERVED), GameCommon.deskW_2, GameCommon.deskH_2, Graphics.HCENTER | Graphics.VCENTER);
			if (background != null) background.paint(GameCommon.deskW_2, GameCommon.deskH_2);
			drawPadGraphics(false, true);
			
			// Skips gems linked through their creature field to an item of type MOVER. The
			// creature loop below draws such targets itself.
			for (int i = 0; i < gemCount; i++)
				if (GameItem.gameItems[1 + i].creature < 0 ||
					GameItem.gameItems[GameItem.gameItems[1+ i].creature].itemType != Creature.CREATURE_TYPE_MOVER)
					GameItem.gameItems[1 + i].draw();
			
			GameItem.gameItems[0].draw();
			
			for (int i = 0; i < creatureCount; i++) {
				if (creatures[i].itemType == Creature.CREATURE_TYPE_MOVER && creatures[i].target > 0) GameItem.gameItems[creatures[i].target].draw();
				creatures[i].draw();
				if (creatures[i].projectile > 0) GameItem.gameItems[creatures[i].projectile].draw();
				}
			
			// The digits show only while energyFlash is -1 or below 8, which makes them blink when
			// energy is low. Negative energy is shown as 0.
			if ((energyFlash == -1) || ((energyFlash != -1) && (energyFlash < 8))) {
				energyShown = energy > 0 ? energy : 0;
				Utils.drawNums10(GMain.getImage(Constants.IMG_NUMBERS_01_RESERVED), energyShown, 3, 68, 8, 0, true);
				} 
			Utils.drawNums10(GMain.getImage(Constants.IMG_NUMBERS_02_RESERVED), score, 6, 228, 7, 0, true);
			} else {
			if (showBoardLayer) g.drawImage(GMain.getImage(Constants.IMG_GAME_BACK_RESERVED), 0, 0, Graphics.LEFT | Graphics.TOP);
			if (background != null) background.paint(GameCommon.deskW_2, GameCommon.deskH_2);
			
			if (isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) g.setColor(0x00ffffff); else g.setColor(0);
			// Pad line strip at y 230, 6 px high, inverted in colour under EXTREMEPAD.
			g.fillRect(0, 230, GameCommon.deskW, 6);
			
			// The shield is drawn as four sprite copies 100 px apart, or without a sprite as four
			// random lightning segments across the screen quarters.
			if (isBonusActive(BreakConstants._BONUS_SHIELD)) {
				if (shield != null) {
					shield.paint(0, 240 - 8);
					shield.paint(100, 240 - 8);
					shield.paint(200, 240 - 8);
					shield.paint(300, 240 - 8);
					} else {
					gofer(0, 240 - 8, GameCommon.deskW >> 2, 240 - 8, 6);
					gofer(GameCommon.deskW >> 2, 240 - 8, GameCommon.deskW >> 1, 240 - 8, 6);
					gofer(GameCommon.deskW >> 1, 240 - 8, GameCommon.deskW * 3 / 4, 240 - 8, 6);
					gofer(GameCommon.deskW * 3 / 4, 240 - 8, GameCommon.deskW + 20, 240 - 8, 6);
					}
				}
			
			if (isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) g.setColor(0x00000000); else g.setColor(0x00ffffff);
			for (int i = 0; i < gemCount; i++)
				if (GameItem.gameItems[1 + i].creature < 0 || 
					GameItem.gameItems[GameItem.gameItems[1+ i].creature].itemType != Creature.CREATURE_TYPE_MOVER)
					GameItem.gameItems[1 + i].draw();
				
			GameItem.gameItems[0].draw();
			
			for (int i = 0; i < creatureCount; i++) {
				creatures[i].draw();
				if (creatures[i].projectile > 0) GameItem.gameItems[creatures[i].projectile].draw();
				}
				
			// The pad sprite is painted centred on the pad, at padX + PAD_WIDTH/2.
			pad.paint(padX + (PAD_WIDTH >> 1), 232);
			if ((energyFlash == -1) || ((energyFlash != -1) && (energyFlash < 8))) {
				energyShown = energy > 0 ? energy : 0;
				Utils.drawNums10(GMain.getImage(Constants.IMG_NUMBERS_01_RESERVED), energyShown, 3, 67, 280 - 1, 0, true);
				} 

			Utils.drawNums10(GMain.getImage(Constants.IMG_NUMBERS_02_RESERVED), score, 6, 230, 290, 0, true);
			
			}
		drawBonusIcons();
		
		if (msg != null) drawMsgBox();
			

		// The caption sits at y 280 in BREAKSPIN and 22 px higher in ARKANOID.
		if (bonus != null && !bonus.equals(".")) if (gameType == GAME_TYPE_BREAKSPIN) Fonts.drawGraphicString(Constants.FONT_DIGI, bonus, GameCommon.deskW_2, 280, Graphics.HCENTER | Graphics.TOP); else Fonts.drawGraphicString(Constants.FONT_DIGI, bonus, GameCommon.deskW_2, 280 - 22, Graphics.HCENTER | Graphics.TOP);
		
		if (!GameCommon.paused) g.drawImage(GMain.getImage(Constants.IMG_IPAUSE), GameCommon.deskW - 2, GameCommon.deskH - 2, Graphics.RIGHT | Graphics.BOTTOM);
		// One ball trail is drawn: emitter 6 under OVERCHARGE, 8 under UNSTOPPABLE, otherwise 7.
		if (ballDocked == false) {
			if (isBonusActive(BreakConstants._BONUS_OVERCHARGE)) emitters[6].draw();
			else if (isBonusActive(BreakConstants._BONUS_UNSTOPPABLE)) emitters[8].draw();
			else emitters[7].draw();
			}
		if (BreakConstants.DEBUG_COLLISIONS || BreakConstants.DEBUG_PAD) {
			g.setColor(0x00ff0000);
			g.drawLine(GameItem.gameItems[0].posX, GameItem.gameItems[0].posY,
					   GameItem.gameItems[0].posX  + GameItem.gameItems[0].getDirectionX(),
					   GameItem.gameItems[0].posY + GameItem.gameItems[0].getDirectionY());
		}
		}
	public void update() {
		
		// While paused only KEY_FIRE resumes. The launch check sits in the else branch, so the key
		// that resumes play does not also launch the ball.
		if (pause) {
			if (GameCommon.keyLast != GameCommon.KEY_FIRE) return;
			else pause = false;
			} else {
		
			// During the intro the key goes to the message box, and clearing keyLast keeps it from
			// acting again after the box closes.
			if (levelIntro) {
				updateMsg(GameCommon.keyLast, LEVEL_INTRO);
				GameCommon.keyLast = 0;
				return;
				}
			
			if (levelEnd) {
				
				// Reached on the frame after levelEnd was set. Energy decides between losing and
				// winning.
				if (energy <= 0) quit(Constants.QUIT_LOSE);
				else quit(Constants.QUIT_WIN);
				
				return;
				}
			
			
			// Launches on fire or when the sensor's Y reading drops below 10.
			if ((GameCommon.keyLast == GameCommon.KEY_FIRE) || (GMain.getOption(GMain.OPT_MOTION_SENSOR) >0 && Main.sensor.getY() < 10)) {
				if (ballDocked) {
					if (gameType == GAME_TYPE_BREAKSPIN) {
						// In BREAKSPIN the ball is aimed from its dock point at the circle centre.
						// colFrames = 3 keeps the pad from bouncing it back at once.
						GameItem.gameItems[0].setMoveDirectional(circleX - GameItem.gameItems[0].getX(), circleY - GameItem.gameItems[0].getY());
						colFrames = 3;
						} else GameItem.gameItems[0].setMoveDirectional(0, -1);
					ballDocked = false;
					lastColX = GameItem.gameItems[0].getX();
					lastColY = GameItem.gameItems[0].getY();
					lastCollided = -1;
					}
				}
			}

		
		// Cooldown count toward the next allowed pad bounce, clamped at 0 below.
		colFrames--;
		
		if (background != null) background.update();
		
		if (shield != null) shield.update();
		
		if (colFrames < 0) colFrames = 0;
		
		// Rotates with the angle as it stands before this frame's input, and the docked ball below
		// follows those points.
		if (gameType == GAME_TYPE_BREAKSPIN) rotatePlatformTriangle(angle);
		
		emitters[6].posX = GameItem.gameItems[0].posX;
		emitters[6].posY = GameItem.gameItems[0].posY;
		emitters[7].posX = GameItem.gameItems[0].posX;
		emitters[7].posY = GameItem.gameItems[0].posY;
		emitters[8].posX = GameItem.gameItems[0].posX;
		emitters[8].posY = GameItem.gameItems[0].posY;
		
		// The key is consumed here, after the launch check.
		GameCommon.keyLast = 0;
		if (GMain.getOption(GMain.OPT_MOTION_SENSOR) >0) {
			Platform.flashBacklight(2000);
			
			if (originlGameType == GAME_TYPE_BREAKSPIN) {
				// Target angle is -(sensorX / 25) * PAD_MAX. The angle moves one angleAdd step
				// toward it only when it is more than a step away, so it settles instead of
				// swinging around the target.
				targetAngle = -OpenMathFP.mul(OpenMathFP.div(OpenMathFP.toFP(Main.sensor.getX()), OpenMathFP.toFP(25)), BreakConstants.PAD_MAX);
				if (targetAngle < angle) {
					if (OpenMathFP.abs(angle - targetAngle) > angleAdd) angle -= angleAdd;
					} else if (targetAngle > angle) {
					if (OpenMathFP.abs(targetAngle - angle) > angleAdd) angle+=angleAdd;
					}
				if (doublePad) {
					if (angle >= BreakConstants.PAD_MAX) angle = BreakConstants.PAD_MAX;
					else if (angle <= -BreakConstants.PAD_MAX) angle = -BreakConstants.PAD_MAX;
					}
				} else if (originlGameType == GAME_TYPE_ONEKEEPER) {
				// ONEKEEPER turns at a fixed rate outside a dead zone of ±10 and has no angle
				// limit.
				if (Main.sensor.getX() > 10) angle -= angleAdd;
				else if (Main.sensor.getX() < -10) angle+=angleAdd;
				} else {
				// Maps sensor X to a screen x: (-x + 25) / 50 * deskW. For example, x = 0 gives
				// deskW/2, which is 120 on a 240 px screen.
				targetAngle = OpenMathFP.mul(OpenMathFP.div(OpenMathFP.toFP(- Main.sensor.getX()+ 25), 
										     OpenMathFP.toFP(50)),
										     OpenMathFP.toFP(GameCommon.deskW) );
				targetAngle = OpenMathFP.toInt(targetAngle);
				System.out.println("Target angle : " + targetAngle);
				System.out.println("Pad X        : " + padX);
				// The pad's reference point padX + 32 moves 20 px toward the target, but only when
				// it is more than 20 px away.
				if (targetAngle < padX + 32) {
					if (OpenMathFP.abs((padX + 32) - targetAngle) > 20) padX -= 20;
					} else if (targetAngle > (padX + 32)) {
					if (OpenMathFP.abs(targetAngle - (padX + 32)) > 20) padX+=20;
					}
				// Keeps a 4 px gap to each wall. With deskW 240, OFFSET_X 0 and width 65, padX
				// stays between 4 and 171.
				if (padX - 4 <= OFFSET_X) padX = 4 + OFFSET_X;
				if ((padX + PAD_WIDTH + 4) >= (GameCommon.deskW - OFFSET_X)) padX = GameCommon.deskW - OFFSET_X - PAD_WIDTH - 4;
				}
			}
		// Keys steer only when the motion sensor option is off.
		if (GMain.getOption(GMain.OPT_MOTION_SENSOR) == 0 &&
			((GameCommon.keyStates & GameCommon.KEY_LEFT) > 0 || (GameCommon.keyStates & GameCommon.KEY_RIGHT) > 0)) {
			if (gameType == GAME_TYPE_BREAKSPIN) {
				angle += (GameCommon.keyStates & GameCommon.KEY_LEFT) > 0 ? -angleAdd : angleAdd;
				if (doublePad) {
					if (angle >= BreakConstants.PAD_MAX) angle = BreakConstants.PAD_MAX;
					else if (angle <= -BreakConstants.PAD_MAX) angle = -BreakConstants.PAD_MAX;
					}
				} else {
				padX += (GameCommon.keyStates & GameCommon.KEY_LEFT) > 0 ? -20 : 20;
				if (padX - 4 <= OFFSET_X) padX = 4 + OFFSET_X;
				if ((padX + PAD_WIDTH + 4) >= (GameCommon.deskW - OFFSET_X)) padX = GameCommon.deskW - OFFSET_X - PAD_WIDTH - 4;
				}
			}
		
		if (ballDocked) {
			if (gameType == GAME_TYPE_BREAKSPIN) {
				// The docked ball rides on the pad's dock point.
				GameItem.gameItems[0].setItemPosition(OpenMathFP.toInt(triangleX[3]), OpenMathFP.toInt(triangleY[3]));
				} else {
				GameItem.gameItems[0].setItemPosition(padX + (PAD_WIDTH >> 1), 230 - BALL_RADIUS - 2);
				}
			}
		
		
		// Pulls the angle back by 51470 once it exceeds ±51470.
		if (OpenMathFP.abs(angle) > 51470) {
			if (angle >= 0) angle -= 51470;
			else angle += 51470;
			}
		
		// Set for an ARKANOID wall or bottom contact. It blocks gem effects in the loop below for
		// this frame.
		int wallHit = 0;
		// Ball sprite path 1 plays after the ball leaves the field, and its end resets the ball
		// through pathEnded. No collisions are tested meanwhile.
		if (ballDocked == false && GameItem.gameItems[0].sprite.getPlayPath() != 1) {
			if (borderCollision(GameItem.gameItems[0].getX(), GameItem.gameItems[0].getY(), true)) {
				if (gameType == GAME_TYPE_BREAKSPIN) {
					// In BREAKSPIN a border hit counts only if a pad is there. A pad hit uses up
					// one SPEEDBALL and one SLOWBALL charge.
					if (padCollision(GameItem.gameItems[0].getX(), GameItem.gameItems[0].getY(), true)) {
						updateBonus(BreakConstants.BONUS_SPEEDBALL, false);
						updateBonus(BreakConstants.BONUS_SLOWBALL, false);
						if (BreakConstants.DEBUG_PAD) System.out.println("Pad collision");
						// Under MAGNETISM the ball re-docks, but only after it has hit something
						// since launch.
						if (lastCollided != -1 && isBonusActive(BreakConstants._BONUS_MAGNETISM)) resetBall(false);
						
						GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
						if (DBM) pause = true;
						}
					} else {
				
					updateBonus(BreakConstants.BONUS_SPEEDBALL, false);
					updateBonus(BreakConstants.BONUS_SLOWBALL, false);
					wallHit = 1;
					
					if (BreakConstants.DEBUG_BOUNCE) pause = true;
					
					// First frame at the pad line. The third of the pad where the ball lands bends
					// the reflection: (x - padX) / 22 gives 0, 1 or 2 for a 65 px pad. For
					// example, x = padX + 30 gives 1, which is a plain reflection. Any other value
					// also gets a plain reflection.
					if (lastCollided == 4000) {
						if (padCollision(GameItem.gameItems[0].posX, GameItem.gameItems[0].posY, true)) {
							int third = (GameItem.gameItems[0].getX() - padX) / ((PAD_WIDTH + 2) / 3);
							int tempBounceX = 0;
							int tempBounceY = 0;
							// The ball is put back on the pad line before it is redirected.
							GameItem.gameItems[0].posY = 230;
							switch (third) {
								case 0 : tempBounceY = -1; tempBounceX = -1; break;
								case 1 : tempBounceY = 0; tempBounceX = 0; break;
								case 2 : tempBounceY = -1; tempBounceX = 1; break;
								}

							if (isBonusActive(BreakConstants._BONUS_MAGNETISM)) resetBall(false);
							else {
								// With one target gem left the ball is sent straight at it
								// (lastGem).
								if (targetGems == 1) {
									GameItem.gameItems[0].setMoveDirectional(GameItem.gameItems[lastGem].posX - GameItem.gameItems[0].posX, GameItem.gameItems[lastGem].posY - GameItem.gameItems[0].posY);
									} else {
									CalculateBounce(-1, 0, -1);
									// Side thirds add (-100, -100) or (100, -100) to the
									// reflection, which tilts the rebound toward that side.
									GameItem.gameItems[0].setMoveDirectional(bounceX + (tempBounceX * 100),
																			 bounceY + (tempBounceY * 100));
									
									}
								}
							
							GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
							} 
						} else if (lastCollided == 5000) {
						// The ball has passed below the pad, so the lost-ball path starts and the
						// current path is saved for pathEnded.
						lastPath = GameItem.gameItems[0].sprite.playingPath;
						GameItem.gameItems[0].sprite.startPath(1);
						}
					// Records the predicted next position as the collision point.
					lastColX = GameItem.gameItems[0].getNextX();
					lastColY = GameItem.gameItems[0].getNextY();
					}
				
				}
			} 
		
		if (ballAllive == false && frame - deathFrame >= 10) resetBall(true);

		lastGemCollision = -1;
		colDistance = -1;
		if (padCollided) {
			}
		
		// The cheap ±40 range test comes before the exact collide call. Capsule gems take part
		// only while their data is -1.
		for (int gemIdx = 0;
				gemIdx < gemCount;
				gemIdx++) {
			if (GameItem.gameItems[1 + gemIdx].isAllive() && GameItem.gameItems[1 + gemIdx].collides(1)
				&& (GameItem.gameItems[1 + gemIdx].itemType != BreakConstants.GEM_TYPE_CAPSULE || GameItem.gameItems[1 + gemIdx].data == -1)
				&& GameItem.gameItems[0].checkGemCollision(1 + gemIdx, -40, -40, 40, 40)) {
				if (GameItem.collide(0, 1 + gemIdx, true)) {
					// Gem effects apply only if the ball did not hit a wall or the bottom this
					// frame. Each gem hit uses one SPEEDBALL and one SLOWBALL charge, and one
					// MEGABALL charge if active.
					if (wallHit == 0) {
						updateBonus(BreakConstants.BONUS_SPEEDBALL, false);
						updateBonus(BreakConstants.BONUS_SLOWBALL, false);
						if (isBonusActive(BreakConstants._BONUS_MEGABALL)) updateBonus(BreakConstants.BONUS_MEGABALL, false);
						// The ball jumps to the gem's centre and leaves in the direction given by
						// the gem state: 0 left, 1 up, 2 right, 3 down. The lastCollided check
						// stops the same gem redirecting it again while it is still inside.
						if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.GEM_TYPE_VECTOR_TRANSFER) {
							if ((1 + gemIdx) != lastCollided) {
								
								int dirx = 0;
								int diry = 0;
								
								switch (GameItem.gameItems[1 + gemIdx].getState()) {
									case 0 : dirx = -1; diry = 0; break;
									case 1 : dirx = 0; diry = -1; break;
									case 2 : dirx = 1; diry = 0; break;
									case 3 : dirx = 0; diry = 1; break;
									}
								
								GameItem.gameItems[0].posX = GameItem.gameItems[1 + gemIdx].posX;
								GameItem.gameItems[0].posY = GameItem.gameItems[1 + gemIdx].posY;
								GameItem.gameItems[0].setMoveDirectional(dirx, diry);
								lastColX = GameItem.gameItems[0].getX();
								lastColY = GameItem.gameItems[0].getY();
								lastCollided = 1 + gemIdx;
								}
							} else if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.GEM_TYPE_CAPSULE) {
							// The capsule moves onto the ball, switches to phase 1 and turns on
							// the CAPSULE bonus.
							GameItem.gameItems[1 + gemIdx].posX = GameItem.gameItems[0].posX;
							GameItem.gameItems[1 + gemIdx].posY = GameItem.gameItems[0].posY;
							GameItem.gameItems[1 + gemIdx].setData(0);
							GameItem.gameItems[1 + gemIdx].setPhase(1);
							triggerBonus(BreakConstants.BONUS_CAPSULE);
							lastColX = GameItem.gameItems[0].getX();
							lastColY = GameItem.gameItems[0].getY();
							lastCollided = 1 + gemIdx;
							} else {
							if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.GEM_TYPE_BLACKHOLE) {
								GameItem.gameItems[1 + gemIdx].tCounter = BreakConstants.BLACKHOLE_GRAVITY_RESET;
								}
							if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.GEM_TYPE_BOUNCE) {
								// Bounce gems set the ball to base speed + 2 and take damage.
								GameItem.gameItems[0].setVelocity(getBallVelocity() + 2, 0);
								GameItem.gameItems[1 + gemIdx].addEnergy(100, false);
								} else {
								// A resting gem is knocked along the ball's direction at speed 3
								// and made elastic.
								if (GameItem.gameItems[1 + gemIdx].isMoving() == false) {
									GameItem.gameItems[1 + gemIdx].setMoveDirectional(GameItem.gameItems[0].getDirectionX(),
																							 GameItem.gameItems[0].getDirectionY());
									GameItem.gameItems[1 + gemIdx].setVelocity(3, -1);
									GameItem.gameItems[1 + gemIdx].elastic = true;
									}
								// OVERCHARGE or PLASMA adds overcharge damage and uses an
								// OVERCHARGE charge. CAPSULE uses its charge in place of damage,
								// and UNSTOPPABLE passes true to addEnergy.
								if (isBonusActive(BreakConstants._BONUS_OVERCHARGE) || isBonusActive(BreakConstants._BONUS_PLASMA)) {
									GameItem.gameItems[1 + gemIdx].addEnergy(20, false);
									GameItem.gameItems[1 + gemIdx].setOvercharge(10);
									updateBonus(BreakConstants.BONUS_OVERCHARGE, false);
									} else if (isBonusActive(BreakConstants._BONUS_CAPSULE)) {
									updateBonus(BreakConstants.BONUS_CAPSULE, false);
									} else if (isBonusActive(BreakConstants._BONUS_UNSTOPPABLE)) {
									GameItem.gameItems[1 + gemIdx].addEnergy(100, true);
									} else {
									GameItem.gameItems[1 + gemIdx].addEnergy(100, false);
									}
								
								// ARKANOID sets base + 1 while the ball is below 14, and BREAKSPIN
								// slows to base - 1. Both are relative to the level base, not
								// cumulative.
								if (gameType == GAME_TYPE_ARKANOID) {
									if (GameItem.gameItems[0].velocity < 14) GameItem.gameItems[0].setVelocity(getBallVelocity() + 1, 0);
									} else GameItem.gameItems[0].setVelocity(getBallVelocity() - 1, 0);
								
								}
							lastColX = GameItem.gameItems[0].getX();
							lastColY = GameItem.gameItems[0].getY();
							lastCollided = 1 + gemIdx;
							// A hit is worth +2 energy and +10 score. Destroying the gem adds 10
							// energy and 25 score more, but energyPlus only records the +2.
							if (!ballDocked) {
								energy += 2;
								energyPlus += 2;
								score += 10;
								}
							if (!GameItem.gameItems[1 + gemIdx].isAllive()) {
								energy += 5;
								energy += 5;
								score += 25;
								}
							}
						}
					} else if (isBonusActive(BreakConstants._BONUS_HALO) || isBonusActive(BreakConstants._BONUS_ORB)) {
					// Halo and orb grow the ball's radius by 6 for a contact-only test. The
					// matching subtraction below must stay paired with this.
					GameItem.gameItems[0].radius += 6;
					
					if (GameItem.collide(0, 1 + gemIdx, false)) {
						if (isBonusActive(BreakConstants._BONUS_ORB)) {
							// The orb's sprite frame (0..7) must face the gem's quadrant for a
							// push. For example, a gem right of and below the ball needs frame 1,
							// 2 or 3.
							int frame = GameItem.gameItems[0].sprite.getFrame();
							int ballx = GameItem.gameItems[0].posX;
							int bally = GameItem.gameItems[0].posY;
							
							int gemx = GameItem.gameItems[1 + gemIdx].posX;
							int gemy = GameItem.gameItems[1 + gemIdx].posY;
							
							int direction = 0;
							if (gemx > ballx) {
								if (gemy > bally) {
									if (frame == 1 || frame == 2 || frame == 3) direction = 1;
									} else if (frame == 0 || frame == 1 || frame == 7) direction = 1;
								} else {
								if (gemy > bally) {
									if (frame == 3 || frame == 4 || frame == 5) direction = 1;
									} else if (frame == 5 || frame == 6 || frame == 7) direction = 1;
								}
							
							if (direction == 1) {
								if (GameItem.gameItems[1 + gemIdx].isMoving() == false) {
									GameItem.gameItems[1 + gemIdx].setMoveDirectional(gemx - ballx, gemy - bally);
									GameItem.gameItems[1 + gemIdx].setVelocity(3, -1);
									GameItem.gameItems[1 + gemIdx].elastic = true;
									}
								GameItem.gameItems[1 + gemIdx].addEnergy(100, false);
								}
							} else GameItem.gameItems[1 + gemIdx].addEnergy(40, false);
						}


					GameItem.gameItems[0].radius -= 6;
					} 
				}
			}


		if (!ballDocked) {
			if (lastGemCollision > -1) {
				GameItem.gameItems[0].posX = colPosX;
				GameItem.gameItems[0].posY = colPosY;
				// Uses the contact point found in the gem loop. UNSTOPPABLE passes through the gem
				// and spends one charge instead of bouncing.
				if (isBonusActive(BreakConstants._BONUS_UNSTOPPABLE) == false) {
					GameItem.bounceSpheres(0, lastGemCollision);
					} else updateBonus(BreakConstants.BONUS_UNSTOPPABLE, false);
				}
			}
		if (padCollided) {
			}
		if (BreakConstants.DEBUG_COLLISIONS) {
			System.out.println("Collision pass");
			System.out.println("");
			}
		// Counts target gems (alive, type below 10, state 0..7) into targetGems, which drives the
		// end countdown, the energy drift and the next frame's one-gem aiming. lastGem keeps the
		// last gem counted.
		targetGems = 0;
		lastGem = 0;
		for (int gemIdx = 0;
				gemIdx < gemCount;
				gemIdx++) {
			if (GameItem.gameItems[1 + gemIdx].isAllive()) {
				if (GameItem.gameItems[1 + gemIdx].itemType < 10 && 
					GameItem.gameItems[1 + gemIdx].state < 8 &&
					GameItem.gameItems[1 + gemIdx].state >= 0) {
					targetGems++;
					lastGem = 1 + gemIdx;
					}
				// Falling items (collides(0)) that reach the pad ring or line are caught if the
				// pad is there, which uses the non-ball pad test: no sound and no shield.
				if (GameItem.gameItems[1 + gemIdx].collides(0) && GameItem.gameItems[1 + gemIdx].isAllive()) {
					if (borderCollision(GameItem.gameItems[1 + gemIdx].posX, GameItem.gameItems[1 + gemIdx].posY, false)) {
						if (padCollision(GameItem.gameItems[1 + gemIdx].posX, GameItem.gameItems[1 + gemIdx].posY, false)) {
							if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.GEM_TYPE_BONUS) {
								// A caught bonus gem draws a random entry from bonusTable.
								// ARKANOID swaps entry 0 for 2, and the gem is parked with state
								// -1.
								int bonusHouse = BreakConstants.bonusTable[Utils.randomInterval(0, BreakConstants.bonusTable.length - 1)];
								GameItem.gameItems[1 + gemIdx].addEnergy(0, false);
								GameItem.gameItems[1 + gemIdx].stopItemMove();
								GameItem.gameItems[1 + gemIdx].state = -1;
								
								if (gameType == GAME_TYPE_ARKANOID && bonusHouse == 0) bonusHouse = 2;
								
								triggerBonus(bonusHouse);
								continue;
								}
							if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.ITEM_TYPE_PROJECTILE) {
								energy -= 5;
								GameCommon.updateSoundEvnet(Constants.SND_FX_HITPELET);
								GameItem.gameItems[1 + gemIdx].sprite.startPath(1);
								GameItem.gameItems[1 + gemIdx].state = 2;
								GameItem.gameItems[1 + gemIdx].stopItemMove();
								continue;
								}
							// A caught gem with its own bonus gives +20 energy and counts in
							// colBonus.
							if (GameItem.gameItems[1 + gemIdx].myBonus != -1) {
								colBonus++;
								energy += 20;
								energyPlus += 20;
								GameItem.gameItems[1 + gemIdx].sprite.startPath(10);
								GameItem.gameItems[1 + gemIdx].stopItemMove();
								GameItem.gameItems[1 + gemIdx].state = 10;
								GameCommon.updateSoundEvnet(Constants.SND_FX_BONUS);
								continue;
								}
							}
						// A missed item is marked spent: projectiles go to state 2 and others to
						// state 10, each with a 20 frame timeout.
						if (GameItem.gameItems[1 + gemIdx].itemType == BreakConstants.ITEM_TYPE_PROJECTILE) {
							GameItem.gameItems[1 + gemIdx].state = 2;
							GameItem.gameItems[1 + gemIdx].shootTimeout = 20;
							} else {
							GameItem.gameItems[1 + gemIdx].state = 10;
							GameItem.gameItems[1 + gemIdx].shootTimeout = 20;
							}
						}
					}

				}
			}

		for (int creatureIdx = 0; creatureIdx < creatureCount; creatureIdx++) {
			if (creatures[creatureIdx].projectile > 0 && GameItem.gameItems[creatures[creatureIdx].projectile].collides(0) && GameItem.gameItems[creatures[creatureIdx].projectile].isAllive()) {
				if (borderCollision(GameItem.gameItems[creatures[creatureIdx].projectile].posX, GameItem.gameItems[creatures[creatureIdx].projectile].posY, false)) {
					if (padCollision(GameItem.gameItems[creatures[creatureIdx].projectile].posX, GameItem.gameItems[creatures[creatureIdx].projectile].posY, false)) {
							// Shooter projectiles caught by the pad cost 5 energy and count in
							// hitByDestroyer. Projectiles from other creatures give 5.
							if (creatures[creatureIdx].itemType == Creature.CREATURE_TYPE_SHOOTER) {
								energy -= 5;
								hitByDestroyer++;
								GameCommon.updateSoundEvnet(Constants.SND_FX_HITPELET);
								}
							else {
								energy += 5;
								energyPlus += 5;
								GameCommon.updateSoundEvnet(Constants.SND_FX_BONUS);
								}
						GameItem.gameItems[creatures[creatureIdx].projectile].sprite.startPath(1);
						GameItem.gameItems[creatures[creatureIdx].projectile].state = 2;
						GameItem.gameItems[creatures[creatureIdx].projectile].stopItemMove();
						} else {
									GameItem.gameItems[creatures[creatureIdx].projectile].state = 2;
									GameItem.gameItems[creatures[creatureIdx].projectile].shootTimeout = 20;
									}
					}
				}
			}
		
		if (gameType == GAME_TYPE_ARKANOID) {
			pad.update();
			}
		
		// Starts the countdown when the last target gem goes and cancels it if one reappears.
		// levelEnd is set LEVEL_END_COUNTER frames later, and the next update() quits.
		if (targetGems == 0 && endCounter == -1) endCounter = BreakConstants.LEVEL_END_COUNTER;
		else if (targetGems > 0) endCounter = -1;
		
		if (endCounter != -1) {
			if (endCounter == 0) {
				levelEnd = true;
				} else endCounter--;
			}
		
		if (energy <= 0) {
			levelEnd = true;
			}
		
		if (gameType == GAME_TYPE_ARKANOID) checkBallPosition();
		
		// While targets remain, energyChange[level] is applied once every 17 frames (16 countdown
		// frames plus the reset frame).
		if (targetGems > 0) {
			if (energyCounter > 0) energyCounter--;
			else {
				energy += energyChange[GameCommon.level];
				energyCounter = 16;
				}
			}
		
		if (energy > maxEnergy) energy = maxEnergy;
		
		// Starts the blink cycle when energy drops below 50 and stops it at 50 or more.
		if (energyFlash == -1 && energy < 50) energyFlash = 16;
		else if (energy >= 50) energyFlash = -1;
		else {
			energyFlash--;
			if (energyFlash == 0) energyFlash = 16;
			}

		if (padCollided) {
			}
		// Items, including the ball, move only after all collision handling for the frame.
		if (!pause) GameItem.updateItems();
		if (padCollided) {
			}
		}

	/**
	 * Rotates every point except the pivot about pivot 2: x' = dx*cos - dy*sin + px, y' = dx*sin +
	 * dy*cos + py. The second pad uses the angle -(angle + 25735) and its own pivot.
	 */
	private void rotatePlatformTriangle(int angle) {
		int tempSin = OpenMathFP.sin(angle);
		int tempCos = OpenMathFP.cos(angle);
		
		for (int k = 0; k < 4; k++) {
			if (k != 2) {
				triangleX[k] = OpenMathFP.mul((oTriangleX[k] - oTriangleX[2]), tempCos) - 
							   OpenMathFP.mul((oTriangleY[k] - oTriangleY[2]), tempSin) + oTriangleX[2];
				triangleY[k] = OpenMathFP.mul((oTriangleX[k] - oTriangleX[2]), tempSin) + 
							   OpenMathFP.mul((oTriangleY[k] - oTriangleY[2]), tempCos) + oTriangleY[2];
				}
			}
		
		for (int k = 0; k < padPointsX1.length; k++) {
			padPointsX1[k] = OpenMathFP.mul((oPadPointsX1[k] - oTriangleX[2]), tempCos) - 
							 OpenMathFP.mul((oPadPointsY1[k] - oTriangleY[2]), tempSin) + oTriangleX[2];
			padPointsY1[k] = OpenMathFP.mul((oPadPointsX1[k] - oTriangleX[2]), tempSin) + 
							 OpenMathFP.mul((oPadPointsY1[k] - oTriangleY[2]), tempCos) + oTriangleY[2];
			}
		if (doublePad) {
			int tempAngle = OpenMathFP.mul(angle + 25735, OpenMathFP.toFP(-1));
			tempSin = OpenMathFP.sin(tempAngle);
			tempCos = OpenMathFP.cos(tempAngle);
			for (int k = 0; k < 4; k++) {
				if (k != 2) {
					triangleX2[k] = OpenMathFP.mul((oTriangleX2[k] - oTriangleX2[2]), tempCos) - 
								   OpenMathFP.mul((oTriangleY2[k] - oTriangleY2[2]), tempSin) + oTriangleX2[2];
					triangleY2[k] = OpenMathFP.mul((oTriangleX2[k] - oTriangleX2[2]), tempSin) + 
								   OpenMathFP.mul((oTriangleY2[k] - oTriangleY2[2]), tempCos) + oTriangleY2[2];
					}
				}
			
			// The second pad's points are rotated from the first pad's base points
			// (oPadPointsX1/Y1) about the second pivot.
			for (int k = 0; k < padPointsX2.length; k++) {
				padPointsX2[k] = OpenMathFP.mul((oPadPointsX1[k] - oTriangleX2[2]), tempCos) - 
								 OpenMathFP.mul((oPadPointsY1[k] - oTriangleY2[2]), tempSin) + oTriangleX2[2];
				padPointsY2[k] = OpenMathFP.mul((oPadPointsX1[k] - oTriangleX2[2]), tempSin) + 
								 OpenMathFP.mul((oPadPointsY1[k] - oTriangleY2[2]), tempCos) + oTriangleY2[2];
				}
			}
		}

	/**
	 * Bounces the ARKANOID ball off the side and top walls using its predicted next position.
	 * Normals are (1,0) for the left wall, (-1,0) for the right and (0,1) for the top.
	 */
	private void checkBallPosition() {
		int nextX = GameItem.gameItems[0].posX + GameItem.gameItems[0].getNextXM();
		int nextY = GameItem.gameItems[0].posY + GameItem.gameItems[0].getNextYM();
		
		if (nextX - BALL_RADIUS <= (OFFSET_X + 3)) {
			GameItem.gameItems[0].posX = (3 + BALL_RADIUS) + OFFSET_X;
			CalculateBounce(-1, 1, 0);
			// A vertical component between -30 and 30 gets +40 so the ball never travels almost
			// flat. For example, -10 becomes 30.
			if (bounceY == 0 || (bounceY > 0 && bounceY < 30)) bounceY += 40; else if (bounceY < 0 && bounceY > -30) bounceY += 40;            
			GameItem.gameItems[0].setMoveDirectional(bounceX, bounceY);
			} else if (nextX + BALL_RADIUS >= (GameCommon.deskW - 3 - OFFSET_X)) {
			GameItem.gameItems[0].posX = (GameCommon.deskW - 3 - OFFSET_X) - BALL_RADIUS;
			CalculateBounce(-1, -1, 0);
			if (bounceY == 0 || (bounceY > 0 && bounceY < 30)) bounceY += 40; else if (bounceY < 0 && bounceY > -30) bounceY += 40;
			GameItem.gameItems[0].setMoveDirectional(bounceX, bounceY);
			}
		
		// Runs after the side test, so in a corner it reflects the direction the side test has
		// just set.
		if (nextY - BALL_RADIUS <= (OFFSET_Y + 3)) {
			GameItem.gameItems[0].posY = (OFFSET_Y + BALL_RADIUS + 4);
			CalculateBounce(-1, 0, 1);
			// The horizontal component is pushed away from 0 by 40 in its own sign. For example,
			// 10 becomes 50 and -10 becomes -50.
			if (bounceX == 0 || (bounceX > 0 && bounceX < 30)) bounceX += 40; else if (bounceX < 0 && bounceX > -30) bounceX -= 40;            
			GameItem.gameItems[0].setMoveDirectional(bounceX, bounceY);
			}
		}

	/**
	 * Returns whether a point touches the field edge. For the ball (selfType) it also sets
	 * lastCollided. ARKANOID tests walls and the pad line, and BREAKSPIN tests a ring around the
	 * circle.
	 */
	private boolean borderCollision(int x, int y, boolean selfType) {
		if (gameType == GAME_TYPE_ARKANOID) {
			boolean hited = false;
			int spare = 0;
			if (selfType) {
				// The ball is tested at its next position.
				x = x + GameItem.gameItems[0].getNextXM();
				y = y + GameItem.gameItems[0].getNextYM();
				}
			if (x - BALL_RADIUS <= (OFFSET_X + 3)) {
				if (selfType) {
					lastCollided = 1000;
					if (BreakConstants.DEBUG_COLLISIONS) System.out.println("DEBUG >> Collision >> Ball X Left wall");
					}
				hited = true;
				} else if (x + BALL_RADIUS >= (GameCommon.deskW - 3 - OFFSET_X)) {
				if (selfType) {
					lastCollided = 2000;
					if (BreakConstants.DEBUG_COLLISIONS) System.out.println("DEBUG >> Collision >> Ball X Right wall");
					}
				hited = true;
				} else if (y - BALL_RADIUS <= (OFFSET_Y + 3) ) {
				if (selfType) {
					lastCollided = 3000;
					if (BreakConstants.DEBUG_COLLISIONS) System.out.println("DEBUG >> Collision >> Ball X Upper wall");
					}
				hited = true;
				}
			int bottomY;
			if (selfType) bottomY = y + GameItem.gameItems[0].radius - 1;
			else bottomY = y;
			// The pad line is reported to the ball once: it is skipped while lastCollided is
			// already 4000.
			if (bottomY >= BreakConstants.PAD_Y && (selfType == false || (selfType && lastCollided != 4000))) {
				if (selfType) {
					lastCollided = 4000;
					if (BreakConstants.DEBUG_COLLISIONS) System.out.println("DEBUG >> Collision >> Ball X Bottom");
					} else if (y >= (236 + (BALL_RADIUS * 2))) return false;
				hited = true;
				}
			
			// With radius 6 the ball is lost once its lower edge reaches 248.
			if (selfType && y + BALL_RADIUS >= (236 + (BALL_RADIUS * 2))) lastCollided = 5000;
			
			return hited;
			} else {
			// BREAKSPIN measures the distance from the circle centre, radius 95. The ball hits
			// when len is in [95, 115), for example 100. It is lost beyond 131 (len - 95 > 36),
			// which starts path 1. Other items hit in [105, 115).
			int len = Math.abs(Utils.distance(circleX, circleY, x, y));
			
			if (selfType) {
				if (len - circleRadius > 36) {
					lastPath = GameItem.gameItems[0].sprite.playingPath;
					GameItem.gameItems[0].sprite.startPath(1);
					return false;
					} else if (len < circleRadius || len - circleRadius >= 20) return false;
				} else if (len < circleRadius + 10 || len - circleRadius >= 20) return false;
			
			return true;
			}
		}

	
	/**
	 * Decides whether the pad catches a point at the border. For the ball it also applies shield
	 * and sound, and in BREAKSPIN the rebound.
	 */
	private boolean padCollision(int x, int y, boolean selfType) {
	
		boolean padNew = false;
		int spare = 0;

		if (gameType == GAME_TYPE_BREAKSPIN) {
			padNew = padCollision_BS(x, y, selfType);
			if (selfType && padNew) GameCommon.updateSoundEvnet(Constants.SND_FX_BOUNCE);
			return padNew;
		}
		
		
		padNew = padCollision_AR(x, y);
		
		// EXTREMEPAD inverts the ARKANOID pad, so the gaps catch and the pad misses.
		if (isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) padNew = !padNew;
		
		// A missed ball is saved once by the shield, which is then used up.
		if (!padNew && selfType && isBonusActive(BreakConstants._BONUS_SHIELD)) {
			padNew = true;
			updateBonus(BreakConstants.BONUS_SHIELD, false);
		}

		if (selfType && padNew) GameCommon.updateSoundEvnet(Constants.SND_FX_BOUNCE);
		return padNew;
	}
	
	private boolean padCollision_AR(int x, int y) {
		// Only x is tested, with 12 px of slack each side. For example, padX 87 and width 65
		// accept x from 75 to 164.
		return (x >= padX - 12 && x <= padX + PAD_WIDTH + 12);
	}
	
	/**
	 * Row 1 means the first pad, row 0 the second. A miss becomes a hit when the ball has a shield
	 * (used up) or EXTREMEPAD is active, and a hit becomes a miss under EXTREMEPAD. Caught points
	 * return true even during the colFrames cooldown, but only then is the ball redirected.
	 */
	private boolean padCollision_BS(int x, int y, boolean selfType) {
		
		int d1 = Utils.distance(x, y,
								OpenMathFP.toInt(OpenMathFP.round(triangleX[0])),
								OpenMathFP.toInt(OpenMathFP.round(triangleY[0])));
		int d2 = Utils.distance(x, y,
								OpenMathFP.toInt(OpenMathFP.round(triangleX[1])),
								OpenMathFP.toInt(OpenMathFP.round(triangleY[1])));
		
		int row = 1;
		boolean hit = true;
		
		// The first pad catches when the point is within COLLISION_DISTANCE of both of its ends.
		// Otherwise the second pad is tested.
		if (d1 > COLLISION_DISTANCE || d2 > COLLISION_DISTANCE) {			
			if (doublePad) {
				d1 = Utils.distance(x, y,
									OpenMathFP.toInt(OpenMathFP.round(triangleX2[0])),
									OpenMathFP.toInt(OpenMathFP.round(triangleY2[0])));
				d2 = Utils.distance(x, y,
									OpenMathFP.toInt(OpenMathFP.round(triangleX2[1])),
									OpenMathFP.toInt(OpenMathFP.round(triangleY2[1])));
				
				if (d1 > COLLISION_DISTANCE || d2 > COLLISION_DISTANCE) hit = false;
				row = 0;
			} else hit = false;
		}
		
		if (!hit && selfType && isBonusActive(BreakConstants._BONUS_SHIELD)) {
			updateBonus(BreakConstants.BONUS_SHIELD, false);
			colFrames = 0;
		} else {
			if (!hit && !isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) return hit;
			if (hit && isBonusActive(BreakConstants._BONUS_EXTREMEPAD)) return false;
			}
		
		
		if (selfType && colFrames == 0) {
			CalculateBounce(-1);
			
			// targetGems is the previous frame's count of target gems; with exactly one left the ball
			// is aimed straight at it. Near the middle of a pad the ball heads to the circle centre.
			// Nearer end 0 it follows the line from end 1 to the pivot, and nearer end 1 the line
			// from end 0. Each direction gets the reflection added.
			if (targetGems == 1) {
				GameItem.gameItems[0].setMoveDirectional(GameItem.gameItems[lastGem].posX - GameItem.gameItems[0].posX, GameItem.gameItems[lastGem].posY - GameItem.gameItems[0].posY);
				} else if (d1 > MIDDLE_PLATFORM_TOLERANCE && d2 > MIDDLE_PLATFORM_TOLERANCE) {
				if (row != 0)
				GameItem.gameItems[0].setMoveDirectional(circleX - GameItem.gameItems[0].getX() + bounceX, circleY - GameItem.gameItems[0].getY() + bounceY);
				else GameItem.gameItems[0].setMoveDirectional(circleX - GameItem.gameItems[0].getX() + bounceX, circleY - GameItem.gameItems[0].getY() + bounceY);
				} else if (d1 < d2) {
				if (row != 0)
				GameItem.gameItems[0].setMoveDirectional(OpenMathFP.toInt(OpenMathFP.round(triangleX[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleX[1])) + bounceX,
														 OpenMathFP.toInt(OpenMathFP.round(triangleY[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleY[1])) + bounceY);
				else GameItem.gameItems[0].setMoveDirectional(OpenMathFP.toInt(OpenMathFP.round(triangleX2[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleX2[1])) + bounceX,
															  OpenMathFP.toInt(OpenMathFP.round(triangleY2[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleY2[1])) + bounceY);
				} else {
				
				if (row != 0)
				GameItem.gameItems[0].setMoveDirectional(OpenMathFP.toInt(OpenMathFP.round(triangleX[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleX[0])) + bounceX,
														 OpenMathFP.toInt(OpenMathFP.round(triangleY[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleY[0])) + bounceY);
				else GameItem.gameItems[0].setMoveDirectional(OpenMathFP.toInt(OpenMathFP.round(triangleX2[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleX2[0])) + bounceX,
															  OpenMathFP.toInt(OpenMathFP.round(triangleY2[2])) - OpenMathFP.toInt(OpenMathFP.round(triangleY2[0])) + bounceY);
				}
			

			lastColX = GameItem.gameItems[0].getX();
			lastColY = GameItem.gameItems[0].getY();
			
			// Starts the cooldown so the next frames do not bounce the ball again.
			colFrames = 3;
			} 
		
		return true;
		}

	/**
	 * Draws a cross at the circle centre. While paused in debug mode it also draws the path since
	 * the last collision, the reflection and the normal.
	 */
	private void DEBUG_DrawDebug() {
		g.setColor(0);
		g.drawLine(circleX - 20, circleY, circleX + 20, circleY);
		g.drawLine(circleX, circleY - 20, circleX, circleY + 20);

		if (DBM && pause) {
			g.setColor(0x0000ff00);
			g.drawLine(lastColX, lastColY, GameItem.gameItems[0].getX(), GameItem.gameItems[0].getY());
			g.setColor(0x00ffffff);
			g.drawLine(GameItem.gameItems[0].getX(), GameItem.gameItems[0].getY(), bounceX + GameItem.gameItems[0].getX(), bounceY + GameItem.gameItems[0].getY());
			g.setColor(0x00ff0000);
			g.drawLine(GameItem.gameItems[0].getX(), GameItem.gameItems[0].getY(), GameItem.gameItems[0].getX() + OpenMathFP.toInt(normalX), GameItem.gameItems[0].getY() + OpenMathFP.toInt(normalY));
			}
		
		g.setColor(0x00ff0000);
		}

	/**
	 * Bounces off the circle (gem -1) or a gem, with the normal derived from positions.
	 */
	private void CalculateBounce(int selectedGem) {
		CalculateBounce(selectedGem, -1000, -1000);
		}
	
	/**
	 * Reflects the ball direction d as r = d - 2(d·n)n, where n is the unit normal. The normal is
	 * (inNX, inNY) unless -1000 is passed. Otherwise it runs from the gem to the ball, or with gem
	 * -1 from the ball to the circle centre. Example: d = (3, 4) and n = (0, 1) give p = 4 and r =
	 * (3, -4).
	 */
	private void CalculateBounce(int selectedGem, int inNX, int inNY) {
		
		int dx = OpenMathFP.toFP(GameItem.gameItems[0].getDirectionX());
		int dy = OpenMathFP.toFP(GameItem.gameItems[0].getDirectionY());
		
		if (inNX == -1000) {
			
			if (selectedGem != -1) {
				normalX = OpenMathFP.toFP(GameItem.gameItems[0].getX() - GameItem.gameItems[1 + selectedGem].getX());
				normalY = OpenMathFP.toFP(GameItem.gameItems[0].getY() - GameItem.gameItems[1 + selectedGem].getY());
				} else {
				normalX = OpenMathFP.toFP(circleX - GameItem.gameItems[0].getX());
				normalY = OpenMathFP.toFP(circleY - GameItem.gameItems[0].getY());
				}
			
			} else {
			normalX = OpenMathFP.toFP(inNX);
			normalY = OpenMathFP.toFP(inNY);
			}
		
		int nLen = OpenMathFP.sqrt(OpenMathFP.mul(normalX, normalX) + OpenMathFP.mul(normalY, normalY));
		
		
		normalX = OpenMathFP.div(normalX, nLen);
		normalY = OpenMathFP.div(normalY, nLen);
		
		int p = OpenMathFP.mul(dx, normalX) + OpenMathFP.mul(dy, normalY);
		
		bounceX = OpenMathFP.toInt(dx - OpenMathFP.mul(OpenMathFP.mul(normalX, OpenMathFP.toFP(2)),p));
		bounceY = OpenMathFP.toInt(dy - OpenMathFP.mul(OpenMathFP.mul(normalY, OpenMathFP.toFP(2)),p));
		
		}

	/**
	 * Docks the ball on the pad. With eraseTransforms the ball counts as lost: energy drops only
	 * while target gems remain, and ball bonuses end. Zeroing a counter before updateBonus
	 * decrements it to -1 ends that bonus at once.
	 */
	private void resetBall(boolean eraseTransforms) {
		if (eraseTransforms) {
			if (targetGems > 0) energy -= energyLoss[GameCommon.level];
			losingPellet++;
			GameCommon.updateSoundEvnet(Constants.SND_FX_LOSEPELET);
			if (isBonusActive(BreakConstants._BONUS_BIGPAD)) updateBonus(BreakConstants.BONUS_BIGPAD, false);
			if (isBonusActive(BreakConstants._BONUS_ORB)) updateBonus(BreakConstants.BONUS_ORB, false);
			if (isBonusActive(BreakConstants._BONUS_HALO)) updateBonus(BreakConstants.BONUS_HALO, false);
			if (isBonusActive(BreakConstants._BONUS_MEGABALL)) updateBonus(BreakConstants.BONUS_MEGABALL, true);
			if (isBonusActive(BreakConstants._BONUS_UNSTOPPABLE)) updateBonus(BreakConstants.BONUS_UNSTOPPABLE, true);
			if (isBonusActive(BreakConstants._BONUS_OVERCHARGE)) updateBonus(BreakConstants.BONUS_OVERCHARGE, true);
			if (isBonusActive(BreakConstants._BONUS_SLOWBALL)) updateBonus(BreakConstants.BONUS_SLOWBALL, true);
			if (isBonusActive(BreakConstants._BONUS_SPEEDBALL)) updateBonus(BreakConstants.BONUS_SPEEDBALL, true);
			}
		if (gameType == GAME_TYPE_BREAKSPIN) {
			GameItem.gameItems[0].setItemPosition(OpenMathFP.toInt(triangleX[3]), OpenMathFP.toInt(triangleY[3]));
			} else GameItem.gameItems[0].setItemPosition(padX + (PAD_WIDTH >> 1), 230 - BALL_RADIUS - 2);
		
		
		GameItem.gameItems[0].stopItemMove();
		GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
		ballDocked = true;
		ballAllive = true;
		lastColX = GameItem.gameItems[0].getX();
		lastColY = GameItem.gameItems[0].getY();
		lastCollided = -1;
		}

	/**
	 * Overlap of the ball's collision box with gem gemIndex's box, offsets taken from initNewGame.
	 */
	private boolean checkCollision(int gemIndex) {
		return Utils.intersectsBoxBox(GameItem.gameItems[0].getX() + ballCollX1,
									  GameItem.gameItems[0].getY() + ballCollY1,
									  GameItem.gameItems[0].getX() + ballCollX2,
									  GameItem.gameItems[0].getY() + ballCollY2,
									  GameItem.gameItems[1 + gemIndex].getX() + gemCollX1,
									  GameItem.gameItems[1 + gemIndex].getY() + gemCollY1,
									  GameItem.gameItems[1 + gemIndex].getX() + gemCollX2,
									  GameItem.gameItems[1 + gemIndex].getY() + gemCollY2);
		}

	/**
	 * Overlap test of two items that both use the gem box.
	 */
	private boolean checkGemCollision(int caller, int gemIndex) {
		return Utils.intersectsBoxBox(GameItem.gameItems[caller].getX() + gemCollX1 ,
									  GameItem.gameItems[caller].getY() + gemCollY1 ,
									  GameItem.gameItems[caller].getX() + gemCollX2 ,
									  GameItem.gameItems[caller].getY() + gemCollY2 ,
									  GameItem.gameItems[gemIndex].getX() + gemCollX1,
									  GameItem.gameItems[gemIndex].getY() + gemCollY1,
									  GameItem.gameItems[gemIndex].getX() + gemCollX2,
									  GameItem.gameItems[gemIndex].getY() + gemCollY2);
		}

	private void processKey() {
		}

	/**
	 * Level base speed plus 3 under SPEEDBALL, or minus 2 under SLOWBALL. SPEEDBALL wins if both
	 * are set. Example: base 8 gives 11.
	 */
	public int getBallVelocity() {
		int baseSpeed = Main.speedTab[GameCommon.level];
		if (isBonusActive(BreakConstants._BONUS_SPEEDBALL)) baseSpeed += 3;
		else if (isBonusActive(BreakConstants._BONUS_SLOWBALL)) baseSpeed -= 2;
		return baseSpeed;
		}


	public void pathEnded(Sprite sprite, int index, int eventID) {
		
		// When the lost-ball path ends, the saved path returns and the ball re-docks as lost.
		if (sprite.equals(GameItem.gameItems[0].sprite) && index == 1) {
			GameItem.gameItems[0].sprite.startPath(lastPath);
			GameItem.gameItems[0].update();
			resetBall(true);
			}
		}

	/**
	 * Turns on bonus index. Returns false for unknown indexes, and only a true result resets
	 * counter, counts catchedBonus and plays the sound.
	 */
	private boolean triggerBonus(int index) {
		

		boolean result = true;
		// The seven ball bonuses exclude each other. Picking any of them first ends all seven,
		// because setZero makes the counted ones expire at once.
		if (index == BreakConstants.BONUS_HALO ||
			index == BreakConstants.BONUS_MEGABALL ||
			index == BreakConstants.BONUS_UNSTOPPABLE ||
			index == BreakConstants.BONUS_ORB ||
			index == BreakConstants.BONUS_OVERCHARGE ||
			index == BreakConstants.BONUS_SPEEDBALL ||
			index == BreakConstants.BONUS_SLOWBALL) {
			updateBonus(BreakConstants.BONUS_HALO, true);
			updateBonus(BreakConstants.BONUS_MEGABALL, true);
			updateBonus(BreakConstants.BONUS_UNSTOPPABLE, true);
			updateBonus(BreakConstants.BONUS_ORB, true);
			updateBonus(BreakConstants.BONUS_OVERCHARGE, true);
			updateBonus(BreakConstants.BONUS_SLOWBALL, true);
			updateBonus(BreakConstants.BONUS_SPEEDBALL, true);
			}
		switch (index) {
			case BreakConstants.BONUS_BIGPAD :
				// BREAKSPIN widens through pad size 4, and ARKANOID sets PAD_WIDTH_BONUS.
				if (gameType == GAME_TYPE_BREAKSPIN) setPlatform(4);
				else PAD_WIDTH = BreakConstants.PAD_WIDTH_BONUS;
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][0];
				bonusData |= BreakConstants._BONUS_BIGPAD;
				break;
			case BreakConstants.BONUS_ENERGY :
				energy += BreakConstants.ENERGY_PER_BONUS;
				energyPlus += BreakConstants.ENERGY_PER_BONUS;
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][1];
				break;
			case BreakConstants.BONUS_OVERCHARGE :
				GameItem.gameItems[0].sprite.startPath(BreakConstants.BALL_OVERCHARGE_PATH);
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][2];
				bonusData |= BreakConstants._BONUS_OVERCHARGE;
				// Counted bonuses get their uses here: overcharge 3 hits, speedball and slowball
				// 10 bounces, megaball 6, unstoppable 5, capsule 6.
				bonusCounters[index] = 3;
				break;
			case BreakConstants.BONUS_SPEEDBALL :
				bonusData |= BreakConstants._BONUS_SPEEDBALL;
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][3];
				bonusCounters[index] = 10;
				GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
				break;
			case BreakConstants.BONUS_MEGABALL :
				BALL_RADIUS = BreakConstants.BALL_RADIUS_BONUS;
				GameItem.gameItems[0].radius = BreakConstants.BALL_RADIUS_BONUS;
				GameItem.gameItems[0].sprite.startPath(BreakConstants.BALL_MEGA_PATH);
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][4];
				bonusData |= BreakConstants._BONUS_MEGABALL;
				bonusCounters[index] = 6;
				break;
			case BreakConstants.BONUS_HALO :
				GameItem.gameItems[0].sprite.startPath(BreakConstants.BALL_HALO_PATH);
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][6];
				bonusData |= BreakConstants._BONUS_HALO;
				break;
			case BreakConstants.BONUS_UNSTOPPABLE :
				GameItem.gameItems[0].sprite.startPath(BreakConstants.BALL_UNSTOPABLE_PATH);
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][9];
				bonusData |= BreakConstants._BONUS_UNSTOPPABLE;
				bonusCounters[index] = 5;
				break;
			case BreakConstants.BONUS_ORB :
				GameItem.gameItems[0].sprite.startPath(BreakConstants.BALL_ORB_PATH);
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][12];
				bonusData |= BreakConstants._BONUS_ORB;
				break;
			case BreakConstants.BONUS_SLOWBALL :
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][14];
				bonusData |= BreakConstants._BONUS_SLOWBALL;
				bonusCounters[index] = 10;
				GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
				break;
			case BreakConstants.BONUS_EXTREMEPAD :
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][15];
				bonusData |= BreakConstants._BONUS_EXTREMEPAD;
				break;
			case BreakConstants.BONUS_SHIELD :
				bonus = Main.TXT[GameConstants.MSG_BLOCK_GAME][16];
				bonusData |= BreakConstants._BONUS_SHIELD;
				break;
			case BreakConstants.BONUS_CAPSULE :
				bonusCounters[index] = 6;
				bonusData |= BreakConstants._BONUS_CAPSULE;
				break;
			default : result = false;
			}
		
		if (result) {
			counter = 0;
			catchedBonus++;
			GameCommon.updateSoundEvnet(Constants.SND_FX_BONUS);
			}
		
		return result;
		}

	/**
	 * Uses one charge of bonus index (all of them with setZero) and ends it at 0 or below. BIGPAD,
	 * HALO, ORB and SHIELD have no counter and end on any call. The caption is cleared only if it
	 * still shows this bonus.
	 */
	private void updateBonus(int index, boolean setZero) {
		if (setZero) bonusCounters[index] = 0;
		switch (index) {
			case BreakConstants.BONUS_BIGPAD :
				if (gameType == GAME_TYPE_BREAKSPIN) setPlatform(padSizes[GameCommon.level]);
				else PAD_WIDTH = BreakConstants.PAD_WIDTH;
				bonusData &= ~BreakConstants._BONUS_BIGPAD;
				if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][0])) bonus = "";
				break;
			case BreakConstants.BONUS_OVERCHARGE :
				bonusCounters[index]--;
				if (bonusCounters[index] <= 0) {
					GameItem.gameItems[0].sprite.startPath(0);
					bonusData &= ~BreakConstants._BONUS_OVERCHARGE;
					if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][2])) bonus = "";
					}
				break;
			case BreakConstants.BONUS_SPEEDBALL :
				bonusCounters[index]--;
				if (bonusCounters[index] <= 0) {
					bonusData &= ~BreakConstants._BONUS_SPEEDBALL;
					if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][3])) bonus = "";
					}
				// The speed is refreshed on every call, since getBallVelocity depends on the bits.
				GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
				break;
			case BreakConstants.BONUS_MEGABALL :
				bonusCounters[index]--;
				if (bonusCounters[index] <= 0) {
					BALL_RADIUS = BreakConstants.BALL_RADIUS;
					GameItem.gameItems[0].radius = BALL_RADIUS;
					GameItem.gameItems[0].sprite.startPath(0);
					bonusData &= ~BreakConstants._BONUS_MEGABALL;
					if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][4])) bonus = "";
					}
				break;
			case BreakConstants.BONUS_HALO :
				GameItem.gameItems[0].sprite.startPath(0);
				bonusData &= ~BreakConstants._BONUS_HALO;
				if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][6])) bonus = "";
				break;
			case BreakConstants.BONUS_UNSTOPPABLE :
				bonusCounters[index]--;
				if (bonusCounters[index] <= 0) {
					GameItem.gameItems[0].sprite.startPath(0);
					bonusData &= ~BreakConstants._BONUS_UNSTOPPABLE;
					if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][9])) bonus = "";
					}
				break;
			case BreakConstants.BONUS_ORB :
				GameItem.gameItems[0].sprite.startPath(0);
				bonusData &= ~BreakConstants._BONUS_ORB;
				if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][12])) bonus = "";
				break;
			case BreakConstants.BONUS_SLOWBALL :
				bonusCounters[index]--;
				if (bonusCounters[index] <= 0) {
					bonusData &= ~BreakConstants._BONUS_SLOWBALL;
					if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][14])) bonus = "";
					}
				GameItem.gameItems[0].setVelocity(getBallVelocity(), 0);
				break;
			case BreakConstants.BONUS_SHIELD :
				bonusData &= ~BreakConstants._BONUS_SHIELD;
				if (bonus.equals(Main.TXT[GameConstants.MSG_BLOCK_GAME][16])) bonus = "";
				break;
			case BreakConstants.BONUS_CAPSULE :
				bonusCounters[index]--;
				if (bonusCounters[index] <= 0) {
					GameItem.gameItems[0].radius = BALL_RADIUS;
					bonusData &= ~BreakConstants._BONUS_CAPSULE;
					}
				break;
			}
		
		// The caption is also cleared once no bonus other than CAPSULE is left.
		if ((bonusData & ~BreakConstants._BONUS_CAPSULE) == 0) bonus = "";
		
		}

	/**
	 * The calls nest, so the innermost (mask 1) paints first and each active icon pushes the next
	 * 32 px right. For example, with masks 1 and 128 active in ARKANOID, icons sit at x 70 and
	 * 102.
	 */
	private void drawBonusIcons() {
		
		int x, y;
		if (gameType == GAME_TYPE_ARKANOID) {
			x = 70;
			y = 270 + 8;
		} else {
			x = 70 + 4;
			y = 0;
		}
		
		paintBonusIcon(131072, 11,
					   paintBonusIcon(32768, 7,
					   paintBonusIcon(8192, 13,  
					   paintBonusIcon(1024, 2, 
					   paintBonusIcon(128, 3, 
					   paintBonusIcon(32, 4, 
					   paintBonusIcon(16, 10, 
					   paintBonusIcon(8, 12, 
					   paintBonusIcon(1, 0, x, y), y), y), y), y), y), y), y), y);
		}

	/**
	 * Paints the icon for path offset if the bonus bit is set and returns the x for the next icon.
	 */
	private int paintBonusIcon(int bonusIndex, int offset, int x, int y) {
		if (isBonusActive(bonusIndex)) {
			icons.startPath(offset);
			icons.update();
			icons.paint(x, y);
			x += 32;
			}
		return x;
		}

	/**
	 * True when any bit of the mask is set in bonusData.
	 */
	public static boolean isBonusActive(int index) {
		return (bonusData & index) != 0;
		}

	

	/**
	 * Builds the level from resource "/level" + level. First come three inactive hidden bonus
	 * items (indexes 1..3, lives 800), then per gem a skipped byte, a short parameter count and
	 * id-tagged fields. Unknown ids are only printed.
	 */
	private void initLevel(int level) {

		readRouters(level);
		readCreatureRouters(level);

		gemCount = 0;
		PlatformResource rStream = Platform.getResource("/level" + level);
		int gems = rStream.readInt();
		// Number of hidden bonus items added before the level's gems.
		int items = 3;
		// router speed carries over to following items until the level data sets it again
		byte routerSpeed = 4;
		
		int[] transformations = new int[80];
		int transIdx = 0;
		
		// These three items are the pool that bonus drops draw from, and gameItems[1] supplies the
		// gem collision box.
		for (int gemIdx = 0; gemIdx < items; gemIdx++) {
			gemCount++;
			GameItem.addItem(BreakConstants.GEM_TYPE_BONUS, 0, 0, BreakConstants.GEM_RADIUS, Main.gem_sprites[BreakConstants._GET_INDEX(BreakConstants.GEM_ID_BONBUS)], 0);
			GameItem.gameItems[GameItem.numItems - 1].setLives(8 * 100);
			GameItem.gameItems[GameItem.numItems - 1].active = false;
			}
		for (int gemIdx = 0; gemIdx < gems; gemIdx++) {
			byte type = 0;
			int x = 0;
			int y = 0;
			// Default lives factor 8 gives setLives(800).
			int constraint = 8;
			byte phase = -1;
			byte router = -1;
			byte ghost = -1;
			short normalDamage = 0;
			short mineDamage = 0;
			byte effRadius = 0;
			
			rStream.readByte();
			
			short params = rStream.readShort();

			for (int param = 0; param < params; param++) {
				byte argId = rStream.readByte();
				if (argId == 1) {
					normalDamage = rStream.readShort();
				} else if (argId == 2) {
					mineDamage = rStream.readShort();
				} else if (argId == 3) {
					ghost = rStream.readByte();
				} else if (argId == 5) {
					rStream.readBoolean();
				} else if (argId == 6) {
					x = rStream.readShort() + GEM_OFFSET_X;
				} else if (argId == 7) {
					y = rStream.readShort() + GEM_OFFSET_Y;
					
					// BREAKSPIN gem rows move down with the extra screen height.
					if (gameType == GAME_TYPE_BREAKSPIN) y += DELTA_H;
					
				} else if (argId == 8) {
					routerSpeed = rStream.readByte();
				} else if (argId == 9) {
					effRadius = rStream.readByte();
				} else if (argId == 11) {
					type = rStream.readByte();
				} else if (argId == 12) {
					constraint = rStream.readInt();
				} else if (argId == 13) {
					phase = rStream.readByte();
				} else if (argId == 14) {
					router = rStream.readByte();
				} else {
					System.out.println("Wrong parameter set for this item, parameter : " + argId);
					}
				
				}
			
			int spriteIdx;
			// Maps gem types to sprite table entries. Type 14 uses its own sprite but plays as
			// type 13, and unknown types get sprite 0.
			switch (type) {
				case 0 : spriteIdx = BreakConstants.SPRITE_INDEXES[0]; break;
				case 1 : spriteIdx = BreakConstants.SPRITE_INDEXES[1]; break;
				case 2 : spriteIdx = BreakConstants.SPRITE_INDEXES[2]; break;
				case 3 : spriteIdx = BreakConstants.SPRITE_INDEXES[3]; break;
				case 4 : spriteIdx = BreakConstants.SPRITE_INDEXES[4]; break;
				case 5 : spriteIdx = BreakConstants.SPRITE_INDEXES[5]; break;
				case 6 : spriteIdx = BreakConstants.SPRITE_INDEXES[6]; break;
				case 10 : spriteIdx = BreakConstants.SPRITE_INDEXES[7]; break;
				case 11 : spriteIdx = BreakConstants.SPRITE_INDEXES[8]; break;
				case 12 : spriteIdx = BreakConstants.SPRITE_INDEXES[9]; break;
				case 13 : spriteIdx = BreakConstants.SPRITE_INDEXES[10]; break;
				case 14 : spriteIdx = BreakConstants.SPRITE_INDEXES[11];
					type = 13;
					break;
				case 15 : spriteIdx = BreakConstants.SPRITE_INDEXES[12]; break;
				case 16 : spriteIdx = BreakConstants.SPRITE_INDEXES[13]; break;
				case 17 : spriteIdx = BreakConstants.SPRITE_INDEXES[14]; break;
				case 18 : spriteIdx = BreakConstants.SPRITE_INDEXES[15]; break;
				case 19 : spriteIdx = BreakConstants.SPRITE_INDEXES[16];
					break;
				case 20 : spriteIdx = BreakConstants.SPRITE_INDEXES[17];
					break;
				case 30 : spriteIdx = BreakConstants.SPRITE_INDEXES[18];
					break;
				case 31 : spriteIdx = BreakConstants.SPRITE_INDEXES[19];
					break;
				case 32 : spriteIdx = BreakConstants.SPRITE_INDEXES[20];
					break;
				case 33 : spriteIdx = BreakConstants.SPRITE_INDEXES[21];
					break;
				case 34 : spriteIdx = BreakConstants.SPRITE_INDEXES[22];
					break;
				case 35 : spriteIdx = BreakConstants.SPRITE_INDEXES[23];
					break;
				case 36 : spriteIdx = BreakConstants.SPRITE_INDEXES[24];
					break;
				default : spriteIdx = 0;
				}
			
			// Types below 30 with a negative sprite index become spriteless items. Types 30 and
			// above with a positive index are stored as creature records for later. Everything
			// else becomes a sprited gem.
			if (spriteIdx < 0 && type < 30) {
				gemCount++;
				GameItem.addItem(type, x, y, 10, -1, 0);
				GameItem.gameItems[GameItem.numItems - 1].setLives(constraint * 100);
			} else if (spriteIdx > 0 && type >= 30) {
				creatureData[creatureCount * 5 + 0] = x;
				creatureData[creatureCount * 5 + 1] = y;
				creatureData[creatureCount * 5 + 2] = type;
				creatureData[creatureCount * 5 + 3] = spriteIdx;
				creatureData[creatureCount * 5 + 4] = 0;
				creatureCount++;
			} else {
				gemCount++;
				GameItem.addItem(type, x, y, 10, Main.gem_sprites[spriteIdx], 0);
				GameItem.gameItems[GameItem.numItems - 1].setLives(constraint * 100);
			}

			
			
			if (phase != -1) GameItem.gameItems[GameItem.numItems - 1].setPhase(phase);
			if (router != -1) {
				GameItem.gameItems[GameItem.numItems - 1].router = router;
				GameItem.gameItems[GameItem.numItems - 1].routerSpeed = routerSpeed;
				}
			
			if (type == 19) {
				GameItem.gameItems[GameItem.numItems - 1].normalDamage = normalDamage;
				GameItem.gameItems[GameItem.numItems - 1].mineDamage = mineDamage;
				GameItem.gameItems[GameItem.numItems - 1].effRadius = effRadius;
			}
			
			// Gems of type below 10 or type 12 with normalDamage 30 or more transform into a
			// creature. The pair (creature type, item id) is stored until the creatures exist.
			if ((type < 10 || type == 12) && normalDamage  > 29) {
				GameItem.gameItems[GameItem.numItems - 1].transformation = normalDamage;
				transformations[transIdx * 2] = normalDamage;
				transformations[transIdx * 2 + 1] = GameItem.gameItems[GameItem.numItems - 1].myId;
				transIdx++;
				}

			if (type < 10 && mineDamage > 0) GameItem.gameItems[GameItem.numItems - 1].targetData = mineDamage;
	
			if (type < 10 && ghost > 0) GameItem.gameItems[GameItem.numItems - 1].ghost = ghost;
			if (type == 17) {
				GameItem.gameItems[GameItem.numItems - 1].radius += 3;
			}
			// Type 15 gets a projectile item right after it, also counted in gemCount.
			if (type == 15) {
				GameItem.gameItems[GameItem.numItems - 1].sprite.startPath(10);
				GameItem.gameItems[GameItem.numItems - 1].projectile = GameItem.numItems;
				GameItem.addItem(BreakConstants.ITEM_TYPE_PROJECTILE, x, y, BreakConstants.PROJECTILE_RADIUS, Main.gem_sprites[BreakConstants.PROJECTILE_SPRITE], 0);
				gemCount++;
			}
		}

		rStream.close();

		// Level creatures first, then one creature per transforming gem placed at (160,160) in
		// state 4. Each gem's transIndex points at its creature.
		for (int creatureIdx = 0; creatureIdx < creatureCount; creatureIdx++) {
			creatures[creatureIdx] = new Creature(creatureData[creatureIdx * 5 + 2],
			creatureData[creatureIdx * 5 + 0],
			creatureData[creatureIdx * 5 + 1],
			10, Main.gem_sprites[creatureData[creatureIdx * 5 + 3]]);
			}
		
		for (int creatureIdx = 0; creatureIdx < transIdx; creatureIdx++) {
			int tr;
			// Maps creature types 30..36 to gem_sprites indexes, and other values to 0.
			switch (transformations[creatureIdx * 2]) {
				case 30 : tr = 14; break;
				case 31 : tr = 16; break;
				case 32 : tr = 15; break;
				case 33 : tr = 18; break;
				case 34 : tr = 17; break;
				case 35 : tr = 19; break;
				case 36 : tr = 27; break;
				default : tr = 0;
				}
			
			creatures[creatureCount + creatureIdx] = new Creature(transformations[creatureIdx * 2], 160, 160, 10, Main.gem_sprites[tr]);
			GameItem.gameItems[transformations[creatureIdx * 2 + 1]].transIndex = creatureCount + creatureIdx;
			creatures[creatureCount + creatureIdx].state = 4;
			}

		creatureCount += transIdx;
		firstGem = 1;
		}

	/**
	 * Reads gem routers from "/r" + level: a short count, then per router an int position and a
	 * short target count with one byte per target. Position packs x in bits 12..23 and y in bits
	 * 0..11, for example 0x064078 gives x 100 and y 120. Routers with no targets keep a null
	 * target list.
	 */
	private void readRouters(int level) {
		PlatformResource rStream = Platform.getResource("/r" + level);
		int routers = rStream.readShort();
		routerData = new int[routers][];
		routerTargets = new int[routers][];
		for (int r = 0; r < routers; r++) {
			routerData[r] = new int[BreakConstants.DATA_PER_ROUTER];
			int position = rStream.readInt();
			routerData[r][BreakConstants.ROUTER_ID] = r;
			routerData[r][BreakConstants.ROUTER_POSX] = ((position >> 12) & 0xfff) + GEM_OFFSET_X;
			routerData[r][BreakConstants.ROUTER_POSY] = (position & 0xfff) + GEM_OFFSET_Y;
			
			int points = rStream.readShort();
			if (points > 0) {
				routerTargets[r] = new int[points];
				for (int p = 0; p < points; p++) {
					routerTargets[r][p] = rStream.readByte();
					}
				}
			}
		rStream.close();
		}

	/**
	 * Same format as readRouters, for the creature route file that creaturesTab selects for the
	 * level.
	 */
	private void readCreatureRouters(int level) {
		PlatformResource rStream = Platform.getResource("/r" + Main.creaturesTab[level]);
		int routers = rStream.readShort();
		cRouterData = new int[routers][];
		cRouterTargets = new int[routers][];
		for (int r = 0; r < routers; r++) {
			cRouterData[r] = new int[BreakConstants.DATA_PER_ROUTER];
			int position = rStream.readInt();
			cRouterData[r][BreakConstants.ROUTER_ID] = r;
			cRouterData[r][BreakConstants.ROUTER_POSX] = ((position >> 12) & 0xfff) + GEM_OFFSET_X;
			cRouterData[r][BreakConstants.ROUTER_POSY] = (position & 0xfff) + GEM_OFFSET_Y;
			
			int points = rStream.readShort();
			if (points > 0) {
				cRouterTargets[r] = new int[points];
				for (int p = 0; p < points; p++) {
					cRouterTargets[r][p] = rStream.readByte();
					}
				}
			}
		rStream.close();
		}

	/**
	 * Pad size is 1-based into PLATFORMS triples of end margin, collision distance and middle
	 * tolerance; size 2 uses entries 3..5. Only the base ends change, so a rotation must follow
	 * before use.
	 */
	private void setPlatform(int platform) {
		platform--;
		oTriangleX[0] = OpenMathFP.toFP(BreakConstants.PLATFORMS[(platform * 3) + 0]);
		oTriangleX[1] = OpenMathFP.toFP(GameCommon.deskW - BreakConstants.PLATFORMS[(platform * 3) + 0]);
		oTriangleX2[0] = OpenMathFP.toFP(BreakConstants.PLATFORMS[(platform * 3) + 0]);
		oTriangleX2[1] = OpenMathFP.toFP(GameCommon.deskW - BreakConstants.PLATFORMS[(platform * 3) + 0]);
		COLLISION_DISTANCE = BreakConstants.PLATFORMS[(platform * 3) + 1];
		MIDDLE_PLATFORM_TOLERANCE = BreakConstants.PLATFORMS[(platform * 3) + 2];
		}

	/**
	 * Pad 1's centre point sits circleRadius + 16 above the circle centre. Each point steps 10 px
	 * outward and drops 0, 2, 2, 4, 2, 5 px, so the tips lie 60 px out and 15 px lower. Pad 2
	 * mirrors this below the circle.
	 */
	private void setPadPoints() {
		oPadPointsX1[0] = padPointsX1[0] = OpenMathFP.toFP(circleX);
		oPadPointsY1[0] = padPointsY1[0] = OpenMathFP.toFP(circleY - circleRadius - 16);
		oPadPointsX1[1] = padPointsX1[1] = oPadPointsX1[0] + OpenMathFP.toFP(10);
		oPadPointsY1[1] = padPointsY1[1] = oPadPointsY1[0] + OpenMathFP.toFP(0);
		oPadPointsX1[2] = padPointsX1[2] = oPadPointsX1[1] + OpenMathFP.toFP(10);
		oPadPointsY1[2] = padPointsY1[2] = oPadPointsY1[1] + OpenMathFP.toFP(2);
		oPadPointsX1[3] = padPointsX1[3] = oPadPointsX1[2] + OpenMathFP.toFP(10);
		oPadPointsY1[3] = padPointsY1[3] = oPadPointsY1[2] + OpenMathFP.toFP(2);
		oPadPointsX1[4] = padPointsX1[4] = oPadPointsX1[3] + OpenMathFP.toFP(10);
		oPadPointsY1[4] = padPointsY1[4] = oPadPointsY1[3] + OpenMathFP.toFP(4);
		oPadPointsX1[5] = padPointsX1[5] = oPadPointsX1[4] + OpenMathFP.toFP(10);
		oPadPointsY1[5] = padPointsY1[5] = oPadPointsY1[4] + OpenMathFP.toFP(2);
		oPadPointsX1[6] = padPointsX1[6] = oPadPointsX1[5] + OpenMathFP.toFP(10);
		oPadPointsY1[6] = padPointsY1[6] = oPadPointsY1[5] + OpenMathFP.toFP(5);
		
		oPadPointsX1[7] = padPointsX1[7] = oPadPointsX1[0] - OpenMathFP.toFP(10);
		oPadPointsY1[7] = padPointsY1[7] = oPadPointsY1[0] + OpenMathFP.toFP(0);
		oPadPointsX1[8] = padPointsX1[8] = oPadPointsX1[7] - OpenMathFP.toFP(10);
		oPadPointsY1[8] = padPointsY1[8] = oPadPointsY1[7] + OpenMathFP.toFP(2);
		oPadPointsX1[9] = padPointsX1[9] = oPadPointsX1[8] - OpenMathFP.toFP(10);
		oPadPointsY1[9] = padPointsY1[9] = oPadPointsY1[8] + OpenMathFP.toFP(2);
		oPadPointsX1[10] = padPointsX1[10] = oPadPointsX1[9] - OpenMathFP.toFP(10);
		oPadPointsY1[10] = padPointsY1[10] = oPadPointsY1[9] + OpenMathFP.toFP(4);
		oPadPointsX1[11] = padPointsX1[11] = oPadPointsX1[10] - OpenMathFP.toFP(10);
		oPadPointsY1[11] = padPointsY1[11] = oPadPointsY1[10] + OpenMathFP.toFP(2);
		oPadPointsX1[12] = padPointsX1[12] = oPadPointsX1[11] - OpenMathFP.toFP(10);
		oPadPointsY1[12] = padPointsY1[12] = oPadPointsY1[11] + OpenMathFP.toFP(5);
		padEmitters = new ParticleEmitter[13];
		
		
		for (int k = 0; k < 13; k++) {
			padEmitters[k] = new ParticleEmitter(0, circleX, circleY, 0, -1);
			padEmitters[k].initEmitter(0, Main.EmittersAtr[5], Main.EmitterColors[5], 3);
			padEmitters[k].setActive(true);
			}
		
		if (doublePad) {
			oPadPointsX2[0] = padPointsX2[0] = OpenMathFP.toFP(circleX);
			oPadPointsY2[0] = padPointsY2[0] = OpenMathFP.toFP(circleY + (circleRadius + 16));
			oPadPointsX2[1] = padPointsX2[1] = oPadPointsX2[0] + OpenMathFP.toFP(10);
			oPadPointsY2[1] = padPointsY2[1] = oPadPointsY2[0] + OpenMathFP.toFP(0);
			oPadPointsX2[2] = padPointsX2[2] = oPadPointsX2[1] + OpenMathFP.toFP(10);
			oPadPointsY2[2] = padPointsY2[2] = oPadPointsY2[1] - OpenMathFP.toFP(2);
			oPadPointsX2[3] = padPointsX2[3] = oPadPointsX2[2] + OpenMathFP.toFP(10);
			oPadPointsY2[3] = padPointsY2[3] = oPadPointsY2[2] - OpenMathFP.toFP(2);
			oPadPointsX2[4] = padPointsX2[4] = oPadPointsX2[3] + OpenMathFP.toFP(10);
			oPadPointsY2[4] = padPointsY2[4] = oPadPointsY2[3] - OpenMathFP.toFP(4);
			oPadPointsX2[5] = padPointsX2[5] = oPadPointsX2[4] + OpenMathFP.toFP(10);
			oPadPointsY2[5] = padPointsY2[5] = oPadPointsY2[4] - OpenMathFP.toFP(2);
			oPadPointsX2[6] = padPointsX2[6] = oPadPointsX2[5] + OpenMathFP.toFP(10);
			oPadPointsY2[6] = padPointsY2[6] = oPadPointsY2[5] - OpenMathFP.toFP(5);
			
			oPadPointsX2[7] = padPointsX2[7] = oPadPointsX2[0] - OpenMathFP.toFP(10);
			oPadPointsY2[7] = padPointsY2[7] = oPadPointsY2[0] - OpenMathFP.toFP(0);
			oPadPointsX2[8] = padPointsX2[8] = oPadPointsX2[7] - OpenMathFP.toFP(10);
			oPadPointsY2[8] = padPointsY2[8] = oPadPointsY2[7] - OpenMathFP.toFP(2);
			oPadPointsX2[9] = padPointsX2[9] = oPadPointsX2[8] - OpenMathFP.toFP(10);
			oPadPointsY2[9] = padPointsY2[9] = oPadPointsY2[8] - OpenMathFP.toFP(2);
			oPadPointsX2[10] = padPointsX2[10] = oPadPointsX2[9] - OpenMathFP.toFP(10);
			oPadPointsY2[10] = padPointsY2[10] = oPadPointsY2[9] - OpenMathFP.toFP(4);
			oPadPointsX2[11] = padPointsX2[11] = oPadPointsX2[10] - OpenMathFP.toFP(10);
			oPadPointsY2[11] = padPointsY2[11] = oPadPointsY2[10] - OpenMathFP.toFP(2);
			oPadPointsX2[12] = padPointsX2[12] = oPadPointsX2[11] - OpenMathFP.toFP(10);
			oPadPointsY2[12] = padPointsY2[12] = oPadPointsY2[11] - OpenMathFP.toFP(5);
			padEmitters2 = new ParticleEmitter[13];
			
			
			for (int k = 0; k < 13; k++) {
				padEmitters2[k] = new ParticleEmitter(0, circleX, circleY, 0, -1);
				padEmitters2[k].initEmitter(0, Main.EmittersAtr[5], Main.EmitterColors[5], 3);
				padEmitters2[k].setActive(true);
				}
			}
		}

	/**
	 * Draws the centre point and 4 points on each side, or 6 under BIGPAD, so points 5, 6, 11 and
	 * 12 appear only with that bonus.
	 */
	private void drawPadGraphics(boolean emitter, boolean glow) {
		
		int loopMax = 4;
		if (isBonusActive(BreakConstants._BONUS_BIGPAD)) loopMax = 6;
		
		drawPadPoint(0, 0, emitter, glow);
		for (int k = 0; k < loopMax; k++) 
			drawPadPoint(1 + k, 0, emitter, glow);
		
		for (int k = 0; k < loopMax; k++) 
			drawPadPoint(7 + k, 0, emitter, glow);
		
		if (doublePad) {
			drawPadPoint(0, 1, emitter, glow);
			for (int k = 0; k < loopMax; k++) 
				drawPadPoint(1 + k, 1, emitter, glow);
			
			for (int k = 0; k < loopMax; k++) 
				drawPadPoint(7 + k, 1, emitter, glow);
			}
		}

	/**
	 * Row 0 is the first pad and row 1 the second, the reverse of padCollision_BS. Emitters take
	 * the point's integer position before drawing.
	 */
	private void drawPadPoint(int ind, int row, boolean emitter, boolean glow) {
		int pX;
		int pY;
		
		if (row == 0) {
			pX = OpenMathFP.toInt(padPointsX1[ind]);
			pY = OpenMathFP.toInt(padPointsY1[ind]);
			} else {
			pX = OpenMathFP.toInt(padPointsX2[ind]);
			pY = OpenMathFP.toInt(padPointsY2[ind]);
			}
		
		if (emitter) {
			if (row == 0) {
				padEmitters[ind].posX = pX;
				padEmitters[ind].posY = pY;
				padEmitters[ind].draw();
				} else {
				padEmitters2[ind].posX = pX;
				padEmitters2[ind].posY = pY;
				padEmitters2[ind].draw();
				}
			}
		if (glow) padGlow.paint(pX, pY);
		}

	/**
	 * Same positions that resetBall and update() use for the docked ball.
	 */
	public int getPadMiddleX() {
		if (gameType == GAME_TYPE_BREAKSPIN) return OpenMathFP.toInt(triangleX[3]);
		else return padX + (PAD_WIDTH >> 1);
		}

	public int getPadMiddleY() {
		if (gameType == GAME_TYPE_BREAKSPIN) return OpenMathFP.toInt(triangleY[3]);
		else return 230 - BALL_RADIUS - 2;
		}

	/**
	 * Drops the static game reference and gem routers and clears all items.
	 */
	public void clean() {
		if (game != null) game = null;
		if (routerData != null) routerData = null;
		GameItem.clean();
		}
	
	private void showMsg(String msg) {
		
		msgLine = 0;
		bonus = "";
		
		leaveTextBg = -1;
		msg_box_leave_x = 0;
		msg_up_border_y = MSGBOX_UP_BORDER;
		
		// Wraps the text to deskW - 44 px, for example 196 on a 240 px screen. Scrolling starts at
		// the top with the box fully in.
		this.msg = GForm.processText(msg, GameCommon.deskW - MSGBOX_XOFFSET - MSGBOX_EXTRAH - MSGBOX_ROW_HW,
									 4);
		
		
		}
	
	/**
	 * While leaveTextBg > 0 the box slides out in 8 steps, each deskW/8 left, with the top band
	 * moving up 7 px (60 down to 4). Then the message is dropped and the action applied. Otherwise
	 * key 0 does nothing. KEY_DOWN scrolls down, clamped so the last page stays full, and a
	 * trailing null entry is not a line. KEY_UP scrolls up. KEY_FIRE or KEY_LSK pages on, or
	 * starts the exit on the last page.
	 */
	private void updateMsg(int key, int action) {
		if (leaveTextBg > 0) {
			if (--leaveTextBg <= 0) {
				msg = null;
				GameCommon.keyLast = 0;
				leaveTextBg = -1;
				
				switch (action) {
					case LEVEL_INTRO :
						levelIntro = false;
						showIcoImg = false;
						break;
					case LEVEL_END :
						break;
						}
				} else {
				
				msg_box_leave_x -= GameCommon.deskW / 8;
				msg_up_border_y -= 7;
				
				}
			} else {
			if (key == 0) return;
			else if (GameCommon.keyLast == GameCommon.KEY_DOWN) {
				// Example with 10 lines: the last start line is 4, or 3 when the last entry is
				// null.
				if (++msgLine >= (msg.length - MSG_LINES)) {
					msgLine = msg.length - MSG_LINES;
					if (msg[msg.length - 1] == null) msgLine = msg.length - MSG_LINES - 1;
					}
				if (msgLine < 0) msgLine = 0;
				} else if (GameCommon.keyLast == GameCommon.KEY_UP) {
				if (--msgLine < 0) msgLine = 0;
				} else if (GameCommon.keyLast == GameCommon.KEY_FIRE || GameCommon.keyLast == GameCommon.KEY_LSK) {
				if ((msgLine + MSG_LINES >= (msg.length - 1))) {
					leaveTextBg = LEAVE_ANIM_STEPS;
					} else msgLine += MSG_LINES;
				}
			}
		}

	/**
	 * Nothing is drawn while the game is paused. Otherwise it draws the top band, the box with a
	 * slanted lower band, the optional icon tab, six text lines from msgLine and the scroll
	 * arrows.
	 */
	private void drawMsgBox() {
		
		if (GameCommon.paused) return;
		
		int lineH = Fonts.getFontHeight(Constants.FONT_TEXT);
		lineH += MSG_LINDES_GAP;
		
		int boxX = msg_box_leave_x;
		int boxW = GameCommon.deskW - MSGBOX_XOFFSET;
		// Six lines plus 12 px padding top and bottom. For example, a 12 px font gives lineH 20
		// and boxH 144.
		int boxH = (lineH * MSG_LINES) + MSGBOX_TEXT_YOFFSET + MSGBOX_TEXT_YOFFSET;
		int boxY = GameCommon.deskH - boxH - Main.SOFT_LIST_H + MSGBOX_YOFFSET;
		
		int endLine;
		endLine = msgLine + MSG_LINES;
		
		
		boxY -= 5;
		
		g.setColor(0x00010101);
		g.fillRect(0, 0, GameCommon.deskW, msg_up_border_y);
		g.fillRect(boxX, boxY, boxW , boxH - 20);
		int lineW =  boxW - 0;
		// The last 20 rows shrink by 1 px each, which slants the box's lower corner.
		for (int y = boxY + boxH - MSGBOX_ROW_HW; y < boxY + boxH; y++) g.drawLine(boxX, y, boxX + (--lineW), y);
		
		
			if (showIcoImg) {
				// The icon tab is 1.5 times the icon height tall and twice that wide, and it also
				// slopes by growing one pixel per row.
				int h = (GMain.getImageHeight(Constants.IMG_TMPIMG1_RESERVED) * 3) / 2;
				int w = h + h;
				
				g.setColor(0x00010101);
				for (int i = boxY - h; i < boxY; i++) g.drawLine(boxX, i, boxX + (w++), i);
				g.drawImage(GMain.getImage(Constants.IMG_TMPIMG1_RESERVED), boxX + (h >> 1), boxY - (h >> 1), Graphics.HCENTER | Graphics.VCENTER);
						
				if (GMain.getImage(Constants.IMG_TMPIMG2_RESERVED) != null)
				g.drawImage(GMain.getImage(Constants.IMG_TMPIMG2_RESERVED), boxX + (h >> 1) + h, boxY - (h >> 1), Graphics.HCENTER | Graphics.VCENTER);
				}
		
		
		int textX = boxX + MSGBOX_TEXT_XOFFSET;
		int textY = boxY + MSGBOX_TEXT_YOFFSET;
		int drawMore = 1;
		
		// A trailing null entry is not drawn. Hitting the end also hides the "more" arrow.
		if (endLine >= (msg.length - 1)) {
			if (msg[msg.length - 1] == null) {
				endLine = msg.length - 1;
				drawMore = 0;
				} else if (endLine >= msg.length) {
				endLine = msg.length;
				drawMore = 0;
				}
			}
		
		for (int l = msgLine; l < endLine; l++) {
				Fonts.drawGraphicString(Constants.FONT_TEXT, msg[l], textX, textY, Graphics.LEFT | Graphics.TOP);
			textY += lineH;
			}
		
		int arrowOffsetX = (MSGBOX_ROW_HW - GMain.getImageWidth(Constants.IMG_ARROWS_RESERVED)) / 2 - 1;
		int arrowHalfH = (GMain.getImageHeight(Constants.IMG_ARROWS_RESERVED) >> 1);
		
		if (msgLine > 0) Utils.drawTileImage(GMain.getImage(Constants.IMG_ARROWS_RESERVED), boxX + boxW - (MSGBOX_ROW_HW) + arrowOffsetX, boxY + 6, 1, 2, 0, 0);
		
		if (drawMore != 0) Utils.drawTileImage(GMain.getImage(Constants.IMG_ARROWS_RESERVED), boxX + boxW - (MSGBOX_ROW_HW) + arrowOffsetX, boxY + boxH - MSGBOX_ROW_HW - arrowHalfH, 1, 2, 0, 1);
		
		
					
		// The OK icon shows only until the box starts sliding left.
		if (msg_box_leave_x >= 0) g.drawImage(GMain.getImage(Constants.IMG_IOK_RESERVED), 1, GameCommon.deskH - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
	
	/**
	 * Draws a flickering lightning line from (x1,y1) to (x2,y2). A cyan zigzag passes through the
	 * quarter points, each moved by the vector OpenMathFP.setVect builds from a random value
	 * 0..360 and hypot. Then a white zigzag uses half that length, offset from the two ends.
	 */
	public void gofer(int x1, int y1, int x2, int y2, int wFactor ) {
		
		g.setColor(0x0015e9f6);
		
		
		
		int halfL = Utils.randomInterval(0, 360);
		int halfL_2 = Utils.randomInterval(0, 360);
		
		int x1a = (3 * x1 + x2) >> 2;
		int y1a = (3 * y1 + y2) >> 2;
		int x1b = (x1 + 3 * x2) >> 2;
		int y1b = (y1 + 3 * y2) >> 2;
		
		int mixL = Math.abs(x1a - x1);
		int mixL_2 = Math.abs(y1a - y1);
		// A wFactor of 0 or less derives the offset from the quarter span. Example: x1 0 and x2
		// 240 give quarter points 60 and 180, and hypot (60 << 1) / 3 = 40.
		int hypot = wFactor > 0 ? wFactor : mixL < mixL_2 ? (mixL_2 << 1) / 3 : (mixL << 1) / 3;
		
		OpenMathFP.setVect(halfL, hypot);
		
		x1a += OpenMathFP.iX_vect;
		y1a += OpenMathFP.iY_vect;
		
		g.drawLine(x1, y1, x1a, y1a);
		
		OpenMathFP.setVect(halfL_2, hypot);
		
		x1b += OpenMathFP.iX_vect;
		y1b += OpenMathFP.iY_vect;
		
		g.drawLine(x1a, y1a, x1b, y1b);
		
		g.drawLine(x1b, y1b, x2, y2);
		
		
		g.setColor(0x00ffffff);
		
		halfL = Utils.randomInterval(0, 360);
		halfL_2 = Utils.randomInterval(0, 360);

		OpenMathFP.setVect(halfL, hypot >> 1);
		
		x1a = x1 + OpenMathFP.iX_vect;
		y1a = y1 + OpenMathFP.iY_vect;
		
		g.drawLine(x1, y1, x1a, y1a);
		
		OpenMathFP.setVect(halfL_2, hypot >> 1);
		
		x1b = x2 + OpenMathFP.iX_vect;
		y1b = y2 + OpenMathFP.iY_vect;
	
		g.drawLine(x1a, y1a, x1b, y1b);
		
		g.drawLine(x1b, y1b, x2, y2);
		
		}
	}
