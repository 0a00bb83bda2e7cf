/*
 * Pairs an int array with a length count as public fields, and has no other behaviour.
 */
package unnamed;

import calrarel.CalraRel;

public final class IntBuffer {

    public int values[];
    public int length;

    static {
        CalraRel.classLoaded("ao");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ao");
    }

    public static void staticSuperCleaningRoutine() {}
}
