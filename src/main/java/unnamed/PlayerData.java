package unnamed;

import calrarel.CalraRel;

/**
 * A player of the match: race (1 Terran, 2 Zerg, 3 Protoss) and counts parallel to FrameTables.idsForRace(race).
 */
public final class PlayerData {
    public int race;
    public int[] counts = new int[0];

    static {
        CalraRel.classLoaded("cj");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cj");
    }

    public static void staticSuperCleaningRoutine() {}
}
