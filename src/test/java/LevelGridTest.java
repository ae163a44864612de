/*
 * Reaches the level grid and the set menu through the main menu item with string id 42. It writes
 * Main.campaignFlags directly to control which sets are offered. It checks cursor moves through
 * globeSelectX and globeSelectY, that a locked level does not start, and that the second set
 * shifts the grid by 16.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The level grid of set 0, then the set menu once level 16 is open. */
public class LevelGridTest
{
	@Test
	public void gridMovesStartsOpenLevelsOnlyAndSetsFollowTheCampaign() throws Exception
	{
		Phone.startToMenu();
		Phone.choose(42);
		Object grid = Phone.get(Phone.game(), "chooseLevelMatrix");
		Phone.waitFor("the grid", () -> Phone.form() == grid);
		assertEquals(16, Phone.get(Phone.game(), "levelSetCnt"));
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.get(Phone.game(), "globeSelectX"));
		// Without campaign progress level 2 is locked, so half a second later there is still no
		// game object.
		Phone.press(Phone.SELECT); // level 2 is locked
		Thread.sleep(500);
		assertNull(GMain.game);
		Phone.press(Phone.DOWN);
		assertEquals(1, Phone.get(Phone.game(), "globeSelectY"));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		GForm sets = (GForm) Phone.get(Phone.game(), "gameModeMenu");
		// Here campaignFlags 32 gives the set menu three entries, and below, 16 gives it two.
		Main.campaignFlags = 32;
		Phone.choose(42);
		Phone.waitFor("the set menu", () -> Phone.form() == sets);
		assertEquals(3, sets.items.size());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		Main.campaignFlags = 16;
		Phone.choose(42);
		Phone.waitFor("the set menu", () -> Phone.form() == sets);
		assertEquals(2, sets.items.size());
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the grid of set 1", () -> Phone.form() == grid);
		// levelSetOff 16 makes the grid's first cell level index 16, so SELECT starts
		// GameCommon.level 16, level 17 to the player.
		assertEquals(16, Phone.get(Phone.game(), "levelSetOff"));
		Phone.press(Phone.SELECT);
		Phone.waitFor("level 17", () -> GMain.game != null && GameCommon.level == 16);
	}
}
