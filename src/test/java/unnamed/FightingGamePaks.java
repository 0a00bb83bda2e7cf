/*
 * Writes a set of binary resource containers into the directory given as the first argument, and
 * each one goes through pak, which stores the entry count plus one, a u32 offset table and then
 * the entries. Pictures are drawn as palette-index buffers in Img, mostly through Atlas row
 * packing and the text renderer. png then splits each picture into a shared header, a shared pixel
 * tail and one palette chunk pair per variant, and rec frames those pieces as an image record.
 * Pack gathers modules, cells, refs, frames and sequences in parallel buffers whose indices
 * cross-reference each other, and bytes joins them with counts. main sets OUT before the first pak
 * call, and the rectangles it places in each atlas are the same ones its packs point at.
 */
package unnamed;

import java.awt.*;
import java.awt.font.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.zip.*;

/**
 * Builds the fighting game's placeholder resources: the paks of src/main/resources (PNG image records,
 * animation packs, fonts rendered from DejaVu Sans, texts, MIDI, WAV). Run once with the output folder.
 */
public class FightingGamePaks {
    /**
     * Output directory, assigned once from the first program argument; pak resolves every file
     * name against it, so it must be set before anything is written.
     */
    static String OUT;

    // ---- little-endian writer
    static class W extends ByteArrayOutputStream {
        /**
         * Only the low 8 bits are kept, and the wider writers are built from it low byte first, so
         * u32(0x12345678) emits 78 56 34 12; each returns this so calls chain.
         */
        W u8(int v) { write(v & 255); return this; }
        W u16(int v) { u8(v); u8(v >> 8); return this; }
        W u32(int v) { u16(v); u16(v >> 16); return this; }
        W b(byte[] a) { write(a, 0, a.length); return this; }
    }

    /**
     * Container layout: u16 count, then count u32 offsets into the data section, then the entries
     * back to back. The count is entries plus one because the table also holds the end offset; two
     * entries of 5 and 3 bytes give count 3, offsets 0, 5 and 8, then 8 data bytes.
     */
    static void pak(String name, List<byte[]> entries) throws IOException {
        W w = new W();
        int n = entries.size() + 1;
        w.u16(n);
        int off = 0;
        for (byte[] e : entries) { w.u32(off); off += e.length; }
        w.u32(off);
        for (byte[] e : entries) w.b(e);
        // Sixteen zero bytes follow the last entry; they lie past the final offset, so they belong
        // to no entry.
        w.b(new byte[16]);
        Files.write(Paths.get(OUT, name), w.toByteArray());
        // Reports each file with its total size in bytes, padding included.
        System.out.println(name + " " + w.size());
    }

    // ---- indexed PNG with palette variants
    static class Img {
        /**
         * px holds one palette index per pixel in row-major order, and each int[] in pals is an
         * ARGB palette that becomes one PNG variant.
         */
        int w, h; byte[] px; List<int[]> pals = new ArrayList<>();
        Img(int w, int h) { this.w = w; this.h = h; px = new byte[w * h]; }
        void fill(int x, int y, int ww, int hh, int c) {
            // Writes are clipped to the image, so rectangles may hang off any edge; a zero or
            // negative width or height draws nothing, and c is truncated to a byte.
            for (int j = y; j < y + hh; j++) for (int i = x; i < x + ww; i++) if (i >= 0 && j >= 0 && i < w && j < h) px[j * w + i] = (byte) c;
        }
        /**
         * One-pixel outline made of four clipped fills; with a width or height of 1 the opposite
         * edges fall on the same pixels.
         */
        void frame(int x, int y, int ww, int hh, int c) { fill(x, y, ww, 1, c); fill(x, y + hh - 1, ww, 1, c); fill(x, y, 1, hh, c); fill(x + ww - 1, y, 1, hh, c); }
    }

    /**
     * PNG chunk: big-endian data length, four type bytes, the data, then a CRC32 over type and
     * data only. DataOutputStream writes big-endian, unlike the little-endian W helpers.
     */
    static byte[] chunk(String type, byte[] data) throws IOException {
        W w = new W();
        DataOutputStream d = new DataOutputStream(w);
        d.writeInt(data.length);
        // ISO-8859-1 maps each character of the chunk type to exactly one byte.
        byte[] t = type.getBytes("ISO-8859-1");
        d.write(t); d.write(data);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt((int) crc.getValue());
        return w.toByteArray();
    }

