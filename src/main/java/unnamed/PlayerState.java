package unnamed;

import app.MainCanvas;

import calrarel.CalraRel;

/**
 * The session: mode -1 is the offline (single-player) session, 0 online in the lobby, anything
 * else busy or in a game. The offline session builds its room locally; the online entry points
 * talk to the server.
 */
public final class PlayerState {
    public MainCanvas canvas;
    public int mode = -1;
    /** 0 when no request is pending. */
    public int subMode = 0;
    public boolean isHost;
    /** The local player's name, shown in its slot. */
    public String name = "Player";
    public PlayerInfo[] slots;

    static {
        CalraRel.classLoaded("av");
    }

    public PlayerState(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void resetSession() {
        mode = -1;
        subMode = 0;
        isHost = false;
        slots = null;
    }

    public final void saveProfile(KeyValue profile) {
    }

    public final void register(UserRecord user) {
    }

    public final boolean isReady() {
        return false;
    }

    public final void joinRoom(String roomName, String password) {
    }

    public final boolean requestPlayersList() {
        return false;
    }

    public final void cancelRequest() {
        subMode = 0;
    }

    /**
     * Offline: loads the map, the local player takes slot 0 and the other slots open; then the
     * room screen shows them.
     */
    public final void createRoom(String mapName, ItemData settings) {
        try {
            canvas.debugSettings.loadMap(mapName);
        } catch (Exception e) {
            canvas.dialogManager.show("Can't create game", e.getMessage());
            return;
        }
        if (mode != -1) {
            return;
        }
        slots = new PlayerInfo[canvas.debugSettings.currentMap.headerValue];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new PlayerInfo();
            slots[i].flags = i;
        }
        slots[0].count = 2;
        slots[0].name = slots[0].label = name;
        isHost = true;
        canvas.pauseScreen.onBack();
        canvas.listScreen.slots = slots;
    }

    public final void onIdle() {
    }

    /**
     * kind 0 sets the slot type (Kick and Ban open the slot again), 1 and 2 the race of a human or
     * computer slot.
     */
    public final void applySlot(int kind, int slot, int value, int flags) {
        if (kind == 0) {
            slots[slot].count = value == 3 || value == 4 ? 1 : value;
        } else {
            slots[slot].index = value;
            slots[slot].flags = flags;
        }
    }

    public final boolean canControl(PlayerInfo info) {
        return info.count == 2 && name.equals(info.name);
    }

    /** Starts the room's match and shows it. */
    public final void startGame() {
        canvas.world.start(canvas.debugSettings.currentMap, slots);
        canvas.listScreen.releaseImages();
        canvas.listScreen = null;
        canvas.resetFrameTimer();
        canvas.gameScreen.open();
        canvas.screenState = 4;
    }

    public final void leaveRoom() {
        slots = null;
        isHost = false;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("av");
    }

    public static void staticSuperCleaningRoutine() {}
}
