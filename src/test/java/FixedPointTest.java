import static org.junit.Assert.*;

import org.junit.Test;

/** OpenMathFP's precision against the literals of the game's code. */
public class FixedPointTest
{
	@Test
	public void padLimitIsAboveZeroAndAnglesMatchTheCodesLiterals()
	{
		assertTrue(BreakConstants.PAD_MAX > 0);
		assertEquals(OpenMathFP.toFP(1), OpenMathFP.sin(12867));
		assertEquals(-OpenMathFP.toFP(1), OpenMathFP.cos(25735), 2);
		assertEquals(0, OpenMathFP.sin(51470), 2);
	}

	@Test
	public void directionTableRunsOnceRoundTheCircle()
	{
		GameItem.init(1);
		GameItem.addItem(0, 0, 0, 0, -1, 0);
		int[] t = GameItem.dirTable;
		assertEquals(0, t[0]);
		assertEquals(100, t[1]);
		// 180 steps of 0.035 (286 in fixed point) close the circle: entry 179 lies just short of entry 0
		assertTrue(t[358] > 0 && t[358] < 5);
		assertEquals(100, t[359], 1);
		// a quarter turn on: entry 45 (1.57 rad) points along -x
		assertEquals(-100, t[90], 1);
	}

	@Test
	public void setVectTakesDegrees()
	{
		OpenMathFP.setVect(90, 24);
		assertEquals(0, OpenMathFP.iX_vect);
		assertEquals(24, OpenMathFP.iY_vect);
	}
}
