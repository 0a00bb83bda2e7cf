/*
 * Holds one entry of a room list (name, current player count and capacity). GameOnlineTest reads
 * maxPlayers as 4 for a room on Blaze.
 */
package unnamed;

import calrarel.CalraRel;

/**
 * A game room of the server's list.
 */
public final class Room {
    public String name;
    public int playerCount;
    public int maxPlayers;

    static {
        CalraRel.classLoaded("bg");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bg");
    }

    public static void staticSuperCleaningRoutine() {}
}
