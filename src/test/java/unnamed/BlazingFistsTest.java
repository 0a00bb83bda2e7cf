/*
 * Drives unnamed.BlazingFists through the host: its title music and sliding menu, submenus and
 * fighter locks, the sound and help pages, exit and restart, the menu program parsed by
 * ChoiceMenu, and KeyInput's key queue. Keys go to FightScreen as press and release pairs, and
 * each waits until the game loop has emptied KeyInput's queue, so presses are not merged. State is
 * checked through static fields read by reflection and through pixel colours of a painted image. A
 * game left running after a test is ended through onMenuAction on the phone's event thread.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Test;

import calrarel.Host;

public class BlazingFistsTest {
    /**
     * These are phone key codes as FightScreen takes them: -1 up, -2 down, -3 left and -5 fire.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5;

    static FightScreen start() {
        Host.pick("unnamed.BlazingFists");
        return started();
    }

    static FightScreen started() {
        // Player state 400 is the MMAPI STARTED state, so player 0's title tune is playing.
        Host.await(() -> Host.current() instanceof FightScreen && SoundPlayer.playingIndex == 0
                && SoundPlayer.players[0].getState() == 400);
        return (FightScreen) Host.current();
    }

    /** Each key as a click, once the game's loop has taken the one before from KeyInput's queue. */
    static void press(FightScreen screen, int... codes) throws Exception {
        for (int code : codes) {
            screen.keyPressed(code);
            screen.keyReleased(code);
            // Equal read and write positions mean the loop has taken every queued key.
            Host.await(() -> field(KeyInput.class, "readPos").equals(field(KeyInput.class, "writePos")));
        }
    }

    /** Leaves by the menu's Exit, back at the root menu. */
    static void exit(FightScreen screen) throws Exception {
        // UP from the first entry takes the cursor to the last one, Exit, and FIRE then picks it.
        press(screen, UP, FIRE);
        Host.await(() -> Host.current() instanceof List && Host.running() == null);
    }

    static int[] paint(FightScreen screen) {
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] rgb = new int[screen.getWidth() * screen.getHeight()];
        image.getRGB(rgb, 0, screen.getWidth(), 0, 0, screen.getWidth(), screen.getHeight());
        return rgb;
    }

    static int count(int[] rgb, int colour) {
        int n = 0;
        for (int p : rgb) {
            // Alpha is masked off so that only the RGB colour is compared.
            if ((p & 0xffffff) == colour) {
                n++;
            }
        }
        return n;
    }

    static Object field(String name) throws Exception {
        return field(ChoiceMenu.class, name);
    }

    static Object field(Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // This reads static fields only, so the object given to Field.get is null.
        return f.get(null);
    }

    /** Ends a game a failed test left running through its menu's Exit, between two paints. */
    @After
    public void end() {
        if (Host.running() != null) {
            // The menu action runs between two of the game's events, not in the middle of a paint.
            Host.serially(() -> {
                try {
                    FightScreen.onMenuAction(5);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            Host.await(() -> Host.running() == null);
        }
    }

    @Test
    public void startsWithTheTitleMusicAndTheMenuSlidingIn() throws Exception {
        Host.pick("unnamed.BlazingFists");
        // Item 3 stands still for its first 7 frames, off the screen's right edge.
        assertEquals(176, ChoiceMenu.offsets[3]);
        FightScreen screen = started();
        // Both the first and last items must slide to offset 0 once the game has started.
        Host.await(() -> ChoiceMenu.offsets[0] == 0 && ChoiceMenu.offsets[3] == 0);
        exit(screen);
    }

    @Test
    public void menuOpensASubmenuGoesBackAndShowsOpenAndLockedFighters() throws Exception {
        FightScreen screen = start();
        press(screen, DOWN, FIRE);
        // DOWN then FIRE opens the Sound submenu and sets menuChanged. LEFT goes back to the root
        // and clears it.
        Host.await(() -> FightScreen.menuChanged && "Sound".equals(field("header")));
        press(screen, LEFT);
        Host.await(() -> !FightScreen.menuChanged && "MENU".equals(field("header")));
        // The root menu draws no grey, so the grey counted below comes from the fighter menu.
        assertEquals(0, count(paint(screen), 0x606060));
        press(screen, FIRE);
        Host.await(() -> "Fighter".equals(field("header")));
        int[] rgb = paint(screen);
        // The three open fighters draw 256 pixels each in their own colours, and the locked ones
        // draw 4 * 256 pixels of grey in all.
        assertEquals(256, count(rgb, 0xd02020));
        assertEquals(256, count(rgb, 0x2040d0));
        assertEquals(256, count(rgb, 0x20a030));
        assertEquals(4 * 256, count(rgb, 0x606060));

        // A locked fighter leaves the choice and the fighter menu as they are.
        press(screen, DOWN, DOWN, DOWN);
        Host.await(() -> (Integer) field("cursor") == 3);
        press(screen, FIRE);
        // FIRE on the locked fighter at cursor 3 sets the cursor back to 0 and stays in the
        // fighter menu, with choice still 0.
        Host.await(() -> (Integer) field("cursor") == 0 && FightScreen.menuChanged);
        assertEquals(0, FightScreen.choice);
        press(screen, DOWN, FIRE);
        // Picking the open fighter at 1 sets choice and leaves the fighter menu.
        Host.await(() -> FightScreen.choice == 1 && !FightScreen.menuChanged);
        exit(screen);
    }

    @Test
    public void soundOffStopsTheMusicSoundOnStartsItAndHelpShowsWrappedText() throws Exception {
        FightScreen screen = start();
        // In the Sound submenu, the second entry turns the music off: soundOn becomes false and no
        // player is playing.
        press(screen, DOWN, FIRE, DOWN, FIRE);
        Host.await(() -> !FightScreen.soundOn && SoundPlayer.playingIndex == -1);
        assertFalse(SoundPlayer.players[0].getState() == 400);
        // The next DOWN, FIRE, FIRE brings soundOn back and restarts player 0.
        press(screen, DOWN, FIRE, FIRE);
        Host.await(() -> FightScreen.soundOn && SoundPlayer.playingIndex == 0
                && SoundPlayer.players[0].getState() == 400);

        // The help page has no tune of its own: the title music goes on.
        assertEquals(1, SoundPlayer.players.length);
        press(screen, DOWN, DOWN, FIRE);
        Host.await(() -> FightScreen.help);
        assertEquals(0, SoundPlayer.playingIndex);
        assertTrue(SoundPlayer.players[0].getState() == 400);
        String[] lines = screen.helpLines;
        assertTrue(lines.length > 3);
        // Joined with spaces, the wrapped lines give HELP again, so wrapping split only at spaces
        // and dropped no word.
        assertEquals(FightScreen.HELP, String.join(" ", lines));
        int[] rgb = paint(screen);
        // The last line starts at y = 8 + 16 + (n - 1) * 12: 8 rows above the title, 16 for the
        // title, then 12 rows for each line. With 5 lines that is 72.
        int w = screen.getWidth(), last = 8 + 16 + (lines.length - 1) * 12;
        boolean lastLine = false, descender = false;
        for (int y = 0; y < screen.getHeight(); y++) {
            for (int x = 0; x < w; x++) {
                int p = rgb[y * w + x] & 0xffffff;
                // Every pixel from column 169 to the right edge must be the background colour
                // 0x802020.
                assertTrue(x < 169 || p == 0x802020);
                lastLine |= y >= last && y < last + 12 && p == 0xffffff;
                // The "p" of the title goes below the 12 rows of the text font's lines.
                descender |= y >= 16 && y < 20 && x > 60 && x < 116 && p != 0x802020;
            }
        }
        assertTrue(lastLine);
        assertTrue(descender);
        press(screen, FIRE);
        Host.await(() -> !FightScreen.help && SoundPlayer.playingIndex == 0);
        exit(screen);
    }

    @Test
    public void exitReturnsToTheListAndTheGameStartsAgain() throws Exception {
        FightScreen first = start();
        press(first, FIRE, DOWN, FIRE);
        Host.await(() -> FightScreen.choice == 1);
        exit(first);
        // What the game's destroyApp calls, now with the game's classes cleaned.
        SoundPlayer.stop();

        FightScreen second = start();
        // A new FightScreen, with choice back at 0, shows that the restart did not keep the first
        // game's state.
        assertTrue(second != first);
        assertEquals(0, FightScreen.choice);
        press(second, FIRE);
        Host.await(() -> "Fighter".equals(field("header")));
        press(second, LEFT);
        Host.await(() -> "MENU".equals(field("header")));
        exit(second);
    }

    @Test
    public void shippedProgramParsesIntoTheRootSoundAndFighterMenus() throws Exception {
        FightScreen screen = start();
        // Each row holds a menu position, the expected offset, and then the entry indices the menu
        // lists.
        int[][] menus = { { 0, 14, 1, 2, 5, 6 }, { 2, 10, 3, 4 }, { 22, 60, 23, 24, 25, 26, 27, 28, 29 } };
        for (int[] menu : menus) {
            ChoiceMenu.setPosition(menu[0]);
            assertEquals(FightScreen.STRINGS[menu[0]], field("header"));
            // mode ends past the menu's entries; 60 is the one ChoiceMenu draws with icons.
            assertEquals(menu[1], field("offset"));
            int count = (Integer) field("count");
            byte[] indices = new byte[count];
            // The indices array may be longer than count, and only the first count entries belong
            // to the menu.
            System.arraycopy((byte[]) field("indices"), 0, indices, 0, count);
            byte[] expected = new byte[menu.length - 2];
            for (int i = 2; i < menu.length; i++) {
                expected[i - 2] = (byte) menu[i];
            }
            assertArrayEquals(expected, indices);
        }
        // A type 2 submenu among a menu's children: its header entry (2) and its child (3) are
        // skipped, and the menu's second child is entry 4.
        byte[][] parsed = new byte[1][];
        Host.serially(() -> {
            ChoiceMenu.load(FightScreen.STRINGS, new byte[] { 1, 2, 2, 1, 3, 0, 3, 1, 3, 2 });
            try {
                parsed[0] = Arrays.copyOf((byte[]) field("indices"), (Integer) field("count"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The shipped program is loaded again so that the screen's menus work for the exit
            // below.
            ChoiceMenu.load(FightScreen.STRINGS, FightScreen.PROGRAM);
        });
        assertArrayEquals(new byte[] { 1, 4 }, parsed[0]);
        // Back at the root menu, exit's UP and FIRE reach Exit.
        ChoiceMenu.setPosition(0);
        exit(screen);
    }

    @Test
    public void keyQueueKeepsTheLastFourPresses() {
        // The key queue is driven directly, without a running game.
        KeyInput.staticClinitSuperClone();
        KeyInput.activeKeyCodes = KeyInput.keyCodes;
        for (int code = 49; code <= 53; code++) {
            KeyInput.pressKey(code);
        }
        KeyInput.pressKey(100);
        assertTrue(KeyInput.keyEvent);
        // After these six presses, the queue yields keys 2 to 5, four in all, and then -66.
        for (int key = 2; key <= 5; key++) {
            assertEquals(key, KeyInput.pollKey());
        }
        assertEquals(-66, KeyInput.pollKey());
        KeyInput.pressKey(-10);
        KeyInput.releaseKey(-10);
        // The code -10 also queues key 2, and after its release the key no longer reads as
        // pressed.
        assertEquals(2, KeyInput.pollKey());
        assertFalse(KeyInput.isKeyPressed(2));
        KeyInput.staticSuperCleaningRoutine();
    }
}
