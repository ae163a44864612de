/*
 * Opens the achievements screen from the menu, checks its nine items and scroll state, then checks
 * that Main.msg changes with one Down.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Nine achievements, with a hint box that follows the selection. */
public class AchievementsTest
{
	@Test
	public void nineEntriesAndTheHintFollowsTheSelection() throws Exception
	{
		Phone.startToMenu();
		Phone.choose(69);
		GForm screen = (GForm) Phone.get(Phone.game(), "achievScreen");
		Phone.waitFor("the achievements", () -> Phone.form() == screen);
		assertEquals(9, screen.items.size());
		assertTrue(screen.isScrollableDown());
		assertNotNull("the scroll arrows", GMain.getImage(0));
		assertEquals(Main.getTxt(1, 9), String.join(" ", Main.msg));
		Phone.press(Phone.DOWN);
		// One Down moves the selection to the entry whose inputConstrain is 1, and the hint
		// becomes text (1, 10).
		assertEquals(1, screen.selectedItem.inputConstrain);
		assertEquals(Main.getTxt(1, 10), String.join(" ", Main.msg));
		assertNotNull("locked mark", GMain.getImage(17));
		assertNotNull("unlocked mark", GMain.getImage(16));
	}
}
