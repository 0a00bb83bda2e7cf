package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * Bitmap font loaded from a resource. Mode 0 cuts glyphs from one grid atlas, and mode 1 holds one
 * image per glyph with a vertical offset.
 */
public class BitmapFont
{
    private int renderMode;
    public int lineHeight;
    public final int spaceWidth;
    private Image atlas;
    private Image[] glyphImages;
    private short[] glyphX;
    private short[] glyphY;
    private byte[] glyphWidths;
    private byte[] glyphOffsetY;
    private int[][] charMap;
    private static int alignFlags;

    static {
        CalraRel.classLoaded("c");
        BitmapFont.alignFlags = 43;
    }
    
    /**
     * Layout: mode byte, column count (mode 0 only), cell width, line height, UTF character list,
     * one width per character, y offsets (mode 1 only), then images with an int length prefix.
     */
    public BitmapFont(final String s) {
        this.charMap = new int[16][];
        try {
            final DataInputStream dataInputStream = new DataInputStream(CalraRel.getResourceAsStream(this.getClass(), s, "c"));
            this.renderMode = dataInputStream.read();
            int b = 0;
            if (this.renderMode == 0) {
                b = dataInputStream.readByte();
            }
            final byte b2 = dataInputStream.readByte();
            this.lineHeight = dataInputStream.readByte();
            // Half the cell width less one: a cell width of 12 gives a space of 5.
            this.spaceWidth = (b2 >> 1) - 1;
            final String utf = dataInputStream.readUTF();
            final char[] charArray = utf.toCharArray();
            final int length = charArray.length;
            if (this.renderMode == 0) {
                this.glyphX = new short[length];
                this.glyphY = new short[length];
            }
            // characters are bucketed by their low four bits as (char, index) pairs
            final int[] array = new int[16];
            for (int i = 0; i < length; ++i) {
                final int n2 = charArray[i];
                final int n3 = n2 & 0xF;
                ++array[n3];
            }
            for (int j = 16; --j >= 0; ) {
                // Each bucket gets two ints per character that falls in it.
                this.charMap[j] = new int[array[j] << 1];
            }
            final int[] array2 = new int[16];
            for (int durationTest2 = 0; durationTest2 < length; ++durationTest2) {
                final char c = charArray[durationTest2];
                if (this.renderMode == 0) {
                    // In a grid of 5 columns with 12x14 cells, glyph 13 sits at x 3*12 = 36, y
                    // 2*14 = 28.
                    this.glyphX[durationTest2] = (short)(durationTest2 % b * b2);
                    this.glyphY[durationTest2] = (short)(durationTest2 / b * this.lineHeight);
                }
                final int n4 = c & 0xF;
                final int[] array3 = this.charMap[n4];
                final int n5 = array2[n4];
                array3[n5] = c;
                array3[n5 + 1] = durationTest2;
                array2[n4] += 2;
            }
            dataInputStream.readFully(this.glyphWidths = new byte[length]);
            if (this.renderMode == 1) {
                dataInputStream.readFully(this.glyphOffsetY = new byte[length]);
            }
            switch (this.renderMode) {
                case 0: {
                    final byte[] array4 = new byte[dataInputStream.readInt()];
                    dataInputStream.readFully(array4);
                    this.atlas = Image.createImage(array4, 0, array4.length);
                    break;
                }
                case 1: {
                    this.glyphImages = new Image[length];
                    for (int l = 0; l < length; ++l) {
                        final byte[] array5 = new byte[dataInputStream.readInt()];
                        dataInputStream.readFully(array5);
                        this.glyphImages[l] = Image.createImage(array5, 0, array5.length);
                    }
                    break;
                }
            }
            dataInputStream.close();
        }
        catch (Throwable t) {
            // Passes any failure through unchanged, checked exceptions such as IOException
            // included, without wrapping.
            throw rethrow(t);
        }
    }
    
    public int getLineHeight() {
        return this.lineHeight;
    }
    
