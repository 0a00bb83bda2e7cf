/*
 * Runs the room creation screen. It lists maps from /maps/MapsList.txt, lets the user set name,
 * password, game type and speed, and passes the highlighted map name and the settings to
 * canvas.player.createRoom. open must run before paint, which needs textRenderer, mapNames and
 * settings, and close releases them. In paint, state 1 loads resources and falls into state 2,
 * which draws and reads input. States 3 to 6 each last one frame after a text input or option
 * picker, copying its result into settings before returning to 2.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class RoomCreateMenu {

    public MainCanvas canvas;

    public Image buttonImage;
    public TextRenderer textRenderer;

    private OptionListScreen optionPicker;
    /**
     * Starts at 1 so that the first paint loads resources.
     */
    public int state = 1;
    public int focusIndex = 0;
    /**
     * mapIndex is the cursor in the map list, and highlightIndex is the map chosen with code 12. A
     * value of -1 means none.
     */
    public int mapIndex = -1;
    public int highlightIndex = -1;
    public ItemData settings;
    public Vector mapNames;

    static {
        CalraRel.classLoaded("bl");
    }

    public RoomCreateMenu(MainCanvas canvas) {
        this.canvas = canvas;
        optionPicker = null;
    }

    public final void open() {
        textRenderer = canvas.textRenderer;
        mapNames = new Vector();
        loadMapList();
        settings = new ItemData();
        settings.name = "";
        settings.password = "";
        settings.mode = 0;
        // Speed 2 must be a valid index into MatchSettings.speedNames, which paintSpeedField reads
        // every frame.
        settings.speed = 2;
        canvas.resetFrameTimer();
        state = 1;
    }

    public final void close() {
        canvas.resetFrameTimer();
        buttonImage = null;
        // mapNames is null after this, so open must run again before the next paint.
        textRenderer.unloadFont(1);
        mapNames.removeAllElements();
        mapNames = null;
        state = 1;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        switch (state) {
            case 1:
                try {
                    buttonImage = CalraRel.createImage("/menu/gui_button.png", "bl");
                    textRenderer.loadFont(1);
                    setState(2);
                } catch (Throwable t) {
                    canvas.midlet.mErrorReporter.showError("MenuGameCreate.paint()", t.toString());
                    return;
                }
                // the loading frame also draws the controls and reads input
            case 2:
                paintControls(g);
                handleInput();
                break;
            // States 3 and 4 run on the first paint after the text input screen. A null inputText
            // leaves the field unchanged.
            case 3:
                if (canvas.inputText != null) {
                    settings.name = canvas.inputText;
                    canvas.inputText = null;
                }
                setState(2);
                break;
            case 4:
                if (canvas.inputText != null) {
                    settings.password = canvas.inputText;
                    canvas.inputText = null;
                }
                setState(2);
                break;
            case 5:
                // A selectedIndex of -2 means no choice was made, so the previous mode is kept.
                // State 6 does the same for speed.
                if (optionPicker.selectedIndex != -2) {
                    settings.mode = optionPicker.selectedIndex;
                }
                optionPicker = null;
                setState(2);
                break;
            case 6:
                if (optionPicker.selectedIndex != -2) {
                    settings.speed = optionPicker.selectedIndex;
                }
                optionPicker = null;
                setState(2);
                break;
        }
    }

    private void paintControls(Graphics g) {
        paintMapList(g);
        paintNameField(g);
        paintPasswordField(g);
        paintTypeField(g);
        paintSpeedField(g);
        // Anchor 20 is TOP | LEFT. Ok is drawn only once a map has been highlighted, which matches
        // the confirm check in handleInput.
        g.drawImage(buttonImage, 2, 185, 20);
        textRenderer.drawText(1, g, "Cancel", 20, 189);
        if (hasMapSelected()) {
            g.drawImage(buttonImage, 103, 185, 20);
            textRenderer.drawText(1, g, "Ok", 133, 189);
        }
    }

    private void paintMapList(Graphics g) {
        String header = "&sAvailable Maps";
        // Centers the header assuming 6 px per character on a 176 px line. The 16-character header
        // is 96 px wide, so x = 40, and the side rules run from 0 to 38 and from 138 to 176.
        textRenderer.drawText(1, g, header, (176 - header.length() * 6) / 2, 2);
        g.setColor(16777215);
        g.drawLine(0, 6, (176 - header.length() * 6) / 2 - 2, 6);
        g.drawLine((176 + header.length() * 6) / 2 + 2, 6, 176, 6);
        // The frame is white while the map list has focus and gray otherwise.
        g.setColor(focusIndex == 0 ? 16777215 : 12303291);
        g.drawRect(1, 14, 174, 81);

        // Only the first eight names are drawn, in 10 px rows starting at y 15.
        for (int i = 0; i < Trig.min(mapNames.size(), 8); i++) {
            g.setColor(8891);
            if (i == highlightIndex)
                g.fillRect(2, 15 + i * 10, 172, 10);
            // "&s" marks the cursor row only while the list has focus; the other controls use it
            // to mark the focused field.
            String colorCode = (i == mapIndex) && (focusIndex == 0) ? "&s" : "&n";
            textRenderer.drawText(1, g, colorCode + (String) mapNames.elementAt(i), 3, 15 + i * 10 + 1);
        }
    }

    private void paintNameField(Graphics g) {
        String colorCode = focusIndex == 1 ? "&s" : "&n";
        // Each field is a label box at x 5 and a value box at x 67, each 13 px high. The fields
        // are spaced 21 px apart down the screen.
        MessageBox.drawBox(g, 5, 105, 60, 13, -1);
        textRenderer.drawText(1, g, colorCode + "Game Name", 9, 108);
        MessageBox.drawBox(g, 67, 105, 104, 13, -1);
        textRenderer.drawText(1, g, colorCode + settings.name, 72, 108);
    }

    private void paintPasswordField(Graphics g) {
        String colorCode = focusIndex == 2 ? "&s" : "&n";
        MessageBox.drawBox(g, 5, 126, 60, 13, -1);
        textRenderer.drawText(1, g, colorCode + "Password", 9, 129);
        MessageBox.drawBox(g, 67, 126, 104, 13, -1);
        textRenderer.drawText(1, g, colorCode + settings.password, 72, 129);
    }

    private void paintTypeField(Graphics g) {
        String colorCode = focusIndex == 3 ? "&s" : "&n";
        MessageBox.drawBox(g, 5, 147, 60, 13, -1);
        textRenderer.drawText(1, g, colorCode + "Game Type", 9, 150);
        MessageBox.drawBox(g, 67, 147, 104, 13, -1);
        // settings.mode and settings.speed index the name arrays directly, so picker results
        // must stay within them.
        textRenderer.drawText(1, g, colorCode + MatchSettings.modeNames[settings.mode], 72, 150);
    }

    private void paintSpeedField(Graphics g) {
        String colorCode = focusIndex == 4 ? "&s" : "&n";
        MessageBox.drawBox(g, 5, 168, 60, 13, -1);
        textRenderer.drawText(1, g, colorCode + "Speed", 9, 171);
        MessageBox.drawBox(g, 67, 168, 104, 13, -1);
        textRenderer.drawText(1, g, colorCode + MatchSettings.speedNames[settings.speed], 72, 171);
    }

    private void loadMapList() {
        ResourceLineReader reader;
        try {
            reader = new ResourceLineReader();
            // The file holds a count line, then two lines per map, and only the first of the two,
            // the name, is kept. A count of 3 reads 7 lines.
            if (!reader.open("/maps/MapsList.txt")) {
                throw new Exception("Cant't open MapList file");
            }
            // A missing or non-numeric count line throws here. The catch below reports it, leaving
            // the list empty and mapIndex unchanged.
            int mapCount = Integer.parseInt(reader.readLine());
            mapNames.removeAllElements();

            for (int i = 0; i < mapCount; i++) {
                String name = reader.readLine();
                // the second line of each entry is skipped
                reader.readLine();
                mapNames.addElement(name);
            }

            // The cursor and the highlighted map both start on the first map, so Ok is offered at
            // once whenever any map exists.
            mapIndex = mapNames.size() > 0 ? 0 : -1;
            highlightIndex = mapIndex;

            // A close failure is reported only after the list has been filled.
            if (!reader.close()) {
                throw new Exception("Cant't close map list");
            }
        } catch (Exception e) {
            canvas.midlet.mErrorReporter.showError("MenuRoomCreate.LoadMapsList()", e.toString());
        }
    }

    private boolean hasMapSelected() {
        return highlightIndex != -1;
    }

    private void confirmSelection() {
        // Uses the highlighted map, not the cursor, which may have moved since code 12 was
        // pressed.
        canvas.player.createRoom((String) mapNames.elementAt(highlightIndex), settings);
    }

    public final void openRoom() {
        canvas.showRoom();
    }

    /**
     * Codes 10 or 17 go back and take priority. Next, 11 or 18 confirm. Otherwise the
     * focused control handles movement, and 12 activates it.
     */
    private void handleInput() {
        // Help for code 0 is shown, and the checks below still run.
        if (canvas.controls.wasPressed(0)) {
            canvas.help.showHelp(17);
        }

        if (!canvas.controls.wasPressed(10) && !canvas.controls.wasPressed(17)) {
            if (!canvas.controls.wasPressed(11) && !canvas.controls.wasPressed(18)) {
                switch (focusIndex) {
                    case 0:
                        // Code 12 copies the cursor position to the highlighted map.
                        if (canvas.controls.wasPressed(12)) {
                            if (mapIndex != -1)
                                highlightIndex = mapIndex;
                        } else if (!canvas.controls.wasPressed(16) && !canvas.controls.consumeRepeat(16)) {
                            if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                                // Code 15 moves back and wraps around, so with 3 maps a mapIndex
                                // of 0 becomes 2. Focus never leaves the list this way.
                                if (mapIndex == 0)
                                    mapIndex = mapNames.size() - 1;
                                else if (mapIndex != -1)
                                    mapIndex--;
                                else if (mapIndex == -1)
                                    mapIndex = mapNames.size() - 1;
                            }
                        } else if (mapIndex == mapNames.size() - 1) {
                            focusIndex = 1;
                        } else if (mapIndex != -1) {
                            mapIndex++;
                        } else if (mapIndex == -1) {
                            mapIndex = mapNames.size() - 1;
                        }
                        break;
                    case 1:
                        if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
                            focusIndex = 2;
                        } else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                            focusIndex = 0;
                        } else if (canvas.controls.wasPressed(12)) {
                            TextInputScreen inputScreen = new TextInputScreen();
                            inputScreen.show(canvas, 255, false, "Game's name", "");
                            // State 3 waits for canvas.inputText from the input screen; the
                            // password field uses state 4 the same way.
                            setState(3);
                        }
                        break;
                    case 2:
                        if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
                            focusIndex = 3;
                        } else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                            focusIndex = 1;
                        } else if (canvas.controls.wasPressed(12)) {
                            TextInputScreen inputScreen = new TextInputScreen();
                            inputScreen.show(canvas, 255, true, "Game's password", "");
                            setState(4);
                        }
                        break;
                    case 3:
                        if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
                            focusIndex = 4;
                        } else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                            focusIndex = 2;
                        } else if (canvas.controls.wasPressed(12)) {
                            // The picker is kept in optionPicker so that state 5 or 6 can read its
                            // selectedIndex on the next paint.
                            optionPicker = new OptionListScreen();
                            optionPicker.show(canvas, "Select game type", MatchSettings.modeNames);
                            setState(5);
                        }
                        break;
                    case 4:
                        // Speed is the last control, so code 16 does nothing here.
                        if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                            focusIndex = 3;
                        } else if (canvas.controls.wasPressed(12)) {
                            optionPicker = new OptionListScreen();
                            optionPicker.show(canvas, "Select game speed", MatchSettings.speedNames);
                            setState(6);
                        }
                }
            } else if (hasMapSelected()) {
                // Without a highlighted map, the confirm codes are ignored.
                confirmSelection();
            }
        } else {
            canvas.returnToMenuOrLobby();
        }
    }

    private void setState(int newState) {
        // Every state change also resets the canvas frame timer, as open and close do.
        canvas.resetFrameTimer();
        state = newState;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bl");
    }

    public static void staticSuperCleaningRoutine() {}
}
