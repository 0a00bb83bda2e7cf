/*
 * Shows the public game rooms as a list the user moves through and picks from. paint drives
 * everything. In state 1 it loads the button image and font, asks canvas.player for rooms and
 * switches to state 2. From then on, each frame draws the list and buttons and then handles keys.
 * selectedRoom moves with up and down and is drawn in the highlighted text style. Key 12 copies it
 * into cursorRoom, which gets a filled row and is the room joined by key 11 or 18. open must run
 * before paint or close, because it creates rooms.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

// Класс списка игр
public final class MenuGamesList {

    public MainCanvas canvas;
    public int       state;

    public Image buttonImage;
    public TextRenderer textRenderer;
    
    public Vector rooms;
    public int    selectedRoom = -1, cursorRoom = -1;

    /**
     * While true, paintButtons draws a progress box over the list.
     */
    public boolean loading;

    static {
        CalraRel.classLoaded("af");
    }

    public MenuGamesList(MainCanvas mainCanvas) {
        // State 1 means the assets and the room request are still to be done on the next paint.
        state = 1;
        canvas = mainCanvas;
    }

    public final void open() {
        textRenderer = canvas.textRenderer;
        rooms = new Vector();
        // Clears both marks so that no room is preselected.
        cursorRoom = selectedRoom = -1;
        loading = false;
        canvas.resetFrameTimer();
        state = 1;
    }

    public final void close() {
        // canvas and textRenderer are null-checked here but rooms is not, so close has to come
        // after open.
        if (canvas != null) {
            canvas.resetFrameTimer();
        }
        buttonImage = null;
        if (textRenderer != null) {
            textRenderer.unloadFont(1);
        }
        rooms.removeAllElements();
        rooms = null;
        state = 1;
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        
        switch (state) {
            case 2: break;

            case 1: try {
                        buttonImage = CalraRel.createImage("/menu/gui_button.png", "af");
                        textRenderer.loadFont(1);
                        requestRooms();
                        // On success the same call goes on to draw and read input.
                        setState(2);
                    }
                    catch (Throwable throwable) {
                        // After a failure state stays 1, so the next frame tries loading again.
                        canvas.midlet.mErrorReporter.showError(
                            "MenuGamesList.paint()", throwable.toString());
                        return;
                    }
                    break;
            // Any state other than 1 or 2 draws only the black background.
            default: return;
        }
        
        paintButtons(graphics);
        handleInput();
    }

    private void paintButtons(Graphics graphicObj)
    {
        paintRooms(graphicObj);

        if (loading) {
            canvas.dialogManager.drawProgress(graphicObj, "Getting Rooms List");
        }

        // Draws the Back button at x = 2, y = 0xB9 (185), with its label 4 px lower.
        graphicObj.drawImage(buttonImage, 2, 0xB9, 20);
        textRenderer.drawText(1, graphicObj, "Back", 20, (0xB9 + 4));

        // Choose appears only after key 12 has set cursorRoom.
        if (hasSelection()) {
            graphicObj.drawImage(buttonImage, 0x67, 0xB9, 20);
            textRenderer.drawText(1, graphicObj, "Choose", 0x75, (0xB9 + 4));
        }
    }

    private void paintRooms(Graphics graphicObj)
    {
        textRenderer.drawText(1, graphicObj, "&sList of public games", 2, 40);

        graphicObj.setColor(0xFFFFFF);
        // Frames the list area. Rows are 10 px tall, starting at y = 50.
        graphicObj.drawRect(1, 49, 174, 101);

        // Only the first ten rooms are drawn.
        for (int i = 0; i < Trig.min(rooms.size(), 10); ++i) {
            graphicObj.setColor(0x22BB);

            // The cursor room's row is filled in colour 0x22BB before its text is drawn over it.
            if (i == cursorRoom) {
                graphicObj.fillRect(2, 50 + i * 10, 172, 10);
            }

             String prefix = i == selectedRoom ? "&s" : "&n";

            Room room = (Room)rooms.elementAt(i);

            textRenderer.drawText(1, graphicObj, new StringBuffer().append(prefix).append(room.name).toString(),
                3, 51 + i * 10);
            // The second column, at x = 102, shows player count over maximum, for example 3/8.
            textRenderer.drawText(1, graphicObj,
                    new StringBuffer().append(prefix).append(room.playerCount).append("/").append(room.maxPlayers).toString(),
                    102, 51 + i * 10);
        }
    }

    /**
     * Returns whatever canvas.player.requestRooms returns; both callers ignore the result.
     */
    private boolean requestRooms()
    {
        return canvas.player.requestRooms();
    }

    private void joinSelectedRoom()
    {
        // Joins by the cursor room's name with an empty second argument; it is only reached when
        // hasSelection is true.
        canvas.player.joinRoom(((Room)rooms.elementAt(cursorRoom)).name, "");
    }

    public final void openRoom()
    {
        canvas.showRoom();
    }

    private boolean hasSelection()
    {
        return cursorRoom != -1;
    }

    private void handleInput()
    {
        // Help does not end input handling; the checks below still run in the same frame.
        if (canvas.controls.wasPressed(0)) {
            canvas.help.showHelp(15);
        }

        // While loading, keys 10/17 cancel the request instead of hiding the list.
        if (loading && (canvas.controls.wasPressed(10)
            || canvas.controls.wasPressed(17))) {
            canvas.player.cancelRequest();
            loading = false;
        } else if (!canvas.controls.wasPressed(11) && !canvas.controls.wasPressed(18)) {
            if (canvas.controls.wasPressed(10)
                || canvas.controls.wasPressed(17)) {
                canvas.hideGamesList();
            } else if (canvas.controls.wasPressed(5)) {
                requestRooms();
            } else {
                if (!canvas.controls.wasPressed(15)
                    && !canvas.controls.consumeRepeat(15)) {
                    if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
                        // From no selection, down selects the first room if the list is non-empty,
                        // and stops there.
                        if (selectedRoom == -1) {
                            if (rooms.size() > 0) {
                                selectedRoom = 0;
                            }

                            return;
                        }

                        // Down wraps from the last room back to 0.
                        if (selectedRoom != rooms.size() - 1) {
                            if (selectedRoom != -1) {
                                ++selectedRoom;
                            }
                        } else {
                            selectedRoom = 0;
                        }
                    } else if (canvas.controls.wasPressed(12)) {
                        // Key 12 copies the selection into cursorRoom, which shows Choose and
                        // allows joining.
                        if (selectedRoom != -1) {
                            cursorRoom = selectedRoom;
                        }
                    }
                } else {
                    // Up stops at 0 without wrapping, and does nothing when there is no selection.
                    if (selectedRoom == 0) {
                        return;
                    }

                    if (selectedRoom == -1) {
                        return;
                    }

                    if (selectedRoom != -1) {
                        --selectedRoom;
                    }
                }
            }
        } else if (hasSelection()) {
            joinSelectedRoom();
        }
    }

    private void setState(int newState)
    {
        canvas.resetFrameTimer();
        state = newState;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("af");
    }

    public static void staticSuperCleaningRoutine() {}
}
