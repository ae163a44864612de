/**
 * The game's animation sprite. new Sprite() is a definition read from the sprite resource: paths
 * of frames, each frame one fragment (a region of a sprite image) at an offset from the sprite's
 * position, an end event per path (GameCommon.SPRITE_EA_*) and a box around the position.
 * new Sprite(id) is one on screen that plays the paths of sprites[id].
 *
 * A path whose end event is SPRITE_EA_ROTATE loops. Any other path stops on its last frame,
 * isPlaying turns false, and the event goes to the running game's pathEnded.
 *
 * Images load on demand: acquire and release count the users of a definition, and
 * ensureResources loads the images that definitions in use need and drops the rest.
 */
public class Sprite
{
	public static Sprite[] sprites;

	private static PlatformImage[] images;
	private static int[] users;
	/**
	 * Per fragment: image index, then x, y, width and height in that image.
	 */
	private static short[][] fragments;

	// definition
	public int cacheIndex;
	private byte[] box;
	private byte[] endEvents;
	private byte[] ticksPerFrame;
	/**
	 * Per path and frame: fragment index, x offset and y offset.
	 */
	private short[][][] frames;

	// one on screen
	private Sprite def;
	/** A sprite on screen is drawn unless the game hides it. */
	public boolean visible = true;
	public byte colorVariant;
	public int playingPath;
	private int frame;
	private int tick;
	private boolean playing;

	public Sprite()
	{
		def = this;
	}

	public Sprite(int id)
	{
		def = sprites[id];
	}

	public static void initImageCache(int count)
	{
		images = new PlatformImage[count];
	}

	/**
	 * A short count, then per fragment a byte image index and shorts x, y, width and height.
	 */
	public static void readFragments(PlatformResource in)
	{
		fragments = new short[in.readShort()][5];
		for (int i = 0; i < fragments.length; i++)
		{
			fragments[i][0] = in.readByte();
			for (int j = 1; j < 5; j++)
			{
				fragments[i][j] = in.readShort();
			}
		}
	}

	public static void initDefCache(int count)
	{
		sprites = new Sprite[count];
		users = new int[count];
	}

	/**
	 * A byte path count; with paths, the box as four signed bytes (x1, y1, x2, y2 around the
	 * position), then per path a byte end event, a byte of updates per frame, a byte frame count
	 * and per frame a short fragment index and signed bytes x and y offset.
	 */
	public void readDef(PlatformResource in)
	{
		int paths = in.readByte();
		endEvents = new byte[paths];
		ticksPerFrame = new byte[paths];
		frames = new short[paths][][];
		if (paths == 0)
		{
			return;
		}
		box = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			box[i] = in.readByte();
		}
		for (int p = 0; p < paths; p++)
		{
			endEvents[p] = in.readByte();
			ticksPerFrame[p] = in.readByte();
			frames[p] = new short[in.readByte()][3];
			for (int f = 0; f < frames[p].length; f++)
			{
				frames[p][f][0] = in.readShort();
				frames[p][f][1] = in.readByte();
				frames[p][f][2] = in.readByte();
			}
		}
	}

	public int getPathsCount()
	{
		return frames.length;
	}

	public static void acquire(int id)
	{
		users[id]++;
	}

	public static void release(int id)
	{
		if (users[id] > 0)
		{
			users[id]--;
		}
	}

	/**
	 * Releases every definition but the ones in keep.
	 */
	public static void relaseAll(int[] keep)
	{
		for (int id = 0; id < users.length; id++)
		{
			int n = 0;
			for (int k = 0; k < keep.length; k++)
			{
				if (keep[k] == id)
				{
					n = users[id];
				}
			}
			users[id] = n;
		}
	}

	public static void ensureResources()
	{
		boolean[] needed = new boolean[images.length];
		for (int id = 0; id < sprites.length; id++)
		{
			if (users[id] > 0)
			{
				short[][][] f = sprites[id].frames;
				for (int p = 0; p < f.length; p++)
				{
					for (int i = 0; i < f[p].length; i++)
					{
						needed[fragments[f[p][i][0]][0]] = true;
					}
				}
			}
		}
		for (int i = 0; i < images.length; i++)
		{
			if (!needed[i])
			{
				images[i] = null;
			}
			else if (images[i] == null)
			{
				images[i] = Platform.createImage(Platform.IMAGE_FORMAT_PNG, "/s" + i);
			}
		}
	}

	public void startPath(int path)
	{
		playingPath = path;
		frame = 0;
		tick = 0;
		playing = true;
	}

	/**
	 * Starts path unless it is the one already playing.
	 */
	public void playPath(int path)
	{
		if (path != playingPath || !playing)
		{
			startPath(path);
		}
	}

	public void setVariant(int path, int frame)
	{
		playingPath = path;
		this.frame = frame;
		tick = 0;
		playing = true;
	}

	public void update()
	{
		if (!playing || def.frames.length == 0)
		{
			return;
		}
		if (++tick < def.ticksPerFrame[playingPath])
		{
			return;
		}
		tick = 0;
		if (++frame < def.frames[playingPath].length)
		{
			return;
		}
		int event = def.endEvents[playingPath];
		if (event == GameCommon.SPRITE_EA_ROTATE)
		{
			frame = 0;
			return;
		}
		frame--;
		playing = false;
		if (GMain.game != null)
		{
			GMain.game.pathEnded(this, playingPath, event);
		}
	}

	public void paint(int x, int y)
	{
		if (!visible || def.frames.length == 0)
		{
			return;
		}
		short[] f = def.frames[playingPath][frame];
		short[] fragment = fragments[f[0]];
		PlatformImage img = images[fragment[0]];
		if (img != null)
		{
			Utils.drawRegion(img, fragment[1], fragment[2], fragment[3], fragment[4], x + f[1], y + f[2], 0);
		}
	}

	public boolean isPlaying()
	{
		return playing;
	}

	public int getPlayPath()
	{
		return playingPath;
	}

	public int getFrame()
	{
		return frame;
	}

	public int getFramesCount(int path)
	{
		return def.frames[path].length;
	}

	/**
	 * 0..3: x1, y1, x2, y2 of the box around the position.
	 */
	public int getCollision(int i)
	{
		return def.box[i];
	}

	public int getSizeY()
	{
		return def.box[1];
	}

	public int getSizeY2()
	{
		return def.box[3];
	}
}
