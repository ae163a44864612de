/*
 * Runs the menus, level picking, result screens and start-up branding around the game object
 * created by createGame. actionPerformed and controlActiveForm turn item picks and keys into form
 * changes, level starts and option writes. leaveGame routes back through updateResultScreen or the
 * level grid. campaignFlags, the highest unlocked level index, is shared by the grid, the set
 * picker, the cheats and the achievement checks, and writeRms saves it with achievemtsEnabled and
 * hiScoreTab. setActiveForm, updateMenuAnimation and activeNextForm together slide forms out and
 * in, and drawActiveForm steps that animation once per frame.
 */
import javax.microedition.lcdui.Graphics;

public class Main extends GMain {

    // Cheat codes
	public final static int CHEAT_GOD_MODE	    = 34;
    public final static int CHEAT_GAME_SCORE     = 85;
    public final static int CHEAT_CAMPAIGN_LAST = 121;
    public final static int CHEAT_LEVEL_JUMP    = 153;
	public final static int CHEAT_GAME_LOCK     = 119;
    public final static int CHEAT_ACHIEVMENTS   = 19;

    // Menu Items
	private Item startCmd;
	private Item chooseLevel;
	private Item achievements;
	private Item hiScore;
	private Item optionsCmd;
	private Item helpCmd;
	private Item aboutCmd;
	private Item exitCmd;
	private Item exitLabel;
	private Item yesReallyExitCmd;
	private Item backToChooseLevel;
    private Item demoWelcomeOk;
    private Item demoContinueCmd;
	private Item resumeGameCmd;
	private Item restartCmd;
	private Item quitGameCmd;
	private Item yesRestart;
	private Item yesQuitGameCmd;
	private Item yesExitGameCmd;
	private Item backMainMenuCmd;
	private Item backGameMenuCmd;

private GForm gameModeMenu;
private GForm chooseLevelMatrix;
private Item backFromCHLMatrix;

    /**
     * Set to true only by showDemo, so that confirming its browser form opens the URL and then
     * exits the platform; the portal and visit commands set it back to false.
     */
    public static boolean exitAfterURL = false;

private GForm achievScreen;

private GForm optionsMenuMain;
private GForm optionsMenuGame;
private Item optDoneCmd;
private Item optSound;
private Item optVolume;
private Item optVibration;
private Item optChangeLang;
private Item optShowHints;
/**
 * Cleared when the options form opens and set by every option item; optDoneCmd writes the store
 * only when it is true.
 */
private boolean optionsChanged;
private Item optGyro;
/**
 * Stays null until the motion-sensor option item is first picked.
 */
public static GSensor sensor;

private Item portalCmd;
private Item visitCmd;
private GForm browserForm;
/**
 * URL opened when browserForm's select command is picked; it is always assigned together with
 * browserForm.
 */
private String browserURL;
private Item MoreGamesContinueCmd;

private GForm helpForm;
private Item backToHelp;

private GForm resultScreen;
private Item resultContinue;
private Item resultExit;

/**
 * Localized texts as [block][entry], rebuilt by readMessages and read through getTxt and direct
 * indexing.
 */
public static String[][] TXT;

    // menu background color
    public static final int MENU_BACKGROUND_COLOR1 = 0x4A6B94;

    /**
     * Copied from GameConstants in loadCommon; drawArrows and drawMenuLine keep this many pixels
     * free at the bottom for the soft-key list.
     */
    public static int SOFT_LIST_H;

    /**
     * Incremented once per drawActiveForm call; drawItem uses bit 2 of it to blink the selected
     * language item, hidden four frames out of every eight.
     */
    static int currentFrame;
    /**
     * Index of the highest unlocked level. A level at absolute index i can be played when i <=
     * campaignFlags, and it is stored as a single byte by writeRms.
     */
    static int campaignFlags;

    // menu animations consts.
    public final static int MA_DONE = 0;
    public final static int MA_LEAVE = 1;
    public final static int MA_RESIZE = 2;
    public final static int MA_COMING = 3;

    /**
     * MA_LEAVE while the outgoing form loses items, MA_COMING while the incoming form gains them,
     * MA_DONE when no transition is running.
     */
    private int ma_state = MA_DONE;
    private GForm nextForm;
    /**
     * Frames left in the current phase, set to the item count plus one and lowered by ma_stepsPF
     * per frame.
     */
    private int ma_cs_lframes;
    /**
     * Items removed or added per frame: 1 up to 5 items, 2 from 6 items, 3 from 12 items, so long
     * menus take about as many frames as short ones.
     */
    private int ma_stepsPF = 1;
    /**
     * Pixels the form title moves per item step, (canvasWidth - 30) divided by the frame count.
     */
    private int ma_label_move_dx;
    /**
     * Pixel height of the items currently drawn; drawMenuLine sizes the dark box under the items
     * from it.
     */
    private int currFormHeight;
    /**
     * X of the form title; 30 when at rest, larger while it slides off to the right or back in.
     */
    private int ma_label_x = 30;

    /**
     * Clock value stamped by leaveGame. resultContinue presses within 999 ms of it are dropped so
     * a key still held from the game does not skip the result screen.
     */
    long keypressTimeOut;

    public static int[][] EmittersAtr;
    public static int[][] EmitterColors;

    /**
     * Its length caps campaignFlags in the CHEAT_CAMPAIGN_LAST and CHEAT_LEVEL_JUMP cheats.
     */
    public static byte[]levelsFlow;
    public static byte[]levelsType;         // game type for level
    public static byte[]levelBacks;
    /**
     * Level grid geometry computed by updateChooseLevel: screen position of the first cell and the
     * pixel steps between columns and rows.
     */
    private int globeLeftItemX;
    private int globeTopItemY;
    private int globeXGap;
    private int globeYGap;
    /**
     * Column and row of the highlighted cell inside the shown set, not absolute level indexes.
     */
    private int globeSelectX, globeSelectY;
    /**
     * Absolute level index to highlight; updateChooseLevel subtracts levelSetOff from it before
     * splitting it into column and row.
     */
    private int globeSelectLevel;
    /**
     * Number of columns in the grid, 4 for sets 0 and 1 and 3 for set 2.
     */
    private int globePillar;
    /**
     * Number of levels in the shown set and the absolute index of its first level; the absolute
     * level of a cell is levelSetOff plus its index in the set.
     */
    private int levelSetCnt, levelSetOff;

    /**
     * Filled from loadTitle's option table; when positive, loadCommon sets campaignFlags to one
     * less than it.
     */
    public static byte cheatMaxEnabledLevels        = -1;
    /**
     * Toggled by CHEAT_ACHIEVMENTS; while true, NUM5 on the achievement screen flips the selected
     * achievement between locked and unlocked.
     */
    public static boolean cheatEnableTurnAchiev     = false;

	/**
	 * Eleven background ids by position; the first three positions share BG_GAME_0.
	 */
	public static final int []LEVEL_BACK_HASH = new int[]{
		GameConstants.BG_GAME_0,   GameConstants.BG_GAME_0,   GameConstants.BG_GAME_0,  	
	GameConstants.BG_GAME_3,
	GameConstants.BG_GAME_4,  
	GameConstants.BG_GAME_5,  
	GameConstants.BG_GAME_6,  
	GameConstants.BG_GAME_7,  
	GameConstants.BG_GAME_8,  
	GameConstants.BG_GAME_9,  
	GameConstants.BG_GAME_10,  
	};

    /**
     * Progress byte per achievement, nine entries aligned with achievemtsLimits. An entry counts
     * as unlocked once it reaches its limit, and writeRms saves the whole array.
     */
    private static byte[] achievemtsEnabled = new byte[]{0, 0, 0, 0, 0, 0, 0, 0,0,};

    /**
     * Threshold per achievement, compared by achievmentEnabled. updateAchievemts writes 127 when
     * the losing-pellet streak completes, so that entry unlocks only then.
     */
    public final static byte achievemtsLimits[] = new byte[]{
        3,      //killedCreatures >= 3
        3,      //createdGodCreatures >= 3
        5,      //leachHiting >= 5
        6,      //explosionCount > 6
        10,     //GameCommon.level >= 10
        30,     //NewGame.energyPlus > 300
        127,    //losingPellet streak
        3,      //hitByDestroyer == 0
        8,      //NewGame.catchedBonus >= 8
    };
    
    /**
     * Best score for each level index; updateResultScreen raises an entry after a win, and the
     * table is saved as one int per level.
     */
    public static int[] hiScoreTab = new int[GameConstants.ALL_LVL_CNT];
    
    /**
     * The tables below are filled by loadTitle from the level-config resource.
     */
    public static int[] speedTab;
    public static int[] creaturesTab;
    public static int endball_spriteIndex;
    public static int beast_spriteIndex;
    public static int[] gem_sprites = new int[BreakConstants.GEM_SPRITES_COUNT];

    public static final int POWERUPS_IMG[] = {
        -1,// 0
        -1,// 1 
        -1,// 2  
        -1,// 3  
        -1,// 4 
        -1,// 5
        -1,// 6
        -1,// 7
        -1,// 8
        -1,// 9
        -1,//10
        -1,//11
        -1,//12
        -1,//13
        -1,//14
        -1,//15
        -1,//16
        -1,//17
    };

    public static final int GEMS_IMG[] = {
        -1,//0
        -1,//1
        -1,//2
        -1,//3
        -1,//4
        -1,//5
        -1,//6
        -1,//7
        -1,//8
        -1,//9
    };

    /**
     * Wrapped lines of the current message box, filled by showMsg and drawn by paintMsg;
     * paintResultScreen also draws it as the lose text when it is not null.
     */
    public static String[] msg;
    /**
     * paintMsg draws at most msg_maxLines lines, starting at index msg_upScrLine.
     */
    public static int msg_upScrLine, msg_maxLines;
    private static int msg_box_x, msg_box_y,  msg_box_w, msg_box_h;
    private static int msg_font;
        
    /**
     * Sprite ids and count come from loadTitle's option table; -1 means not configured, and
     * loadMenuAnimations then creates no sprite for that id.
     */
    public static byte  menuSpriteId = -1;
    public static byte  menuSpriteCnt= -1;
    public static byte  menuSelectorId = -1;
    public static Sprite[] menuBGSprite;
    public static Sprite  menuSelector;
    public static int     menuSelector_alfa = 0;
    public static int[] menuSelectorPos = new int[10];
    public static byte loadingSpriteID = -1;
    public static Sprite loading;

    /**
     * Branding steps walked by updateLoad: INITIAL loads the logo, LOGO holds it for
     * BRANDING_LOGO_TIME ms, and SPLASH shows the splash with the progress gauge.
     */
    private static final int BRANDING_INITIAL = 0;
    private static final int BRANDING_LOGO = 1;
    private static final int BRANDING_SPLASH = 2;
    private static final int BRANDING_LOGO_TIME = 2000;
    private static final int BRANDING_SPLASH_TIME = 2000;

   /**
    * Full value of introProgress; updateLoad raises the progress 2 per call, and drawLoad scales
    * the gauge by it.
    */
   public static final int PROGRESS_MAX = 20;

    private static final int SPLASH_COLOR_BG = 0x000000;
    private static final int SPLASH_COLOR_TOP = 0x337efe;
    private static final int SPLASH_COLOR_BOTTOM = 0xe5ecf4;

    // initial loading procedure
    private int loadTime;
    private int brandingState;

    private PlatformImage brandingImage1, brandingImage2;

    /**
     * Gauge height in rows; GAUGE_FG and GAUGE_BG give one colour per row and must have at least
     * this many entries.
     */
    private static final int CONSOLE_GAUGE_H = 4;
    private static final int[] GAUGE_FG = {0xbfbbc1,0xbfbbc1,0xbfbbc1,0xbfbbc1};
    private static final int[] GAUGE_BG = {0, 0, 0, 0};

	/**
	 * Empty list, so markResources marks no sprites here.
	 */
	private static final int[] RS_INITIAL_SPRITES = new int[]{};	
	/**
	 * Prepares the menus after loading: applies the level cheat, creates the menu sprites and
	 * images, and prefetches the sound effects. Always returns true.
	 */
	protected boolean loadCommon()
	{	
		// For example, cheatMaxEnabledLevels 5 makes campaignFlags 4, so level indexes 0 to 4 are
		// open.
		if(cheatMaxEnabledLevels > 0) campaignFlags = cheatMaxEnabledLevels -1;

		GameCommon.markResources(RS_INITIAL_SPRITES, true);
		Sprite.ensureResources();
		loadMenuAnimations();
		loadMenuRes();
		
		SOFT_LIST_H = GameConstants.SOFT_LIST_H;
		
		// Prefetches every sound id in the inclusive range between the two constants, so the
		// effects are ready before the first game.
		for (int i = Constants.SND_FX_LOSEPELET; i <= Constants.SND_FX_BOUNCE; i++)
           Sound.prefetchSound(i);

        return true;
	}


    // CHEATS ---------------------------------
    protected boolean processCheat(int key, int kgf)
    {
        // Cheats go to the running game in RUN_GAME and to the menu in RUN_MENU; other states
        // ignore them.
        if ( runCmd == RUN_GAME) {
            if (game != null) game.processCheat(key);
        }
        else if (runCmd == RUN_MENU) {
            exeCheat(key, kgf);
        }        
        return true;
    }
    
