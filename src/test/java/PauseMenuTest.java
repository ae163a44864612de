/*
 * Plays level index 2 and opens the five-item pause menu in two ways: with the right soft key, and
 * with a hideNotify then showNotify of the canvas. From the menu, string id 14 resumes. String id
 * 36 restarts after a confirming SELECT, and 67 quits after one. A score of 50 set by hand and
 * later read as 0 shows the restart reloaded the level.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The pause menu, from the right soft key or from the app being hidden and shown. */
public class PauseMenuTest
{
	@Test
	public void pauseMenuResumesRestartsAndQuits() throws Exception
	{
		Phone.startToMenu();
		Phone.play(2);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the pause menu", () -> Phone.form() == Phone.game().gameMenu);
		assertEquals(5, Phone.game().gameMenu.items.size());
		Phone.choose(14); // resume
		Phone.waitFor("the level", () -> GMain.actScreen == 3 && !GameCommon.paused);

		PlatformMIDlet.canvas.hideNotify();
		// Lets the game thread run while the canvas is hidden before it is shown again.
		Thread.sleep(300);
		PlatformMIDlet.canvas.showNotify();
		Phone.waitFor("the pause menu after the hide", () -> Phone.form() == Phone.game().gameMenu);

		NewGame.score = 50;
		Phone.choose(36); // restart, then confirm
		Phone.waitFor("the question", () -> Phone.form() != Phone.game().gameMenu);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the level again", () -> GMain.actScreen == 3 && NewGame.score == 0);

		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the pause menu", () -> Phone.form() == Phone.game().gameMenu);
		Phone.choose(67); // quit, then confirm
		Phone.waitFor("the question", () -> Phone.form() != Phone.game().gameMenu);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		// After quitting, no game object remains.
		assertNull(GMain.game);
	}
}
