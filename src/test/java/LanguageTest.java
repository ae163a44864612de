import static org.junit.Assert.*;

import org.junit.Test;

/** Job 2: with two languages and no saved record the language form comes first. */
public class LanguageTest
{
	@Test
	public void theChosenLanguageIsLoaded() throws Exception
	{
		Phone.start("game.jad");
		Phone.waitFor("the language form", () -> Phone.form() != null && (Phone.form().formId & 0x800) != 0);
		assertEquals(2, Phone.form().items.size());
		assertNull("no loading before the choice", GMain.strings);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the sound question", () -> Phone.form() != null && (Phone.form().formId & 0x1000) != 0);
		assertEquals(1, GMain.langIndex);
		assertEquals("English (UK)", Phone.text(0));
	}
}
