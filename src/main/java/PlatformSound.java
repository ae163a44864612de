/**
 * Base for platform sound players whose playback methods do nothing unless overridden;
 * registerSound pushes each instance onto the front of a static linked list, which stopAllSounds
 * walks to close every registered sound.
 */
public abstract class PlatformSound {
	private static PlatformSound soundsList;
	private PlatformSound next;

	public void setVolume(int vol) {
	}

	public void setVolume(int vol1, int vol2) {
	}

	public void setLoopCount(int count) {
	}

	public void play() {
	}

	public void stop() {
	}

	public void prefetch() {
	}

	void close() {
		stop();
	}

	void update() {
	}

	static void registerSound(PlatformSound snd) {
		snd.next = soundsList;
		soundsList = snd;
	}

	static void stopAllSounds() {
		PlatformSound pSnd = soundsList;
		while (pSnd != null) {
			pSnd.close();
			pSnd = pSnd.next;
		}
	}
}
