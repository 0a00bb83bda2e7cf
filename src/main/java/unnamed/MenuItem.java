/*
 * A menu entry. action selects what MainMenu does in state 4, id is drawn beside the label and
 * matched by digit keys, and enabled decides whether choosing it plays the slide-out first. The
 * constructor takes action before id.
 */
package unnamed;

import calrarel.CalraRel;

public final class MenuItem {

    public String  label;
    public int     id;
    public int     action;
    public boolean enabled;

    static {
        CalraRel.classLoaded("ah");
    }

    public MenuItem(int newAction, int newId, String newLabel, boolean isEnabled) {
        action = newAction;
        id = newId;
        label = newLabel;
        enabled = isEnabled;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ah");
    }

    public static void staticSuperCleaningRoutine() {}
}
