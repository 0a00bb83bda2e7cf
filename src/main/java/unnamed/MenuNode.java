package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

public class MenuNode {

    byte kind;
    byte tag;
    byte textAlign;
    byte hintAlign;
    byte alignment;
    int spanCount;
    int ordinal;
    MenuNode previous;
    MenuNode parent;
    MenuNode next;
    ListMenu menu;
    String title;
    String text;
    String hint;
    String actionLabel;
    String subtitle;
    Vector children = new Vector();

    static {
        CalraRel.classLoaded("bq");
    }

    /**
     * Creates a child that inherits this node's title, subtitle and actionLabel, and appends it to
     * children. previous, next and menu are left unset, and spanCount starts at 0.
     */
    public MenuNode addChild(byte tag, int ordinal, byte textAlign, byte hintAlign, String text, String hint, byte alignment) {
        MenuNode child = new MenuNode();
        child.alignment = alignment;
        child.tag = tag;
        child.ordinal = ordinal;
        child.textAlign = textAlign;
        child.hintAlign = hintAlign;
        child.text = text;
        child.hint = hint;
        child.parent = this;
        child.subtitle = subtitle;
        child.actionLabel = actionLabel;
        child.title = title;
        child.spanCount = 0;
        children.addElement(child);
        return child;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bq");
    }

    public static void staticSuperCleaningRoutine() {}
}
