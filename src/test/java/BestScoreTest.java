/*
 * Turns the cheats on at About, goes back to the menu, types code 55 and checks the table's last
 * row.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The best-score table of the 41 levels (cheat 55). */
public class BestScoreTest
{
	@Test
	public void tableListsAllLevels() throws Exception
	{
		Phone.startToMenu();
		// Set before the table is built, so the row for level 41 shows 1234.
		Main.hiScoreTab[40] = 1234;
		Phone.choose(3);
		Phone.waitFor("about", () -> (Phone.form().formId & 0x4000) != 0);
		Phone.type("#000*");
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		Phone.type("#55*");
		Phone.waitFor("the table", () -> Phone.form().label == 33);
		assertEquals(41, Phone.form().items.size());
		assertEquals(Phone.text(52) + " 41   1234", ((Item) Phone.form().items.lastElement()).data);
	}
}
