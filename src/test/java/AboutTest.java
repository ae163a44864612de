/*
 * Walks from the main menu to About through Phone and checks the form's first and last items.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** About shows its text with the version. */
public class AboutTest
{
	@Test
	public void aboutShowsTheVersion() throws Exception
	{
		Phone.startToMenu();
		Phone.choose(3);
		Phone.waitFor("about", () -> Phone.form() != Phone.menu() && (Phone.form().formId & 0x4000) != 0);
		GForm about = Phone.form();
		// The first item holds only the opening of text (5, 0), so the full text must start with
		// it.
		assertTrue(Main.getTxt(5, 0).startsWith((String) ((Item) about.items.elementAt(0)).data));
		assertEquals(Phone.text(15) + ": 1.0.1", ((Item) about.items.lastElement()).data);
	}
}
