/*
 * Drives the game through the calrarel Host the way a phone user would: each test starts the
 * MIDlet, sends key codes to its MainCanvas on the painting thread and waits on canvas state until
 * the game settles. Every helper follows the same pattern of acting and then calling Host.await on
 * a condition, because screens slide in and requests finish on later frames. Tests finish at the
 * host's game list through exit(), and the @After hook stops any game a failing test left running,
 * so the next start() begins fresh.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import calrarel.Host;
import unnamed.KeyValue;
import unnamed.MenuItem;

/** The jobs of the game as a user runs them: the host starts it, keys go into its canvas. */
public class GameMIDletTest {
	/**
	 * The negative values are the game-key codes for the arrows and FIRE as the canvas receives
	 * them. Digit keys are passed as characters, for example '0' + 3 for the 3 key.
	 */
	static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

	/**
	 * Title screen state 2 is the settled menu that the other helpers also wait for before sending
	 * keys.
	 */
	static MainCanvas start() {
		final GameMIDlet midlet = (GameMIDlet) Host.pick("app.GameMIDlet");
		Host.await(() -> midlet.mCanvas != null && midlet.mCanvas.titleScreen.state == 2);
		return midlet.mCanvas;
	}

	/** A click as the phone sends it, on the event thread that paints, then a frame drawn after it. */
	static void key(MainCanvas c, int code) {
		// This is a one-element array so that the lambda can hand the frame time back out.
		long[] before = new long[1];
		// The press and the release run in a single serial block, so no frame is drawn between
		// them, and the frame time is read only after both.
		Host.serially(() -> {
			c.keyPressed(code);
			c.keyReleased(code);
			before[0] = c.lastFrameTime;
		});
		// A changed lastFrameTime shows that at least one frame has been drawn since the key was
		// handled.
		Host.await(() -> c.lastFrameTime != before[0]);
		// This empty block runs on the same thread, after whatever was queued ahead of it there.
		Host.serially(() -> {
		});
	}

	/** Ends a game a failed test left running as its Exit does: the loop stops, then the game exits. */
	static void endGame() {
		GameMIDlet game = (GameMIDlet) Host.running();
		if (game != null) {
			// The game loop is stopped on the event thread, and the helper then waits until the
			// host reports that no game is running.
			Host.serially(() -> game.mCanvas.stopGameLoop());
			Host.await(() -> Host.running() == null);
		}
	}

	@After
	public void end() {
		endGame();
	}

	/**
	 * This waits for the dialog to appear first, so a FIRE sent before the dialog is up cannot be
	 * lost.
	 */
	static void dismiss(final MainCanvas c) {
		Host.await(() -> c.dialogManager.visible);
		key(c, FIRE);
		Host.await(() -> !c.dialogManager.visible);
	}

	static String label(MainCanvas c, int i) {
		return ((MenuItem) c.titleScreen.items.elementAt(i)).label;
	}

	/**
	 * The check is a prefix match, so "Difficulty" matches any level and a changed label such as
	 * "Difficulty 1" still counts as the menu having come back.
	 */
	static void menu(final MainCanvas c, int digit, final String firstLabel) {
		key(c, '0' + digit);
		Host.await(() -> c.titleScreen.state == 2 && c.titleScreen.items != null && label(c, 0).startsWith(firstLabel));
	}

	/** Exit from the main menu, back to the host's list. */
	static void exit(final MainCanvas c) {
		// The '5' key works as Exit only on the settled main menu, so the helper waits for that
		// screen before pressing it.
		Host.await(() -> c.screenState == 1 && c.titleScreen.state == 2);
		key(c, '5');
		Host.await(() -> Host.running() == null);
		Host.gameList();
	}

	/** Runs a command of the displayable shown now, as its soft key does. */
	static void command(String label, String text) throws Exception {
		// When text is given, the shown displayable must be a TextBox; the string is set before
		// the command runs so that Ok reads it.
		Displayable d = Host.current();
		if (text != null) {
			((TextBox) d).setString(text);
		}
		// Displayable's command list and listener are reached by reflection and made accessible,
		// as the soft keys reach them.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(d);
		// The first command whose label matches is run. If none matches, an AssertionError
		// carrying the label is thrown.
		for (int i = 0; i < all.size(); i++) {
			Command cmd = (Command) all.elementAt(i);
			if (cmd.getLabel().equals(label)) {
				((CommandListener) listener.invoke(d)).commandAction(cmd, d);
				return;
			}
		}
		throw new AssertionError(label);
	}

