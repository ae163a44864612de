/*
 * Canvas that owns the game thread and links the MIDP host to the application. start() spawns the
 * thread. runSafe makes the canvas current, records its size, initialises Platform, builds Main
 * and calls update in a loop until exit() sets STATE_QUIT, then destroys the application and the
 * MIDlet. hideNotify and showNotify set volatile flags that the loop turns into pause and resume
 * calls. Key codes are mapped to Platform symbols before reaching the application. Drawing is
 * synchronous: redraw() raises paintRequest and waits, and paint() draws only while that flag is
 * set, clearing it when done.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

class PlatformCanvas extends Canvas implements Runnable
{ 
	public static final int DEVICE_WIDTH = 240;
	public static final int DEVICE_HEIGHT = 320;
	
	public static PlatformCanvas instance = null;
	
	public static final int CANVAS_RESIZE_X = 0;
	public static final int CANVAS_RESIZE_Y = 0;
	
	private static final int STATE_RUN = 0;
	private static final int STATE_QUIT = 1;
		
	public static final int RESUME_SOUND_DELAY = 1500;
	
	static private int state;	
	private static Thread thread;	
	public static int canvasWidth;
	public static int canvasHeight;
	private boolean isShown;
	/**
	 * Flags written on the UI thread and read on the game thread, hence volatile.
	 */
	private volatile boolean showNotifySeen;
	public volatile boolean hideNotifySeen;
	
	public static Application application;
	
	/**
	 * The select and back codes repeat the soft-key values, and the digit keys arrive as their
	 * character codes starting at '0'.
	 */
	private static final int device_keyLeftSoft = -6;
	private static final int device_keyRightSoft = -7;
	private static final int device_keyCenterSoft = -5;
	private static final int device_keyUpArrow = -1;
	private static final int device_keyDownArrow = -2;
	private static final int device_keyLeftArrow = -3;
	private static final int device_keyRightArrow = -4;
	private static final int device_keySelect = -6;
	private static final int device_keyBack = -7;
	private static final int device_keyClear = -8;
	private static final int device_keyPlus = '0';
	
	/**
	 * Raised by redraw and cleared at the end of paint, so repaints the system starts on its own
	 * draw nothing.
	 */
	private static volatile boolean paintRequest;
	

	public PlatformCanvas()
	{
		instance = this;
	}	
	
	public void start()
	{
		state = STATE_RUN;
		thread = new Thread(this);
		thread.start();
	}
	
	public void exit() 
	{
		state = STATE_QUIT;
		PlatformSound.stopAllSounds();
	}
	
	public void showNotify() 
	{ 
		isShown = true;
		showNotifySeen = true;		
	}
	
	/**
	 * Clears showNotifySeen so checkPause waits for a fresh showNotify rather than an earlier one.
	 */
	public void hideNotify() 
	{
		isShown = false;
		hideNotifySeen = true;
		showNotifySeen = false;
		PlatformSound.stopAllSounds();
	}
	
	/**
	 * Exceptions from the game loop are printed, and the MIDlet is then destroyed just as after a
	 * normal quit.
	 */
	public void run()
    {
    	try
    	{    		
    		runSafe(); 
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	PlatformMIDlet.instance.notifyDestroyed();
	}

	private void runSafe()
    {
    	if (PlatformMIDlet.display.getCurrent() != this)
    	{
    		PlatformMIDlet.display.setCurrent(this);
    	}
    	
    	// The size is read before Platform.init and the application are created, so Main sees real
    	// dimensions.
    	canvasWidth = getWidth();
    	canvasHeight = getHeight();
    	Platform.init();

    	application = new Main();
		application.start();
		
        // No sleep happens here, so the loop's pace is set by application.update.
        while (state != STATE_QUIT)
        {          	
        	checkPause();
  	 		application.update();
        }
        
       	application.destroy();
	}
	
	/**
	 * On a hide, the game is paused and the thread polls every 100 ms until showNotify arrives.
	 * hideNotifySeen is cleared at the top of each round, so a hide that lands during the wait
	 * starts another round, and resume runs only after the last show.
	 */
	private void checkPause()
	{
		if (hideNotifySeen)
		{
			application.pause();
			for (;;)
			{
				hideNotifySeen = false;
				
				do
				{
					Platform.sleep(100);
				}
				while (!showNotifySeen);
				// keep waiting if another hideNotify arrived meanwhile
				if (!hideNotifySeen)
				{
					break;
				}
			}
			application.resume();
		}		
	}
		
	public void keyPressed(int key) {
		int symbol = mapKeySymbol(key);
		// Keys can arrive before the game thread has created the application.
		if (application != null) {
			application.keyPressed(symbol);
		}
	}
	
	public void keyReleased(int key) {
		int symbol = mapKeySymbol(key);
		if (application != null) {
			application.keyReleased(symbol);
		}
	}
	
	/**
	 * The KEY_ names in the case labels are Canvas constants, the character codes of the keys. For
	 * key '7', key - '0' is 7, giving Platform.KEY_NUM0 + 7, which is Platform.KEY_NUM7. Unlisted
	 * codes return -1.
	 */
	public static int mapKeySymbol(int key) {
		int symbol = -1;

		switch (key) {	    	
			case KEY_NUM0:
			case KEY_NUM1:
			case KEY_NUM2:
			case KEY_NUM3:
			case KEY_NUM4:
			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_NUM7:
			case KEY_NUM8:
			case KEY_NUM9:
				symbol = Platform.KEY_NUM0 + (key - device_keyPlus);				
	    		break;
			case KEY_STAR:
				symbol = Platform.KEY_STAR;
				break;
			case KEY_POUND:
				symbol = Platform.KEY_POUND;
				break;
			case device_keyUpArrow:
				symbol = Platform.KEY_UP_ARROW;
				break;
			case device_keyDownArrow:
				symbol = Platform.KEY_DOWN_ARROW;
				break;
			case device_keyLeftArrow:
				symbol = Platform.KEY_LEFT_ARROW;
				break;
			case device_keyRightArrow:
				symbol = Platform.KEY_RIGHT_ARROW;
				break;
			case device_keyLeftSoft:
				symbol = Platform.KEY_LEFT_SOFT;
				break;					
			case device_keyRightSoft:
				symbol = Platform.KEY_RIGHT_SOFT;
				break;			
			case device_keyCenterSoft:
				symbol = Platform.KEY_CENTER_SOFT;
				break;			
			case device_keyClear:
				symbol = Platform.KEY_CLEAR;
				break;			
	    }		
		return symbol;
	}
			
	public void paint(Graphics g) 
	{
	    if (!paintRequest)
	    {
	        return;
	    }
	    
		// Both the raw Graphics and the shared wrapper are refreshed, since the host may pass a
		// different object each paint.
		Platform.g = g;
		Platform.displayGraphics.g = g;	    
	    
    	canvasWidth = getWidth();
    	canvasHeight = getHeight();

		
		try
		{
			// Resets any translation the host applied, so the application draws from the canvas
			// origin.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			application.paint();
		}
	    catch (Exception ignored)
	    { }
	    
	    // Cleared last, so redraw returns only once application.paint has finished or thrown.
	    paintRequest = false;
	}

	/**
	 * Forces the paint at once with serviceRepaints, then polls every 10 ms until paint clears the
	 * flag; if paint never runs, the caller keeps waiting.
	 */
	public static void redraw()
	{
		paintRequest = true;
		PlatformCanvas canvas = instance;
		canvas.repaint();
		canvas.serviceRepaints();
		// wait for paint to finish
		while (paintRequest) {
			Platform.sleep(10);
		}
	}

	protected void sizeChanged(int w, int h) 
	{
		if (application != null) {
			application.sizeChanged(w, h);
		}		
	}
	

}
