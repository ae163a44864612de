import static org.junit.Assert.*;

import org.junit.Test;

/** With the motion sensor option on, the accelerometer turns or moves the pads and launches the ball. */
public class TiltTest
{
	@Test
	public void tiltTurnsThePadsMovesThePadAndLaunches() throws Exception
	{
		System.setProperty("sensor.acceleration", "0,100,0");
		Phone.startToMenu();
		assertEquals("on by default", 1, GMain.getOption(GMain.OPT_MOTION_SENSOR));
		Phone.play(2);
		assertEquals(5, GSensor.errorState);
		System.setProperty("sensor.acceleration", "-20,100,0");
		Phone.waitFor("the pads to turn", () -> (Integer) Phone.get(NewGame.game, "angle") > BreakConstants.PAD_MAX / 2);
		assertTrue(NewGame.ballDocked);
		System.setProperty("sensor.acceleration", "-20,0,0");
		Phone.waitFor("the launch", () -> !NewGame.ballDocked);

		// The phone is set upright again first, so padX is taken before the tilt that should move
		// it.
		System.setProperty("sensor.acceleration", "0,100,0");
		Phone.quitLevel();
		Phone.play(1);
		int padX = (Integer) Phone.get(NewGame.game, "padX");
		System.setProperty("sensor.acceleration", "-20,100,0");
		Phone.waitFor("the pad to move right", () -> (Integer) Phone.get(NewGame.game, "padX") > padX + 40);
	}
}
