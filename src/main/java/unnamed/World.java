/*
 * Holds the map and the player list of the running match and owns one GameWorld, created by
 * start() and released by stop(). After stop() the map stays set, but players and game are null
 * until the next start().
 */
package unnamed;

import calrarel.CalraRel;

/**
 * The started match: its map and the players of the room's slots.
 */
public final class World {
    public static final String[] RACES = { "Random", "Terran", "Zerg", "Protoss" };

    public MapInfo map;
    public PlayerInfo[] players;
    public GameWorld game;

    static {
        CalraRel.classLoaded("bc");
    }

    /**
     * Takes the title from map, so map must be non-null. The previous game field is overwritten
     * without release(), so stop() has to run between two matches.
     */
    public final void start(MapInfo map, PlayerInfo[] players) {
        this.map = map;
        this.players = players;
        game = new GameWorld(0);
        game.title = map.title;
    }

    /**
     * Checks game for null, so stop() can run twice in a row or before any start().
     */
    public final void stop() {
        if (game != null) {
            game.release();
        }
        game = null;
        players = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bc");
    }

    public static void staticSuperCleaningRoutine() {}
}
