package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * Bitmap text with colour codes: "&0".."&9" pick a palette colour, "&n" the normal and "&s" the
 * selected one, for the rest of the string. Cells are 6x8 px; /font/fontN.png holds ASCII 32..127
 * and then Cyrillic U+0410..U+044F, 16 cells a row, white on transparent, tinted at load. Fonts
 * are counted per id: the images are dropped when the last user releases them.
 */
public final class TextRenderer {
    public static final int[] COLORS = { 0xFFCC33, 0x3366FF, 0x33DD33, 0xFF3333, 0xFF8800,
        0xCC44CC, 0xFFFF66, 0x33DDDD, 0x888888, 0x88AAFF, 0xE0E0E0, 0xFFE040 };

    public MainCanvas canvas;
    public Image[][] fonts = new Image[2][];
    public int[] refs = new int[2];

    static {
        CalraRel.classLoaded("ae");
    }

    public TextRenderer(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void loadFont(int id) {
        if (refs[id]++ > 0) {
            return;
        }
        try {
            Image atlas = CalraRel.createImage("/font/font" + id + ".png", "ae");
            int w = atlas.getWidth(), h = atlas.getHeight();
            int[] argb = new int[w * h];
            atlas.getRGB(argb, 0, w, 0, 0, w, h);
            fonts[id] = new Image[COLORS.length];
            for (int c = 0; c < COLORS.length; c++) {
                int[] tinted = new int[argb.length];
                for (int i = 0; i < argb.length; i++) {
                    tinted[i] = argb[i] & 0xFF000000 | COLORS[c];
                }
                fonts[id][c] = Image.createRGBImage(tinted, w, h, true);
            }
        } catch (java.io.IOException e) {
            refs[id]--;
            throw new RuntimeException("font " + id + ": " + e.toString());
        }
    }

    public final void unloadFont(int id) {
        if (refs[id] > 0 && --refs[id] == 0) {
            fonts[id] = null;
        }
    }

    /** Palette index of the code character after '&', or -1 for none. */
    private static int colorOf(char code) {
        if (code >= '0' && code <= '9') return code - '0';
        if (code == 'n') return 10;
        if (code == 's') return 11;
        return -1;
    }

    public final void drawText(int font, Graphics g, String s, int x, int y) {
        Image[] tints = fonts[font];
        if (tints == null || s == null) {
            return;
        }
        int color = 10;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '&' && i + 1 < s.length()) {
                int c = colorOf(s.charAt(++i));
                if (c >= 0) color = c;
                continue;
            }
            int cell = ch >= 32 && ch < 128 ? ch - 32 : ch >= 0x410 && ch < 0x450 ? ch - 0x410 + 96 : '?' - 32;
            g.drawRegion(tints[color], cell % 16 * 6, cell / 16 * 8, 6, 8, 0, x, y, Graphics.TOP | Graphics.LEFT);
            x += 6;
        }
    }

    /**
     * Breaks s into lines: at "\n", and after charsPerLine visible characters (at the last space
     * when wordWrap, else anywhere). At most maxChars visible characters and maxLines lines are
     * kept (-1: no limit). Each line starts with the colour code in force there.
     */
    public static Vector layout(String s, int maxChars, int maxLines, int charsPerLine, boolean wordWrap) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer("&n");
        char color = 'n', spaceColor = 'n';
        int visible = 0, total = 0, space = -1;
        for (int i = 0; s != null && i < s.length() && (maxChars < 0 || total < maxChars); i++) {
            char ch = s.charAt(i);
            if (ch == '&' && i + 1 < s.length()) {
                char code = s.charAt(++i);
                if (colorOf(code) >= 0) color = code;
                line.append('&').append(code);
                continue;
            }
            if (ch == '\n') {
                lines.addElement(line.toString());
                line = new StringBuffer("&").append(color);
                visible = 0;
                space = -1;
                continue;
            }
            if (charsPerLine > 0 && visible == charsPerLine) {
                if (wordWrap && ch != ' ' && space >= 0) {
                    String full = line.toString();
                    lines.addElement(full.substring(0, space));
                    String rest = full.substring(space + 1);
                    line = new StringBuffer("&").append(spaceColor).append(rest);
                    visible = textLength(rest);
                } else {
                    lines.addElement(line.toString());
                    line = new StringBuffer("&").append(color);
                    visible = 0;
                }
                space = -1;
                if (wordWrap && ch == ' ') {
                    continue;
                }
            }
            if (ch == ' ') {
                space = line.length();
                spaceColor = color;
            }
            line.append(ch);
            visible++;
            total++;
        }
        lines.addElement(line.toString());
        while (maxLines >= 0 && lines.size() > maxLines) {
            lines.removeElementAt(lines.size() - 1);
        }
        return lines;
    }

    public final void drawTextBlock(int font, Graphics g, String s, int x, int y, int maxChars, int maxLines,
            int charsPerLine, boolean wordWrap, int firstLine) {
        Vector lines = layout(s, maxChars, maxLines < 0 ? -1 : firstLine + maxLines, charsPerLine, wordWrap);
        for (int i = firstLine; i < lines.size(); i++) {
            drawText(font, g, (String) lines.elementAt(i), x, y + (i - firstLine) * 8);
        }
    }

    public static int countLines(String s, int x, int y, int maxChars, int maxLines, int charsPerLine, boolean wrap) {
        return layout(s, maxChars, maxLines, charsPerLine, wrap).size();
    }

    /** Characters drawn for s: its length without the "&x" codes. */
    public static int textLength(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '&' && i + 1 < s.length()) {
                i++;
            } else {
                n++;
            }
        }
        return n;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ae");
    }

    public static void staticSuperCleaningRoutine() {}
}
