/**
 * Loads a table of sound players from a resource and plays them by game event. readSnd builds the
 * players and an event-to-player map. playSound, hasSound and prefetchSound add eventBase to an
 * event, look up its player index and use that player. Only the current sound is tracked, in
 * lastSound, so starting a different sound stops the previous one, and setVolume(0) mutes and
 * stops it. The constructor runs once through the static instance and picks device-specific volume
 * levels from the platform property.
 */
public class Sound extends Object {
	// maps the stored format byte to an index into the player content types
	private static final int[] FORMATS = {0, 1, 4, -1, -1, -1, -1, 2, -1};

	/**
	 * Current level passed to players, taken from VOLUME_LEVELS; playSound checks it, so a zero
	 * level plays nothing.
	 */
	private static int volumeValue = 100;

	/**
	 * false while sound is muted by setVolume(0)
	 */
	static boolean enableSound = true;

	static int eventBase;
	private static int[] eventMap;
	private static PlatformSound[] soundPlayer;

	/**
	 * Player index of the sound started last, or -1 when none is current.
	 */
	private static int lastSound = -1;

	// For Sony Ericsson Z750i phones.
	public static boolean IS_Z750I = false;
	// For Sony Ericsson phones.
	public static boolean IS_K770 = false;
	public static boolean IS_K850I = false;
	public static boolean IS_W910I = false;
	// For Nokia 6288 phone.
	public static boolean IS_N6288 = false;

	public static byte VOLUME_LEVELS[] = {33, 66, 100};

	/** Creates new Sound */
	public Sound() {
		try {
			String platform = System.getProperty("microedition.platform");
			if (platform == null) {
				return;
			}

			// Each check upper-cases the platform string, so matching ignores case; W910I or
			// Z750I, then N6288, replace the default levels, and any exception leaves the defaults
			// in place.
			IS_K770 = platform.toUpperCase().startsWith("SONYERICSSONK770");
			IS_K850I = platform.toUpperCase().startsWith("SONYERICSSONK850I");
			IS_W910I = platform.toUpperCase().startsWith("SONYERICSSONW910I");
			IS_Z750I = platform.toUpperCase().startsWith("SONYERICSSONZ750I");
			if (IS_W910I || IS_Z750I) {
				VOLUME_LEVELS = new byte[] {55, 75, 99};
			}
			IS_N6288 = platform.toUpperCase().startsWith("NOKIA6288");
			if (IS_N6288) {
				VOLUME_LEVELS = new byte[] {5, 55, 100};
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Declared after VOLUME_LEVELS and the device flags so their initializers run first; placed
	 * earlier, those initializers would overwrite the values the constructor sets.
	 */
	private final static Sound instance = new Sound();

	public static void setVolume(int volume, int flag) {
	}

	public static void setVolume(int volume) {
		// Muting acts only once: repeated zero calls find enableSound already false and return
		// without stopping again.
		if (volume == 0) {
			// mute all sounds
			if (enableSound) {
				enableSound = false;
				stopSound();
			}
			return;
		}
		enableSound = true;
		// Volume is a 1-based level index: with the default levels, setVolume(2) gives
		// VOLUME_LEVELS[1], which is 66. Only the last played sound is updated here; other sounds
		// get volumeValue when playSound next starts them.
		volumeValue = instance.VOLUME_LEVELS[volume - 1];
		// set volume for last played sound
		if (lastSound >= 0) {
			PlatformSound sound = soundPlayer[lastSound];
			if (sound != null) {
				sound.setVolume(volumeValue);
				// For Sony Ericsson Z750i phones.
				if (IS_Z750I) {
					sound.setVolume(volumeValue + 1);
				}
			}
		}
	}

	public static boolean hasSound(int sound) {
		sound += eventBase;
		// readSnd never fills slot 0 of soundPlayer, and unmapped events keep 0 in eventMap, so an
		// event with no sound resolves to a null player and returns false.
		sound = eventMap[sound];
		return soundPlayer[sound] != null;
	}

	public static void playSound(int sound) {
		if (volumeValue == 0 || !enableSound) {
			return;
		}
		if ((GMain.prevSndOpt < 0) || (GMain.getOption(GMain.OPT_VOLUME) == 0)) {
			return;
		}

		sound += eventBase;
		sound = eventMap[sound];
		PlatformSound basicPlayer = soundPlayer[sound];
		if (basicPlayer == null) {
			return;
		}

		// stop other sounds first
		if ((lastSound >= 0) && (sound != lastSound)) {
			stopSound();
		}
		basicPlayer.setVolume(volumeValue);
		basicPlayer.play();
		lastSound = sound;
	}

	public static void stopSound() {
		if (lastSound >= 0) {
			PlatformSound player = soundPlayer[lastSound];
			if (player != null) {
				player.stop();
			}
			lastSound = -1;
		}
	}

	public static void prefetchSound(int sound) {
		sound += eventBase;
		sound = eventMap[sound];
		PlatformSound basicPlayer = soundPlayer[sound];
		if (basicPlayer == null) {
			return;
		}

		basicPlayer.prefetch();
	}

	/**
	 * Reads a short sound count, then for each sound: a type byte, optional data, a short event
	 * count, that many event bytes, and one more short that is skipped.
	 */
	public static void readSnd(PlatformResource file) {
		eventMap = new int[Constants._SND_CNT];
		int count = file.readShort();
		// index from 1
		soundPlayer = new PlatformSound[count + 1];

		for (int sndIndex = 1; sndIndex <= count; sndIndex++) {
			int type = file.readByte();
			int length;
			int formatIndex = 0;
			byte[] data = null;
			// Type 1 sets format index 1 and reads data the same way as type 2, which keeps index
			// 0. Type 4 reads data, then a format byte mapped through FORMATS. Any other type
			// gives no data and index 0.
			switch (type) {
				case 1:
					formatIndex = type;
					// falls through to read the data

				case 2:
					length = file.readShort();
					data = new byte[length];
					file.readFully(data);
					break;

				case 4:
					length = file.readShort();
					data = new byte[length];
					file.readFully(data);
					formatIndex = file.readUnsignedByte();
					formatIndex = FORMATS[formatIndex];
					break;

				default:
					break;
			}

			PlatformSound player = Platform.createSound(formatIndex, data);
			soundPlayer[sndIndex] = player;

			int numEvent = file.readShort();
			while (numEvent-- > 0) {
				byte event = file.readByte();
				// A repeated event maps to the sound listed last. A sound's loop count is set by
				// its last event: events up to _LAST_THEME_IDX loop without end (-1), and the rest
				// play once.
				eventMap[event] = sndIndex;
				if (event <= Constants._LAST_THEME_IDX) {
					player.setLoopCount(-1);
				} else {
					player.setLoopCount(1);
				}
			}
			file.readShort();
		}
	}
}
