/*
 * Draws boxes on a 176-pixel-wide screen: a progress box with a one-line message, and a captioned
 * dialog whose height follows its wrapped text. show stores the caption and text and sets visible,
 * drawDialog paints them, and hide clears them once a dismiss key is seen. init must run first so
 * that font holds the canvas's shared text renderer.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class MessageBox {
    public MainCanvas mMainCanvas;
    public String caption;
    public String text;
    public int tick;
    /**
     * Set by show and cleared only by hide.
     */
    public boolean visible;
    public TextRenderer font;

    static {
        CalraRel.classLoaded("aq");
    }

    public MessageBox(MainCanvas c) {
        tick = 0;
        mMainCanvas = c;
    }

    public final void init() {
        tick = 0;
        visible = false;
        font = mMainCanvas.textRenderer;
        try {
            font.loadFont(1);
        } catch (Throwable t) {
            mMainCanvas.midlet.mErrorReporter.showError("MessageBox.Init()", t.toString());
        }
    }

    public final void drawProgress(Graphics graphics, String text) {
        // tick counts 0 to 9 and wraps, once per progress frame.
        tick = ++tick % 10;
        drawBox(graphics, 10, 100, 156, 30, 0);
        // Centres the message assuming 6 pixels per character; 10 characters give x = 20 + (156 -
        // 60) / 2 = 68.
        font.drawText(1, graphics, text, 20 + (176 - (text.length() * 6) - 20) / 2, 100 + 11);
    }

    public final void drawDialog(Graphics graphics) {
        // Height is 8 pixels per wrapped line, using the same wrap arguments as drawTextBlock
        // below so the box matches the text. Three lines give h 24, and y = (194 - 24) / 2 = 85.
        int h = TextRenderer.countLines(text, 0, 0, -1, 23, 158 - 133, true) * 8;
        int y = (194 - h) / 2;
        // A white box 2 pixels larger on each side sits behind the black box and frames it.
        drawBox(graphics, 8, y - 2, 160, h + 10 + 3 + 2 + 2, 0xffffff);
        drawBox(graphics, 10, y, 156, h + 10 + 3, 0);

        graphics.setColor(0x0B256B);
        graphics.fillRect(10 + 1, y + 1, 155, 9);
        graphics.setColor(0xffffff);
        // The title bar is 9 pixels tall, with a white rule under it that divides caption from
        // body text.
        graphics.drawLine(10 + 1, y + 10, 165, y + 10);

        font.drawText(1, graphics, caption, (176 - (TextRenderer.textLength(caption) * 6)) / 2, y + 2);
        font.drawTextBlock(1, graphics, text, 10 + 3, y + 10 + 2, -1, 23, 158 - 133, true, 0);
    }

    public final void show(String caption, String text) {
        this.caption = caption;
        this.text = text;
        visible = true;
    }

    public final void hide() {
        // Only a press of key 10, 17, 12 or 5 in the current snapshot closes the box, so this must
        // be called each frame to react.
        if (mMainCanvas.controls.wasPressed(10) || mMainCanvas.controls.wasPressed(17) || mMainCanvas.controls.wasPressed(12) || mMainCanvas.controls.wasPressed(5)) {
            visible = false;
            caption = "";
            text = "";
        }
    }

    /**
     * With color of -1 only the outline is drawn. The edges stop two pixels short of each corner, and
     * single pixels fill the diagonal, so the corners look rounded.
     */
    public static void drawBox(Graphics graphics, int x, int y, int w, int h, int color) {
        if (color != -1) {
            graphics.setColor(color);
            // The fill is inset one pixel so the outline drawn after it stays visible.
            graphics.fillRect(x + 1, y + 1, w - 1, h - 1);
        }

        graphics.setColor(0x820000);
        graphics.drawLine(x + 2, y, (x + w) - 2, y);
        graphics.drawLine(x + 2, y + h, (x + w) - 2, y + h);
        graphics.drawLine(x, (y + 2), x, (y + h) - 2);
        graphics.drawLine((x + w), (y + 2), (x + w), (y + h) - 2);
        graphics.drawLine((x + 1), (y + 1), (x + 1), (y + 1));
        graphics.drawLine((x + 1), (y + h) - 1, (x + 1), (y + h) - 1);
        graphics.drawLine((x + w) - 1, (y + 1), (x + w) - 1, (y + 1));
        graphics.drawLine((x + w) - 1, (y + h) - 1, (x + w) - 1, (y + h) - 1);
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aq");
    }

    public static void staticSuperCleaningRoutine() {}
}
