/*
 * Draws an about screen: fixed labels at set pixel positions, plus a looping list of credit rows
 * that scrolls upward inside a clipped band. render runs once per frame. It advances state through
 * setState, which also restarts the canvas frame timer. It then draws through renderLabels, which
 * calls renderCredits. After drawing, it polls keys in handleInput. The delta passed to render is
 * summed into scrollTime, and scrollTime alone sets the scroll position. Leaving the screen calls
 * release, which unloads what loadResources set up, and sets the canvas screenState to 1.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * Credits screen run as a three-step state machine in state. Step 0 draws "Loading...", step 1
 * loads resources, and step 2 draws the screen and reads keys.
 */
public final class AboutMenu {
    /**
     * Supplies the screen size, controls, help screens, shared text renderer, error reporter and
     * frame timer used by this screen.
     */
    public MainCanvas canvas;
    /**
     * render acts on 0, 1 and 2. Any other value only gets the black fill.
     */
    public int state = 0;
    /**
     * Drawn at the top-left corner by renderLabels. It is null after release, or if its load
     * threw.
     */
    public Image logo;
    public Image backButton;
    /**
     * One string per 8-pixel row, in display order. renderCredits shows 11 consecutive rows at a
     * time and wraps to the first row after the last.
     */
    public Vector credits;
    /**
     * Sum of the frame deltas since loadResources, kept as an int. Each 800 units moves the list
     * one row.
     */
    public int scrollTime;
    /**
     * Taken from the canvas in loadResources. Font 1 is loaded into it there and unloaded in
     * release.
     */
    public TextRenderer textRenderer;

    static {
        // Registers the class with CalraRel under "co", the same tag passed to createImage in
        // loadResources.
        CalraRel.classLoaded("co");
    }

    public AboutMenu(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The screen is cleared to black on every call, before the state switch. Case 0 only draws and
     * advances, so the blocking load runs on the following call, not on the same one.
     */
    public final void render(Graphics g, long delta) {
        g.setColor(0);
        g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());

        switch (this.state) {
            case 1:
                loadResources();
                // Moving straight to 2 means resources load once per visit, on one frame.
                this.setState(2);
                break;
            case 2:
                this.renderLabels(g, delta);
                this.handleInput();
                break;
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
                g.setColor(16744512);
                // The arguments are FACE_MONOSPACE (32), STYLE_BOLD (1) and SIZE_MEDIUM (0).
                // The anchor 33 is HCENTER|BOTTOM, so the text sits just above the screen's
                // centre.
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString("Loading...", this.canvas.getWidth() / 2, this.canvas.getHeight() / 2, 33);
                // The next render call runs case 1, which loads resources.
                this.setState(1);
                break;
        }
    }

    /**
     * Key 0 opens help page 31. Keys 10 and 17 leave the screen. release leaves state at 2 with
     * credits and logo null, so state has to go back to 0 before this screen is rendered again.
     */
    private void handleInput() {
        if (this.canvas.controls.wasPressed(0)) {
            this.canvas.help.showHelp(31);
        } else if (this.canvas.controls.wasPressed(10) || this.canvas.controls.wasPressed(17)) {
            this.release();
            this.canvas.screenState = 1;
        }
    }

    /**
     * Every state change goes through here, so the canvas frame timer restarts whenever the step
     * changes.
     */
    private void setState(int newState) {
        this.canvas.resetFrameTimer();
        this.state = newState;
    }

