/*
 * Stands in for the Nokia sound API's Sound as stone.SoundPlayer uses it: type 1 data is a ring tone
 * in the Smart Messaging format, which is decoded and played as a small MIDI sequence through
 * javax.microedition.media. Where the machine has no sound device the tune is not heard and nothing
 * is thrown.
 */
package com.nokia.mid.sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class Sound {
	/** States told to the listener. */
	private static final int PLAYING = 0, STOPPED = 1;

	/** Beats per minute of the ring tone's 32 tempo codes. */
	private static final int[] BPM = { 25, 28, 31, 35, 40, 45, 50, 56, 63, 70, 80, 90, 100, 112, 125,
			140, 160, 180, 200, 225, 250, 285, 320, 355, 400, 450, 500, 565, 635, 715, 800, 900 };

	/** Set once a tune could not start (no sound device); later tunes are not tried. */
	private static boolean silent;

	/** The decoded tune, four ints a note: MIDI key (0 for a rest), length in ms, sounding ms, volume 0..15. */
	int[] notes;
	private byte[] data;
	private int bit;
	private int gain = 255;
	private SoundListener listener;
	private Tune tune;
	private Player player;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	/**
	 * Decodes the ring tone. Its song type is read after the command count and the ring-tone and
	 * sound commands; a tune whose data ends early ends there.
	 */
	public void init(byte[] data, int type) {
		if (type != 1) {
			throw new IllegalArgumentException("sound type " + type);
		}
		stop();
		this.data = data;
		bit = 8 + 8 + 7;
		Vector out = new Vector();
		// Until the tune says otherwise: 63 bpm, the scale whose A is 880 Hz, natural style, level 7.
		int tempo = 63, scale = 1, style = 0, volume = 7;
		try {
			if (read(3) == 1) {
				int title = read(4);
				bit += 8 * title; // a basic song's title
			}
			for (int patterns = read(8); patterns > 0; patterns--) {
				read(3 + 2); // pattern header and pattern id
				int loops = read(4), first = out.size();
				for (int n = read(8); n > 0; n--) {
					int code = read(3);
					if (code == 1) {
						int key = read(4), ms = 240000 / tempo >> read(3), dots = read(2);
						ms = dots == 1 ? ms * 3 / 2 : dots == 2 ? ms * 7 / 4 : dots == 3 ? ms * 2 / 3 : ms;
						out.addElement(new int[] { key == 0 ? 0 : 59 + 12 * scale + key, ms,
								style == 1 ? ms : style == 2 ? ms / 2 : ms * 7 / 8, volume });
					} else if (code == 2) {
						scale = read(2);
					} else if (code == 3) {
						style = read(2);
					} else if (code == 4) {
						tempo = BPM[read(5)];
					} else if (code == 5) {
						volume = read(4);
					}
				}
				for (int last = out.size(); loops > 0; loops--) {
					for (int i = first; i < last; i++) {
						out.addElement(out.elementAt(i));
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// the data ends inside the tune
		}
		notes = new int[out.size() * 4];
		for (int i = 0; i < out.size(); i++) {
			System.arraycopy(out.elementAt(i), 0, notes, i * 4, 4);
		}
	}

	private int read(int n) {
		int v = 0;
		for (; n > 0; n--, bit++) {
			v = v << 1 | data[bit >> 3] >> (7 - (bit & 7)) & 1;
		}
		return v;
	}

	public void setSoundListener(SoundListener listener) {
		this.listener = listener;
	}

	/** Gain 0..255, which scales the tune's own volume. */
	public void setGain(int gain) {
		this.gain = gain;
	}

	/** Plays the tune loops times (0: without end) on a thread of its own. */
	public void play(int loops) {
		stop();
		Tune next = new Tune(sequence(), loops);
		synchronized (this) {
			tune = next;
		}
		next.start();
	}

	private void stop() {
		Player p;
		synchronized (this) {
			tune = null;
			p = player;
			player = null;
		}
		if (p != null) {
			p.close();
			changed(STOPPED);
		}
	}

	private void changed(int state) {
		if (listener != null) {
			listener.soundStateChanged(this, state);
		}
	}

	/** The tune as a standard MIDI file: one track of a square-wave lead, 1 ms a tick. */
	private byte[] sequence() {
		ByteArrayOutputStream track = new ByteArrayOutputStream();
		track.write(0);
		track.write(0xC0);
		track.write(80);
		int wait = 0;
		for (int i = 0; i < notes.length; i += 4) {
			if (notes[i] == 0 || notes[i + 3] == 0) {
				wait += notes[i + 1];
				continue;
			}
			event(track, wait, 0x90, notes[i], notes[i + 3] * gain * 127 / (15 * 255));
			event(track, notes[i + 2], 0x80, notes[i], 0);
			wait = notes[i + 1] - notes[i + 2];
		}
		event(track, wait, 0xFF, 0x2F, 0); // end of track
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		// header: format 0, one track, 500 ticks a quarter note at the default 120 bpm
		int[] head = { 'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 500 >> 8, 500 & 0xFF, 'M', 'T', 'r', 'k',
				track.size() >> 24, track.size() >> 16 & 0xFF, track.size() >> 8 & 0xFF, track.size() & 0xFF };
		for (int i = 0; i < head.length; i++) {
			file.write(head[i]);
		}
		byte[] events = track.toByteArray();
		file.write(events, 0, events.length);
		return file.toByteArray();
	}

	private static void event(ByteArrayOutputStream out, int delta, int status, int a, int b) {
		for (int shift = 21; shift > 0; shift -= 7) {
			if (delta >> shift != 0) {
				out.write(delta >> shift & 0x7F | 0x80);
			}
		}
		out.write(delta & 0x7F);
		out.write(status);
		out.write(a);
		out.write(b);
	}

	private class Tune extends Thread implements PlayerListener {
		private final byte[] midi;
		private final int loops;

		Tune(byte[] midi, int loops) {
			this.midi = midi;
			this.loops = loops;
		}

		public void run() {
			try {
				Player p;
				// One tune opens at a time, so that with no sound device only the first one tries.
				synchronized (Sound.class) {
					if (silent) {
						return;
					}
					p = Manager.createPlayer(new ByteArrayInputStream(midi), "audio/midi");
					if (p.getState() != Player.UNREALIZED) {
						throw new MediaException("no sound device"); // the emulator's player did not open
					}
				}
				p.addPlayerListener(this);
				p.setLoopCount(loops == 0 ? -1 : loops);
				synchronized (Sound.this) {
					if (tune != this) {
						p.close();
						return;
					}
					player = p;
					p.start();
				}
			} catch (Exception e) {
				silent = true;
				return;
			}
			changed(PLAYING);
		}

		public void playerUpdate(Player p, String event, Object eventData) {
			if (PlayerListener.END_OF_MEDIA.equals(event)) {
				synchronized (Sound.this) {
					if (player != p) {
						return;
					}
					player = null;
				}
				changed(Sound.STOPPED);
			}
		}
	}
}
