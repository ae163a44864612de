import javax.microedition.lcdui.Image;

/**
 * An lcdui image as the game keeps it. mutable marks an offscreen image that can be drawn on.
 */
public class PlatformImage
{
	Image image;
	boolean mutable;

	public PlatformImage(Image image)
	{
		this.image = image;
	}

	public int getWidth()
	{
		return image.getWidth();
	}

	public int getHeight()
	{
		return image.getHeight();
	}
}
