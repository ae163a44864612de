import static org.junit.Assert.*;

import org.junit.Test;

/** With the campaign open, every level from 1 to 41 starts, plays and ends as won. */
public class AllLevelsTest
{
	@Test
	public void everyLevelPlays() throws Exception
	{
		Phone.startToMenu();
		GMain.setOption(0, 0);
		Thread gameThread = (Thread) Phone.get(PlatformCanvas.class, "thread");
		int[] types = new int[3];
		for (int level = 0; level < 41; level++)
		{
			Phone.play(level);
			types[NewGame.originlGameType]++;
			Phone.press('5');
			Thread.sleep(1000);
			assertTrue("level " + (level + 1), gameThread.isAlive() && NewGame.game != null);
			Phone.clearLevel();
			Phone.waitForResult();
			assertTrue(GameCommon.quitStatus == 1 || GameCommon.quitStatus >= 4);
			Thread.sleep(1000); // the result screen ignores keys for a second
			Phone.press(GameCommon.quitStatus == 5 ? Phone.SELECT : Phone.SOFT_RIGHT); // back to the menu
			Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
		}
		assertTrue(types[0] > 0 && types[1] > 0 && types[2] > 0);
	}
}
