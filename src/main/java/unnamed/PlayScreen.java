/*
 * Shows the single-player battle screen. open() fills the shared race panel with the current race
 * and key hints, and paint() draws the title and panel and handles help or leaving.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Single-player battle view (state 2): the player's race panel; 0 help, * back to the main menu.
 */
public final class PlayScreen {
    public MainCanvas canvas;

    static {
        CalraRel.classLoaded("az");
    }

    public PlayScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public final void open() {
        // currentRace() indexes World.RACES directly, so it must lie within that array.
        canvas.racePanel.firstLine = "&s" + World.RACES[canvas.matchSettings.currentRace()];
        canvas.racePanel.secondLine = "&n0 - Help";
        canvas.racePanel.thirdLine = "&n* - Main Menu";
    }

    public final void paint(Graphics g, long delta) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        // "Battle" is 6 characters of 6 pixels each, so it starts at (176 - 36) / 2 = 70.
        canvas.textRenderer.drawText(1, g, "&sBattle", (176 - 6 * 6) / 2, 6);
        canvas.racePanel.paint(g);
        if (canvas.controls.wasPressed(0)) {
            canvas.help.showHelp(20);
        } else if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
            // releases the font that RacePanel.refreshMenu loaded
            canvas.textRenderer.unloadFont(1);
            canvas.resetFrameTimer();
            canvas.screenState = 1;
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("az");
    }

    public static void staticSuperCleaningRoutine() {}
}
