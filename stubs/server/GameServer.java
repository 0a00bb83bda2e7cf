// Stands in for the online game server of app.GameMIDlet (its lobby: users, sessions, chat,
// rooms), which no registry serves. It keeps everything in memory and answers HTTP POST to /mc,
// on loopback only. A request is DataOutputStream data: byte operation, UTF session token, then
// the operation's fields; the reply is byte 0 and an empty UTF followed by the operation's fields,
// or byte 1 and the UTF error text.
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class GameServer implements HttpHandler {
    public static final int PING = 1, REGISTER = 2, LOGIN = 3, LOGOUT = 4, CHAT_GET = 5, CHAT_SEND = 6,
            ROOMS = 7, PLAYERS = 8, CREATE = 9, JOIN = 10, ROOM_STATE = 11, SET_SLOT = 12, LEAVE = 13,
            START = 14;
    /** Slot types: closed, open, human player, kick, ban; 5..9 are computer players. */
    public static final int CLOSED = 0, OPEN = 1, HUMAN = 2, KICK = 3, BAN = 4;

    static final class User {
        int id, wins, losses, draws, score, country;
        String name, pass, fullName, origin, contact, info;
    }

    static final class Session {
        User user;
        Room room;
        boolean kicked;
    }

    static final class Slot {
        int type = OPEN, race, team;
        Session who;
    }

    static final class Room {
        String name, map, pass;
        int type, speed;
        Session host;
        Slot[] slots;
        boolean started;
        Set<String> banned = new HashSet<String>();
    }

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private final List<Object[]> chat = new ArrayList<Object[]>();
    private final Random random = new Random();
    private HttpServer http;

    /** Starts listening on 127.0.0.1:port (0 = any free port). */
    public GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mc", this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game server stand-in on http://127.0.0.1:" + s.port() + "/mc");
    }

    public void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int code = 405;
        if ("POST".equals(ex.getRequestMethod())) {
            code = 200;
            DataInputStream in = new DataInputStream(ex.getRequestBody());
            DataOutputStream out = new DataOutputStream(bytes);
            try {
                ByteArrayOutputStream payload = new ByteArrayOutputStream();
                String error;
                synchronized (this) {
                    error = serve(in.readByte(), in.readUTF(), in, new DataOutputStream(payload));
                }
                out.writeByte(error == null ? 0 : 1);
                out.writeUTF(error == null ? "" : error);
                if (error == null) payload.writeTo(out);
            } catch (IOException e) {
                bytes.reset();
                out.writeByte(1);
                out.writeUTF("Bad request");
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, bytes.size() == 0 ? -1 : bytes.size());
        OutputStream body = ex.getResponseBody();
        bytes.writeTo(body);
        body.close();
    }

    /** Does one request; returns null on success (the payload written), else the error text. */
    private String serve(int op, String token, DataInputStream in, DataOutputStream out) throws IOException {
        if (op == PING) {
            out.writeUTF("Local stand-in");
            out.writeInt(sessions.size());
            return null;
        }
        if (op == REGISTER) {
            User u = new User();
            u.name = in.readUTF();
            u.pass = in.readUTF();
            u.country = in.readInt();
            u.fullName = in.readUTF();
            u.origin = in.readUTF();
            u.contact = in.readUTF();
            u.info = in.readUTF();
            if (u.name.length() == 0 || u.pass.length() == 0) return "Name and password are required";
            if (users.containsKey(u.name)) return "Name already taken";
            u.id = users.size() + 1;
            users.put(u.name, u);
            return null;
        }
        if (op == LOGIN) {
            User u = users.get(in.readUTF());
            String pass = in.readUTF();
            if (u == null) return "Unknown user";
            if (pass.length() == 0) return "Empty password";
            if (!u.pass.equals(pass)) return "Wrong password";
            Session s = new Session();
            s.user = u;
            String key = Long.toHexString(random.nextLong());
            sessions.put(key, s);
            out.writeUTF(key);
            return null;
        }
        Session s = sessions.get(token);
        if (s == null) return "Not logged in";
        switch (op) {
        case LOGOUT:
            leave(s);
            sessions.remove(token);
            return null;
        case CHAT_GET: {
            int last = in.readInt(), n = 0;
            for (Object[] line : chat) if ((Integer) line[0] > last) n++;
            out.writeInt(n);
            for (Object[] line : chat) {
                if ((Integer) line[0] <= last) continue;
                out.writeInt((Integer) line[0]);
                out.writeUTF((String) line[1]);
                out.writeUTF((String) line[2]);
            }
            return null;
        }
        case CHAT_SEND: {
            String text = in.readUTF();
            if (text.length() == 0) return "Empty message";
            chat.add(new Object[] { chat.size() + 1, s.user.name, text });
            return null;
        }
        case ROOMS: {
            int n = 0;
            for (Room r : rooms.values()) if (!r.started) n++;
            out.writeInt(n);
            for (Room r : rooms.values()) {
                if (r.started) continue;
                out.writeUTF(r.name);
                out.writeInt(count(r, HUMAN));
                out.writeInt(count(r, HUMAN) + count(r, OPEN));
            }
            return null;
        }
        case PLAYERS:
            out.writeInt(users.size());
            for (User u : users.values()) {
                out.writeInt(u.id);
                out.writeUTF(u.name);
                out.writeInt(u.wins);
                out.writeInt(u.losses);
                out.writeInt(u.draws);
                out.writeInt(u.score);
            }
            return null;
        case CREATE: {
            Room r = new Room();
            r.map = in.readUTF();
            r.name = in.readUTF();
            r.pass = in.readUTF();
            r.type = in.readInt();
            r.speed = in.readInt();
            if (r.name.length() == 0) return "Empty game name";
            if (rooms.containsKey(r.name)) return "A game with this name exists";
            leave(s);
            r.slots = new Slot[slotCount(r.map)];
            for (int i = 0; i < r.slots.length; i++) {
                r.slots[i] = new Slot();
                r.slots[i].team = i % 4;
            }
            r.host = s;
            rooms.put(r.name, r);
            seat(s, r, r.slots[0]);
            writeRoom(s, out);
            return null;
        }
        case JOIN: {
            Room r = rooms.get(in.readUTF());
            String pass = in.readUTF();
            if (r == null) return "No such game";
            if (r.started) return "The game has started";
            if (!r.pass.equals(pass)) return "Wrong password";
            if (r.banned.contains(s.user.name)) return "You are banned from this game";
            if (s.room == r && !s.kicked) {
                writeRoom(s, out);
                return null;
            }
            for (Slot slot : r.slots) {
                if (slot.type == OPEN) {
                    leave(s);
                    seat(s, r, slot);
                    writeRoom(s, out);
                    return null;
                }
            }
            return "The game is full";
        }
        case ROOM_STATE:
            if (s.room == null) return "Not in a game";
            if (rooms.get(s.room.name) != s.room && !s.kicked) {
                s.room = null;
                return "The game was closed";
            }
            writeRoom(s, out);
            if (s.kicked) {
                s.room = null;
                s.kicked = false;
            }
            return null;
        case SET_SLOT:
            return setSlot(s, in.readInt(), in.readInt(), in.readInt(), in.readInt(), out);
        case LEAVE:
            leave(s);
            return null;
        case START:
            if (s.room == null || s.kicked) return "Not in a game";
            if (s.room.host != s) return "Only the host can start";
            s.room.started = true;
            return null;
        default:
            return "Unknown request " + op;
        }
    }

    private String setSlot(Session s, int kind, int i, int value, int team, DataOutputStream out)
            throws IOException {
        Room r = s.room;
        if (r == null || s.kicked) return "Not in a game";
        if (i < 0 || i >= r.slots.length) return "No such slot";
        Slot slot = r.slots[i];
        boolean computer = slot.type >= 5 && slot.type <= 9;
        if (kind == 0) {
            if (r.host != s || slot.who == s) return "Only the host can change this slot";
            if (value == HUMAN || value < 0 || value > 9) return "Bad slot type";
            if (slot.type == HUMAN) {
                Session gone = slot.who;
                slot.who = null;
                gone.kicked = true;
                if (value == BAN) r.banned.add(gone.user.name);
                value = value == KICK ? OPEN : value == BAN ? CLOSED : value;
            } else if (value == KICK || value == BAN) {
                return "Nobody to kick";
            }
            slot.type = value;
            slot.race = 0;
        } else if (kind == 1 || kind == 2) {
            if (kind == 1 ? slot.who != s : r.host != s || !computer) return "Not your slot";
            if (value < 0 || value > 3 || team < 0 || team > 3) return "Bad race or team";
            slot.race = value;
            slot.team = team;
        } else {
            return "Bad slot kind";
        }
        writeRoom(s, out);
        return null;
    }

    private static void seat(Session s, Room r, Slot slot) {
        slot.type = HUMAN;
        slot.who = s;
        slot.race = 0;
        s.room = r;
        s.kicked = false;
    }

    /** Takes the session out of its room; the host leaving closes the room. */
    private void leave(Session s) {
        Room r = s.room;
        s.room = null;
        if (r == null || s.kicked) {
            s.kicked = false;
            return;
        }
        for (Slot slot : r.slots) {
            if (slot.who == s) {
                slot.who = null;
                slot.type = OPEN;
            }
        }
        if (r.host == s) rooms.remove(r.name);
    }

    private static int count(Room r, int type) {
        int n = 0;
        for (Slot slot : r.slots) if (slot.type == type) n++;
        return n;
    }

    /** ROOM = UTF map; boolean isHost, kicked, started; int n; n x (UTF name, label; int type, race, team). */
    private static void writeRoom(Session s, DataOutputStream out) throws IOException {
        Room r = s.room;
        out.writeUTF(r.map);
        out.writeBoolean(r.host == s && !s.kicked);
        out.writeBoolean(s.kicked);
        out.writeBoolean(r.started);
        out.writeInt(r.slots.length);
        for (Slot slot : r.slots) {
            String name = slot.who == null ? "" : slot.who.user.name;
            out.writeUTF(name);
            out.writeUTF(name);
            out.writeInt(slot.type);
            out.writeInt(slot.race);
            out.writeInt(slot.team);
        }
    }

    /** The map's slot count from /maps/MapsList.txt and its config.txt on the class path; 4 if absent. */
    static int slotCount(String map) {
        List<String> list = tokens("/maps/MapsList.txt");
        int n = list.isEmpty() ? 0 : Integer.parseInt(list.get(0));
        for (int i = 1; i < 2 * n && i + 1 < list.size(); i += 2) {
            if (!list.get(i).equals(map)) continue;
            List<String> config = tokens(list.get(i + 1) + "config.txt");
            if (config.size() > 1) return Integer.parseInt(config.get(1));
        }
        return 4;
    }

    /** The tokens of a resource as ResourceLineReader cuts them: '=', tab and line ends split, '#' comments. */
    private static List<String> tokens(String path) {
        List<String> list = new ArrayList<String>();
        InputStream in = GameServer.class.getResourceAsStream(path);
        if (in == null) return list;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
            for (String line; (line = reader.readLine()) != null;) {
                if (line.indexOf('#') >= 0) line = line.substring(0, line.indexOf('#'));
                for (String t : line.split("[=\t]")) if (t.trim().length() > 0) list.add(t.trim());
            }
            reader.close();
        } catch (IOException e) {
            list.clear();
        }
        return list;
    }
}
