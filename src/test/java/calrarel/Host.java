package calrarel;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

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
