/*
 * Answers the first start with the second language and sound on, then wins level index 0 with a
 * launch. A second JVM then starts on the same record store. Its printed line must show no
 * language form, language 1, volume 1 and campaign 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The settings survive a restart, and a second start skips the language form. */
public class PersistenceTest
{
	@Test
	public void aSecondStartKeepsLanguageOptionsAndCampaign() throws Exception
	{
		Phone.start("game.jad");
		Phone.waitFor("the language form", () -> Phone.form() != null && (Phone.form().formId & 0x800) != 0);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the sound question", () -> Phone.form() != null && (Phone.form().formId & 0x1000) != 0);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		Phone.play(0);
		// On level index 0 a launch with key 5 wins, which moves the campaign to 1.
		Phone.press('5');
		Phone.waitForResult();

		assertEquals("languageForm=false language=1 volume=1 campaign=1", Phone.restart());
	}
}
