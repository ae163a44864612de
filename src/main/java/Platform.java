/*
 * Static facade over the MIDP and Mobile Media APIs, covering fonts, alerts, timing, jar
 * resources, record-store saves, sounds, images and access to the display graphics. Most calls go
 * straight to the library, and many swallow exceptions and report failure by returning null or
 * doing nothing. It depends on state held by other classes. PlatformMIDlet.instance and display
 * must exist before alerts, resources or manifest reads. PlatformCanvas sets the graphics inside
 * paint and the canvas size. init() must run before any font method; PlatformCanvas calls it on
 * the game thread before creating the application.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Platform
{
	public static final boolean LOG = !true;
	public static final boolean DEBUG = !true;
	public static final boolean ASSERT = !true;
	
	public static final int IMAGE_FORMAT_PNG				= 0;
	public static final int IMAGE_FORMAT_JPG				= 1;

	/**
	 * These values are handed unchanged to Image.createImage in createTransformImage, so they must
	 * equal the MIDP Sprite transform codes; 2 is a horizontal mirror, and 1 is mirror plus 180
	 * degrees, which gives a vertical flip.
	 */
	public static final int TRANSFORM_NONE 					= 0;
	public static final int TRANS_FLIP_X 					= 2;
	public static final int TRANS_FLIP_Y 					= 1;
	public static final int TRANS_ROTATE_90					= 5;
	public static final int TRANS_ROTATE_180				= 3;
	public static final int TRANS_ROTATE_270				= 6;

	public static final int SOUND_FORMAT_MIDI				= 0;
	public static final int SOUND_FORMAT_WAV				= 1;
	public static final int SOUND_FORMAT_AMR				= 2;
	public static final int SOUND_FORMAT_OGG				= 3;
	public static final int SOUND_FORMAT_MP3				= 4;
	public static final int SOUND_FORMAT_AAC				= 5;
	/**
	 * Manager.playTone takes a MIDI note number, and beep() plays it for 500 ms at volume 100.
	 */
	private static final int BEEP_NOTE						= 0x45; // A

	// platform key symbols
	public static final int KEY_NUM0 						= 1;
	/**
	 * Device-independent key symbols, numbered one after another from 1;
	 * PlatformCanvas.mapKeySymbol turns device key codes into these, and -1 means the key is
	 * unmapped.
	 */
	public static final int KEY_NUM1 						= KEY_NUM0 + 1;
	public static final int KEY_NUM2 						= KEY_NUM0 + 2;
	public static final int KEY_NUM3 						= KEY_NUM0 + 3;
	public static final int KEY_NUM4 						= KEY_NUM0 + 4;
	public static final int KEY_NUM5 						= KEY_NUM0 + 5;
	public static final int KEY_NUM6 						= KEY_NUM0 + 6;
	public static final int KEY_NUM7 						= KEY_NUM0 + 7;
	public static final int KEY_NUM8 						= KEY_NUM0 + 8;
	public static final int KEY_NUM9 						= KEY_NUM0 + 9;
	public static final int KEY_STAR 						= KEY_NUM0 + 10;
	public static final int KEY_POUND 						= KEY_NUM0 + 11;
	public static final int KEY_CLEAR 						= KEY_NUM0 + 12;

	public static final int KEY_LEFT_SOFT 					= KEY_NUM0 + 13;
	public static final int KEY_RIGHT_SOFT 					= KEY_NUM0 + 14;
	public static final int KEY_CENTER_SOFT					= KEY_NUM0 + 15;
	public static final int KEY_UP_ARROW					= KEY_NUM0 + 16;
	public static final int KEY_DOWN_ARROW					= KEY_NUM0 + 17;
	public static final int KEY_LEFT_ARROW					= KEY_NUM0 + 18;
	public static final int KEY_RIGHT_ARROW					= KEY_NUM0 + 19;

	// system fonts provided by MIDP
	public static final int FONT_SMALL_PLAIN				= 0;
	public static final int FONT_SMALL_BOLD					= 1;
	public static final int FONT_MEDIUM_PLAIN				= 2;
	public static final int FONT_MEDIUM_BOLD				= 3;
	public static final int FONT_LARGE_PLAIN				= 4;
	public static final int FONT_LARGE_BOLD					= 5;

	/**
	 * Set by PlatformCanvas.paint to the Graphics of the paint in progress.
	 */
	static Graphics g;
	/**
	 * A single shared wrapper whose g field paint replaces on every frame; getDisplayGraphics
	 * always returns this same object.
	 */
	static final PlatformGraphics displayGraphics = new PlatformGraphics();

	static Font[] systemFonts;
	
   	/**
   	 * Prefix for the per-slot record stores, so slot 3 uses the store named "RMS3".
   	 */
   	static final String RMS_NAME = "RMS";
	
	
