package calrarel;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the host MIDlet once per test run, as MicroEmulator's headless phone does, and picks
 * games from its list as a user would.
 */
public final class Host {
	static {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"calrarel.CalraRel", "--propertiesjad", "calrarel.jad" });
		await(new Condition() {
			public boolean holds() {
				return CalraRel.host != null && current() instanceof List;
			}
		});
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	private Host() {
	}

	public static Displayable current() {
		return Display.getDisplay(CalraRel.host).getCurrent();
	}

	public static List gameList() {
		await(new Condition() {
			public boolean holds() {
				return current() instanceof List;
			}
		});
		return (List) current();
	}

	/** Picks the game from the host's list and checks that the name has started that game. */
	public static FakeMIDlet pick(String midletClass) {
		List list = gameList();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(midletClass)) {
				list.setSelectedIndex(i, true);
				CalraRel.host.commandAction(List.SELECT_COMMAND, list);
				if (!CalraRel.game.getClass().getName().equals(midletClass)) {
					throw new AssertionError(midletClass + " started " + CalraRel.game.getClass().getName());
				}
				return CalraRel.game;
			}
		}
		throw new AssertionError(midletClass + " is not in the list");
	}

	/** Sends a key as the phone does, through the canvas's keyPressed/keyReleased. */
	public static void key(Object canvas, String method, int code) throws Exception {
		Method m = Canvas.class.getDeclaredMethod(method, int.class);
		m.setAccessible(true);
		m.invoke(canvas, code);
	}

	/** Runs the step on the phone's event thread, between two of its events, and waits for it. */
	public static void serially(Runnable step) {
		boolean[] done = { false };
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			step.run();
			done[0] = true;
		});
		await(() -> done[0]);
	}

	public static FakeMIDlet running() {
		return CalraRel.game;
	}

	public static void await(Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.holds()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
