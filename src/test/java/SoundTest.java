import static org.junit.Assert.*;

import org.junit.Test;

/** Menu loop, game loops and effects at the chosen volume; stopped on mute, pause and hide. */
public class SoundTest
{
	static int playing() throws Exception
	{
		int last = (Integer) Phone.get(Sound.class, "lastSound");
		int[] events = (int[]) Phone.get(Sound.class, "eventMap");
		for (int e = 0; e < events.length; e++)
		{
			if (last >= 0 && events[e] == last)
			{
				return e;
			}
		}
		return -1;
	}

	@Test
	public void soundsFollowTheGameAndTheVolume() throws Exception
	{
		Phone.startToMenu();
		GMain.setOption(0, 0); // the keys drive the pads
		assertEquals(0, playing()); // the menu loop
		Phone.choose(18);
		Phone.press(Phone.SELECT); // volume 2
		assertEquals((int) Sound.VOLUME_LEVELS[1], Phone.get(Sound.class, "volumeValue"));
		Phone.press(Phone.SELECT);
		Phone.press(Phone.SELECT); // off
		assertEquals(-1, playing());
		Phone.press(Phone.SELECT); // 1 again: the loop comes back
		assertEquals(0, playing());
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		Phone.play(0); // effects off: a game loop
		Phone.waitFor("a game loop", () -> playing() >= 1 && playing() <= 3);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the pause menu", () -> Phone.form() == Phone.game().gameMenu);
		assertEquals(-1, playing());
		Phone.choose(67);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		GMain.setOption(GMain.OPT_SOUND, 1); // effects on: a lost ball sounds
		Phone.play(0);
		Phone.hold(Phone.LEFT, 1500);
		Phone.press('5');
		Phone.waitFor("the lost ball", () -> playing() == Constants.SND_FX_LOSEPELET);
		PlatformMIDlet.canvas.hideNotify();
		Object player = ((Object[]) Phone.get(Sound.class, "soundPlayer"))[1 + Constants.SND_FX_LOSEPELET];
		Phone.waitFor("silence", () -> (Integer) Phone.get(player, "state") == 0 && Phone.get(player, "player") == null);
		PlatformMIDlet.canvas.showNotify();
	}
}
