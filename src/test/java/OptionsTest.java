/*
 * Walks the four option items in order, changing each with LEFT, RIGHT or SELECT. It reads the
 * effects through GMain.getOption, GSensor.errorState and langIndex. Done writes record 0: first
 * the GMain.options bytes, then langIndex. A second visit changes an option without using any item
 * and leaves, so the record must keep its old value.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Volume, sound effects, motion sensor and language; Done saves only after a change. */
public class OptionsTest
{
	@Test
	public void optionsChangeAndDoneSavesOnlyChanges() throws Exception
	{
		Phone.startToMenu();
		Phone.choose(18);
		GForm options = (GForm) Phone.get(Phone.game(), "optionsMenuMain");
		Phone.waitFor("the options", () -> Phone.form() == options);
		assertEquals(4, options.items.size());
		Item volume = (Item) options.items.elementAt(0);
		// An item's height is the label font's height, a gap of 3, then the value font's height.
		assertEquals("the label's height", Fonts.getFontHeight(volume.fontLabel) + 3 + Fonts.getFontHeight(volume.font),
				volume.getHeight());
		// Starting from volume 1, LEFT lowers it to 0 and RIGHT brings back 1. SELECT then steps
		// forward to 2.
		Phone.press(Phone.LEFT); // volume 1 -> off
		assertEquals(0, GMain.getOption(GMain.OPT_VOLUME));
		Phone.press(Phone.RIGHT); // off -> 1
		Phone.press(Phone.SELECT); // volume 1 -> 2
		assertEquals(2, GMain.getOption(GMain.OPT_VOLUME));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT); // effects off -> on
		assertEquals(1, GMain.getOption(GMain.OPT_SOUND));
		Item effects = (Item) options.items.elementAt(1);
		// The value's drawn width must be at least the width of string 58 in the value font.
		assertTrue("the value's width", effects.drawWidth >= Fonts.getStringWidth(effects.font, Phone.text(58)));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT); // motion sensor on -> off
		assertEquals(0, GMain.getOption(GMain.OPT_MOTION_SENSOR));
		// After the sensor is turned off, GSensor.errorState reads 5.
		assertEquals(5, GSensor.errorState);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SELECT); // language
		assertEquals(1, GMain.langIndex);
		assertEquals("English (UK)", Phone.text(0));
		Phone.press(Phone.SOFT_RIGHT); // done
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		byte[] saved = Platform.readRecord(0);
		assertEquals(2, saved[GMain.OPT_VOLUME]);
		// The byte after the options is langIndex, which is 1 after the language item was selected
		// once.
		assertEquals(1, saved[GMain.options.length]);

		GMain.options[GMain.OPT_SHOW_HINTS] = 0; // a change that no option item made
		Phone.choose(18);
		Phone.waitFor("the options", () -> Phone.form() == options);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		// OPT_SHOW_HINTS was set to 0 outside any item, so Done did not save and the record still
		// holds 1.
		assertEquals(1, Platform.readRecord(0)[GMain.OPT_SHOW_HINTS]);
	}
}
