import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

/**
 * The game as its users run it: PlatformMIDlet in MicroEmulator's Headless host at 240x320, with
 * keys pressed on its canvas. Each test class runs in a JVM of its own (see the build), with a
 * record store of its own in a fresh user.home.
 */
final class Phone
{
	// device key codes of MicroEmulator's canvas
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			STAR = '*', POUND = '#';

	static String home;

	static void start(String jad) throws Exception
	{
		if (home == null)
		{
			home = Files.createTempDirectory(new File("target").toPath(), "phone").toString();
		}
		System.setProperty("user.home", home);
		// the record store in files under user.home, as the window keeps it (Headless keeps it in memory)
		final String[] args = {"--rms", "file", "--appclassloader", "system", "--resizableDevice", "240", "320", "--propertiesjad",
			new File(jad).getAbsolutePath(), "PlatformMIDlet"};
		Thread t = new Thread(() -> Headless.main(args));
		t.setDaemon(true);
		t.start();
		waitFor("the game to start", () -> GMain.instance != null);
	}

	/** Starts on the game's JAD and answers the first start's questions: language 0, sound on. */
	static void startToMenu() throws Exception
	{
		start("game.jad");
		waitFor("the language form", () -> form() != null && (form().formId & 0x800) != 0);
		press(SELECT);
		waitFor("the sound question", () -> form() != null && (form().formId & 0x1000) != 0);
		press(SELECT);
		waitFor("the main menu", () -> form() == menu());
	}

	/**
	 * From the main menu: Play, the level's set, the level (the campaign is opened up to it so
	 * the selection starts there), then past the intro text.
	 */
	static void play(int level) throws Exception
	{
		Main.campaignFlags = level;
		choose(42);
		if (level >= 16)
		{
			waitFor("the set menu", () -> form() == get(game(), "gameModeMenu"));
			for (int i = 0; i < level / 16; i++)
			{
				press(DOWN);
			}
			press(SELECT);
		}
		waitFor("the level grid", () -> form() == get(game(), "chooseLevelMatrix"));
		press(SELECT);
		waitFor("the level", () -> GMain.actScreen == 3 && NewGame.game != null);
		if (NewGame.levelIntro)
		{
			press('5');
			waitFor("the intro to close", () -> !NewGame.levelIntro);
		}
	}

	/** From play: the pause menu, Quit and its confirmation, back to the main menu. */
	static void quitLevel() throws Exception
	{
		press(SOFT_RIGHT);
		waitFor("the pause menu", () -> form() == game().gameMenu);
		choose(67);
		press(SELECT);
		waitFor("the main menu", () -> form() == menu());
	}

	static void waitForResult() throws Exception
	{
		waitFor("the result screen", () -> form() != null && form() == get(game(), "resultScreen"));
	}

	/** Takes the level's target gems off the board, so that it ends as won by the game's own rules. */
	static void clearLevel()
	{
		for (int i = 1; i <= NewGame.gemCount; i++)
		{
			if (GameItem.gameItems[i].itemType < 10)
			{
				GameItem.gameItems[i].state = 10;
			}
		}
	}

	/** Runs the game on the record store of home until it asks its first question, and prints its settings. */
	public static void main(String[] args) throws Exception
	{
		home = args[0];
		start("game.jad");
		waitFor("the first form", () -> form() != null);
		boolean languageForm = (form().formId & 0x800) != 0;
		System.out.println("languageForm=" + languageForm + " language=" + GMain.langIndex
				+ " volume=" + GMain.prevSndOpt + " campaign=" + Main.campaignFlags // the sound question keeps the volume
				+ (languageForm ? " languages=" + form().items.size() : ""));
		System.exit(0);
	}

	/** A second start of the game on this test's record store: what it prints (see main). */
	static String restart() throws Exception
	{
		return run(home, System.getProperty("java.class.path"));
	}

	/** Starts the game in another JVM on the record store of home and this class path: what it prints (see main). */
	static String run(String home, String classPath) throws Exception
	{
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				classPath, "-Djava.awt.headless=true", "Phone", home)
				.redirectErrorStream(true).start();
		String last = "";
		java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
		for (String line; (line = r.readLine()) != null;)
		{
			if (line.startsWith("languageForm="))
			{
				last = line;
			}
		}
		p.waitFor();
		return last;
	}

	static GMain game()
	{
		return GMain.instance;
	}

	static GForm form()
	{
		return game().activeForm;
	}

	static GForm menu()
	{
		return game().mainMenu;
	}

	/** Waits until the game takes keys: no key pending, no form sliding in or out. */
	static void settle() throws Exception
	{
		waitFor("the game to take keys", () -> GMain.pressedKeyCode == 0 && (Integer) get(game(), "ma_state") == 0);
	}

	/** Presses and releases a key, then waits until the game has taken it and drawn two frames. */
	static void press(int key) throws Exception
	{
		settle();
		PlatformMIDlet.canvas.keyPressed(key);
		PlatformMIDlet.canvas.keyReleased(key);
		settle();
		twoFrames();
	}

	/** Waits until two more frames are drawn, so that what one update did is complete. */
	static void twoFrames() throws Exception
	{
		for (int i = 0; i < 2; i++)
		{
			int frame = frames();
			waitFor("a frame", () -> frames() != frame);
		}
	}

	/** Presses and releases a key without waiting for what follows (loading, the end). */
	static void tap(int key) throws Exception
	{
		settle();
		PlatformMIDlet.canvas.keyPressed(key);
		PlatformMIDlet.canvas.keyReleased(key);
	}

	/** Frames drawn: the menu's count, or the level's while one is shown. */
	static int frames()
	{
		return GMain.actScreen == 3 ? NewGame.frame : Main.currentFrame;
	}

	/** Presses the keys of a text such as "#000*" or "5". */
	static void type(String keys) throws Exception
	{
		for (char c : keys.toCharArray())
		{
			press(c);
		}
	}

	/** Holds a key in play for the given time. */
	static void hold(int key, long ms) throws Exception
	{
		PlatformMIDlet.canvas.keyPressed(key);
		Thread.sleep(ms);
		PlatformMIDlet.canvas.keyReleased(key);
	}

	/** Selects the item of the active form whose text is the given string id, then presses select. */
	static void choose(int stringId) throws Exception
	{
		settle();
		while (form().selectedItemIndex > 0)
		{
			press(UP);
		}
		for (int i = 0; i < form().items.size() && form().selectedItem.dataNumber != stringId; i++)
		{
			press(DOWN);
		}
		press(SELECT);
	}

	static void waitFor(String what, Callable<Boolean> done) throws Exception
	{
		long end = System.currentTimeMillis() + 40000;
		while (!done.call())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** A field of an object, or a static one of a class, whatever its access. */
	static Object get(Object o, String name) throws Exception
	{
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o instanceof Class ? null : o);
			}
			catch (NoSuchFieldException e)
			{
			}
		}
		throw new NoSuchFieldException(name);
	}

	static String text(int stringId)
	{
		return GMain.strings[stringId];
	}
}
