package calrarel;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import stone.RollerCanvas;
import unnamed.ChoiceMenu;
import unnamed.FightScreen;

public class CalraRelTest {
	/** Sends a key as the phone does. */
	static void key(Object canvas, String method, int code) throws Exception {
		Method m = Canvas.class.getDeclaredMethod(method, int.class);
		m.setAccessible(true);
		m.invoke(canvas, code);
	}

	@Test
	public void aGameStartsAndEndsTwentyTimesInARow() throws Exception {
		for (int i = 0; i < 20; i++) {
			Host.pick("stone.RollerMIDlet");
			Host.await(() -> Host.current() instanceof RollerCanvas);
			key(Host.current(), "keyPressed", -7);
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
		key(screen, "keyPressed", -1);
		Host.await(() -> cursor.getInt(null) == 3);
		key(screen, "keyReleased", -1);
		key(screen, "keyPressed", -5);
		Host.gameList();
		key(screen, "keyReleased", -5);
	}

	@Test
	public void keysAreTranslatedForTheGameThatReadsThem() {
		assertEquals(-6, CalraRel.translate("unnamed.cMIDlet", -2));
		assertEquals(-20, CalraRel.translate("unnamed.cMIDlet", -5));
		assertEquals(-22, CalraRel.translate("app.GameMIDlet", -7));
		assertEquals(-2, CalraRel.translate("app.GameMIDlet", -2));
		assertEquals(-7, CalraRel.translate("unnamed.GameMIDlet", -7));
		assertEquals(53, CalraRel.translate("unnamed.cMIDlet", 53));
	}
}
