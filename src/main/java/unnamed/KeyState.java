/*
 * Tracks 21 logical keys from canvas key events. keyPressed and keyReleased map raw key codes to
 * key indices and record each event. update, called with the elapsed milliseconds, moves keys
 * between states and adds to their hold times. commit copies the states into the snapshot that
 * wasPressed reads, and consumeRepeat builds auto-repeat from the hold time. allocate must run
 * before any other call touches the arrays.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Canvas;

import calrarel.CalraRel;

public final class KeyState {
    // Key states: 0 idle, 1 pressed, 2 released, 3 held
    public int[] keyState;
    /**
     * Per-frame snapshot read by wasPressed. The first press or release after commit writes here,
     * and later events leave it alone, so a key pressed and released within one frame still reads
     * as pressed.
     */
    public int[] prevKeyState;
    /**
     * Milliseconds since the key's last press or release, grown by update.
     */
    public long[] holdTime;
    /**
     * True until the first event on that key after commit.
     */
    public boolean[] unchanged;

    public MainCanvas canvas;

    static {
	CalraRel.classLoaded("as");
    }

    public KeyState(MainCanvas c) {
	canvas = c;
    }

    /**
     * Each array has one slot per logical key index 0 to 20, as produced by keyPressed and
     * keyReleased.
     */
    public final void allocate() {
	keyState = new int[21];
	prevKeyState = new int[21];
	holdTime = new long[21];
	unchanged = new boolean[21];
    }

    public final boolean wasPressed(int key) {
	if (prevKeyState[key] == 1) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * A release lasts one update before the key turns idle, and a press lasts one update before it
     * turns held. Every key's hold time grows, idle keys too.
     */
    public final void update(long ms) {
	for (int i = 0; i < 21; i++) {
	    if (keyState[i] == 2) {
		keyState[i] = 0;
	    } else if (keyState[i] == 1) {
		keyState[i] = 3;
	    }

	    holdTime[i] += ms;
	}
    }

    /**
     * Re-arming unchanged lets the first event after this call write straight into the snapshot.
     */
    public final void commit() {
	for (int i = 0; i < 21; i++) {
	    unchanged[i] = true;
	    prevKeyState[i] = keyState[i];
	}
    }

    /**
     * After the key is held past 300 ms, each call returns true and takes 100 ms off, so repeats
     * follow every 100 ms. For example, 350 gives true and 250, and two 60 ms updates later 370
     * gives true again.
     */
    public final boolean consumeRepeat(int key) {
	if (keyState[key] == 1 || keyState[key] == 3) {
	    if (holdTime[key] > 300) {
		holdTime[key] -= 100;
		return true;
	    } else {
		return false;
	    }
	}
	return false;
    }

    /**
     * Digits map to 0 to 9, star to 10, pound to 11, fire 12, left 13, right 14, up 15, down 16,
     * and the codes -21, -22, -23, -10 to 17, 18, 19, 20. Any other code is ignored.
     */
    public final void keyPressed(int keyCode) {
	int gameKey = -1;

	switch (keyCode) {
	    // device-specific soft and call key codes
	    case -23:
		press(19);
		return;
	    case -22:
		press(18);
		return;
	    case -21:
		press(17);
		return;
	    case -10:
		press(20);
		return;
	    case Canvas.KEY_POUND:
		press(11);
		return;
	    case Canvas.KEY_STAR:
		press(10);
		return;
	    case Canvas.KEY_NUM0:
		press(0);
		return;
	    case Canvas.KEY_NUM1:
		press(1);
		return;
	    case Canvas.KEY_NUM2:
		press(2);
		return;
	    case Canvas.KEY_NUM3:
		press(3);
		return;
	    case Canvas.KEY_NUM4:
		press(4);
		return;
	    case Canvas.KEY_NUM5:
		press(5);
		return;
	    case Canvas.KEY_NUM6:
		press(6);
		return;
	    case Canvas.KEY_NUM7:
		press(7);
		return;
	    case Canvas.KEY_NUM8:
		press(8);
		return;
	    case Canvas.KEY_NUM9:
		press(9);
		return;
	    default:
		// Only codes not matched above are turned into game actions by the canvas.
		gameKey = canvas.getGameAction(keyCode);
	}

	switch (gameKey) {
	    case Canvas.UP:
		press(15);
		break;
	    case Canvas.LEFT:
		press(13);
		break;
	    case Canvas.RIGHT:
		press(14);
		break;
	    case Canvas.DOWN:
		press(16);
		break;
	    case Canvas.FIRE:
		press(12);
		break;
	    default:
		break;
	}
    }

    public final void keyReleased(int keyCode) {
	int gameKey = -1;

	switch (keyCode) {
	    // device-specific soft and call key codes
	    case -23:
		release(19);
		return;
	    case -22:
		release(18);
		return;
	    case -21:
		release(17);
		return;
	    case -10:
		release(20);
		return;
	    case Canvas.KEY_POUND:
		release(11);
		return;
	    case Canvas.KEY_STAR:
		release(10);
		return;
	    case Canvas.KEY_NUM0:
		release(0);
		return;
	    case Canvas.KEY_NUM1:
		release(1);
		return;
	    case Canvas.KEY_NUM2:
		release(2);
		return;
	    case Canvas.KEY_NUM3:
		release(3);
		return;
	    case Canvas.KEY_NUM4:
		release(4);
		return;
	    case Canvas.KEY_NUM5:
		release(5);
		return;
	    case Canvas.KEY_NUM6:
		release(6);
		return;
	    case Canvas.KEY_NUM7:
		release(7);
		return;
	    case Canvas.KEY_NUM8:
		release(8);
		return;
	    case Canvas.KEY_NUM9:
		release(9);
		return;
	    default:
		gameKey = canvas.getGameAction(keyCode);
	}

	switch (gameKey) {
	    case Canvas.UP:
		release(15);
		return;
	    case Canvas.LEFT:
		release(13);
		return;
	    case Canvas.RIGHT:
		release(14);
		return;
	    case Canvas.DOWN:
		release(16);
		return;
	    case Canvas.FIRE:
		release(12);
		return;
	    default:
		break;
	}

    }

    /**
     * Clearing the hold time makes the repeat delay in consumeRepeat count from this press.
     */
    private void press(int key) {
	if (unchanged[key]) {
	    prevKeyState[key] = 1;
	    unchanged[key] = false;
	}

	keyState[key] = 1;
	holdTime[key] = 0;
    }

    private void release(int key) {
	if (unchanged[key]) {
	    prevKeyState[key] = 2;
	    unchanged[key] = false;
	}

	keyState[key] = 2;
	holdTime[key] = 0;
    }

    public static void staticClinitSuperClone() {
	CalraRel.classLoaded("as");
    }

    public static void staticSuperCleaningRoutine() {}
}
