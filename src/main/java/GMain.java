/*
 * Runs the application as a state machine driven once per tick. update() moves runCmd from
 * first-run setup, through a loader that does one resource step per call, to the menu and game
 * states, while paint() draws whatever actScreen selects. loadingState and loadingSubState carry
 * loading progress between calls, and the last step installs the first form. Key events pass
 * through a cheat-code recorder and then go either straight to the running game or into
 * pressedKeyCode, which the menu state reads on its next tick. Static state such as options,
 * strings, image caches and language codes is filled by the loaders and read by forms and
 * subclasses, which supply the game, the menus and the resource readers.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GMain extends Application {

    static public final String NAME = "BreakSpin";
    static public final String VERSION = "1.0.1";
    /**
     * Indexed by a 0/1 option value, so an option byte picks the string id for its off or on
     * label.
     */
    static final int[] STRINGS_OFF_ON = {Constants.STR_OFF, Constants.STR_ON};
    /**
     * Values stored in runCmd, which selects the branch update() runs on each tick.
     */
    protected final static int RUN_INITIAL = 0;
    protected final static int RUN_LOAD = 1;
    protected final static int RUN_MENU = 2;
    protected final static int RUN_GAME = 3;
    protected final static int RUN_BLOCK = 6;
    /**
     * Values stored in actScreen, which selects what paint() draws; they are independent of the
     * RUN_ values even where the numbers match.
     */
    private final static int SC_INITIAL = 0;
    public final static int SC_LOAD = 1;
    private final static int SC_MENU = 2;
    private final static int SC_GAME = 3;
    private final static int SC_BUSY = 4;
    private final static int SC_LOADING = 5;
    private final static int SC_BLOCK = 6;
    /**
     * Milliseconds the menu waits after the application is shown again before it restarts the menu
     * music.
     */
    public static final int RESUME_SOUND_DELAY = 1500;
    /**
     * A cheat code is typed as the begin key, up to four digit keys, then the end key.
     */
    private static final int CHEAT_BEGIN = Platform.KEY_POUND;
    private static final int CHEAT_END = Platform.KEY_STAR;
    // <editor-fold defaultstate="collapsed" desc="indexes for loading">
    public static final int LOAD_MRC = 1 << 0;
    /**
     * Used both as single-bit progress flags ORed into gameLoadingProgress and as the current
     * value of loadingState. Because the bits rise in load order, a numeric comparison such as
     * loadingState > LOAD_SPRITES tells whether a stage has been passed.
     */
    public static final int LOAD_RMS = 1 << 1;
    public static final int LOAD_LANG = 1 << 2;
    public static final int LOAD_TITLE = 1 << 3;
    /**
     * Sub-steps of LOAD_TITLE kept in loadingSubState. They are plain counters, not bit flags.
     */
    public static final int LOAD_TITLE_DIN = 0;
    public static final int LOAD_TITLE_IMAGES = 1;
    public static final int LOAD_TITLE_SOUND = 2;
    public static final int LOAD_TITLE_GAMEXML = 3;
    public static final int LOAD_SPRITES = 1 << 4;
    public static final int LOAD_FONTS = 1 << 5;
    public static final int LOAD_LANGUAGE = 1 << 6;
    public static final int LOAD_MENURES = 1 << 7;
    public static final int LOAD_MENUCREAT = 1 << 8;
    public static final int LOAD_SAVERMS = 1 << 9;
    public static final int LOAD_END = 1 << 10;
    protected int loadingState = LOAD_MRC;
    protected int loadingSubState = -1; //set ignored value