    /**
     * Applies a cheat only when kgf is 2; any other kgf returns false with no change. Once kgf
     * matches, unknown keys still return true.
     */
    protected boolean exeCheat(int key, int kgf)
	{
		if (kgf != 2) return false;

		switch(key)
		{
            case CHEAT_GOD_MODE:
                // Raises the energy and its ceiling together, so the gap between them does not
                // change.
                NewGame.energy += 100;
                NewGame.maxEnergy += 100;
                break;
            case CHEAT_CAMPAIGN_LAST:
                // One past the last level index, so every level index is at or below campaignFlags
                // and is unlocked.
                campaignFlags = levelsFlow.length;
                break;
            case CHEAT_LEVEL_JUMP:
                // Moves campaignFlags up by one level, capped at levelsFlow.length; with 41 levels
                // and campaignFlags 41 it stays 41.
                if(++campaignFlags >= levelsFlow.length) campaignFlags = levelsFlow.length;
                break;
            case CHEAT_GAME_LOCK:
                // Moves campaignFlags down by one level but never below 1, so level indexes 0 and
                // 1 stay open.
                if(--campaignFlags <= 1) campaignFlags = 1;
                break;
            case CHEAT_GAME_SCORE:
                // Shows the high-score screen; no score is changed.
                updateHiScooreScreen();
                break;
            case CHEAT_ACHIEVMENTS:
                cheatEnableTurnAchiev = !cheatEnableTurnAchiev;
                break;
            default:
                break;
		}
		
		return true;
	}

    protected GForm createLangForm() {
        GForm form = super.createLangForm();
        return form;
    }

    // Command handling
    public void actionPerformed(Item item, GForm form)
    {
        // Handles every menu pick by comparing the item with the stored Item fields or by testing
        // the form's flag bits, and each branch returns once it has acted. Order matters: the
        // language and sound forms are detected by flags before any item test, and chooseLevel and
        // backFromCHLMatrix may replace item with startCmd and fall through to the set picker. A
        // null item is ignored.
        if(item == null)
            return;

        // language selection form
        if((form.formId & GFormConstants.FORM_LANGUAGE_SELECTION) != 0) {
            // On the language form each item's inputConstrain holds its language index; switching
            // runCmd to RUN_LOAD starts loading in that language.
            langIndex = item.inputConstrain;
            pressedKeyCode = 0;
            runCmd = RUN_LOAD;
            actScreen = SC_LOAD;
            return;
        }

            // Leaves the demo welcome dialog through the base class's initial form; calling this
            // class's getInitialForm would show the dialog again.
            if (item == demoWelcomeOk) {
                    setActiveForm( super.getInitialForm() );
                    return;
            }
            // sound on/off question form
            if ((form.formId & GFormConstants.FORM_SOUND_ENABLE) != 0) {
                // A positive inputConstrain means yes. A saved earlier volume above 0 is restored,
                // with the option first zeroed so setOption starts from off; with no earlier
                // volume, yes picks volume 1 and no picks 0.
                if (item.inputConstrain > 0) {
                    if (prevSndOpt > 0) {
                        options[OPT_VOLUME] = 0;
                        setOption(OPT_VOLUME, prevSndOpt);
                    }
                    else
                        setOption(OPT_VOLUME, 1);
                }
                else
                    setOption(OPT_VOLUME, 0);
                return;
            }

            // The portal and visit items build a confirmation form with MoreGamesContinueCmd as
            // select and the main menu as back; exitAfterURL is false, so the application keeps
            // running after the URL opens.
            if (item == portalCmd) {
                browserURL = portalURL;
                browserForm = createBrowserForm(MoreGamesContinueCmd, mainMenu, getStr(Constants.STR_PORTAL_CONFIRMATION_TEXT3));
                browserForm.label = Constants.STR_MORE_GAMES_RESERVED;
                exitAfterURL = false;
                setActiveForm(browserForm);
                return;
            }
            if (item == visitCmd) {
                browserURL = disneyURL;
                browserForm = createBrowserForm(MoreGamesContinueCmd, mainMenu, getStr(Constants.STR_PORTAL_CONFIRMATION_TEXT4));
                browserForm.label = Constants.STR_VISIT_DISNEY;
                exitAfterURL = false;
                setActiveForm(browserForm);
                return;
            }
            // Picking the confirmation's select item opens browserURL; the application then exits
            // only on the demo path, where showDemo set exitAfterURL.
            if (form == browserForm  && item == browserForm.selectSoftCmd) {
                openURL(browserURL);
                if (exitAfterURL) Platform.exit();
                return;
            }

        if (item == resumeGameCmd) {
            resumeGame();
            return;
        }

        if (item == aboutCmd) {
            // About and help come back to the menu they were opened from: the pause menu when the
            // form is gameMenu, the main menu otherwise. The about text is one line, starting at
            // entry 0.
            showAbout((form != gameMenu) ? backMainMenuCmd : backGameMenuCmd, GameConstants.MSG_BLOCK_ABOUT, 0, 1);
            return;
        }
        if (item == helpCmd) {
            updateHelpForm((form != gameMenu) ? backMainMenuCmd : backGameMenuCmd);
            return;
        } else {
            // On the help form each topic item carries its MSG_MENU_* index in inputConstrain, set
            // by updateHelpForm, and that index chooses the text range; the back item is handled
            // before the switch.
            if (form == helpForm) {
                if (item == helpForm.backSoftCmd) return;
                switch (item.inputConstrain) {
                    case GameConstants.MSG_MENU_CONTROLS:
                        showHelp(TXT[GameConstants.MSG_BLOCK_MENU][GameConstants.MSG_MENU_CONTROLS],
                                GameConstants.MSG_BLOCK_HELP, GameConstants.MSG_HELP_CONTROLS,
                                GameConstants.MSG_HELP_CONTROLS_L, null);
                        break;
                    case GameConstants.MSG_MENU_INTERFACE:
                        showHelp(TXT[GameConstants.MSG_BLOCK_MENU][GameConstants.MSG_MENU_INTERFACE],
                                GameConstants.MSG_BLOCK_HELP, GameConstants.MSG_HELP_INTERFACE,
                                GameConstants.MSG_HELP_INTERFACE_L, null);
                        break;
                    case GameConstants.MSG_MENU_POWERUP:
                        showHelp(TXT[GameConstants.MSG_BLOCK_MENU][GameConstants.MSG_MENU_POWERUP],
                                GameConstants.MSG_BLOCK_HELP, GameConstants.MSG_HELP_POWERUPS,
                                GameConstants.MSG_HELP_POWERUPS_L, POWERUPS_IMG);
                        break;
                    case GameConstants.MSG_MENU_GEMS:
                        showHelp(TXT[GameConstants.MSG_BLOCK_MENU][GameConstants.MSG_MENU_GEMS],
                                GameConstants.MSG_BLOCK_HELP, GameConstants.MSG_HELP_GEMS,
                                GameConstants.MSG_HELP_GEMS_L, GEMS_IMG);
                        break;
                    default: break;
                }
                return;
            }
        }

        // Confirmed exit: in demo mode a purchase offer comes first, with yesReallyExitCmd as its
        // back item; otherwise the platform exits at once.
        if (item == yesExitGameCmd) {
            if (GMain.demoMode) {
                showDemo(yesReallyExitCmd, getStr(Constants.STR_EXIT_DEMO) , true );
            }
            else
                Platform.exit();
            return;
        }

        if (item == yesReallyExitCmd) {
            Platform.exit();
            return;
        }
        // exitLabel also arrives here from controlActiveForm when CLEAR is pressed on the main
        // menu.
        if (item == exitCmd || item == exitLabel) {
            GForm yesNoForm = createYesNoForm(yesExitGameCmd, mainMenu, getStr(Constants.STR_CONFIRMATION_EXIT));
            // FORM_NO_LABELMOVE makes this yes/no dialog appear and leave without the slide
            // animation.
            yesNoForm.formId |= GFormConstants.FORM_NO_LABELMOVE;
            yesNoForm.label = Constants.STR_EXIT;
            setActiveForm(yesNoForm);
            return;
        }
        if (item == quitGameCmd) {
            // Saying no returns to gameMenu; yes ends the game through yesQuitGameCmd.
            GForm yesNoForm = createYesNoForm(yesQuitGameCmd, gameMenu, getStr(Constants.STR_CONFIRMATION_TEXT2));
            yesNoForm.formId |= GFormConstants.FORM_NO_LABELMOVE;
            setActiveForm(yesNoForm);
            return;
        }
        if (item == yesQuitGameCmd) {
            // With QUIT_EXIT, leaveGame goes straight to the main menu and skips the result
            // screen.
            GameCommon.quitStatus = Constants.QUIT_EXIT;
            leaveGame();
            return;
        }

        if (item == optionsCmd) {
            // The item indexes are first synced from the saved options. The in-game form is used
            // while a game exists; it has no language item.
            updateOptions();
            optionsChanged = false;
            if (game == null)
                setActiveForm(optionsMenuMain);
            else
                setActiveForm(optionsMenuGame);
            return;
        }


        if (item == optVolume) {
            optionsChanged = true;
            setOption(OPT_VOLUME, optVolume.getIndex());
            return;
        }
        if (item == optSound) {
            optionsChanged = true;
            setOption(OPT_SOUND, optSound.getIndex());
            return;
        }
        if (item == optGyro) {
            // The sensor object is created before the option can switch it on.
            if(sensor == null) sensor = new GSensor();
            optionsChanged = true;
            setOption(OPT_MOTION_SENSOR, optGyro.getIndex());
            return;
        }
        if (item == optChangeLang) {
            optionsChanged = true;
            // createMainMenu creates optChangeLang only when there is more than one language, so
            // this item cannot arrive otherwise.
            Platform.assertTrue(GMain.numbersLang > 1, "illegal numbersLang");
            langIndex = optChangeLang.getIndex();
            updateLanguage();
            loadFonts();
            return;
        }
        if (item == optShowHints) {
            optionsChanged = true;
            setOption(OPT_SHOW_HINTS, optShowHints.getIndex());
            return;
        }


        if (item == optDoneCmd) {
            // saveRms(0) writes the block that writeRms builds for index 0, only when an option
            // actually changed.
            if(optionsChanged) saveRms(0);
            if (game == null) {
                setActiveForm(mainMenu);
            }
            else {
                setActiveForm(gameMenu);
            }
            return;
        }
        if (item == restartCmd) {
            // The yes item restarts the current level and returns to play; no goes back to
            // gameMenu.
            GForm yesNoForm = createYesNoForm(yesRestart, gameMenu, getStr(Constants.STR_CONFIRMATION_CONTINUE));
            yesNoForm.label = Constants.STR_RETRY2;
            setActiveForm(yesNoForm);
            return;
        } else if (item == yesRestart) {
            // restartCmd exists only on gameMenu, so a game is running whenever yesRestart can be
            // picked.
            game.restartThis();
            resumeGame();
            return;
        }

        if(item == backToChooseLevel) {
            // Used as the back target of the demo offer and reopens the grid of set 0.
            updateChooseLevel(0);
            return;
        }
        if(item == chooseLevel) {
            // Until the campaign is finished, Start opens the set-0 grid on the highest unlocked
            // level. Once campaignFlags reaches CAMPAIGN_LVL_CNT, the set picker opens instead.
            if(campaignFlags < GameConstants.CAMPAIGN_LVL_CNT) {
                globeSelectLevel = campaignFlags;
                updateChooseLevel(0);
                return;
            }
            else item = startCmd;
        }
        if(item == backFromCHLMatrix) {
            // Back from the grid goes to the main menu before the campaign is finished and to the
            // set picker after it.
            if(campaignFlags < GameConstants.CAMPAIGN_LVL_CNT) {
                mainMenu.reset();
                setActiveForm(mainMenu);
                return;
            } else {
                item = startCmd;
            }
        }
        if(item == startCmd) {
            updateGameModeMenu();
            return;
        } else if(form == gameModeMenu) {
            // Each set-picker item carries its set index 0 to 2 in inputConstrain, as set by
            // updateGameModeMenu.
            if(item == gameModeMenu.backSoftCmd) return;
            // Starts from the highest unlocked level; updateChooseLevel subtracts the set offset
            // and falls back to the first cell when the result is past the set. For example,
            // campaignFlags 20 in set 1 gives cell 4, which is row 1, column 0.
            globeSelectLevel = campaignFlags;
            updateChooseLevel(item.inputConstrain);
            return;
        }

        if (item == resultContinue) {
            // Drops presses within 999 ms of leaving the game and clears the key so it is not
            // reused.
            if(Platform.clock() - keypressTimeOut < 999) {
                GMain.pressedKeyCode =  0;
                return;
            }
            // In demo mode, continuing from level index 2 shows the purchase offer, with the level
            // grid as back.
            if(GMain.demoMode && GameCommon.level == 2) {
                showDemo(backToChooseLevel, null, false);
            } else {
                // QUIT_WINLEVELSET, set when a level set ends, goes to the main menu. QUIT_WINLAST
                // starts the next level directly: updateResultScreen already incremented
                // campaignFlags, so it is now that level's index.
                if(GameCommon.quitStatus == Constants.QUIT_WINLEVELSET) {
                    mainMenu.reset();
                    setActiveForm(mainMenu);
                }
                else if (GameCommon.quitStatus == Constants.QUIT_WINLAST) {
                    // When campaignFlags is past the last entry of levelsType there is no next
                    // level, so the grid of the set holding the level just played opens instead.
                    if (campaignFlags < levelsType.length) {
                        NewGame.gameType = levelsType[campaignFlags];
                        GameCommon.level = campaignFlags;
                        // Before level index 1 starts, a message box is prepared in the lower
                        // half; drawLoading draws it while that level loads.
                        if (GameCommon.level == 1) showMsg(4, 5, 2, 5, (GMain.canvasHeight>>1)+5, GMain.canvasWidth-10, (GMain.canvasHeight>>1)-10);
                        enterGame();
                    } else {
                        globeSelectLevel = GameCommon.level;
                        updateChooseLevel(lastLvlsetIsFromSet());
                    }
                } else {
                    // Any other status, such as a loss or a win of an older level, returns to the
                    // grid of that level's set with the level highlighted.
                    globeSelectLevel = GameCommon.level;
                    updateChooseLevel(lastLvlsetIsFromSet());
                }
            }
            return;
        }
        if (item == resultExit) {
            mainMenu.reset();
            setActiveForm(mainMenu);
            return;
        }
            if(item == achievements) {
                updateAchivemtsScreen();
                return;
            }
            if(item == hiScore) {
                updateHiScooreScreen();
                return;
            }
    }

