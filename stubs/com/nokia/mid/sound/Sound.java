// Stand-in for the Nokia UI API's Sound, the phone's tone player, a device this machine lacks.
// It makes no sound: it only keeps the player's state as the Nokia API numbers it.
package com.nokia.mid.sound;

public class Sound {
	// 0 playing, 1 stopped, 3 uninitialised
	private int state = 3;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	// type 1: a Nokia OTT tune
	public void init(byte[] data, int type) {
		state = 1;
	}

	public int getState() {
		return state;
	}

	public void play(int loop) {
		state = 0;
	}

	public void stop() {
		state = 1;
	}

	public void release() {
		state = 3;
	}
}
