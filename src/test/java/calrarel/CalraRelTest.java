/*
 * Runs games through the host in the headless emulator: starting and ending one game many times, a
 * key arriving after its game has closed, and the host's key-code translation for each game class.
 */
package calrarel;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

import stone.RollerCanvas;
import unnamed.ChoiceMenu;
import unnamed.FightScreen;

public class CalraRelTest {
	@Test
	public void aGameStartsAndEndsTwentyTimesInARow() throws Exception {
		for (int i = 0; i < 20; i++) {
			Host.pick("stone.RollerMIDlet");
			Host.await(() -> Host.current() instanceof RollerCanvas);
			Host.key(Host.current(), "keyPressed", -7);
			Host.gameList();
		}
	}

	@Test
	public void aKeyReleasedAfterTheGameHasEndedGoesNowhere() throws Exception {
		Host.pick("unnamed.BlazingFists");
		Host.await(() -> Host.current() instanceof FightScreen);
		FightScreen screen = (FightScreen) Host.current();
		Field cursor = ChoiceMenu.class.getDeclaredField("cursor");
		cursor.setAccessible(true);
		Host.key(screen, "keyPressed", -1);
		// Pressing -1 moves ChoiceMenu's static cursor from 0 to 3. The release of -5 below comes
		// only after the host list is back.
		Host.await(() -> cursor.getInt(null) == 3);
		Host.key(screen, "keyReleased", -1);
		Host.key(screen, "keyPressed", -5);
		Host.gameList();
		Host.key(screen, "keyReleased", -5);
	}

	@Test
	public void keysAreTranslatedForTheGameThatReadsThem() {
		// Translation depends on the game class: the same -7 becomes -22 for app.GameMIDlet but
		// stays -7 for unnamed.GameMIDlet, and 53 passes unchanged.
		assertEquals(-6, CalraRel.translate("unnamed.cMIDlet", -2));
		assertEquals(-20, CalraRel.translate("unnamed.cMIDlet", -5));
		assertEquals(-22, CalraRel.translate("app.GameMIDlet", -7));
		assertEquals(-2, CalraRel.translate("app.GameMIDlet", -2));
		assertEquals(-7, CalraRel.translate("unnamed.GameMIDlet", -7));
		assertEquals(53, CalraRel.translate("unnamed.cMIDlet", 53));
	}
}
