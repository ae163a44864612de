import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Shared helpers: random numbers, integer geometry, the readers of strings and images in the data
 * files, and drawing on Platform.getDisplayGraphics().
 */
public class Utils
{
	private static final Random random = new Random();

	/**
	 * A random value from min to max, both included.
	 */
	public static int randomInterval(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}

	/**
	 * Whole-pixel distance, rounded down.
	 */
	public static int distance(int x1, int y1, int x2, int y2)
	{
		return length(x2 - x1, y2 - y1);
	}

	public static int length(int dx, int dy)
	{
		return (int) OpenMathFP.isqrt((long) dx * dx + (long) dy * dy);
	}

	/**
	 * Boxes given by their corners, ends included: boxes that share an edge intersect.
	 */
	public static boolean intersectsBoxBox(int ax1, int ay1, int ax2, int ay2,
			int bx1, int by1, int bx2, int by2)
	{
		return ax1 <= bx2 && bx1 <= ax2 && ay1 <= by2 && by1 <= ay2;
	}

	/**
	 * The height left on the display between a top and a bottom margin.
	 */
	public static int getFormHeight(int top, int bottom)
	{
		return Platform.getDisplayHeight() - top - bottom;
	}

	public static String itoa(int value, int radix)
	{
		return Integer.toString(value, radix);
	}

	/**
	 * A string list: an unsigned short count, then that many UTF strings.
	 */
	public static String[] readStrings(PlatformResource in)
	{
		String[] strings = new String[in.readUnsignedShort()];
		for (int i = 0; i < strings.length; i++)
		{
			strings[i] = in.readUTF();
		}
		return strings;
	}

	/**
	 * count image records (see readDiffImage) into cache[0..count-1].
	 */
	public static void readImages(PlatformResource in, PlatformImage[] cache, byte[] variantCounts, int count)
	{
		for (int i = 0; i < count; i++)
		{
			readDiffImage(in, cache, variantCounts, i, -1);
		}
	}

	/**
	 * One image record: a byte with the number of colour variants of the image (0 for an empty
	 * slot, which ends the record), an unsigned short length and that many bytes of PNG. The
	 * records of further variants follow it; the caller places them. The game passes -1 for
	 * transform, which keeps the image as stored.
	 */
	public static void readDiffImage(PlatformResource in, PlatformImage[] cache, byte[] variantCounts,
			int index, int transform)
	{
		byte variants = in.readByte();
		variantCounts[index] = variants;
		if (variants == 0)
		{
			cache[index] = null;
			return;
		}
		byte[] png = new byte[in.readUnsignedShort()];
		in.readFully(png);
		cache[index] = Platform.createImage(Platform.IMAGE_FORMAT_PNG, png, 0, png.length);
	}

	/**
	 * Draws value right-aligned at x, top at y, from a strip of the ten digit glyphs 0..9. With
	 * zeros it fills digits places with leading zeros; without, it draws the value's own digits.
	 * gap is added between glyphs.
	 */
	public static void drawNums10(PlatformImage digitsImg, int value, int digits, int x, int y, int gap,
			boolean zeros)
	{
		int w = digitsImg.getWidth() / 10;
		int h = digitsImg.getHeight();
		for (int i = 0; i < digits && (zeros || i == 0 || value > 0); i++)
		{
			x -= w;
			drawRegion(digitsImg, (value % 10) * w, 0, w, h, x, y, 0);
			x -= gap;
			value /= 10;
		}
	}

	/**
	 * Draws tile (col, row) of an image cut into cols x rows equal tiles, top-left at x, y.
	 */
	public static void drawTileImage(PlatformImage img, int x, int y, int cols, int rows, int col, int row)
	{
		int w = img.getWidth() / cols;
		int h = img.getHeight() / rows;
		drawRegion(img, col * w, row * h, w, h, x, y, 0);
	}

	/**
	 * Repeats the region sx, sy, sw, sh of img over the area x, y, w, h, cutting the last row and
	 * column at the area's edge.
	 */
	public static void drawPattern(int x, int y, int w, int h, PlatformImage img, int sx, int sy, int sw, int sh)
	{
		for (int ty = 0; ty < h; ty += sh)
		{
			for (int tx = 0; tx < w; tx += sw)
			{
				drawRegion(img, sx, sy, Math.min(sw, w - tx), Math.min(sh, h - ty), x + tx, y + ty, 0);
			}
		}
	}

	/**
	 * Draws the region sx, sy, sw, sh of img with a Platform.TRANS_* transform, top-left at x, y.
	 */
	public static void drawRegion(PlatformImage img, int sx, int sy, int sw, int sh, int x, int y, int transform)
	{
		Platform.getDisplayGraphics().g.drawRegion(img.image, sx, sy, sw, sh, transform, x, y,
				Graphics.TOP | Graphics.LEFT);
	}
}