	static boolean lit(Image image, int x0, int y0, int w, int h) {
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, x0, y0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			// The mask drops alpha, so 0xFF000000 counts as unlit and 0xFF010000 counts as lit.
			if ((rgb[i] & 0xFFFFFF) != 0) return true;
		}
		return false;
	}

	@Test
	public void mainMenuPicksItemsWithArrowsDigitsAndShowsHelp() {
		MainCanvas c = start();
		assertEquals("&sAttention, please!", c.dialogManager.caption);
		dismiss(c);
		// Starting on item 0, DOWN selects 1; two UPs then go to 0 and wrap to 4.
		key(c, DOWN);
		assertEquals(1, c.titleScreen.selectedItem);
		key(c, UP);
		key(c, UP);
		assertEquals(4, c.titleScreen.selectedItem);
		key(c, '0');
		Host.await(() -> c.dialogManager.visible);
		assertEquals("Main Menu", c.dialogManager.caption);
		dismiss(c);
		// Key 3 opens the options menu and key 4 there returns to the main menu, whose first item
		// is Singleplayer.
		menu(c, 3, "Difficulty");
		menu(c, 4, "Singleplayer");
		assertFalse(c.dialogManager.visible);
		exit(c);
	}

	@Test
	public void optionsCycleDifficultySwitchLanguageAndShowFpsAndMemory() {
		MainCanvas c = start();
		dismiss(c);
		menu(c, 3, "Difficulty");
		// Each pick slides the menu out and back in: the next key waits for it.
		for (int i = 0; i < 4; i++) {
			menu(c, 1, "Difficulty");
		}
		assertEquals("Difficulty 1", label(c, 0));
		// Key 2 switches the labels to Russian and pressing it again switches them back.
		menu(c, 2, "Сложность 1");
		menu(c, 2, "Difficulty 1");
		// The screen is 176x220. With FPS+Mem off, the top ten rows stay black.
		Image screen = Image.createImage(176, 220);
		Host.serially(() -> c.paint(screen.getGraphics()));
		assertFalse(lit(screen, 0, 0, 176, 10));
		menu(c, 3, "Difficulty 1");
		assertEquals("FPS+Mem true", label(c, 2));
		Host.serially(() -> c.paint(screen.getGraphics()));
		// With the option on, the strip from x 100 to 175 in the top rows is drawn.
		assertTrue(lit(screen, 100, 0, 76, 10));
		menu(c, 3, "Difficulty 1");
		menu(c, 4, "Singleplayer");
		exit(c);
	}

	@Test
	public void aboutScrollsTheCreditsAndStarReturns() {
		MainCanvas c = start();
		dismiss(c);
		// Remembers the font reference count so the test can show that opening and leaving a
		// screen balances its loadFont and unloadFont calls.
		int fonts = c.textRenderer.refs[1];
		key(c, '4');
		// Waiting for scrollTime above 800 makes the credits scroll for a while before STAR is
		// pressed.
		Host.await(() -> c.screenState == 8 && c.aboutMenu.state == 2 && c.aboutMenu.scrollTime > 800);
		key(c, STAR);
		Host.await(() -> c.screenState == 1 && c.titleScreen.state == 2);
		assertEquals(fonts, c.textRenderer.refs[1]);
		exit(c);
	}

	@Test
	public void singlePlayerCreatesARoomSetsAComputerAndStartsTheMatch() throws Exception {
		MainCanvas c = start();
		dismiss(c);
		int fonts = c.textRenderer.refs[1];
		menu(c, 1, "Create");
		key(c, '1');
		Host.await(() -> c.screenState == 6 && c.roomCreateMenu.state == 2);
		// The first DOWN and FIRE select the second of these two maps, which later shows as Blaze.
		assertEquals(2, c.roomCreateMenu.mapNames.size());
		key(c, DOWN);
		key(c, FIRE);
		key(c, DOWN);
		key(c, FIRE);
		Host.await(() -> Host.current() instanceof TextBox);
		command("Ok", "My room");
		Host.await(() -> "My room".equals(c.roomCreateMenu.settings.name));
		key(c, POUND);
		Host.await(() -> c.screenState == 7 && c.roomScreen.state == 2);
		assertEquals("Blaze", c.matchSettings.currentMap.title);
		// The room screen draws each line of the description from x 80, unwrapped: 16 characters fit.
		String description = c.matchSettings.currentMap.description;
		for (String line : description.split("\n")) {
			assertTrue(line, line.length() <= 16);
		}
		// Joining the lines with spaces gives back the sentence, so the breaks fall only at
		// spaces.
		assertEquals("Volcanic land for up to 4 players", description.replace('\n', ' '));
		// Blaze has four slots, matching "up to 4 players" in its description.
		assertEquals(4, c.roomScreen.slots.length);
		key(c, DOWN);
		key(c, FIRE);
		key(c, DOWN);
		key(c, DOWN);
		key(c, FIRE);
		// Slot 1 has become a computer player, type 5, as the test name describes.
		Host.await(() -> c.roomScreen.slots[1].type == 5);
		key(c, RIGHT);
		key(c, FIRE);
		key(c, DOWN);
		key(c, FIRE);
		Host.await(() -> c.roomScreen.slots[1].race == 1);
		// POUND starts the match, and screen state 4 is the match itself.
		key(c, POUND);
		Host.await(() -> c.screenState == 4);
		assertEquals("Blaze", c.world.map.title);
		key(c, STAR);
		Host.await(() -> c.screenState == 1 && c.titleScreen.state == 2);
		assertEquals(fonts, c.textRenderer.refs[1]);
		exit(c);
	}

	@Test
	public void battleShowsTheRacePanelAndStarReturns() {
		MainCanvas c = start();
		dismiss(c);
		int fonts = c.textRenderer.refs[1];
		menu(c, 1, "Create");
		key(c, '2');
		Host.await(() -> c.screenState == 2);
		// Key 2 in the Create menu opens the battle screen, state 2, with its race panel image
		// loaded.
		assertNotNull(c.racePanel.panelImage);
		key(c, '0');
		Host.await(() -> c.dialogManager.visible);
		assertEquals("&nKeys in Map", c.dialogManager.caption);
		dismiss(c);
		key(c, STAR);
		Host.await(() -> c.screenState == 1 && c.titleScreen.state == 2);
		assertEquals(fonts, c.textRenderer.refs[1]);
		exit(c);
	}

	@Test
	public void aProfileAddedIsThereAfterARestart() throws Exception {
		MainCanvas c = start();
		dismiss(c);
		// Key 2 opens the server list and POUND then opens the profile editor.
		key(c, '2');
		Host.await(() -> c.screenState == 5);
		key(c, POUND);
		Host.await(() -> c.screenState == 9 && c.profileEditor.state == 2);
		int before = c.gameLoop.profiles.size();
		key(c, DOWN);
		key(c, UP);
		key(c, FIRE);
		Host.await(() -> Host.current() instanceof TextBox);
		command("Ok", "ann");
		Host.await(() -> "ann".equals(c.profileEditor.draft.key));
		// Saving with no password shows a dialog and leaves the profile count unchanged.
		key(c, '1');
		dismiss(c);
		assertEquals(before, c.gameLoop.profiles.size());
		key(c, RIGHT);
		key(c, FIRE);
		Host.await(() -> Host.current() instanceof TextBox);
		command("Ok", "secret");
		Host.await(() -> "secret".equals(c.profileEditor.draft.value));
		key(c, '1');
		// Once the password is set, the same save adds one profile.
		assertEquals(before + 1, c.gameLoop.profiles.size());
		key(c, STAR);
		Host.await(() -> c.screenState == 5);
		key(c, STAR);
		exit(c);

		// The second start reads the profiles back, so the profile added before the exit has been
		// stored.
		MainCanvas again = start();
		KeyValue first = (KeyValue) again.gameLoop.profiles.elementAt(0);
		assertEquals("ann", first.key);
		assertEquals("secret", first.value);
		dismiss(again);
		exit(again);
	}

	@Test
	public void pauseShowsItsTextUntilAKeyAndTheErrorFormEndsTheGame() throws Exception {
		MainCanvas c = start();
		dismiss(c);
		// The phone pauses the game (its window minimised) and resumes it.
		MIDletAccess phone = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		// Pausing and then resuming through the emulator leaves the game paused until a key is
		// pressed.
		phone.pauseApp();
		phone.startApp();
		assertTrue(c.paused);
		Image screen = Image.createImage(176, 220);
		Host.serially(() -> c.paint(screen.getGraphics()));
		// The band is 96 px wide and 8 px high, which is one row of sixteen 6x8 font cells near
		// the middle of the screen.
		assertTrue(lit(screen, 40, 106, 96, 8));
		key(c, '7');
		assertFalse(c.paused);

		// An error report shows a Form and halts the game; its Ok command then ends the game.
		c.midlet.mErrorReporter.showError("Menu.Init()", "missing");
		Host.await(() -> Host.current() instanceof Form);
		assertTrue(c.halted);
		command("Ok", null);
		Host.await(() -> Host.running() == null);
		Host.gameList();
	}

	@Test
	public void exitEndsTheGameAndItStartsAgain() {
		MainCanvas c = start();
		dismiss(c);
		exit(c);
		MainCanvas again = start();
		// A new canvas that shows the opening dialog again means nothing from the first run was
		// reused.
		assertTrue(again != c);
		assertEquals("&sAttention, please!", again.dialogManager.caption);
		dismiss(again);
		exit(again);
	}
}
