import static org.junit.Assert.*;

import org.junit.Test;

/** Four help topics, each a text page that scrolls. */
public class HelpTest
{
	@Test
	public void fourTopicsOpenTextPagesThatScroll() throws Exception
	{
		Phone.startToMenu();
		Phone.choose(2);
		GForm help = (GForm) Phone.get(Phone.game(), "helpForm");
		Phone.waitFor("the help topics", () -> Phone.form() == help);
		assertEquals(4, help.items.size());
		for (int topic = 0; topic < 4; topic++)
		{
			while (help.selectedItemIndex > 0)
			{
				Phone.press(Phone.UP);
			}
			for (int i = 0; i < topic; i++)
			{
				Phone.press(Phone.DOWN);
			}
			Phone.press(Phone.SELECT);
			Phone.waitFor("the page", () -> Phone.form() != help);
			GForm page = Phone.form();
			assertEquals(Main.getTxt(0, 3 + topic), page.messageTable[page.label]);
			if (topic == 2) // the power-ups page is longer than the screen
			{
				assertTrue(page.isScrollableDown());
				Phone.press(Phone.DOWN);
				assertTrue(page.paintBegCursor > 0);
			}
			Phone.press(Phone.SOFT_RIGHT);
			Phone.waitFor("the help topics", () -> Phone.form() == help);
		}

		// a text page keeps the lines after a blank line, and one at the start
		GForm page = Phone.game().createTextForm();
		page.addMultiText("\nOne\n\nTwo");
		assertEquals(4, page.items.size());
		assertEquals("Two", ((Item) page.items.elementAt(3)).data);
	}
}
