package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameServerTest {
	private GameServer server;
	private int status;
	private String message;

	@Before
	public void start() throws IOException {
		server = new GameServer(0);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Posts op, session and the fields (String as UTF, Integer as int); returns the reply after status and message. */
	private DataInputStream call(int op, String session, Object... fields) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mc").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		DataOutputStream out = new DataOutputStream(c.getOutputStream());
		out.writeByte(op);
		out.writeUTF(session);
		for (Object f : fields) {
			if (f instanceof String) out.writeUTF((String) f); else out.writeInt((Integer) f);
		}
		out.close();
		DataInputStream in = new DataInputStream(c.getInputStream());
		status = in.readByte();
		message = in.readUTF();
		return in;
	}

	private String login(String name) throws IOException {
		call(GameServer.REGISTER, "", name, "pw", 2, "Full " + name, "here", "mail", "info");
		return call(GameServer.LOGIN, "", name, "pw").readUTF();
	}

	@Test
	public void registerAndLoginRules() throws IOException {
		call(GameServer.REGISTER, "", "ann", "secret", 3, "Ann A", "Town", "ann@mail", "hi");
		assertEquals(0, status);
		call(GameServer.REGISTER, "", "ann", "other", 1, "", "", "", "");
		assertEquals("Name already taken", message);
		call(GameServer.LOGIN, "", "ann", "wrong");
		assertEquals("Wrong password", message);
		call(GameServer.LOGIN, "", "ann", "");
		assertEquals("Empty password", message);
		call(GameServer.CHAT_GET, "nosuch", 0);
		assertEquals("Not logged in", message);
		String session = call(GameServer.LOGIN, "", "ann", "secret").readUTF();
		assertEquals(0, status);
		DataInputStream ping = call(GameServer.PING, "");
		ping.readUTF();
		assertEquals(1, ping.readInt());
		call(GameServer.LOGOUT, session);
		ping = call(GameServer.PING, "");
		ping.readUTF();
		assertEquals(0, ping.readInt());
	}

	@Test
	public void chatAndPlayersListsRoundTrip() throws IOException {
		String ann = login("ann"), bob = login("bob");
		call(GameServer.CHAT_SEND, ann, "hello");
		call(GameServer.CHAT_SEND, bob, "hi ann");
		DataInputStream chat = call(GameServer.CHAT_GET, bob, 1);
		assertEquals(1, chat.readInt());
		assertEquals(2, chat.readInt());
		assertEquals("bob", chat.readUTF());
		assertEquals("hi ann", chat.readUTF());
		DataInputStream players = call(GameServer.PLAYERS, ann);
		assertEquals(2, players.readInt());
		assertEquals(1, players.readInt());
		assertEquals("ann", players.readUTF());
		for (int i = 0; i < 4; i++) assertEquals(0, players.readInt());
		assertEquals(2, players.readInt());
		assertEquals("bob", players.readUTF());
	}

	/** The ROOM reply as "map host kicked started | name:label:type:race:team ...". */
	private static String room(DataInputStream in) throws IOException {
		StringBuilder b = new StringBuilder(in.readUTF() + " " + in.readBoolean() + " " + in.readBoolean() + " " + in.readBoolean() + " |");
		for (int i = in.readInt(); i > 0; i--) b.append(" " + in.readUTF() + ":" + in.readUTF() + ":" + in.readInt() + ":" + in.readInt() + ":" + in.readInt());
		return b.toString();
	}

	@Test
	public void roomFullKickAndSlots() throws IOException {
		String ann = login("ann"), bob = login("bob"), cid = login("cid");
		assertEquals("NoMap true false false | ann:ann:2:0:0 ::1:0:1 ::1:0:2 ::1:0:3", room(call(GameServer.CREATE, ann, "NoMap", "duel", "", 0, 2)));
		call(GameServer.SET_SLOT, ann, 0, 2, 0, 0);
		call(GameServer.SET_SLOT, ann, 0, 3, 7, 0);
		assertEquals("NoMap false false false | ann:ann:2:0:0 bob:bob:2:0:1 ::0:0:2 ::7:0:3", room(call(GameServer.JOIN, bob, "duel", "")));
		call(GameServer.JOIN, cid, "duel", "");
		assertEquals("The game is full", message);
		DataInputStream rooms = call(GameServer.ROOMS, cid);
		assertEquals(1, rooms.readInt());
		assertEquals("duel", rooms.readUTF());
		assertEquals(2, rooms.readInt());
		assertEquals(2, rooms.readInt());

		call(GameServer.SET_SLOT, bob, 2, 3, 2, 0);
		assertEquals("Not your slot", message);
		assertEquals("NoMap false false false | ann:ann:2:0:0 bob:bob:2:3:2 ::0:0:2 ::7:0:3", room(call(GameServer.SET_SLOT, bob, 1, 1, 3, 2)));
		assertEquals("NoMap true false false | ann:ann:2:0:0 ::1:0:2 ::0:0:2 ::7:0:3", room(call(GameServer.SET_SLOT, ann, 0, 1, GameServer.KICK, 0)));
		assertEquals("NoMap false true false | ann:ann:2:0:0 ::1:0:2 ::0:0:2 ::7:0:3", room(call(GameServer.ROOM_STATE, bob)));
		call(GameServer.ROOM_STATE, bob);
		assertEquals("Not in a game", message);
		call(GameServer.JOIN, cid, "duel", "");
		assertEquals(0, status);
	}
}
