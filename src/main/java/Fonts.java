import javax.microedition.lcdui.Graphics;

/**
 * The six game fonts (ids 0..5, Constants.FONT_*) drawn with the MIDP system fonts that
 * Platform.init builds. Each game font is one system font in one colour, read from the resource
 * fontName.
 */
public class Fonts
{
	public static final int FONT_COUNT = 6;

	public static String fontName = "/font";

	private static int[] systemFont;
	private static int[] color;

	/**
	 * Prepares the font tables. True: GMain.loadFonts then reads fontName with readFontGraphics.
	 */
	public static boolean initFont()
	{
		systemFont = new int[FONT_COUNT];
		color = new int[FONT_COUNT];
		return true;
	}

	/**
	 * Font resource: for each game font id in turn, a byte with its Platform.FONT_* system font
	 * and an int with its RGB colour.
	 */
	public static void readFontGraphics(PlatformResource in)
	{
		for (int i = 0; i < FONT_COUNT; i++)
		{
			systemFont[i] = in.readByte();
			color[i] = in.readInt();
		}
	}

	/**
	 * anchor as in lcdui Graphics. Text cannot take VCENTER there, so a VCENTER anchor here
	 * centres the font height on y.
	 */
	public static void drawGraphicString(int font, String text, int x, int y, int anchor)
	{
		Graphics g = Platform.getDisplayGraphics().g;
		if ((anchor & Graphics.VCENTER) != 0)
		{
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
			y -= getFontHeight(font) >> 1;
		}
		if (anchor == 0)
		{
			anchor = Graphics.TOP | Graphics.LEFT;
		}
		g.setFont(Platform.systemFonts[systemFont[font]]);
		g.setColor(color[font]);
		g.drawString(text, x, y, anchor);
	}

	public static int getFontHeight(int font)
	{
		return Platform.getFontHeight(systemFont[font]);
	}

	public static int getStringWidth(int font, String text)
	{
		return Platform.getFontTextWidth(systemFont[font], text);
	}

	public static int getCharWidth(int font, char c)
	{
		return Platform.getFontTextWidth(systemFont[font], new char[] {c}, 0, 1);
	}
}
