import static org.junit.Assert.*;

import org.junit.Test;

/** The initial form asks for sound; no mutes (yes is the path of the other tests). */
public class SoundQuestionTest
{
	@Test
	public void noMutesAndLeadsToTheMenu() throws Exception
	{
		Phone.start("game.jad");
		Phone.waitFor("the language form", () -> Phone.form() != null);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the sound question", () -> Phone.form() != null && (Phone.form().formId & 0x1000) != 0);
		assertEquals(0, GMain.getOption(GMain.OPT_VOLUME));
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		assertEquals(0, GMain.getOption(GMain.OPT_VOLUME));
		assertEquals(-1, Phone.get(Sound.class, "lastSound"));
	}
}