    /**
     * Splits s into lines no wider than n. Breaks fall at the last space, at a newline or at a
     * "\n" escape. Any other backslash escape becomes its own entry: four characters after 'i' or
     * 'g', two otherwise.
     */
    public String[] wrapText(final String s, final int n) {
        String[] array = new String[10];
        int n2 = 0;
        int bufferCount = 10;
        final char[] charArray = s.toCharArray();
        int durationTest = 0;
        int n3 = 0;
        int numberOfTickTest = 0;
        int n4 = 0;
        int n5 = 0;
        boolean b = false;
        boolean b2 = false;
        boolean b3 = false;
        while (!b) {
            boolean b4 = false;
            if (durationTest == charArray.length) {
                n3 = durationTest;
                b = true;
                b4 = true;
                if (numberOfTickTest > durationTest) {
                    b4 = false;
                }
            }
            else {
                final char c = charArray[durationTest];
                // character following a backslash escape
                if (b3) {
                    if (c == 'n') {
                        numberOfTickTest = durationTest + 1;
                    }
                    else {
                        // Ends the pending line at the escape, and because b2 is set the next line
                        // starts right after it.
                        b4 = true;
                        b2 = true;
                        if (c == 'i' || c == 'g') {
                            n3 = durationTest + 3;
                            numberOfTickTest = durationTest - 1;
                        }
                        else {
                            n3 = durationTest + 1;
                            numberOfTickTest = durationTest - 1;
                        }
                        n4 = 0;
                    }
                    b3 = false;
                }
                else if (c == '\n') {
                    b4 = true;
                    n3 = durationTest;
                    n4 = 0;
                }
                else if (c == '\\') {
                    b3 = true;
                    if (numberOfTickTest < durationTest || durationTest + 1 < charArray.length && charArray[durationTest + 1] == 'n') {
                        b4 = true;
                        n3 = durationTest;
                        n4 = 0;
                    }
                }
                else if (c == ' ') {
                    n5 += this.spaceWidth;
                    n3 = durationTest;
                    n4 = 0;
                }
                else {
                    // Glyphs overlap by one pixel, matching the pen advance used when drawing.
                    final int n6 = this.charWidth(c) - 1;
                    n4 += n6;
                    n5 += n6;
                    // Too wide: the line breaks at the last space, and the width since that space
                    // carries into the next line.
                    if (n5 > n) {
                        b4 = true;
                    }
                }
            }
            if (b4) {
                // The buffer grows by 5 and is trimmed to the exact line count on return.
                if (n2 >= bufferCount) {
                    bufferCount += 5;
                    final String[] array2 = new String[bufferCount];
                    int n7 = array.length;
                    while (--n7 >= 0) {
                        array2[n7] = array[n7];
                    }
                    array = array2;
                }
                boolean b5 = false;
                // With no break point since the line start, the line is cut just before the
                // current character.
                if (n3 <= numberOfTickTest) {
                    b5 = true;
                    n3 = durationTest;
                }
                array[n2] = new String(charArray, numberOfTickTest, n3 - numberOfTickTest);
                if (b5 || b2) {
                    numberOfTickTest = n3;
                    n5 = 0;
                }
                else {
                    numberOfTickTest = n3 + 1;
                    n5 = n4;
                }
                b2 = false;
                b4 = false;
                ++n2;
            }
            ++durationTest;
        }
        final String[] array3 = new String[n2];
        int n8 = n2;
        while (--n8 >= 0) {
            array3[n8] = array[n8];
        }
        return array3;
    }
    
    public int measureString(final String s) {
        return this.measureChars(s.toCharArray(), 0, s.length());
    }
    
    /**
     * Sums widths with a one-pixel overlap after each non-space character except the last: widths
     * 6 and 7 give 12.
     */
    public int measureChars(final char[] array, final int n, int i) {
        int codeTest = 0;
        int n2 = n;
        while (--i >= 0) {
            final char c = array[n2];
            codeTest += this.charWidth(c);
            if (c != ' ' && i != 0) {
                --codeTest;
            }
            ++n2;
        }
        return codeTest;
    }
    
