/*
 * Chooses menu entry 1, checks the question text, confirms with Select and waits for the game
 * thread to finish.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Exit asks, then the MIDlet ends. */
public class ExitTest
{
	@Test
	public void exitConfirmedEndsTheMidlet() throws Exception
	{
		Phone.startToMenu();
		Phone.choose(1);
		Phone.waitFor("the question", () -> Phone.form() != Phone.menu());
		assertEquals(Phone.text(34), ((Item) Phone.form().items.elementAt(0)).data);
		// Taken before confirming, so the wait can watch that thread end.
		Thread gameThread = (Thread) Phone.get(PlatformCanvas.class, "thread");
		Phone.tap(Phone.SELECT);
		Phone.waitFor("the game to end", () -> !gameThread.isAlive());
	}
}
