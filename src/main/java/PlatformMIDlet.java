/*
 * MIDlet entry point. The first startApp fetches the Display, builds a full-screen PlatformCanvas
 * and starts its game thread. Later calls, such as a resume after pause, find display set and only
 * refresh instance. pauseApp reuses the canvas's hide handling to pause the game, and destroyApp
 * asks the loop to quit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class PlatformMIDlet extends MIDlet 
{
	public static final String MIDLET_NAME                  = "${Name}";
    public static final String MIDLET_VERSION               = "${MajorVersion}.${MinorVersion}.${buildNumber}";
	public static final String RMS_NAME = "${Name}";
	
	public static PlatformMIDlet instance;
	public static Display display;	
    public static PlatformCanvas canvas;	

	protected void startApp() throws MIDletStateChangeException 
	{
		instance = this;
		
		if (display == null) 
		{
			display = Display.getDisplay(this);
			
			canvas = new PlatformCanvas();
			canvas.setFullScreenMode(true);
			
			// The game thread makes the canvas current (PlatformCanvas.runSafe). A second
			// setCurrent before the host has shown the first one leaves the canvas hidden.
			canvas.start();
		}
	}

	protected void pauseApp()
	{
		if (canvas != null) {
			// Takes the same path as the canvas being hidden, so the game thread pauses until the
			// next showNotify.
			canvas.hideNotify();
		}
	}

	protected void destroyApp(boolean unconditional)
	{
		canvas.exit();
	}
	
	
	public static void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException ex)
		{ }
	}
}