    /**
     * Fills the reserved menu image slots from resources. The ok and arrow icons load only while
     * imageCache[7] is empty; the title image is chosen by whether the language code is "us".
     * freeMenuRes clears the other slots and leaveGame reloads them here.
     */
    private void loadMenuRes() {
        if (imageCache[7] == null) {
            loadImage(Constants.IMG_IOK_RESERVED, GameConstants.ICO_OK);
            loadImage(Constants.IMG_ARROWS_RESERVED, GameConstants.ICO_ARROWS);
        }
        loadImage(Constants.IMG_GAME_BACK_RESERVED, GameConstants.BG_MENU);
        if(langCodes[langIndex].toLowerCase().equals("us")) replaceImage(Constants.IMG_MENU_TITLE_RESERVED, Platform.createImage(0, "/mt_us"));
        else replaceImage(Constants.IMG_MENU_TITLE_RESERVED, Platform.createImage(0, "/mt_eu"));
        loadImage(Constants.IMG_TMPIMG1_RESERVED, GameConstants.ACHIEV_ON);
        loadImage(Constants.IMG_TMPIMG2_RESERVED, GameConstants.ACHIEV_OFF);
        loadImage(Constants.IMG_IARKANOID_RESERVED, GameConstants.ICO_ARKANOID);
        loadImage(Constants.IMG_IBREAKSPIN_RESERVED, GameConstants.ICO_BREAKSPIN);
        loadImage(Constants.IMG_IONEKEEPER_RESERVED, GameConstants.ICO_ONEKEEPER);
        loadImage(Constants.IMG_NUMBERS_01_RESERVED, GameConstants.LEVEL_NUMBERS);
        loadImage(Constants.IMG_NUMBERS_02_RESERVED, GameConstants.LEVL_NUMBERS_LOCK);
    }

    /**
     * Creates each configured menu sprite once, guarded by its null check, and acquires its
     * resource. Background sprite i follows path i, so the copies move differently.
     * ensureResources at the end loads whatever was acquired.
     */
    public void loadMenuAnimations() {
        if(menuSelectorId >= 0 && menuSelector == null) {
            menuSelector = new Sprite(menuSelectorId);
            menuSelector.visible = true;
            menuSelector.startPath(0);
            menuSelector.update();
            Sprite.acquire(menuSelectorId);
        }
        if(loadingSpriteID >= 0 && loading == null) {
            loading = new Sprite(loadingSpriteID);
            loading.visible = true;
            loading.startPath(0);
            loading.update();
            Sprite.acquire(loadingSpriteID);
        }

        if(menuSpriteId >= 0 && menuSpriteCnt > 0 && menuBGSprite == null) {
            menuBGSprite = new Sprite[menuSpriteCnt];
            for (int i = 0; i < menuSpriteCnt; i++) {
                menuBGSprite[i] = new Sprite(menuSpriteId);
                menuBGSprite[i].visible = true;
                menuBGSprite[i].startPath(i);
                menuBGSprite[i].update();
            }
          Sprite.acquire(menuSpriteId);
        }
        Sprite.ensureResources();
    }

    /**
     * Empties the slots loadMenuRes fills, except the ok and arrow icons, which stay loaded.
     */
    public static void freeMenuRes() {
            replaceImage(Constants.IMG_GAME_BACK_RESERVED, null);
            replaceImage(Constants.IMG_MENU_TITLE_RESERVED, null);
            replaceImage(Constants.IMG_TMPIMG1_RESERVED, null);
            replaceImage(Constants.IMG_TMPIMG2_RESERVED, null);
            replaceImage(Constants.IMG_IARKANOID_RESERVED, null);
            replaceImage(Constants.IMG_IBREAKSPIN_RESERVED, null);
            replaceImage(Constants.IMG_IONEKEEPER_RESERVED, null);
            replaceImage(Constants.IMG_NUMBERS_01_RESERVED, null);
            replaceImage(Constants.IMG_NUMBERS_02_RESERVED, null);
        }

    /**
     * Drops the selector and background sprites and releases their resources, then lets
     * ensureResources unload them.
     */
    public static void freeMenuAnimations() {
        if(menuSelector != null && menuSelectorId >= 0) {
            menuSelector = null;
            Sprite.release(menuSelectorId);
        }
        if(menuBGSprite != null && menuSpriteCnt > 0) {
            for (int i = 0; i < menuSpriteCnt; i++)
                menuBGSprite[i] = null;
            menuBGSprite = null;
            Sprite.release(menuSpriteId);
        }
        Sprite.ensureResources();
    }

    /**
     * Builds a new text form on each call: an optional DEMO line, then `to` entries of TXT[string]
     * starting at `from` (to is a count, not an end index), then an empty line and the version.
     */
    protected void showAbout(Item backCmd, int string, int from, int to) {
        GForm aboutForm = createTextForm();
        aboutForm.backSoftCmd = backCmd;
        aboutForm.label = Constants.STR_ABOUT;
        aboutForm.formId |= GFormConstants.FORM_ABOUT;

        if (demoMode)
            aboutForm.addMultiText("DEMO");
        for (int i = from; i < from + to; i++) {
            aboutForm.addMultiText( TXT[string][i]);
        }
        aboutForm.addMultiText("");
        aboutForm.addMultiText(getStr(Constants.STR_VERSION) + ": " + VERSION);
        setActiveForm(aboutForm);
    }

    /**
     * Fills a new text form with `to` entries of TXT[string] from `from`. Entries equal to "." are
     * skipped, and a "|" line separates each kept entry after the first. The title is passed as a
     * one-entry messageTable with label 0, which is what drawMenuLine prints.
     */
    protected GForm showHelp(String label, int string, int from, int to, int[] imgCache) {
        GForm helpForm = createTextForm();
        helpForm.backSoftCmd = backToHelp;
        String[] headLabel = new String[]{label};
        helpForm.label = 0;
        helpForm.messageTable = headLabel;
        for (int j = from; j < from + to; j++) {
            if (from == GameConstants.MSG_HELP_POWERUPS && j == 17) continue;
            String s =  TXT[string][ j ];
            if(s.equals(".")) continue;
            if(j > from) helpForm.addMultiText("|");
            helpForm.addMultiText(s);
        }

        // The controls topic gets an extra motion-sensor line after a "||" separator.
        if((string == GameConstants.MSG_BLOCK_HELP) && from == GameConstants.MSG_HELP_CONTROLS) {
            String s = "||" + getStr(Constants.STR_MOTION_SENSOR);
            helpForm.addMultiText(s);
        }

        helpForm.reset();
        setActiveForm(helpForm);

        return (null);
    }

    /**
     * On the language form, items are painted plainly and the selected one blinks; other forms
     * paint the selection background first. offsetX is added and then taken back, so the item's
     * stored offset is unchanged.
     */
    protected void drawItem(GForm form, Item item, int itemY) {
        PlatformGraphics g = Platform.getDisplayGraphics();
        int offsetX = 0;
        boolean selected = (form.formId & GFormConstants.FORM_MENU) != 0 && form.selectedItem == item;
        if ((form.formId & GFormConstants.FORM_LANGUAGE_SELECTION) != 0) {
            // selected language item blinks
            if (selected && (currentFrame & 4) == 0) return;
            item.paint(g, itemY);
            return;
        }
        item.offsetX += offsetX;
        if (selected) drawSelectedItemBg(form, item);
        item.paint(g, itemY);
        item.offsetX -= offsetX;
    }

    private void drawSelectedItemBg(GForm form, Item item) {
    }

    protected void selectionChanged(GForm form, Item oldItem, Item newItem) {
    }

    /**
     * The arrow image holds two stacked tiles. The down tile is drawn at the top of the soft-key
     * area and the up tile at half the image height plus 1 above the bottom. left and right only
     * take part in the early return.
     */
    public void drawArrows(GForm form, boolean up, boolean down, boolean left, boolean right) {
        if (!up && !down && !left && !right) return;
        Platform.getDisplayGraphics();
        int arrowW = getImageWidth(Constants.IMG_ARROWS_RESERVED);
        int x = (canvasWidth - arrowW) >> 1;
        final int softlist_H = SOFT_LIST_H;
        if (down) {
            Utils.drawTileImage(getImage(Constants.IMG_ARROWS_RESERVED), x, canvasHeight - softlist_H, 1, 2, 0, 0);
        }
        if (up) {
            int arrowH = (getImageHeight(Constants.IMG_ARROWS_RESERVED) >> 1) + 1;
            Utils.drawTileImage(getImage(Constants.IMG_ARROWS_RESERVED), x, canvasHeight - arrowH, 1, 2, 0, 1);
        }
    }

    /**
     * Draws the form title bar and the dark box under its items, unless FORM_NO_ITEMSBACK is set.
     */
    private void drawMenuLine(PlatformGraphics g, GForm form) {
        if(form == null) return;
        if((form.formId & GFormConstants.FORM_NO_ITEMSBACK) != 0) return;

        final int softlist_H = SOFT_LIST_H;
        // The title bar sits 15 px plus either 12 px (language form) or half the bar image height
        // above the items.
        int tb_y = form.dy0 - (((form.formId & GFormConstants.FORM_LANGUAGE_SELECTION) != 0 ) ? 12 : (getImageHeight(Constants.IMG_MENULINE) >> 1 )) - 15;
        if((form.formId & GFormConstants.FORM_NO_ANIMLABEL)== 0) {
            if(form.label >= 0 && form.messageTable != null) {
                g.drawImage(getImage(Constants.IMG_MENULINE), 0, tb_y, Graphics.LEFT | Graphics.VCENTER);
                Fonts.drawGraphicString(Constants.FONT_MENU_TITLE, form.messageTable[form.label], ma_label_x,  tb_y+0, Graphics.LEFT | Graphics.VCENTER);
            }
        }

        // The box is the drawn item height plus 20 px, shortened to end above the soft-key list.
        // For example, with canvasHeight 320, SOFT_LIST_H 30, dy0 100 and currFormHeight 250, 360
        // exceeds 288, so add_h becomes 320-100-30-2+20 = 208.
        int add_h = currFormHeight + 20 + 0;
        if(form.dy0 + 10 + currFormHeight > canvasHeight - softlist_H - 2)
            add_h = canvasHeight - form.dy0 - softlist_H - 2 + 20;
        drawMenuBox(g,( ( canvasWidth - form.width ) >> 1 ) - 20, form.dy0 - 10, form.width + 40, add_h);
    }
    
    /**
     * Draws a box whose bottom 20 rows shrink one pixel each from the right, giving a slanted
     * lower-right corner; h must be at least 20.
     */
    public static void drawMenuBox(PlatformGraphics g, int x, int y, int w, int h) {
        drawTransparentBackground(g,  x, y, w, h-20);
        // Row widths run from w-1 down to w-20; with w 200 the last row is 180 px wide.
        for(int i=1, y2 = y+h-20; y2 < y+h; y2++, i++)
            drawTransparentBackground(g,  x, y2, w-i, 1);
    }

    // semi-transparent dark box
    public static void drawTransparentBackground(PlatformGraphics g, int x, int y, int w, int h) {
        // Builds one row of w pixels in the alpha-150 dark colour and draws it h times at
        // successive y; the row array is made anew on each call.
        int color = getColorARGB(150, 10, 10, 10 );
        int rgbData[] = new int[w];
        for(int i=0; i<rgbData.length; i++)
            rgbData[i] = color;
        for(int i=0; i<h; i++)
            g.drawRGB(rgbData, 0, w, x, y+i, w, 1);
    }

    /**
     * Draws the menu background image centred at the top, or a solid fill when the image is
     * missing, then paints each background sprite at the screen centre and moves it one frame.
     */
    public static void drawMenuBackground(boolean isMenuIcon) {
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, canvasWidth, canvasHeight);
        if(getImage(Constants.IMG_GAME_BACK_RESERVED) != null) g.drawImage(getImage(Constants.IMG_GAME_BACK_RESERVED), canvasWidth >> 1, 0, Graphics.HCENTER | Graphics.TOP);
        else {
            g.setColor(0x24469d);
            g.fillRect(0, 0, canvasWidth, canvasHeight);
        }

