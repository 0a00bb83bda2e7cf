package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

/**
 * Error screen of last resort: it shows a message and, on Ok, shuts the MIDlet down. There is no
 * way back into the game from it.
 */
public class ErrorReport
implements CommandListener {
	/**
	 * The reference at the parent midlet. Useful to exit if something wrong occurs.
	 */
	private GameMIDlet midlet;
	/**
	 * Yes, it's only Ok in case that something gone wrong. 
	 */
	private Command okCommand;
	/**
	 * Form that shows the error.
	 */
	private Form errorForm;

	public ErrorReport(GameMIDlet mainMidlet) {
		midlet = mainMidlet;
		okCommand = new Command("Ok", Command.OK, 1);
	}

	/**
	 * Just show the form. The string should contain a user-friendly description, "the game failed in the: "+action; 
	 * @param action string that tells what and where game can fail
	 */
	public final void showError(String action, String errorDescription) {
		// showError can run before the canvas exists, for example when startApp fails early, so
		// the canvas is touched only when present.
		if (midlet != null && midlet.mCanvas != null) {
			midlet.mCanvas.setFullScreenMode(false);
			// The screen stops drawing, since a failed load leaves images null.
			midlet.mCanvas.halted = true;
		}
		// Collect garbage first so the free-memory figure in the report counts reclaimable objects
		// as free.
		System.gc();
		errorForm = new Form("-= Error =-");
		String descStr = "Game failed in: \n"
		+action+"\n"
		+"Reason: \n"
		+errorDescription+"\n"
		+"Available memory: \n  "+Runtime.getRuntime().freeMemory()+"\n"
		+"Now Game will exit.";
		errorForm.append(descStr);
		errorForm.addCommand(okCommand);
		errorForm.setCommandListener(this);
		FakeDisplay.getDisplay(midlet).setCurrent(errorForm);
	}

	public void commandAction(Command c, Displayable d) {
		// If CalraRel.previewCommandAction returns true, the command is treated as handled and
		// ignored here.
		if (!CalraRel.previewCommandAction(this, c, d)) {} 
		else {
			return;
		}
		if (c == okCommand) {
			// Clear the display, stop the game loop through destroyApp, then tell the platform we
			// are done. notifyDestroyed does not call destroyApp itself.
			FakeDisplay.getDisplay(midlet).setCurrent(null);
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
			return;
		}
	}

	public static void staticClinitSuperClone() {
		calrarel.CalraRel.classLoaded("app.ErrorReport");
	}
	public static void staticSuperCleaningRoutine() {
	}
	static {
		calrarel.CalraRel.classLoaded("app.ErrorReport");
	}
}
