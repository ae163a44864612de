import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The end of a sprite path: a loop goes on, any other path stops and reaches the running game. */
public class SpriteTest
{
	int endedPath = -1, endedEvent;

	@Test
	public void aPathThatDoesNotLoopStopsAndReachesPathEnded() throws Exception
	{
		// one definition, two paths of two frames, one update a frame: path 0 loops, path 1 hides
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.write(new byte[] {2, -5, -5, 5, 5});
		for (int event : new int[] {GameCommon.SPRITE_EA_ROTATE, GameCommon.SPRITE_EA_HIDE})
		{
			d.write(new byte[] {(byte) event, 1, 2});
			d.write(new byte[] {0, 0, 0, 0, 0, 0, 0, 0});
		}
		Sprite.initDefCache(1);
		Sprite.sprites[0] = new Sprite();
		Sprite.sprites[0].readDef(new PlatformResource(new DataInputStream(new ByteArrayInputStream(b.toByteArray()))));
		GMain.game = new GameCommon()
		{
			public void update()
			{
			}

			public void pathEnded(Sprite sp, int path, int event)
			{
				endedPath = path;
				endedEvent = event;
			}
		};

		Sprite s = new Sprite(0);
		s.startPath(0);
		for (int i = 0; i < 5; i++)
		{
			s.update();
		}
		assertTrue(s.isPlaying());
		assertEquals(-1, endedPath);

		s.startPath(1);
		s.update();
		assertTrue(s.isPlaying());
		s.update();
		assertFalse(s.isPlaying());
		assertEquals(1, endedPath);
		assertEquals(GameCommon.SPRITE_EA_HIDE, endedEvent);
		assertEquals(1, s.getFrame());
		assertEquals(-5, s.getCollision(1));
	}
}
