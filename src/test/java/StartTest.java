/*
 * While Headless starts the MIDlet, a second thread presses SELECT on the canvas until
 * PlatformCanvas has its application. This checks that such early keys throw nothing. The test
 * then follows brandingState from 1 to 2 while introProgress rises, then the sound question whose
 * first item is string 37. It ends at the main menu, with its three background sprites animating.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Logo, splash with the loading gauge, the initial form, then the main menu. */
public class StartTest
{
	@Test
	public void logoSplashAndLoadingLeadToTheSoundQuestionThenTheMenu() throws Exception
	{
		// keys pressed while the game thread is still setting up are dropped
		Throwable[] thrown = {null};
		Thread keys = new Thread(() -> {
			try
			{
				while (Phone.get(PlatformCanvas.class, "application") == null)
				{
					// Read by reflection on every pass, because the field stays null until the
					// MIDlet creates the canvas.
					PlatformCanvas canvas = (PlatformCanvas) Phone.get(PlatformMIDlet.class, "canvas");
					if (canvas != null)
					{
						canvas.keyPressed(Phone.SELECT);
						canvas.keyReleased(Phone.SELECT);
					}
				}
			}
			catch (Throwable e)
			{
				// The throwable is kept so the main thread can fail the test, since an exception
				// in this thread alone would not fail it.
				thrown[0] = e;
			}
		});
		keys.start();
		Phone.start("game.jad");
		keys.join();
		assertNull("a key before the game is set up", thrown[0]);
		Phone.waitFor("the language form", () -> Phone.form() != null);
		// tap rather than press, because loading follows the choice and press would wait for
		// frames.
		Phone.tap(Phone.SELECT);
		Phone.waitFor("the logo", () -> (Integer) Phone.get(Phone.game(), "brandingState") == 1);
		Phone.waitFor("the splash and its gauge",
				() -> (Integer) Phone.get(Phone.game(), "brandingState") == 2 && GMain.introProgress > 0);
		Phone.waitFor("the sound question", () -> Phone.form() != null && (Phone.form().formId & 0x1000) != 0);
		assertEquals(Phone.text(37), ((Item) Phone.form().items.elementAt(0)).data);

		Phone.press(Phone.SELECT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		assertNotNull("title image", GMain.getImage(2));
		assertEquals(3, Main.menuBGSprite.length);
		int frame = Main.menuBGSprite[0].getFrame();
		// A change in the first background sprite's frame shows that the menu keeps animating.
		Phone.waitFor("the background to move", () -> Main.menuBGSprite[0].getFrame() != frame);
	}
}