        if(menuBGSprite != null) {
            for (int i = 0; i < menuSpriteCnt; i++) {
                menuBGSprite[i].paint(canvasWidth>>1, canvasHeight >> 1);
                menuBGSprite[i].update();
            }
        }
    }

    protected void drawActiveForm(GForm form) {
        // Counts frames even when there is no form, so the blink timing keeps running.
        ++currentFrame;
        if (form == null)
            return;
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, canvasWidth, canvasHeight);

        // When a transition step switched forms, activeForm is read again so the new form is drawn
        // this frame.
        if (ma_state != MA_DONE && updateMenuAnimation(g)) {
            form = activeForm;
            if (form == null)
                return;
        }

        super.drawActiveForm(form);
        // The result, grid and achievement screens draw their extra content over the base form
        // drawing.
        if (activeForm == resultScreen) paintResultScreen(g);
        if(form == chooseLevelMatrix) paintChooseLevelMatrix(g);
        if(form == achievScreen) paintAchievScreen(g);
    }

    protected void paintResultScreen(PlatformGraphics g) {
        final int R_TITLE_TXT = GameConstants.MSG_MENU_GAMEWIN;
        if (GameCommon.quitStatus  == Constants.QUIT_WIN || GameCommon.quitStatus == Constants.QUIT_WINLAST ||
                GameCommon.quitStatus == Constants.QUIT_WINLEVELSET) {
            String txt = getTxt(GameConstants.MSG_BLOCK_MENU, R_TITLE_TXT);
            // The subtraction happens before the shift, so the title is centred in the space above
            // the box: dy0 90 and font height 20 give (90-10-20)>>1 = 30.
            int th = resultScreen.dy0 - 10 - Fonts.getFontHeight(Constants.FONT_MENU_TITLE) >> 1;
            drawMenuBox(g, 15,  15,  canvasWidth - 30, resultScreen.dy0 - 30 - 10);
            Fonts.drawGraphicString(Constants.FONT_MENU_TITLE, txt, canvasWidth  >> 1, th + 0, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        if(msg != null) {
            int msgFontH = Fonts.getFontHeight(Constants.FONT_MENU_TITLE);
            // Height is the lines plus half-line gaps plus 30 px; two lines in a 16 px font give
            // 32+8+30 = 70.
            drawMenuBox(g, 15, 15 , canvasWidth - 30, msg.length * msgFontH + (msg.length - 1) *(msgFontH>>1) + 30);
            int th = 30;
            for (int i = 0; i < msg.length; i++) {
                Fonts.drawGraphicString(Constants.FONT_MENU_TITLE, msg[i], canvasWidth  >> 1, th, Graphics.HCENTER | Graphics.TOP);
                th += msgFontH  * 3 / 2;
            }
        }
    }

    /**
     * Draws the level grid: a header with the level number within the set, an icon for the
     * selected level's game type, one number per cell in the unlocked or locked digit strip, the
     * selector, and an ok icon when the selection can be played.
     */
    protected void paintChooseLevelMatrix(PlatformGraphics g) {
        int y = globeTopItemY, x = globeLeftItemX;
        int cell = 0;
        // Index within the shown set; levelSetOff must be added to get the absolute level.
        int currSelected = globeSelectY*globePillar + globeSelectX;
        Fonts.getFontHeight(Constants.FONT_MENU_SELECTED);
        // Each digit strip holds ten glyphs side by side, so one digit is a tenth of the image
        // width.
        int unlockedW = getImageWidth(Constants.IMG_NUMBERS_01_RESERVED) / 10;
        int lockedW = getImageWidth(Constants.IMG_NUMBERS_02_RESERVED) / 10;
        int h = getImageHeight(Constants.IMG_NUMBERS_01_RESERVED);
        int sH = getImageHeight(Constants.IMG_IARKANOID_RESERVED);
        sH >>= 1;
        Fonts.getFontHeight(Constants.FONT_MENU_TITLE);
        g.drawImage(getImage(Constants.IMG_MENULINE), 0, sH, Graphics.LEFT | Graphics.VCENTER);
        Fonts.drawGraphicString(Constants.FONT_MENU_TITLE, getStr(Constants.STR_LEVEL) + " " + (currSelected + 1), chooseLevelMatrix.dx0,  sH + 0, Graphics.LEFT | Graphics.VCENTER);
        // draw thumb bg

        switch (levelsType[currSelected + levelSetOff]) {
            case NewGame.GAME_TYPE_ARKANOID: g.drawImage(getImage(Constants.IMG_IARKANOID_RESERVED), canvasWidth - 10,  0, Graphics.RIGHT | Graphics.TOP); break;
            case NewGame.GAME_TYPE_BREAKSPIN: g.drawImage(getImage(Constants.IMG_IBREAKSPIN_RESERVED), canvasWidth - 10,  0, Graphics.RIGHT | Graphics.TOP); break;
            case NewGame.GAME_TYPE_ONEKEEPER: g.drawImage(getImage(Constants.IMG_IONEKEEPER_RESERVED), canvasWidth - 10,  0, Graphics.RIGHT | Graphics.TOP); break;
        }

        // The rows loop ends when cell reaches levelSetCnt, either in the middle of a row through
        // break ROWS or after a full row.
        ROWS: for (int numbersImage = Constants.IMG_NUMBERS_01_RESERVED, digitW = unlockedW; ;
                numbersImage = Constants.IMG_NUMBERS_01_RESERVED, digitW = unlockedW) {
            for (int column = 0, columnX = x; ; columnX += globeXGap, column++) {
                // A cell whose absolute level is at or below campaignFlags uses the unlocked
                // strip.
                if(cell + levelSetOff <= campaignFlags) {
                    numbersImage = Constants.IMG_NUMBERS_01_RESERVED;
                    digitW = unlockedW;
                }
                else{
                    numbersImage = Constants.IMG_NUMBERS_02_RESERVED;
                    digitW = lockedW;
                }

                // Number 11 is drawn as two separate 1 glyphs 8 px apart.
                if(cell + 1 == 11) {
                    Utils.drawNums10(getImage(numbersImage), 1, 1, columnX-2, y - (h>>1), 0, false);
                    Utils.drawNums10(getImage(numbersImage), 1, 1, columnX+6, y - (h>>1), 0, false);
                }else
                    Utils.drawNums10(getImage(numbersImage), cell + 1, cell + 1 < 10 ? 1 : 2, columnX + 
                        (
                        (cell + 1 == 1) ? 3 :
                        (cell + 1 < 10 )? digitW >> 1 : (digitW >> 1) + 3
                        ) , y - (h>>1), 0, false);
                // Other numbers are nudged right: 3 px for 1, half a digit for 2 to 9, and half a
                // digit plus 3 px for two-digit numbers.
                cell++;
                if (column >= globePillar - 1) break;
                // Stops inside a row when the set runs out, such as after the single cell of a
                // short last row.
                if (cell >= levelSetCnt) break ROWS;
            }

            x = globeLeftItemX;
            y += globeYGap;
            if (cell >= levelSetCnt) break;
        }
        // When no selector sprite is configured, four tiles circle the selected cell instead.
        if(menuSelector != null) {
            menuSelector.paint(globeLeftItemX + globeSelectX*globeXGap, globeTopItemY + globeSelectY*globeYGap);
            menuSelector.update();
        } else {
            // rotating selector built from four tiles
            int halfH = getImageHeight(Constants.IMG_TMPIMG3_RESERVED)>>1;
            x = globeLeftItemX + globeSelectX * globeXGap;
            y = globeTopItemY + globeSelectY * globeYGap;
            // The angle advances 12 degrees per frame and wraps at 360.
            menuSelector_alfa += 12;
            if(menuSelector_alfa >= 360) menuSelector_alfa = 0;
            for (int i = 0; i < 4; i++) {
                // The tiles are 18 degrees apart on a 24 px radius; at base angle 350, tile 1 sits
                // at 368, which wraps to 8.
                int alfa = menuSelector_alfa + i * 18;
                if (alfa >= 360) alfa -= 360;
                OpenMathFP.setVect(alfa, 24);
                Utils.drawTileImage(getImage(Constants.IMG_TMPIMG3_RESERVED), OpenMathFP.iX_vect + x - halfH, OpenMathFP.iY_vect + y - halfH,4, 1, i, 0);
            }
        }
        g.setClip(0, 0, canvasWidth, canvasHeight);
        // The ok icon appears only when the highlighted level is unlocked.
        if(levelSetOff + currSelected <= campaignFlags)
            g.drawImage(getImage(Constants.IMG_IOK_RESERVED), 1, canvasHeight -2, Graphics.LEFT | Graphics.BOTTOM);
    }

    /**
     * Draws a status next to each visible achievement: the off icon at 0, the progress number
     * below the limit, the on icon at or above it. The message box with the selected description
     * follows only when no transition runs.
     */
    protected void paintAchievScreen(PlatformGraphics g) {
        int y = (Fonts.getFontHeight(Constants.FONT_MENU_SELECTED) >> 1) - 2;
        int x = 30;
        int y2 = 63;
        int y3 = achievScreen.dy0;
        // Counts only the items shown so far during a transition, the same way the base form
        // drawing does.
        int n = (achievScreen.useDrawItems) ? achievScreen.drawItems : achievScreen.items.size();
        for (int i = achievScreen.paintBegCursor; i < n; i++) {
            Item e = (Item) achievScreen.items.elementAt(i);
            int h2 = e.getHeight() + e.offsetY;

            // Stops at the first item that would extend below the form area.
            if ((achievScreen.dy0 + achievScreen.height) < (y3 + h2 - e.offsetY)) break;
            y3 += h2;

            byte diff = e.inputConstrain;

            // inputConstrain holds the achievement id set by updateAchivemtsScreen.
            if (achievemtsEnabled[diff] == 0) {
                g.drawImage(getImage(Constants.IMG_TMPIMG2_RESERVED), x, y2 + y, Graphics.HCENTER | Graphics.VCENTER);
            } else {
                if (achievemtsEnabled[diff] < achievemtsLimits[diff]) {
                    byte val = achievemtsEnabled[diff];
                    // For the streak achievement, bit 5 tells how many levels in a row are done: 1
                    // without it, 2 with it.
                    if(diff == GameConstants.ACH_NOBALLLEFT) val = (val & 32) == 0 ? (byte) 1 : (byte) 2;
                    Fonts.drawGraphicString(Constants.FONT_MENU_SELECTED, "" + val, x,  y2 + 0, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.setColor(0x00ff00);
                    g.drawImage(getImage(Constants.IMG_TMPIMG1_RESERVED), x,  y2 + y, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            y2 += h2;
        }
        // The description box is hidden while a transition runs.
        if(ma_state != MA_DONE) return;
        drawMenuBox(g, 6, canvasHeight - 110,  canvasWidth - 12, 80);
        paintMsg(g);
    }

    /**
     * Busy screen: a black fill, the menu background image when loaded, and the loading text at
     * the bottom.
     */
    protected void drawBusy() {
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setColor(0);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        if(getImage(Constants.IMG_GAME_BACK_RESERVED) != null) g.drawImage(getImage(Constants.IMG_GAME_BACK_RESERVED), canvasWidth >> 1, 0, Graphics.HCENTER | Graphics.TOP);
        Fonts.drawGraphicString(Constants.FONT_TEXT, getStr(Constants.STR_LOADING), canvasWidth >> 1, canvasHeight -2, Graphics.HCENTER | Graphics.BOTTOM);

    }

    protected void drawLoading(PlatformGraphics g) {
        g.setClip(0, 0, GMain.canvasWidth, GMain.canvasHeight);
        g.setColor(0);
        g.fillRect(0, 0, GMain.canvasWidth, GMain.canvasHeight);
        // At level index 1 the sprite and text move up to a quarter and a half of the height,
        // leaving the lower half to the message box that was prepared before entering that level.
        int msgY = (GMain.canvasHeight / 3), gaugeY = GMain.canvasHeight * 2 / 3;
        if(GameCommon.level == 1) {
            msgY = (GMain.canvasHeight >> 2);
            gaugeY = GMain.canvasHeight >> 1;
            paintMsg(g);
        }
        if(loading != null) {
            loading.paint(canvasWidth >> 1, msgY);
            loading.update();
        }
        String s = getStr(Constants.STR_LOADING);
        Fonts.drawGraphicString(Constants.FONT_TEXT, s, canvasWidth >> 1, gaugeY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Packs 8-bit channels as 0xRRGGBB; values above 255 spill into the next channel.
     */
    public static int getColor(int r, int g, int b) {
        return ((r << 16) | (g << 8) | b) ;
    }

    /**
     * Adds alpha in the top byte; (150, 10, 10, 10) gives 0x960A0A0A.
     */
    public static int getColorARGB(int a, int r, int g, int b) {
        return ((r << 16) | (g << 8) | b | (a<<24)) ;
    }

    /**
     * Maps the last played level to its set: below CAMPAIGN_LVL_CNT is set 0, below 32 is set 1,
     * the rest is set 2, matching the offsets used by updateChooseLevel. For example, level 35
     * gives 2.
     */
    public static int lastLvlsetIsFromSet(){
        if(GameCommon.level < GameConstants.CAMPAIGN_LVL_CNT) return 0;
        else if(GameCommon.level < 32) return 1;
        else return 2;
    }
    /**
     * Lays out the grid for a set and opens it. Set 0 is 16 levels in 4 columns from index 0, set
     * 1 is 16 in 4 from 16, set 2 is 9 in 3 from 32. Any other value keeps 16 levels from index 0
     * and the previous column count.
     */
    private void updateChooseLevel(int levelSet) {
        levelSetOff = 0;
        levelSetCnt = 16;
        switch (levelSet) {
            case 0: levelSetCnt = 16; globePillar = 4; levelSetOff  =  0; break;
            case 1: levelSetCnt = 16; globePillar = 4; levelSetOff  = 16; break;
            case 2: levelSetCnt =  9; globePillar = 3; levelSetOff  = 32; break;
            default: break;
        }
        globeLeftItemX = chooseLevelMatrix.dx0 + 20;
        // With canvasWidth 240 and left 40, a 4-column grid gets (240-80)/3 = 53 px between
        // columns.
        globeXGap = (canvasWidth - 2 * globeLeftItemX)/(globePillar - 1);
        globeTopItemY = chooseLevelMatrix.dy0 + 20 ;
        // Row gaps equal the row count minus one: 16 levels in 4 columns give 3, and 9 in 3 give
        // 2.
        globeYGap = (chooseLevelMatrix.height - 40)/
                (levelSetCnt/globePillar - ((levelSetCnt%globePillar == 0) ? 1 : 0));
        // Converts the absolute level to a cell; level 21 in set 1 becomes cell 5, which is row 1,
        // column 1.
        globeSelectLevel -= levelSetOff;
        if(globeSelectLevel >= levelSetCnt) globeSelectLevel = 0;
        globeSelectY = (globeSelectLevel / globePillar);
        globeSelectX = (globeSelectLevel - globeSelectY*globePillar);

        chooseLevelMatrix.reset();
        setActiveForm(chooseLevelMatrix);
    }

    /**
     * Rebuilds one item per achievement whose title is not ".", wrapping long titles. Each item
     * carries its achievement id in inputConstrain, and the description of the first listed one
     * goes into the message box.
     */
    private void updateAchivemtsScreen() {
        int firstEnabled = -1;
        achievScreen.items.removeAllElements();
        Item e;
        for (int i = 0; i < GameConstants.ACHIEVMENTS_CNT; i++) {
            String s = getTxt(GameConstants.MSG_BLOCK_ACHIEVEMT, GameConstants.MSG_ACHIE_TITLE1 + i);
            // A "." title marks an entry that does not appear in the list.
            if( s.equals(".") ) continue;
            if (Fonts.getStringWidth(Constants.FONT_MENU_SELECTED, s) >= GMain.canvasWidth - 20) {
                e = createMenuItem(GForm.processText(s, GMain.canvasWidth - 20, 2));
            } else {
                e = createMenuItem(s);
            }
            e.inputConstrain = (byte) i;
            achievScreen.addItem(e);
            if(firstEnabled < 0) firstEnabled = i;
        }
        // Unlocked achievements show the MSG_ACHIVE_TXT2 text and locked ones MSG_ACHIVE_TXT1,
        // both offset by the id; with no items, the message box is cleared.
        if(firstEnabled >=0) {
            showMsg(0, GameConstants.MSG_BLOCK_ACHIEVEMT,
                    achievmentEnabled(firstEnabled) ? GameConstants.MSG_ACHIVE_TXT2 + firstEnabled : GameConstants.MSG_ACHIVE_TXT1 + firstEnabled,
                    26,  canvasHeight - 110, canvasWidth - 52, 80);
        } else msg = null;
        achievScreen.reset();
        setActiveForm(achievScreen);
    }

    /**
     * Lists one line per level, numbered from 1, with its best score, centred on screen.
     */
    private void updateHiScooreScreen() {
        GForm form = createTextForm();
        form.anchor = Graphics.HCENTER | Graphics.TOP;
        form.dx0 = canvasWidth >> 1;
        // Back always leads to the main menu, including when the screen was opened by the cheat.
        form.backSoftCmd = backMainMenuCmd;
        form.label = Constants.STR_HI_SCORE;
        for (int i = 0; i < hiScoreTab.length; i++) {
            form.addMultiText(getStr(Constants.STR_LEVEL) + " " + (i + 1) + "   " + hiScoreTab[i]);
        }
        form.reset();
        setActiveForm(form);
    }

    /**
     * Refills the help topics from the MSG_MENU_CONTROLS to MSG_MENU_GEMS entries. Each item
     * carries its entry index, which actionPerformed's help switch reads.
     */
    private void updateHelpForm(Item cmd) {
        helpForm.items.removeAllElements();
        Item e;
        for (int i = GameConstants.MSG_MENU_CONTROLS; i <= GameConstants.MSG_MENU_GEMS; i++) {
            e = createMenuItem(TXT[GameConstants.MSG_BLOCK_MENU][i]); 
            e.inputConstrain = (byte) i;
            helpForm.addItem(e);
        }
        // The back item passed in decides whether help returns to the main menu or the pause menu.
        cmd.inputConstrain = -1;
        helpForm.backSoftCmd = cmd;
        helpForm.reset();

        setActiveForm(helpForm);
    }
    // --------------------------------------------------------

    public void updateResultScreen(final int wictory) {
        // Builds the after-game screen. A win shows the score, the previous record and any
        // achievements just unlocked, joined with "|" as line breaks. A loss puts the lose text
        // into msg. The campaign then advances, the store is saved, and the form opens.
        String mess = "";
        if(wictory == Constants.QUIT_WIN) {
            mess += getStr(Constants.STR_SCORE)  + ": " + NewGame.score;
            // The record is printed before hiScoreTab is raised, so it shows the best score from
            // before this game.
            mess += "|" + getStr(Constants.STR_SCORE_RECORD)  + ": " + hiScoreTab[ GameCommon.level];

            if (NewGame.score > hiScoreTab[ GameCommon.level]) {
                hiScoreTab[ GameCommon.level] = NewGame.score;
            }

            int first = 0;
            // Checks every achievement, and adds the header only before the first one this game
            // unlocked.
            for (int i = 0; i < achievemtsEnabled.length; i++) {
                if (updateAchievemts(i)) {
                    if(first == 0) {
                        mess += "|||" + getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_UNLOCK_ACHIEVMENTS) + '|';
                        first = 1;
                    }
                    mess += '|' + getTxt(GameConstants.MSG_BLOCK_ACHIEVEMT, GameConstants.MSG_ACHIE_TITLE1 + i);
                }
            }
        }
        else if( wictory == Constants.QUIT_LOSE) {
            // A positive losingPellet resets the streak achievement to 0.
            NewGame.losingPellet = 99;
            updateAchievemts(GameConstants.ACH_NOBALLLEFT);
            msg = GForm.processText(getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_GAMELOSE), canvasWidth - 60, 1);
        }

        // The campaign advances only when the level just won was the highest unlocked one.
        // QUIT_WINLAST then makes Continue start the next level.
        if(GameCommon.level == campaignFlags && GameCommon.quitStatus == Constants.QUIT_WIN) {
            campaignFlags++;
            GameCommon.quitStatus = Constants.QUIT_WINLAST;
        }
        // Demo mode never unlocks past level index 2.
        if(demoMode && campaignFlags >= 2) {
            campaignFlags = 2;
        }
        // Saves right away, so the advance and the new record survive if the application is closed
        // on the result screen.
        saveRms(0);

        // The form is canvasWidth - 70 wide, starts at y 90 and is centred on the screen.
        int formHeight = Utils.getFormHeight(90, 40);
        final int formWidth = canvasWidth;

        GForm form = new GForm( formWidth - 2 * 35, formHeight );
        // Result forms carry FORM_NO_ANIMLABEL, and lost-game forms also carry FORM_NO_ITEMSBACK.
        // setActiveForm skips the slide animation for both, and drawMenuLine skips the label
        // (FORM_NO_ANIMLABEL) or the whole box (FORM_NO_ITEMSBACK).
        form.formId |= GFormConstants.FORM_DIALOG | GFormConstants.FORM_NO_ANIMLABEL;
        form.formId |= (wictory == Constants.QUIT_LOSE) ? GFormConstants.FORM_NO_ITEMSBACK : 0;

        form.dx0 = canvasWidth >> 1;
        form.dy0 = 90;
        form.anchor = Graphics.HCENTER | Graphics.TOP;

        form.addMultiText(mess);
        form.selectSoftCmd = resultContinue;
        form.reset();
        form.itemListener = this;
        if(GameCommon.quitStatus == Constants.QUIT_WINLAST) {
            // 16, 32 and 41 are the ends of the three level sets. On those the screen shows the
            // set-complete texts, and QUIT_WINLEVELSET sends Continue back to the main menu
            // instead of into a level.
            if(campaignFlags == GameConstants.CAMPAIGN_LVL_CNT) {
                form.addMultiText("|" + getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_WINTXT_CAMPAIGN) );
                form.addMultiText("|" + getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_WINTXT_BONUS_OPEN));
                GameCommon.quitStatus = Constants.QUIT_WINLEVELSET;
            } else if(campaignFlags == 32) {
                form.addMultiText("|" + getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_WINTXT_BONUSLVL1));
                GameCommon.quitStatus = Constants.QUIT_WINLEVELSET;
            } else if(campaignFlags == GameConstants.ALL_LVL_CNT) {
                form.addMultiText("|" + getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_WINTXT_BONUSLVL2));
                GameCommon.quitStatus = Constants.QUIT_WINLEVELSET;
            }
            else if( !(demoMode && GameCommon.level == 2) )
                form.backSoftCmd = resultExit;
        }
        resultScreen = form;
        setActiveForm(resultScreen);
    }

    /**
     * Unlocked when the progress byte has reached its limit.
     */
    public static boolean achievmentEnabled(int id) {
        return (achievemtsEnabled[id] >= achievemtsLimits[id]);
    }
    /**
     * Updates one achievement from the last game's counters and returns true only when this call
     * unlocked it; an already unlocked one returns false at once. Counter achievements jump
     * straight to limit + 1 rather than counting up.
     */
    public static boolean updateAchievemts(int id) {
        if(achievmentEnabled(id)) return false;
        final byte necVal = achievemtsLimits[id];
        switch(id) {
            case GameConstants.ACH_DARKNESS_BANE:
                // For example, three or more killed creatures against a limit of 3 store 4 and
                // unlock it.
                if(NewGame.killedCreatures >= necVal) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            case GameConstants.ACH_BEAST_MASTER:
                if(NewGame.createdGodCreatures >= necVal) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            case GameConstants.ACH_NOT_SUCK:
                if(NewGame.leachHiting >= necVal) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            case GameConstants.ACH_BESIEGER:
                if(NewGame.explosionCount > necVal) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            case GameConstants.ACH_LIGHT: {
                int level = GameCommon.level;
                // Below level 10, only a win of the highest unlocked level records progress, as
                // level + 1. Winning level index 9 this way stores 10 and unlocks it; from level
                // 10 on, any call unlocks it.
                if(level < 10 && level == campaignFlags) achievemtsEnabled[id] = (byte) (level + 1);
                else if(level >= 10) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            }
            case GameConstants.ACH_POWERTANK:
                // A limit of 30 means energyPlus must be above 300.
                if(NewGame.energyPlus > necVal * 10) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            case GameConstants.ACH_NOBALLLEFT:
                // low 5 bits: level + 1, bit 5: second level in a row
                if (NewGame.losingPellet <= 0) {
                    // `level + 1 & 31` is (level + 1) & 31, since + binds tighter than &.
                    byte streak = achievemtsEnabled[id];
                    int streakLevel = streak & 31;
                    int secondInRow = streak & 32;
                    // Traced: no pellet lost on level 3 stores 4; on level 4, 4 matches the level,
                    // so 5|32 = 37 is stored; on level 5 the bit is already set, so 127 is stored
                    // and unlocks it. A level that does not follow on starts a new streak.
                    if (streakLevel == 0)  streak = (byte) (GameCommon.level + 1 & 31);
                    else if (streakLevel == GameCommon.level) {
                        if (secondInRow == 0) streak = (byte) ((GameCommon.level + 1 & 31) | 32);
                        else streak = 127;
                    } else streak = (byte) (GameCommon.level + 1 & 31);
                    achievemtsEnabled[id] = streak;
                }
                else achievemtsEnabled[id] = 0;
                break;
            case GameConstants.ACH_ELUSIONIST:
                if(NewGame.hitByDestroyer == 0) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
            case GameConstants.ACH_POWER_GREED:
                if(NewGame.catchedBonus >= necVal) achievemtsEnabled[id] = (byte) (necVal + 1);
                break;
        }
        if(achievmentEnabled(id)) return true;
        else return false;
    }
    
    protected GameCommon createGame() {
        return new NewGame();
    }

    /**
     * Reloads the menu images and sprites before any form is shown, then stamps the clock so
     * resultContinue can drop keys held from the game.
     */
    protected void leaveGame() {
        super.leaveGame();
        loadMenuRes();
        loadMenuAnimations();
        // QUIT_EXIT (quit from the menu) goes straight to the main menu. QUIT_WIN, QUIT_LOSE and
        // QUIT_WINLAST go to the result screen with the status as its argument. Any other status
        // goes to the level grid.
        if(GameCommon.quitStatus == Constants.QUIT_EXIT){
            setActiveForm(mainMenu);
        }
        else if(GameCommon.quitStatus == Constants.QUIT_WIN ||
                GameCommon.quitStatus == Constants.QUIT_LOSE ||
                GameCommon.quitStatus == Constants.QUIT_WINLAST) {
            updateResultScreen(GameCommon.quitStatus);
        } else {
            globeSelectLevel = GameCommon.level;
            updateChooseLevel(lastLvlsetIsFromSet());
        }
        
        pressedKeyCode = 0;
        keypressTimeOut  =  Platform.clock();
    }

    public static void saveGameProgress() {
        // Static entry point that saves through the running instance.
        GMain.instance.saveRms(0);
    }

    /**
     * Shows the demo message, or welcome_msg when it is given. With a URL for the language, the
     * confirm item is Buy (demoQuit) or Continue and opens the URL, then exits. Without a URL only
     * the back item is offered.
     */
    private void showDemo(Item backCmd, String welcome_msg, boolean demoQuit) {
        String url = demoURL[ langIndex ];
        String msg = (welcome_msg == null) ? demoMessage[ langIndex ] : welcome_msg;
        Platform.assertTrue( msg != null );

        if (url != null) {
            if (demoQuit)
                demoContinueCmd = createMenuItem(Constants.STR_BUY, GMain.strings);
            else
                demoContinueCmd = createMenuItem(Constants.STR_CONTINUE_DEMO, GMain.strings);
            browserURL = url;
            browserForm = createHeadedInfoForm(msg, demoContinueCmd, backCmd);
            exitAfterURL = true;
            setActiveForm(browserForm);
        }
        else {
            setActiveForm(createHeadedInfoForm(msg, null, backCmd));
        }
    }

    //-------------------------------------------------------------------------
    // Options section
    //-------------------------------------------------------------------------
    protected void initDeafultOptions() {
        // Besides the base defaults, resets the level, the campaign progress, all nine achievement
        // bytes and every high score.
        super.initDeafultOptions();
        GameCommon.level     = 0;
        campaignFlags = 0;
        achievemtsEnabled[0] = 0;
        achievemtsEnabled[1] = 0;
        achievemtsEnabled[2] = 0;
        achievemtsEnabled[3] = 0;
        achievemtsEnabled[4] = 0;
        achievemtsEnabled[5] = 0;
        achievemtsEnabled[6] = 0;
        achievemtsEnabled[7] = 0;
        achievemtsEnabled[8] = 0;
        
        for(int i=0; i< hiScoreTab.length; i++)
            hiScoreTab[i] = 0;
    }
    
    /**
     * Rebuilds the set picker. Sets 0 and 1 are always listed, and each item's inputConstrain is
     * its set index.
     */
    private void updateGameModeMenu() {
        gameModeMenu.items.removeAllElements();
        Item e = createMenuItem(getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_CAMPAIGN) );
        e.inputConstrain = 0;
        gameModeMenu.addItem(e);
        e = createMenuItem(getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_BONUSSET1));
        e.inputConstrain = 1;
        gameModeMenu.addItem(e);
        // Set 2 appears once campaignFlags passes 31, i.e. when level 32, the first level of set
        // 2, is unlocked.
        if(campaignFlags > 31) {
            e = createMenuItem(getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_BONUSSET2));
            e.inputConstrain = 2;
            gameModeMenu.addItem(e);
        }
        gameModeMenu.reset();
        setActiveForm(gameModeMenu);
    }

    /**
     * Builds the main menu and, in the same pass, every form and command item the other methods
     * share. Items must exist before the forms that use them: the option items come before
     * createOptionsForm, and backMainMenuCmd before the set picker and achievement screen.
     */
    protected GForm createMainMenu() {
        GForm form;
        form = createMenuForm();
        form.formId |= GFormConstants.FORM_LOGO | GFormConstants.FORM_INDENT_SELECTION;
        form.label = Constants.STR_MAIN_MENU;
        startCmd = createMenuItem(Constants.STR_START, GMain.strings);
        // startCmd and chooseLevel share a label; only chooseLevel is placed on the main menu, and
        // actionPerformed reaches startCmd by replacing the item.
        chooseLevel = createMenuItem(Constants.STR_START, GMain.strings);
        achievements = createMenuItem(Constants.STR_ACHIEV_RESERVED, GMain.strings);
        hiScore = createMenuItem(Constants.STR_HI_SCORE, GMain.strings);
        optionsCmd = createMenuItem(Constants.STR_OPTION, GMain.strings);
        helpCmd = createMenuItem(Constants.STR_HELP, GMain.strings);
        aboutCmd = createMenuItem(Constants.STR_ABOUT, GMain.strings);
        exitCmd = createMenuItem(Constants.STR_EXIT, GMain.strings);

        exitLabel = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IEXIT));
        yesReallyExitCmd = createMenuItem(Constants.STR_EXIT, GMain.strings);
        backToChooseLevel = createMenuItem(Constants.STR_BACK, GMain.strings);

        MoreGamesContinueCmd = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IOK_RESERVED));
        // updateMainMenu runs before the option items exist; it does not use them.
        updateMainMenu(form);
        
        optGyro = new Item(Item.TYPE_MENU, GMain.STRINGS_OFF_ON);
        optGyro.label = Constants.STR_MOTION_SENSOR_DEFINITION;
        optVolume = new Item(Item.TYPE_MENU, new int[]{Constants.STR_OFF, Constants.STR_SOUND_VOLUME_1_RESERVED,
                Constants.STR_SOUND_VOLUME_2_RESERVED, Constants.STR_SOUND_VOLUME_3_RESERVED});
        optVolume.label = Constants.STR_VOLUME;
        optSound = new Item(Item.TYPE_MENU, new int[]{Constants.STR_MUSIC, Constants.STR_SFX});
        optSound.label = Constants.STR_SOUND;
        // The language item is created only with more than one language, so other code checks it
        // for null.
        if(GMain.numbersLang > 1) {
            int [] lanOpt = new int[GMain.numbersLang];
            for (int i = 0; i < GMain.numbersLang; i++) lanOpt[i] = 0;
            optChangeLang = new Item(Item.TYPE_MENU, lanOpt);
            optChangeLang.label = Constants.STR_LANGUAGE;
        }
        resumeGameCmd  = createMenuItem(Constants.STR_RESUME, GMain.strings);
        restartCmd     = createMenuItem(Constants.STR_RETRY2, GMain.strings);
        quitGameCmd    = createMenuItem(Constants.STR_MAIN_MENU, GMain.strings);
        yesQuitGameCmd = new Item(Item.TYPE_MENU, Constants.STR_YES);
        yesExitGameCmd = new Item(Item.TYPE_MENU, Constants.STR_YES);
        yesRestart     = new Item(Item.TYPE_MENU, Constants.STR_YES);
        backMainMenuCmd = GMain.createBackItem(5, form);
        
        // The pause menu reuses optionsCmd and helpCmd from the main menu; actionPerformed tells
        // them apart by the form or by whether a game exists.
        gameMenu = createMenuForm();
        gameMenu.formId |= GFormConstants.FORM_INDENT_SELECTION;
        gameMenu.label = Constants.STR_PAUSE;
        gameMenu.addItem(resumeGameCmd);
        gameMenu.addItem(restartCmd);
        gameMenu.addItem(optionsCmd);
        gameMenu.addItem(helpCmd);
        gameMenu.addItem(quitGameCmd);
        // Back on the pause menu resumes the game.
        gameMenu.backSoftCmd = resumeGameCmd;
        gameMenu.reset();
        backGameMenuCmd = GMain.createBackItem(5, gameMenu);

        gameModeMenu = createMenuForm();
        gameModeMenu.formId |= GFormConstants.FORM_LOGO | GFormConstants.FORM_INDENT_SELECTION;
        gameModeMenu.backSoftCmd = backMainMenuCmd;
        gameModeMenu.label = Constants.STR_START;
        gameModeMenu.itemListener = this;
