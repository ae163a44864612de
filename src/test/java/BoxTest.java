import static org.junit.Assert.*;

import org.junit.Test;

/** Utils.intersectsBoxBox, which the gem and ball collision tests rest on. */
public class BoxTest
{
	@Test
	public void boxesThatShareAnEdgeIntersectAndApartOnesDoNot()
	{
		assertTrue(Utils.intersectsBoxBox(0, 0, 10, 10, 10, 0, 20, 10));
		assertTrue(Utils.intersectsBoxBox(0, 0, 10, 10, 0, 10, 10, 20));
		assertFalse(Utils.intersectsBoxBox(0, 0, 10, 10, 11, 0, 20, 10));
		assertFalse(Utils.intersectsBoxBox(0, 0, 10, 10, 0, 11, 10, 20));
	}
}
