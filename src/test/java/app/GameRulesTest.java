/*
 * Checks the shared helpers the games build on, without a running game: reading text lines from a
 * class-path resource, loading a map by title, integer sine and cosine, palette text drawing and
 * line layout, counted font loading, and key state across frames. Each test drives one helper
 * directly and compares its result with worked values. The static block touches Host first, so the
 * headless emulator is up before any test makes an Image.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import calrarel.Host;
import unnamed.KeyState;
import unnamed.MatchSettings;
import unnamed.ResourceLineReader;
import unnamed.TextRenderer;
import unnamed.Trig;

/** The rules the jobs rest on. */
public class GameRulesTest {
	static {
		// Loading Host runs its static start of the headless phone and waits for the game list.
		// Image.createImage and getGraphics below need that display in place.
		Host.gameList();
	}

	@Test
	public void lineReaderSplitsTokensAndKeepsLongAndNonAsciiLines() throws Exception {
		ResourceLineReader reader = new ResourceLineReader();
		assertTrue(reader.open("/app/lines.txt"));
		assertEquals("a", reader.readLine());
		assertEquals("b", reader.readLine());
		assertEquals("c", reader.readLine());
		// The fourth line has 310 characters and must come back whole, not cut into pieces.
		assertEquals(310, reader.readLine().length());
		// The expected text is the line's UTF-8 bytes decoded with the platform's default charset,
		// so the reader is held to that decoding.
		assertEquals(new String("Карта".getBytes("UTF-8")), reader.readLine());
		// After the last line, readLine gives null, not an empty string.
		assertNull(reader.readLine());
		assertTrue(reader.close());
	}

	@Test
	public void loadMapReadsTheListedMapAndRefusesAnUnknownOne() throws Exception {
		MatchSettings settings = new MatchSettings();
		settings.loadMap("Savanah");
		assertEquals("/maps/savanah/", settings.currentMap.path);
		assertEquals(2, settings.currentMap.slotCount);
		assertEquals("Savanah", settings.currentMap.title);
		assertEquals("Small map\nfor 2 players", settings.currentMap.description);
		try {
			settings.loadMap("Nowhere");
			fail();
		} catch (Exception e) {
			assertEquals("No such map", e.getMessage());
		}
	}

	@Test
	public void sineHoldsInEveryQuadrant() {
		int[] degrees = { 0, 30, 89, 90, 91, 150, 179, 180, 210, 270, 330, 359, -30, 390 };
		// Sines are scaled by 1000 and rounded: sin 89° is 0.99985, so 1000, and sin 179° is
		// 0.01745, so 17. The angles -30 and 390 wrap to 330 and 30.
		int[] sines = { 0, 500, 1000, 1000, 1000, 500, 17, 0, -500, -1000, -500, -17, -500, 500 };
		for (int i = 0; i < degrees.length; i++) {
			assertEquals("sin " + degrees[i], sines[i], Trig.sin(degrees[i]));
		}
		assertEquals(500, Trig.cos(60));
	}

	@Test
	public void textColourCodesPickThePaletteAndDoNotCount() {
		TextRenderer text = new TextRenderer(null);
		text.loadFont(1);
		Image image = Image.createImage(12, 8);
		text.drawText(1, image.getGraphics(), "&3H&9H", 0, 0);
		int[] rgb = new int[12 * 8];
		image.getRGB(rgb, 0, 12, 0, 0, 12, 8);
		boolean red = false, blue = false;
		for (int i = 0; i < rgb.length; i++) {
			// Each H is 6 pixels wide, so columns 0 to 5 must hold palette entry 3 and columns 6
			// to 11 entry 9; alpha is masked off before comparing.
			red |= i % 12 < 6 && (rgb[i] & 0xFFFFFF) == TextRenderer.COLORS[3];
			blue |= i % 12 >= 6 && (rgb[i] & 0xFFFFFF) == TextRenderer.COLORS[9];
		}
		assertTrue(red && blue);
		// Two-character codes such as &s and &n add nothing to the length, leaving only A and b.
		assertEquals(2, TextRenderer.textLength("&sAb&n"));
		text.unloadFont(1);
	}

	@Test
	public void textWrapsAtWordsLinesAndLimits() {
		assertArrayEquals(new Object[] { "&naaa bbb", "&nccc" },
				TextRenderer.layout("aaa bbb ccc", -1, -1, 7, true).toArray());
		// A colour code set on one line is carried to the start of the next line in place of &n.
		assertArrayEquals(new Object[] { "&n&3aaa", "&3bbb" },
				TextRenderer.layout("&3aaa bbb", -1, -1, 4, true).toArray());
		// With false, words are not kept whole, so the run breaks after 4 characters.
		assertArrayEquals(new Object[] { "&nabcd", "&nefg" },
				TextRenderer.layout("abcdefg", -1, -1, 4, false).toArray());
		assertArrayEquals(new Object[] { "&none two", "&nthree" },
				TextRenderer.layout("one two\nthree", -1, -1, -1, true).toArray());
		assertArrayEquals(new Object[] { "&nabcdefghij" },
				TextRenderer.layout("abcdefghijklmno", 10, 1, -1, false).toArray());
		assertEquals(2, TextRenderer.countLines("a\nb\nc", 0, 0, -1, 2, 25, true));
	}

	@Test
	public void fontsAreCountedSoTheLastReleaseUnloads() {
		TextRenderer text = new TextRenderer(null);
		text.loadFont(1);
		text.loadFont(1);
		text.unloadFont(1);
		assertNotNull(text.fonts[1]);
		text.unloadFont(1);
		assertNull(text.fonts[1]);
		// An unload with the count already at zero must not stop the next load.
		text.unloadFont(1);
		text.loadFont(1);
		assertNotNull(text.fonts[1]);
	}

	@Test
	public void keysReportOnePressAndRepeatWhileHeld() {
		KeyState keys = new KeyState(null);
		keys.allocate();
		keys.commit();
		keys.keyPressed(Canvas.KEY_NUM5);
		keys.keyReleased(Canvas.KEY_NUM5);
		assertTrue(keys.wasPressed(5));
		// Ending a frame with update then commit clears a press that was already reported.
		keys.update(30);
		keys.commit();
		assertFalse(keys.wasPressed(5));
		keys.keyPressed(-21);
		keys.keyPressed(-22);
		keys.keyPressed(Canvas.KEY_STAR);
		// The soft keys -21 and -22 and the star key read as keys 17, 18 and 10.
		assertTrue(keys.wasPressed(17) && keys.wasPressed(18) && keys.wasPressed(10));
		keys.update(30);
		keys.commit();
		// Held for 30 ms, the key gives no repeat. After 300 ms more it gives one, which
		// consumeRepeat takes, and 100 ms later there is another.
		assertFalse(keys.consumeRepeat(10));
		keys.update(300);
		assertTrue(keys.consumeRepeat(10));
		assertFalse(keys.consumeRepeat(10));
		keys.update(100);
		assertTrue(keys.consumeRepeat(10));
	}
}