// -------------------------------------------------------------------
                
        optionsMenuGame = createOptionsForm(true);
        // Both options forms hold the same Item objects, so an index changed in one also shows in
        // the other.
        optionsMenuGame.label = Constants.STR_OPTION;

        optionsMenuMain = createOptionsForm(false);
        optionsMenuMain.label = Constants.STR_OPTION;
// -----------------------------
        backFromCHLMatrix = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IBACK));
        // The grid form fills the space between the top and bottom margins, with
        // GLOBESCREEN_MARGIN_H on each side.
        int mH = Utils.getFormHeight(GameConstants.GLOBESCREEN_MARGIN_TOP, GameConstants.GLOBESCREEN_MARGIN_BOTTOM);
        chooseLevelMatrix = new GForm(canvasWidth - 2 * GameConstants.GLOBESCREEN_MARGIN_H, mH);
        chooseLevelMatrix.dx0 = GameConstants.GLOBESCREEN_MARGIN_H;
        chooseLevelMatrix.dy0 = GameConstants.GLOBESCREEN_MARGIN_TOP;
        chooseLevelMatrix.contentHeight = chooseLevelMatrix.height;
        // 17 is HCENTER | TOP in the MIDP anchor bits.
        chooseLevelMatrix.anchor   = 17;
        // FORM_NO_LABELMOVE and FORM_NO_ITEMSBACK make transitions to and from the grid switch at
        // once and stop drawMenuLine from drawing its box.
        chooseLevelMatrix.formId   = GFormConstants.FORM_MENU | GFormConstants.FORM_NO_ITEM_LABELS
                | GFormConstants.FORM_NO_LABELMOVE | GFormConstants.FORM_NO_ITEMSBACK;
        // Keys on the grid are handled in controlActiveForm, which reads the cell from
        // globeSelectX and globeSelectY rather than from the item.
        chooseLevelMatrix.itemListener = GMain.instance;
        // level numbers are drawn directly by paintChooseLevelMatrix
        Item chooseLVLMatrixItem = createMenuItem(" ");
        chooseLevelMatrix.addItem(chooseLVLMatrixItem);
        chooseLevelMatrix.backSoftCmd = backFromCHLMatrix;

        int aH = Utils.getFormHeight(GameConstants.ACHIE_MARGIN_TOP, GameConstants.ACHIE_MARGIN_BOTTOM);
        achievScreen = new GForm(canvasWidth - GameConstants.ACHIE_MARGIN_L - GameConstants.ACHIE_MARGIN_R, aH);
        achievScreen.label = Constants.STR_ACHIEV_RESERVED;
        achievScreen.dx0 = GameConstants.ACHIE_MARGIN_L;
        achievScreen.dy0 = GameConstants.ACHIE_MARGIN_TOP;
        achievScreen.contentHeight = achievScreen.height;
        // 20 is LEFT | TOP in the MIDP anchor bits.
        achievScreen.anchor   = 20;
        achievScreen.formId   = GFormConstants.FORM_MENU | GFormConstants.FORM_NO_ITEM_LABELS;
        achievScreen.itemListener = GMain.instance;
        achievScreen.backSoftCmd = backMainMenuCmd;
        
        // Its items are filled on each opening by updateHelpForm.
        helpForm = createMenuForm();
        helpForm.formId |= GFormConstants.FORM_LOGO | GFormConstants.FORM_MENU;
        helpForm.label = Constants.STR_HELP;
        backToHelp = GMain.createBackItem(5, helpForm);
        
        // The result screen's Continue and Exit items, attached to each new result form by
        // updateResultScreen.
        resultContinue = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IOK_RESERVED));
        resultExit = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IEXIT));
                
        form.reset();
        return form;
    }

    /**
     * Rebuilds the main menu list. The portal and visit items are created once, on first need, and
     * shown only when their URLs exist; the visit item also needs the language code "us". Called
     * again after a language change.
     */
    public void updateMainMenu(GForm form) {
        form.items.removeAllElements();
        form.addItem(chooseLevel);
        if(portalURL != null) {
            if(portalCmd == null) {
                portalCmd = createMenuItem(Constants.STR_MORE_GAMES_RESERVED, GMain.strings);
            }
            form.addItem(portalCmd);
        }
        if(langCodes[langIndex].toLowerCase().equals("us") && disneyURL != null) {
            if(visitCmd == null) {
                visitCmd = createMenuItem(Constants.STR_VISIT_DISNEY, GMain.strings);
            }
            form.addItem(visitCmd);
        }
        form.addItem(achievements);
        form.addItem(optionsCmd);
        form.addItem(helpCmd);
        form.addItem(aboutCmd);
        form.addItem(exitCmd);
    }
    
    /**
     * Builds one options form. The in-game form has no language item, and optDoneCmd is created
     * once and shared as the back item of both.
     */
    private GForm createOptionsForm(boolean inGame) {
        GForm form;
        form = createMenuForm();
        form.formId |= GFormConstants.FORM_LOGO | GFormConstants.FORM_NO_WAVE;
        form.addItem(optVolume);
        form.addItem(optSound);
        form.addItem(optGyro);
        if (!inGame)
            if(GMain.numbersLang > 1 ) {
                form.addItem(optChangeLang);
                form.formId |= GFormConstants.FORM_SYNCHRONIZED_PAINT;
            }
        if(optDoneCmd == null) optDoneCmd = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IBACK));
        form.backSoftCmd = optDoneCmd;
        form.itemListener = this;
        form.reset();
        return form;
    }

    /**
     * Sets each option item to the saved value before the form opens; the language item is skipped
     * when it does not exist.
     */
    private void updateOptions() {
        if(optChangeLang != null)
            optChangeLang.setIndex(langIndex);
        optVolume.setIndex(getOption(OPT_VOLUME));
        optSound.setIndex( getOption(OPT_SOUND) );

        int op = getOption(OPT_MOTION_SENSOR);
        optGyro.setIndex(op);
    }
    
    // rms
    protected void readRms(int index, ByteArrayBuffer dis) {
        // A null buffer means nothing was saved, so the defaults stay.
        if(dis == null) return;

        // The read order must mirror writeRms exactly: the option bytes, the language byte, the
        // campaign byte, the achievement bytes, then one int per level.
        switch(index) {
        case 0:
            dis.read(  GMain.options, 0, GMain.options.length );
            langIndex = dis.readByte();
            // campaignFlags comes back as a signed byte.
            campaignFlags = dis.readByte();

            dis.read(achievemtsEnabled, 0, achievemtsEnabled.length);

                for(int i=0; i<hiScoreTab.length;i++) {
                    hiScoreTab[i] = dis.readInt();
                }
            break;
        }
    }

    /**
     * Writes the store block for index 0; readRms reads the fields back in this same order.
     */
    protected void writeRms(int index, ByteArrayBuffer dos) {
        switch(index) {
        case 0:
            dos.write(  GMain.options, 0, GMain.options.length );
            dos.writeByte(langIndex);
            dos.writeByte(campaignFlags);

            dos.write(achievemtsEnabled, 0, achievemtsEnabled.length);

                for(int i=0; i<hiScoreTab.length;i++) {
                    dos.writeInt((hiScoreTab[i]));
                }
            break;
        }
        return;
    }

	protected void readMessages(PlatformResource rs) {
        // One text block per MSG_BLOCK index, each loaded from the resource.
        TXT	= null;
        TXT = new String[ GameConstants.MSG_BLOCK_CNT ][];
        for ( int i = 0; i < TXT.length; i++ ) {
            TXT[ i ] = updateLanguage( TXT[ i ], rs );
		}
        // The browser form holds text from the old language, so it is dropped and built again when
        // next needed.
        browserForm = null;

    }

    protected void updateSTRfromTXT() {
        // Copies two menu labels from TXT into the string table so items made from those string
        // ids show the current language, swaps the title image, and rebuilds the main menu.
        strings[Constants.STR_ACHIEV_RESERVED] = TXT[GameConstants.MSG_BLOCK_MENU][GameConstants.MSG_MENU_ACHIEVMENTS];
        strings[Constants.STR_MORE_GAMES_RESERVED] = TXT[GameConstants.MSG_BLOCK_MENU][GameConstants.MSG_MENU_MORE_GAMES];
        if(langCodes[langIndex].toLowerCase().equals("us")) replaceImage(Constants.IMG_MENU_TITLE_RESERVED, Platform.createImage(0, "/mt_us"));
        else replaceImage(Constants.IMG_MENU_TITLE_RESERVED, Platform.createImage(0, "/mt_eu"));
        if(mainMenu != null) updateMainMenu(mainMenu);
    }

    public static void showMsg(int f, int id, int iID, int x, int y, int w, int h) {
        // Wraps the text to the box width minus 8 and works out how many lines fit: (h - 22) / (6
        // + font height), so h 80 with a 14 px font gives 58 / 20 = 2 lines. The scroll position
        // goes back to the top.
        msg_font = f;
        msg = GForm.processText(getTxt(id, iID), w - 8, f);
        msg_upScrLine = 0;
        msg_maxLines = (h - 6 - 16)/ (6 + Fonts.getFontHeight(f));
        msg_box_x = x;
        msg_box_y = y;
        msg_box_w = w;
        msg_box_h = h;
    }

    public void paintMsg(PlatformGraphics gg) {
        if (msg == null) return;
        // Only the text is drawn, 4 px in from the left and 14 px down from the box top, one line
        // per font height plus 6; the box itself is drawn by the callers.
        int p = msg_upScrLine, yy = msg_box_y + 6 + 8;
        while (p < msg.length && p < msg_upScrLine + msg_maxLines) {
            Fonts.drawGraphicString(msg_font, msg[p], msg_box_x + 4, yy, Graphics.LEFT | Graphics.TOP);
            p++;
            yy += 6 + Fonts.getFontHeight(msg_font);
        }
    }

    // Activity Set ----------------------------------
    protected void loadTitle(PlatformResource rs) {
        // Parses the level-config resource in one fixed order; most tables are a short count
        // followed by that many entries. Any change to the read order must match the resource
        // layout.
        int num = -1;
        // The leading short is the data size and is skipped.
        rs.readShort();//skip size of data
        num = rs.readByte();
        gem_sprites[0] = num;
        endball_spriteIndex = rs.readByte();
        beast_spriteIndex = rs.readByte();
        // Gem entry 0 comes before the end-ball and beast ids; the other 29 gem indexes follow
        // them.
        for (int i = 1; i < 30; i++) { ////// gem array
            num = rs.readByte();
            gem_sprites[i] = num;
        }
        int table = rs.readShort() ;
        speedTab = new int[table];
        for (int i = 0; i < table; i++) {
            num = rs.readByte();
            speedTab[i] = num;
        }

        table = rs.readShort() ;
        creaturesTab = new int[table];
        for (int i = 0; i < table; i++) {
            num = rs.readByte();
            creaturesTab[i] = num;
        }

        NewGame.maxEnergy = rs.readInt();

        table = rs.readShort() ;
        NewGame.energyLoss = new int[table];
        for (int i = 0; i < table; i++) {
            num = rs.readByte();
            NewGame.energyLoss[i] = num;
        }

        table = rs.readShort() ;
        NewGame.energyChange = new int[table];
        for (int i = 0; i < table; i++) {
            num = rs.readByte();
            NewGame.energyChange[i] = num;
        }

        // The count here is a total byte count including each entry's length byte: 7 bytes laid
        // out as 2,a,b,3,c,d,e make two entries. At most 16 entries fit the array.
        table = rs.readShort() ;
        int l = 0, n = 0;
        NewGame.texts = new int[16][];
        while (l < table) {
            num = rs.readByte();
            l++;
            NewGame.texts[n] = new int[num];
            for (int i = 0; i < num; i++) {
                NewGame.texts[n][i] = rs.readByte();
                l++;
            }
            n++;
        }
        table = rs.readShort() ;
        NewGame.startEnergy = new int[table];
        for (int i = 0; i < table; i++) {
            NewGame.startEnergy[i] = rs.readInt();
        }
        table = rs.readShort() ;
        NewGame.padSizes = new int[table];
        for (int i = 0; i < table; i++) {
            NewGame.padSizes[i] = rs.readByte();
        }
        table = rs.readShort() ;
        NewGame.bgSprites = new int[table];
        for (int i = 0; i < table; i++) {
            NewGame.bgSprites[i] = rs.readByte();
        }

        table = rs.readShort() ;
        levelsFlow = new byte[table];
        for (int i = 0; i < table; i++) {
            levelsFlow[i] = rs.readByte();
        }
        table = rs.readShort() ;
        levelsType = new byte[table];
        for (int i = 0; i < table; i++) {
            levelsType[i] = rs.readByte();
        }
        table = rs.readShort() ;
        levelBacks = new byte[table];
        for (int i = 0; i < table; i++) {
            levelBacks[i] = rs.readByte();
        }
        // Option table of tag and value byte pairs; tags 1 to 4 set the menu sprite ids used by
        // loadMenuAnimations. A tag outside 0 to 4 reads no value byte.
        table = rs.readShort() ;
        for (int i = 0; i < table; i++) {
            byte t = rs.readByte();
            switch(t){
                case 0: cheatMaxEnabledLevels = rs.readByte(); cheatMaxEnabledLevels =  -1; cheatMaxEnabledLevels =  -1; break;
                case 1: menuSpriteCnt = rs.readByte(); break;
                case 2: menuSpriteId = rs.readByte(); break;
                case 3: menuSelectorId = rs.readByte(); break;
                case 4: loadingSpriteID = rs.readByte();break;
                default: break;
            }
        }
        // Each entry is a byte followed by a two-byte filler; a count of 0 leaves the previous
        // array in place.
        table = rs.readShort() ;
            if (table > 0 ) {
                    NewGame.bgSpriteIndexes = new int[table];
                    for (int i=0; i<table; i++ ) {
		    NewGame.bgSpriteIndexes[i] = ( int ) rs.readByte();
		    rs.readShort(); // skip dummy
                    }
            }

	    //Emitter Array
	    table = rs.readShort() ;
	    // Sixteen attributes per emitter, mixing byte and short fields in this order, then a
	    // colour count, that many ints, and a two-byte alignment gap.
	    EmittersAtr   = new int[table][16];
	    EmitterColors = new int[table][];
	    for (int i = 0; i < table; i++) {
		EmittersAtr[i][0] = rs.readByte();
		EmittersAtr[i][1] = rs.readByte();
		EmittersAtr[i][2] = rs.readShort();
		EmittersAtr[i][3] = rs.readShort();
		EmittersAtr[i][4] = rs.readByte();
		EmittersAtr[i][5] = rs.readByte();
		EmittersAtr[i][6] = rs.readByte();
		EmittersAtr[i][7] = rs.readByte();
		EmittersAtr[i][8] = rs.readShort();
		EmittersAtr[i][9] = rs.readShort();
		EmittersAtr[i][10] = rs.readByte();
		EmittersAtr[i][11] = rs.readByte();
		EmittersAtr[i][12] = rs.readByte();
		EmittersAtr[i][13] = rs.readByte();
		EmittersAtr[i][14] = rs.readByte();
		EmittersAtr[i][15] = rs.readByte();

		int colors = rs.readShort() ;
		EmitterColors[i] = new int[colors];
		for (int j = 0; j < EmitterColors[i].length; j++) {
		    EmitterColors[i][j] = rs.readInt();
		}
		rs.readShort(); // int align 
	    }
    }

	// MVC section
	//===========================================================================
    protected void controlActiveForm(GForm form, int key)
    {
		// Keys are ignored while a transition runs, so selection cannot change on a form that is
		// sliding.
		if(ma_state != MA_DONE) return;
		if(form == mainMenu) {
			if(key == Platform.KEY_CLEAR) {
                actionPerformed(exitLabel, form);
                return;
            }
		}else
		if(form == chooseLevelMatrix) {
            // Arrow or number keys move the grid cursor with wraparound. The select keys start the
            // level when it is unlocked. Every other key, and every other form, goes to the base
            // handler.
            int currSelected = (globeSelectY*globePillar + globeSelectX);
			if(key == Platform.KEY_LEFT_ARROW || key == Platform.KEY_NUM4) {
                                      globeSelectX--;
                                      if(globeSelectX < 0)globeSelectX =  globePillar - 1;
                                      // When wrapping left lands past the last level of a short
                                      // last row, the cursor goes to that row's last used column.
                                      if(globeSelectY*globePillar + globeSelectX > levelSetCnt-1) globeSelectX = levelSetCnt%globePillar - 1;
            } else if(key == Platform.KEY_RIGHT_ARROW || key == Platform.KEY_NUM6) {
                // Right moves one column and wraps to column 0 of the same row; on the last level
                // it also goes to column 0.
                if(currSelected < levelSetCnt-1) {
                    globeSelectX++;
					if(globeSelectX > globePillar - 1) globeSelectX = 0;
                }
                else globeSelectX = 0;
            } else if(key == Platform.KEY_UP_ARROW || key == Platform.KEY_NUM2) {
                globeSelectY--;
				if(globeSelectY < 0) {
					// Wrapping up goes to the last row, or one row higher when that cell would be
					// past the end of the set.
					globeSelectY =  levelSetCnt/globePillar - ( (levelSetCnt%globePillar == 0) ? 1 : 0);
					if(globeSelectY*globePillar + globeSelectX > levelSetCnt-1) globeSelectY -=1;
				}
			}  else if(key == Platform.KEY_DOWN_ARROW || key == Platform.KEY_NUM8) {
               // Down wraps to row 0 when the cell below would be past the last level.
               if(currSelected + globePillar > levelSetCnt-1)
                   globeSelectY = 0;
               else globeSelectY ++;
            }  else if(key == Platform.KEY_NUM5 || key == Platform.KEY_CENTER_SOFT || key == Platform.KEY_LEFT_SOFT) {

				// Locked levels and indexes outside levelsType do nothing.
				if(levelSetOff + currSelected > campaignFlags) return;

                if( levelSetOff + currSelected < 0 || levelSetOff + currSelected > levelsType.length-1) return;
                NewGame.gameType = levelsType[currSelected + levelSetOff];
                GameCommon.level = currSelected + levelSetOff;
                if (GameCommon.level == 1) showMsg(4, 5, 2, 5, (GMain.canvasHeight>>1)+5, GMain.canvasWidth-10, (GMain.canvasHeight>>1)-10);
                enterGame();
                return;
            }
		}
        // For the achievement screen the base handler moves the selection first, so the
        // description below belongs to the newly selected item.
        super.controlActiveForm(form, key);
		if(form == achievScreen) {
            if (key == Platform.KEY_DOWN_ARROW || key == Platform.KEY_NUM8 || key == Platform.KEY_UP_ARROW || key == Platform.KEY_NUM2) {
                byte diff = achievScreen.selectedItem.inputConstrain;
                showMsg(0, GameConstants.MSG_BLOCK_ACHIEVEMT,
                        achievmentEnabled(diff) ? GameConstants.MSG_ACHIVE_TXT2 + diff : GameConstants.MSG_ACHIVE_TXT1 + diff,
                        26,  canvasHeight - 110, canvasWidth - 52, 80);
            } else if(cheatEnableTurnAchiev && key == Platform.KEY_NUM5) {

                // The cheat flips the selected achievement between exactly its limit (unlocked)
                // and 0.
                byte diff = achievScreen.selectedItem.inputConstrain;
                if(achievemtsEnabled[diff] < achievemtsLimits[diff]) {
                    achievemtsEnabled[diff] = achievemtsLimits[diff];
                } else achievemtsEnabled[diff] =0;

                showMsg(0, GameConstants.MSG_BLOCK_ACHIEVEMT,
                        achievemtsEnabled[diff] < achievemtsLimits[diff] ? GameConstants.MSG_ACHIVE_TXT1 + diff : GameConstants.MSG_ACHIVE_TXT2 + diff,
                        26,  canvasHeight - 110, canvasWidth - 52, 80);
            }

		}
    }
    
    protected void drawFormBackground(GForm form, boolean activeForm) {
        Platform.getDisplayGraphics();
	// Forms with any of the 0x38 bits set get a background and frame; during a game the game scene
	// is drawn behind the pause menus, otherwise the menu background.
	final int flags = 0x38;
        if ( ( form.formId & flags ) != 0 ) {
            if (game != null) game.draw();
            else {
                drawMenuBackground(true);
            }
            // The frame is 3 px larger than the form content and centred horizontally.
            int mY = form.dy0 - 3;
            int mH = form.contentHeight + 3;
            int mW = form.width + 3;
            drawMenuFrame( form, ( canvasWidth - mW ) / 2, mY, mW, mH );
        }
    }
    
    private void drawMenuFrame(GForm form, int menuLeft, int y, int w, int h) {
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, canvasWidth, canvasHeight);
        
        // The title logo is drawn only on forms flagged FORM_LOGO, such as the main menu, options
        // and set picker.
        if ((form.formId & GFormConstants.FORM_LOGO) != 0) {
            // The title image is centred over the frame at a fixed height above the title bar.
            PlatformImage logo = GMain.getImage(Constants.IMG_MENU_TITLE_RESERVED);
            if (logo != null)
                g.drawImage(logo, menuLeft + (w >> 1), ((134 - getImageHeight(Constants.IMG_MENULINE) - 15) >> 1), Graphics.HCENTER | Graphics.VCENTER);
        }
        drawMenuLine(g, form);
        
    }

    /**
     * Drops the branding images once loading finishes.
     */
    protected void releaseLoad() {
        brandingImage1 = null;
        brandingImage2 = null;
    }

    /**
     * Steps the branding screens once per call and returns true when the loading screen may close.
     */
    protected boolean updateLoad(int step) {
        super.updateLoad(step);
        int elapsed = (int) Platform.clock() - loadTime;
        switch (brandingState) {
        // The first call loads the logo, redraws and starts the timer; it always returns false.
        case BRANDING_INITIAL:
            brandingState = BRANDING_LOGO;
            brandingImage1 = Platform.createImage(0, "/br0");
            brandingImage2 = null;
            Platform.redraw();
            loadTime = (int) Platform.clock();
            return false;
        case BRANDING_LOGO:
            if (elapsed > BRANDING_LOGO_TIME) {
                // After BRANDING_LOGO_TIME ms the splash for the current language replaces the
                // logo, and the gauge restarts from 0.
                if (langCodes != null && langIndex >= 0 && langIndex < langCodes.length) {
                    brandingImage1 = null;
                    brandingImage2 = null;
                    if (langCodes[langIndex].toLowerCase().equals("us"))
                        brandingImage1 = Platform.createImage(0, "/splash_us");
                    else
                        brandingImage1 = Platform.createImage(0, "/splash_eu");
                }
                brandingState = BRANDING_SPLASH;
                introProgress = 0;
                Platform.redraw();
                loadTime = (int) Platform.clock();
            }
            return false;
        case BRANDING_SPLASH:
            Platform.redraw();
            // The splash stays up at least 2000 ms and until LOAD_END is set in gameLoadingProgress.
            // Then the gauge fills 2 steps per call, so 10 more calls reach PROGRESS_MAX.
            if (elapsed > BRANDING_SPLASH_TIME && (gameLoadingProgress & LOAD_END) != 0) {
                if (introProgress < PROGRESS_MAX) {
                    introProgress += 2;
                    return false;
                }
                releaseLoad();
                return true;
            }
            return false;
        default:
            return true;
        }
    }

    /**
     * In demo mode the first form is a welcome dialog, shown without animation: OK leads to the
     * base initial form, back exits through yesReallyExitCmd.
     */
    protected GForm getInitialForm() {
        if (demoMode) {
            demoWelcomeOk = new Item(Item.TYPE_IMAGE, getImage(Constants.IMG_IOK_RESERVED));
            GForm form = createYesNoForm(demoWelcomeOk, null, getTxt(GameConstants.MSG_BLOCK_MENU, GameConstants.MSG_MENU_USDEMOWELCOME));
            form.formId |= GFormConstants.FORM_NO_LABELMOVE | GFormConstants.FORM_NO_ANIMLABEL;
            form.backSoftCmd = yesReallyExitCmd;
            return form;
        }
        return super.getInitialForm();
    }
    
    private void drawLogo() {
        if (brandingImage1 == null) return;
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setColor(0x24469d);        
        g.setClip(0, 0, canvasWidth, canvasHeight);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        // Anchor 3 is HCENTER | VCENTER, so the image is centred on the screen.
        g.drawImage(brandingImage1,
                canvasWidth / 2,
                canvasHeight / 2,
                3);
    }

    protected void drawLoad() {
        if (brandingImage1 == null) return;

        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, canvasWidth, canvasHeight);
        switch (brandingState) {
        case BRANDING_LOGO:
            drawLogo();
            break;
        case BRANDING_SPLASH:
            if (brandingImage1 != null) {
                g.setColor(SPLASH_COLOR_BG);
                g.fillRect(0, 0, canvasWidth, canvasHeight);
                g.drawImage(brandingImage1, canvasWidth / 2, 0,
                        17);
            }
            // The gauge is 80 percent of the screen width; with w 192 and introProgress 10, p =
            // 192 * 10 / 20 = 96.
            int w = 80 * canvasWidth / 100;
            int p = w * introProgress / PROGRESS_MAX;
            p = Math.min(w, p);
            drawGauge(canvasWidth / 2, canvasHeight - CONSOLE_GAUGE_H, w, p);
            break;
        }
    }

    /**
     * Draws a gauge of w pixels centred on anchorXcenter, with a 1 px black border: each row is
     * filled in its foreground colour up to p and in its background colour for the rest.
     */
    public static void drawGauge(int anchorXcenter, int y, int w, int p) {
        PlatformGraphics g = Platform.getDisplayGraphics();
        g.setClip(0, 0, canvasWidth, canvasHeight);
        int startX = anchorXcenter - ((w + 2) / 2);
        // The gauge is lifted by its height plus 2, so with y = canvasHeight - 4 its rows run from
        // canvasHeight - 10 to canvasHeight - 7.
        y -= CONSOLE_GAUGE_H + 2;
        g.setColor(0);
        g.fillRect(startX - 1, y - 1, w + 2, CONSOLE_GAUGE_H + 2);
        for (int i = 0; i < CONSOLE_GAUGE_H; i++) {
            // p of 0 or 1 draws no filled part, and p equal to w draws no background part.
            if (p > 1) {
                g.setColor(GAUGE_FG[i]);
                g.drawLine(startX, y, startX + p-1, y);
            }
            if( p < w ) {
                g.setColor(GAUGE_BG[i]);
                g.drawLine(startX + p, y, startX + w-1, y);
            }
            y++;
        }
    }



    //===========================================================================
	// String and TXT
	//===========================================================================
	public static String getStr(int index) {
		return GMain.strings[index];
	} // getStr()

	public static String getTxt(int blockIndex, int index) {
		return TXT[ blockIndex ][ index ];
	} // getTxt()

	// Load Image Wrapper ----------------------------------
	public static void loadImage(int slot, int position) {
		// The resource named "i" plus the position holds one skipped byte, a two-byte size, then
		// the image bytes; a size of 0 leaves the slot as it was.
		PlatformResource rs = Platform.getResource("i"+position);
		rs.readByte(); 
		short imgSize = rs.readShort(); 
		if (imgSize == 0) return;
		byte[] tmp = new byte[imgSize];
		rs.readFully(tmp);
		replaceImage(slot, Platform.createImage(0, tmp, 0, tmp.length));
	}
    
    //-------------------------------------------------------------------------
