/*
 * Loads a bitmap font resource, then measures, wraps and draws text with it. The header holds a
 * mode byte, a column count in mode 0, the cell width, the line height, a UTF list of characters,
 * per-glyph widths and, in mode 1, per-glyph y offsets. Image data follows: one atlas image for
 * mode 0, or one image per glyph for mode 1. Characters are found through a 16-bucket table keyed
 * by the code's low four bits. Measuring and drawing both overlap adjacent glyphs by one pixel, so
 * wrapText, measureChars and drawGlyphs agree on width.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public class BitmapFont
{
    /**
     * Mode 0 clips one atlas image per glyph, and mode 1 draws separate glyph images. Other values
     * load and draw no images.
     */
    private int renderMode;
    public int lineHeight;
    /**
     * Half the cell width minus one, so a cell width of 10 gives 4.
     */
    public final int spaceWidth;
    private Image atlas;
    private Image[] glyphImages;
    private short[] glyphX;
    private short[] glyphY;
    private byte[] glyphWidths;
    private byte[] glyphOffsetY;
    /**
     * Each bucket is a flat array of pairs: character code, then glyph index.
     */
    private int[][] charMap;
    /**
     * A mask of 43 covers HCENTER, VCENTER, RIGHT and BOTTOM. drawChars measures text only when
     * the anchor has one of these bits set.
     */
    private static int alignFlags;

    static {
        CalraRel.classLoaded("c");
        BitmapFont.alignFlags = 43;
    }
    
    public BitmapFont(final String path) {
        this.charMap = new int[16][];
        try {
            final DataInputStream in = new DataInputStream(CalraRel.getResourceAsStream(this.getClass(), path, "c"));
            this.renderMode = in.read();
            int columns = 0;
            if (this.renderMode == 0) {
                // The column count is used only to place mode 0 glyphs in the atlas grid.
                columns = in.readByte();
            }
            final byte cellWidth = in.readByte();
            this.lineHeight = in.readByte();
            this.spaceWidth = (cellWidth >> 1) - 1;
            final String characters = in.readUTF();
            final char[] chars = characters.toCharArray();
            final int length = chars.length;
            if (this.renderMode == 0) {
                this.glyphX = new short[length];
                this.glyphY = new short[length];
            }
            // characters are bucketed by their low four bits as (char, index) pairs
            final int[] bucketSizes = new int[16];
            for (int i = 0; i < length; ++i) {
                final int code = chars[i];
                final int bucket = code & 0xF;
                ++bucketSizes[bucket];
            }
            for (int j = 16; --j >= 0; ) {
                // Each bucket gets two ints per character that lands in it.
                this.charMap[j] = new int[bucketSizes[j] << 1];
            }
            final int[] bucketFill = new int[16];
            for (int index = 0; index < length; ++index) {
                final char c = chars[index];
                if (this.renderMode == 0) {
                    // For example, with 10 columns, cell width 8 and line height 12, glyph 23 sits
                    // at atlas position 24,24.
                    this.glyphX[index] = (short)(index % columns * cellWidth);
                    this.glyphY[index] = (short)(index / columns * this.lineHeight);
                }
                final int bucket = c & 0xF;
                final int[] entries = this.charMap[bucket];
                final int slot = bucketFill[bucket];
                entries[slot] = c;
                entries[slot + 1] = index;
                // bucketFill tracks the next free pair in each bucket while the glyphs are placed
                // in order.
                bucketFill[bucket] += 2;
            }
            // Widths are stored in the same order as the character list, so a glyph index selects
            // its width.
            in.readFully(this.glyphWidths = new byte[length]);
            if (this.renderMode == 1) {
                in.readFully(this.glyphOffsetY = new byte[length]);
            }
            switch (this.renderMode) {
                case 0: {
                    final byte[] atlasBytes = new byte[in.readInt()];
                    in.readFully(atlasBytes);
                    this.atlas = Image.createImage(atlasBytes, 0, atlasBytes.length);
                    break;
                }
                case 1: {
                    this.glyphImages = new Image[length];
                    for (int glyph = 0; glyph < length; ++glyph) {
                        final byte[] glyphBytes = new byte[in.readInt()];
                        in.readFully(glyphBytes);
                        this.glyphImages[glyph] = Image.createImage(glyphBytes, 0, glyphBytes.length);
                    }
                    break;
                }
            }
            in.close();
        }
        catch (Throwable t) {
            // Any failure, checked or not, reaches the caller unwrapped through rethrow.
            throw rethrow(t);
        }
    }
    
    public int getLineHeight() {
        return this.lineHeight;
    }
    
    /**
     * Splits text into lines no wider than maxWidth. Breaks fall at the last space, at a newline or at a
     * "\n" escape. Any other backslash escape becomes its own entry: four characters after 'i' or
     * 'g', two otherwise.
     */
    public String[] wrapText(final String text, final int maxWidth) {
        // The buffer starts with 10 lines and grows by 5 when full, and the result is trimmed to
        // lineCount at the end.
        String[] lines = new String[10];
        int lineCount = 0;
        int bufferCount = 10;
        final char[] chars = text.toCharArray();
        int pos = 0;
        int breakPos = 0;
        int lineStart = 0;
        int widthSinceBreak = 0;
        int lineWidth = 0;
        boolean done = false;
        boolean startAtBreak = false;
        boolean escaped = false;
        while (!done) {
            boolean endLine = false;
            // At the end of the text the last line is emitted, unless an escape has already moved
            // lineStart past the end.
            if (pos == chars.length) {
                breakPos = pos;
                done = true;
                endLine = true;
                if (lineStart > pos) {
                    endLine = false;
                }
            }
            else {
                final char c = chars[pos];
                // character following a backslash escape
                if (escaped) {
                    // For a "\n" escape the pending line was already ended at the backslash, so
                    // the next line starts after the 'n'.
                    if (c == 'n') {
                        lineStart = pos + 1;
                    }
                    else {
                        // Ends the pending line at the escape, and because startAtBreak is set the next line
                        // starts right after it.
                        endLine = true;
                        startAtBreak = true;
                        if (c == 'i' || c == 'g') {
                            // The entry runs from the backslash to pos+3, so "\iAB" becomes one
                            // four-character entry.
                            breakPos = pos + 3;
                            lineStart = pos - 1;
                        }
                        else {
                            breakPos = pos + 1;
                            lineStart = pos - 1;
                        }
                        widthSinceBreak = 0;
                    }
                    escaped = false;
                }
                else if (c == '\n') {
                    endLine = true;
                    breakPos = pos;
                    widthSinceBreak = 0;
                }
                else if (c == '\\') {
                    escaped = true;
                    // The backslash ends the pending line when text precedes it on the line or
                    // when it starts "\n".
                    if (lineStart < pos || pos + 1 < chars.length && chars[pos + 1] == 'n') {
                        endLine = true;
                        breakPos = pos;
                        widthSinceBreak = 0;
                    }
                }
                else if (c == ' ') {
                    // A space adds width but never ends a line by itself; it only marks the latest
                    // break point.
                    lineWidth += this.spaceWidth;
                    breakPos = pos;
                    widthSinceBreak = 0;
                }
                else {
                    // Each glyph counts one pixel less than its width, matching the overlap used
                    // by drawGlyphs.
                    final int width = this.charWidth(c) - 1;
                    widthSinceBreak += width;
                    lineWidth += width;
                    if (lineWidth > maxWidth) {
                        endLine = true;
                    }
                }
            }
            if (endLine) {
                if (lineCount >= bufferCount) {
                    bufferCount += 5;
                    final String[] grown = new String[bufferCount];
                    int i = lines.length;
                    while (--i >= 0) {
                        grown[i] = lines[i];
                    }
                    lines = grown;
                }
                boolean cut = false;
                // When the line has no break point, it is cut at the overflowing character, which
                // then starts the next line at width 0.
                if (breakPos <= lineStart) {
                    cut = true;
                    breakPos = pos;
                }
                lines[lineCount] = new String(chars, lineStart, breakPos - lineStart);
                if (cut || startAtBreak) {
                    lineStart = breakPos;
                    lineWidth = 0;
                }
                else {
                    // After a break at a space or newline, the next line skips the break character
                    // and starts with the width of the text already past the break.
                    lineStart = breakPos + 1;
                    lineWidth = widthSinceBreak;
                }
                startAtBreak = false;
                endLine = false;
                ++lineCount;
            }
            ++pos;
        }
        final String[] result = new String[lineCount];
        int i = lineCount;
        while (--i >= 0) {
            result[i] = lines[i];
        }
        return result;
    }
    
    public int measureString(final String text) {
        return this.measureChars(text.toCharArray(), 0, text.length());
    }
    
    /**
     * Every glyph except the last loses one pixel, while spaces keep their full width. Widths 6
     * and 7 for "AB" give 12.
     */
    public int measureChars(final char[] chars, final int start, int count) {
        int width = 0;
        int pos = start;
        while (--count >= 0) {
            final char c = chars[pos];
            width += this.charWidth(c);
            if (c != ' ' && count != 0) {
                --width;
            }
            ++pos;
        }
        return width;
    }
    
    public int charWidth(final char c) {
        if (c == ' ') {
            return this.spaceWidth;
        }
        final int charIndex = this.findCharIndex(c);
        // Characters missing from the font count as zero width and are skipped when drawing.
        if (charIndex == -1) {
            return 0;
        }
        return this.glyphWidths[charIndex];
    }
    
    private int findCharIndex(final int code) {
        final int bucket = code & 0xF;
        final int[] entries = this.charMap[bucket];
        // The search runs from the end of the bucket, so a character listed twice resolves to its
        // last index.
        int i = entries.length - 2;
        while (i >= 0) {
            if (entries[i] == code) {
                return entries[i + 1];
            }
            i -= 2;
        }
        return -1;
    }
    
    public void drawLines(final Graphics graphics, final String[] lines, final int x, int y, final int anchor, final boolean b) {
        for (final String text : lines) {
            this.drawChars(graphics, text.toCharArray(), x, y, anchor, b);
            // Lines are stacked one lineHeight apart, starting at the given y.
            y += this.lineHeight;
        }
    }
    
    public void drawString(final Graphics graphics, final String text, final int x, final int y, final int anchor, final boolean b) {
        this.drawChars(graphics, text.toCharArray(), x, y, anchor, b);
    }
    
    public void drawChars(final Graphics graphics, final char[] chars, int x, int y, final int anchor, final boolean b) {
        // 43 is HCENTER|VCENTER|RIGHT|BOTTOM. RIGHT beats HCENTER and BOTTOM beats VCENTER, so a
        // 40-pixel string with HCENTER starts 20 left of x.
        if ((anchor & BitmapFont.alignFlags) > 0) {
            final int width = this.measureChars(chars, 0, chars.length);
            if ((anchor & Graphics.RIGHT) > 0) {
                x -= width;
            }
            else if ((anchor & Graphics.HCENTER) > 0) {
                x -= width / 2;
            }
            if ((anchor & Graphics.BOTTOM) > 0) {
                y -= this.lineHeight;
            }
            else if ((anchor & Graphics.VCENTER) > 0) {
                y -= this.lineHeight / 2;
            }
        }
        // By this point x and y have been moved to the top-left corner of the text.
        this.drawGlyphs(graphics, chars, x, y, b);
    }
    
    private void drawGlyphs(final Graphics graphics, final char[] chars, int x, int y, final boolean b) {
        final int length = chars.length;
        switch (this.renderMode) {
            case 0: {
                // The caller's clip is saved here and restored after every glyph, so each glyph
                // can be clipped to its own cell.
                final int clipX = graphics.getClipX();
                final int clipY = graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                for (int i = 0; i < length; ++i) {
                    final char c = chars[i];
                    if (c == ' ') {
                        x += this.spaceWidth;
                    }
                    else {
                        final int charIndex = this.findCharIndex(c);
                        if (charIndex == -1) {
                            continue;
                        }
                        final int width = this.glyphWidths[charIndex];
                        // Clipping to the glyph cell and shifting the atlas by the glyph's grid
                        // position leaves only that glyph visible at x,y.
                        graphics.clipRect(x, y, width, this.lineHeight);
                        graphics.drawImage(this.atlas, x - this.glyphX[charIndex], y - this.glyphY[charIndex], 20);
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        x += width - 1;
                    }
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                break;
            }
            case 1: {
                for (int i = 0; i < length; ++i) {
                    final char c = chars[i];
                    if (c == ' ') {
                        x += this.spaceWidth;
                    }
                    else {
                        int charIndex = this.findCharIndex(c);
                        if (charIndex == -1) {
                            continue;
                        }
                        final int width = this.glyphWidths[charIndex];
                        // Mode 1 glyphs each carry their own vertical offset below y.
                        graphics.drawImage(this.glyphImages[charIndex], x, y + this.glyphOffsetY[charIndex], 20);
                        x += width - 1;
                    }
                }
            }
            default: {}
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("c");
        BitmapFont.alignFlags = 43;
    }

    /**
     * Zeroes the shared static.
     */
    public static void staticSuperCleaningRoutine() {
        // With the mask at 0, drawChars ignores every anchor until staticClinitSuperClone sets it
        // back to 43.
        BitmapFont.alignFlags = 0;
    }
    
    /**
     * The unchecked cast to the type parameter lets any Throwable, checked ones included, be
     * thrown without being declared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
