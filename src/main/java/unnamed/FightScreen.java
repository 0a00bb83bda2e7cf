/*
 * Runs the menu screen of the fists game: the constructor loads fonts, menu tree, icons and sound,
 * and startGame starts the music and one loop thread. Key presses reach the canvas through the
 * host, are queued in KeyInput, and each loop pass takes one key, drives ChoiceMenu with it and
 * repaints. Menu actions land in onMenuAction, which changes the static state that paint reads.
 * The two static routines at the end put that state back to its starting or cleared values between
 * runs.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * The game's screen: the menu of ChoiceMenu, the help page and the music. Keys go through KeyInput's
 * queue to one loop thread, which also repaints.
 */
public class FightScreen extends Canvas implements Runnable, PublicKeys {

    /** Labels by entry index of PROGRAM; entries 7-21 are unused. */
    static final String[] STRINGS = {
        "MENU", "Fighter", "Sound", "On", "Off", "Help", "Exit",
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        "Fighter", "Red", "Blue", "Green", "Gold", "Silver", "Black", "White"
    };

    /**
     * ChoiceMenu draws icons in the menu whose entries end at byte 60, so the fighter menu is a
     * tree of its own at entry 22, opened by the root's "Fighter" action.
     */
    static final byte[] PROGRAM = {
        1, 4, 3, 1, 1, 2, 3, 2, 3, 3, 3, 4, 3, 5,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        1, 7, 3, 10, 3, 11, 3, 12, 3, 13, 3, 14, 3, 15, 3, 16
    };

    /**
     * Wrapped once, at width 160, into helpLines by the constructor.
     */
    static final String HELP = "Up and down move through the menu, fire picks an entry and left "
            + "goes back. Under Fighter you pick who fights: the grey ones are locked. Sound turns "
            + "the music on or off. Any key closes this page.";

    /**
     * Unlock flags for fighters 3 to 6, read as itemEnabled[item - 3].
     */
    public static boolean[] itemEnabled;
    public static Image[] menuIcons;
    /**
     * True while the fighter tree is open, so left or a soft key can return to the root.
     */
    public static boolean menuChanged;
    static boolean soundOn;
    static boolean help;
    static int choice;
    /**
     * The one live screen, so the static onMenuAction can stop its thread and reach its MIDlet.
     */
    private static FightScreen screen;

    private BlazingFists midlet;
    /**
     * The loop runs only while this holds the running thread; setting it to null ends the loop
     * after its current pass.
     */
    private Thread thread;
    private BitmapFont menuFont;
    private BitmapFont textFont;
    String[] helpLines;

    static {
        CalraRel.classLoaded("b");
        itemEnabled = new boolean[4];
        menuIcons = new Image[14];
        soundOn = true;
    }

    public FightScreen(BlazingFists parMidlet) {
        screen = this;
        midlet = parMidlet;
        setFullScreenMode(true);
        KeyInput.activeKeyCodes = KeyInput.keyCodes;
        menuFont = new BitmapFont("/fists/menu.fnt");
        textFont = new BitmapFont("/fists/text.fnt");
        helpLines = textFont.wrapText(HELP, 160);
        ChoiceMenu.load(STRINGS, PROGRAM);
        // A failed icon or sound load is printed and the screen is still built, with whatever
        // loaded.
        try {
            // The root menu slides in, as every menu opened later does.
            ChoiceMenu.setPosition(0);
            for (int i = 1; i < 14; i++) {
                // Only icons 1 to 7 and 13 exist; the other slots stay null.
                if (i < 8 || i == 13) {
                    menuIcons[i] = CalraRel.createImage("/fists/icon" + i + ".png", "b");
                }
            }
            DataInputStream in = new DataInputStream(
                    CalraRel.getResourceAsStream(getClass(), "/fists/sound.bin", "b"));
            SoundPlayer.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace(CalraRel.out);
        }
        // Track 0, the only one, is the title music.
        SoundPlayer.setPriorities(new byte[] {0});
    }

