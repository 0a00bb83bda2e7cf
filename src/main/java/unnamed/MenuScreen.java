package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Server list (state 5): * back to the main menu, # the profiles (log in), 2 registration, 0 help.
 */
public final class MenuScreen {
    public MainCanvas canvas;
    public TextRenderer font;
    public Vector servers;
    public int selected = -1;

    static {
        CalraRel.classLoaded("ax");
    }

    public MenuScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void open() {
        font = canvas.textRenderer;
        font.loadFont(1);
        servers = new Vector();
    }

    public final void close() {
        font.unloadFont(1);
        servers = null;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        font.drawText(1, g, "&sServer's List", 2, 40);
        g.setColor(0xffffff);
        g.drawRect(1, 49, 174, 101);
        for (int i = 0; i < Trig.min(servers.size(), 10); i++) {
            font.drawText(1, g, (i == selected ? "&s" : "&n") + servers.elementAt(i), 3, 51 + i * 10);
        }
        font.drawText(1, g, "# - Connect   2 - Register", 5, 155);
        font.drawText(1, g, "* - Back      0 - Help", 5, 163);
        if (canvas.controls.wasPressed(0)) {
            canvas.network.showHelp(10);
        } else if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
            close();
            canvas.menuScreen = null;
            canvas.screenState = 1;
        } else if (canvas.controls.wasPressed(11) || canvas.controls.wasPressed(18)) {
            canvas.showResults();
        } else if (canvas.controls.wasPressed(2)) {
            canvas.showOptions();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ax");
    }

    public static void staticSuperCleaningRoutine() {}
}
