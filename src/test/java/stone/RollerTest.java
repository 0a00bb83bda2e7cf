/*
 * Plays stone.RollerMIDlet through the host: the intro tune on start, steering the stone with
 * keys, scoring, a crash on a rock and a restart with fire, and leaving by the exit key, then
 * starting again. Private fields are read by reflection, and tunes are compared as the note arrays
 * Sound parses. After each test, a game still running is closed through its exit key.
 */
package stone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import com.nokia.mid.sound.Sound;

import calrarel.Host;

public class RollerTest {
	static Object field(Object o, String name) throws Exception {
		// A Class argument means a static field, and Field.get ignores its object argument for a
		// static field.
		Class c = o instanceof Class ? (Class) o : o.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** The notes of the tune last given to the game's Sound. */
	static int[] tune(RollerGame game) throws Exception {
		return (int[]) field(field(game.sound, "player"), "notes");
	}

	static int[] melody(String name) throws Exception {
		// Builds a fresh Sound from the melody bytes held in SoundPlayer's static field, so the
		// notes are parsed the same way as the game's.
		return (int[]) field(new Sound((byte[]) field(SoundPlayer.class, name), 1), "notes");
	}

	static RollerCanvas canvas() {
		Host.await(() -> Host.current() instanceof RollerCanvas);
		return (RollerCanvas) Host.current();
	}

	/** Ends a game still running through its exit key. */
	@After
	public void end() throws Exception {
		if (Host.running() != null) {
			Host.key(canvas(), "keyPressed", -7);
			Host.gameList();
		}
	}

	@Test
	public void startsWithTheIntroRollsSteersAndScores() throws Exception {
		Host.pick("stone.RollerMIDlet");
		RollerCanvas canvas = canvas();
		RollerGame game = (RollerGame) field(canvas, "game");
		assertArrayEquals(melody("introMelody"), tune(game));
		int x = game.stoneX;
		Host.key(canvas, "keyPressed", -4);
		Host.await(() -> game.stoneX > x);
		Host.key(canvas, "keyReleased", -4);
		Host.await(() -> RollerCanvas.score > 5);
	}

	@Test
	public void aRockEndsTheRunWithTheEffectAndFireStartsANewOne() throws Exception {
		Host.pick("stone.RollerMIDlet");
		RollerCanvas canvas = canvas();
		RollerGame game = (RollerGame) field(canvas, "game");
		// With the game's thread stopped, frames advance only through the paint calls below.
		canvas.stopThread();
		Graphics g = Image.createImage(RollerCanvas.screenWidth, RollerCanvas.screenHeight).getGraphics();
		for (int frames = 0; !game.crashed; frames++) {
			// steer under the lowest rock still above the stone
			int target = -1;
			for (int i = 0; i < RollerGame.ROCKS; i++) {
				if (game.rockY[i] < game.stoneY && (target < 0 || game.rockY[i] > game.rockY[target])) {
					target = i;
				}
			}
			// Positive dx means the rock's centre lies to the right of the stone: the right key -4
			// is held and the left key -3 released. Negative dx does the reverse, and zero
			// releases both.
			int dx = game.rockX[target] + game.rockWidth / 2 - game.stoneX;
			Host.key(canvas, dx < 0 ? "keyPressed" : "keyReleased", -3);
			Host.key(canvas, dx > 0 ? "keyPressed" : "keyReleased", -4);
			canvas.paint(g);
			assertFalse("no crash", frames > 1000);
		}
		assertArrayEquals(melody("crashMelody"), tune(game));
		int score = RollerCanvas.score;
		canvas.paint(g);
		// Once crashed, a further paint leaves the score unchanged.
		assertEquals(score, RollerCanvas.score);
		Host.key(canvas, "keyPressed", -5);
		canvas.paint(g);
		assertFalse(game.crashed);
		assertEquals(0, RollerCanvas.score);
		assertArrayEquals(melody("introMelody"), tune(game));
		canvas.paint(g);
		// Restart sets the score to 0, and the first painted frame makes it 1.
		assertEquals(1, RollerCanvas.score);
	}

	@Test
	public void theExitKeyReturnsToTheListAndTheGameStartsAgain() throws Exception {
		Host.pick("stone.RollerMIDlet");
		RollerCanvas first = canvas();
		Host.await(() -> RollerCanvas.score > 20);
		Host.key(first, "keyPressed", -7);
		Host.await(() -> Host.current() instanceof List);
		assertNull(Host.running());
		// The host has cleared the canvas's static size; a frame still painted must not fail.
		first.paint(Image.createImage(176, 220).getGraphics());
		Host.pick("stone.RollerMIDlet");
		// The second start must build a new canvas, not reuse the first one.
		Host.await(() -> Host.current() instanceof RollerCanvas && Host.current() != first);
		Host.await(() -> RollerCanvas.score > 5);
		Host.key(canvas(), "keyPressed", -7);
		Host.await(() -> Host.current() instanceof List);
	}
}
