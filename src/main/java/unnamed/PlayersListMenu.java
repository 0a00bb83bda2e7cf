/*
 * Shows up to ten online players fetched through canvas.player and lets the user move a selection
 * with up and down. enter resets the list, indices and state. The first paint afterwards loads the
 * button image and font, sends the list request and moves to state 2. From then on, each paint
 * draws the list and then handles input. exit drops the image, font and list, so enter must run
 * again before reuse.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class PlayersListMenu {

    public MainCanvas canvas;
    /**
     * 1 means resources are not loaded yet and 2 means ready. Any other value paints only the
     * black background.
     */
    public int state;
    public Vector players;
    public TextRenderer font;
    /**
     * Index of the row drawn with the &s prefix, or -1 for none; cursor is the row with the filled
     * bar, copied from selected by fire.
     */
    public int selected;
    public int cursor;
    public Image buttonImage;
    /**
     * While true a progress box is drawn, and back first cancels the request instead of leaving
     * the screen.
     */
    public boolean loading;

    static {
	CalraRel.classLoaded("au");
    }

    public PlayersListMenu(MainCanvas c) {
	state = 1;
	selected = -1;
	cursor = -1;
	canvas = c;
    }

    public final void enter() {
	font = canvas.textRenderer;
	players = new Vector();
	selected = -1;
	cursor = selected;
	loading = false;

	canvas.resetFrameTimer();

	state = 1;
    }

    public final void exit() {
	if (canvas != null) {
	    canvas.resetFrameTimer();
	}
	buttonImage = null;
	if (font != null) {
	    font.unloadFont(1);
	}

	// players is used without a null check, so enter must have run before exit.
	players.removeAllElements();
	players = null;

	state = 1;
    }

    public final void paint(Graphics graphics) {
	graphics.setColor(0x000000);
	graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

	switch (state) {
	    case 1:
		try {
		    buttonImage = CalraRel.createImage("/menu/gui_button.png", "au");
		    font.loadFont(1);
		    requestPlayers();
		    setState(2);
		} catch (Throwable t) {
		    canvas.midlet.mErrorReporter.showError("MenuPlayersList.paint()", t.toString());
		    return;
		}
		break;
	    case 2:
		break;
	    default:
		return;
	}

	drawContents(graphics);
	handleInput();
    }

    private void drawContents(Graphics graphics) {
	drawPlayers(graphics);

	if (loading) {
	    canvas.dialogManager.drawProgress(graphics, "Getting Players List");
	}
	font.drawText(1, graphics, "5 - Update list of players", 5, 155);

	graphics.drawImage(buttonImage, 2, 185, 20);
	font.drawText(1, graphics, "Back", 20, 189);
    }

    private void drawPlayers(Graphics graphics) {
	font.drawText(1, graphics, "&sList of online users", 2, 40);

	graphics.setColor(0xffffff);
	graphics.drawRect(1, 49, 174, 101);

	// Rows are 10 pixels tall from y 50, so at most ten fit in the frame, and players past the
	// tenth are not drawn.
	for (int i = 0; i < Trig.min(players.size(), 10); i++) {
	    graphics.setColor(0x22BB);
	    if (i == cursor) {
		graphics.fillRect(2, 50 + i * 10, 172, 10);
	    }

	    String prefix = i == selected ? "&s" : "&n";

	    PlayerEntry p = (PlayerEntry) players.elementAt(i);
	    font.drawText(1, graphics, prefix + p.id, 3, 50 + i * 10 + 1);
	    font.drawText(1, graphics, prefix + p.name, 22, 50 + i * 10 + 1);

	    String record = p.wins + "/" + p.losses + "/" + p.draws + " " + p.score;

	    // Right-aligned at x 172, with the width measured on record without the prefix.
	    font.drawText(1, graphics, prefix + record, 172 - TextRenderer.textLength(record) * 6, 50 + i * 10 + 1);
	}
    }

    private boolean requestPlayers() {
	return canvas.player.requestPlayersList();
    }

    private void handleInput() {
	if (canvas.controls.wasPressed(0)) {
	    canvas.help.showHelp(14);
	}

	// Cancelling takes precedence over every other key in this frame.
	if (loading && (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17))) {
	    canvas.player.cancelRequest();
	    loading = false;
	    return;
	}

	if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
	    canvas.hidePlayersList();
	} else if (canvas.controls.wasPressed(5)) {
	    requestPlayers();
	} else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
	    // Up does nothing at the first row or with no selection.
	    if (selected == 0) {
		return;
	    } else if (selected == -1) {
		return;
	    } else if (selected != -1) {
		selected--;
	    }
	} else if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
	    // Down from no selection picks row 0 if the list is not empty, and from the last row it
	    // wraps to row 0.
	    if (selected == -1) {
		if (players.size() > 0) {
		    selected = 0;
		} else {
		    return;
		}
	    } else if (selected == players.size() - 1) {
		selected = 0;
		return;
	    } else if (selected != -1) {
		selected++;
		return;
	    }
	} else if (canvas.controls.wasPressed(12)) {
	    // Fire moves the highlight bar to the selected row.
	    if (selected != -1) {
		cursor = selected;
	    }
	}
    }

    private void setState(int newState) {
	// Every state change restarts the canvas frame timer.
	canvas.resetFrameTimer();
	state = newState;
    }

    public static void staticClinitSuperClone() {
	CalraRel.classLoaded("au");
    }

    public static void staticSuperCleaningRoutine() {}
}
