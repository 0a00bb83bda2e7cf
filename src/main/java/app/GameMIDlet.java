package app;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;

/**
 * MIDlet starts game and handles all exceptions and thread exit status. 
 */
public class GameMIDlet
extends FakeMIDlet {
	/**
	 * An abstract GUI canvas that fully controll game itself.
	 */
	public MainCanvas mCanvas;
	/**
	 * Error reporter. Shows errors from the midlet and the canvas.
	 */
	public ErrorReport mErrorReporter;
	
	public boolean bStarted = false;
	
	/**
	 * the first startApp() call begins running the game.
	 */
	public void startApp() {
		// The platform may call startApp again after a pause. Only the first call builds the
		// canvas and starts the loop.
		if (!bStarted) {
		
		try {
			mErrorReporter = new ErrorReport(this);
			mCanvas = new MainCanvas();
			mCanvas.init(this);
			mCanvas.startGameLoop();
			FakeDisplay.getDisplay(this).setCurrent(mCanvas);
		} catch (Throwable e) {
			mErrorReporter.showError("GameMIDlet.startApp()", e.toString());
		}
		}
		
		// Set even when start-up failed, so a later startApp never retries the build.
		bStarted = true;
	}


	public void pauseApp() {
		mCanvas.paused = true;
	}


	/**
	* Stops the game loop of the canvas.
	* @param unconditional
	*/
	public void destroyApp(boolean unconditional) {
		// Safe to call more than once, because stopGameLoop does nothing after the first stop.
		if (mCanvas != null) {
			mCanvas.stopGameLoop();
		}
	}


	public static void staticClinitSuperClone() {
		calrarel.CalraRel.classLoaded("app.GameMIDlet");
	}
	public static void staticSuperCleaningRoutine() {
	}
	static {
		calrarel.CalraRel.classLoaded("app.GameMIDlet");
	}
}