    /**
     * scrollTime starts at 0, so the scroll begins at the first credit row. A failed image or font load
     * is reported and loading continues, which can leave logo or backButton null when they are
     * drawn.
     */
    public final void loadResources() {
        this.scrollTime = 0;
        // The renderer belongs to the canvas. Only font 1 is loaded into it and later unloaded by
        // this screen.
        this.textRenderer = this.canvas.textRenderer;
        // All three loads share one try block. A throw from the logo load skips the font and the
        // back button, and a throw from the font skips the back button.
        try {
            this.logo = CalraRel.createImage("/menu/logo.png", "co");
            this.textRenderer.loadFont(1);
            this.backButton = CalraRel.createImage("/menu/gui_button.png", "co");
        } catch (Throwable e) {
            this.canvas.midlet.mErrorReporter.showError("AboutMenu.Init()", e.toString());
        }
        // A new Vector is built on every load. Each row sits between '|' borders, padded with
        // spaces. The &-codes inside a row go through to TextRenderer.drawText unchanged.
        this.credits = new Vector();
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        // Separator rows start each section. Blank rows before and after them space the sections
        // apart.
        this.credits.addElement("|------ &7Special Thanks&n -----|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|          &6*Tundra*         &n|");
        this.credits.addElement("|  &9Map editor, Savanah map  &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|         &6*Redstone*        &n|");
        this.credits.addElement("|  &9Blaze map and other help &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|         &6*Pinecone*&n        |");
        this.credits.addElement("|   &9Testing and other help  &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|           &6*Orb*           &n|");
        this.credits.addElement("|     &9Drawing and help      &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|          &6*Falcon*         &n|");
        this.credits.addElement("|   &9Testing and other help  &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|          &6*Maple*          &n|");
        this.credits.addElement("|      &9Drawing pictures     &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|         &6*Sunspire*        &n|");
        this.credits.addElement("|       &9Help with j2me      &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|         &6*Nightowl*        &n|");
        this.credits.addElement("|       &9Help with j2me      &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|        &6*_Mr_Frost_*       &n|");
        this.credits.addElement("|       &9Info about png      &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|         &6*Pebbles*         &n|");
        this.credits.addElement("|   &9Spreading in internet   &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|------    &7Testers&n     -----|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|       &6QRT                 &n|");
        this.credits.addElement("|       &6Copper_Kettle       &n|");
        this.credits.addElement("|       &6Birch               &n|");
        this.credits.addElement("|       &6Rook (North)        &n|");
        this.credits.addElement("|       &6user550123          &n|");
        this.credits.addElement("|       &6zed                 &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|----------- &7Also&n ----------|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|         &4*Blizzard*        &n|");
        this.credits.addElement("|   &9for creating StarCraft  &n|");
        this.credits.addElement("| (&9the best game of all times&n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|        &0*wmgmag.com*       &n|");
        this.credits.addElement("|      &9for free hosting     &n|");
        this.credits.addElement("|   &9of Server and Homepage  &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|     &7*SourceForge.net*     &n|");
        this.credits.addElement("|        &9for hosting        &n|");
        this.credits.addElement("|    &9OpenSource projects    |&n");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|  &9And everybody who helped &n|");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|&0Thanks for playing our game&n|");
        // The run of blank rows at the end leaves an empty gap in the band before the modulo in
        // renderCredits wraps back to the first row.
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
        this.credits.addElement("|                           |");
    }

    /**
     * Drops both images and the credit rows, and unloads font 1 from the shared renderer. The
     * textRenderer reference itself is kept.
     */
    private void release() {
        this.logo = null;
        this.backButton = null;
        this.credits.removeAllElements();
        this.credits = null;
        this.textRenderer.unloadFont(1);
    }

    /**
     * Draws in a fixed order at absolute pixel positions, not ones derived from the canvas size.
     * The credits clip is drawn and reset before the back button and its label go on top.
     */
    private void renderLabels(Graphics g, long delta) {
        // Anchor 20 is TOP|LEFT, so the given point is the image's top-left corner.
        g.drawImage(this.logo, 0, 0, 20);
        this.textRenderer.drawText(1, g, "&9free java-game", 45, 24);
        this.textRenderer.drawText(1, g, "&9covered by GNU GPL version 2", 0, 32);
        this.textRenderer.drawText(1, g, "&9Produced by:", 54, 44);
        this.textRenderer.drawText(1, g, "&sIvan \"Red_Wolf\" Petrovich", 12, 52);
        this.textRenderer.drawText(1, g, "&sBoris \"Borka1\" Volkov", 27, 60);
        this.textRenderer.drawText(1, g, "&0http://game-site.example", 0, 72);
        this.textRenderer.drawText(1, g, "&0e-mail: team@mail.example", 0, 80);
        // This header row sits at y 96, one row above the credits band that starts at y 104.
        this.textRenderer.drawText(1, g, "|---------We thank:---------|", 1, 96);
        this.renderCredits(g, delta);
        // This is drawn after renderCredits has restored the full-screen clip, so the button at y
        // 187 is not cut off by the band.
        g.drawImage(this.backButton, 2, 187, 20);
        this.textRenderer.drawText(1, g, "Back", 24, 191);
    }

    /**
     * Scrolls the credits by the accumulated delta. Every 800 units of scrollTime the list advances one
     * row, and within that span rows slide up 0–7 pixels (scrollTime % 800 * 10 / 1000). For example,
     * scrollTime = 1000 starts at row 1 with a 2-pixel shift. The largest shift, 7, stays below the
     * 8-pixel row height, so the jump to the next row is seamless.
     */
    private void renderCredits(Graphics g, long delta) {
        // Eleven rows of 8 pixels cover 88 pixels, more than the 80-pixel clip. The extra row
        // fills the bottom as the rows slide up by as much as 7 pixels.
        int i, k;
        // The long delta is added and then cast back to int.
        this.scrollTime = (int) (this.scrollTime + delta);
        // The clip covers y 104 to 183 and x 1 to 174. Rows drawn above or below it are cut off.
        g.setClip(1, 104, 174, 80);

        for (i = 0; i < 11; i++) {
            // The modulo wraps the index, so the list repeats endlessly. credits must not be empty
            // here.
            k = (i + this.scrollTime / 800) % this.credits.size();
            this.textRenderer.drawText(1, g,
                    (String) this.credits.elementAt(k), 1, 104 + i * 8 - this.scrollTime % 800 * 10 / 1000);
        }

        // Restores a full-canvas clip, so later drawing is not confined to the band.
        g.setClip(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    }

    /**
     * Repeats the registration made by the static initializer.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("co");
    }

    /**
     * The class has no static fields, so there is nothing to clear.
     */
    public static void staticSuperCleaningRoutine() {
    }
}
