/*
 * Stands in for the Nokia sound API's listener that stone.SoundPlayer implements: it is told when a
 * Sound starts and stops playing.
 */
package com.nokia.mid.sound;

public interface SoundListener {
	void soundStateChanged(Sound sound, int state);
}