// --animations methods
public void setActiveForm(GForm form) {

    // Switching forms runs in two phases. The current form slides out item by item (MA_LEAVE),
    // then activeNextForm installs nextForm and slides it in (MA_COMING). Forms flagged
    // FORM_NO_LABELMOVE, FORM_NO_ANIMLABEL or FORM_NO_ITEMSBACK switch instantly.
    nextForm = form;
    // Only the outgoing form's flags are checked here; activeNextForm checks the incoming form's
    // flags.
    if (activeForm != null && nextForm != null &&
                (activeForm.formId & GFormConstants.FORM_NO_ANIMLABEL) == 0 &&
                (activeForm.formId & GFormConstants.FORM_NO_ITEMSBACK) == 0 &&
                (activeForm.formId & GFormConstants.FORM_NO_LABELMOVE) == 0) {
        ma_state = MA_LEAVE;
        
        // Counts the items that fit the form height and records their pixel height; with no items
        // the new form is installed at once.
        ma_cs_lframes =  getMenuDrawedItems(true, false, activeForm);
        if(ma_cs_lframes == 0) {
            activeNextForm();
            return;
        }
        activeForm.drawItems = ma_cs_lframes;
        activeForm.useDrawItems = true;
        // For example, 6 items give 7 frames at 2 items per frame; updateMenuAnimation then leaves
        // 5, 3 and 1 frames while removing items, and switches forms at -1.
        ma_label_move_dx = (canvasWidth - 30) / ma_cs_lframes;
        ma_cs_lframes += 1;
        ma_stepsPF = 1;
        if(ma_cs_lframes - 1 > 5) ma_stepsPF = 2;
        if(ma_cs_lframes - 1 > 11) ma_stepsPF = 3;
    } else {
        activeNextForm();
    }
}
/**
 * @return true if drawing need to be stopped
 */
