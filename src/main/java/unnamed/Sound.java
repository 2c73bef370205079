/*
 * Holds one MIDI Player at a time: play closes the current one before creating the next. It
 * records the track and loop mode even when sound is off, and it reapplies the stored volume to
 * each new player.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Sound {

	public int currentTrack;
	public int loopMode;
	private int volume;
	Player player;

	// Plays /sound/<track>.mid when sound is on; loop 1 repeats.
	public void play(int track, int loop) {
		stop();
		currentTrack = track;
		loopMode = loop;
		if (!Util.soundOn) {
			return;
		}
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/sound/" + track + ".mid"), "audio/midi");
			player.realize();
			if (loop == 1) {
				// A loop count of -1 repeats without end.
				player.setLoopCount(-1);
			}
			// Applied after realize, since the VolumeControl is fetched from the realized player.
			setVolume(volume);
			player.start();
		} catch (Exception e) {
		}
	}

	public void stop() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	public void setVolume(int volume) {
		this.volume = volume;
		if (player != null) {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
		}
	}
}
