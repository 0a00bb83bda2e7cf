package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Chat lobby (state 10): 1 create game, 2 rooms list, 3 players online, 5 update chat, * log out
 * to the main menu, 0 help.
 */
public final class LoadingScreen {
    public MainCanvas canvas;
    public TextRenderer font;

    static {
        CalraRel.classLoaded("ay");
    }

    public LoadingScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void open() {
        font = canvas.textRenderer;
        font.loadFont(1);
    }

    public final void paint(Graphics g, long delta) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        font.drawText(1, g, "&sChat", 2, 40);
        font.drawText(1, g, "1 - Create game  2 - Games", 5, 163);
        font.drawText(1, g, "3 - Players      * - Logout", 5, 171);
        if (canvas.controls.wasPressed(0)) {
            canvas.network.showHelp(13);
        } else if (canvas.controls.wasPressed(1)) {
            canvas.showPause();
        } else if (canvas.controls.wasPressed(2)) {
            canvas.showChat();
        } else if (canvas.controls.wasPressed(3)) {
            canvas.showTrade();
        } else if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
            font.unloadFont(1);
            canvas.loadingScreen = null;
            canvas.player.resetSession();
            canvas.screenState = 1;
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ay");
    }

    public static void staticSuperCleaningRoutine() {}
}
