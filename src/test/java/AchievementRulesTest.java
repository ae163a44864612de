/*
 * Calls Main.updateAchievemts directly with chosen levels and lost-ball counts, with no screens,
 * and checks when it first returns true.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The counting of Main.updateAchievemts, which the result screen reports. */
public class AchievementRulesTest
{
	@Test
	public void threeCleanLevelsInARowUnlockTheStreakAndALostBallResetsIt() throws Exception
	{
		// Read through Phone.get so the test can see that slot 6 stays 0 after the lost ball.
		byte[] done = (byte[]) Phone.get(Main.class, "achievemtsEnabled");
		NewGame.losingPellet = 0;
		for (int level = 4; level < 6; level++)
		{
			GameCommon.level = level;
			assertFalse(Main.updateAchievemts(6));
		}
		// A lost ball on level 6 breaks the run of levels 4 and 5, so the count has to start
		// again.
		NewGame.losingPellet = 1;
		GameCommon.level = 6;
		assertFalse(Main.updateAchievemts(6));
		assertEquals(0, done[6]);
		NewGame.losingPellet = 0;
		for (int level = 6; level < 8; level++)
		{
			GameCommon.level = level;
			assertFalse(Main.updateAchievemts(6));
		}
		// Levels 6, 7 and 8 are the three clean levels after the reset; a second call on the same
		// state gives false, as the unlock is reported once.
		GameCommon.level = 8;
		assertTrue(Main.updateAchievemts(6));
		assertFalse("reported once", Main.updateAchievemts(6));
	}

	@Test
	public void levelTenCountsOnlyTheCampaignFrontier()
	{
		Main.campaignFlags = 5;
		GameCommon.level = 3;
		assertFalse(Main.updateAchievemts(4));
		GameCommon.level = 5;
		assertFalse(Main.updateAchievemts(4));
		assertTrue(Main.achievmentEnabled(4) == false);
		GameCommon.level = 10;
		assertTrue(Main.updateAchievemts(4));
	}
}
