/**
 * Provides the shared frame loop, input handling, loading screen, sound queue and frame drawing
 * that a concrete game extends by implementing update and overriding the empty hooks. Key presses
 * and releases become bit flags in the static keyStates mask and in keyLast, which update can read
 * on the next evolve call. Each evolve runs update and then, unless paused, plays any queued
 * sound, redraws and sleeps to pace frames at about MIN_ELAPSED_TIME clock units. hideNotify,
 * showNotify, quit and enterNotify set the paused and quitStatus fields that evolve reads.
 * showNotify also resets the sound queue from the sound option.
 */
public abstract class GameCommon {

    /**
     * Frame pacing: evolve sleeps so each unpaused frame takes at least MIN_ELAPSED_TIME, and
     * never sleeps less than MIN_SLEEP.
     */
    private static final int MIN_SLEEP = 0;
    private static final int MIN_ELAPSED_TIME = 50;
    private static final int MAX_ELAPSED_TIME = 125;

    //////////////////////////////////////////////////////////////////////
    /////////////////////// Input methods        /////////////////////////

    private static final int MASK_UNDEF = 0;
    /**
     * Bit positions for the KEY_ flags below. Each KEY_ value is 1 shifted by its MASK_, e.g.
     * KEY_FIRE = 1 << 1 = 2, KEY_LEFT = 8 and KEY_NULL = 512, so several held keys fit in one int.
     */
    private static final int MASK_FIRE = 1;

    private static final int MASK_LEFT = 3;
    private static final int MASK_RIGHT = 4;
    private static final int MASK_UP = 5;
    private static final int MASK_DOWN = 6;
    private static final int MASK_RSK = 7;
    private static final int MASK_LSK = 8;
    private static final int MASK_NULL = 9;
    public static final int KEY_NONE = 0;
    public static final int KEY_FIRE = (1 << MASK_FIRE);
    public static final int KEY_LEFT = (1 << MASK_LEFT);
    public static final int KEY_RIGHT = (1 << MASK_RIGHT);
    public static final int KEY_UP = (1 << MASK_UP);
    public static final int KEY_DOWN = (1 << MASK_DOWN);
    public static final int KEY_RSK = (1 << MASK_RSK);
    public static final int KEY_LSK = (1 << MASK_LSK);
    public static final int KEY_NULL = (1 << MASK_NULL);
    static int level;
    static int levelCount;
    static boolean keyBlock = false;          // this should be set to TRUE if we don't need keys
    // currently active key 
    static int keyCode;
    // active key which triggered some action
    static int keyLast;
    /**
     * Bit set of keys currently held: keyPressed ORs a key's flag in and keyReleased clears it.
     * Diagonal keypad keys add nothing here because mapKeyMask has no case for them.
     */
    static int keyStates;

    /**
     * Compared with Constants.QUIT_NONE at the end of every evolve; any other value makes evolve
     * return true.
     */
    static int quitStatus;
    /**
     * When true, evolve still calls update but skips sound, redraw and the pacing sleep.
     */
    static boolean paused;

    static int gameState;

    public static final int G_STATE_NULL = 0;
    public static final int G_STATE_LOAD = 1;
    public static final int G_STATE_PLAY = 10;
    public static final int G_STATE_ENDSCREEN = 90;
    public static final int G_STATE_END = 99;

    public static final int PRECISION = 16;

    //////////////////////////////////////////////////////////////////////
    ///////////                         LOADING                    ///////////////
    /////////////////////////////////////////////////////////////////////
    public static boolean bGameInLoading = false;

    public static long loadingEndTime = 0;
    public static long loadingUpdateLastTime;
    public static final int GLOADING_TIME = 3000;
    public static final int GLOADING_MAXDELAY = 100;
    public static final int GLOADING_MINDELAY = 50;

    /**
     * Starts a loading phase that endGameLoading keeps on screen until at least GLOADING_TIME
     * after this call, e.g. begun at clock 1000 it lasts until 4000.
     */
    public static void beginGameLoading() {
        bGameInLoading = true;
        loadingUpdateLastTime = Platform.clock();
        loadingEndTime = loadingUpdateLastTime + GLOADING_TIME;
    }

