import javax.microedition.lcdui.Graphics;

/**
 * Draws on the lcdui Graphics that PlatformCanvas.paint puts into g for the current frame.
 */
public class PlatformGraphics
{
	Graphics g;

	public void drawImage(PlatformImage img, int x, int y, int anchor)
	{
		g.drawImage(img.image, x, y, anchor);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * The data is ARGB and its alpha is kept, so translucent boxes blend with what lies below.
	 */
	public void drawRGB(int[] rgb, int offset, int scanLength, int x, int y, int w, int h)
	{
		g.drawRGB(rgb, offset, scanLength, x, y, w, h, true);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		g.fillRect(x, y, w, h);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
		g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public void setColor(int rgb)
	{
		g.setColor(rgb);
	}

	public void setClip(int x, int y, int w, int h)
	{
		g.setClip(x, y, w, h);
	}

	public void translate(int x, int y)
	{
		g.translate(x, y);
	}

	public int getTranslateX()
	{
		return g.getTranslateX();
	}

	public int getTranslateY()
	{
		return g.getTranslateY();
	}
}
