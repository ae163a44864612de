import static org.junit.Assert.*;

import org.junit.Test;

/** Playing the three game types, to a win and to a loss. */
public class PlayTest
{
	@Test
	public void eachGameTypeMovesItsPadsAndALevelIsWonThenLost() throws Exception
	{
		Phone.startToMenu();
		GMain.setOption(0, 0); // the keys, not the motion sensor (on by default), drive the pads
		// level 1, two pads turning round the ring: the launch breaks the one gem and wins
		Phone.play(0);
		assertEquals(NewGame.GAME_TYPE_BREAKSPIN, NewGame.gameType);
		assertTrue(NewGame.ballDocked);
		Phone.press('5');
		Phone.waitFor("the launch", () -> !NewGame.ballDocked);
		Phone.waitFor("the win", () -> GMain.game == null && GameCommon.quitStatus == 4);
		Phone.waitForResult();
		assertTrue(NewGame.score > 0);
		Thread.sleep(1000); // the result screen ignores keys for a second
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor("the main menu", () -> Phone.form() == Phone.menu());

		// level 2, one pad on a line: it moves and the ball leaves it
		Phone.play(1);
		assertEquals(NewGame.GAME_TYPE_ARKANOID, NewGame.gameType);
		assertTrue("the pad is drawn", ((Sprite) Phone.get(NewGame.game, "pad")).visible);
		Phone.press(Phone.SOFT_LEFT);
		assertEquals("the left soft key is let go", 0, GameCommon.keyStates & GameCommon.KEY_LSK);
		int padX = (Integer) Phone.get(NewGame.game, "padX");
		Phone.hold(Phone.LEFT, 300);
		assertTrue((Integer) Phone.get(NewGame.game, "padX") < padX);
		Phone.press('5');
		Phone.waitFor("the launch", () -> !NewGame.ballDocked);
		Phone.quitLevel();

		// level 16, one pad turning all the way round
		Phone.play(15);
		assertEquals(NewGame.GAME_TYPE_ONEKEEPER, NewGame.originlGameType);
		assertFalse(NewGame.doublePad);
		Phone.hold(Phone.RIGHT, 1200); // about 20 frames of 0.2 rad, past where two pads stop
		assertTrue((Integer) Phone.get(NewGame.game, "angle") > BreakConstants.PAD_MAX);
		Phone.quitLevel();

		// level 20 has a shooter: after a shot it waits out its reload time
		Phone.play(19);
		Creature shooter = null;
		for (int i = 0; i < NewGame.creatureCount; i++)
		{
			if (NewGame.creatures[i].itemType == Creature.CREATURE_TYPE_SHOOTER)
			{
				shooter = NewGame.creatures[i];
			}
		}
		Creature fired = shooter;
		Phone.waitFor("a shot", () -> fired.numActions > 0);
		Phone.twoFrames();
		assertTrue("the reload time", (Integer) Phone.get(fired, "nextStateIn") >= 110);
		Phone.quitLevel();

		// level 1 again with the pads turned aside: every ball is lost until the energy runs out
		Phone.play(0);
		Phone.hold(Phone.LEFT, 1500);
		while (GMain.game != null)
		{
			Phone.waitFor("the ball on its pad", () -> GMain.game == null || NewGame.ballDocked);
			Phone.press('5');
			Thread.sleep(300);
		}
		Phone.waitFor("the loss", () -> GameCommon.quitStatus == 2);
		assertTrue(NewGame.energy <= 0);
		Phone.waitFor("the lost text", () -> Main.msg != null && Main.msg[0].startsWith("Out of energy"));
	}
}