    public static void updateGameLoading() {
        if (!bGameInLoading) {
            return;
        }

        // Throttles redraws to about one per GLOADING_MAXDELAY. With the last update at 1000 and
        // the clock at 1030 the gap is 70, above GLOADING_MINDELAY, so it sleeps 70; at 1060 the
        // gap is 40, so it redraws at once.
        int sleepTime = (int) (loadingUpdateLastTime + GLOADING_MAXDELAY - Platform.clock());
        if (sleepTime > GLOADING_MINDELAY) {
            Platform.sleep(sleepTime);
        }

        Platform.redraw();

        // Read after the redraw so the next throttle window starts from when this frame was shown.
        loadingUpdateLastTime = Platform.clock();
    }

    public static void endGameLoading() {
        // Clearing the flag first makes later updateGameLoading calls return at once. The loop
        // then redraws every GLOADING_MAXDELAY until loadingEndTime, so ending 1000 after begin
        // runs about 20 passes of 100.
        bGameInLoading = false;
        long clock = Platform.clock();
        while (clock < loadingEndTime) {
            Platform.sleep(GLOADING_MAXDELAY);
            clock = Platform.clock();
            Platform.redraw();
        }
    }

    public void keyPressed(int keyCode) {
        if (keyBlock) {
            return;
        } else {
            // keyCode is static, so the raw code written here is shared by every instance.
            this.keyCode = keyCode;

        }
        // key 15 pauses the game, key 14 acts as the left soft key
        if (keyCode == Platform.KEY_RIGHT_SOFT) {
            // Pausing clears keyLast and keyStates and returns before any mapping; if canPause
            // refuses, the key falls through to the normal mapping below.
            if (canPause()) {
                paused = true;

                keyLast = keyStates = 0;
                int keyAction = KEY_NONE;
                return;
            }
        } else if (keyCode == Platform.KEY_LEFT_SOFT) {
            // The left soft key bypasses both mapping tables; keyReleased special-cases it the
            // same way so its flag is cleared again.
            keyLast = KEY_LSK;
            keyStates |= KEY_LSK;
            return;

        }
        // keyLast gets the action, which for diagonal keypad keys joins two flags (NUM9 gives
        // KEY_DOWN | KEY_RIGHT = 64 + 16 = 80). keyStates only gets the single-direction mask, so
        // a held diagonal leaves it unchanged.
        keyLast = mapKeyAction(keyCode);
        int mapKeyMask = mapKeyMask(keyCode);
        keyStates |= mapKeyMask;
    }

    /**
     * Override to return false where pausing is not allowed; the right soft key is then handled
     * like any other key.
     */
    protected boolean canPause() {
        return true;
    }

    public void restartThis() {
    }

    public void keyReleased(int key) {
        if (keyBlock) {
            return;
        }
        // An unmapped key yields KEY_NONE, and ~0 clears nothing, so releasing a diagonal key
        // leaves keyStates as it was.
        int mapKeyMask = key == Platform.KEY_LEFT_SOFT ? KEY_LSK : mapKeyMask(key);
        keyStates &= ~mapKeyMask;
    }

    /**
     * Maps a raw key to the action stored in keyLast: keypad and arrow keys give direction flags,
     * corner keypad keys give two directions, 5 and the center soft key give fire, 0 gives
     * KEY_NULL, and anything else gives KEY_NONE.
     */
    private int mapKeyAction(int key) {
        switch (key) {
            case Platform.KEY_NUM0:
                return KEY_NULL;
            case Platform.KEY_NUM1:
                return KEY_LEFT | KEY_UP;
            case Platform.KEY_NUM2:
            case Platform.KEY_UP_ARROW:
                return KEY_UP;
            case Platform.KEY_NUM3:
                return KEY_UP | KEY_RIGHT;
            case Platform.KEY_NUM4:
            case Platform.KEY_LEFT_ARROW:
                return KEY_LEFT;
            case Platform.KEY_NUM5:
            case Platform.KEY_CENTER_SOFT:
                return KEY_FIRE;
            case Platform.KEY_NUM6:
            case Platform.KEY_RIGHT_ARROW:
                return KEY_RIGHT;
            case Platform.KEY_NUM7:
                return KEY_LEFT | KEY_DOWN;
            case Platform.KEY_NUM8:
            case Platform.KEY_DOWN_ARROW:
                return KEY_DOWN;
            case Platform.KEY_NUM9:
                return KEY_DOWN | KEY_RIGHT;
            default:
                return KEY_NONE;
        }
    }

