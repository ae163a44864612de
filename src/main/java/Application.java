/**
 * The game as PlatformCanvas drives it: start once on the game thread, then update in a loop,
 * paint on every redraw, pause and resume around a hide, and destroy when the loop ends.
 */
public abstract class Application
{
	public void start()
	{
	}

	public abstract void update();

	public abstract void paint();

	public abstract void pause();

	public abstract void resume();

	public abstract void keyPressed(int key);

	public abstract void keyReleased(int key);

	public abstract void sizeChanged(int w, int h);

	public void destroy()
	{
	}
}
