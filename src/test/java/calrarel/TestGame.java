package calrarel;

import javax.microedition.lcdui.Form;

import unnamed.SoundPlayer;

/** A game of the tests: it shows a form and touches a class of the build. */
public class TestGame extends FakeMIDlet {
	static int started;
	int playingIndexAtStart;

	protected void startApp() {
		started++;
		playingIndexAtStart = SoundPlayer.playingIndex;
		SoundPlayer.playingIndex = 5;
		SoundPlayer.players = new javax.microedition.media.Player[1];
		FakeDisplay.getDisplay(this).setCurrent(new Form("test game"));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
