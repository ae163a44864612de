/**
 * Gathers debug switches, channel bit flags and logging and clock helpers that other code calls
 * through. Every boolean switch is false, isEnable returns false for any type and each print
 * method returns without output, so code guarded by a check such as if (ADebug.LOG) is dropped by
 * the compiler. The channel flags are single bits from 1 << 4 to 1 << 18, so several can be OR-ed
 * into one type argument.
 */
public final class ADebug extends Debug {

	public static final boolean		LOG = false;
	
	public static final boolean		ASSERT = false;

	public static final boolean		DBG_GRAPHICH = false;
									
	public static final boolean		DBG = false;
											
	public static final int WAP				= 1 << 4;
	public static final int TXT				= 1 << 5;
	public static final int GINIT			= 1 << 6;
	public static final int GRAPHICS		= 1 << 7;
	public static final int KEY				= 1 << 8;
	public static final int PROFILE			= 1 << 9;
	public static final int WINER			= 1 << 10;
	public static final int AI0				= 1 << 11;
	public static final int AI1				= 1 << 12;
	public static final int AI2				= 1 << 13;
	public static final int MSG				= 1 << 14;
	public static final int DEBUG			= 1 << 15;
	public static final int RMS				= 1 << 16;
	public static final int LANG			= 1 << 17;
	public static final int CHEAT			= 1 << 18;
	
	
	private static final int MASK			= 0;

	// Print Line Method
	
	public static final boolean isEnable(int type) {
		return false;
	}
	
	public static final void println(int type, String str) {}

    public static final void print(int type, String str) {}
	
	public static final void println(String str) {}
	
	public static final void print(String str) {}
	
	private static final void outline(String str) {}
	
	// Time Class Methods
	public static final String cTimeHMS() {
		return "T";
	}	

	public static final String cTimeMSX() {
		return "T";
	}	
	
	/**
	 * Concatenating with an empty string gives the decimal text, so 255 yields "255".
	 */
	public static final String hexToDec(int hex) {
		return "" + hex;
	}
}
