/*
 * Holds a counter, a start time, a size, three bounds and a running flag as public fields, with no
 * methods of its own.
 */
package unnamed;

import calrarel.CalraRel;

public final class Timing {

    public int     count;
    public long    startTime;
    public int     width;
    public int     height;
    public int     minX;
    public int     minY;
    public int     maxX;
    public boolean running;

    static {
        CalraRel.classLoaded("an");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("an");
    }

    public static void staticSuperCleaningRoutine() {}
}
