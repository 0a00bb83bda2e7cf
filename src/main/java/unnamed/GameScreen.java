/*
 * Runs the started match screen. open() prepares the shared race panel for the slot the local
 * player controls, and paint() draws each frame and handles its keys. Leaving unloads the font,
 * resets the panel to race 0, and stops the world and the room before handing control back to the
 * canvas.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * The started match (state 4): the map, the players of the room with their team logos, the local
 * player's race panel; 0 help, * leaves (to the main menu offline, to the chat lobby online).
 */
public final class GameScreen {
    public MainCanvas canvas;

    static {
        CalraRel.classLoaded("ba");
    }

    public GameScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void open() {
        canvas.textRenderer.loadFont(1);
        PlayerInfo[] players = canvas.world.players;
        // Each controllable slot overwrites the panel, so the last one wins; with none, firstLine
        // keeps its previous text.
        for (int i = 0; i < players.length; i++) {
            if (canvas.player.canControl(players[i])) {
                canvas.racePanel.loadRace(players[i].race);
                canvas.racePanel.firstLine = "&s" + World.RACES[players[i].race];
            }
        }
        canvas.racePanel.secondLine = "&n0 - Help";
        canvas.racePanel.thirdLine = "&n* - Leave game";
    }

    public final void paint(Graphics g, long delta) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        MapInfo map = canvas.world.map;
        TextRenderer font = canvas.textRenderer;
        // Centers the title at 6 pixels a character on a 176-pixel width: a 10-character title
        // starts at (176 - 60) / 2 = 58.
        font.drawText(1, g, "&s" + map.title, (176 - map.title.length() * 6) / 2, 6);
        try {
            g.drawImage(canvas.spriteCache.get("/menu/gui_map_border.png"), 2, 20, Graphics.TOP | Graphics.LEFT);
            g.drawImage(canvas.spriteCache.get(map.path + map.imageFile), 7, 25, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            // A failed image load is reported, but the rest of the screen is still drawn.
            canvas.midlet.mErrorReporter.showError("GameScreen.paint()", e.toString());
        }
        font.drawTextBlock(1, g, map.description, 80, 20, -1, 10, 16, true, 0);
        int row = 0;
        for (int i = 0; i < canvas.world.players.length; i++) {
            PlayerInfo p = canvas.world.players[i];
            if (p.type == 0 || p.type == 1) {
                continue;
            }
            // row counts only the listed slots, so the third listed player sits at y = 132
            // whatever its slot index.
            int y = 112 + row++ * 10;
            canvas.logos.drawLogo(g, p.team, 3, y);
            String who = p.type == 2 ? p.label : "Computer";
            font.drawText(1, g, "&n" + who, 14, y);
            font.drawText(1, g, "&9" + World.RACES[p.race], 110, y);
        }
        canvas.racePanel.paint(g);
        // Help is tested first, so a frame with both keys down shows help and stays on this
        // screen.
        if (canvas.controls.wasPressed(0)) {
            canvas.help.showHelp(20);
        } else if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
            font.unloadFont(1);
            canvas.racePanel.loadRace(0);
            canvas.world.stop();
            canvas.player.leaveRoom();
            canvas.returnToMenuOrLobby();
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ba");
    }

    public static void staticSuperCleaningRoutine() {}
}
