/*
 * Stands in for the Nokia UI API's full-screen canvas that stone.RollerCanvas extends: a Canvas that
 * fills the screen and hands the phone's keys, through the host, to KEYPRESSED/KEYRELEASED.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public abstract class FullCanvas extends Canvas implements PublicKeys {
	public FullCanvas() {
		setFullScreenMode(true);
	}

	protected void keyPressed(int keyCode) {
		CalraRel.globalKeyPressed(this, keyCode);
	}

	protected void keyReleased(int keyCode) {
		CalraRel.globalKeyReleased(this, keyCode);
	}

	public void __keyPressed(int keyCode) {
		KEYPRESSED(keyCode);
	}

	public void __keyReleased(int keyCode) {
		KEYRELEASED(keyCode);
	}

	public void __keyRepeated(int keyCode) {
	}

	public void KEYPRESSED(int keyCode) {
	}

	public void KEYRELEASED(int keyCode) {
	}
}
