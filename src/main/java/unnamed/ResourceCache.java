/*
 * Keeps entries in a Hashtable under their keys until release() empties it; the static block and
 * staticClinitSuperClone() both call CalraRel.classLoaded with "cm".
 */
package unnamed;

import java.util.Hashtable;

import calrarel.CalraRel;

/**
 * The game world's entities, by key.
 */
public final class ResourceCache {
    public Hashtable items = new Hashtable();

    static {
        CalraRel.classLoaded("cm");
    }

    public final void release() {
        items.clear();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("cm");
    }

    public static void staticSuperCleaningRoutine() {}
}
