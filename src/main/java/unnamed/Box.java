/*
 * Holds a position and size as four public int fields, with no methods of its own.
 */
package unnamed;

import calrarel.CalraRel;

// Коробочка для параметров
public final class Box {

    public int x, y;
    public int width;
    public int height;

    static {
        CalraRel.classLoaded("am");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("am");
    }

    public static void staticSuperCleaningRoutine() {}
}
