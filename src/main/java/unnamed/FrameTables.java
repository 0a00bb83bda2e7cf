package unnamed;

import calrarel.CalraRel;

/**
 * Static game tables: animation frame sizes by animation index, and the object ids of a race.
 * No animation or object is defined yet, so the tables are empty.
 */
public final class FrameTables {
    public static int[] frameWidths;
    public static int[] frameHeights;

    static {
        CalraRel.classLoaded("ck");
        frameWidths = new int[0];
        frameHeights = new int[0];
    }

    public static int[] idsForRace(int race) {
        return new int[0];
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ck");
        frameWidths = new int[0];
        frameHeights = new int[0];
    }

    public static void staticSuperCleaningRoutine() {
        frameWidths = null;
        frameHeights = null;
    }
}
