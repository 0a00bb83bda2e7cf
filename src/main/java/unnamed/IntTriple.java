/*
 * Holds three public int values and reports its class loading to CalraRel; it has no other
 * behavior.
 */
package unnamed;

import calrarel.CalraRel;

public final class IntTriple {
    public int first;
    public int second;
    public int third;

    static {
        CalraRel.classLoaded("bm");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bm");
    }

    public static void staticSuperCleaningRoutine() {}
}
