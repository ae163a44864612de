import static org.junit.Assert.*;

import org.junit.Test;

/** The result screen, the campaign advance, Continue, the set ends, progress saved. */
public class ResultTest
{
	@Test
	public void aWinAdvancesTheCampaignAndContinueGoesOnOrBackAtASetEnd() throws Exception
	{
		Phone.startToMenu();
		Phone.play(4);
		Phone.clearLevel();
		Phone.waitForResult();
		assertEquals(5, Main.campaignFlags);
		assertEquals(5, Platform.readRecord(0)[GMain.options.length + 1]);
		assertEquals(4, GameCommon.quitStatus);
		Thread.sleep(1000); // the result screen ignores keys for a second
		Phone.press(Phone.SELECT);
		Phone.waitFor("the next level", () -> GMain.game != null && GameCommon.level == 5);

		Phone.quitLevel();
		Phone.play(15);
		Phone.clearLevel();
		Phone.waitForResult();
		assertEquals(16, Main.campaignFlags);
		assertEquals(5, GameCommon.quitStatus); // end of the first set
		Thread.sleep(1000);
		Phone.press(Phone.SELECT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());
	}
}
