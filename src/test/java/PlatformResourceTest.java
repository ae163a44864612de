import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/** The end of a resource or connection, as GMain.loadMRC and GMain.loadLang read up to it. */
public class PlatformResourceTest
{
	@Test
	public void readByteGivesMinusOneAndIsEofTurnsTrueAtTheEnd()
	{
		PlatformResource in = new PlatformResource(new DataInputStream(new ByteArrayInputStream("ok".getBytes())));
		assertFalse(in.isEOF());
		assertEquals('o', in.readByte());
		assertEquals('k', in.readByte());
		assertTrue(in.isEOF());
		assertEquals(-1, in.readByte());
	}
}
