/*
 * Runs the online chat lobby. open() asks the server for chat, PlayerState passes each received
 * line back through addLine(), and paint() draws the newest rows and dispatches keys. Writing
 * takes two steps: FIRE opens the text input screen and sets state 3, and the next paint sends
 * whatever canvas.inputText holds.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Chat lobby (state 10): the chat lines; FIRE writes a line, 5 updates the chat, 1 create game,
 * 2 rooms list, 3 players online, * logs out to the main menu, 0 help.
 */
public final class LoadingScreen {
    public MainCanvas canvas;
    public TextRenderer font;
    /** The chat as drawn, 28 characters a row. */
    public Vector lines;
    public boolean loading;
    /** 2 shows the chat, 3 waits for the line typed in the text input screen. */
    public int state;

    static {
        CalraRel.classLoaded("ay");
    }

    public LoadingScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void open() {
        font = canvas.textRenderer;
        font.loadFont(1);
        lines = new Vector();
        state = 2;
        // requestChat sets canvas.lobby.loading, so canvas.lobby must already point to a screen
        // when open() runs.
        canvas.player.requestChat();
    }

    public final void addLine(String line) {
        // A long line becomes several rows, and all of them are appended in order.
        Vector rows = TextRenderer.layout(line, -1, -1, 28, true);
        for (int i = 0; i < rows.size(); i++) {
            lines.addElement(rows.elementAt(i));
        }
    }

    public final void paint(Graphics g, long delta) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // On the frame after the input screen, a non-empty line is sent, the input is cleared, and
        // nothing else is drawn.
        if (state == 3) {
            if (canvas.inputText != null && canvas.inputText.length() > 0) {
                canvas.player.sendChat(canvas.inputText);
            }
            canvas.inputText = null;
            state = 2;
            return;
        }
        font.drawText(1, g, "&sChat", 2, 40);
        g.setColor(0xffffff);
        g.drawRect(1, 49, 174, 101);
        // Only the last 12 rows fit: with 20 rows, rows 8 to 19 are drawn from y = 51 to y = 139.
        for (int i = Math.max(0, lines.size() - 12); i < lines.size(); i++) {
            font.drawText(1, g, (String) lines.elementAt(i), 3, 51 + (i - Math.max(0, lines.size() - 12)) * 8);
        }
        font.drawText(1, g, "FIRE - Write     5 - Update", 5, 155);
        font.drawText(1, g, "1 - Create game  2 - Games", 5, 163);
        font.drawText(1, g, "3 - Players      * - Logout", 5, 171);
        if (loading) {
            canvas.dialogManager.drawProgress(g, "Getting Chat");
        }
        if (canvas.controls.wasPressed(0)) {
            canvas.help.showHelp(13);
        } else if (loading && (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17))) {
            canvas.player.cancelRequest();
            loading = false;
        } else if (canvas.controls.wasPressed(1)) {
            canvas.showRoomCreate();
        } else if (canvas.controls.wasPressed(2)) {
            canvas.showGamesList();
        } else if (canvas.controls.wasPressed(3)) {
            canvas.showPlayersList();
        } else if (canvas.controls.wasPressed(5)) {
            canvas.player.requestChat();
        } else if (canvas.controls.wasPressed(12)) {
            new TextInputScreen().show(canvas, 255, false, "Message", "");
            state = 3;
        } else if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
            font.unloadFont(1);
            // lobby is cleared before resetSession, which sends a logout only when a session
            // exists and drops any pending reply.
            canvas.lobby = null;
            canvas.player.resetSession();
            canvas.screenState = 1;
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ay");
    }

    public static void staticSuperCleaningRoutine() {}
}
