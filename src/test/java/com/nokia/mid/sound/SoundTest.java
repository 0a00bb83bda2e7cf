package com.nokia.mid.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class SoundTest {
	static int[] decode(String melody) throws Exception {
		Field f = Class.forName("stone.SoundPlayer").getDeclaredField(melody);
		f.setAccessible(true);
		return new Sound((byte[]) f.get(null), 1).notes;
	}

	@Test
	public void decodesTheRingTonesOfTheRollerGame() throws Exception {
		// E C in the scale of A 880 Hz, A F in that of A 440 Hz: sixteenths at 400 bpm, the last
		// dotted, played on, volume 4; the pattern loops twice more.
		int[] effect = { 76, 37, 37, 4, 72, 37, 37, 4, 69, 37, 37, 4, 65, 55, 55, 4 };
		int[] expected = new int[effect.length * 3];
		for (int i = 0; i < expected.length; i++) {
			expected[i] = effect[i % effect.length];
		}
		assertArrayEquals(expected, decode("melodyTwo"));

		// The intro: dotted thirty-seconds at 70 bpm from C E G C on, 5.4 s; its data ends inside a
		// 34th note, which is left out.
		int[] intro = decode("melodyOne");
		assertArrayEquals(new int[] { 72, 160, 140, 7, 76, 160, 140, 7, 79, 160, 140, 7, 72, 160, 140, 7 },
				java.util.Arrays.copyOf(intro, 16));
		int ms = 0;
		for (int i = 0; i < intro.length; i += 4) {
			ms += intro[i + 1];
		}
		assertEquals(33 * 4, intro.length);
		assertEquals(5442, ms);
	}
}