// </editor-fold>
    public static int gameLoadingProgress = 0;
    protected int runCmd = RUN_INITIAL;
    /**
     * Static so that showBusy and showLoading, which are static, can switch the screen.
     */
    protected static int actScreen = SC_INITIAL;
    /**
     * Target menu frame rate; updateMenu spaces frames about 1000 / 14 = 71 ms apart.
     */
    public static final int MENU_FPS = 14;
    public static GameCommon game;
    public static int canvasWidth;
    public static int canvasHeight;
    /**
     * Key waiting for the menu state. keyPressed sets it outside the game screen, and update()
     * clears it once it has been read.
     */
    public static int pressedKeyCode;
    /**
     * True when record 0 did not exist at startup. It makes loading skip reading saved data and
     * write a fresh record at the end.
     */
    public static boolean firstStart;
    /**
     * Count of usable entries at the front of langCodes, meaning those whose language resource
     * exists.
     */
    public static int numbersLang = -1;
    /**
     * Index into langCodes of the language in use. It stays -1 until it is read from saved data or
     * chosen by loadLang.
     */
    public static int langIndex = -1;
    public static String[] langCodes;
    public static String[] strings;
    public static String bonusURL;
    public static String portalURL;
    public static String disneyURL;
    public static String communityURL;
    public static boolean demoMode;
    public static String[] demoMessage;
    public static String[] demoURL;
    public static boolean MRCEnabled = false;
    public static String mrcURL;
    /**
     * Set once the LOAD_END step installs the first form. Until then, keys typed during the
     * initial and loading states are dropped.
     */
    boolean loadingEnd = false;
    /**
     * Cheat bookkeeping: cheatCode packs one digit per four bits, cheatCodeSize counts the digits,
     * cheatWriting is true between the begin and end keys, and cheatProcess asks the next tick to
     * run processCheat.
     */
    boolean cheatEnable = false;
    private int cheatCode, cheatCodeSize;
    private boolean cheatWriting = false;
    private boolean cheatProcess;
    private final boolean userCheatWriting = false;
    protected GForm activeForm;
    protected GForm mainMenu;
    protected GForm gameMenu;
    private boolean isShown;
    /**
     * Set by pause() and resume(). update() waits until both have been seen before it handles the
     * return from a hide.
     */
    private boolean showNotifySeen, hideNotifySeen;
    static int introProgress;
    /**
     * cache for folder "/"
     */
    public static PlatformImage[] imageCache;
    /**
     * Per-image color variant counts filled by the image readers. loadTitle uses them to skip the
     * cache slots the variants take up.
     */
    public static byte[] imageColorVariantsCnt;
    /**
     * caches for folder "/l18n"
     */
    public static PlatformImage[] imageCacheL18N;
    public static byte[] imageColorVariantsCntL18N;
    /**
     * Title resource kept open across the LOAD_TITLE sub-steps, with the image count and the next
     * image index read from it.
     */
    private PlatformResource ltDin;
    private int ltImageCount, ltIndex;
    /**
     * Volume saved by createSoundEnableForm before it mutes the sound; -1 until that form has been
     * created.
     */
    public static byte prevSndOpt = -1;
    private static final int
            BLOCK_HEIGHT = 0, BLOCK_FONT = 2;
    /**
     * Option bytes indexed by the OPT_ constants below; only setOption writes them.
     */
    protected static byte[] options = {1, 0, 0, 0, 0, 1, 0};
    public static final int OPT_MOTION_SENSOR = 0;
    public static final int OPT_VOLUME = 1;
    public static final int OPT_SOUND = 2;
    public static final int OPT_SHOW_TEXTS_AND_ANIMATIONS = 3;
    public static final int OPT_DIFFICULTY_HARD = 4;
    public static final int OPT_SHOW_HINTS = 5;
    public static final int OPT_SHOW_TUTORIAL = 6;

    /**
     * Registers the single instance used by the static helpers and by forms as their item
     * listener. It also sizes the root image cache and its variant counts to the fixed image
     * count.
     */
    public GMain() {
        instance = this;
        imageCache = new PlatformImage[Constants._IMG_COUNT];  // root images
        imageColorVariantsCnt = new byte[imageCache.length];
    }

    /**
     * Only records the hide and tells any running game. The menu and game states react on later
     * update() ticks.
     */
    public void pause() {
        hideNotifySeen = true;
        if (game != null) {
            game.hideNotify();
        }
    }

    public void resume() {
        showNotifySeen = true;
    }

    /**
     * Before loading ends, keys typed in the initial and loading states are thrown away. In other
     * states the stored key is cleared and the key is processed below.
     */
    public void keyPressed(int keyCode) {
        if (!loadingEnd) {
            pressedKeyCode = 0;
            switch (runCmd) {
                case RUN_INITIAL:
                case RUN_LOAD:
                    pressedKeyCode = 0;
                    return;
                default:
            }
        }

        // The clear key acts as the right soft key (back) on every form except the main menu.
        if (keyCode == Platform.KEY_CLEAR && activeForm != mainMenu) { // make up back for all forms
            keyCode = Platform.KEY_RIGHT_SOFT;
        }
        // While a code is being typed, each digit 0-9 shifts the code left four bits and adds
        // itself; for example 1 then 2 gives 0x12 with size 2. The end key finishes the code.
        // Three zeros (code 0, size 3) toggle cheatEnable, and any other code is queued for
        // processCheat only if cheats are enabled. A fifth digit or a non-digit key cancels the
        // code.
        if (cheatWriting) {
            if (keyCode == CHEAT_END) {
                if (cheatCode == 0 && cheatCodeSize == 3) {
                    cheatEnable = !cheatEnable;
                } else {
                    cheatProcess = cheatEnable;
                }
                cheatWriting = false;
                return;
            } else if (cheatCodeSize == 4 || keyCode < Platform.KEY_NUM0 || keyCode > Platform.KEY_NUM9) {
                cheatWriting = false;
                return;
            } else {
                cheatCode <<= 4;
                cheatCode |= keyCode - Platform.KEY_NUM0;
                cheatCodeSize++;
                // With cheats off, the digits also fall through to normal handling, so typing a
                // code does not block input on the form.
                if (cheatEnable) {
                    return;
                }
            }
        } else if (keyCode == CHEAT_BEGIN) {
            if (!cheatEnable) {
                if (activeForm != null && (activeForm.formId & GFormConstants.FORM_ABOUT) != 0) {
                    cheatCode = 0;
                    cheatCodeSize = 0;
                    cheatWriting = true;
                }
            } else if (cheatEnable || game == null) {
                cheatCode = 0;
                cheatCodeSize = 0;
                cheatWriting = true;
            }
            return;
        }
        // During play, keys go straight to the game. Otherwise they wait in pressedKeyCode for the
        // menu tick.
        if (actScreen == SC_GAME) {
            game.keyPressed(keyCode);
        } else {
            pressedKeyCode = keyCode;
        }
    }

    public void keyReleased(int keyCode) {
        if (actScreen == SC_GAME) {
            game.keyReleased(keyCode);
        }
    }

    public static int mapLogicalKey(int i) {
        return i;
    }

    /**
     * Maps the left soft key to 1 (yes), the right soft key to -1 (no), and any other key to 0.
     */
    public static int mapYesNoKey(final int i) {
        switch (i) {
            case Platform.KEY_LEFT_SOFT:
                return 1;
            case Platform.KEY_RIGHT_SOFT:
                return -1;
        }
        return 0;
    }

    public void update() {
        switch (runCmd) {
            // A missing record 0 marks a first start. On a first start with more than one language
            // available, the language form is shown before any loading, and loading will later
            // begin at LOAD_MRC because there is no saved data to read. Every other start loads
            // starting from LOAD_RMS.
            case RUN_INITIAL:
                firstStart = Platform.readRecord(0) == null;
                initDeafultOptions();
                if (firstStart && loadLang()) {
                    setActiveForm(createLangForm());
                    actScreen = SC_MENU;
                    runCmd = RUN_MENU;
                    loadingState = LOAD_MRC;
                    return;
                }
                actScreen = SC_LOAD;
                runCmd = RUN_LOAD;
                loadingState = LOAD_RMS;
                return;
            case RUN_LOAD:
                updateLoading();
                return;
            case RUN_MENU:
                // After a hide, the menu does nothing until the matching show arrives. It then
                // drops any stale key and, outside a game, waits RESUME_SOUND_DELAY before
                // restarting the menu loop.
                if (hideNotifySeen) {
                    if (showNotifySeen) {
                        pressedKeyCode = 0;
                        hideNotifySeen = showNotifySeen = false;
                        if (game == null) {
                            Platform.sleep(RESUME_SOUND_DELAY);
                            Sound.playSound(Constants.SND_MENU_LOOP);
                        }
                    } else {
                        return;
                    }
                }
                if (cheatProcess) {
                    cheatProcess = false;
                    processCheat(cheatCode, cheatCodeSize);
                }
                // The key is cleared before it is handled, so each press acts once. If handling it
                // left the menu state, for example by starting the game, the menu frame is
                // skipped.
                int i = pressedKeyCode;
                pressedKeyCode = 0;
                if (i != 0) {
                    controlActiveForm(activeForm, i);
                    if (runCmd != RUN_MENU) {
                        break;
                    }
                }
                updateMenu();
                break;
            case RUN_GAME:
                boolean shownAgain = false;
                // A show after a hide, or the game's own pause flag, sends play back to a freshly
                // reset game menu. The sound is stopped only on the game's own pause, because
                // after a hide it has already been cut off.
                if (hideNotifySeen) {
                    if (showNotifySeen) {
                        shownAgain = true;
                        hideNotifySeen = showNotifySeen = false;
                    } else {
                        return;
                    }
                }
                boolean paused = GameCommon.paused;
                if (shownAgain || paused) {
                    if (paused) {
                        game.hideNotify();
                    }
                    runCmd = RUN_MENU;
                    gameMenu.reset();
                    setActiveForm(gameMenu);
                    if (!shownAgain) {
                        Sound.stopSound();
                    }
                } else {
                    if (cheatProcess) {
                        cheatProcess = false;
                        processCheat(cheatCode, cheatCodeSize);
                    }
                    // evolve() returning true ends the game and returns to the menu.
                    if (game.evolve()) {
                        leaveGame();
                    }
                }
                break;
        }
    }

    public void showGameMenu() {
    }

    protected void initDeafultOptions() {
        GMain.setOption(GMain.OPT_SHOW_HINTS, 1);
        GMain.setOption(GMain.OPT_SHOW_TUTORIAL, 1);
        GMain.setOption(GMain.OPT_VOLUME, 0);
    }

    /**
     * Draws one frame and then sleeps the rest of the frame time. For example, a 20 ms draw leaves
     * 71 - 20 = 51 ms to sleep. Remainders of 10 ms or less are not slept, and the sleep is capped
     * at 100 ms.
     */
    protected void updateMenu() {
        int ct = (int) Platform.clock();
        Platform.redraw();
        int sleep = 1000 / MENU_FPS - ((int) Platform.clock() - ct);
        if (sleep > 10) {
            Platform.sleep(Math.min(100, sleep));
        }
    }

    protected void drawLoad() {
    }

    protected void releaseLoad() {
    }

    public static GMain instance = null;

    /**
     * Records a finished stage's bit and advances the intro counter. The base version always
     * reports success, so LOAD_END completes on its first call.
     */
    protected boolean updateLoad(int flag) {
        gameLoadingProgress |= flag;
        introProgress++;
        return true;
    }

    public static void updateProgress() {
        if (instance != null && instance.runCmd == GMain.RUN_LOAD) {
        }
    }

    /**
     * Each call does one step and returns, so the screen can be redrawn between steps. The order
     * is RMS, MRC, TITLE (four or more calls), SPRITES, FONTS, LANGUAGE, MENURES (repeated until
     * loadCommon returns true), MENUCREAT, SAVERMS and END. The RMS and SAVERMS steps are not
     * reported through updateLoad.
     */
    private void updateLoading() {
        switch (loadingState) {
            case LOAD_MRC:
                // A failed license check leaves the state unchanged; loadMRC has already asked the
                // platform to exit.
                if (!loadMRC()) {
                    return;
                }
                updateLoad(LOAD_MRC);
                loadingState = LOAD_TITLE;
                loadingSubState = LOAD_TITLE_DIN;
                return;
            case LOAD_RMS:
                if (!firstStart) {
                    // Saved data is read before the language list so that a stored langIndex is in
                    // place; loadLang then keeps that language instead of using the locale.
                    loadRms(0);
                    loadLang();
                }
                loadingState = LOAD_MRC;
                return;
            case LOAD_TITLE:
                // updateLoad runs on every title sub-step, so introProgress grows with each image
                // read, not just once for the stage.
                if (loadTitle()) {
                    loadingState = LOAD_SPRITES;
                }
                updateLoad(LOAD_TITLE);
                return;
            case LOAD_SPRITES:
                loadSprites();
                updateLoad(LOAD_SPRITES);
                loadingState = LOAD_FONTS;
                return;
            case LOAD_FONTS:
                loadFonts();
                updateLoad(LOAD_FONTS);
                loadingState = LOAD_LANGUAGE;
                return;
            case LOAD_LANGUAGE:
                updateLanguage();
                updateLoad(LOAD_LANGUAGE);
                loadingState = LOAD_MENURES;
                return;
            case LOAD_MENURES:
                if (loadCommon()) {
                    loadingState = LOAD_MENUCREAT;
                }
                updateLoad(LOAD_MENURES);
                return;
            case LOAD_MENUCREAT:
                mainMenu = createMainMenu();
                updateLoad(LOAD_MENUCREAT);
                loadingState = LOAD_SAVERMS;
                return;
            case LOAD_SAVERMS:
                // Only a first start writes record 0. Later starts keep what loadRms read.
                if (firstStart) {
                    saveRms(0);
                }
                loadingState = LOAD_END;
                return;
            case LOAD_END:
                // On success the first form is installed, the loading screen gives way to the menu
                // screen, and any key typed during loading is discarded.
                if (updateLoad(LOAD_END)) {
                    setActiveForm(getInitialForm());
                    loadingEnd = true;
                    actScreen = SC_MENU;
                    runCmd = RUN_MENU;
                    pressedKeyCode = 0;
                } else {
                    Platform.sleep(200);
                }
        }
    }

    /**
     * When font setup reports failure, no font graphics are read.
     */
    protected void loadFonts() {
        if (!Fonts.initFont()) {
            return;
        }
        PlatformResource f = Platform.getResource(Fonts.fontName);
        Fonts.readFontGraphics(f);
        f.close();
    }

    /**
     * Reads the language list from "/lang" and keeps only codes whose "/l18n__" resource exists,
     * packing them to the front of langCodes; for example ["en","xx","fr"] with no resource for
     * "xx" leaves en and fr first and numbersLang 2. Key/value pairs follow until the end of the
     * stream. It returns true only when no valid language was set before and more than one
     * language can be chosen.
     */
    private boolean loadLang() {
        PlatformResource din = Platform.getResource("/lang");
        if (din == null) {
            numbersLang = 0;
            langCodes = null;
            return false;
        }
        langCodes = Utils.readStrings(din);
        PlatformResource rc;
        for (int i = numbersLang = 0; i < langCodes.length; i++) {
            Platform.assertTrue(langCodes[i] != null, "invalid langCodes");
            rc = Platform.getResource("/l18n__".concat(langCodes[i]));
            if (rc == null) {
                langCodes[i] = null;
            } else {
                langCodes[numbersLang] = langCodes[i];
                rc.close();
                numbersLang++;
            }
        }
        demoURL = new String[numbersLang];
        demoMessage = new String[numbersLang];
        // Every key except "demo" is followed by a value string. Per-language keys end in a
        // two-letter code; for "demoURL__fr" the length is 11, so the code is compared at offset
        // 9.
        while (!din.isEOF()) {
            String key = din.readUTF();
            if ("demo".equals(key)) {
                demoMode = true;
                continue;
            }
            String value = din.readUTF();
            int l = key.length();
            if ("portalURL".equals(key)) {
                portalURL = getPropertyURL(value);
            }
            if ("disneyURL".equals(key)) {
                disneyURL = getPropertyURL(value);
            }
            if ("mrcURL".equals(key)) {
                mrcURL = getPropertyURL(value);
            }
            if ("bonusURL".equals(key)) {
                bonusURL = getPropertyURL(value);
            }
            if ("communityURL".equals(key)) {
                communityURL = getPropertyURL(value);
            }
            if (key.startsWith("demoURL__") && l == "demoURL__".length() + 2) {
                for (int j = 0; j < numbersLang; j++) {
                    if (key.startsWith(langCodes[j], l - 2)) {
                        demoURL[j] = getPropertyURL(value);
                    }
                }
            }
            if (key.startsWith("demoMsg__") && l == "demoMsg__".length() + 2) {
                for (int j = 0; j < numbersLang; j++) {
                    if (key.startsWith(langCodes[j], l - 2)) {
                        demoMessage[j] = value;
                    }
                }
            }
        }
        din.close();
        // A non-empty DemoMode manifest property overrides the "demo" flag read from the resource;
        // only "ON" enables demo mode.
        String demo = Platform.getManifestProperty("DemoMode");
        if (demo != null && demo.length() > 0) {
            demoMode = demo.equals("ON");
        }
        if (langIndex >= 0 && langIndex < numbersLang) {
            return false; // language exist and no need for language form
        }
        // Picks the first code that the device locale starts with, so "de-DE" selects "de".
        // Without a locale or a match, the first language is used.
        String locale = Platform.getLocale();
        if (locale == null) {
            langIndex = 0;
        } else {
            for (langIndex = 0; langIndex < numbersLang; langIndex++) {
                if (locale.startsWith(langCodes[langIndex])) {
                    break;
                }
            }
            if (langIndex >= numbersLang) {
                langIndex = 0;
            }
        }
        return numbersLang > 1; // true: show language form
    }

    /**
     * Runs only when the manifest sets EnableMRC to "ON" and "/lang" supplied an mrcURL. The
     * carrier device id is appended as subNo, and up to 10 response bytes are read. A reply that
     * trims to "valid" passes. The reply is shown in an alert either way, and a failed check or a
     * failed connection exits the application.
     */
    protected boolean loadMRC() {
        MRCEnabled = "ON".equals(Platform.getManifestProperty("EnableMRC")) && mrcURL != null;
        if (MRCEnabled) {
            boolean ok = false;
            PlatformResource in = Platform.openConnection(mrcURL + "&subNo=" + Platform.getManifestProperty("CarrierDeviceId"));
            if (in != null) {
                byte[] b = new byte[10];
                int c = 0;
                int i = 0;
                for (; (c = in.readByte()) != -1 && i < b.length; b[i++] = (byte) c);
                String result = new String(b, 0, i);
                ok = result.trim().equals("valid");
                if (in != null) {
                    in.close();
                    in = null;
                }
                Platform.alert("License: " + result);
            } else {
                Platform.alert("License: connection failed");
            }
            if (!ok) {
                Platform.exit();
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the "/l" resource over several calls. The first call opens it and reads an unsigned
     * image count (0-255). Then each call reads one image, until the index reaches the count. The
     * sound data and the subclass's title data follow. Only the last step closes the stream and
     * returns true.
     */
    protected boolean loadTitle() {
        switch (loadingSubState) {
            case LOAD_TITLE_DIN:
                ltDin = Platform.getResource("/l");
                ltImageCount = ltDin.readByte() & 0xFF;
                ltIndex = 0;
                loadingSubState = LOAD_TITLE_IMAGES;
                return false;
            case LOAD_TITLE_IMAGES:
                if (ltIndex < ltImageCount) {
                    // An image with l color variants takes l cache slots, so the index moves by l
                    // and the l - 1 extra images are read from the stream. For example, l = 3 at
                    // index 5 moves to index 8 after two more reads.
                    Utils.readDiffImage(ltDin, imageCache, imageColorVariantsCnt, ltIndex, -1);
                    int l = imageColorVariantsCnt[ltIndex];
                    ltIndex += Math.max(1, l);
                    for (; l > 1; l--) {
                        Utils.readDiffImage(ltDin, imageCache, imageColorVariantsCnt, 0, -1);
                    }
                } else {
                    loadingSubState = LOAD_TITLE_SOUND;
                }
                return false;
            case LOAD_TITLE_SOUND:
                Sound.readSnd(ltDin);
                loadingSubState = LOAD_TITLE_GAMEXML;
                return false;
            case LOAD_TITLE_GAMEXML:
                loadTitle(ltDin);
                ltDin.close();
                return true;
        }
        return false;
    }

    abstract protected void loadTitle(PlatformResource din);

    abstract protected boolean loadCommon();

    /**
     * Reads from "/spr" the image cache size, the fragments, and then each sprite definition in
     * cache index order.
     */
    protected void loadSprites() {
        PlatformResource rc = Platform.getResource("/spr");

        Sprite.initImageCache(rc.readShort());
        Sprite.readFragments(rc);

        // sprites without paths share the first empty sprite
        Sprite spr, lastSpr = null;
        short l = rc.readShort();
        Sprite.initDefCache(l);
        for (int i = 0; i < l; i++) {
            spr = new Sprite();
            spr.cacheIndex = i;
            spr.readDef(rc);
            // A second or later pathless definition is replaced by the first one, so its slot
            // points to that object and keeps the first object's cacheIndex. For example, empty
            // definitions 3 and 7 both hold the sprite whose cacheIndex is 3.
            if (spr.getPathsCount() == 0) {
                if (lastSpr == null) {
                    lastSpr = spr;
                } else {
                    spr = lastSpr;
                }
            }
            Sprite.sprites[i] = spr;
        }
        rc.close();
    }

    /**
     * Leaves the current form and draws the loading screen before it frees menu resources and
     * builds the game. Only after the game has been notified does the state switch to play.
     */
    protected void enterGame() {
        setActiveForm(null);
        showLoading();
        Sound.stopSound();
        Main.freeMenuRes();
        Main.freeMenuAnimations();
        game = createGame();
        game.enterNotify();
        game.showNotify();
        runCmd = RUN_GAME;
        actScreen = SC_GAME;
    }

    /**
     * The base class builds no game; enterGame uses whatever a subclass returns here.
     */
    protected GameCommon createGame() {
        return null;
    }

    /**
     * The game is notified before it is dropped. Because game is null by the time the menu loop
     * starts, later volume changes in setOption know the menu is showing.
     */
    protected void leaveGame() {
        Sound.stopSound();
        runCmd = RUN_MENU;
        actScreen = SC_MENU;
        game.leaveNotify();
        game = null;
        Sound.playSound(Constants.SND_MENU_LOOP);
    }

    /**
     * Returns from the game menu to the existing game without rebuilding it.
     */
    protected void resumeGame() {
        setActiveForm(null);
        game.showNotify();
        runCmd = RUN_GAME;
        actScreen = SC_GAME;
    }

    /**
     * Clears any translation left by earlier drawing so each screen draws from the origin. The
     * loading screen re-reads the display size every frame.
     */
    public void paint() {
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        switch (actScreen) {
            case SC_LOAD:
                canvasWidth = Platform.getDisplayWidth();
                canvasHeight = Platform.getDisplayHeight();
                drawLoad();
                drawDemo(g);
                break;
            case SC_MENU:
                drawActiveForm(activeForm);
                drawDemo(g);
                break;
            case SC_GAME:
                game.paint();
                break;
            case SC_BUSY:
                drawBusy();
                drawDemo(g);
                break;
            case SC_LOADING:
                drawLoading(g);
                drawDemo(g);
                break;
        }
    }

    /**
     * During loading, the demo overlay is drawn only once the root image cache has a demo image
     * and loading has passed the sprite stage. After loading, it is drawn from the cache without
     * those checks.
     */
    private void drawDemo(PlatformGraphics g) {
        if (demoMode) {
            if (!loadingEnd) {
                if (loadingState > GMain.LOAD_SPRITES && g != null && imageCache != null
                        && imageCache.length > Constants.IMG_DEMO && imageCache[Constants.IMG_DEMO] != null) {
                    g.drawImage(imageCache[Constants.IMG_DEMO], 0, 0, Graphics.LEFT | Graphics.TOP);
                }
            } else {
                g.drawImage(imageCache[Constants.IMG_DEMO], 0, 0, Graphics.LEFT | Graphics.TOP);
            }
        }
    }

    /**
     * Setting the form that is already active does nothing. activeForm is cleared before leaveForm
     * runs, so the hook never sees the old form as active. Showing any form from the game screen
     * switches to the menu screen, and labels are refreshed only after enterForm.
     */
    public void setActiveForm(GForm form) {
        if (activeForm == form) {
            return;
        }
        GForm prev = activeForm;
        activeForm = null;
        if (prev != null) {
            leaveForm(prev);
        }

        if (form != null) {
            enterForm(form);
            activeForm = form;
            if (actScreen == SC_GAME) {
                actScreen = SC_MENU;
            }
            activeForm.setLabels();
        }
    }

    protected void leaveForm(GForm prev) {
    }

    protected void enterForm(GForm form) {
    }

    /**
     * Sizes the form to the canvas width minus both side margins. Setting contentHeight here means
     * drawActiveForm will not re-initialise it.
     */
    public static GForm createMenuForm() {
        int h = Utils.getFormHeight(GFormConstants.MENU_MARGIN_TOP, GFormConstants.MENU_MARGIN_BOTTOM);
        GForm form = new GForm(canvasWidth - 2 * GFormConstants.MENU_MARGIN_HORIZONTAL, h);
        form.dx0 = GFormConstants.MENU_MARGIN_HORIZONTAL;
        form.dy0 = GFormConstants.MENU_MARGIN_TOP;
        form.contentHeight = form.height;
        form.anchor = Graphics.LEFT | Graphics.TOP;
        form.formId = GFormConstants.FORM_MENU;
        form.itemListener = instance;
        return form;
    }

    /**
     * Menu item whose text comes from string id sid; messageTable is attached to the item as
     * given.
     */
    public static Item createMenuItem(int sid, String[] messageTable) {
        Item item = new Item(Item.TYPE_MENU, sid);
        item.fontNormal = GFormConstants.FONT_MENU;
        item.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        item.messageTable = messageTable;
        return item;
    }

    /**
     * Multi-line menu item; the first line is its label and the whole array is kept as its lines.
     */
    public static Item createMenuItem(String[] items) {
        Item item = new Item(Item.TYPE_MENU, items[0]);
        item.fontNormal = GFormConstants.FONT_MENU;
        item.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        item.multiLineMenuItem = true;
        item.multilineString = items;
        return item;
    }

    public static Item createMenuItem(String s) {
        Item item = new Item(Item.TYPE_MENU, s);
        item.fontNormal = GFormConstants.FONT_MENU;
        item.fontSelected = GFormConstants.FONT_MENU_ACTIVE;
        return item;
    }

    /**
     * Item that switches to the given form when selected.
     */
    public static Item createBackItem(int sid, GForm form) {
        Item item = new Item(Item.TYPE_CHANGE_GFORM, sid);
        item.data = form;
        return item;
    }

    /**
     * Saves the current volume in prevSndOpt and mutes the sound before asking whether to enable
     * it. Both answers return to backForm; the yes item is marked with inputConstrain 1.
     */
    protected GForm createSoundEnableForm(GForm backForm) {
        prevSndOpt = getOption(GMain.OPT_VOLUME);
        setOption(GMain.OPT_VOLUME, 0);
        Item item = createBackItem(Constants.STR_YES, backForm);
        item.inputConstrain = 1;
        GForm form = createYesNoForm(item, backForm, strings[Constants.STR_SOUND_ENABLE]);
        form.formId |= GFormConstants.FORM_SOUND_ENABLE;
        return form;
    }

    /**
     * Dialog 50 pixels narrower than the canvas, centred horizontally and starting 134 pixels
     * down. The title is added as multi-line text, the two soft commands are attached, and the
     * form is reset before it is returned.
     */
    protected GForm createHeadedInfoForm(String title, Item selectSoftCmd, Item backSoftCmd) {
        int h = Utils.getFormHeight(134, 60);
        GForm form = new GForm(canvasWidth - 50, h);
        form.formId |= GFormConstants.FORM_LOGO | GFormConstants.FORM_DIALOG;
        form.dx0 = canvasWidth >> 1;
        form.dy0 = 134;
        form.anchor = Graphics.HCENTER | Graphics.TOP;
        form.addMultiText(title);
        form.selectSoftCmd = selectSoftCmd;
        form.backSoftCmd = backSoftCmd;
        form.reset();
        form.itemListener = this;
        return form;
    }

    /**
     * Without a noForm the dialog has no back command.
     */
    protected GForm createYesNoForm(Item yesItem, GForm noForm, String text) {
        Item noItem = null;
        if (noForm != null) {
            noItem = createBackItem(Constants.STR_NO, noForm);
        }
        return createHeadedInfoForm(text, yesItem, noItem);
    }

    protected GForm createBrowserForm(Item okItem, GForm parent, String text) {
        Item backSoftCmd = null;
        if (parent != null) {
            backSoftCmd = createBackItem(Constants.STR_BACK, parent);
        }
        return createHeadedInfoForm(text, okItem, backSoftCmd);
    }

    /**
     * Accessors for the root image cache; the index is used as given.
     */
    final public static int getImageWidth(int index) {
        return imageCache[index].getWidth();
    }

    final public static int getImageHeight(int index) {
        return imageCache[index].getHeight();
    }

    final public static PlatformImage getImage(int index) {
        return imageCache[index];
    }

    final public static void replaceImage(int index, PlatformImage image) {
        imageCache[index] = image;
    }

    /**
     * Full-height text form inset by the text margins; FORM_NO_CYCLIC_SCROLL is set so scrolling
     * does not wrap.
     */
    protected GForm createTextForm() {
        int h = Utils.getFormHeight(GFormConstants.TEXT_MARGIN_TOP, GFormConstants.TEXT_MARGIN_BOTTOM);
        GForm form = new GForm(canvasWidth - 2 * GFormConstants.TEXT_MARGIN_HORIZONTAL, h);
        form.formId = GFormConstants.FORM_TEXT | GFormConstants.FORM_NO_CYCLIC_SCROLL;
        form.anchor = Graphics.LEFT | Graphics.TOP;
        form.dx0 = GFormConstants.TEXT_MARGIN_HORIZONTAL;
        form.dy0 = GFormConstants.TEXT_MARGIN_TOP;
        return form;
    }

    protected void fillTextForm(GForm form, String s) {
        form.addMultiText(s);
    }

    protected Item createImageItem(GForm form, int index) {
        return null;
    }

    /**
     * Runs before loading has set the canvas size, so it reads the display size itself. It adds
     * one item per usable language, showing that language's "/lp__" flag image or, failing that,
     * its code, and stores the language index in inputConstrain. The OK and arrow icons are loaded
     * here because the menu resources are not loaded yet.
     */
    protected GForm createLangForm() {
        canvasWidth = Platform.getDisplayWidth();
        canvasHeight = Platform.getDisplayHeight();
        int h = canvasHeight - 55 - 40;
        Main.SOFT_LIST_H = GameConstants.SOFT_LIST_H;
        GForm form = new GForm(canvasWidth - 50, h);
        form.formId |= GFormConstants.FORM_MENU | GFormConstants.FORM_INDENT_SELECTION | GFormConstants.FORM_LANGUAGE_SELECTION;
        form.formId |= GFormConstants.FORM_NO_LABELMOVE | GFormConstants.FORM_NO_ANIMLABEL;
        form.anchor = Graphics.LEFT | Graphics.TOP;
        form.dx0 = canvasWidth / 8;
        form.dy0 = 55;
        Item item;
        int inum = 0;
        PlatformImage img;
        for (int i = 0; i < numbersLang; i++) {
            img = Platform.createImage(0, "/lp__".concat(langCodes[i]));
            Platform.assertTrue(img != null, "GMain.createLangForm");
            if (img != null) {
                inum = Math.max(inum, img.getHeight());
                item = new Item(Item.TYPE_MENU, img);
                item = form.addItem(item);
            } else {
                item = new Item(Item.TYPE_MENU, langCodes[i]);
                item = form.addItem(item);
            }
            item.inputConstrain = (byte) i;
        }
        Main.loadImage(Constants.IMG_IOK_RESERVED, GameConstants.ICO_OK);
        Main.loadImage(Constants.IMG_ARROWS_RESERVED, GameConstants.ICO_ARROWS);
        form.selectSoftCmd = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IOK_RESERVED));
        form.itemListener = this;
        form.reset();
        return form;
    }

    protected void showAbout(Item createBackItem, final int i, final int i0, final int i1) {
    }

    protected GForm showHelp(String cmd, final int i, final int i0, final int i1, int[] a) {
        return null;
    }

    /**
     * Initialises a form whose contentHeight is still negative. It draws over the whole canvas and
     * then resets the translation that the form's painting leaves behind.
     */
    protected void drawActiveForm(GForm form) {
        if (form == null) {
            return;
        }
        if (form.contentHeight < 0) {
            initFormContent(form);
        }
        drawFormBackground(form, false);
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, canvasWidth, canvasHeight);
        form.paint(g);
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    protected void initFormContent(GForm form) {
        form.contentHeight = form.height;
        form.reset();
    }

    protected void drawFormBackground(GForm popupForm, boolean content) {
    }

    public void drawArrows(GForm form, boolean top, boolean bottom, boolean fwd, boolean bkw) {
    }

    /**
     * A missing record reaches readRms as a null buffer, so subclasses can tell an absent record
     * from a present one.
     */
    public void loadRms(int id) {
        byte[] bs = Platform.readRecord(id);
        ByteArrayBuffer buffer = null;
        if (bs != null) {
            buffer = new ByteArrayBuffer();
            buffer.set(bs, 0, bs.length);
        }
        readRms(id, buffer);
    }

    /**
     * Serialises into a buffer of RMS_RECORD_SIZE bytes and stores only the bytes up to the
     * buffer's final position.
     */
    public void saveRms(int id) {
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        byte[] arr = new byte[Constants.RMS_RECORD_SIZE];
        buffer.set(arr, 0, arr.length);
        writeRms(id, buffer);
        Platform.writeRecord(id, arr, buffer.getPosition());
    }

    protected void readRms(int id, ByteArrayBuffer buffer) {
    }

    protected void writeRms(int id, ByteArrayBuffer buffer) {
    }

    /**
     * Uses "/l18n" when there is no language list, otherwise the resource for the selected code.
     * The active form's labels are then refreshed to show the new text.
     */
    protected void updateLanguage() {
        String fileName = "/l18n";
        if (langCodes != null) {
            fileName = "/l18n__".concat(langCodes[langIndex]);
        }
        PlatformResource din = Platform.getResource(fileName);
        updateLanguage(din);
        din.close();
        if (activeForm != null) {
            activeForm.setLabels();
        }
    }

    /**
     * The resource holds, in order, a short, an unsigned image count with the images, a short, the
     * string table, a short and the messages. The image arrays are allocated on the first call
     * only; later calls clear and refill the first cnt slots of the same arrays.
     */
    protected void updateLanguage(PlatformResource in) {
        in.readShort();
        int cnt = in.readUnsignedShort();
        if (imageCacheL18N == null) {
            imageCacheL18N = new PlatformImage[cnt];
            imageColorVariantsCntL18N = new byte[imageCacheL18N.length];
        }
        for (int i = 0; i < cnt; i++) {
            imageCacheL18N[i] = null;
            imageColorVariantsCntL18N[i] = 0;
        }
        Utils.readImages(in, imageCacheL18N, imageColorVariantsCntL18N, cnt);
        in.readShort();
        strings = GMain.updateLanguage(strings, in);
        // Derived strings that the resource does not hold: a combined music / SFX label and three
        // volume bars of 2, 4 and 6 slashes.
        strings[Constants.STR_ALL_SOUNDS_RESERVED] = strings[Constants.STR_MUSIC] + " / " + strings[Constants.STR_SFX];
        strings[Constants.STR_SOUND_VOLUME_1_RESERVED] = "//";
        strings[Constants.STR_SOUND_VOLUME_2_RESERVED] = "////";
        strings[Constants.STR_SOUND_VOLUME_3_RESERVED] = "//////";
        in.readShort();
        readMessages(in);
        updateSTRfromTXT();
    }

    protected void readMessages(PlatformResource in) {
    }

    protected void updateSTRfromTXT() {
    }

    /**
     * The first call adopts the new array. Later calls copy into the existing array in place, so
     * every holder of that array sees the new language, and the old and new tables must be the
     * same length.
     */
    public static String[] updateLanguage(String[] strings, PlatformResource in) {
        String[] strs = Utils.readStrings(in);
        if (strings == null) {
            strings = strs;
        } else {
            Platform.assertTrue(strings.length == strs.length, "illegal messages: old=" + strings.length + " new=" + strs.length);
            for (int i = 0; i < strs.length; i++) {
                strings[i] = strs[i];
            }
        }
        return strings;
    }

    /**
     * On a form with sections, left/right (or 4/6) step between sections and the scroll flags
     * track which way is still open. With three sections at section 0, right gives section 1 with
     * both flags on, and right again gives section 2 with scrollableRight off. The items and the
     * reset are redone even when the step is blocked, and other keys go to the form.
     */
    protected void controlActiveForm(final GForm form, final int key) {
        if (form == null) {
            return;
        }
        if (form.sections != null) {
            if (key == Platform.KEY_RIGHT_ARROW || key == Platform.KEY_LEFT_ARROW || key == Platform.KEY_NUM4 || key == Platform.KEY_NUM6) {
                if ((key == Platform.KEY_RIGHT_ARROW || key == Platform.KEY_NUM6)) {
                    if (form.scrollableRight) {
                        form.scrollableLeft = true;
                        if (++form.actualSection == form.sections.length - 1) {
                            form.scrollableRight = false;
                        } else {
                            form.scrollableRight = true;
                        }
                    }
                } else if ((key == Platform.KEY_LEFT_ARROW || key == Platform.KEY_NUM4)) {
                    if (form.scrollableLeft) {
                        form.scrollableRight = true;
                        if (--form.actualSection == 0) {
                            form.scrollableLeft = false;
                        } else {
                            form.scrollableLeft = true;
                        }
                    }
                }
                form.items = form.sections[form.actualSection];
                form.reset();
            } else {
                form.keyPressed(key);
            }
        } else {
            form.keyPressed(key);
        }
    }

    /**
     * Switches to the busy screen for one redraw and then restores the previous screen value, so
     * the busy frame is seen only if that redraw paints before returning.
     */
    protected static void showBusy() {
        int actScreen_bak = actScreen;
        actScreen = SC_BUSY;
        Platform.redraw();
        actScreen = actScreen_bak;
    }

    /**
     * Unlike showBusy, the loading screen stays until another step sets actScreen.
     */
    protected static void showLoading() {
        actScreen = SC_LOADING;
        Platform.redraw();
    }

    protected void drawBusy() {
    }

    protected void drawLoading(PlatformGraphics g) {
    }

    protected boolean processCheat(int i, int i0) {
        return true;
    }

    /**
     * The first form after loading is the sound-enable question, which returns to the main menu.
     */
    protected GForm getInitialForm() {
        return createSoundEnableForm(mainMenu);
    }

    protected abstract GForm createMainMenu();

    protected abstract void actionPerformed(Item item, GForm form);

    protected void drawItem(GForm form, Item item, int index) {
    }

    protected abstract void selectionChanged(GForm form, Item oldItem, Item newItem);

    /**
     * Opens the link through the platform and then returns to the main menu.
     */
    protected void openURL(String URL) {
        Platform.openURL(URL);
        setActiveForm(mainMenu);
    }

    /**
     * Values not starting with "jad:" are used as they are. "jad:Key" or "jad:Key|" reads manifest
     * property Key. "jad:Key|pre" gives pre + "&url=" + the encoded property value, falling back
     * to the raw property if the result is longer than 128 characters. A missing property gives
     * null.
     */
    private static String getPropertyURL(String key) {
        if (!key.startsWith("jad:")) {
            return key;
        }
        String url = key.substring("jad:".length());
        int i = url.lastIndexOf('|');
        if (i == -1 || url.substring(i + 1).trim().length() == 0) {
            return Platform.getManifestProperty(i == -1 ? url : url.substring(0, i));
        }
        key = url.substring(0, i);
        String prefix = url.substring(i + 1);
        url = Platform.getManifestProperty(key);
        if (url == null) {
            return null;
        }
        url = prefix + "&url=" + encodeURL(url);
        return url.length() > 128 ? Platform.getManifestProperty(key) : url;
    }

    /**
     * Spaces become '+', and letters, digits and "-_." are kept. Any other character becomes '%'
     * followed by its code in base 16 from Utils.itoa; for example '/' (47) is written as 47 in
     * base 16.
     */
    private static String encodeURL(String s) {
        StringBuffer sb = new StringBuffer();
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (c == ' ') {
                sb.append("+");
            } else if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') {
                sb.append(c);
            } else if (c == '-' || c == '_' || c == '.') {
                sb.append(c);
            } else {
                sb.append("%");
                sb.append(Utils.itoa(c, 16));
            }
        }
        return sb.toString();
    }

    public void sizeChanged(int w, int h) {
    }

    /**
     * Stores the value as a byte. A volume of 0 stops sound. A non-zero volume is applied, and
     * when it rises from 0 while no game is running, the menu loop is restarted.
     */
    public static void setOption(int option, int value) {
        int lastVal = options[option];
        options[option] = (byte) value;
        if (option == OPT_VOLUME) {
            if (value == 0) {
                Sound.stopSound();
            } else {
                Sound.setVolume(value);
                if (game == null && lastVal == 0) {
                    Sound.playSound(Constants.SND_MENU_LOOP);
                }
            }
        }
    }

    final public static byte getOption(int option) {
        return options[option];
    }
}