    /** palette entries are 0xAARRGGBB */
    static byte[][] png(Img im) throws IOException {
        ByteArrayOutputStream ih = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ih);
        // IHDR fields: width, height, bit depth 8, colour type 3 (indexed), then zero compression,
        // filter and interlace methods; at depth 8 each px byte is used directly as a palette
        // index.
        d.writeInt(im.w); d.writeInt(im.h); d.write(8); d.write(3); d.write(0); d.write(0); d.write(0);
        W head = new W();
        // The standard eight-byte PNG signature followed by IHDR, shared by every variant.
        head.b(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10}).b(chunk("IHDR", ih.toByteArray()));
        byte[][] vars = new byte[im.pals.size()][];
        for (int v = 0; v < vars.length; v++) {
            int[] p = im.pals.get(v);
            // Each variant becomes a PLTE with three RGB bytes per entry and a tRNS with one alpha
            // byte per entry. For example 0xFFFFD040 gives FF D0 40 in PLTE and FF in tRNS, while
            // T gives alpha 0.
            byte[] pl = new byte[p.length * 3], tr = new byte[p.length];
            for (int i = 0; i < p.length; i++) {
                pl[i * 3] = (byte) (p[i] >> 16); pl[i * 3 + 1] = (byte) (p[i] >> 8); pl[i * 3 + 2] = (byte) p[i];
                tr[i] = (byte) (p[i] >>> 24);
            }
            W vw = new W(); vw.b(chunk("PLTE", pl)).b(chunk("tRNS", tr));
            vars[v] = vw.toByteArray();
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // Each scanline is prefixed with filter type 0, so the uncompressed data is (w + 1) * h
        // bytes; a 36x64 body gives 2368.
        for (int j = 0; j < im.h; j++) { raw.write(0); raw.write(im.px, j * im.w, im.w); }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // Level 9 is maximum compression; DeflaterOutputStream emits the zlib stream PNG expects,
        // and close finishes it before the bytes are read.
        DeflaterOutputStream dz = new DeflaterOutputStream(z, new Deflater(9));
        dz.write(raw.toByteArray()); dz.close();
        W tail = new W(); tail.b(chunk("IDAT", z.toByteArray())).b(chunk("IEND", new byte[0]));
        // Result order: [0] signature and IHDR, [1] IDAT and IEND, [2..] one PLTE/tRNS pair per
        // palette. PNG requires PLTE and tRNS between IHDR and IDAT, so head, any one variant and
        // tail concatenate into a complete file.
        byte[][] r = new byte[2 + vars.length][];
        r[0] = head.toByteArray(); r[1] = tail.toByteArray();
        System.arraycopy(vars, 0, r, 2, vars.length);
        return r;
    }

    /** Image record: u16 H, u16 T, u16 V, head, tail, u16 n, variants. */
    static byte[] rec(Img im) throws IOException {
        // An image with no palettes has no p[2], so it fails here with an index exception.
        byte[][] p = png(im);
        W w = new W();
        // V is the length of the first variant only, so a reader can step through the variants by
        // that size only if every palette has the same entry count, as the palettes built in this
        // file do.
        w.u16(p[0].length).u16(p[1].length).u16(p[2].length).b(p[0]).b(p[1]).u16(p.length - 2);
        for (int i = 2; i < p.length; i++) w.b(p[i]);
        // The cap applies to one complete PNG (head, tail, one variant). The check runs after
        // writing, so an oversized image aborts the whole run rather than being trimmed.
        if (p[0].length + p[1].length + p[2].length > 10240) throw new IOException("image too big");
        return w.toByteArray();
    }

    /**
     * Fully transparent entry (alpha 0), used as palette index 0 so unpainted pixels show through.
     */
    static final int T = 0x00000000;
    static Img solid(int w, int h, int... cols) {
        // Index 1 fills the rectangle and index 2 outlines it.
        Img im = new Img(w, h); im.fill(0, 0, w, h, 1); im.frame(0, 0, w, h, 2);
        // Each colour adds a variant of transparent, the colour, and a half-bright shade. Shifting
        // right halves every channel, and the 0x7F7F7F mask clears the bit each channel receives
        // from the channel above it: 0x806040 becomes 0x403020.
        for (int c : cols) im.pals.add(new int[] {T, 0xFF000000 | c, 0xFF000000 | (c >> 1 & 0x7F7F7F)});
        return im;
    }

    // ---- text rendering into an indexed image (1 = fill, 2 = outline)
    static BufferedImage textImg(String s, Font f) {
        // The 1x1 image only supplies a Graphics2D to measure with; the real image is sized from
        // the metrics.
        BufferedImage b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = b.createGraphics(); g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        // One pixel of margin on every side, and at least 3 pixels wide even for an empty string;
        // the height covers ascent plus descent.
        int w = Math.max(1, fm.stringWidth(s)) + 2, h = fm.getAscent() + fm.getDescent() + 2;
        b = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        g = b.createGraphics(); g.setFont(f); g.setColor(Color.WHITE);
        // With antialiasing off every glyph pixel is fully opaque or fully transparent, so the
        // alpha test in blit sees clean edges.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // The baseline sits one pixel below the top margin plus the ascent, so the full glyph fits
        // inside the margins.
        g.drawString(s, 1, 1 + fm.getAscent());
        return b;
    }

    static void blit(Img im, BufferedImage b, int x, int y) {
        // First pass: each opaque source pixel marks every still-empty (index 0) pixel in its 3x3
        // neighbourhood as 2, with bounds checks. A lone glyph pixel becomes a 3x3 block whose
        // eight outer pixels are 2.
        for (int j = 0; j < b.getHeight(); j++) for (int i = 0; i < b.getWidth(); i++)
            if ((b.getRGB(i, j) >>> 24) > 128) {
                for (int dj = -1; dj <= 1; dj++) for (int di = -1; di <= 1; di++) {
                    int xx = x + i + di, yy = y + j + dj;
                    if (xx >= 0 && yy >= 0 && xx < im.w && yy < im.h && im.px[yy * im.w + xx] == 0) im.px[yy * im.w + xx] = 2;
                }
            }
        // Second pass paints the glyph pixels themselves as 1, over any outline marks. It has no
        // bounds checks, so callers must place the whole text image inside im.
        for (int j = 0; j < b.getHeight(); j++) for (int i = 0; i < b.getWidth(); i++)
            if ((b.getRGB(i, j) >>> 24) > 128) im.px[(y + j) * im.w + x + i] = 1;
    }

    // ---- AnimPack builder
    static class Pack {
        /**
         * Five parallel buffers with matching record counts; each add method returns the new
         * record's index, which later records use to refer to it.
         */
        W mods = new W(), cells = new W(), refs = new W(), frames = new W(), seqs = new W();
        int nm, nc, nr, nf, ns;
        /**
         * Six-byte module: kind, x, y, width, height and a zero byte, each a single byte, so every
         * field is limited to 0..255. Image modules use kind 0x80 | id, which works only for image
         * ids below 128.
         */
        int module(int kind, int x, int y, int w, int h) { mods.u8(kind).u8(x).u8(y).u8(w).u8(h).u8(0); return nm++; }
        /**
         * The module index is a u16 and the offsets are single bytes, so a negative offset is
         * stored in two's complement: -18 is written as 0xEE.
         */
        int cell(int m, int dx, int dy) { cells.u16(m).u8(dx).u8(dy); return nc++; }
        /** a ref of the given cells */
        int ref(int... cs) { refs.u8(cs.length); nr++; return nr - 1; }
        /**
         * Five-byte frame record: u16 ref index, duration, dx and dy.
         */
        void frame(int ref, int dur, int dx, int dy) { frames.u16(ref).u8(dur).u8(dx).u8(dy); nf++; }
        /**
         * A jump is a frame record whose ref field is 8191, with the target in the duration byte.
         * It counts in nf and must be counted in its sequence's frame total.
         */
        void jump(int target) { frames.u16(8191).u8(target).u8(0).u8(0); nf++; }
        /**
         * One byte per sequence giving how many consecutive frame records it owns, so a sequence's
         * first frame is the sum of the earlier counts; at most 255 frames each.
         */
        void seq(int n) { seqs.u8(n); ns++; }
        /** one sequence of one-cell frames, each an image part of atlas id at its rect, offset dx/dy */
        void imgSeq(int id, int[][] rects) {
            for (int[] r : rects) {
                int m = module(0x80 | id, r[0], r[1], r[2], r[3]);
                // ref(0) passes a single-element array, so each ref records a count of 1 for the
                // cell just added. nr - 1 is that ref, and the frame's duration is 0.
                cell(m, r[4], r[5]); ref(0); frame(nr - 1, 0, 0, 0);
            }
            seq(rects.length);
        }
        byte[] bytes() {
            W w = new W();
            // Each section is preceded by its u16 count. All indices are local to the pack, so
            // several packs can be concatenated and each keeps its own numbering.
            w.u16(nm).b(mods.toByteArray()).u16(nc).b(cells.toByteArray()).u16(nr).b(refs.toByteArray())
             .u16(nf).b(frames.toByteArray()).u16(ns).b(seqs.toByteArray());
            return w.toByteArray();
        }
    }

    // ---- atlas with simple row packing
    static class Atlas {
        /**
         * x and y are the packing cursor and rowH is the tallest rectangle in the current row; id
         * supplies the module kind and the overflow message.
         */
        Img im; int x, y, rowH; int id;
        /**
         * The same palette array is added four times, giving four identical variants unless a
         * caller replaces them.
         */
        Atlas(int id, int w, int h, int... pal) { this.id = id; im = new Img(w, h); for (int i = 0; i < 4; i++) im.pals.add(pal); }
        int[] place(int w, int h) {
            // When a rectangle does not fit the remaining width, packing wraps to a new row one
            // pixel below the tallest item. In a 256-wide atlas, 34-wide boxes land at x = 0, 35,
            // and so on up to 210; the eighth would reach 279 and wraps.
            if (x + w > im.w) { x = 0; y += rowH + 1; rowH = 0; }
            int[] r = {x, y, w, h}; x += w + 1; rowH = Math.max(rowH, h);
            // Only the bottom edge is checked, and the cursor has already moved; the exception
            // ends the run anyway.
            if (y + h > im.h) throw new RuntimeException("atlas " + id + " full");
            return r;
        }
        /** a box of colour index c with an outline; returns module rect plus offset */
        int[] box(int w, int h, int c, int dx, int dy) {
            // Fill index c, then outline with index 2; the returned {x, y, w, h, dx, dy} is the
            // layout imgSeq expects.
            int[] r = place(w, h); im.fill(r[0], r[1], w, h, c); im.frame(r[0], r[1], w, h, 2);
            return new int[] {r[0], r[1], w, h, dx, dy};
        }
        int[] text(String s, Font f, int c, boolean centre, int dx, int dy) {
            BufferedImage b = textImg(s, f);
            int[] r = place(b.getWidth(), b.getHeight());
            blit(im, b, r[0], r[1]);
            // blit draws the glyph fill as index 1, and this loop recolours it to c within the new
            // rectangle only; with c = 1 nothing changes.
            for (int j = r[1]; j < r[1] + r[3]; j++) for (int i = r[0]; i < r[0] + r[2]; i++) if (im.px[j * im.w + i] == 1) im.px[j * im.w + i] = (byte) c;
            // Centring subtracts half the size with integer division, so a 61x19 text at dx = dy =
            // 0 gets offsets -30 and -9.
            return new int[] {r[0], r[1], r[2], r[3], centre ? dx - r[2] / 2 : dx, centre ? dy - r[3] / 2 : dy};
        }
    }

    /**
     * Collects rectangles into an array so imgSeq arguments can be written inline.
     */
    static int[][] rs(int[]... a) { return a; }

    /**
     * Seven RGB colours without alpha; callers OR in 0xFF000000, and the ten fighter bodies reuse
     * them through i % 7.
     */
    static final int[] CHAR_COLS = {0xC03030, 0x3050C0, 0x30A040, 0xC0A020, 0x9040B0, 0x30A0B0, 0xE07020};

    public static void main(String[] a) throws Exception {
        // The first argument is required; without it this throws an index exception before
        // anything is written.
        OUT = a[0];
        Files.createDirectories(Paths.get(OUT));
        String fontDir = "/usr/share/fonts/truetype/dejavu/";
        // The font is read from a fixed file path, and a missing file aborts the run here.
        Font bold = Font.createFont(Font.TRUETYPE_FONT, new File(fontDir + "DejaVuSans-Bold.ttf"));
        Font f0 = bold.deriveFont(10f), f1 = bold.deriveFont(9f), f2 = bold.deriveFont(14f);

        // ---------- fonts: atlases (SPRITE1 ids 25, 24, 20) and FONT.pak
        int[] codes = new int[96];
        // Codes 33 to 126 cover the 94 printable ASCII characters; 0xA7 and space fill the last
        // two slots.
        for (int i = 0; i < 94; i++) codes[i] = 33 + i;
        codes[94] = 0xA7; codes[95] = 32;
        Pack basic0 = new Pack();
        W font = new W();
        Font[] fonts = {f0, f1, f2};
        int[] atlasIds = {25, 24, 20};
        int[][] fontCols = {{T, 0xFFFFD040, 0xFF000000}, {T, 0xFFFFFFFF, 0xFF000000}, {T, 0xFFFFFFFF, 0xFF000000}};
        Img[] fontImgs = new Img[3];
        for (int fi = 0; fi < 3; fi++) {
            Atlas at = new Atlas(atlasIds[fi], 256, 120, fontCols[fi]);
            List<int[]> rects = new ArrayList<>();
            int lineH = 0, spaceW = 0;
            // Only the first 95 codes are drawn and listed, so the space in codes[95] gets no
            // glyph; its width comes from spaceW instead.
            for (int k = 0; k < 95; k++) {
                // Code 0xA7 keeps its number in the table but is drawn with the infinity sign.
                String s = codes[k] == 0xA7 ? "\u221E" : String.valueOf((char) codes[k]);
                BufferedImage b = textImg(s, fonts[fi]);
                int[] r = at.place(b.getWidth(), b.getHeight());
                blit(at.im, b, r[0], r[1]);
                rects.add(new int[] {r[0], r[1], r[2], r[3], 0, 0});
                lineH = Math.max(lineH, r[3]);
            }
            spaceW = fi == 2 ? 8 : 4;
            // All three fonts go into the same pack, so sequence fi holds font fi's 95 glyphs in
            // code order.
            basic0.imgSeq(atlasIds[fi], rects.toArray(new int[0][]));
            fontImgs[fi] = at.im;
            // Per-font table: u16 glyph count 95, then 255 and 0, line height (tallest glyph plus
            // 2), space width, then the 95 u16 codes. FONT.pak's single entry holds the three
            // tables back to back.
            font.u16(95).u16(255).u16(0).u16(lineH + 2).u16(spaceW);
            for (int k = 0; k < 95; k++) font.u16(codes[k]);
        }
        pak("FONT.pak", Arrays.asList(font.toByteArray()));

        // ---------- menu atlas (id 27), grid icons (id 8), big chars (id 10), VS portraits (id 1), portraits (id 19):
        // the portraits sit on ids loaded once at the start, as a fight's images (enemyFrames, versusImages) take others
        Atlas menu = new Atlas(27, 256, 250, T, 0xFF203068, 0xFF000000, 0xFFFFD040, 0xFFC02020, 0xFF2040D0, 0xFF601010, 0xFF40A040);
        Pack m = new Pack();
        m.imgSeq(27, rs(menu.box(8, 5, 3, -4, -30), menu.box(8, 5, 4, -4, -32), menu.box(8, 5, 5, -4, -34), menu.box(8, 5, 7, -4, -32)));
        m.jump(0); // loop the decorations: the jump record ends sequence 0
        // fix sequence 0's frame count to include the jump record
        m.seqs.reset(); m.ns = 0; m.seq(5);
        m.imgSeq(27, rs(menu.box(58, 24, 1, -88, -24)));                 // 1 soft-key tab
        m.imgSeq(27, rs(menu.box(4, 4, 3, 0, 0)));                       // 2
        m.imgSeq(27, rs(menu.box(10, 3, 3, 0, 14)));                     // 3 name cursor
        m.imgSeq(27, rs(menu.box(10, 3, 4, 0, 14)));                     // 4
        m.imgSeq(27, rs(menu.box(4, 4, 3, 0, 0)));                       // 5
        m.imgSeq(27, rs(menu.box(10, 12, 3, 10, 0), menu.box(10, 12, 3, 13, 0))); // 6 arrows
        m.imgSeq(27, rs(menu.box(176, 3, 3, -88, -81)));                 // 7 panel line
        Atlas big = new Atlas(10, 256, 60, T, 0xFFFFFFFF, 0xFF000000);
        int[][] bigR = new int[7][];
        // Seven 34x50 boxes coloured with indices 3 to 9 fit in one row (7 * 35 = 245); the later
        // palette rewrite maps those indices to CHAR_COLS.
        for (int c = 0; c < 7; c++) { bigR[c] = big.box(34, 50, 3 + c, -84, -76); }
        m.imgSeq(10, bigR);                                              // 8 big char sprites
        Atlas grid = new Atlas(8, 256, 80, T, 0xFFFFFFFF, 0xFF000000);
        int[][] gridR = new int[10][];
        // Colours cycle with k % 7, so icons 7 to 9 repeat the first three. Offsets form four
        // columns 34 apart and rows 37 apart; k = 5 is column 1, row 1, giving dx = 22 + 34 - 88 =
        // -32 and dy = 71.
        for (int k = 0; k < 10; k++) gridR[k] = grid.box(30, 33, 3 + (k % 7), 22 + 34 * (k % 4) - 88, 34 + 37 * (k / 4));
        m.imgSeq(8, gridR);                                              // 9 grid icons
        for (int s = 0; s < 3; s++) {                                    // 10, 11, 12 highlights
            int[][] hr = new int[8][];
            // One 34x37 double outline per highlight sequence. Its eight frames reuse the same
            // pixels, each placed one pixel up and left of the matching grid cell. Sequence 10
            // uses index 4 and sequences 11 and 12 both use index 5.
            int[] r = menu.place(34, 37);
            menu.im.frame(r[0], r[1], 34, 37, s == 0 ? 4 : 5); menu.im.frame(r[0] + 1, r[1] + 1, 32, 35, s == 0 ? 4 : 5);
            for (int k = 0; k < 8; k++) hr[k] = new int[] {r[0], r[1], 34, 37, 21 + 34 * (k % 4) - 88, 33 + 37 * (k / 4)};
            m.imgSeq(27, hr);
        }
        // The word is drawn once; both frames point at the same rectangle, placed at dx -30 and 4
        // with dy 73.
        int[] nw = menu.text("NEW", f1, 3, false, 0, 0);
        m.imgSeq(27, rs(new int[] {nw[0], nw[1], nw[2], nw[3], 22 + 34 - 88 + 2, 34 + 37 + 2}, new int[] {nw[0], nw[1], nw[2], nw[3], 22 + 34 * 2 - 88 + 2, 34 + 37 + 2})); // 13 NEW
        m.imgSeq(27, rs(menu.box(176, 150, 6, -88, -102)));              // 14 VS background
        Atlas vs = new Atlas(1, 256, 70, T, 0xFFFFFFFF, 0xFF000000);
        int[][] vsR = new int[7][], vsR2 = new int[7][];
        // Each portrait box is listed twice with different offsets, so sequences 15 and 16 share
        // pixels.
        for (int c = 0; c < 7; c++) { int[] r = vs.box(34, 60, 3 + c, 10, 6); vsR[c] = r; vsR2[c] = new int[] {r[0], r[1], r[2], r[3], -44, -108}; }
        m.imgSeq(1, vsR); m.imgSeq(1, vsR2);                             // 15, 16 VS portraits, drawn at (0, 0) and (176, 204)
        Atlas por = new Atlas(19, 256, 40, T, 0xFFFFFFFF, 0xFF000000);
        int[][] pR = new int[7][];
        // Offsets of -16 centre each 32x32 portrait on its origin.
        for (int c = 0; c < 7; c++) pR[c] = por.box(32, 32, 3 + c, -16, -16);
        m.imgSeq(19, pR);                                                // 17 portraits
        m.imgSeq(27, rs(menu.box(12, 12, 3, -6, -6), menu.box(12, 12, 7, -6, -6))); // 18 soft-key icons
        // Placeholder 4x4 sequences bring the menu pack to 24 sequences.
        for (int s = 19; s < 24; s++) m.imgSeq(27, rs(menu.box(4, 4, 3, 0, 0)));

        // ---------- HUD atlas (id 4) and pack #2
        Atlas hud = new Atlas(4, 256, 200, T, 0xFFFFFFFF, 0xFF000000, 0xFFFFD040, 0xFFC02020, 0xFF203068, 0xFF40A040, 0xFF808080);
        Pack h = new Pack();
        int[][] round = new int[5][];
        // ROUND 1 to ROUND 5 use the 14-point font with colour index 3, each centred on the
        // origin.
        for (int i = 0; i < 5; i++) round[i] = hud.text("ROUND " + (i + 1), f2, 3, true, 0, 0);
        h.imgSeq(4, round);                                              // 0
        h.imgSeq(4, rs(hud.text("FIGHT!", f2, 4, true, 0, 0)));          // 1
        h.imgSeq(4, rs(hud.text("K.", f2, 4, true, -10, 0), hud.text("O.", f2, 4, true, 10, 0))); // 2 K.O. in two parts
        h.imgSeq(4, rs(hud.box(5, 5, 3, 2, -10)));                       // 3 round marker
        h.imgSeq(4, rs(hud.box(176, 4, 5, -88, -20)));                   // 4 bottom HUD frame
        int[][] hp = new int[9][];
        // Nine 14x14 boxes whose colours cycle through indices 3 to 7 with i % 5.
        for (int i = 0; i < 9; i++) hp[i] = hud.box(14, 14, 3 + (i % 5), -88 + 2, 2);
        h.imgSeq(4, hp);                                                 // 5 portraits
        h.imgSeq(4, rs(hud.box(4, 4, 3, 0, 0)));                         // 6
        h.imgSeq(4, rs(hud.box(8, 8, 5, 0, 0)));                         // 7 menu-box tile
        h.imgSeq(4, rs(hud.box(12, 12, 3, 0, 0)));                       // 8 tutorial icons
        h.imgSeq(4, rs(hud.box(12, 12, 6, 0, 0)));                       // 9
        // Placeholder sequences 10 to 13.
        for (int s = 10; s < 14; s++) h.imgSeq(4, rs(hud.box(4, 4, 3, 0, 0)));
        String[] ranks = {"E", "D", "C", "B", "A", "S"};
        int[][] rk = new int[6][];
        // Zeroing dx keeps the vertical centring and drops the horizontal.
        for (int i = 0; i < 6; i++) { rk[i] = hud.text(ranks[i], f2, 3, true, 0, 0); rk[i][4] = 0; } // from the left edge
        h.imgSeq(4, rk);                                                 // 14 ranks
        // Placeholder sequences 15 to 23, so the HUD pack also has 24.
        for (int s = 15; s < 24; s++) h.imgSeq(4, rs(hud.text("!", f2, 3, true, 0, 0)));

        // ---------- effects (id 5)
        Atlas fx = new Atlas(5, 64, 32, T, 0xFFFFFFFF, 0xFF000000, 0xFFFFD040);
        Pack e = new Pack();
        // Eight 6x6 boxes fit in one row of the 64-wide atlas (7 pixels each), centred by the -3
        // offsets.
        for (int s = 0; s < 8; s++) e.imgSeq(5, rs(fx.box(6, 6, 3, -3, -3)));

        W basic = new W();
        // BASIC_ANIM's single entry holds four packs in order: fonts, effects, HUD, menu. Each is
        // self-delimiting through its section counts.
        basic.b(basic0.bytes()).b(e.bytes()).b(h.bytes()).b(m.bytes());
        pak("BASIC_ANIM.pak", Arrays.asList(basic.toByteArray()));

        // ---------- SPRITE1: ids 0..27
        Img[] s1 = new Img[28];
        Img logo = new Img(150, 40);
        for (int i = 0; i < 4; i++) logo.pals.add(new int[] {T, 0xFFFFD040, 0xFF801010});
        BufferedImage lt = textImg("FIGHTER", bold.deriveFont(30f));
        // The centred text must fit inside the 150x40 image, because blit's second pass does not
        // clip.
        blit(logo, lt, (150 - lt.getWidth()) / 2, (40 - lt.getHeight()) / 2);
        s1[0] = logo;
        // A plain 16x48 block with four identical brown variants.
        s1[18] = solid(16, 48, 0x806040, 0x806040, 0x806040, 0x806040);
        s1[25] = fontImgs[0]; s1[24] = fontImgs[1]; s1[20] = fontImgs[2];
        s1[27] = menu.im; s1[4] = hud.im; s1[5] = fx.im;
        s1[8] = grid.im; s1[10] = big.im; s1[1] = vs.im; s1[19] = por.im;
        // These four atlases are already complete, and the rewrite must happen before rec encodes
        // them. Indices 3 to 9 map to CHAR_COLS, which is why the boxes used those indices.
        for (Img im : new Img[] {grid.im, big.im, vs.im, por.im}) {
            // palettes 0 normal, 1 normal, 2 beaten (dark), 3 locked (grey)
            im.pals.clear();
            int[] p0 = new int[10]; p0[0] = T; p0[1] = 0xFFFFFFFF; p0[2] = 0xFF000000;
            for (int c = 0; c < 7; c++) p0[3 + c] = 0xFF000000 | CHAR_COLS[c];
            int[] p2 = p0.clone(), p3 = p0.clone();
            // Quarter brightness shifts by 2 and masks with 0x3F3F3F, so 0xC03030 becomes
            // 0x300C0C; the grey variant sets every character colour to 0x505050.
            for (int c = 3; c < 10; c++) { p2[c] = 0xFF000000 | (p0[c] >> 2 & 0x3F3F3F); p3[c] = 0xFF505050; }
            im.pals.add(p0); im.pals.add(p0); im.pals.add(p2); im.pals.add(p3);
        }
        // Unused ids get an 8x8 grey placeholder, so SPRITE1.pak always has 28 entries and the
        // index still equals the id.
        for (int i = 0; i < 28; i++) if (s1[i] == null) s1[i] = solid(8, 8, 0x808080, 0x808080, 0x808080, 0x808080);
        List<byte[]> s1e = new ArrayList<>();
        for (Img im : s1) s1e.add(rec(im));
        pak("SPRITE1.pak", s1e);

        // ---------- SPRITE2: fighter bodies ids 28..37, three colour variants
        List<byte[]> s2e = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            int c = CHAR_COLS[i % 7];
            Img im = new Img(36, 64);
            // Head, torso and two legs are filled with index 1, and a 3x3 eye uses index 2.
            im.fill(10, 0, 16, 16, 1); im.fill(4, 16, 28, 26, 1); im.fill(6, 42, 10, 22, 1); im.fill(20, 42, 10, 22, 1);
            im.fill(24, 4, 3, 3, 2);
            im.pals.add(new int[] {T, 0xFF000000 | c, 0xFF000000});
            im.pals.add(new int[] {T, 0xFF000000 | (c >> 1 & 0x7F7F7F), 0xFF000000});
            // Three variants: full colour, half-bright, and lightened by OR with 0x606060
            // (0xC03030 becomes 0xE07070).
            im.pals.add(new int[] {T, 0xFF000000 | (c | 0x606060), 0xFF000000});
            s2e.add(rec(im));
        }
        pak("SPRITE2.pak", s2e);

        // ---------- fighter packs: ANIM1 #0-2 (module ids 33, 31, 30), ANIM2 #0-3 (32, 29, 34, 28)
        int[] ids1 = {33, 31, 30}, ids2 = {32, 29, 34, 28};
        List<byte[]> a1 = new ArrayList<>(), a2 = new ArrayList<>();
        for (int k = 0; k < 7; k++) {
            // k = 0 to 4 are fighters with ids 33, 31, 30, 32 and 29; k = 5 is the flying object
            // set on id 34 and k = 6 the rolling set on id 28. The first three go to ANIM1, the
            // rest to ANIM2.
            int id = k < 3 ? ids1[k] : ids2[k - 3];
            (k < 3 ? a1 : a2).add((k < 5 ? fighter(id) : objects(id, k == 6)).bytes());
        }
        pak("ANIM1.pak", a1);
        pak("ANIM2.pak", a2);

        // ---------- tilesets: 160x173, sky/ground bands; id 0 four variants, ids 1-3 three
        List<byte[]> t1 = new ArrayList<>(), t2 = new ArrayList<>();
        int[][] sky = {{0x4070C0, 0x203060, 0xC06030, 0x101830}, {0x60A0E0, 0xE0A060, 0x303050}, {0x80C0F0, 0xF0C080, 0x404070}, {0x5080B0, 0xB05030, 0x202040}};
        for (int t = 0; t < 4; t++) {
            Img im = new Img(160, 173);
            // Sky fills rows 0 to 119 and ground fills rows 120 to 172.
            im.fill(0, 0, 160, 120, 1); im.fill(0, 120, 160, 53, 2);
            // Buildings start every 32 pixels; i % 64 is 0 or 32, giving a 40-high block at y 80
            // or a 48-high block at y 72, both ending at row 119.
            for (int i = 0; i < 160; i += 32) im.fill(i, 80 - (i % 64) / 4, 24, 40 + (i % 64) / 4, 3);
            for (int i = 0; i < 160; i += 16) im.fill(i, 124, 8, 4, 4);
            // n matches the length of each sky row: four colours for tileset 0, three for the
            // others.
            int n = t == 0 ? 4 : 3;
            for (int v = 0; v < n; v++) {
                int s = sky[t][v];
                // Entries 0 and 1 are both the opaque sky colour, so no pixel is transparent;
                // entry 3 is the half-bright sky and entries 2 and 4 are fixed browns.
                im.pals.add(new int[] {0xFF000000 | s, 0xFF000000 | s, 0xFF604830, 0xFF000000 | (s >> 1 & 0x7F7F7F), 0xFF403020});
            }
            (t < 2 ? t1 : t2).add(rec(im));
        }
        pak("TILESET1.pak", t1);
        pak("TILESET2.pak", t2);

        // ---------- INIT splash
        Img sp = new Img(120, 30);
        for (int i = 0; i < 4; i++) sp.pals.add(new int[] {T, 0xFFFFFFFF, 0xFF404040});
        BufferedImage st = textImg("LOADING", bold.deriveFont(20f));
        blit(sp, st, (120 - st.getWidth()) / 2, (30 - st.getHeight()) / 2);
        pak("INIT.pak", Arrays.asList(rec(sp)));

        // ---------- TEXT
        pak("TEXT.pak", Arrays.asList(texts(TEXTS), texts(CREDITS)));

        // ---------- PROFILE (7 entries, 29 bytes) and SCRIPT (5 entries, no data)
        List<byte[]> prof = new ArrayList<>(), scr = new ArrayList<>();
        for (int k = 0; k < 7; k++) {
            W w = new W();
            // 4 + 4 + 8 + 13 = 29 bytes per profile; the fifth byte cycles 8, 9, 10 across the
            // seven entries.
            w.u8(1).u8(1).u8(1).u8(1);
            w.u8(8 + k % 3).u8(10).u8(16).u8(30);
            for (int r = 0; r < 4; r++) w.u8(20 + 4 * r).u8(10);
            for (int r = 0; r < 13; r++) w.u8(1);
            prof.add(w.toByteArray());
        }
        // Each script entry is a single u16 zero, two bytes long.
        for (int k = 0; k < 5; k++) scr.add(new W().u16(0).toByteArray());
        pak("PROFILE.pak", prof);
        pak("SCRIPT.pak", scr);

        // ---------- audio
        List<byte[]> bgm = new ArrayList<>();
        // MIDI note numbers, played in order one quarter note each.
        int[][] tunes = {{60, 64, 67, 72}, {57, 60, 64, 60, 57, 55}, {62, 66, 69, 66, 62, 69}, {72, 76, 79, 84}, {60, 58, 55, 48}};
        for (int[] t : tunes) bgm.add(midi(t));
        pak("BGM.pak", bgm);
        List<byte[]> sfx = new ArrayList<>();
        // Nine tones from 400 Hz to 1360 Hz in steps of 120, lasting 800, 1000 or 1200 samples
        // (0.1, 0.125 or 0.15 s at 8000 Hz).
        for (int k = 0; k < 9; k++) sfx.add(wav(400 + 120 * k, 800 + 200 * (k % 3)));
        pak("SFX.pak", sfx);
    }

    /** a ref of the cells {module, dx, dy} */
    static int ref(Pack p, int[]... cs) {
        // Appends one cell per {module, dx, dy} triple; the zero array only gives Pack.ref the
        // count, and the returned index names the new ref.
        for (int[] c : cs) p.cell(c[0], c[1], c[2]);
        return p.ref(new int[cs.length]);
    }

    /**
     * Fighter sequences (Fighter's ids): 0 stance, 1 walk, 2 punch, 3 kick, 4 block, 5 hit, 6 KO, 7 win,
     * 8 power strike, 9 super, 10 a thrown shot, 11 the shot's end. Body box type 2; attack boxes type 3 coloured 0xF8F/0xF0F/0x808/0x404 (kinds 1-4).
     */
    static Pack fighter(int id) {
        Pack p = new Pack();
        // Kind 2 and kind 3 modules name no image, so their x and y bytes are not atlas positions;
        // only their sizes are used for layout.
        int img = p.module(0x80 | id, 0, 0, 36, 64), body = p.module(2, 0, 0, 28, 60);
        int fist = p.module(0x80 | id, 4, 20, 14, 6), foot = p.module(0x80 | id, 6, 50, 10, 14);
        int punch = p.module(3, 0x8F, 0x0F, 22, 10), kick = p.module(3, 0x0F, 0x0F, 26, 10);
        int power = p.module(3, 8, 8, 30, 14), sup = p.module(3, 4, 4, 40, 40);
        // Offsets place the 36x64 image with its bottom centre on the origin (-18, -64) and centre
        // the 28-wide body box the same way.
        int[] i0 = {img, -18, -64}, b0 = {body, -14, -62};
        int stand = ref(p, i0, b0);
        int rPunch = ref(p, i0, b0, new int[] {fist, 16, -50}, new int[] {punch, 14, -54});
        int rKick = ref(p, i0, b0, new int[] {foot, 16, -20}, new int[] {kick, 12, -24});
        int rBlock = ref(p, new int[] {img, -21, -64}, b0, new int[] {fist, 8, -58});
        int rHit = ref(p, new int[] {img, -23, -62}, b0);
        // 4 << 13 adds 32768 to the cell's u16 module field; while img is below 8192 the low 13
        // bits still name the module.
        int rKo = ref(p, new int[] {img | 4 << 13, -32, -36});
        int rPower = ref(p, new int[] {img, -14, -64}, b0, new int[] {fist, 20, -50}, new int[] {power, 12, -58});
        int rSuper = ref(p, i0, b0, new int[] {fist, 18, -56}, new int[] {foot, 18, -22}, new int[] {sup, 6, -62});
        p.frame(stand, 0, 0, 0); p.seq(1);
        // Two frames and a jump give a count of 3; the second frame lifts the body by 2 pixels.
        p.frame(stand, 8, 0, 0); p.frame(stand, 8, 0, -2); p.jump(0); p.seq(3);
        int[] strikes = {rPunch, rKick};
        // Each strike is a wind-up of 4, the strike itself for 8, then recovery for 6.
        for (int r : strikes) { p.frame(stand, 4, 0, 0); p.frame(r, 8, 0, 0); p.frame(stand, 6, 0, 0); p.seq(3); }
        p.frame(rBlock, 16, 0, 0); p.seq(1);
        p.frame(rHit, 16, 0, 0); p.seq(1);
        p.frame(rKo, 0, 0, 0); p.seq(1);
        p.frame(stand, 10, 0, 0); p.frame(stand, 10, 0, -6); p.jump(0); p.seq(3);
        p.frame(stand, 4, 0, 0); p.frame(rPower, 10, 0, 0); p.frame(stand, 8, 0, 0); p.seq(3);
        p.frame(stand, 6, 0, 0); p.frame(rSuper, 12, 0, 0); p.frame(stand, 8, 0, 0); p.seq(3);
        // Modules added after the sequences still get the next indices, which the refs below use.
        int ball = p.module(0x80 | id, 10, 0, 16, 16), ballBody = p.module(2, 0, 0, 16, 16), ballHit = p.module(3, 0x8F, 0x0F, 16, 16);
        int[] b = {ball, -8, -8};
        p.frame(ref(p, b, new int[] {ballBody, -8, -8}, new int[] {ballHit, -8, -8}), 0, 0, 0); p.seq(1);
        // The shot's end shows one fist fragment for 6 ticks, then two.
        p.frame(ref(p, new int[] {fist, -7, -3}), 6, 0, 0); p.frame(ref(p, new int[] {fist, -7, -3}, new int[] {fist, -4, 3}), 6, 0, 0); p.seq(2);
        return p;
    }

    /**
     * Bonus-stage objects, drawn from the pack's body image. Flying (rolling = false): 0 object, 1 broken.
     * Rolling: 0 and 2 balls, 1 a ball bounced up, 3 and 4 broken. Moving objects carry a body and an attack box.
     */
    static Pack objects(int id, boolean rolling) {
        Pack p = new Pack();
        int head = p.module(0x80 | id, 10, 0, 16, 16), torso = p.module(0x80 | id, 4, 18, 16, 16), bit = p.module(0x80 | id, 10, 0, 6, 6);
        int body = p.module(2, 0, 0, 16, 16), hit = p.module(3, 0x8F, 0x0F, 16, 16);
        // A 16-high cell at dy -16 rests on the origin, while -8 centres it.
        int dy = rolling ? -16 : -8;
        int ball = ref(p, new int[] {head, -8, dy}, new int[] {body, -8, dy}, new int[] {hit, -8, dy});
        int ball2 = ref(p, new int[] {torso, -8, dy}, new int[] {body, -8, dy}, new int[] {hit, -8, dy});
        // The bounced ball is the same cells raised by 12 pixels.
        int up = ref(p, new int[] {head, -8, dy - 12}, new int[] {body, -8, dy - 12}, new int[] {hit, -8, dy - 12});
        int broken = ref(p, new int[] {bit, -8, dy}, new int[] {bit, 2, dy + 6});
        if (!rolling) {
            p.frame(ball, 0, 0, 0); p.seq(1);
            // Two frames of fragments, the second 4 pixels lower.
            p.frame(broken, 6, 0, 0); p.frame(broken, 6, 0, 4); p.seq(2);
            return p;
        }
        // Sequence counts for rolling objects: 3 (two frames and a jump), 1, 3, then 2 and 2 for
        // the two identical broken sequences.
        p.frame(ball, 6, 0, 0); p.frame(ball, 6, 0, -2); p.jump(0); p.seq(3);
        p.frame(up, 0, 0, 0); p.seq(1);
        p.frame(ball2, 6, 0, 0); p.frame(ball2, 6, 0, -2); p.jump(0); p.seq(3);
        for (int s = 0; s < 2; s++) { p.frame(broken, 6, 0, 0); p.frame(broken, 6, 0, 4); p.seq(2); }
        return p;
    }

    static byte[] texts(String[] t) {
        W w = new W();
        // u16 string count, then every u16 length, then every string's bytes. u8 keeps only the
        // low byte of each char, so lengths match bytes only for characters up to 255.
        w.u16(t.length);
        for (String s : t) w.u16(s.length());
        for (String s : t) for (char c : s.toCharArray()) w.u8(c);
        return w.toByteArray();
    }

    static byte[] midi(int[] notes) {
        W trk = new W();
        // Program change on channel 0 to program 80.
        trk.u8(0).u8(0xC0).u8(80);
        for (int n : notes) {
            trk.u8(0).u8(0x90).u8(n).u8(96);
            // Each note ends 0x60 = 96 ticks after it starts, one quarter note at the 96-tick
            // division; a delta below 128 fits in one variable-length byte.
            trk.u8(0x60).u8(0x80).u8(n).u8(0);
        }
        // The end-of-track meta event closes the track.
        trk.u8(0).u8(0xFF).u8(0x2F).u8(0);
        byte[] tb = trk.toByteArray();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(o);
        try {
            // Header: length 6, format 0, one track, 96 ticks per quarter note.
            d.writeBytes("MThd"); d.writeInt(6); d.writeShort(0); d.writeShort(1); d.writeShort(96);
            d.writeBytes("MTrk"); d.writeInt(tb.length); d.write(tb);
        } catch (IOException ex) { throw new RuntimeException(ex); }
        return o.toByteArray();
    }

    static byte[] wav(int hz, int samples) {
        W w = new W();
        // The RIFF size is 36 header bytes plus the data. fmt gives PCM, mono, 8000 Hz, 8000 bytes
        // per second, block align 1, 8 bits.
        w.b("RIFF".getBytes()).u32(36 + samples).b("WAVE".getBytes()).b("fmt ".getBytes()).u32(16)
         .u16(1).u16(1).u32(8000).u32(8000).u16(1).u16(8).b("data".getBytes()).u32(samples);
        // Unsigned 8-bit samples centred on 128 with amplitude 60 fading linearly to 0, so values
        // stay within 68..188 and the first sample is exactly 128.
        for (int i = 0; i < samples; i++) w.u8(128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / 8000.0) * (samples - i) / samples));
        return w.toByteArray();
    }

    /**
     * Seventeen lines with blank strings separating the groups.
     */
    static final String[] CREDITS = {
        "FIGHTER", "Version", "", "A fighting game", "for MIDP 2.0 phones", "", "Programming", "Graphics", "Sound", "",
        "HOW TO PLAY", "LEFT/RIGHT: walk", "FIRE: strike", "Hold back: block", "Right soft key: pause", "",
        "Thanks for playing!"
    };

    /**
     * Strings are looked up by position, so every index matters; this block runs when the class
     * loads, before main.
     */
    static String[] TEXTS = new String[212];
    static {
        String[] t = TEXTS;
        // Any slot left unassigned reads "-".
        Arrays.fill(t, "-");
        t[0] = "FIGHTER";
        String[] menu = {"STORY", "ARCADE", "SURVIVAL", "TRAINING", "TUTORIAL", "OPTIONS", "HIGH SCORES", "HELP", "EXIT"};
        for (int i = 0; i < 9; i++) t[1 + i] = menu[i];
        t[10] = "OPTIONS"; t[11] = "DIFFICULTY"; t[12] = "CONTINUE?";
        t[13] = "TIME"; t[14] = "ROUNDS"; t[15] = "SOUND"; t[16] = "MUSIC"; t[17] = "VIBRATION"; t[18] = "CONTROL";
        t[19] = "BACK"; t[20] = "EASY"; t[21] = "NORMAL"; t[22] = "HARD";
        t[23] = "30"; t[24] = "45"; t[25] = "60"; t[26] = "99"; t[27] = "NONE";
        t[28] = "ON"; t[29] = "OFF"; t[30] = "MANUAL"; t[31] = "AUTO";
        t[32] = "1"; t[33] = "2"; t[34] = "3";
        t[35] = "SELECT FIGHTER";
        String[] names = {"Kato", "Rhea", "Bruno", "Mira", "Tasso", "Vex", "Omar"};
        // The seven name pairs fill indices 43 to 56 exactly; the last, c = 6, uses 55 and 56.
        for (int c = 0; c < 7; c++) { t[36 + c] = names[c]; t[43 + 2 * c] = names[c] + " fights"; t[44 + 2 * c] = "for the title."; }
        t[57] = "TIME UP"; t[58] = "DRAW"; t[59] = "PERFECT"; t[60] = "YOU WIN"; t[61] = "YOU LOSE";
        t[62] = "BONUS"; t[63] = "BONUS STAGE"; t[64] = "READY"; t[65] = "GO"; t[66] = "K.O.";
        t[67] = " HITS"; t[68] = "DAMAGE "; t[69] = "BLOCK"; t[70] = "HIT"; t[71] = "HITS"; t[72] = "BLOCKS";
        t[73] = "-"; t[74] = "TRAINING"; t[75] = "WELL DONE";
        t[79] = "ENABLE SOUND?"; t[80] = "YES"; t[81] = "NO"; t[82] = "LOADING";
        t[83] = "PAUSE"; t[84] = "NEXT"; t[85] = "SELECT"; t[86] = "SKIP";
        t[88] = "GAME OVER"; t[89] = "CONTINUE"; t[90] = "CREDITS";
        t[91] = "LIFE BONUS"; t[92] = "TIME BONUS"; t[93] = "PERFECT"; t[94] = "HITS"; t[95] = "TOTAL";
        t[96] = "RANK"; t[97] = "OBJECTS HIT"; t[98] = "BLOCKED"; t[99] = "ACCURACY"; t[100] = "BONUS"; t[101] = "TOTAL";
        String[] rk = {"NOVICE", "FIGHTER", "WARRIOR", "MASTER", "CHAMPION", "LEGEND"};
        for (int i = 0; i < 6; i++) t[102 + i] = rk[i];
        t[108] = "HIGH SCORES"; t[109] = "BACK"; t[110] = "."; t[111] = "."; t[112] = "."; t[113] = ".";
        t[114] = ":"; t[115] = "TIME "; t[116] = "WINS "; t[117] = "SCORE"; t[118] = "NEW RECORD!"; t[119] = "ENTER NAME";
        t[120] = "PLAYR";
        String[] dn = {"ALPHA", "BRAVO", "CHAMP", "DELTA", "ECHOS", "FOXXY", "GOLFS", "HOTEL", "INDIA", "JULES"};
        // Ten default score rows: names at 121 to 130, zero scores at 131 to 140, and digits at
        // 141 to 150 cycling 0 to 6.
        for (int i = 0; i < 10; i++) { t[121 + i] = dn[i]; t[131 + i] = "000000"; t[141 + i] = String.valueOf((char) ('0' + (i % 7))); }
        t[151] = "CONTINUE"; t[152] = "SOUND"; t[153] = "MUSIC"; t[154] = "VIBRATION"; t[155] = "MAIN MENU"; t[156] = "EXIT GAME";
        t[157] = "YES"; t[158] = "NO"; t[159] = "EXIT THE GAME?"; t[160] = "QUIT TO MENU?"; t[161] = "MAIN MENU";
        t[162] = "You are the "; t[163] = " champion! Play the next level?"; t[164] = "THE END";
        String[] tr = {"DUMMY", "SETTING", "MOVE", "BLOCK", "STRIKE", "CPU", "NONE", "FORWARD", "BACK", "TO AND FRO", "FOLLOW",
                       "ALWAYS", "PUNCH", "KICK", "EASY", "HARD"};
        for (int i = 0; i < 16; i++) t[165 + i] = tr[i];
        String[] tu = {"TUTORIAL", "ADVANCED", "Strike with FIRE or 5.", "Kick with UP or 2.", "Walk towards the opponent.",
                       "DOWN or 8 is a power strike.", "With a full bar DOWN or 8 is the super move.",
                       "Hit it while it strikes.", "Hold back to block its shot.", "Block its shot again.", "Hit it: each hit drains its power."};
        for (int i = 0; i < 11; i++) t[181 + i] = tu[i];
        t[192] = "NEW FIGHTER UNLOCKED"; t[193] = "NEW STAGE UNLOCKED"; t[194] = "TRAINING"; t[195] = "SAVE";
        t[196] = "NEW GAME"; t[197] = "CONTINUE"; t[198] = "START A NEW GAME?"; t[199] = "THE SAVED GAME"; t[200] = "WILL BE LOST.";
        t[201] = "wins"; t[202] = "win"; t[203] = "-"; t[210] = "K.O."; t[211] = "PRESS ANY KEY";
    }
}
