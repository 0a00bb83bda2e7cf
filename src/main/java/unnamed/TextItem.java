/*
 * Holds one text string; its static initialiser and staticClinitSuperClone both call
 * CalraRel.classLoaded.
 */
package unnamed;

import calrarel.CalraRel;

public final class TextItem {
    public String text;

    static {
        CalraRel.classLoaded("at");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("at");
    }

    public static void staticSuperCleaningRoutine() {}
}
