/*
 * Lets the player pick a game server, grouped by protocol tab, before logging in or registering.
 * open() reads /servers.txt into the EntryTable and marks the first row. paint() draws the shown
 * tab and handles one key action per frame, and close() unloads the font and drops the table. The
 * marked server's address is copied to canvas.player.url for the ping, profile and registration
 * paths. connecting stays set until PlayerState.update() clears it when the reply arrives.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Server list (state 5), from /servers.txt: UP/DOWN choose, LEFT/RIGHT switch the protocol tabs,
 * FIRE marks, 1 pings the marked server, 2 registers on it, # connects (the profiles), * back to
 * the main menu, 0 help.
 */
public final class MenuScreen {
    public MainCanvas canvas;
    public TextRenderer font;
    /**
     * keys are the protocol tabs, groupedEntries[t] the servers of tab t (KeyValue name, address),
     * indexes[t] the row chosen in it, entries all servers, shownTab the tab shown.
     */
    public EntryTable servers;
    public KeyValue marked;
    public String pingText = "";
    public boolean connecting;

    static {
        CalraRel.classLoaded("ax");
    }

    public MenuScreen(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /** The file holds the count, then per server its name, protocol tab and address. */
    public final void open() {
        font = canvas.textRenderer;
        font.loadFont(1);
        servers = new EntryTable();
        servers.keys = new Vector();
        servers.entries = new Vector();
        Vector groups = new Vector();
        try {
            ResourceLineReader reader = new ResourceLineReader();
            if (!reader.open("/servers.txt")) {
                throw new Exception("Can't open servers list");
            }
            // Each server is read as name, tab, address. A tab seen for the first time opens a new
            // group, so groups stays parallel to servers.keys: tabs A, B, A put servers one and
            // three in group 0 and server two in group 1.
            for (int n = Integer.parseInt(reader.readLine()); n > 0; n--) {
                KeyValue server = new KeyValue(reader.readLine(), null);
                String tab = reader.readLine();
                server.value = reader.readLine();
                if (servers.keys.indexOf(tab) < 0) {
                    servers.keys.addElement(tab);
                    groups.addElement(new Vector());
                }
                ((Vector) groups.elementAt(servers.keys.indexOf(tab))).addElement(server);
                servers.entries.addElement(server);
            }
            reader.close();
        } catch (Exception e) {
            // On a bad file, the servers read before the failure are kept, possibly none, and the
            // screen still opens.
            canvas.midlet.mErrorReporter.showError("MenuScreen.open()", e.toString());
        }
        servers.groupedEntries = new Vector[groups.size()];
        groups.copyInto(servers.groupedEntries);
        servers.indexes = new int[groups.size()];
        // Every server adds its tab to keys, so keys is empty only when no server was read; marked
        // then stays null and rows() falls back to entries.
        if (servers.entries.size() > 0) {
            marked = (KeyValue) rows().elementAt(0);
        }
    }

    public final void close() {
        font.unloadFont(1);
        servers = null;
    }

    /** The servers of the tab shown. */
    private Vector rows() {
        return servers.keys.size() == 0 ? servers.entries : servers.groupedEntries[servers.shownTab];
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        font.drawText(1, g, "&sServer's List", 2, 40);
        if (servers.keys.size() > 0) {
            // The tab label ends at x 174 at 6 pixels a character, so a 5-character label such as
            // "< A >" starts at 174 - 30 = 144.
            String tab = "< " + servers.keys.elementAt(servers.shownTab) + " >";
            font.drawText(1, g, "&9" + tab, 174 - tab.length() * 6, 40);
        }
        g.setColor(0xffffff);
        g.drawRect(1, 49, 174, 101);
        Vector rows = rows();
        for (int i = 0; i < Trig.min(rows.size(), 10); i++) {
            if (rows.elementAt(i) == marked) {
                g.setColor(0x22bb);
                g.fillRect(2, 50 + i * 10, 172, 10);
            }
            String prefix = servers.keys.size() > 0 && i == servers.indexes[servers.shownTab] ? "&s" : "&n";
            font.drawText(1, g, prefix + ((KeyValue) rows.elementAt(i)).key, 3, 51 + i * 10);
        }
        font.drawTextBlock(1, g, "&9" + pingText, 3, 153, -1, 2, 28, true, 0);
        font.drawText(1, g, "FIRE - Mark   1 - Ping", 5, 171);
        font.drawText(1, g, "# - Connect   2 - Register", 5, 179);
        font.drawText(1, g, "* - Back      0 - Help", 5, 187);
        if (connecting) {
            canvas.dialogManager.drawProgress(g, "Connecting to server");
        }
        KeyState keys = canvas.controls;
        int tabs = servers.keys.size();
        // The chain acts on at most one key per frame, tested in this order.
        if (keys.wasPressed(0)) {
            canvas.help.showHelp(10);
        } else if (keys.wasPressed(10) || keys.wasPressed(17)) {
            // While a ping is in flight, * only cancels it, and its reply is ignored if it comes.
            if (connecting) {
                canvas.player.cancelRequest();
                connecting = false;
                return;
            }
            close();
            canvas.serverList = null;
            canvas.screenState = 1;
        } else if (tabs > 0 && (keys.wasPressed(15) || keys.consumeRepeat(15))) {
            // Each tab keeps its own cursor, held at 0 at the top and at the last row at the
            // bottom.
            servers.indexes[servers.shownTab] = Math.max(0, servers.indexes[servers.shownTab] - 1);
        } else if (tabs > 0 && (keys.wasPressed(16) || keys.consumeRepeat(16))) {
            servers.indexes[servers.shownTab] = Math.min(rows.size() - 1, servers.indexes[servers.shownTab] + 1);
        } else if (tabs > 0 && keys.wasPressed(13)) {
            // Adding tabs - 1 before the modulo keeps the index non-negative: with 3 tabs, LEFT
            // from 0 goes to 2.
            servers.shownTab = (servers.shownTab + tabs - 1) % tabs;
        } else if (tabs > 0 && keys.wasPressed(14)) {
            servers.shownTab = (servers.shownTab + 1) % tabs;
        } else if (tabs > 0 && keys.wasPressed(12)) {
            // Switching tabs later does not move the mark; marked keeps the server from the tab it
            // was chosen in.
            marked = (KeyValue) rows.elementAt(servers.indexes[servers.shownTab]);
            pingText = "";
        } else if (marked != null && !connecting) {
            // The url is set every frame a server is marked, even with no key down, so each action
            // below uses the marked address.
            canvas.player.url = marked.value;
            if (keys.wasPressed(11) || keys.wasPressed(18)) {
                canvas.showProfiles();
            } else if (keys.wasPressed(2)) {
                canvas.showRegistration();
            } else if (keys.wasPressed(1)) {
                connecting = true;
                pingText = "";
                canvas.player.ping();
            }
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ax");
    }

    public static void staticSuperCleaningRoutine() {}
}