    public void startGame() {
        // A second call while the loop runs does nothing, so music and thread start once.
        if (thread == null) {
            playMusic(0);
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            try {
                int key = KeyInput.pollKey();
                // Any value other than -66 is handled as a key index.
                if (key != -66) {
                    handleKey(key);
                }
                repaint();
                serviceRepaints();
                Thread.sleep(50);
            } catch (Exception e) {
                // An exception is printed and the loop carries on with the next pass.
                e.printStackTrace(CalraRel.out);
            }
        }
    }

    /**
     * Key indices of KeyInput: 2 up, 8 down, 4 left, 5 fire, 12 and 13 the soft keys.
     */
    private void handleKey(int key) throws Exception {
        // While help shows, any key only closes it and is not passed to the menu.
        if (help) {
            help = false;
        } else if (key == 2) {
            ChoiceMenu.navigate(0);
        } else if (key == 8) {
            ChoiceMenu.navigate(1);
        } else if (key == 5 || key == 12) {
            ChoiceMenu.navigate(2);
        } else if ((key == 4 || key == 13) && menuChanged) {
            menuChanged = false;
            ChoiceMenu.setPosition(0);
        }
    }

    /**
     * ChoiceMenu is back at the root menu when this runs.
     */
    public static void onMenuAction(int action) throws Exception {
        // Cleared first, so only action 1 or a locked pick leave the fighter tree marked open.
        menuChanged = false;
        switch (action) {
            case 1:
                ChoiceMenu.setPosition(22);
                menuChanged = true;
                break;
            case 2:
                soundOn = true;
                playMusic(0);
                break;
            case 3:
                soundOn = false;
                SoundPlayer.stop();
                break;
            case 4:
                help = true;
                break;
            case 5:
                // The loop sees the null thread at its next check; notifyDestroyed then hands the
                // display back to the host's list.
                screen.thread = null;
                screen.midlet.destroyApp(true);
                screen.midlet.notifyDestroyed();
                break;
            default:
                // Fighters 10-16: the first three are open, the others while itemEnabled says so.
                int item = action - 10;
                // Example: action 14 gives item 4, which checks itemEnabled[1]; if false, the
                // fighter tree opens again and choice is unchanged.
                if (item < 3 || itemEnabled[item - 3]) {
                    choice = item;
                } else {
                    ChoiceMenu.setPosition(22);
                    menuChanged = true;
                }
                break;
        }
    }

    private static void playMusic(int track) {
        // Music starts only with sound on; action 2 sets the flag before calling this.
        if (soundOn) {
            SoundPlayer.play(track, -1);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x802020);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (help) {
            menuFont.drawString(g, STRINGS[5], 88, 4, Graphics.HCENTER | Graphics.TOP, false);
            textFont.drawLines(g, helpLines, 8, 8 + menuFont.getLineHeight(),
                    Graphics.TOP | Graphics.LEFT, false);
        } else {
            ChoiceMenu.drawMenu(g, getWidth(), getHeight(), 120, Graphics.HCENTER,
                    Graphics.VCENTER, Graphics.LEFT, 18, menuFont);
            // The chosen fighter's name, e.g. choice 2 reads STRINGS[25], "Green".
            menuFont.drawString(g, STRINGS[22] + ": " + STRINGS[23 + choice], 88,
                    getHeight() - 4, Graphics.HCENTER | Graphics.BOTTOM, false);
        }
    }

    protected void keyPressed(int keyCode) {
        // The host translates the code for this game and calls __keyPressed back only while a game
        // is running.
        CalraRel.globalKeyPressed(this, keyCode);
    }

    protected void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    public void __keyPressed(int keyCode) {
        KeyInput.pressKey(keyCode);
    }

    public void __keyReleased(int keyCode) {
        KeyInput.releaseKey(keyCode);
    }

    /**
     * Repeats are dropped; press and release alone keep KeyInput's state.
     */
    public void __keyRepeated(int keyCode) {
    }

    /**
     * Mirrors the static initializer, so a restarted game gets fresh arrays and sound on.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("b");
        itemEnabled = new boolean[4];
        menuIcons = new Image[14];
        soundOn = true;
    }

    public static void staticSuperCleaningRoutine() {
        // Sets soundOn to false, unlike its starting true; only the routine above restores it.
        itemEnabled = null;
        menuIcons = null;
        menuChanged = false;
        soundOn = false;
        help = false;
        choice = 0;
        screen = null;
    }
}