    /**
     * Same table as mapKeyAction minus the four diagonals, so each key maps to one bit that press
     * and release can set and clear independently.
     */
    private int mapKeyMask(int key) {
        switch (key) {
            case Platform.KEY_NUM0:
                return KEY_NULL;
            case Platform.KEY_NUM2:
            case Platform.KEY_UP_ARROW:
                return KEY_UP;
            case Platform.KEY_NUM4:
            case Platform.KEY_LEFT_ARROW:
                return KEY_LEFT;
            case Platform.KEY_NUM5:
            case Platform.KEY_CENTER_SOFT:
                return KEY_FIRE;
            case Platform.KEY_NUM6:
            case Platform.KEY_RIGHT_ARROW:
                return KEY_RIGHT;
            case Platform.KEY_NUM8:
            case Platform.KEY_DOWN_ARROW:
                return KEY_DOWN;
            default:
                return KEY_NONE;
        }
    }

    /**
     * Truncates the platform's long clock to int; evolve only uses the difference of two readings
     * taken within one frame.
     */
    private static int clock() {
        return (int) Platform.clock();
    }

    /**
     * Clears all key state on hide so a key held when the app was hidden does not stay set in
     * keyStates.
     */
    protected void hideNotify() {
        paused = true;
        keyLast = keyCode = keyStates = 0;
    }

    /**
     * Resets keys and unpauses, then calls initSound, which replaces any queued sound according to
     * the current option.
     */
    protected void showNotify() {
        keyLast = keyCode = keyStates = 0;
        paused = false;
        initSound();
    }

