package calrarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.SoundPlayer;

public class CalraRelTest {
	@Test
	public void listShowsTheGamesInTheBuild() {
		List list = Host.gameList();
		assertEquals(CalraRel.GAMES.length, list.size());
		for (int i = 0; i < list.size(); i++) {
			assertEquals(CalraRel.GAMES[i], list.getString(i));
		}
	}

	@Test
	public void gameEndsBackToTheListAndRestartsAfresh() {
		TestGame first = (TestGame) Host.start("calrarel.TestGame");
		Host.await(new Host.Condition() {
			public boolean holds() {
				return Host.current() instanceof Form;
			}
		});
		assertEquals("1.0.0", first.getAppProperty("MIDlet-Version"));
		first.notifyDestroyed();
		assertNull(SoundPlayer.players);
		first.notifyDestroyed();
		assertTrue(Host.gameList() instanceof List);

		int before = TestGame.started;
		TestGame second = (TestGame) Host.start("calrarel.TestGame");
		assertEquals(before + 1, TestGame.started);
		assertEquals(-1, second.playingIndexAtStart);
		assertSame(second, Host.running());
		second.notifyDestroyed();
		assertNull(Host.running());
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
