/*
 * Plays one sound through a javax.microedition.media Player, which realize builds lazily from an
 * in-memory byte array or a class resource, using content type "audio/" plus
 * CONTENT_TYPES[format]. Volume and loop count are stored and applied when the player is built;
 * volume is also reapplied on every later realize while the player exists. stop closes and drops
 * the player unless prefetch was called, in which case the player is kept and only stopped, so the
 * next play restarts without rebuilding. Each instance registers itself so stopAllSounds can close
 * it.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class Sound_MM_API extends PlatformSound implements PlayerListener {
	private static final String[] CONTENT_TYPES = {"midi", "x-wav", "amr", "x-ogg", "mpeg", "aac"};

	private static final int DELAY_TIME = 150;

	private static final int STATE_STOP = 0;
	private static final int STATE_PLAY = 1;

	private int format;
	private byte[] soundData;
	private String resourceName;

	private int state;
	private int volume;
	private int loopCount;
	private Player player;

	/**
	 * Cleared by prefetch; decides whether stop releases the player or keeps it for reuse.
	 */
	private boolean closeWhenStop = true;

	public Sound_MM_API(int format, byte[] data) {
		this.format = format;
		this.soundData = data;
		registerSound(this);
	}

	public Sound_MM_API(int format, String resourceName) {
		this.format = format;
		this.resourceName = resourceName;
		registerSound(this);
	}

	public void setLoopCount(int count) {
		loopCount = count;
	}

	/**
	 * Equal values are ignored; without a player, the value waits for realize to apply it.
	 */
	public void setVolume(int volume) {
		if (this.volume != volume) {
			this.volume = volume;
			if (player != null) {
				applyVolume();
			}
		}
	}

	/**
	 * Makes up to three start attempts. Each failure calls stop, which may close the player so the
	 * next realize rebuilds it, then sleeps 2000 ms. After the third failure, state stays
	 * STATE_STOP.
	 */
	public void play() {
		int error;
		int time = 0;
		do {
			realize();
			if (player == null) {
				return;
			}
			error = 0;
			try {
				player.start();
			} catch (Exception e) {
				error = 1;
			}
			if (error != 0) {
				time++;
				stop();
				Platform.sleep(2000);
			}
		} while ((error != 0) && (time < 3));
		if (error != 0) {
			return;
		}

		state = STATE_PLAY;
	}

	/**
	 * for sound appear immediately
	 */
	public void prefetch() {
		realize();
		closeWhenStop = false;
	}

	private void realize() {
		// An existing player is only prefetched again and given the current volume, so a loop
		// count set after it was built is not applied. On failure it is closed and nulled, so the
		// next call rebuilds it.
		if (player != null) { // already prepared
			try {
				player.prefetch();
				applyVolume();
			} catch (Exception e) {
				try {
					player.close();
				} catch (Exception e2) {
				}
				player = null;
			}
			return;
		}

		InputStream in;
		if (soundData != null) {
			in = new ByteArrayInputStream(soundData, 0, soundData.length);
		} else {
			in = getClass().getResourceAsStream(resourceName);
		}
		try {
			// Any exception while building leaves player null, and the finally block closes the
			// input stream in every case.
			player = Manager.createPlayer(in, "audio/" + CONTENT_TYPES[format]);
			player.realize();
			player.prefetch();
			player.setLoopCount(loopCount);
			applyVolume();
		} catch (Exception pe) {
			if (player != null) {
				try {
					player.close();
				} catch (Exception e) {
				}
				player = null;
			}
		} finally {
			try {
				in.close();
			} catch (Exception ue) {
			}
		}
	}

	public void stop() {
		state = STATE_STOP;
		if (player == null) {
			return;
		}

		if (closeWhenStop) {
			close();
			return;
		}

		try {
			player.stop();
		} catch (Exception pe) {
		}
	}

	/**
	 * Each release step has its own try, so a failing stop or deallocate does not skip the later
	 * steps.
	 */
	public void close() {
		state = STATE_STOP;
		if (player == null) {
			return;
		}

		try {
			player.stop();
		} catch (Exception pe) {
		}
		try {
			player.deallocate();
		} catch (Exception pe) {
		}
		try {
			player.close();
		} catch (Exception pe) {
		}
		player = null;
	}

	private void applyVolume() {
		VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
		if (vc != null) {
			vc.setLevel(volume);
		}
	}

	public void playerUpdate(Player p, String event, Object eventData) {
	}
}