    public int charWidth(final char c) {
        if (c == ' ') {
            return this.spaceWidth;
        }
        final int charIndex = this.findCharIndex(c);
        // An unknown character is 0 wide.
        if (charIndex == -1) {
            return 0;
        }
        return this.glyphWidths[charIndex];
    }
    
    /**
     * Searches the bucket of the code's low four bits, from the back, so a duplicated character
     * resolves to its later index.
     */
    private int findCharIndex(final int codeTest) {
        final int n = codeTest & 0xF;
        final int[] array = this.charMap[n];
        int n2 = array.length - 2;
        while (n2 >= 0) {
            if (array[n2] == codeTest) {
                return array[n2 + 1];
            }
            n2 -= 2;
        }
        return -1;
    }
    
    public void drawLines(final Graphics graphics, final String[] array, final int n, int n2, final int n3, final boolean b) {
        for (final String s : array) {
            this.drawChars(graphics, s.toCharArray(), n, n2, n3, b);
            n2 += this.lineHeight + 0;
        }
    }
    
    public void drawString(final Graphics graphics, final String s, final int n, final int n2, final int n3, final boolean b) {
        this.drawChars(graphics, s.toCharArray(), n, n2, n3, b);
    }
    
    public void drawChars(final Graphics graphics, final char[] array, int n, int n2, final int codeTest, final boolean b) {
        // 43 is HCENTER|VCENTER|RIGHT|BOTTOM. RIGHT beats HCENTER and BOTTOM beats VCENTER, so a
        // 40-pixel string with HCENTER starts 20 left of n.
        if ((codeTest & BitmapFont.alignFlags) > 0) {
            final int measureChars = this.measureChars(array, 0, array.length);
            if ((codeTest & 0x8) > 0) {
                n -= measureChars;
            }
            else if ((codeTest & 0x1) > 0) {
                n -= measureChars / 2;
            }
            if ((codeTest & 0x20) > 0) {
                n2 -= this.lineHeight;
            }
            else if ((codeTest & 0x2) > 0) {
                n2 -= this.lineHeight / 2;
            }
        }
        this.drawGlyphs(graphics, array, n, n2, b);
    }
    
    /**
     * Mode 0 clips to the glyph's cell and draws the whole atlas shifted so that glyph lands at
     * the pen. The clip is restored after each glyph.
     */
    private void drawGlyphs(final Graphics graphics, final char[] array, int n, int codeTest, final boolean b) {
        final int length = array.length;
        switch (this.renderMode) {
            case 0: {
                final int clipX = graphics.getClipX();
                final int clipY = graphics.getClipY();
                final int clipWidth = graphics.getClipWidth();
                final int clipHeight = graphics.getClipHeight();
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                for (int durationTest = 0; durationTest < length; ++durationTest) {
                    final char c = array[durationTest];
                    if (c == ' ') {
                        n += this.spaceWidth;
                    }
                    else {
                        final int charIndex = this.findCharIndex(c);
                        if (charIndex == -1) {
                            continue;
                        }
                        final int n2 = this.glyphWidths[charIndex];
                        graphics.clipRect(n, codeTest, n2, this.lineHeight);
                        graphics.drawImage(this.atlas, n - this.glyphX[charIndex], codeTest - this.glyphY[charIndex], 20);
                        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        n += n2 - 1;
                    }
                }
                graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                break;
            }
            case 1: {
                for (int durationTest2 = 0; durationTest2 < length; ++durationTest2) {
                    final char c2 = array[durationTest2];
                    if (c2 == ' ') {
                        n += this.spaceWidth;
                    }
                    else {
                        int codeTest2 = this.findCharIndex(c2);
                        if (codeTest2 == -1) {
                            continue;
                        }
                        final int n3 = this.glyphWidths[codeTest2];
                        graphics.drawImage(this.glyphImages[codeTest2], n, codeTest + this.glyphOffsetY[codeTest2], 20);
                        n += n3 - 1;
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
        BitmapFont.alignFlags = 0;
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
