/*
 * A pop-up list drawn upward from an anchor point. When closed it shows only the first label;
 * openKey opens it to show every label. While it is open, key codes -1 and -2 move the selection
 * and wrap around. setItems must run before paint or handleKey, and both do nothing unless visible
 * is set.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class ListMenu {

    MenuNode[] items;
    String[] labels;
    boolean visible;
    boolean open;
    byte selected;
    byte openKey;
    Font font;
    GameCanvas owner;
    int itemWidth;

    static {
        CalraRel.classLoaded("bu");
    }

    public ListMenu(Font font, byte openKey, GameCanvas owner) {
        this.owner = owner;
        this.font = font;
        this.openKey = openKey;
    }

    public void setItems(String[] labels, MenuNode[] items) {
        this.labels = labels;
        this.items = items;
        itemWidth = 0;
        // itemWidth becomes the widest label in pixels plus 4, so every row has the same width.
        for (byte i = 0; i < this.labels.length; i++) {
            int width = font.substringWidth(this.labels[i], 0,
                    this.labels[i].length()) + 4;
            if (width > itemWidth)
                itemWidth = width;
        }
        selected = 0;
    }

    public void paint(Graphics g, int anchorX, int anchorY) {
        if (!visible)
            return;
        for (byte i = 0; i < labels.length; i++) {
            if (open || i <= 0) {
                int bgColor, textColor;
                if (i == selected) {
                    bgColor = 7229470;
                    textColor = 16448215;
                } else {
                    bgColor = 16448215;
                    textColor = 7229470;
                }
                g.setColor(bgColor);
                // Each row is 19 px high and sits directly above the one before it: row 0 spans
                // anchorY - 19 to anchorY, and row 1 spans anchorY - 38 to anchorY - 19.
                g.fillRect(anchorX, anchorY - 19 * (i + 1), itemWidth, 19);
                g.setColor(textColor);
                // Anchor 17 is HCENTER | TOP, so the text is centered in the row, one pixel below
                // its top.
                g.drawString(labels[i], anchorX + (itemWidth >> 1), anchorY - 19 * (i + 1) + 1, 17);
            }
        }
    }

    public void handleKey(int keyCode) {
        if (!visible)
            return;
        if (!open) {
            if (keyCode == openKey)
                open = true;
        } else {
            if (keyCode == openKey)
                open = false;
            if (keyCode == -1)
                selected = (byte) ((selected + 1) % labels.length);
            if (keyCode == -2) {
                // For example, with 3 labels, moving back from 0 wraps to 2.
                selected--;
                if (selected < 0)
                    selected = (byte) (labels.length - 1);
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bu");
    }

    public static void staticSuperCleaningRoutine() {}
}