protected boolean updateMenuAnimation(PlatformGraphics g) {

    // Advances the transition by one frame. Returns true when it switched or finished the
    // transition, which tells drawActiveForm to read activeForm again.
    if (ma_state == MA_LEAVE) {
        // ma_stepsPF is subtracted first, so the phase ends on the frame where the count drops to
        // 0 or below.
        ma_cs_lframes -= ma_stepsPF;

        if (ma_cs_lframes > 0) {
            ma_label_x += ma_label_move_dx * ma_stepsPF;
            activeForm.drawItems -= ma_stepsPF;
            getMenuDrawedItems(true, true, activeForm);
            return false;
        } else {
            activeNextForm();
        }
        return true;
    } else if (ma_state == MA_COMING) {
        ma_cs_lframes -= ma_stepsPF;

        if (ma_cs_lframes > 0) {
            ma_label_x -= ma_label_move_dx * ma_stepsPF;
            if (ma_label_x < 30) {
                ma_label_x = 30;
            }

            activeForm.drawItems += ma_stepsPF;
            // The item count is capped, because the last step of 2 or 3 can go past the total.
            if(activeForm.drawItems > activeForm.items.size()) activeForm.drawItems = activeForm.items.size();
            getMenuDrawedItems(true, true, activeForm);

            return false;
        } else menuAnimationDone();
        return true;
    }

    return false;
}
protected void activeNextForm() {
    // Installs the pending form through the base class, skipping this class's setActiveForm so no
    // new leave phase starts.
    GForm next = nextForm;
    nextForm = null;

    super.setActiveForm(next);
    if (activeForm != null &&
                (activeForm.formId & GFormConstants.FORM_NO_ANIMLABEL) == 0 &&
                (activeForm.formId & GFormConstants.FORM_NO_ITEMSBACK) == 0 &&
                (activeForm.formId & GFormConstants.FORM_NO_LABELMOVE) == 0) {
        ma_state = MA_COMING;
        ma_cs_lframes = getMenuDrawedItems(false, false, activeForm);
        currFormHeight = 0;
        activeForm.drawItems = 0;
        activeForm.useDrawItems = true;
        ma_cs_lframes += 1;
        ma_label_move_dx = (canvasWidth - 30) / ma_cs_lframes;
        // The title starts off to the right and slides in: 4 items on a 240 px screen give 5
        // frames, dx 42 and a start x of 240, ending at 30.
        ma_label_x = 30 + ma_cs_lframes * ma_label_move_dx;
        ma_stepsPF = 1;
        if(ma_cs_lframes -1 > 5) ma_stepsPF = 2;
        if(ma_cs_lframes -1 > 11) ma_stepsPF = 3;
    } else {
        menuAnimationDone();
    }
}

