/*
 * Runs the online screens against a GameServer started once for the class on a free port, pairing
 * the game's UI with a second client that sends raw requests through ask(). One server serves
 * every test, so its users, chat lines and rooms carry over. Each test registers names no other
 * test uses, because registering a name twice is refused, and tests that create rooms through
 * ask() send LEAVE at the end. The helpers build on each other: serverList() repoints the marked
 * server entry, lobby() logs a new user in through the UI, and logout() returns to the main menu
 * and exits.
 */
package app;

import static app.GameMIDletTest.DOWN;
import static app.GameMIDletTest.FIRE;
import static app.GameMIDletTest.POUND;
import static app.GameMIDletTest.STAR;
import static app.GameMIDletTest.command;
import static app.GameMIDletTest.dismiss;
import static app.GameMIDletTest.exit;
import static app.GameMIDletTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.PlayerState.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import calrarel.Host;
import server.GameServer;
import unnamed.ItemRecord;
import unnamed.KeyValue;
import unnamed.NetworkConnection;
import unnamed.PlayerEntry;
import unnamed.PlayerState;
import unnamed.Room;

/** The online jobs of the game against the server stand-in, started here on a free port. */
public class GameOnlineTest {
	static final int LEFT = -3;
	static GameServer server;
	static String url;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the server pick a free port, and the URL is then built from the port it
		// reports.
		server = new GameServer(0);
		url = "http://127.0.0.1:" + server.port() + "/mc";
	}

	@After
	public void end() {
		GameMIDletTest.endGame();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A request of a second client, encoded as the game encodes it; the reply after its status. */
	static DataInputStream ask(int op, String session, Object... fields) throws IOException {
		// The request runs directly on the test thread. Every reply starts with a status byte and
		// a message; the message serves as the assertion text, and the stream is returned at the
		// payload that follows.
		NetworkConnection n = new NetworkConnection(url, op, session, fields);
		n.run();
		assertNull(n.failure);
		int status = n.input.readByte();
		assertEquals(n.input.readUTF(), 0, status);
		return n.input;
	}

	static void register(String name) throws IOException {
		// Seven fields, in the order UserRecord's constructor takes them: name, password "pw",
		// country index 1 and four empty strings.
		ask(REGISTER, "", name, "pw", 1, "", "", "", "");
	}

	/**
	 * The first string of the login reply is the session that later requests pass. Because login()
	 * also registers, it can be called only once per name.
	 */
	static String login(String name) throws IOException {
		register(name);
		return ask(LOGIN, "", name, "pw").readUTF();
	}

	/** The room state of a second client: map, isHost, kicked, started. */
	static boolean[] room(String session) throws IOException {
		// The map name is read and dropped, so index 0 holds isHost, 1 kicked and 2 started.
		DataInputStream in = ask(ROOM_STATE, session);
		in.readUTF();
		return new boolean[] { in.readBoolean(), in.readBoolean(), in.readBoolean() };
	}

	/** Starts the game and opens the server list, its marked entry pointed at the test's server. */
	static MainCanvas serverList() {
		MainCanvas c = GameMIDletTest.start();
		dismiss(c);
		key(c, '2');
		Host.await(() -> c.screenState == 5 && c.serverList.marked != null);
		// The settings file points the marked entry at port 8080, so it is replaced with the URL
		// of this test's server.
		c.serverList.marked.value = url;
		return c;
	}

	/** Logs a new user in through the profiles screen. */
	static MainCanvas lobby(String name) throws IOException {
		register(name);
		MainCanvas c = serverList();
		key(c, POUND);
		Host.await(() -> c.screenState == 9 && c.profileEditor.state == 2);
		// The draft is set directly instead of typed, and POUND then logs in with it.
		c.profileEditor.draft = new KeyValue(name, "pw");
		key(c, POUND);
		Host.await(() -> c.screenState == 10 && !c.lobby.loading);
		return c;
	}

	static void text(MainCanvas c, String value) throws Exception {
		key(c, FIRE);
		Host.await(() -> Host.current() instanceof TextBox);
		command("Ok", value);
		// Waiting for the canvas to be shown again makes sure the next key reaches the form rather
		// than the TextBox.
		Host.await(() -> Host.current() == c);
	}

	/** Creates a room on Savanah (2 slots) through the Create Game form. */
	static void create(MainCanvas c, String name) throws Exception {
		key(c, '1');
		Host.await(() -> c.screenState == 6 && c.roomCreateMenu.state == 2);
		key(c, DOWN);
		key(c, DOWN);
		text(c, name);
		Host.await(() -> name.equals(c.roomCreateMenu.settings.name));
		// No map key is pressed, so the room is made on the default map, Savanah, with two slots.
		key(c, POUND);
		Host.await(() -> c.screenState == 7 && c.roomScreen.state == 2);
	}

	static void logout(MainCanvas c) {
		// While the chat is fetched, * cancels the request instead.
		Host.await(() -> c.screenState == 10 && !c.lobby.loading);
		key(c, STAR);
		Host.await(() -> c.screenState == 1);
		// player.mode is 0 once logged in (see the login test) and -1 after the logout.
		assertEquals(-1, c.player.mode);
		exit(c);
	}

	@Test
	public void serverListShowsTheSettingsFileServerAndPingsIt() {
		MainCanvas c = GameMIDletTest.start();
		dismiss(c);
		key(c, '2');
		Host.await(() -> c.screenState == 5 && c.serverList.marked != null);
		// The first server key from the settings file is "HTTP", and the marked entry is the one
		// named "Local".
		assertEquals("HTTP", c.serverList.servers.keys.elementAt(0));
		assertEquals("Local", c.serverList.marked.key);
		assertEquals("http://127.0.0.1:8080/mc", c.serverList.marked.value);
		c.serverList.marked.value = url;
		key(c, '1');
		Host.await(() -> c.serverList.pingText.startsWith("Local stand-in: "));
		assertFalse(c.serverList.connecting);
		key(c, STAR);
		exit(c);
	}

	@Test
	public void registeringANameTwiceIsRefused() throws Exception {
		MainCanvas c = serverList();
		key(c, '2');
		Host.await(() -> c.screenState == 11 && c.registerScreen.state == 2);
		text(c, "reg");
		key(c, GameMIDletTest.RIGHT);
		text(c, "pw");
		key(c, DOWN);
		text(c, "Reg Ister");
		key(c, POUND);
		Host.await(() -> c.dialogManager.visible);
		assertEquals("Registration", c.dialogManager.caption);
		assertEquals("Reg Ister", c.registerScreen.user.fullName);
		// A successful login proves that the first registration reached the server, because ask()
		// asserts a status of 0.
		ask(LOGIN, "", "reg", "pw");
		dismiss(c);
		key(c, POUND);
		Host.await(() -> c.dialogManager.visible);
		assertEquals("Name already taken", c.dialogManager.text);
		dismiss(c);
		key(c, STAR);
		Host.await(() -> c.screenState == 5);
		key(c, STAR);
		exit(c);
	}

	@Test
	public void loginOpensTheLobbyAndWrongOrEmptyPasswordsAreRefused() throws Exception {
		register("ann");
		MainCanvas c = serverList();
		key(c, POUND);
		Host.await(() -> c.screenState == 9 && c.profileEditor.state == 2);
		c.profileEditor.draft = new KeyValue("ann", "nope");
		key(c, POUND);
		Host.await(() -> c.dialogManager.visible);
		assertEquals("Can't log in", c.dialogManager.caption);
		assertEquals("Wrong password", c.dialogManager.text);
		dismiss(c);
		c.player.login(new KeyValue("ann", ""));
		Host.await(() -> c.dialogManager.visible);
		assertEquals("Empty password", c.dialogManager.text);
		dismiss(c);
		c.profileEditor.draft = new KeyValue("ann", "pw");
		key(c, POUND);
		Host.await(() -> c.screenState == 10);
		// A mode of 0 and the user's name are set only after the server accepts the password.
		assertEquals(0, c.player.mode);
		assertEquals("ann", c.player.name);
		logout(c);
	}

	@Test
	public void chatLinesOfBothClientsShowInTheLobbyAndTheHud() throws Exception {
		MainCanvas c = lobby("cat");
		text(c, "hello");
		Host.await(() -> c.lobby.lines.contains("&n&0cat&n: hello"));
		ask(CHAT_SEND, login("dog"), "woof");
		// Key 5 fetches the chat again so that the second client's line arrives. The lobby line
		// starts with "&n", while the HUD message carries no leading code.
		key(c, '5');
		Host.await(() -> c.lobby.lines.contains("&n&0dog&n: woof"));
		ItemRecord last = (ItemRecord) c.hudOverlay.messages.lastElement();
		assertEquals("&0dog&n: woof", last.label);
		logout(c);
	}

	@Test
	public void aRoomCreatedOnlineIsJoinedSetAndItsGuestKicked() throws Exception {
		MainCanvas c = lobby("host");
		create(c, "den");
		assertTrue(c.player.isHost);
		String guest = login("guest");
		DataInputStream rooms = ask(ROOMS, guest);
		// Exactly one room is listed, so no room left by another test may still be open here.
		assertEquals(1, rooms.readInt());
		assertEquals("den", rooms.readUTF());
		ask(JOIN, guest, "den", "");
		key(c, '5');
		Host.await(() -> "guest".equals(c.roomScreen.slots[1].name));
		key(c, GameMIDletTest.RIGHT);
		key(c, FIRE);
		key(c, DOWN);
		key(c, FIRE);
		// RIGHT, then FIRE, DOWN and FIRE set the host's slot 0 to race 1.
		Host.await(() -> c.roomScreen.slots[0].race == 1);
		key(c, LEFT);
		key(c, DOWN);
		key(c, FIRE);
		key(c, FIRE);
		// Setting the guest's slot to type 1 removes the guest, and the guest's own room state
		// then reports the kick.
		Host.await(() -> c.roomScreen.slots[1].type == 1);
		assertTrue(room(guest)[1]);
		key(c, STAR);
		Host.await(() -> c.screenState == 10);
		logout(c);
	}

	@Test
	public void aGuestJoinsFromTheRoomsListAndIsToldOfTheKickAtTheNextRefresh() throws Exception {
		String host = login("owner");
		ask(CREATE, host, "Blaze", "cave", "", 0, 2);
		MainCanvas c = lobby("visitor");
		key(c, '2');
		Host.await(() -> c.screenState == 12 && c.gamesList.rooms.size() == 1 && !c.gamesList.loading);
		// The list shows 4 as the capacity of the Blaze room.
		assertEquals(4, ((Room) c.gamesList.rooms.elementAt(0)).maxPlayers);
		key(c, DOWN);
		key(c, FIRE);
		key(c, POUND);
		Host.await(() -> c.screenState == 7 && c.roomScreen.slots != null);
		assertEquals("Blaze", c.matchSettings.currentMap.title);
		assertFalse(c.player.isHost);
		ask(SET_SLOT, host, 0, 1, 3, 0);
		// Moving the room screen's timer forward makes its next refresh, the one that reports the
		// kick, come soon.
		c.roomScreen.idleTimer = 19000;
		Host.await(() -> c.dialogManager.visible);
		assertEquals("You were kicked!", c.dialogManager.text);
		// After the kick the game is already back in the lobby, state 10, while the dialog is
		// still shown.
		assertEquals(10, c.screenState);
		dismiss(c);
		logout(c);
		ask(LEAVE, host);
	}

	@Test
	public void aFullRoomRefusesTheJoin() throws Exception {
		String host = login("full1");
		// The host and full2 fill both Savanah slots, so full3's join has to be refused.
		ask(CREATE, host, "Savanah", "pair", "", 0, 2);
		ask(JOIN, login("full2"), "pair", "");
		MainCanvas c = lobby("full3");
		key(c, '2');
		Host.await(() -> c.screenState == 12 && c.gamesList.rooms.size() == 1 && !c.gamesList.loading);
		key(c, DOWN);
		key(c, FIRE);
		// FIRE, pressed just before the refusal comes in, does not close the dialog that shows it.
		Field pending = PlayerState.class.getDeclaredField("pending");
		pending.setAccessible(true);
		Image screen = Image.createImage(176, 220);
		// Everything runs in one serial block on the painting thread. POUND sends the join, the
		// loop waits for the private pending request to finish, and FIRE plus two frames follow,
		// so the reply and the key are handled in that order with no other frame in between.
		Host.serially(() -> {
			try {
				c.keyPressed(POUND);
				c.keyReleased(POUND);
				c.paint(screen.getGraphics());
				NetworkConnection join = (NetworkConnection) pending.get(c.player);
				while (!join.done) {
					Thread.sleep(5);
				}
				c.keyPressed(FIRE);
				c.keyReleased(FIRE);
				c.paint(screen.getGraphics());
				c.paint(screen.getGraphics());
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertTrue(c.dialogManager.visible);
		assertEquals("The game is full", c.dialogManager.text);
		dismiss(c);
		key(c, STAR);
		Host.await(() -> c.screenState == 10);
		logout(c);
		ask(LEAVE, host);
	}

	@Test
	public void thePlayersListShowsTheRegisteredUsers() throws Exception {
		MainCanvas c = lobby("lister");
		key(c, '3');
		Host.await(() -> c.screenState == 13 && c.playersList.players.size() > 0 && !c.playersList.loading);
		PlayerEntry last = (PlayerEntry) c.playersList.players.lastElement();
		assertEquals("lister", last.name);
		// The newest user is last and its id equals the list size, so ids run from 1 in
		// registration order.
		assertEquals(c.playersList.players.size(), last.id);
		// A new user has no games yet, so every counter is zero.
		assertEquals(0, last.wins + last.losses + last.draws + last.score);
		key(c, STAR);
		Host.await(() -> c.screenState == 10);
		logout(c);
	}

	@Test
	public void theHostStartsTheMatchLeavesItAndLogsOut() throws Exception {
		MainCanvas c = lobby("starter");
		create(c, "go");
		String guest = login("joiner");
		ask(JOIN, guest, "go", "");
		key(c, '5');
		Host.await(() -> "joiner".equals(c.roomScreen.slots[1].name));
		key(c, POUND);
		Host.await(() -> c.screenState == 4);
		assertEquals("Savanah", c.world.map.title);
		// The guest's room state shows the match as started once the host has pressed POUND.
		assertTrue(room(guest)[2]);
		key(c, STAR);
		Host.await(() -> c.screenState == 10);
		DataInputStream ping = ask(PING, "");
		ping.readUTF();
		// The number of players online is read before the logout.
		int online = ping.readInt();
		logout(c);
		// The count is polled because the logout may reach the server only after the screen has
		// changed; it must drop by exactly one.
		Host.await(() -> {
			DataInputStream in = ask(PING, "");
			in.readUTF();
			return in.readInt() == online - 1;
		});
	}

	@Test
	public void requestsAndRepliesKeepTextAndNumbers() throws Exception {
		// Cyrillic text in the name and the message checks that strings survive encoding in both
		// directions.
		String session = login("Зоя");
		ask(CHAT_SEND, session, "привет, 42");
		DataInputStream chat = ask(CHAT_GET, session, 0);
		// The chat reply is a count followed by an int and two strings per line. Only the last
		// line is kept, and it is the line this test has just sent.
		int n = chat.readInt();
		String text = null;
		for (int i = 0; i < n; i++) {
			chat.readInt();
			text = chat.readUTF() + ": " + chat.readUTF();
		}
		assertEquals("Зоя: привет, 42", text);
	}
}
