/*
 * Starts the demo descriptor with a listener on the emulator's Message, walks the language,
 * welcome and sound forms, then clears level index 2 and follows the demo message. The test passes
 * once the listener has seen the buy link and the game thread has stopped.
 */
import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/** Demo mode: the welcome form, the campaign capped at the third level, the demo message and link. */
public class DemoTest
{
	@Test
	public void demoWelcomesCapsTheCampaignAndEndsOnItsLink() throws Exception
	{
		// A copy-on-write list, because the listener may add from another thread while waitFor
		// reads the list.
		List<String> requests = new CopyOnWriteArrayList<String>();
		Message.addListener((level, title, text, e) -> requests.add(title + " " + text));
		Phone.start("game-demo.jad");
		Phone.waitFor("the language form", () -> Phone.form() != null);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the welcome", () -> Phone.form() != null && GMain.strings != null
				&& Main.getTxt(0, 11).startsWith((String) ((Item) Phone.form().items.elementAt(0)).data));
		assertTrue(GMain.demoMode);
		assertNotNull("demo badge", GMain.getImage(19));
		Phone.press(Phone.SELECT);
		Phone.waitFor("the sound question", () -> (Phone.form().formId & 0x1000) != 0);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		Phone.play(2);
		Phone.clearLevel();
		Phone.waitForResult();
		assertEquals(2, Main.campaignFlags);
		Thread.sleep(1000); // the result screen ignores keys for a second
		Phone.press(Phone.SELECT);
		Phone.waitFor("the demo message", () -> Phone.form() == Phone.get(Phone.game(), "browserForm"));
		// Taken before the tap, so the test still holds the thread and can wait for it to end.
		Thread gameThread = (Thread) Phone.get(PlatformCanvas.class, "thread");
		Phone.tap(Phone.SELECT);
		Phone.waitFor("the link at the device", () -> requests.toString().contains("http://localhost:8080/buy"));
		Phone.waitFor("the game to end", () -> !gameThread.isAlive());
	}
}
