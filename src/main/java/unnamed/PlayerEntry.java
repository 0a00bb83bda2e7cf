package unnamed;

import calrarel.CalraRel;

/**
 * A player of the online list and the player's record.
 */
public final class PlayerEntry {
    public int id;
    public String name;
    public int wins, losses, draws, score;

    static {
        CalraRel.classLoaded("bj");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bj");
    }

    public static void staticSuperCleaningRoutine() {}
}
