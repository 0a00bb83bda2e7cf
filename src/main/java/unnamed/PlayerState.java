package unnamed;

import app.MainCanvas;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import calrarel.CalraRel;

/**
 * The session: mode -1 is the offline (single-player) session, 0 online in the lobby, anything
 * else busy or in a game. The offline session builds its room locally; online, each request goes
 * to the server at url on a NetworkConnection thread, and update() applies its reply on the paint
 * thread.
 */
public final class PlayerState {
    public static final int PING = 1, REGISTER = 2, LOGIN = 3, LOGOUT = 4, CHAT_GET = 5, CHAT_SEND = 6,
            ROOMS = 7, PLAYERS = 8, CREATE = 9, JOIN = 10, ROOM_STATE = 11, SET_SLOT = 12, LEAVE = 13,
            START = 14;
    /** Dialog captions of the requests' errors, by op. */
    private static final String[] FAILED = { "", "Ping", "Can't register", "Can't log in", "", "Chat", "Chat",
            "Rooms List", "Players List", "Can't create game", "Can't join game", "Game room", "Game room", "",
            "Can't start game" };

    public MainCanvas canvas;
    public int mode = -1;
    /** 0 when no request is pending. */
    public int requestState = 0;
    public boolean isHost;
    /** The local player's name, shown in its slot. */
    public String name = "Player";
    public PlayerInfo[] slots;
    /** The server's address (the entry marked in the server list) and the session it gave. */
    public String url, session = "";
    /** Id of the last chat line received. */
    public int chatId;
    private NetworkConnection pending;
    private int pendingOp;
    private String loginName;
    /** Whether the last room state said the match has started. */
    private boolean started;

    static {
        CalraRel.classLoaded("av");
    }

    public PlayerState(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /** Sends a request; keep: its reply is applied by update(), else nobody waits for it. */
    private void send(int op, Object[] fields, boolean keep) {
        NetworkConnection c = new NetworkConnection(url, op, session, fields);
        if (keep) {
            pending = c;
            pendingOp = op;
            requestState = 1;
        }
        new Thread(c).start();
    }

    /** Ends the session: logs out of the server if logged in; mode -1 is offline. */
    public final void resetSession() {
        if (session.length() > 0) {
            send(LOGOUT, new Object[0], false);
        }
        session = "";
        cancelRequest();
        mode = -1;
        isHost = false;
        slots = null;
    }

    public final void ping() {
        send(PING, new Object[0], true);
    }

    /** Logs in with the profile's name (key) and password (value). */
    public final void login(KeyValue profile) {
        loginName = profile.key;
        canvas.profileEditor.connecting = true;
        send(LOGIN, new Object[] { profile.key, profile.value }, true);
    }

    public final void register(UserRecord user) {
        canvas.registerScreen.connecting = true;
        send(REGISTER, new Object[] { user.name, user.password, new Integer(user.countryIndex), user.fullName,
                user.origin, user.contact, user.info }, true);
    }

    /** Requests the rooms list. */
    public final boolean requestRooms() {
        canvas.gamesList.loading = true;
        send(ROOMS, new Object[0], true);
        return true;
    }

    public final void joinRoom(String roomName, String password) {
        send(JOIN, new Object[] { roomName, password }, true);
    }

    public final boolean requestPlayersList() {
        canvas.playersList.loading = true;
        send(PLAYERS, new Object[0], true);
        return true;
    }

    /** Asks for the chat lines after the last one received. */
    public final void requestChat() {
        canvas.lobby.loading = true;
        send(CHAT_GET, new Object[] { new Integer(chatId) }, true);
    }

    public final void sendChat(String text) {
        canvas.lobby.loading = true;
        send(CHAT_SEND, new Object[] { text }, true);
    }

    /** Drops the pending request: its reply, when it comes, is ignored. */
    public final void cancelRequest() {
        pending = null;
        requestState = 0;
    }

    /**
     * Offline: loads the map, the local player takes slot 0 and the other slots open; then the
     * room screen shows them. Online the server creates the room.
     */
    public final void createRoom(String mapName, ItemData settings) {
        try {
            canvas.matchSettings.loadMap(mapName);
        } catch (Exception e) {
            canvas.dialogManager.show("Can't create game", e.getMessage());
            return;
        }
        if (mode != -1) {
            send(CREATE, new Object[] { mapName, settings.name, settings.password, new Integer(settings.mode),
                    new Integer(settings.speed) }, true);
            return;
        }
        slots = new PlayerInfo[canvas.matchSettings.currentMap.slotCount];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new PlayerInfo();
            slots[i].team = i;
        }
        slots[0].type = 2;
        slots[0].name = slots[0].label = name;
        isHost = true;
        canvas.roomCreateMenu.openRoom();
        canvas.roomScreen.slots = slots;
    }

    /** Refreshes the room from the server. */
    public final void refreshRoom() {
        if (mode != -1 && slots != null) {
            send(ROOM_STATE, new Object[0], true);
        }
    }

    /**
     * kind 0 sets the slot type (Kick and Ban open the slot again), 1 and 2 the race of a human or
     * computer slot.
     */
    public final void applySlot(int kind, int slot, int value, int team) {
        if (mode != -1) {
            send(SET_SLOT, new Object[] { new Integer(kind), new Integer(slot), new Integer(value), new Integer(team) },
                    true);
        } else if (kind == 0) {
            slots[slot].type = value == 3 || value == 4 ? 1 : value;
        } else {
            slots[slot].race = value;
            slots[slot].team = team;
        }
    }

