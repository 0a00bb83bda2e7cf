package calrarel;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import calrarel.misc.PublicKeys;

/**
 * The host MIDlet that the phone starts: it lists the games, runs the one picked, and gives every
 * game its resources, record stores, console and key codes.
 */
public class CalraRel extends MIDlet implements CommandListener {
	/** The games' MIDlet classes, as the list shows them. */
	static final String[] GAMES = { "unnamed.BlazingFists", "stone.RollerMIDlet", "app.GameMIDlet", "unnamed.cMIDlet",
			"unnamed.GameMIDlet" };

	/**
	 * Creates the game of {@link #GAMES}[index] with {@code new}: MicroEmulator's MIDlet class loader
	 * cannot load the accessor class that repeated reflective creation makes the JVM generate.
	 */
	static FakeMIDlet newGame(int index) {
		switch (index) {
		case 0:
			return new unnamed.BlazingFists();
		case 1:
			return new stone.RollerMIDlet();
		case 2:
			return new app.GameMIDlet();
		case 3:
			return new unnamed.cMIDlet();
		default:
			return new unnamed.GameMIDlet();
		}
	}

	/**
	 * Key codes per game: pairs of (phone's code, game's code). The phone sends UP -1, DOWN -2,
	 * LEFT -3, RIGHT -4, FIRE -5 and the soft keys -6/-7; a game not named here reads them as they are.
	 */
	private static final String[] KEY_GAMES = { "unnamed.cMIDlet", "app.GameMIDlet", "unnamed.BlazingFists" };
	private static final int[][] KEY_TABLES = {
			{ -1, -1, -2, -6, -3, -2, -4, -5, -5, -20, -6, -21, -7, -22 },
			{ -6, -21, -7, -22 },
			{ -1, -10, -2, -11, -3, -13, -4, -12 } };

	public static PrintStream out = System.out;

	static CalraRel host;
	static FakeMIDlet game;
	private static final Vector keys = new Vector();
	private List list;

	public CalraRel() {
		host = this;
	}

	/**
	 * Remembers the key of a class that has loaded, once.
	 */
	public static void classLoaded(String key) {
		synchronized (keys) {
			if (!keys.contains(key)) {
				keys.addElement(key);
			}
		}
	}

	public static Image createImage(String path, String key) throws IOException {
		return Image.createImage(path);
	}

	/**
	 * Opens a resource. A relative name is looked up beside the class, then at the resource root;
	 * the root is read through the host's own class, since a game may name a platform class
	 * (String.class), whose loader sees no resources.
	 */
	public static InputStream getResourceAsStream(Class c, String path, String key) {
		InputStream in = path.startsWith("/") ? null : c.getResourceAsStream(path);
		return in != null ? in : CalraRel.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
	}

	public static RecordStore openRecordStore(String name, boolean create, String key)
			throws RecordStoreException {
		return RecordStore.openRecordStore(name, create);
	}

	public static void globalKeyPressed(PublicKeys canvas, int keyCode) {
		if (game != null) {
			canvas.__keyPressed(translate(keyCode));
		}
	}

	public static void globalKeyReleased(PublicKeys canvas, int keyCode) {
		if (game != null) {
			canvas.__keyReleased(translate(keyCode));
		}
	}

	public static void globalKeyRepeated(PublicKeys canvas, int keyCode) {
		if (game != null) {
			canvas.__keyRepeated(translate(keyCode));
		}
	}

	/**
	 * The phone's key code as the running game reads it.
	 */
	private static int translate(int keyCode) {
		FakeMIDlet running = game;
		return running == null ? keyCode : translate(running.getClass().getName(), keyCode);
	}

	static int translate(String gameClass, int keyCode) {
		for (int i = 0; i < KEY_GAMES.length; i++) {
			if (KEY_GAMES[i].equals(gameClass)) {
				int[] table = KEY_TABLES[i];
				for (int j = 0; j < table.length; j += 2) {
					if (table[j] == keyCode) {
						return table[j + 1];
					}
				}
			}
		}
		return keyCode;
	}

	/**
	 * True when the host handled the command itself; the host's own screen takes no commands.
	 */
	public static boolean previewCommandAction(CommandListener l, Command c, Displayable d) {
		return false;
	}

	protected void startApp() {
		if (game != null) {
			try {
				game.startApp();
			} catch (Exception e) {
				e.printStackTrace(out);
			}
			return;
		}
		if (list == null) {
			list = new List("Games", List.IMPLICIT, GAMES, null);
			list.setCommandListener(this);
		}
		Display.getDisplay(this).setCurrent(list);
	}

	protected void pauseApp() {
		if (game != null) {
			game.pauseApp();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (game != null) {
			try {
				game.destroyApp(unconditional);
			} catch (Exception e) {
				e.printStackTrace(out);
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == List.SELECT_COMMAND) {
			startGame(list.getSelectedIndex());
		}
	}

	/**
	 * Restores the static state of every class that has loaded, then creates and starts the game.
	 */
	static void startGame(int index) {
		for (int i = 0; i < keys.size(); i++) {
			ClassManager.reinitClass((String) keys.elementAt(i));
		}
		try {
			game = newGame(index);
			game.startApp();
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	/**
	 * The game has ended: clears the static state of every class that has loaded and shows the list.
	 */
	static void gameDestroyed(FakeMIDlet midlet) {
		if (game != midlet) {
			return;
		}
		game = null;
		for (int i = 0; i < keys.size(); i++) {
			ClassManager.cleanClass((String) keys.elementAt(i));
		}
		host.startApp();
	}
}
