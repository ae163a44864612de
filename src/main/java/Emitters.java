/**
 * Contains attributes for emitter behaviour
 */
public class Emitters
{
	/**
	 * Number of attribute slots an emitter uses.
	 */
	public static final int ATRIBUTES_CNT = 16;
	
	/**
	 * The constants below are distinct values from 0 to 8, so each can name its own slot below
	 * ATRIBUTES_CNT.
	 */
	public static final int EMITTER_ATTACHED = 0;
	public static final int EMITTER_DETACHED = 1;
	public static final int EMITTER_NORESETA = 2;
	public static final int EMITTER_NORESETD = 3;
	public static final int EMITTER_SLOWD	= 4;
	public static final int EMITTER_SLOWA		= 5;
	public static final int EMITTER_RADIUSD	= 6;
	public static final int EMITTER_RADIUSA	= 7;
	public static final int EMITTER_NRADIUSD	= 8;
	
	/**
	 * Default attributes of emitters
	 */
	public static final int[] EMITTER_PADEND = new int[]
	{
		1, 30, 0, 179, 1, 6, 15, 25, 0, 179, 1, 1, 10, 15, 1, 1, 0
	};
}