/**
 * Ends any transition: the title goes back to x 30, the full item height is stored for
 * drawMenuLine, and all items are drawn again.
 */
protected void menuAnimationDone() {
    ma_label_x = 30;
    if( activeForm != null) {
        currFormHeight = getMenuHeight(activeForm);
        activeForm.useDrawItems = false;
    }

    ma_state =  MA_DONE;
}

/**
 * Adds up every item's height including its offsetY, capped at the form height.
 */
private int getMenuHeight(GForm form) {
    if(form == null) return 0;

    int h = 0;
    int cursor = 0, len = form.items.size();
    while (cursor < len) {
        Item item = (Item) form.items.elementAt(cursor);
        int lastH = item.getHeight() + item.offsetY;
        h += lastH;
        cursor++;
    }
    if(h >= form.height) h = form.height;

    return h;
}

/**
 * Returns how many items from the top fit inside the form height. With useBegIndex only the first
 * drawItems items are counted, and with forceMenuForm their pixel height goes to currFormHeight.
 */
private int getMenuDrawedItems(boolean forceMenuForm, boolean useBegIndex, GForm form) {
    if(form == null) return 0;
    int mHeight = 0, iLst = 0;
    final int size = useBegIndex ? form.drawItems :  form.items.size();
    // The loop stops only after the height has gone past the limit, so the item that crossed it is
    // taken back below: items of 30 px in a 100 px form count 4 items (120 px), then drop back to
    // 3 items (90 px).
    while(iLst < size && mHeight <= form.height) {
        final Item imenu = ( Item ) form.items.elementAt( iLst );
        mHeight += imenu.getHeight() + imenu.offsetY;
        iLst++;
    }
    if (mHeight > form.height && iLst > 0 && size > 0) {
        iLst --;
        final Item menuItem2 = ( Item ) form.items.elementAt( iLst );
        mHeight -= menuItem2.getHeight() + menuItem2.offsetY;
    }
    
    if(forceMenuForm)
        currFormHeight = mHeight;
    return iLst;
}
    // --------------------------------------------------------

//==============================================================================
}