    public final boolean canControl(PlayerInfo info) {
        return info.type == 2 && name.equals(info.name);
    }

    /** Starts the room's match (online the server first) and shows it. */
    public final void startGame() {
        if (mode != -1) {
            send(START, new Object[0], true);
            return;
        }
        play();
    }

    private void play() {
        canvas.world.start(canvas.matchSettings.currentMap, slots);
        canvas.roomScreen.releaseImages();
        canvas.roomScreen = null;
        canvas.resetFrameTimer();
        canvas.gameScreen.open();
        canvas.screenState = 4;
    }

    public final void leaveRoom() {
        if (mode != -1 && slots != null) {
            send(LEAVE, new Object[0], false);
        }
        cancelRequest();
        slots = null;
        isHost = false;
    }

    /** Applies the reply of the pending request once it has come; called by every frame. */
    public final void update() {
        NetworkConnection c = pending;
        if (c == null || !c.done) {
            return;
        }
        cancelRequest();
        if (canvas.serverList != null) canvas.serverList.connecting = false;
        if (canvas.profileEditor != null) canvas.profileEditor.connecting = false;
        if (canvas.registerScreen != null) canvas.registerScreen.connecting = false;
        if (canvas.lobby != null) canvas.lobby.loading = false;
        if (canvas.gamesList != null) canvas.gamesList.loading = false;
        if (canvas.playersList != null) canvas.playersList.loading = false;
        String error = c.failure;
        try {
            if (error == null && c.input.readByte() != 0) {
                error = c.input.readUTF();
            } else if (error == null) {
                c.input.readUTF();
                accept(pendingOp, c.input, c.time);
            }
        } catch (Exception e) {
            error = e.toString();
        }
        if (error != null) {
            if (pendingOp == ROOM_STATE) {
                canvas.leaveGame();
            }
            canvas.dialogManager.show(FAILED[pendingOp], error);
        }
    }

    private void accept(int op, DataInputStream in, long time) throws Exception {
        switch (op) {
        case PING:
            if (canvas.serverList != null) {
                canvas.serverList.pingText = in.readUTF() + ": " + time + " ms, " + in.readInt() + " online";
            }
            break;
        case REGISTER:
            canvas.dialogManager.show("Registration", "You are registered.");
            break;
        case LOGIN:
            session = in.readUTF();
            name = loginName;
            chatId = 0;
            mode = 0;
            canvas.hudOverlay.addMessage("&9Logged in as " + name);
            canvas.showLobby();
            break;
        case CHAT_GET:
            for (int n = in.readInt(); n > 0; n--) {
                chatId = in.readInt();
                String line = "&0" + in.readUTF() + "&n: " + in.readUTF();
                canvas.hudOverlay.addMessage(line);
                if (canvas.lobby != null) {
                    canvas.lobby.addLine(line);
                }
            }
            break;
        case CHAT_SEND:
            requestChat();
            break;
        case ROOMS:
            Vector rooms = new Vector();
            for (int n = in.readInt(); n > 0; n--) {
                Room room = new Room();
                room.name = in.readUTF();
                room.playerCount = in.readInt();
                room.maxPlayers = in.readInt();
                rooms.addElement(room);
            }
            if (canvas.gamesList != null) {
                canvas.gamesList.rooms = rooms;
                canvas.gamesList.cursorRoom = canvas.gamesList.selectedRoom = -1;
            }
            break;
        case PLAYERS:
            Vector players = new Vector();
            for (int n = in.readInt(); n > 0; n--) {
                PlayerEntry p = new PlayerEntry();
                p.id = in.readInt();
                p.name = in.readUTF();
                p.wins = in.readInt();
                p.losses = in.readInt();
                p.draws = in.readInt();
                p.score = in.readInt();
                players.addElement(p);
            }
            if (canvas.playersList != null) {
                canvas.playersList.players = players;
                canvas.playersList.cursor = canvas.playersList.selected = -1;
            }
            break;
        case CREATE:
        case JOIN:
            canvas.matchSettings.loadMap(readRoom(in));
            if (op == CREATE) {
                canvas.roomCreateMenu.openRoom();
            } else {
                canvas.gamesList.openRoom();
            }
            canvas.roomScreen.slots = slots;
            break;
        case ROOM_STATE:
        case SET_SLOT:
            readRoom(in);
            if (slots == null) {
                isHost = false;
                canvas.showKicked();
            } else if (started) {
                play();
            } else if (canvas.roomScreen != null) {
                canvas.roomScreen.slots = slots;
            }
            break;
        case START:
            play();
            break;
        }
    }

    /** ROOM: UTF map; boolean isHost, kicked, started; int n; n x (UTF name, label; int type, race, team). */
    private String readRoom(DataInputStream in) throws IOException {
        String map = in.readUTF();
        isHost = in.readBoolean();
        boolean kicked = in.readBoolean();
        started = in.readBoolean();
        slots = new PlayerInfo[in.readInt()];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new PlayerInfo();
            slots[i].name = in.readUTF();
            slots[i].label = in.readUTF();
            slots[i].type = in.readInt();
            slots[i].race = in.readInt();
            slots[i].team = in.readInt();
        }
        if (kicked) {
            slots = null;
        }
        return map;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("av");
    }

    public static void staticSuperCleaningRoutine() {}
}