    public void processCheat(int cheatCode) {
        // there is no default cheat
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////////    SHARED METHODS           //////////////////
    //////////////////////////////////////////////////////////////////////
    // Application loop - Evolve

    public boolean evolve() {
        // Read before update so the pacing sleep counts the time spent in update, sound and
        // redraw.
        int clock = clock();

        update();

        if (!paused) {
            updateSound();

            Platform.redraw();
            // If the frame took 20, sleepTime is 30 and it sleeps 30. If it took 60, sleepTime is
            // -10 and it sleeps MIN_SLEEP. The min only caps the sleep when the measured time runs
            // backwards.
            int sleepTime = MIN_ELAPSED_TIME - (clock() - clock);
            if (sleepTime > MIN_SLEEP) {
                Platform.sleep(Math.min(MIN_ELAPSED_TIME, sleepTime));
            } else {
                Platform.sleep(MIN_SLEEP);
            }
        }

        return (quitStatus != Constants.QUIT_NONE);
    }

    // Paint

    public void paint() {
        draw();
    }

    /**
     * Empty hook that paint forwards to; subclasses draw the frame here.
     */
    protected void draw() {
    }

    // Quit

    public void quit(int status) {
        quitStatus = status;
    }

    public void enterNotify() {
        // Resets quitStatus so evolve stops returning true after an earlier quit.
        quitStatus = Constants.QUIT_NONE;
    }

    public void leaveNotify() {
    }

    public abstract void update();

    //******************************************************************************************
    //**	SOUND Events
    //******************************************************************************************
    public static final int SOUND_EVENT_DEAFULT = -1;
    /**
     * Window in which updateSoundEvnet refuses an event whose index is not below the last one
     * played.
     */
    public static final int SOUND_EVENT_DELAY = 499;
    private static int soundEvent;
    private static boolean sfxEnabled;
    private static int soundEvent_last;
    private static long soundEvnet_lT;
    static int deskX;
    static int deskY;
    static int deskW;
    static int deskW_2;
    static int deskH;
    static int deskH_2;

    protected void initSound() {
        soundEvent_last = -1;
        soundEvnet_lT = Platform.clock();
        soundEvent = SOUND_EVENT_DEAFULT;
        // Option 0 queues the value Utils.randomInterval gives for SND_GAME_LOOP1 and
        // SND_GAME_LOOP3 and disables effect requests. Option 1 queues nothing and enables them.
        // Any other value leaves sfxEnabled as it was.
        switch (GMain.getOption(GMain.OPT_SOUND)) {
            case 0:
                soundEvent = Utils.randomInterval(Constants.SND_GAME_LOOP1, Constants.SND_GAME_LOOP3);
                sfxEnabled = false;
                break;
            case 1:
                soundEvent = SOUND_EVENT_DEAFULT;
                sfxEnabled = true;
                break;
        }
    }

    public static void updateSoundEvnet(int soundEvent) {
        if (!sfxEnabled) {
            return;
        }
        // Lower index wins: with event 4 already queued, a request for 6 is dropped and a request
        // for 2 replaces it.
        if (GameCommon.soundEvent != SOUND_EVENT_DEAFULT && soundEvent >= GameCommon.soundEvent) {
            return;
        }
        // For SOUND_EVENT_DELAY after a sound plays, only lower indices get through: if 5 was last
        // played, a request for 7 inside the window is dropped while 3 is accepted.
        if (soundEvnet_lT + SOUND_EVENT_DELAY > Platform.clock() && soundEvent >= soundEvent_last) {
            return;
        }

        GameCommon.soundEvent = soundEvent;
    }

    private void updateSound() {
        // Runs only from evolve when not paused, so a queued event waits out a pause. The index
        // and time recorded here feed the throttle in updateSoundEvnet, and the queue is emptied
        // afterwards.
        if (soundEvent > SOUND_EVENT_DEAFULT) {
            soundEvent_last = soundEvent;
            soundEvnet_lT = Platform.clock();

            // Theme indices are bracketed by two sleeps of 100, adding 200 to that frame.
            if (soundEvent <= Constants._LAST_THEME_IDX) {
                Platform.sleep(100);
            }
            Sound.playSound(soundEvent);
            if (soundEvent <= Constants._LAST_THEME_IDX) {
                Platform.sleep(100);
            }
            soundEvent = SOUND_EVENT_DEAFULT;
        }
    }

    public void loadLevel(final int level) {
        // The resource name is a slash, "l" and the number, so level 3 reads /l3. The subclass
        // parses it in loadLevel(PlatformResource), and it is closed here afterwards.
        final PlatformResource in = Platform.getResource("/l" + level);
        loadLevel(in);
        in.close();
    }

    /**
     * Empty hook; the caller closes the stream after this returns, so it must not be kept.
     */
    protected void loadLevel(final PlatformResource in) {
    }

    //******************************************************************************************
    //**  MARKED RESOURCES
    //******************************************************************************************
    public static void markResource(int resourceID, boolean flag) {
        // true acquires the sprite resource and false releases it; markResources does the same for
        // each id in array order.
        if (flag) {
            Sprite.acquire(resourceID);
        } else {
            Sprite.release(resourceID);
        }
    }

    public static void markResources(int[] resourceIDs, boolean flag) {
        if (flag) {
            for (int i = 0; i < resourceIDs.length; i++) {
                Sprite.acquire(resourceIDs[i]);
            }
        } else {
            for (int i = 0; i < resourceIDs.length; i++) {
                Sprite.release(resourceIDs[i]);
            }
        }
    }

    //******************************************************************************************
    //**  DRAW DIALOG
    //******************************************************************************************
    private static void drawDialogBackgroud(int x, int y, int w, int h, int imgId) {
        // Resets the clip to the full canvas, then draws the frame for the image with this id,
        // center fill included.
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, GMain.canvasWidth, GMain.canvasHeight);

        PlatformImage imgDialog = GMain.getImage(imgId);
        drawMenuFrameImage(imgDialog, x, y, w, h, true);
    }

    private static final int MENU_FRAME_LEFT_TOP = 0;
    private static final int MENU_FRAME_TOP = 1;
    private static final int MENU_FRAME_RIGHT_TOP = 2;
    private static final int MENU_FRAME_LEFT = 3;
    private static final int MENU_FRAME_FILL = 4;
    private static final int MENU_FRAME_RIGHT = 5;
    private static final int MENU_FRAME_LEFT_BOTTOM = 6;
    private static final int MENU_FRAME_BOTTOM = 7;
    private static final int MENU_FRAME_RIGHT_BOTTOM = 8;	
    private static final int MENU_FRAME_X_COUNT = 3;
	private static final int MENU_FRAME_Y_COUNT = 3;    

