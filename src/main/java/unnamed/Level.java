package unnamed;

import calrarel.CalraRel;

/**
 * A level of the game world, by id.
 */
public final class Level {
    public int id;

    static {
        CalraRel.classLoaded("cl");
    }

    public Level(int id) {
        this.id = id;
    }

    public final void release() {
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cl");
    }

    public static void staticSuperCleaningRoutine() {}
}