// ########################## PUBLIC METHODS ##########################

	static void init() 
	{
		// Six fonts indexed by the FONT_ constants; the font getters dereference this array, so
		// calling them before init throws a NullPointerException.
		systemFonts = new Font[6];
		systemFonts[FONT_SMALL_PLAIN] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		systemFonts[FONT_SMALL_BOLD] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		systemFonts[FONT_MEDIUM_PLAIN] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		systemFonts[FONT_MEDIUM_BOLD] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		systemFonts[FONT_LARGE_PLAIN] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		systemFonts[FONT_LARGE_BOLD] = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

 	/**
 	 * Only sets the canvas to quit; the game loop ends after its current update, then destroys the
 	 * application and the MIDlet.
 	 */
 	public static void exit()
	{
		PlatformCanvas.instance.exit();
	}

	/**
	 * Any failure, such as no tone support, is ignored, so the beep is simply silent.
	 */
	public static void beep()  
	{
		try 
		{
			Manager.playTone(BEEP_NOTE,500,100);
		} 
		catch (Exception e) 
		{
		}
	}
		
	/**
	 * Blocks the caller, polling once a second until the canvas is current again; the alert never
	 * times out, and its command listener puts the canvas back. An interruption ends the wait
	 * early.
	 */
	public static void alert(String message)  
	{
		Alert alert = new Alert(message);
		alert.setType(AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		alert.setCommandListener(new CommandListener() {
			public void commandAction(Command cmd, Displayable d) {
				PlatformMIDlet.display.setCurrent(PlatformMIDlet.canvas);
			}
			});
		
		Display display = PlatformMIDlet.display;
		display.setCurrent(alert);
		
		Displayable d;
		try {
			do {
				Thread.sleep(1000);
				d = display.getCurrent();
			} while (d != PlatformMIDlet.canvas);
		} catch (Exception e) { }		
	}
	
	public static void vibrate(int len)
	{
		PlatformMIDlet.display.vibrate(len);
	}

	public static void flashBacklight(int len)
	{
		PlatformMIDlet.display.flashBacklight(len);
	}

	/**
	 * A zero or negative length yields the thread instead of sleeping.
	 */
	public static void sleep(int len)
	{
		if (len <= 0) {
			Thread.yield();
		}	else {
			try { Thread.sleep(len); } 
			catch(InterruptedException e) {}
		}
	}	
	
	public static long clock()
	{
		return System.currentTimeMillis();
	}
	
	public static void arraycopy(Object src, int srcPos,
									Object dest, int destPos, int length)
	{
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
	
	public static String getLocale() 
	{
		return System.getProperty("microedition.locale");
	}
	
	public static String getManifestProperty(String key)
	{
		return PlatformMIDlet.instance.getAppProperty(key);
	}

	public static int getAction(int action)
	{
	    return action;
	}
	
	public static void setLabels(String left, String right)
	{
	}

	/**
	 * Sounds are stopped before handing the URL to the platform; request failures are ignored, and
	 * the 300 ms pause follows either way.
	 */
	public static void openURL(String url)
	{
		PlatformSound.stopAllSounds();
		try
		{
			PlatformMIDlet.instance.platformRequest(url);
		} 
		catch(Exception ignored)
		{
		}
		Platform.sleep(300);
	}

	/**
	 * Any Throwable while opening gives null, so callers must check the result.
	 */
	public static PlatformResource openConnection(String url)
	{
		try
		{
			DataInputStream is = Connector.openDataInputStream(url);
			return new PlatformResource(is);
		}
		catch (Throwable ignored) 
		{ }
		return null;
	}
	
	/**
	 * Looks the name up in the jar through the MIDlet class, returning null when it is absent.
	 */
	public static PlatformResource getResource(String name)
	{
		InputStream is = PlatformMIDlet.instance.getClass().getResourceAsStream(name);
		return is != null ?
			new PlatformResource(new DataInputStream(is)) : null;		
	}

	/**
	 * Each slot is its own store holding one record; the result is null when the store or record
	 * is missing or reading fails.
	 */
	public static byte[] readRecord(int idx)  
	{
		return readRecordStore(RMS_NAME + idx, 0);
	}
	
	/**
	 * Failures are dropped silently, so a caller cannot tell whether the save happened.
	 */
	public static void writeRecord(int idx, byte[] data, int length)
	{
		// saving the data to persistent storage
		try { writeRecordStore(RMS_NAME + idx, 0, data, length); }
		catch (Exception ignored) {}
	}
	
	public static void deleteRecordStore(int idx)
	{
		deleteRecordStore(RMS_NAME + idx);
	}
	
	private static void deleteRecordStore(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch (RecordStoreException ignored)
		{
		}
	}
	
	/**
	 * RMS record IDs start at 1, so recordIdx 0 reads record ID 1. The store is opened without
	 * creating it, so a missing store throws inside the try and yields null. The store is closed
	 * in finally even after an error.
	 */
	private static byte[] readRecordStore(String name, int recordIdx)  
	{
		byte[] b = null;
		RecordStore rs = null;
	
		try 
		{ 
			rs = RecordStore.openRecordStore(name, false);
	        if(rs.getNumRecords() >= recordIdx + 1) 
	        {
	        	b = rs.getRecord(recordIdx + 1);
	        }
		} 
		catch (Exception ignored) 
		{
		}
		finally 
		{
			if (rs != null) {
				try { rs.closeRecordStore(); }
				catch (RecordStoreException ignored) { }
			}
		}
		return b;
	}
	

    /**
     * Creates the store if needed. Because record IDs are handed out 1, 2, 3 in order, reaching ID
     * recIdx+1 first adds 1-byte filler records, copied from data[0], for the gap. For recIdx 2 on
     * an empty store, recIdx becomes 3, two fillers get IDs 1 and 2, and data becomes ID 3. This
     * needs data to hold at least one byte.
     */
    private static void writeRecordStore(String name, int recIdx, byte[] data, int length)  
	{
    	RecordStore rs = null;            
    	
    	try
    	{
            
    		rs = RecordStore.openRecordStore(name, true);
    		            
            int numRec = rs.getNumRecords();
            recIdx++;
            if (numRec < recIdx) 
            {
            	// recordID 0 does not exist - creating new records 
            	for (int i = 0; i < (recIdx - numRec - 1); i++)
					rs.addRecord(data, 0, 1); // create empty records (minimum 1 byte)
            	rs.addRecord(data, 0, length);
            }
            else rs.setRecord(recIdx, data, 0, length);
        } 
    	catch (Exception ignored) {}
    	finally 
    	{
        	try
        	{
        		if (rs != null) rs.closeRecordStore();
        	}
        	catch (RecordStoreException ignored) {}
        }                        
    }		
    
	/**
	 * The format must lie between SOUND_FORMAT_MIDI and SOUND_FORMAT_AAC; both overloads construct
	 * a Sound_MM_API, one from bytes and one from a string.
	 */
	public static PlatformSound createSound(int format, byte[] sounds) 
	{
		assertTrue(format >= SOUND_FORMAT_MIDI && format <= SOUND_FORMAT_AAC);

		return new Sound_MM_API(format, sounds);
	}
	
	public static PlatformSound createSound(int format, String sounds)
	{
		assertTrue(format >= SOUND_FORMAT_MIDI && format <= SOUND_FORMAT_AAC);

		return new Sound_MM_API(format, sounds);
	}
    
	/**
	 * The wrapped Graphics is whatever the latest paint installed, so drawing through it belongs
	 * inside application.paint.
	 */
	public static PlatformGraphics getDisplayGraphics() 
	{
		return displayGraphics;
	}
	
    /**
     * Read at game-thread start and again on every paint.
     */
    public static int getDisplayWidth() 
    {
    	return PlatformCanvas.canvasWidth;
    }
         
    public static int getDisplayHeight() 
    {
    	return PlatformCanvas.canvasHeight;
    }
	
	public static PlatformImage createImage(int format, byte[] imgData, int offset, int length)
	{
		Image image = Image.createImage(imgData, offset, length);
		return new PlatformImage(image);
	}
	
	/**
	 * Returns null when the resource is missing or cannot be decoded.
	 */
	public static PlatformImage createImage(int format, String imgId)
	{
		Image image = loadSingleImage(imgId);
		return  image == null ? null : new PlatformImage(image);
	}
	
	private static Image loadSingleImage(String imageFile)
	{
		InputStream stream = PlatformMIDlet.instance.getClass().getResourceAsStream(imageFile);
		if (stream == null) {
			return null;
		}
		return loadSingleImage(stream);
	}
	
	/**
	 * Decode errors give null, and the stream is closed in finally on every path; each successful
	 * decode is followed by a 50 ms sleep.
	 */
	private static Image loadSingleImage(InputStream stream)
	{
		Image image;
		try
		{
			image = Image.createImage(stream); 
			Platform.sleep(50);
			return image;
		}
		catch (Exception ex)
		{
			return null;
		}
		finally
		{
			try { stream.close(); } catch (Exception ex)
			{ }
		}
	}	
	
 	public static PlatformImage createTransformImage(PlatformImage img, int transform)
	{
	    // Copies the whole image region through the transform into a new immutable image.
	    Image trans = Image.createImage(img.image, 0, 0, img.getWidth(), img.getHeight(), transform);
	    return new PlatformImage(trans);
	}

	/**
	 * A blank mutable image that can be drawn into, flagged as mutable on the wrapper.
	 */
	public static PlatformImage createOffscreenImage(int w, int h)
	{
		PlatformImage image = new PlatformImage(Image.createImage(w,h));
		image.mutable = true;
		return image;
	}
	
	public static PlatformImage createRGBImage(int[] rgbData, int width, int height)
	{
		// Alpha processing is on, so the top byte of each ARGB int is kept as transparency.
		return new PlatformImage(Image.createRGBImage(rgbData, width, height, true));
	}

	public static void redraw()
	{
		// Blocks until the canvas has run application.paint for this request.
		PlatformCanvas.redraw();
	}

	public static int getFontHeight(int fontId)
	{
		return systemFonts[fontId].getHeight();
	}

	public static int getFontAscent(int fontId)
	{
		// Ascent is the baseline offset from the top of the font.
		return systemFonts[fontId].getBaselinePosition();
	}

	public static int getFontDescent(int fontId)
	{
		Font font = systemFonts[fontId];
		// Descent is the part below the baseline; a height of 16 with baseline 13 gives 3.
		return font.getHeight() - font.getBaselinePosition();
	}

	public static int getFontTextWidth(int fontId, String text)
	{
		return systemFonts[fontId].stringWidth(text);
	}

	public static int getFontTextWidth(int fontId, char[] text, int offset, int length)
	{
		return systemFonts[fontId].charsWidth(text, offset, length);
	}

// ########################## DEBUG METHODS ##########################
	
	public static void log(String msg)  
	{
	}
	
	static void log(String msg, Throwable t)  
	{
	}	

	public static void assertTrue(boolean cond, String msg)
	{
	}
	
	public static void assertTrue(boolean cond)
	{
		// Both shorter asserts forward here with a null message; assertFalse passes the negated
		// condition.
		assertTrue(cond, null);
	}
	
	public static void assertFalse(boolean cond)
	{
		assertTrue(!cond, null);
	}

	public static void assertFalse(boolean cond, String msg)
	{
		assertTrue(!cond, msg);
	}
	
}
