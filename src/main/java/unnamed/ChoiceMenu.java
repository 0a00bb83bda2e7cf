/*
 * Runs a menu described by a byte program and a parallel string table. Each entry takes two bytes.
 * The first is a type: 0 to 2 are submenus and 3 is an action. The second is a child count, or the
 * action code for type 3. Entry n's label is strings[n]. load, setPosition and reset call
 * parseEntry at offset to fill header and indices with the direct children of the current entry.
 * navigate moves cursor or acts on the selected child, and drawMenu measures and paints the list.
 * All state is static, so only one menu exists at a time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class ChoiceMenu {
    /**
     * Byte position in program: twice the entry index. After parseEntry it points past the whole
     * parsed subtree.
     */
    private static int offset;
    /**
     * Number of direct children recorded in indices. At most 7 fit.
     */
    private static int count;
    /**
     * The highlighted row, from 0 to count-1. It wraps in navigate.
     */
    private static int cursor;
    /**
     * Frames drawn since the last reset. drawMenu uses it to start each row's slide-in in turn.
     */
    private static int drawCount;
    private static String header;
    /**
     * Entry indices of the current menu's children, in program order. Each one indexes both
     * strings and program (doubled).
     */
    private static byte[] indices;
    private static byte[] program;
    /**
     * Per-row horizontal slide for up to 7 rows. reset sets each slot to 176, and drawMenu lowers
     * it toward 0.
     */
    public static int[] offsets;
    public static String[] strings;

    /**
     * The width is that of the widest label or header (plus 18 for icons when offset is 60) plus 8
     * pixels. The incoming xPosition acts as a minimum width before it is reused as the left edge.
     */
    public static void drawMenu(Graphics g, int width, int height, int xPosition, int alignParamX, int alignParamY, int anchor, int spacing, BitmapFont font) {
        int textWidth = 0;
        int menuWidth, menuHeight;

        // The header counts toward the width, even though it is drawn centred at x 88, not within
        // the box.
        if (header != null) {
            textWidth = font.measureString(header);
        }

        // Scans every child label for the widest one. In icon mode (offset 60), each label gets 18
        // pixels more for its icon.
        for (int i = count; --i >= 0;) {
            menuWidth = font.measureString(strings[indices[i]]);

            if (offset == 60) {
                menuWidth += 18;
            }

            if (menuWidth > textWidth) {
                textWidth = menuWidth;
            }
        }

        // Example: three rows plus a header at spacing 12 give 4 * 12 + 2 + 4 = 54 pixels of
        // height.
        menuHeight = count;
        if (header != null) {
            menuHeight++;
        }
        menuHeight = menuHeight * spacing + 2 + 4;
        menuWidth = textWidth + 4 + 4;
        if (menuWidth < xPosition) {
            menuWidth = xPosition;
        }

        xPosition = 0;
        int yPosition = 0;
        // An alignment value other than the three handled here leaves the box at 0.
        switch (alignParamX) {
            case Graphics.HCENTER:
                xPosition = width - menuWidth >> 1;
                break;
            case Graphics.LEFT:
                xPosition = 0;
                break;
            case Graphics.RIGHT:
                xPosition = width - menuWidth;
                break;
        }
        switch (alignParamY) {
            case Graphics.VCENTER:
                yPosition = height - menuHeight >> 1;
                break;
            case Graphics.TOP:
                yPosition = 0;
                break;
            case Graphics.BOTTOM:
                yPosition = height - menuHeight;
                break;
        }

        // The whole box is raised 14 pixels above its aligned position.
        yPosition -= 14;
        // Text starts 4 pixels inside the box. With an HCENTER anchor, x moves to the box's
        // midpoint instead.
        int y = yPosition + 2 + 2;
        int x = xPosition + 2 + 2;
        switch (anchor) {
            case Graphics.HCENTER:
                x = xPosition + (menuWidth >> 1);
                break;
        }

        if (header != null) {
            y += spacing;
        }

        int scrollY = 0;
        for (int i = 0; i < count; i++) {
            // The highlight bar is a fixed 160 pixels wide, with a rounded end drawn at x 152. It
            // does not depend on menuWidth.
            if (i == cursor) {
                g.setColor(0);
                g.fillRect(0, y - 1, 160, spacing);
                g.fillArc(152, y - 1, 16, spacing, 0, 360);
            }

            // In icon mode, drawItem paints the icon, and the label moves 18 pixels right. The
            // move is undone after the row.
            if (drawItem(g, i, x, y)) {
                x += 18;
            }

            font.drawString(g, strings[indices[i]], x + offsets[i], y + (spacing >> 1),
                    Graphics.VCENTER | anchor, false);

            // Row i starts sliding once drawCount passes 2i, moving 16 pixels per frame. From 176
            // it takes 11 frames: 176, 160 and so on down to 16, and then 0.
            if (drawCount > i << 1) {
                if (offsets[i] > 15) {
                    offsets[i] -= 16;
                } else {
                    offsets[i] = 0;
                }
            }

            y += spacing;

            if (offset == 60) {
                x -= 18;
            }
        }

        g.translate(0, -scrollY);

        if (scrollY != 0) {
            g.setColor(0);
            g.fillRect(0, 0, 176, spacing);
            g.fillRect(0, 208 - spacing, 176, spacing);
        }
        // The header goes at a fixed point, horizontally centred at x 88, 2 pixels from the top,
        // whatever alignment the items used.
        if (header != null) {
            font.drawString(g, header, 88, 2, Graphics.HCENTER | Graphics.TOP, false);
        }

        drawCount++;
    }

    /**
     * Only in icon mode does this draw anything. The first three rows always get icon 1+index.
     * Later rows get it only when FightScreen.itemEnabled[index-3] is set, and otherwise get icon
     * 13. The return value tells drawMenu whether to shift the label.
     */
    public static boolean drawItem(Graphics g, int index, int x, int y) {
        if (offset == 60) {
            if ((index < 3) || FightScreen.itemEnabled[index - 3]) {
                g.drawImage(FightScreen.menuIcons[1 + index], x, y, 20);
            } else {
                g.drawImage(FightScreen.menuIcons[13], x, y, 20);
            }
            x += 18;

            return true;
        }

        return false;
    }

    public static void setPosition(int entry) throws Exception {
        // offset counts bytes, so entry n starts at offset 2n. Parsing then advances offset
        // past the subtree, and later tests of offset == 60 see that advanced value.
        offset = entry << 1;
        reset();
    }

    /**
     * Command 0 moves up and command 1 moves down, each wrapping at the ends. Command 2 acts on
     * the highlighted child. Other values do nothing.
     */
    public static void navigate(int command) throws Exception {
        switch (command) {
            case 0:
                cursor--;

                if (cursor < 0) {
                    cursor = count - 1;
                }
                break;
            case 1:
                cursor++;

                if (cursor == count) {
                    cursor = 0;
                }
                break;
            case 2:
                // Byte position of the chosen child's entry in program.
                int selected = indices[cursor] << 1;

                switch (program[selected]) {
                    case 3:
                        byte action = program[selected + 1];
                        // The menu returns to the root before the action code goes to FightScreen,
                        // so the action runs with the root menu parsed.
                        setPosition(0);
                        FightScreen.onMenuAction(action);
                        break;
                    default:
                        // Position 2 is entry 1. Choosing it sends action 0, where any other
                        // non-action entry would open as a submenu.
                        if (selected == 2) {
                            FightScreen.onMenuAction(0);
                        } else {
                            // Opens the chosen entry as the current menu and flags the change to
                            // FightScreen.
                            offset = selected;
                            reset();
                            FightScreen.menuChanged = true;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * A top-level call records each direct child's entry index in indices. Nested calls only move
     * offset past a child's descendants, and continue skips the extra step of 2 because the
     * recursion has already advanced offset. Entry indices above 127 do not fit the byte array.
     */
    private static void parseEntry(boolean nested) {
        // The child count must be read before offset moves past this entry.
        int children = program[offset + 1];

        if (!nested) {
            switch (program[offset]) {
                case 0:
                    header = null;
                    break;
                case 1:
                    header = strings[offset >> 1];
                    break;
                case 2:
                    offset += 2;
                    header = strings[offset >> 1];
                    break;
            }
        } else if (program[offset] == 2) {
            // A nested type 2 skips its header entry too, so that entry is not taken for a child.
            offset += 2;
        }

        offset += 2;

        // Example: for the program {1,2, 3,5, 0,1, 3,7}, the root's header is strings[0]. Entry 1
        // (an action) is recorded, then entry 2, whose nested call skips entry 3. That leaves
        // indices {1,2} and offset 8.
        while ((offset < program.length) && (children > 0)) {
            switch (program[offset]) {
                case 0:
                case 1:
                case 2:
                    if (!nested) {
                        indices[count] = (byte) (offset >> 1);
                        count++;
                    }
                    children--;
                    parseEntry(true);
                    continue;
                case 3:
                    if (!nested) {
                        indices[count] = (byte) (offset >> 1);
                        count++;
                    }

                    children--;
                    break;
            }

            offset += 2;
        }
    }

    /**
     * Parses from wherever offset already points, so the caller sets offset first. drawCount goes
     * back to 0 and the 7 slides to 176, which restarts the slide-in.
     */
    public static void reset() {
        count = 0;
        cursor = 0;
        drawCount = 0;
        parseEntry(false);
        for (int i = 7; --i >= 0;) {
            offsets[i] = 176;
        }
    }

    /**
     * Parses the root entry at offset 0. Unlike reset, it leaves drawCount and offsets unchanged.
     */
    public static void load(String[] menuStrings, byte[] menuProgram) {
        strings = menuStrings;
        program = menuProgram;
        indices = new byte[7];
        count = 0;
        cursor = 0;
        offset = 0;
        parseEntry(false);
    }

    /**
     * Repeats the static initializer: it registers with CalraRel and allocates a new offsets
     * array.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("d");
        offsets = new int[7];
    }

    /**
     * Clears all static state, offsets included. reset and drawMenu need offsets allocated again,
     * which staticClinitSuperClone does.
     */
    public static void staticSuperCleaningRoutine() {
        offset = 0;
        count = 0;
        cursor = 0;
        drawCount = 0;
        header = null;
        indices = null;
        program = null;
        offsets = null;
        strings = null;
    }

    static {
        CalraRel.classLoaded("d");
        offsets = new int[7];
    }
}
