/*
 * Plays ringtone sounds from /sounds/ resources through the Nokia Sound class, driven by a table
 * of per-sound settings. Sounds marked for preload are loaded in the constructor, and the rest are
 * loaded when first played. playSound does nothing if the first option is off. It starts playback
 * only when the sound is stopped and the last one started is not still playing. Sounds not marked
 * to keep lose their reference after playing.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundPlayer {
	// per sound: [0] id, [1] file name, [2] preload, [3] keep after play, [4] type, [5] repeat count, [8] priority
	private byte entries[][] = { { 0, 0, 1, 0, 0, 0, 0, 0, 0 } };
	Object[] sounds;
	private int currentIndex;
	private int playingIndex;

	public void preloadSounds() {
		// One slot per table row, holding a Sound or null.
		sounds = new Object[entries.length];
		for (int i = 0; i < entries.length; i++) {
			if (entries[i][2] == 1) {
				loadIndex(i);
			}
		}
	}

	public void playSound(int sound) {
		currentIndex = findIndex(sound);
		if (currentIndex < 0) {
			return;
		}
		if (!ISOShooter.options[0]) {
			return;
		}

		for (int i = 0; i < sounds.length; i++) {
			if (entries[i][8] < entries[currentIndex][8]) {
				stopSound(i);
			}
		}

		// A loaded preloaded sound is reused; otherwise loadIndex runs first and returns at once
		// if the slot is already filled.
		if (entries[currentIndex][2] == 1 && sounds[currentIndex] != null) {
			playIndex(currentIndex);
		} else {
			loadIndex(currentIndex);
			playIndex(currentIndex);
		}
	}

	public void stopSound(int sound) {
		int index = findIndex(sound);
		if (index < 0) {
			return;
		}
		stopIndex(index);
	}

	public void stopAll() {
		int i = entries.length;
		while (--i >= 0) {
			stopIndex(i);
		}
	}

	private void stopIndex(int index) {
		switch (entries[index][4]) {
		case 0: {
			if (sounds[index] != null) {
				((Sound) sounds[index]).stop();
			}
			break;
		}
		}
	}

	private void loadIndex(int index) {
		if (sounds[index] != null) {
			return;
		}

		switch (entries[index][4]) {
		case 0: {

			InputStream stream = getClass().getResourceAsStream(
					"/sounds/" + entries[index][1] + ".ott");
			if (stream != null) {
				try {
					// One read call of up to 1000 bytes, then a Sound of format 1 is built from
					// that buffer.
					byte[] data = new byte[1000];

					stream.read(data);
					stream.close();
					Sound sound = new Sound(data, 1);
					sound.init(data, 1);
					sounds[index] = sound;
				} catch (Exception e) {

				}
			}

			break;
		}

		}
	}

	private void playIndex(int index) {
		switch (entries[index][4]) {
		case 0: {
			if (sounds[index] != null) {
				if (((Sound) sounds[index]).getState() == 1
						&& (sounds[playingIndex] == null || ((Sound) sounds[playingIndex])
								.getState() != 0)) {
					// A negative repeat value passes 0 to play; otherwise the count plus one is
					// passed, so 2 gives play(3).
					if (entries[index][5] < 0) {
						((Sound) sounds[index]).play(0);
					} else {
						((Sound) sounds[index]).play(entries[index][5] + 1);
					}
					playingIndex = index;
				}

				// Sounds not marked to keep are loaded again the next time they are played.
				if (entries[index][3] == 0) {
					sounds[index] = null;
				}
			}
			break;
		}
		}
	}

	private int findIndex(int sound) {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i][0] == sound) {
				return i;
			}
		}

		// -1 marks an unknown id, and every caller then returns without doing anything.
		return -1;
	}

	public void releaseSound(int sound) {
		int index = findIndex(sound);
		if (index < 0 || sounds[index] == null) {
			return;
		}

		// Marks the sound as kept and releases it; a later playSound loads it again.
		entries[index][3] = 1;
		((Sound) sounds[index]).release();
		sounds[index] = null;
	}

	public SoundPlayer() {
		preloadSounds();
	}
}
