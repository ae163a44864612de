/*
 * Types codes before and after the toggle on About and checks campaignFlags, the achievement flag
 * and energy after each one.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** On About, # 0 0 0 * toggles the cheats, then # d d * codes act in the menu. */
public class CheatTest
{
	@Test
	public void cheatCodesUnlockLockAndToggle() throws Exception
	{
		Phone.startToMenu();
		Phone.type("#79*");
		assertEquals("no cheats before the toggle", 0, Main.campaignFlags);
		Phone.choose(3);
		Phone.waitFor("about", () -> (Phone.form().formId & 0x4000) != 0);
		Phone.type("#000*");
		assertEquals(true, Phone.get(Phone.game(), "cheatEnable"));
		// The right soft key leaves About for the main menu, where the codes are read.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		Phone.type("#79*");
		assertEquals(41, Main.campaignFlags);
		Phone.type("#77*");
		assertEquals(40, Main.campaignFlags);
		Phone.type("#99*");
		assertEquals(41, Main.campaignFlags);
		Phone.type("#13*");
		assertTrue(Main.cheatEnableTurnAchiev);
		// Read first, so the check holds whatever energy earlier steps left: code 22 adds exactly
		// 100.
		int energy = NewGame.energy;
		Phone.type("#22*");
		assertEquals(energy + 100, NewGame.energy);
	}
}