    // the frame image is a 3x3 grid of tiles: corners, edges and the center fill
    public static void drawMenuFrameImage(PlatformImage imgMenuFrame, int x, int y, int w, int h, boolean drawBackground) {
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, GMain.canvasWidth, GMain.canvasHeight);
        // Tiles are a third of the image on each axis, so a 48×48 image gives 16×16 tiles. Tile
        // (1,1) is the fill, row 0 holds the top edge and corners, and row 2 the bottom.
        int bWidth = imgMenuFrame.getWidth() / MENU_FRAME_X_COUNT;
        int bHeight = imgMenuFrame.getHeight() / MENU_FRAME_Y_COUNT;
        int lWidth = bWidth;
        int lHeight = bHeight;
        int rWidth = bWidth;
        int rHeight = bHeight;

        // The fill covers exactly x, y, w, h. Edges and corners go outside it, so the whole frame
        // spans x - bWidth to x + w + bWidth and y - bHeight to y + h + bHeight.
        if (drawBackground) {
            Utils.drawPattern(x, y, w, h, imgMenuFrame, 1 * bWidth, 1 * bHeight, bWidth, bHeight);
        }
        //top
        Utils.drawPattern(x, y - lHeight, w, lHeight, imgMenuFrame, 1 * bWidth, 0 * bHeight, bWidth, bHeight);
        //bottom
        Utils.drawPattern(x, y + h, w, lHeight, imgMenuFrame, 1 * bWidth, 2 * bHeight, bWidth, bHeight);
        //left
        Utils.drawPattern(x - lWidth, y, lWidth, h, imgMenuFrame, 0 * bWidth, 1 * bHeight, bWidth, bHeight);
        //right
        Utils.drawPattern(x + w, y, lWidth, h, imgMenuFrame, 2 * bWidth, 1 * bHeight, bWidth, bHeight);
        //lefttop
        Utils.drawRegion(imgMenuFrame, 0 * bWidth, 0 * bHeight, bWidth, bHeight, x - rWidth, y - rHeight, 0);
        //righttop
        Utils.drawRegion(imgMenuFrame, 2 * bWidth, 0 * bHeight, bWidth, bHeight, x + w, y - rHeight, 0);
        //left_bottom
        Utils.drawRegion(imgMenuFrame, 0 * bWidth, 2 * bHeight, bWidth, bHeight, x - rWidth, y + h, 0);
        //right_bottom
        Utils.drawRegion(imgMenuFrame, 2 * bWidth, 2 * bHeight, bWidth, bHeight, x + w, y + h, 0);
    }

    /**
     * A case matches only when event equals a single SPRITE_EA_ flag, so combined flags do
     * nothing. PLAYNEXT starts the following path, PLAYFIRST starts path 0 and HIDE makes the
     * sprite invisible; ROTATE and RESPAWN leave it as is.
     */
    public void pathEnded(Sprite sp, int path, int event) {
        switch (event) {
            case SPRITE_EA_ROTATE:
                // just continue the rotation
                break;

            case SPRITE_EA_PLAYNEXT:
                sp.startPath(path + 1);
                break;

            case SPRITE_EA_PLAYFIRST:
                sp.startPath(0);
                break;

            case SPRITE_EA_HIDE:
                sp.visible = false;
                break;

            case SPRITE_EA_RESPAWN:
                break;
        }
    }

    /**
     * Distinct single-bit values (1, 2, 4, 8, 16) used as the event codes matched in pathEnded.
     */
    public static final int SPRITE_EA_RESPAWN = 1;
    public static final int SPRITE_EA_HIDE = 1 << 1;
    public static final int SPRITE_EA_PLAYNEXT = 1 << 2;
    public static final int SPRITE_EA_PLAYFIRST = 1 << 3;
    public static final int SPRITE_EA_ROTATE = 1 << 4;
}
