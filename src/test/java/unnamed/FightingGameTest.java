/*
 * Runs the game picked as unnamed.cMIDlet under the Host, tapping phone key codes into its
 * GameCanvas2 and checking its static state, texts, pak loading, rankings and the "ROK" record
 * store. Each test calls start() first, which waits for the canvas, answers the sound question and
 * reaches state 6. key() then sends one press and release and waits two frames, and menu() steers
 * the main-menu highlight with it. end() forces state -1 until the host shows its List again, and
 * the @After hook calls it whenever a test left the game running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import calrarel.CalraRel;
import calrarel.Host;

/** unnamed.cMIDlet as the host starts it: keys into GameCanvas2, its state and "ROK" read back. */
public class FightingGameTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

	static GameCanvas2 game() {
		return cMIDlet.game;
	}

	static void awaitState(final int state) {
		try {
			// Host.await gives up with an AssertionError; this rethrows it with the state actually
			// reached, for example "state 9, not 13".
			Host.await(() -> GameCanvas2.gameState == state);
		} catch (AssertionError e) {
			throw new AssertionError("state " + GameCanvas2.gameState + ", not " + state);
		}
	}

	/** One tap of a phone key, then two frames so the game has acted on it. */
	static void key(int code) {
		game().keyPressed(code);
		game().keyReleased(code);
		// Both counters return to 0 once the game has taken the press and the release, so the two
		// frames counted next come after the key was handled.
		Host.await(() -> GameCanvas2.keysPressed == 0 && GameCanvas2.keysReleased == 0);
		frames(2);
	}

	static void frames(int n) {
		// The counter is read before waiting and compared with >=, so frames that pass between
		// polls still count: from frame 40, frames(2) returns at frame 42 or any later one.
		final int frame = GameCanvas2.frameCounter;
		Host.await(() -> GameCanvas2.frameCounter >= frame + n);
	}

	/** Picks the game and answers the sound question with NO, up to the main menu (state 6). */
	static GameCanvas2 start() {
		Host.pick("unnamed.cMIDlet");
		Host.await(() -> game() != null);
		awaitState(1);
		key(DOWN);
		key(FIRE);
		awaitState(65);
		key(FIRE);
		awaitState(6);
		return game();
	}

	/** Moves the main-menu highlight to row (1 story ... 9 exit) and picks it. */
	static void menu(int row) {
		Host.await(() -> GameCanvas2.introTicks <= 0);
		// The highlighted row is cursor plus hoverRow, reread after every tap: from row 1 to row 6
		// this sends five DOWN taps, from row 9 to row 7 two UP taps.
		while (game().cursor + game().hoverRow != row) {
			key(game().cursor + game().hoverRow < row ? DOWN : UP);
		}
		key(FIRE);
	}

	/** Ends the game as its exit does: its loop sees state -1, frees the images and tells the host. */
	static void end() {
		Host.await(() -> {
			if (Host.running() != null) {
				// Set again on every poll while the host still reports the game running, so the
				// game's loop meets -1 whenever it next checks; polling stops once the host
				// displays its List.
				GameCanvas2.gameState = -1;
			}
			return Host.current() instanceof List;
		});
	}

	@After
	public void endsTheGameEvenWhenATestFails() {
		if (Host.running() != null) {
			end();
		}
	}

	/**
	 * Opened without creating it, so a missing "ROK" store throws instead of giving an empty one;
	 * the finally closes the store even when getRecord throws.
	 */
	static byte[] record(int id) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("ROK", false);
		try {
			return rs.getRecord(id);
		} finally {
			rs.closeRecordStore();
		}
	}

	@Test
	public void bootsThroughTheSoundQuestionAndTitleToTheNineRowMainMenu() {
		start();
		assertFalse(GameCanvas2.flagA);
		assertEquals("EXIT", new String(GameCanvas2.frameData[game().cursor + 8]));
		assertNotNull(GameCanvas2.images[41]);
		end();
	}

	static String text(int id) {
		return new String(GameCanvas2.frameData[id]);
	}

	/** The width of a line in the small font, glyph by glyph as GameCanvas2.measureString takes it. */
	static int width(String line) {
		AnimPlayer glyph = new AnimPlayer();
		glyph.pack = GameCanvas2.fontPack;
		glyph.startSequence(1);
		// Starts one letter gap below zero, so n glyphs add n - 1 gaps: with glyph widths 5 and 6
		// and a gap of 1, "AB" measures -1 + 6 + 7 = 12, while a space adds the fixed
		// charMetrics[1][2].
		int width = -GameCanvas2.charMetrics[1][0];
		for (byte c : line.getBytes()) {
			glyph.seekFrame(GameCanvas2.charMap[1][c]);
			width += c == ' ' ? GameCanvas2.charMetrics[1][2] : glyph.width + GameCanvas2.charMetrics[1][0];
		}
		return width;
	}

	@Test
	public void textsReadAsTheirScreensJoinThem() {
		start();
		// Continue screen: the label of the continues left, then "=" and the count.
		assertEquals("CREDITS=2", text(90) + "=" + 2);
		// Bonus results: the row of the hit percentage.
		assertEquals("ACCURACY", text(99));
		// Ending: two halves around the level, wrapped as one line.
		assertEquals("You are the NORMAL champion! Play the next level?", text(162) + text(21) + text(163));
		// Tables: the rank ends before the score column (x 69), a win count before the name column (x 123).
		assertTrue(36 + width("10" + text(113)) + GameCanvas2.charMetrics[1][2] <= 69);
		// Each check starts at a column's x, adds the widest entry (rank 10, or a two-digit win
		// count) and one space, and must end at or before the next column's x.
		assertTrue(69 + width("10 " + text(201)) + GameCanvas2.charMetrics[1][2] <= 123);
		end();
	}

	@Test
	public void optionsAreSavedInRecordOneAndKeptForTheNextStart() throws Exception {
		start();
		menu(6);
		awaitState(13);
		int rounds = GameCanvas2.difficulty2;
		boolean vibration = GameCanvas2.vibrationOn;
		key(DOWN);
		key(RIGHT);
		for (int i = 0; i < 3; i++) {
			key(DOWN);
		}
		// Three DOWN taps from the rounds row reach the vibration row, where LEFT flips it; SOFT2
		// then saves and goes back to the menu.
		key(LEFT);
		key(SOFT2);
		awaitState(6);
		// Byte 2 of record 1 holds the rounds setting, cycling through 0..2 (from 2, one RIGHT
		// gives 0); byte 3 holds 1 while vibration is on and 0 when it is off.
		assertEquals((rounds + 1) % 3, record(1)[2]);
		assertEquals(vibration ? 0 : 1, record(1)[3]);
		end();

		start();
		assertEquals((rounds + 1) % 3, GameCanvas2.difficulty2);
		assertEquals(!vibration, GameCanvas2.vibrationOn);
		end();
	}

	@Test
	public void highScoresShowFourPagesFromTheRecordStore() throws Exception {
		start();
		menu(7);
		awaitState(14);
		assertEquals(new String(GameCanvas2.frameData[121]), GameCanvas2.highScoreNames[0]);
		// The first high-score name is the five bytes at offset 18 of record 1, the same text as
		// frameData[121].
		assertEquals(new String(record(1), 12 + 6, 5), GameCanvas2.highScoreNames[0]);
		for (int page = 1; page <= 4; page++) {
			key(SOFT2);
			// Pages run 0 to 3 in lineSpacing; the fourth SOFT2 stays on page 3 instead of
			// wrapping.
			assertEquals(Math.min(page, 3), GameCanvas2.lineSpacing);
		}
		key(SOFT1);
		awaitState(6);
		end();
	}

	@Test
	public void creditsCarryTheVersionAndPageBothWays() {
		start();
		menu(8);
		awaitState(16);
		assertTrue(new String(GameCanvas2.altStrings[1]).endsWith(" 1.0.0"));
		key(SOFT2);
		int second = GameCanvas2.pageStart;
		assertTrue(second > 0);
		key(LEFT);
		assertEquals(0, GameCanvas2.pageStart);
		key(SOFT2);
		assertEquals(second, GameCanvas2.pageStart);
		key(SOFT1);
		awaitState(6);
		end();
	}

	@Test
	public void arcadeSelectSkipsLockedSlotsAndPicksAnOpponent() {
		GameCanvas2 g = start();
		menu(2);
		awaitState(9);
		// With unlockFlags set to 3, the cursor lands on 4 after DOWN, on 7 after RIGHT and on 2
		// after UP then LEFT.
		g.unlockFlags = 3;
		key(DOWN);
		assertEquals(4, g.cursor);
		key(RIGHT);
		assertEquals(7, g.cursor);
		key(UP);
		key(LEFT);
		assertEquals(2, g.cursor);
		key(FIRE);
		awaitState(10);
		assertEquals(2, GameCanvas2.animTypes[0]);
		assertEquals(0, g.actorDirs[0]);
		key(RIGHT);
		int opponent = g.cursor;
		key(FIRE);
		Host.await(() -> GameCanvas2.gameState >= 18);
		assertTrue(GameCanvas2.animTypes[1] < 5);
		// Picking slot 7 is accepted with any type below 5; any other pick must become
		// animTypes[1] itself.
		assertTrue(opponent == 7 || opponent == GameCanvas2.animTypes[1]);
		assertEquals(1, g.actorDirs[1]);
		end();
	}

	@Test
	public void storyAsksForDifficultyAndOffersTheSavedRun() throws Exception {
		GameCanvas2 g = start();
		menu(1);
		awaitState(7);
		key(DOWN);
		key(FIRE);
		Host.await(() -> GameCanvas2.gameState == 9);
		assertEquals(1, GameCanvas2.difficulty);
		assertEquals(1, record(1)[0]);
		key(SOFT1);
		awaitState(6);

		// A story run saved in slot 2 at stage 3 makes the story entry open state 58, whose FIRE
		// restores stage 3; stage is zeroed first so the restored value can show.
		GameCanvas2.stage = 3;
		g.saveRecord(true, 2);
		GameCanvas2.stage = 0;
		menu(1);
		awaitState(58);
		key(FIRE);
		assertEquals(3, GameCanvas2.stage);
		assertEquals(1, record(2)[0]);
		end();
	}

	@Test
	public void shippedPaksParseIntoImagesAndPacks() throws Exception {
		GameCanvas2 g = start();
		for (int id = 0; id < 28; id++) {
			assertEquals(1, g.loadImageFromPak("/SPRITE1.pak", 12, id, 0, 0));
		}
		for (int id = 28; id < 38; id++) {
			assertEquals(1, g.loadImageFromPak("/SPRITE2.pak", 12, id, 2, 0));
		}
		assertEquals(-1, g.loadImageFromPak("/SPRITE2.pak", 12, 28, 3, 0));
		assertEquals(1, g.loadImageFromPak("/TILESET1.pak", 12, 3, 2, 0));
		assertEquals(160, GameCanvas2.images[12].getWidth());
		assertEquals(173, GameCanvas2.images[12].getHeight());
		assertTrue(GameCanvas2.menuPack.seqCount > 18);
		assertTrue(GameCanvas2.hudPack.seqCount > 14);
		assertEquals(3, GameCanvas2.fontPack.seqCount);
		AnimPack pack = new AnimPack();
		for (int k = 0; k < 7; k++) {
			assertTrue(pack.load(k < 3 ? "/ANIM1.pak" : "/ANIM2.pak", k < 3 ? k : k - 3));
		}
		// The last entry of a pak gets its size from the terminator entry.
		GameCanvas2.loadPak("/SFX.pak", 8);
		byte[] wav = new byte[GameCanvas2.entrySizes[8]];
		assertEquals(wav.length, GameCanvas2.dataStream.read(wav));
		GameCanvas2.closePak();
		assertEquals("RIFF", new String(wav, 0, 4));
		// Only the two low bytes of the little-endian RIFF size are read, and that size plus the
		// 8-byte chunk header must equal the entry size.
		assertEquals(wav.length, 8 + (wav[4] & 0xFF | (wav[5] & 0xFF) << 8));
		end();
	}

	@Test
	public void runRecordsRoundTripAndTheSurvivalRecordKeepsStorySlotTwo() throws Exception {
		GameCanvas2 g = start();
		GameCanvas2.scores[0] = 123456;
		GameCanvas2.stage = 4;
		GameCanvas2.animTypes[0] = 3;
		GameCanvas2.players[0].life = 77;
		GameCanvas2.difficulty = 2;
		g.saveRecord(true, 3);
		g.saveRecord(true, 2);
		GameCanvas2.scores[0] = 0;
		GameCanvas2.stage = 0;
		GameCanvas2.animTypes[0] = 0;
		assertTrue(g.loadRecord(true, 2));
		assertEquals(123456, GameCanvas2.scores[0]);
		assertEquals(4, GameCanvas2.stage);
		assertEquals(3, GameCanvas2.animTypes[0]);
		assertEquals(77, record(3)[21]);
		g.saveRecord(false, 2);
		assertFalse(g.loadRecord(false, 2));
		assertTrue(g.loadRecord(false, 3));
		g.saveRecord(false, 3);
		end();
	}

	@Test
	public void scoreAndWinsRankAgainstTheTables() {
		GameCanvas2 g = start();
		for (int i = 0; i < 10; i++) {
			GameCanvas2.highScoreValues[i] = 1000 - 100 * i;
			GameCanvas2.survivalWins[i] = (char) (10 - i);
		}
		// The rank comes back in nameLength: 950 goes to index 1 and 800 to index 2, the slot of
		// the equal entry; 50 and 0 fall below the last 100 and give false.
		assertTrue(g.findScoreRank(950));
		assertEquals(1, GameCanvas2.nameLength);
		assertTrue(g.findScoreRank(800));
		assertEquals(2, GameCanvas2.nameLength);
		assertFalse(g.findScoreRank(50));
		assertFalse(g.findScoreRank(0));
		// Eleven wins rank first; one win only ties the last entry and, like zero, gives false.
		assertTrue(g.findCharRank(11));
		assertEquals(0, GameCanvas2.nameLength);
		assertFalse(g.findCharRank(1));
		assertFalse(g.findCharRank(0));
		end();
	}
}
