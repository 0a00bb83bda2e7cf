/*
 * Runs the game's single canvas: run is a fixed-rate loop that calls updateFrame, repaints and
 * sleeps out the rest of each 100 ms frame. paint and the key handlers choose their behaviour by
 * the ordinal of the menu node that screens.cursorNode points at. Startup steps through phase
 * values: paint and updateFrame take turns to load localized strings from sr.ini, show a waiting
 * message, and then run initGame, which builds the menu tree, music list and unit roster. Each key
 * release is rewritten by remapKey, handled by page-specific logic for unit editing, shops,
 * practice challenges, battle and music, and then passed to the selected Unit and to
 * screens.navigate. The roster, the current player and the music setting are written to a
 * RecordBuffer by saveGame and read back by loadSave.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

/**
 * Acts both as the drawing surface and as the Runnable whose run method drives the frame loop.
 * Almost all game state lives in its fields, and most helper objects built in initGame receive
 * this canvas so they can reach that state.
 */
class GameCanvas extends Canvas implements Runnable, PublicKeys {

    /**
     * Height in pixels of one wrapped text line. drawMessage moves down by it for each line, and
     * the text page scrolls in steps of it.
     */
    static final int ROW_HEIGHT = 16;
    
    /**
     * Put in front of the about text (string 121). The trailing '^' makes wrapText end a line
     * there, so the text after it starts on a new line.
     */
    static final String VERSION_PREFIX = "[1.0.0]^";
    
    /**
     * Target length of one frame in milliseconds. run sleeps out whatever part of it the frame did
     * not use, and updateFrame adds it to gameTime while the game is not paused.
     */
    static final int FRAME_TIME = 100;
    
    /**
     * Marker for the first byte of the save record. loadSave treats any other first byte as "no
     * save" and returns -1.
     */
    static final byte SAVE_HEADER = 24;
    
    /**
     * How long the last loop pass took before sleeping, measured from frameStart.
     */
    long frameTime;
    /**
     * Taken at the top of each pass of run. The 50 ms wait for frameReady and the sleep are both
     * measured from it.
     */
    long frameStart;
    
    /**
     * run sets this to 0 before each frame, and updateFrame or paint sets it back to 1 when they
     * finish. run waits for the 1, for at most 50 ms, before sleeping.
     */
    byte frameReady = 1;
    
    Battle battle;
    
    /**
     * Used by the new-unit editor while selected.typingName is 1. It is cleared when the editor
     * opens, and its text becomes the unit's name when the name is committed.
     */
    MultiTapField textInput = new MultiTapField(6); //for typing names
    
    DigitMatcher matcher;
    
    NumberBallView catalog;
    
    MenuView screens;
    
    /**
     * Shared by saveGame and loadSave, which must agree on the byte layout: a header byte, the
     * music flag, and at cursor 5 the unit count and player index, with unit records from cursor
     * 20.
     */
    RecordBuffer saveFile = new RecordBuffer("DSA_Arena");
    
    MidiPlayer music = new MidiPlayer(true);
    
    /**
     * Localized strings, indexed by id. The array starts empty and is grown by loadStrings, so
     * getString only works once phase 1 has read sr.ini.
     */
    String[] strings = new String[0];
    
    Image[] heroFrames;
    Image[] enemyFrames;
    
    /**
     * Set when quitting is confirmed on page 77. run then calls midlet.quit at the end of that
     * frame.
     */
    boolean quitRequested = false;
    /**
     * While true, main menu entries 1 and 8 do not move the cursor to gameMenu, and paint leaves
     * out the menu overlay on ordinals 1 to 9.
     */
    boolean tutorialActive = false;
    /**
     * Tells whether the purchase waiting in pendingItem is an item (true) or a spell (false). It
     * is read when the purchase is confirmed on page 69.
     */
    boolean isItemPurchase;
    /**
     * While true, updateFrame, paint and both key handlers return at once. It is raised while
     * initGame registers music and loads the save, while text is wrapped and while music is
     * switched.
     */
    boolean loading = false;
    /**
     * Set when the battle page is left with -6 and cleared on page 75. While it is set, gameTime
     * stops advancing and timeFraction is 0.
     */
    boolean paused;
    /**
     * Set by playMusicFor. It is cleared when a practice challenge or a purchase stops the music,
     * so that backing out to the practice pages can start the menu music again.
     */
    boolean musicPlaying;
    /**
     * The background images are loaded once, on the first update that finds the cursor on page 10.
     * After that this stays false.
     */
    boolean needsAssets = true;
    /**
     * Set by __keyPressed when a key press was used as a challenge digit, so that the matching
     * release is swallowed and does not also move through the menus.
     */
    boolean skipKeyRelease = false;
    
    byte subMode; //0: player mode, 1: enemy mode
    /**
     * 0 after the enemy level was stepped down, 1 after it was stepped up. The time of the step is
     * stored in arrowTime.
     */
    byte arrowDirection = -1;
    /**
     * 1 while the new-unit editor is taking a name. The -7 branches that add a unit or apply a
     * level-up wait until it is 0 again.
     */
    byte nameEditing;
    /**
     * Position of selected in units on the unit list pages (44 and 80). It wraps at both ends and
     * moves back by one after a deletion.
     */
    byte selectedIndex;
    /**
     * 0 to 3 are the loading steps shared by paint and updateFrame. 4 means initGame has run, 5 is
     * set once music is chosen on page 10, and 6 once page 78 is left.
     */
    byte phase = 0;
    /**
     * Index, in the item or spell catalog, of the entry waiting for purchase confirmation. It is
     * set when a shop row is chosen.
     */
    byte pendingItem;
    /**
     * Count how many of the player's item and spell slots are nonzero. They are recounted when the
     * battle setup or practice page is entered, and decide whether a practice challenge may start.
     */
    byte filledItemSlots = 0, filledSpellSlots = 0;
    /**
     * 1 when music is on, 0 when it is off. It is stored as the second byte of the save record.
     */
    byte musicOn;
    /**
     * Set to 1 on entering page 40 and to 0 on entering page 79.
     */
    byte unitListMode = -1;
    
    /**
     * The unit the current page shows and edits: the player, the enemy, a browsed roster unit, a
     * new unit or a level-up copy. Keys that are left after the page logic are passed to its
     * handleKey.
     */
    Unit selected;
    /**
     * Base unit that new units are copied from, both for the first unit and for each new unit on
     * page 41.
     */
    Unit unitTemplate;
    
    Font font;
    
    /**
     * Length of the last frame in seconds, in 16.16 fixed point, or 0 while paused.
     */
    int timeFraction;
    /**
     * Horizontal positions of the hill and ground layers. updateFrame moves them in opposite
     * directions each frame.
     */
    int hillOffset, groundOffset;
    /**
     * Enemy level. On the level selection page it runs from 1 to 15 and wraps around.
     */
    int level = 1;
    /**
     * Pixels by which drawMessage moves text up. It is set back to 0 when new text is wrapped or a
     * popup list is open.
     */
    int scrollOffset = 0;
    /**
     * +1 or -1 each frame for the hill layer. It flips when the hill reaches either end of its
     * range.
     */
    int scrollDirection = -1;
    /**
     * Sky layer position, worked out from gameTime instead of being stepped each frame.
     */
    int skyOffset;
    /**
     * The key code after the -7 page handling in __keyReleased, stored each time a -7 release is
     * handled.
     */
    int lastKey = 0;
    
    Image hillImage;
    Image boxImage;
    Image groundImage;
    Image skyImage;
    
    /**
     * Pages kept for direct access once initGame has built the tree. The key handlers compare
     * screens.cursorNode against their ordinals or jump straight to them.
     */
    MenuNode itemShopMenu;
    MenuNode extraMenu;
    MenuNode gameMenu;
    MenuNode battleMenu;
    MenuNode messageBox;
    MenuNode rootMenu;
    MenuNode spellShopMenu;
    MenuNode pauseMenu;
    MenuNode buyConfirmMenu;
    MenuNode pageMenu;
    MenuNode teamMenu;
    MenuNode dialogMenu;
    MenuNode homeMenu;
    MenuNode practiceMenu;
    
    /**
     * Number of entries in wrappedLines. drawMessage draws only while it is above 0, and the text
     * page uses it to limit scrolling.
     */
    int lineCount = 0;
    
    /**
     * Time of the last enemy level step, read together with arrowDirection.
     */
    long arrowTime;
    /**
     * Game time in milliseconds. It grows by FRAME_TIME each unpaused frame and drives sky
     * scrolling, blinking text and challenge timing.
     */
    long gameTime;
    
    /**
     * One generator shared by the whole program. initGame seeds it from the clock, and
     * staticSuperCleaningRoutine sets it to null.
     */
    public static Random random;
    
    /**
     * The String that was last wrapped. It is compared by reference, so another String object with
     * the same text is wrapped again.
     */
    String currentText;
    /**
     * Text for the text page (ordinal 85). It is set just before the cursor moves there.
     */
    String caption;
    
    /**
     * The player's roster of Unit objects, saved in this order. The new-unit page only adds a unit
     * while there are fewer than 5.
     */
    Vector units = new Vector();
    /**
     * Track names in the order they are registered with music, so the position of a name is the
     * index that playMusicFor passes to music.play.
     */
    Vector musicTracks = new Vector();
    /**
     * Lines made by wrapText and drawn by drawMessage. They are cleared before each new wrap.
     */
    Vector wrappedLines = new Vector();
    
    /**
     * Host MIDlet. run checks its running flag on every pass and calls quit, notifyDestroyed and
     * destroyApp on it.
     */
    final GameMIDlet midlet;
    
    static {
        // Makes the same CalraRel.classLoaded("br") call that staticClinitSuperClone makes.
        CalraRel.classLoaded("br");
    }
    
    GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        // The constructor only sets up the display and the font. Everything else waits for
        // initGame, which updateFrame runs in phase 3 after the strings are loaded.
        setFullScreenMode(true);
        
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        
        phase = 0;
    }

    // 16.16 fixed point helpers
    public static int fixedDiv(int a, int b) {
        // Gives the quotient of two 16.16 values. Shifting a left by 32 before dividing leaves 16
        // fractional bits after the final shift. For 1.0 / 2.0: (65536 << 32) / 131072 = 2^31, and
        // 2^31 >> 16 = 32768, which is 0.5. A zero divisor returns 0 instead of throwing.
        if(b == 0) return 0;
        long product = ((long)a << 32) / b;
        return (int)(product >> 16);
    }
    
    /**
     * Turns a whole number into 16.16. 3 becomes 196608, and the result overflows once |a| reaches
     * 32768.
     */
    public static int toFixed(int a) {
        return a << 16;
    }

    /**
     * Multiplies in 64 bits so the product cannot overflow, then drops 16 fractional bits. 1.5 *
     * 2.0 = 98304 * 131072 >> 16 = 196608, which is 3.0.
     */
    public static int fixedMul(int a, int b) {
        long product = (long)a * b;
        return (int)(product >> 16);
    }
    
    /**
     * Adds one half and clears the fraction, so halves round upward. 1.5 becomes 2.0, 1.25 becomes
     * 1.0 and -1.5 becomes -1.0.
     */
    public static int fixedRound(int a) {
        return (a + 32768) & 0xFFFF0000;
    }

    /**
     * An arithmetic shift, so the value rounds toward negative infinity: -1.5 (-98304) becomes -2.
     */
    public static int fixedToInt(int a) {
        return a >> 16;
    }
        
    /**
     * Builds the helper objects, then the whole menu tree by walking pageMenu down into the
     * children it has just added, then registers music and loads or creates the roster. Every
     * label comes from getString, so strings must already be loaded. updateFrame only calls this
     * in phase 3, after phase 1 has read sr.ini.
     */
    public void initGame() {
        
        screens = new MenuView(this);
        
        catalog = new NumberBallView(this);
        matcher = new DigitMatcher(this);
        battle = new Battle(this);
        
        // Seeded from the clock, so each run starts from different random unit stats.
        random = new Random();
        random.setSeed( System.currentTimeMillis() );
        
        //the root menu
        pageMenu = screens.rootNode;
        
        // The root page shows no text at first. updateFrame fills in its subtitle, title and
        // action label once the background assets have loaded.
        pageMenu.subtitle = null;
        pageMenu.title = null;
        pageMenu.actionLabel = null;
        
        // Each addChild gives the new node an ordinal. paint, updateFrame and the key handlers
        // choose what to do by comparing screens.cursorNode.ordinal with these numbers, so
        // changing an ordinal means changing every comparison that uses it.
        pageMenu.addChild((byte)2, 10, (byte)1, (byte)1, null, null, (byte)0);
        
        // The cursor starts on the node with ordinal 10, the page where the music choice is made.
        screens.cursorNode = (MenuNode)pageMenu.children.elementAt(0);
        
        pageMenu = (MenuNode)pageMenu.children.elementAt(0);
        
        pageMenu.subtitle = getString(4);
        pageMenu.title = null;
        pageMenu.actionLabel = getString(5);
        
        // Page 78 comes after page 10. updateFrame and paint treat both as title pages without the
        // scrolling background.
        pageMenu.addChild((byte)2, 78, (byte)1, (byte)1, null, null, (byte)0);
        
        //main menu
        rootMenu = (MenuNode)pageMenu.children.elementAt(0);
        // homeMenu and rootMenu refer to the same main menu node.
        homeMenu = rootMenu;
        
        // Links page 10 onward to the main menu through its next field, which the menu view
        // follows.
        pageMenu.next = rootMenu;
        
        rootMenu.subtitle = getString(6);
        rootMenu.actionLabel = getString(7);
        
        // Main menu entries get ordinals 1, 8, 2, 3, 4, 5, 6 and 7 in display order, so
        // rootMenu.children index 1 holds ordinal 8, while indexes 2 to 7 hold ordinals 2 to 7.
        rootMenu.addChild((byte)0, 1, (byte)1, (byte)1, getString(8), null, (byte)0);
        rootMenu.addChild((byte)0, 8, (byte)1, (byte)1, getString(9), null, (byte)0);
        rootMenu.addChild((byte)0, 2, (byte)1, (byte)1, getString(0), null, (byte)0);
        rootMenu.addChild((byte)0, 3, (byte)1, (byte)1, getString(11), null, (byte)0);
        rootMenu.addChild((byte)0, 4, (byte)1, (byte)1, getString(12), null, (byte)0);
        rootMenu.addChild((byte)0, 5, (byte)1, (byte)1, getString(13), null, (byte)0);
        rootMenu.addChild((byte)0, 6, (byte)1, (byte)1, getString(14), null, (byte)0);
        rootMenu.addChild((byte)0, 7, (byte)1, (byte)1, getString(15), null, (byte)0);
        
        // Entry 1's node becomes gameMenu. On -7, both entries 1 and 8 move the cursor here, so
        // both reach its child page 99, and subMode tells them apart.
        pageMenu = (MenuNode)rootMenu.children.elementAt(0);
        
        pageMenu.subtitle = getString(16);
        pageMenu.title = getString(6);
        pageMenu.actionLabel = getString(5);
        
        pageMenu.addChild((byte)2, 99, (byte)1, (byte)1, null, null, (byte)0);
        
        gameMenu = pageMenu;
        
        //page: arena (battle)
        pageMenu = (MenuNode)pageMenu.children.elementAt(0);
        
        pageMenu.subtitle = getString(18);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(5);
        
        // Page 15, the enemy level selection, sits under page 99. Its child 16 is the battle
        // itself.
        pageMenu.addChild((byte)2, 15, (byte)1, (byte)1, null, null, (byte)0);
        
        MenuNode opponentMenu = pageMenu;
        
        //message box
        pauseMenu = new MenuNode();
        
        pauseMenu.subtitle = getString(78);
        pauseMenu.title = getString(80);
        pauseMenu.actionLabel = getString(6);
        
        pauseMenu.addChild((byte)2, 75, (byte)1, (byte)1, null, null, (byte)0);
        
        pageMenu = (MenuNode)pauseMenu.children.elementAt(0);
        
        pageMenu.subtitle = getString(79);
        pageMenu.title = getString(3);
        pageMenu.actionLabel = getString(2);
        
        pageMenu.addChild((byte)2, 76, (byte)1, (byte)1, null, null, (byte)0);
         
        pageMenu = opponentMenu;
        
        //page: battle
        pageMenu = (MenuNode)pageMenu.children.elementAt(0);
                
        pageMenu.subtitle = getString(21);
        pageMenu.title = getString(19);
        pageMenu.actionLabel = null;
        // Backing out of the battle page goes toward pauseMenu. The key handler points
        // pauseMenu.previous back at battleMenu when the battle page is left.
        pageMenu.previous = pauseMenu;
        
        pageMenu.addChild((byte)2, 16, (byte)1, (byte)1, null, null, (byte)0);
        
        battleMenu = pageMenu;
        
        // The challenge dialog is also kept outside the tree. Its child 74 is the challenge page,
        // and its popup list has five entries with no targets. Entry 4 gets a target each time a
        // challenge starts.
        dialogMenu = new MenuNode();
        
        dialogMenu.subtitle = getString(22);
        dialogMenu.actionLabel = getString(23);
        
        dialogMenu.addChild((byte)2, 74, (byte)1, (byte)1, null, null, (byte)0);
        
        dialogMenu.menu = new ListMenu(font, (byte)-6, this);
        dialogMenu.menu.setItems(new String[] {
            getString(12),
            getString(24),
            getString(25),
            getString(14),
            getString(17) }, new MenuNode[] {
            null, null, null, null, null });
        
        // page: practice
        pageMenu = (MenuNode)rootMenu.children.elementAt(2);
        
        // The practice page under main menu entry 2 holds a header row (20), item rows 120+i, a
        // blank row (27), a spell header (28) and spell rows 130+i. Entering the page recomputes
        // the tags of these rows from what the player owns.
        pageMenu.subtitle = getString(0);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(7);
        
        pageMenu.addChild((byte)1, 20, (byte)1, (byte)1, getString(27), null, (byte)0);
        
        for(byte i = 0; i < catalog.itemNames.length; i++) {
            pageMenu.addChild((byte)0, 120+i, (byte)1, (byte)1, catalog.itemNames[i], null, (byte)(i+1));
        }
        
        pageMenu.addChild((byte)1, 27, (byte)1, (byte)1, "", null, (byte)0);
        pageMenu.addChild((byte)1, 28, (byte)1, (byte)1, getString(28), null, (byte)0);
                
        for(byte i = 0; i < catalog.spellNames.length; i++) {
            pageMenu.addChild((byte)0, 130+i, (byte)1, (byte)1, catalog.spellNames[i], null, (byte)(-i-1));
        }
        
        practiceMenu = pageMenu;
        
        // After the practice page, navigation continues to the challenge dialog.
        pageMenu.next = dialogMenu;
        
        pageMenu = (MenuNode)rootMenu.children.elementAt(3);
        
        // The team page under entry 3 lists the unit browser (40), new unit (41), level up (42),
        // delete browser (79) and customize (43).
        pageMenu.subtitle = getString(11);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(7);
        
        pageMenu.addChild((byte)0, 40, (byte)1, (byte)1, getString(30), null, (byte)0);        
        pageMenu.addChild((byte)0, 41, (byte)1, (byte)1, getString(31), null, (byte)0);
        pageMenu.addChild((byte)0, 42, (byte)1, (byte)1, getString(32), null, (byte)0);
        pageMenu.addChild((byte)0, 79, (byte)1, (byte)1, getString(33), null, (byte)0);
        pageMenu.addChild((byte)0, 43, (byte)1, (byte)1, getString(34), null, (byte)0);
        
        teamMenu = pageMenu;
    
        //YOUR TEAM section
        pageMenu = (MenuNode)teamMenu.children.elementAt(0);
        
        pageMenu.subtitle = getString(30);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(7);
        
        pageMenu.addChild((byte)2, 44, (byte)1, (byte)1, null, null, (byte)0);
                
        // Each team subpage leads back to the team page through next.
        pageMenu.next = teamMenu;
        
        //NEW UNIT section
        pageMenu = (MenuNode)teamMenu.children.elementAt(1);
        
        pageMenu.subtitle = getString(31);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(35);
        
        pageMenu.addChild((byte)2, 45, (byte)1, (byte)1, null, null, (byte)0);
        
        pageMenu.next = teamMenu;
        
        //LEVEL UP section
        pageMenu = (MenuNode)teamMenu.children.elementAt(2);
        
        pageMenu.subtitle = getString(32);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(35);
        
        pageMenu.addChild((byte)2, 46, (byte)1, (byte)1, null, null, (byte)0);
        
        pageMenu.next = teamMenu;
        
        pageMenu = (MenuNode)teamMenu.children.elementAt(3);
        
        pageMenu.subtitle = getString(33);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(36);
            
        // Page 80 shows the unit to delete, and its child 81 confirms. -6 on 81 removes the unit
        // at selectedIndex.
        pageMenu.addChild((byte)2, 80, (byte)1, (byte)1, null, null, (byte)0);
        
        pageMenu = (MenuNode)pageMenu.children.elementAt(0);
        
        pageMenu.subtitle = getString(79);
        pageMenu.title = getString(3);
        pageMenu.actionLabel = getString(2);
        
        pageMenu.addChild((byte)2, 81, (byte)1, (byte)1, null, null, (byte)0);
        
        pageMenu.next = pageMenu.parent;        
        
        //CUSTOMIZE section
        pageMenu = (MenuNode)teamMenu.children.elementAt(4);
        // The customize page holds a header (47), the item shop (48) and the spell shop (49).
        pageMenu.subtitle = getString(34);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(7);
        
        pageMenu.addChild((byte)1, 47, (byte)1, (byte)1, getString(39), null, (byte)0);
        pageMenu.addChild((byte)0, 48, (byte)1, (byte)1, getString(27), null, (byte)0);
        pageMenu.addChild((byte)0, 49, (byte)1, (byte)1, getString(28), null, (byte)0);
        
        // From here on, teamMenu refers to the customize page, so children 1 and 2 below are the
        // two shops.
        teamMenu = pageMenu;
        
        // The purchase confirmation is kept outside the tree. Its child 69 carries out the
        // purchase on -6 and returns to the shop on -7.
        buyConfirmMenu = new MenuNode();
        
        buyConfirmMenu.subtitle = getString(79);
        buyConfirmMenu.title = getString(3);
        buyConfirmMenu.actionLabel = getString(2);
            
        buyConfirmMenu.addChild((byte)2, 69, (byte)1, (byte)1, null, null, (byte)0);
            
        //item selection
        pageMenu = (MenuNode)teamMenu.children.elementAt(1);
        
        pageMenu.subtitle = getString(27);
        pageMenu.actionLabel = getString(40);
        
        // Shop rows 50 to 52 are headers, so entries start at child 3. The key handler relies on
        // that offset when it retags rows. Child 0's hint is later overwritten with the player's
        // stats[1].
        pageMenu.addChild((byte)1, 50, (byte)0, (byte)2, getString(41), "", (byte)0);
        pageMenu.addChild((byte)1, 51, (byte)0, (byte)2, "", "", (byte)0);
        pageMenu.addChild((byte)1, 52, (byte)0, (byte)2, getString(27), getString(42), (byte)0);
        
        for(byte i = 0; i < catalog.itemNames.length; i++) {
            // Item entries get ordinals 100+i and show their price as a hint.
            pageMenu.addChild((byte)0, (byte)(100+i), (byte)0, (byte)2, catalog.itemNames[i], catalog.itemPrices[i]+" "+getString(51), (byte)1);
        }
                
        itemShopMenu = pageMenu;
        
        // Choosing a shop entry leads on to buyConfirmMenu.
        pageMenu.next = buyConfirmMenu;
        
        // Three-entry popup for shop rows. The handler uses entry 0 to close, entry 1 to show the
        // description and entry 2 to leave to the parent.
        itemShopMenu.menu = new ListMenu(font, (byte)-6, this);
        itemShopMenu.menu.setItems(new String[] {
                getString(12),
                getString(14),
                getString(17) }, new MenuNode[] {
                null, null, null });
        
        itemShopMenu.menu.visible = true;
        
        //spell selection
        pageMenu = (MenuNode)teamMenu.children.elementAt(2);
        
        pageMenu.subtitle = getString(28);
        pageMenu.actionLabel = getString(40);
        
        pageMenu.addChild((byte)1, 59, (byte)0, (byte)2, getString(41), "", (byte)0);
        pageMenu.addChild((byte)1, 60, (byte)0, (byte)2, "", "", (byte)0);
        pageMenu.addChild((byte)1, 61, (byte)0, (byte)2, getString(28), getString(42), (byte)0);
        
        for(byte i = 0; i < catalog.spellNames.length; i++) {
            // Spell entries get ordinals 110+i, so item and spell ordinals do not overlap while
            // each list has at most ten entries.
            pageMenu.addChild((byte)0, (byte)(110+i), (byte)0, (byte)2, catalog.spellNames[i], catalog.spellPrices[i]+" "+getString(51), (byte)1);
        }
        
        spellShopMenu = pageMenu;
        
        pageMenu.next = buyConfirmMenu;
        
        spellShopMenu.menu = new ListMenu(font, (byte)-6, this);
        spellShopMenu.menu.setItems(new String[] {
            getString(12),
            getString(14),
            getString(17) }, new MenuNode[] {
            null, null, null });
        
        spellShopMenu.menu.visible = true;
        
        pageMenu = (MenuNode)rootMenu.children.elementAt(4);
        
        // The settings page under entry 4 holds the music toggle (70), whose text is refreshed
        // each time the page is entered.
        pageMenu.subtitle = getString(12);
        pageMenu.title = getString(17);
        pageMenu.actionLabel = getString(7);
        
        pageMenu.addChild((byte)0, 70, (byte)1, (byte)1, getString(44), null, (byte)0);
        
        pageMenu = (MenuNode)rootMenu.children.elementAt(7);
        
        // The entry-7 page asks whether to quit. Its child 77 sets quitRequested on -6.
        pageMenu.subtitle = getString(15);
        pageMenu.title = getString(3);
        pageMenu.actionLabel = getString(2);
        
        pageMenu.addChild((byte)2, 77, (byte)1, (byte)1, null, null, (byte)0);
             
        // The text page (85) is kept outside the tree. The about and help entries and the
        // description actions jump into it after setting caption and messageBox.subtitle.
        messageBox = new MenuNode();
        
        messageBox.subtitle = getString(14);
        messageBox.title = getString(17);
        
        messageBox.addChild((byte)1, 85, (byte)1, (byte)1, "", null, (byte)0);
                
        unitTemplate = new Unit(this); 
        
        // Every unit made from the template starts from these values. New units then get
        // randomizeStats on a copy.
        unitTemplate.setData( (byte)1, getString(48), new int[] { 0, 40, 120, 6, 6, 30, 0, 0, 10, 10, 10, 10, 10 }, (byte)0);
                
        try {
            // If the image fails to load, the exception is ignored and boxImage stays null.
            boxImage = CalraRel.createImage("/box", "br");
        } catch(Exception e) {} 
        
        // Raised so that paint and the key handlers do nothing while music resources register and
        // the save is read.
        loading = true;
                     
        // Each name is added to musicTracks in the same order as it is registered with music, so
        // its index in musicTracks is the index playMusicFor plays.
        musicTracks.addElement("menu");
        music.addResource("menu", "audio/midi");

        musicTracks.addElement("win");
        music.addResource("win", "audio/midi");

        musicTracks.addElement("lose");
        music.addResource("lose", "audio/midi");

        musicTracks.addElement("level");
        music.addResource("level", "audio/midi");        
        
        musicTracks.addElement("title");
        music.addResource("title", "audio/midi");
            
        // no save yet: create a first unit
        if(loadSave() == -1) {
            // With no valid save, one random unit is made. Its bonuses start equal to its stats,
            // it becomes the player, and it is saved at once so the next start finds a save.
            Unit u = unitTemplate.copy();
            u.randomizeStats();
            for(int i = 0; i < u.stats.length; i++) {
                u.bonuses[i] = u.stats[i];
            }
            units.addElement(u);
            battle.player = u;
            
            saveGame();
        }      
        
        loading = false;
    }
    
    /**
     * Splits a word at its first '~'. The part before gets a trailing hyphen to end one line, and
     * the part after starts the next. For "arm~chair" it returns "arm-" and "chair".
     */
    public String[] splitAtTilde(int w, String s) {
        String[] ret = new String[2];
        
        byte index = 0;
        for(byte i = 0; i < s.length(); i++) {
            if(s.charAt(i) == '~') {
                index = i;
                break;
            }
        }
        
        ret[0] = s.substring(0, index)+"-";
        ret[1] = s.substring(index+1, s.length());
                
        return ret;
    }
    
    // '^' forces a line break, '~' marks where a long word may be split
    public void wrapText(int w, String s) {
        // wordStart marks where the current word starts in s. line holds the line built so far, with
        // words joined by single spaces.
        int wordStart = 0;
        
        String line = "";
        
        // Eight pixels are kept as margin, and a line fits when its width is at most w - 1. With
        // the 176-pixel clip that paint sets, text must fit in 167 pixels.
        w -= 8;
        
        // Every character is looked at once. A '^', a space or the last character ends the current
        // word, taken from wordStart. For "one two^three" where everything fits, the space makes
        // line "one", the '^' adds "one two", and the end adds "three".
        for(short i = 0; i < s.length(); i++) {
            // A '^' forces a break. The joined line is added if it fits. Otherwise the old line is
            // added, and then the word alone, split first at its tilde if the word by itself is
            // too wide.
            if(s.charAt(i) == '^') {
                String word = s.substring(wordStart, i);
                String candidate;
                if(line == "") {
                    candidate = word;
                } else {
                    candidate = line + " " + word ;
                }
                
                if(font.substringWidth(candidate, 0, candidate.length()) <= w - 1) {
                    wrappedLines.addElement(candidate);
                } else {
                    wrappedLines.addElement(line);
                    
                    if(font.substringWidth(word, 0, word.length()) > (w - 1)) {
                        String[] split = splitAtTilde(w, word);
                        
                        wrappedLines.addElement(split[0]);
                        
                        word = split[1];
                    }
                    
                    wrappedLines.addElement(word);
                }
                // After a forced break, the next word starts a fresh line.
                line = "";
                
                wordStart = i+1;
            }
            
            // At a space the word is either added to the line, or the line is closed and the word
            // starts a new one.
            if(s.charAt(i) == ' ') {
                String word = s.substring(wordStart, i);
                String candidate;
                if(line == "") {
                    candidate = word;
                } else {
                    candidate = line + " " + word ;
                }
                
                // When the line cannot take the word, the first '~' is removed from the finished
                // line before it is added, so a split mark that was not needed does not show.
                if(font.substringWidth(candidate, 0, candidate.length()) > w - 1) {
                    for(short j = 0; j < line.length(); j++) {
                        if(line.charAt(j) == '~') {
                            line = line.substring(0, j)+line.substring(j+1, line.length());
                            break;                               
                        }
                    }
                    
                    wrappedLines.addElement(line);
                    
                    // A word wider than the whole line is split at its tilde. The hyphenated first
                    // part becomes a line of its own, and the rest starts the new line.
                    if(font.substringWidth(word, 0, word.length()) > (w - 1)) {
                        String[] split = splitAtTilde(w, word);
                        
                        wrappedLines.addElement(split[0]);
                        
                        word = split[1];
                    }
                    
                    line = word;
                } else {
                    // The word fits, so it joins the line and waits for the next break.
                    line = candidate;
                }
                
                wordStart = i+1;
            }
            // At the last character the final word runs to the end of s and the last line is
            // flushed.
            if((s.length()-1) == i) {
                String word = s.substring(wordStart, i+1);
                String candidate;
                if(line == "") {
                    candidate = word;
                } else {
                    candidate = line + " " + word ;
                }
                
                if(font.substringWidth(candidate, 0, candidate.length()) <= w - 1) {
                    // Removes the first tilde in the part of the candidate that came from line
                    // before the line is added.
                    for(short j = 0; j < line.length(); j++) {
                        if(candidate.charAt(j) == '~') {
                            candidate = candidate.substring(0, j)+candidate.substring(j+1, candidate.length());
                            break;                               
                        }
                    }
                    wrappedLines.addElement(candidate);
                } else {
                    wrappedLines.addElement(line);
                    
                    if(font.substringWidth(word, 0, word.length()) > (w - 1)) {
                        String[] split = splitAtTilde(w, word);
                        
                        wrappedLines.addElement(split[0]);
                        
                        word = split[1];
                    }
                    wrappedLines.addElement(word);
                }
            }
        }
        
        // drawMessage draws only lineCount lines, so this must match what was just added.
        lineCount = wrappedLines.size();
    }
    
    /**
     * Draws s word-wrapped to the clip width, starting at y and moved up by scrollOffset, and adds
     * a scroll bar for long text. Any exception is caught, so a failed draw only leaves text out.
     */
    public void drawMessage(Graphics g, String s, int x, int y, int anchor, int color) {
        try {    
            // Wrapping runs only when s is a different object from currentText. The same String
            // drawn every frame reuses wrappedLines, and a new text resets scrolling to the top.
            // loading is raised during the rewrap so other handlers stay out.
            if(currentText != s) {
                loading = true;
                scrollOffset = 0;
                lineCount = 0;
                wrappedLines.removeAllElements();
                wrapText(g.getClipWidth(), s);
                currentText = s;
                System.gc();
                loading = false;
            }
            int lastShown = 0;
            
            // Lines are laid out from y downward, 16 pixels apart, shifted up by the scroll
            // offset.
            int lineY = y - scrollOffset;
            
            if(wrappedLines != null && lineCount > 0 && !loading) {
                try {                   
                    for(int i = 0; i < lineCount; i++) {
                        String str = (String)wrappedLines.elementAt(i);
                        // Only lines whose baseline y falls between 24 and 185 are drawn. lastShown ends
                        // as the last visible line and places the scroll bar.
                        if(lineY >= 24 && lineY <= 185) {
                            drawShadowText(g, str, x, lineY, anchor, color);
                            lastShown = i;
                        }                    
                        lineY += ROW_HEIGHT;
                    }
                } catch(Exception e) {
                    
                }
                
                // scroll bar
                if(lineCount*ROW_HEIGHT > 220) {
                    // The bar appears when the lines are taller than the 220-pixel screen, that is
                    // from 14 lines on. The thumb assumes 11 lines fit in view. With 20 lines,
                    // thumbHeight = 161 * 11 / 19 = 93.
                    int rows = 11;
                    int lastLine = lineCount-1;
                    
                    int trackTop = 32;
                    int trackHeight = 161;
                    
                    int thumbTop = trackTop;
                    int thumbHeight = (trackHeight*rows)/lastLine;
                    
                    g.setColor(255, 255, 255);
                    // Track at x 170, 4 pixels wide, 161 pixels tall, starting at y 32.
                    g.fillRect(176-6, trackTop, 4, trackHeight);  
                    
                    if(lastShown <= rows) {
                        thumbTop = trackTop;                    
                    }
                    // The thumb moves down in proportion to how far the last visible line is past
                    // 11. With 20 lines and lastShown 15, thumbTop = 32 + 161 * 4 / 19 = 65.
                    if(lastShown > rows) {
                        thumbTop = trackTop + (trackHeight*(lastShown-rows))/lastLine;                    
                    }    
                    
                    // When the last line is in view, the thumb is pinned to the bottom of the
                    // track: 32 + 161 - 93 = 100 for 20 lines.
                    if(lastShown == lastLine) {
                        thumbTop = trackTop + trackHeight-thumbHeight;                    
                    }
                    
                    g.setColor(0xff8080);
                    g.fillRect(176-6, thumbTop, 4, thumbHeight);  
                    
                    g.setColor(0x000000);
                    g.drawRect(176-6, trackTop, 4, trackHeight);     
                }
            }
        } catch(Exception e) {
            
        }
    }
    
    /**
     * Draws str twice, in black one pixel right and down and then in color on top, which gives a
     * drop shadow. The graphics colour is left set to color.
     */
    public static void drawShadowText(Graphics g, String str, int x, int y, int anchor, int color) {
        g.setColor(0, 0, 0);
        g.drawString(str, x+1, y+1, anchor);
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }
    
    public String getString(int id) {
        // An id that the loaded language block did not fill returns null, and an id past the end
        // of the array throws.
        return strings[id];
    }
    
    protected void hideNotify() {
        // When the canvas is hidden during battle (page 16, after initGame), a -6 release is run
        // directly. Its branches pause the battle and back out toward the pause page. The call is
        // swallowed if skipKeyRelease is set.
        if(phase > 4 && screens.cursorNode.ordinal == 16) {
            __keyReleased(-6); //left action
        }
    }
    
    public void keyPressed(int keyCode) {
        // Passes the code and this canvas to CalraRel.globalKeyPressed.
        CalraRel.globalKeyPressed(this, keyCode);
    }
    
    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }
            
    /**
     * Rewrites raw key codes into the codes the handlers compare: -1 to -4 from the 2, 8, 4 and 6
     * keys, and -5, -6 and -7. It also resets scrollOffset while a popup list is open. The rules
     * depend on whether the cursor is on an editor page (45 or 46) and on the state of the edited
     * unit.
     */
    public int remapKey(int k) {
        if(screens.cursorNode.ordinal != 45 && screens.cursorNode.ordinal != 46) {
            // While a digit challenge is running, digits pass through untouched to
            // matcher.onDigit.
            if(!matcher.active && !matcher.multiSequence) {        
                // Outside the editors, the 2, 8, 4 and 6 digit keys become -1, -2, -3 and -4, the
                // same codes the menus navigate with.
                if(k == KEY_NUM2) {
                    k = -1;
                }
                if(k == KEY_NUM8) {
                    k = -2;
                }            
                if(k == KEY_NUM4) {
                    k = -3;
                }
                if(k == KEY_NUM6) {
                    k = -4;
                }   
                // With no popup list open, fire (-5) and 5 become -7. With the dialog or a shop
                // popup open, they become -6, which the -6 branches take as choosing the
                // highlighted entry.
                if(!dialogMenu.menu.open && !itemShopMenu.menu.open && !spellShopMenu.menu.open) {
                    if(k == -5) {
                        k = -7;
                    }       
                    if(k == KEY_NUM5) {
                        k = -7;
                    }     
                } else {
                    if(k == -5) {
                        k = -6;
                    }                   
                    if(k == KEY_NUM5) {
                        k = -6;
                    }          
                    // The open popup list covers the page, so the text scroll is set back to 0.
                    scrollOffset = 0;
                }
            }
        } else if(selected != null) {
            // In the editor's name step (phase 0), typingName 0 turns fire into 53, which __keyReleased
            // takes as "start typing the name". typingName 1 means the name is being typed, and fire
            // becomes -7 to commit it.
            if(selected.phase == 0) {
                if(selected.typingName == 0 && k == -5) {
                    k = KEY_NUM5;
                }            
                if(selected.typingName == 0 && k == KEY_NUM4) {
                    k = -3;
                }
                if(selected.typingName == 0 && k == KEY_NUM6) {
                    k = -4;
                }   
                if(selected.typingName == 1 && k == -5) {
                    k = -7;
                }                 
            } else if(selected.phase == 1) {                
                // In the editor's stats step, digits become direction codes and 5 becomes -5. When
                // the unit is locked, -7 is also turned into -5.
                if(k == KEY_NUM2) {
                    k = -1;
                }
                if(k == KEY_NUM8) {
                    k = -2;
                }            
                if(k == KEY_NUM4) {
                    k = -3;
                }
                if(k == KEY_NUM6) {
                    k = -4;
                }   
                if(k == KEY_NUM5) {
                    k = -5;
                }
                if(selected.locked == 1 && k == -7) {
                    k = -5;
                }
            }
        }
        
        return k;
    }
    
    public int loadSave() {
        // Reads the record and returns -1 when the first byte is not SAVE_HEADER. Otherwise it
        // appends each saved unit to units and returns the cursor after the last unit. It runs
        // only from initGame, while units is still empty.
        saveFile.openForRead();    
        
        if(saveFile.readByte() != SAVE_HEADER) return -1;
        
        musicOn = saveFile.readByte();
        
        // Bytes 2 to 4 are skipped. The unit count and the player's index sit at bytes 5 and 6,
        // matching where saveGame writes them.
        saveFile.cursor = 5;
        byte unitCount = saveFile.readByte();
        byte focusIndex = saveFile.readByte();
        
        // Unit records start at byte 20, and each Unit reads its own state from there.
        saveFile.cursor = 20;
        for(byte i = 0; i < unitCount; i++) {
            Unit u = new Unit(this);
            u.readState(saveFile);
            units.addElement(u);
        }
        
        // A stored index of -1, written when no player was chosen, leaves battle.player unset.
        if(focusIndex >= 0) {
            battle.player = (Unit)units.elementAt(focusIndex);
        }        
                
        return saveFile.cursor;
    }
    
    /**
     * Reads a language-indexed string table. It holds a count of languages, then a name and
     * displacement for each, and then per-language blocks of id and text pairs. Any exception
     * stops reading and keeps whatever strings were already stored.
     */
    public void loadStrings(DataInputStream dis) {
        try {
            // A missing locale property is treated as empty.
            String locale = System.getProperty("microedition.locale");
            if(locale == null) locale = "";
            
            int entriesRead = 0;
            int languageCount = dis.readInt();
            
            String lang;
            int displacement;
            
            // find the block for the current locale, or use the last one
            do {
                lang = dis.readUTF();
                displacement = dis.readInt();
                entriesRead++;
                
                // The first language name that prefixes the locale wins, so "de" matches "de-DE".
                // If none matches, the loop stops after the last entry and that entry's
                // displacement is used.
                if(locale.startsWith(lang)) {
                    break;
                }
            } while(entriesRead < languageCount);
            
            // Skips from the current position to the chosen language's block, measuring from after
            // the entries read so far.
            dis.skip(displacement-entriesRead*8-4);
            
            int count = dis.readInt();
            
            // The largest id in the block decides the array size. The array only grows and keeps
            // earlier strings, so blocks with missing ids leave those ids unchanged.
            int maxId = dis.readInt();
            
            //expand string list
            if(maxId > strings.length-1) {
                String[] oldStrings = strings;
                strings = new String[maxId+1];
                
                System.arraycopy(oldStrings, 0, strings, 0, oldStrings.length);
            }
            
            for(int i = 0; i < count; i++) {
                // Ids may come in any order, and each one overwrites its slot.
                int stringId = dis.readInt();
                
                strings[stringId] = dis.readUTF();
            }
        } catch(Exception e) {
            
        }
    }
        
    /**
     * One game step, called from run before each repaint. It carries out the loading steps for
     * phases 1 and 3, scrolls the background, ticks the battle, handles the challenge timeout and
     * advances the clock. Exceptions are swallowed, and frameReady is then left for paint to set.
     */
    public void updateFrame() {
        try {        
            
            if(loading) {
                return;
            }
            
            // In phase 0 nothing happens until paint has cleared the screen and moved to phase 1.
            if(phase == 0) {
                return;
            }
            
            if(phase == 1) {
                // Phase 1 reads the strings. paint then shows string 75 in phase 2 before initGame
                // runs here in phase 3, so a message is on screen while the tree is built.
                InputStream in = CalraRel.getResourceAsStream(getClass(), "sr.ini", "br");
                loadStrings(new DataInputStream(in));
                phase = 2;
                in.close();
                return;
            }
            
            if(phase == 3) {
                // After initGame the same call continues with the page logic below, so page 10's
                // assets load in this same update.
                initGame();
                phase = 4;
            }
            
            // The first time page 10 is shown, the background images are loaded and the root page
            // gets its labels. needsAssets is cleared even if loading failed.
            if(screens.cursorNode.ordinal == 10 && needsAssets) {
                try {
                    hillImage = CalraRel.createImage("/are", "br");
                    groundImage = CalraRel.createImage("/grd", "br");
                    skyImage = CalraRel.createImage("/sky", "br");
                } catch(Exception e) {
                    
                }
                
                needsAssets = false;
                
                screens.rootNode.subtitle = getString(1);
                screens.rootNode.title = getString(3);
                screens.rootNode.actionLabel = getString(2);
            }
            
            if(screens.cursorNode.ordinal != 10 && screens.cursorNode.ordinal != 78) {
                // The sky moves one pixel every 200 ms of game time and wraps at its width.
                // gameTime 30000 gives 150 for a sky 176 pixels wide.
                skyOffset = (int)(((gameTime/200) % skyImage.getWidth()));
                
                hillOffset += scrollDirection;
                groundOffset -= scrollDirection;
                // The ground moves against the hills, and its offset stays within one image width
                // of 0 on either side. paint draws three copies to cover the screen.
                groundOffset %= groundImage.getWidth();
                
                // The hill layer swings back and forth. hillOffset stays between 0 and 176 minus
                // the hill width, so the hill always covers the screen from its left edge to its
                // right edge. The direction flips at each end, and the ground moves opposite to
                // the hills.
                if(scrollDirection == 1) {
                    // Hill layer bounds: hillOffset stays between 176 minus the hill width and 0.
                    // A hill 300 pixels wide swings between -124 and 0.
                    if(hillOffset > 0) {
                        scrollDirection = -1;
                        hillOffset = 0;
                    }
                } else if(hillOffset < -hillImage.getWidth()+176) {
                    scrollDirection = 1;
                    hillOffset = -hillImage.getWidth()+176;                   
                }
            }
            
            // The battle advances every frame, whatever page is showing.
            battle.tick();
            
            if(screens.cursorNode.ordinal == 74) {
                // A running challenge may time out. When it ends while catalog.phase is 1, the
                // phase moves to 2, the same change __keyPressed makes when the last digit ends
                // it.
                if(matcher.active) {
                    matcher.checkTimeout(gameTime);
                    
                    if(!matcher.active && catalog.phase == 1) {
                        catalog.phase = 2;
                    }
                } else {
                    // With no challenge running, the dialog's popup list and its action label stay
                    // visible.
                    dialogMenu.menu.visible = true;
                    dialogMenu.actionLabel = getString(23);
                }
            }
            
            if(!paused) {
                gameTime += FRAME_TIME;
                // 65536000 is 1000 in 16.16, so this stores 100/1000 of a second: 2^32 / 10 >> 16
                // = 6553.
                timeFraction = fixedDiv(toFixed(FRAME_TIME), 65536000);
            } else {
                timeFraction = 0;
            }
            
            frameReady = 1;
              
        } catch(Exception e) {            
        }
    }
    
    /**
     * Draws the current frame: the loading steps for phases 0 and 2, then the background, then the
     * overlay for the page the cursor is on, and last the menu view. Exceptions are swallowed and
     * leave the rest of the frame undrawn.
     */
    public void paint(Graphics g) {
        try {
            
            // While loading, nothing is drawn, but frameReady is still set so run does not wait.
            if(loading) {
                frameReady = 1;
                return;
            }
            
            g.setFont(font);
            // All drawing assumes a 176 by 220 screen. Positions below are fixed to those sizes.
            g.setClip(0, 0, 176, 220);
            // In phases 1 and 3 updateFrame is busy loading, so paint draws nothing.
            if(phase == 1 || phase == 3) {
                frameReady = 1;
                return;
            }           
            
            // The first paint clears to the background colour and allows phase 1 to start.
            if(phase == 0) {
                g.setColor(0x78a0f0);
                g.fillRect(0, 0, 176, 220);
                
                phase = 1;
                frameReady = 1;
                return;
            }
            
            if(phase == 2) {
                // String 75 is shown once, and phase 3 then lets the next update run initGame
                // while it stays on screen.
                drawShadowText(g, getString(75), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
                phase = 3;
                frameReady = 1;
                return;
            }
            
            if(phase == 4) {
                g.setColor(0x78a0f0);
                g.fillRect(0, 0, 176, 220);
            }
            
            // The title pages 10 and 78 use only boxImage, and only in phase 5.
            if(screens.cursorNode.ordinal == 10 || screens.cursorNode.ordinal == 78) {
                if(phase == 5) {
                    g.drawImage(boxImage, 0, 0, 0);
                }
            } else
            if(screens.cursorNode.ordinal != 16) {
                // The sky is drawn twice, one width apart, so the wrap point has no gap.
                g.drawImage(skyImage, skyOffset, 0, 0);
                g.drawImage(skyImage, skyOffset-skyImage.getWidth(), 0, 0);                
                
                g.drawImage(hillImage, hillOffset, 220-groundImage.getHeight()-hillImage.getHeight(), 0);
                g.drawImage(groundImage, groundOffset-groundImage.getWidth(), 220-groundImage.getHeight(), 0);
                g.drawImage(groundImage, groundOffset, 220-groundImage.getHeight(), 0);       
                g.drawImage(groundImage, groundOffset+groundImage.getWidth(), 220-groundImage.getHeight(), 0);
            } else {
                // During battle the background is drawn fixed at 0 instead of scrolling.
                g.drawImage(skyImage, 0, 0, 0);
                g.drawImage(hillImage, 0, 220-groundImage.getHeight()-hillImage.getHeight(), 0);       
                g.drawImage(groundImage, 0, 220-groundImage.getHeight(), 0);
            }
            
            // The battle setup page shows the player's panel, or message 37 when there is no unit.
            if(screens.cursorNode.ordinal == 99) {
                if(selected == null) {
                    drawMessage(g, getString(37), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
                } else {
                    selected.mode = 1;
                    selected.active = 1;
                    selected.drawPanel(g, true);
                }
            }
            
            // The level selection page shows the enemy in selected, which is replaced each time
            // the level changes.
            if(screens.cursorNode.ordinal == 15) {
                selected.mode = 1;
                selected.active = 1;
                selected.drawPanel(g, false);
            }
            
            if(screens.cursorNode.ordinal == 16) {
                battle.paint(g);
            }
            
            if(screens.cursorNode.ordinal == 135 && selected == null) {
                drawMessage(g, getString(37), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
            
            if(screens.cursorNode.ordinal == 85) {
                drawMessage(g, caption, 0, 24, Graphics.TOP | Graphics.LEFT, 0xffffff);
            }
                        
            // The browse and delete pages show the browsed unit and a counter such as "2/3" for
            // selectedIndex 1 of 3 units.
            if(screens.cursorNode.ordinal == 44 || screens.cursorNode.ordinal == 80) {
                if(selected == null) {
                    drawMessage(g, getString(37), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
                } else {
                    selected.mode = 1;
                    selected.active = 0;
                    selected.drawPanel(g, true);
                    
                    g.setColor(0);
                    drawShadowText(g, (selectedIndex+1)+"/"+units.size(), 176/2, 185, Graphics.TOP | Graphics.HCENTER, 0xffffff);
                }                
            }
            
            // The new-unit editor is drawn only while the roster has room. While a name is being
            // typed, the multi-tap field is drawn over the panel.
            if(screens.cursorNode.ordinal == 45) {
                if(units.size() < 5) {                
                    selected.drawPanel(g, true);
                    if(selected.phase == 0 && selected.typingName == 1) { 
                        textInput.paint(g, 5, 22);
                    }
                } else {
                    drawMessage(g, getString(43), 88, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
                }
            }
            
            if(screens.cursorNode.ordinal == 46) {
                if(selected == null) {
                    drawMessage(g, getString(37), 88, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
                } else {
                    selected.drawPanel(g, true);
                }
            }
            
            if(screens.cursorNode.ordinal == 49 && units.size() == 0) {
                drawMessage(g, getString(37), 88, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
            
            // Practice rows show message 29 when the player owns no items and no spells.
            if(screens.cursorNode.ordinal >= 120 && screens.cursorNode.ordinal < 140 && (units.size() > 0 && filledItemSlots == 0 && filledSpellSlots == 0)) {                        
                drawMessage(g, getString(29), 88, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);                
            }
            
            if(screens.cursorNode.ordinal == 74) {
                catalog.paint(g, false);
            }
            
            if(screens.cursorNode.ordinal == 10) {            
                drawMessage(g, getString(47), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);                
            }            
            
            if(screens.cursorNode.ordinal == 78) {                                           
                // blinking text
                boolean blinkOn = false;
                // The text blinks, shown for 700 of every 1000 ms of game time.
                if(gameTime%1000 < 700) {
                    blinkOn = true;
                }
                
                if(blinkOn) {
                    drawMessage(g, getString(26), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
                }
            }            
            
            if(screens.cursorNode.ordinal == 69) {
                drawMessage(g, getString(20), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
            
            if(screens.cursorNode.ordinal == 75) {
                drawShadowText(g, getString(19), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
            
            if(screens.cursorNode.ordinal == 76) {
                drawMessage(g, getString(20), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
            
            if(screens.cursorNode.ordinal == 77) {
                drawMessage(g, getString(20), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
                        
            if(screens.cursorNode.ordinal == 81) {
                drawMessage(g, getString(20), 176/2, 220/2, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff);
            }
                        
            // The menu overlay is drawn last, on top of the page. It is left out on page 78, and
            // on ordinals 1 to 9 while tutorialActive is true.
            if((!tutorialActive || screens.cursorNode.ordinal < 1 || screens.cursorNode.ordinal > 9) && screens.cursorNode.ordinal != 78) {
                screens.paint(g);
            }
            // Marks the frame as drawn so run can stop waiting.
            frameReady = 1;
            
        } catch(Exception e) {
        }
        
    }
    
    /**
     * Stops all music, then plays the track for code when music is on: 0 title, 1 menu, 2 win, 3
     * lose, 4 level. Codes 0 and 1 pass -1 to play, the others pass 1.
     */
    public void playMusicFor(int code) {        
        // loading is raised while the player is switched, so paint, updateFrame and the key
        // handlers skip those frames.
        loading = true;
        musicPlaying = true;
        music.stopAll();
        if(musicOn == 1) {
            if(code == 0) {
                // Only code 0 sets music.enabled. The other codes rely on it having been set
                // earlier.
                music.enabled = true;
                // Finds the track's position in musicTracks, which matches its registration index.
                // With the order used in initGame, "title" is index 4.
                byte index = 0;                
                Enumeration e = musicTracks.elements();
                
                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();
                    
                    if(name.equals("title")) {
                        break;
                    }
                    index++;
                }
                music.play(index, -1);
            }
            
            if(code == 1) {
                
                byte index = 0;                
                Enumeration e = musicTracks.elements();
                
                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();
                    
                    if(name.equals("menu")) {
                        break;
                    }
                    index++;
                }
                music.play(index, -1);
            }
            
            if(code == 2) {
                byte index = 0;                
                Enumeration e = musicTracks.elements();
                
                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();
                    
                    if(name.equals("win")) {
                        break;
                    }
                    index++;
                }
                music.play(index, 1);
            }
            
            if(code == 3) {
                byte index = 0;                
                Enumeration e = musicTracks.elements();
                
                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();
                    
                    if(name.equals("lose")) {
                        break;
                    }
                    index++;
                }
                music.play(index, 1);
            }
            
            if(code == 4) {
                byte index = 0;                
                Enumeration e = musicTracks.elements();
                
                while(e.hasMoreElements()) {
                    String name = (String)e.nextElement();
                    
                    if(name.equals("level")) {
                        break;
                    }
                    index++;
                }
                music.play(index, 1);
            }
        }
        loading = false;
    }
    
    /**
     * The frame loop on the game thread. Each pass updates, repaints and waits for the paint, then
     * sleeps so a pass lasts FRAME_TIME. When midlet.running turns false the loop ends and the
     * MIDlet is destroyed.
     */
    public final void run() {
        for( ; midlet.running ; ) {
            
            frameStart = System.currentTimeMillis();
                        
            // Cleared here so the wait below can tell when updateFrame or paint has finished this
            // frame.
            frameReady = 0;
            
            updateFrame();
            repaint();
            // serviceRepaints makes the paint happen before the wait below.
            serviceRepaints();
            
            while(frameReady == 0) {
                Thread.yield();
                
                // The wait for frameReady is capped at 50 ms, so a paint that threw or returned
                // early cannot stall the loop.
                if(System.currentTimeMillis() - frameStart > 50) {
                    break;
                }
            }
            
            try {
                frameTime = System.currentTimeMillis()-frameStart;
                
                // A pass that took 30 ms sleeps 70 ms. One that took 100 ms or more does not
                // sleep.
                if(frameTime < FRAME_TIME) {
                    Thread.sleep(FRAME_TIME-frameTime);
                }         
                
            } catch(Exception e) {}
            
            // A quit request is handled at the end of a full frame, after the confirming key has
            // been processed.
            if(quitRequested) {
                midlet.quit();
            }
        }
        
        // notifyDestroyed is called before destroyApp(true).
        midlet.notifyDestroyed();
        midlet.destroyApp(true);
    }
    
    public int saveGame() {
        // Rewrites the whole record with the layout loadSave reads: header, music flag, then at
        // byte 5 the unit count and player index, then the units from byte 20. Returns the cursor
        // as read after closeStore.
        saveFile.openForWrite();
        
        saveFile.writeByte(SAVE_HEADER);
        saveFile.writeByte(musicOn); //music mode
        
        saveFile.cursor = 5;
        // The count is stored as one byte. The new-unit page keeps the roster below 5.
        saveFile.writeByte((byte)units.size());
        // indexOf gives -1 when battle.player is null or not in units, and loadSave then leaves
        // the player unset.
        saveFile.writeByte((byte)units.indexOf(battle.player));
        
        saveFile.cursor = 20;
        Enumeration e = units.elements();        
        while(e.hasMoreElements()) {
            Unit u = (Unit)e.nextElement();
            u.writeState(saveFile);
        }
        
        saveFile.closeStore();
        
        return saveFile.cursor;
    }
    
    protected void showNotify() {
        // When the canvas comes back after initGame, with music on and not on the battle, resume
        // or end-battle pages, the menu track is started again.
        if(phase > 4 && screens.cursorNode.ordinal != 16
        && screens.cursorNode.ordinal != 75
        && screens.cursorNode.ordinal != 76
        && musicOn == 1) {
            playMusicFor(1);
        }
    }
    
    public static void staticClinitSuperClone() {
        // Makes the same call as the static initializer.
        CalraRel.classLoaded("br");
    }
    
    /**
     * Handles presses as opposed to releases, and only on the battle page (16) and the challenge
     * page (74). It is ignored while loading or before initGame has run.
     */
    public void __keyPressed(int k) {
        
        if(loading || phase < 4) {
            return;
        }
        
        k = remapKey(k);
                
        if(screens.cursorNode.ordinal == 74 || screens.cursorNode.ordinal == 16) {
            // Battle movement keys are sent on press. -5, -6 and -7 are sent on release instead,
            // by __keyReleased.
            if(screens.cursorNode.ordinal == 16 && !(k == -6 || k == -7 || k == -5))  {
                battle.onKeyPressed(k);
            }
            
            if(matcher.active) {
                // A digit used for the challenge on page 74 marks its release to be swallowed, so
                // it does not also act on the menu. -6 and presses on the battle page are not
                // marked.
                if(!(screens.cursorNode.ordinal == 16 || k == -6)) {
                    skipKeyRelease = true;
                }
                
                // remapKey leaves digits untouched while the matcher is active, so the raw digit
                // reaches onDigit.
                matcher.onDigit(k, gameTime);
                
                // When this digit ends the sequence during phase 1, the challenge moves to phase
                // 2, as the timeout path in updateFrame does.
                if(!matcher.active) {
                    if(catalog.phase == 1) {
                        catalog.phase = 2;                        
                    }
                }
            }
        }
        
    }
    

    public void keyRepeated(int keyCode) {
        // Passes the code and this canvas to CalraRel.globalKeyRepeated.
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int k) {
        
    }
    
    /**
     * Handles releases. It remaps the key, runs the page-specific logic for the cursor's ordinal,
     * then passes the final k to the selected unit's handleKey and to screens.navigate. Branches
     * change k, setting it to 0 to block both, to -6 to go back or to -7 to go forward. They
     * return early to skip navigation. Exceptions are swallowed.
     */
    public void __keyReleased(int k) {
        try {
            if(loading) {
                return;
            }
            
            if(phase < 4) {
                return;
            }
            
            // The release of a key whose press was used as a challenge digit is dropped.
            if(skipKeyRelease) {
                skipKeyRelease = false;
                return;
            }
            
            k = remapKey(k);
            
            // Page 10 is the music choice: -7 keeps music off, and -6 turns it on, starts the
            // title track and becomes -7 so both go forward. Any key on this page saves, which
            // keeps musicOn.
            if(screens.cursorNode.ordinal == 10) {
                if(k == -7) {
                    musicOn = 0;
                    phase = 5;
                }
                if(k == -6) {                    
                    musicOn = 1;
                    playMusicFor(0);
                    k = -7;
                    phase = 5;
                }
                saveGame();
            }
            
            // Any key on page 78 goes forward. The box image is released, and the menu track
            // starts if music is on.
            if(screens.cursorNode.ordinal == 78) {
                k = -7;
                phase = 6;
                boxImage = null;
                if(musicOn == 1)
                    playMusicFor(1);
            }
            
            // enemy level selection
            if(screens.cursorNode.ordinal == 15) {
                selected.mode = 1;
                
                if(subMode == 1) {
                    if(k == -3) {
                        arrowDirection = 0;
                        arrowTime = gameTime;                
                        
                        // Levels run from 1 to 15 and wrap around in both directions. Rank is 0
                        // for levels 1–5, 1 for 6–10 and 2 for 11–15. It is stored on the current
                        // enemy first because Unit.create is passed battle.enemy.rank.
                        level--;
                        // Levels wrap: level 1 stepped down gives 15, and level 15 stepped up
                        // gives 1. For example, level 5 stepped up becomes 6 and takes rank 1.
                        if(level < 1) {
                            level = 15;
                        }
                        
                        if(level <= 5) {
                            battle.enemy.rank = 0;
                        } else if(level <= 10) {
                            battle.enemy.rank = 1;
                        } else {
                            battle.enemy.rank = 2;
                        }
                        // A new enemy is made for each step, and its images are loaded so the page
                        // shows it at once.
                        battle.enemy = Unit.create(this, level, battle.enemy.rank);
                        selected = battle.enemy;
                        battle.enemy.loadImages((byte)0, battle.enemy.rank, 131072, "s", 2, false);
                        battle.enemy.animState = -1;
                    }
                    if(k == -4) {
                        arrowDirection = 1;
                        arrowTime = gameTime;                
                        
                        level++;
                        if(level > 15) {
                            level = 1;
                        }                        
                        
                        if(level <= 5) {
                            battle.enemy.rank = 0;
                        } else if(level <= 10) {
                            battle.enemy.rank = 1;
                        } else {
                            battle.enemy.rank = 2;
                        }
                        battle.enemy = Unit.create(this, level, battle.enemy.rank);
                        selected = battle.enemy;
                        battle.enemy.loadImages((byte)0, battle.enemy.rank, 131072, "s", 2, false);
                        battle.enemy.animState = -1;
                    }
                }
            }
            
            // Battle action keys reach the battle on release, before the -6 and -7 handling below.
            if(screens.cursorNode.ordinal == 16 && (k == -6 || k == -7 || k == -5)) {
                battle.onKeyPressed(k);           
            }
            
            if(screens.cursorNode.ordinal == 74 && catalog.phase == 1) {
                // While a challenge runs (catalog.phase 1), -6 and -7 are dropped so the challenge
                // page is not left.
                if(k == -6 || k == -7) {
                    return;
                }
            }
            
            if(screens.cursorNode.ordinal == 44 || screens.cursorNode.ordinal == 80) {
                // Stepping left from index 0 wraps to the last unit. With 3 units, index 0 goes to
                // 2. The unit's images are reloaded and its cursor set to 7.
                if(k == -3) {
                    if(selectedIndex > 0) {
                        selectedIndex--;
                        selected = (Unit)units.elementAt(selectedIndex);
                    } else {
                        selectedIndex = (byte)units.size();
                        if(selectedIndex > 0)
                            selectedIndex--;
                        selected = (Unit)units.elementAt(selectedIndex);
                    }  
                    selected.cursor = 7;
                    selected.loadImages((byte)0, (byte)-1, 131072, "s", 2, false);
                    selected.animState = -1;
                }
                
                if(k == -4) {                
                    // Stepping right from the last unit wraps to index 0.
                    if(selectedIndex < units.size()-1) {
                        selectedIndex++;
                        selected = (Unit)units.elementAt(selectedIndex);
                    } else {
                        selectedIndex = 0;
                        selected = (Unit)units.elementAt(selectedIndex);
                    }
                    selected.cursor = 7;
                    selected.loadImages((byte)0, (byte)-1, 131072, "s", 2, false);
                    selected.animState = -1;
                } 
                
                if(selected != null) {
                    selected.phase = 1;
                    selected.mode = 1;
                    
                    // The browsed unit is kept in its stats step with the cursor at 5 or higher,
                    // so the panel shows the lower part of the unit.
                    if(selected.cursor < 5) {
                        selected.cursor = 7;
                    }
                }
            }
            
            // new unit editor
            if(screens.cursorNode.ordinal == 45 && units.size() < 5) {
                selected.mode = 0;
                
                if(k == -3 && selected.typingName == 0 && selected.locked == 0) {
                    // The editor moves between its name (0) and stats (1) steps with wrap-around,
                    // but only when not typing (typingName 0) and not locked.
                    selected.phase--;
                    if(selected.phase < 0) selected.phase = 1;
                }
                if(k == -4 && selected.typingName == 0 && selected.locked == 0) {
                    selected.phase++;
                    if(selected.phase > 1) selected.phase = 0;
                }
                
                if(k == -7 && selected.phase == 0) {
                    screens.cursorNode.parent.title = getString(17);
                    screens.cursorNode.parent.actionLabel = getString(35);
                }
                
                // Fire becomes 5 in the name step (see remapKey). Pressing it there starts typing:
                // the labels change and k is cleared, so neither the unit nor the menu sees it.
                if(screens.cursorNode.ordinal == 45 && k == KEY_NUM5 && selected.phase == 0 && selected.typingName == 0) {
                    screens.cursorNode.parent.title = getString(36);
                    screens.cursorNode.parent.actionLabel = getString(10);
                    nameEditing = 1;
                    selected.typingName = 1;                    
                    k = 0;
                }
                
                // While typing, every key goes to the multi-tap field. -6 also deletes a
                // character. -7 stores the name, or string 38 if it is empty, and ends typing. k
                // is cleared so the editor stays open.
                if(selected.phase == 0 && selected.typingName == 1) {
                    textInput.handleKey(k);
                    
                    if(k == -6) {
                        textInput.backspace();
                        k = 0;
                    }
                    
                    if(k == -7) {
                        selected.name = textInput.text;
                        if(selected.name.length() == 0) {
                            selected.name = getString(38);
                        }
                        nameEditing = 0;
                        selected.typingName = 0;
                        k = 0;
                    }
                }
                
                // In a locked stats step, -6 is turned into 5 before the unit sees it.
                if(selected.phase == 1 && selected.locked == 1) {
                    if(k == -6) {
                        k = KEY_NUM5;
                    }
                }
                
                // Leaving step 2 with -7 or 5 puts the page's title and action label back to their
                // normal strings.
                if(selected.phase == 2 && (k == -7 || k == KEY_NUM5)) {
                    screens.cursorNode.parent.title = getString(17);
                    screens.cursorNode.parent.actionLabel = getString(35);
                }
                
                // 5 in step 2 sets nameEditing and clears k, which keeps the -7 branch below from
                // adding the unit.
                if(screens.cursorNode.ordinal == 45 && k == KEY_NUM5 && selected.phase == 2) {
                    screens.cursorNode.parent.title = null;
                    screens.cursorNode.parent.actionLabel = getString(10);
                    nameEditing = 1;
                    k = 0;
                }
            }
            
            // On the level-up page the copy is always drawn in edit mode and active.
            if(screens.cursorNode.ordinal == 46 && selected != null) {
                selected.mode = 0;
                selected.active = 1;
            }
            
            // text page scrolling
            if(screens.cursorNode.ordinal == 85) {
                if(k == -1 || k == KEY_NUM2) {
                    // Scrolling works only for text taller than 177 pixels, that is 12 or more
                    // lines. The lowest offset is lineCount * 16 - 177. Going up from the top
                    // wraps to the bottom, and going down past the bottom wraps to 0. With 20
                    // lines, down steps 16, 32, … 144, then back to 0.
                    if((lineCount * ROW_HEIGHT) > 177) {
                        if(scrollOffset > 0) {
                            scrollOffset -= ROW_HEIGHT;
                        } else {
                            scrollOffset = (lineCount * ROW_HEIGHT) - 220 + 19 + 24;
                        }
                    }
                }
                
                if(k == -2 || k == KEY_NUM8) {
                    if((lineCount * ROW_HEIGHT) > 177) {
                        if(scrollOffset < (lineCount * ROW_HEIGHT) - 220 + 19 + 24) {
                            scrollOffset += ROW_HEIGHT;
                        } else {
                            scrollOffset = 0;
                        }
                    }
                }
            }
            
            if(k == -7) {
                // Main menu entries 1 and 8 both open the battle setup page, and subMode records
                // which one. filledItemSlots and filledSpellSlots count the player's nonzero equipment
                // and spell slots.
                if(screens.cursorNode.ordinal == 1 || screens.cursorNode.ordinal == 8) {
                    catalog.extended = true;
                    
                    if(screens.cursorNode.ordinal == 1 && !tutorialActive) {
                        screens.cursorNode = gameMenu;
                        subMode = 0;
                    }
                    
                    if(screens.cursorNode.ordinal == 8 && !tutorialActive) {
                        screens.cursorNode = gameMenu;
                        subMode = 1;
                    }
                    
                    // Setting up a battle needs a unit. The first unit becomes the player if none
                    // is chosen, the battle moves to phase 1, and the owned slots are counted.
                    // With no units, selected is cleared and the action label removed.
                    if(units.size() > 0) {
                        if(battle.player == null)
                            battle.player = (Unit)units.firstElement();
                        
                        selected = battle.player;
                        
                        battle.setPhase((byte)1);
                        
                        screens.cursorNode.actionLabel = getString(5);
                        
                        filledItemSlots = 0;
                        filledSpellSlots = 0;
                        for(byte i = 0; i < catalog.itemNames.length; i++) {                            
                            if(battle.player.equipment[i] != 0) filledItemSlots++;
                        }
                        
                        for(byte i = 0; i < catalog.spellNames.length; i++) {                            
                            if(battle.player.spells[i] != 0) filledSpellSlots++;
                        }
                    } else {
                        selected = null;
                        screens.cursorNode.actionLabel = null;
                    }
                }
                // Choosing a unit on the browse page makes it the player, saves, and goes back
                // with -6.
                if(screens.cursorNode.ordinal == 44) {
                    battle.player = selected;
                    
                    saveGame();
                    
                    k = -6;
                }
                
                // A finished new unit is added to the roster, made the player and saved, and the
                // editor is left with -6.
                if(nameEditing == 0 && screens.cursorNode.ordinal == 45 && units.size() < 5) {
                    battle.player = selected;
                    
                    units.addElement(selected);
                    saveGame();
                    k = -6;
                }
                
                // replace the original unit with the levelled-up copy
                if(nameEditing == 0 && screens.cursorNode.ordinal == 46 && units.size() > 0) {
                    int originalIndex = units.indexOf(selected.parent);
                    units.insertElementAt(selected, originalIndex);
                    units.removeElement(selected.parent);
                    
                    battle.player = selected;
                    
                    saveGame();
                    k = -6;
                }
                
                lastKey = k;
                
                // Shop pages: child 0 shows stats[1], which purchases spend (see the -6 branch for
                // 69). Entries start at child 3, after three header rows. Owned entries get tag 2,
                // and entries costing more than stats[1] get kind 1.
                if(screens.cursorNode.ordinal == 48 && units.size() > 0) {
                    ((MenuNode)screens.cursorNode.children.elementAt(0)).hint = ""+battle.player.stats[1];
                    for(byte i = 0; i < catalog.itemNames.length; i++) {
                        MenuNode node = (MenuNode)screens.cursorNode.children.elementAt(3+i);
                        
                        if(battle.player.equipment[i] == 1) {
                            node.tag = 2;
                        } else if(catalog.itemPrices[i] > battle.player.stats[1]) {
                            node.tag = 0;
                            node.kind = 1;
                        } else {
                            node.tag = 0;
                            node.kind = 0;
                        }
                    }
                }
                
                if(screens.cursorNode.ordinal == 49 && units.size() > 0) {
                    ((MenuNode)screens.cursorNode.children.elementAt(0)).hint = ""+battle.player.stats[1];
                    for(byte i = 0; i < catalog.spellNames.length; i++) {
                        MenuNode node = (MenuNode)screens.cursorNode.children.elementAt(3+i);
                        
                        if(battle.player.spells[i] == 1) {
                            node.tag = 2;
                        } else if(catalog.spellPrices[i] > battle.player.stats[1]) {
                            node.tag = 0;
                            node.kind = 1;
                        } else {
                            node.tag = 0;
                            node.kind = 0;
                        }
                    }
                }
                
                // Shop header rows only set where the purchase confirmation returns to. Navigation
                // is skipped.
                if(screens.cursorNode.ordinal >= 50 && screens.cursorNode.ordinal <= 67) {
                    buyConfirmMenu.previous = screens.cursorNode;
                    return;
                }
                
                // Item ordinals are 100 plus the catalog index, and spells are 110 plus it, so
                // each list holds at most ten entries before the ranges collide. An unaffordable
                // or owned entry returns before buyConfirmMenu.previous changes.
                if(screens.cursorNode.ordinal >= 100 && screens.cursorNode.ordinal < 110) {
                    isItemPurchase = true;
                    pendingItem = (byte)(screens.cursorNode.ordinal-100);
                    
                    // Choosing an entry that costs more than stats[1], or one already owned, does
                    // nothing.
                    if(catalog.itemPrices[pendingItem] > battle.player.stats[1] || battle.player.equipment[pendingItem] == 1) return;
                    
                    buyConfirmMenu.previous = screens.cursorNode;
                }
                
                if(screens.cursorNode.ordinal >= 110 && screens.cursorNode.ordinal < 120) {
                    isItemPurchase = false;
                    pendingItem = (byte)(screens.cursorNode.ordinal-110);
                    
                    if(catalog.spellPrices[pendingItem] > battle.player.stats[1] || battle.player.spells[pendingItem] == 1) return;
                    
                    buyConfirmMenu.previous = screens.cursorNode;
                }
                
                // Practice page: rows for items and spells the player lacks get tag 2. Spell rows
                // start at child itemNames.length + 3 because two rows sit between the lists. The
                // action label is cleared when nothing is owned.
                if(screens.cursorNode.ordinal == 2) {
                    // The practice page turns off catalog.extended, which the battle setup page
                    // turns on.
                    catalog.extended = false;
                    
                    filledItemSlots = 0;
                    filledSpellSlots = 0;
                    
                    if(units.size() > 0) {
                        if(battle.player == null)
                            battle.player = (Unit)units.firstElement();
                        
                        selected = battle.player;
                        
                        for(byte i = 0; i < catalog.itemNames.length; i++) {  
                            MenuNode node = (MenuNode)practiceMenu.children.elementAt(1+i);
                            
                            if(battle.player.equipment[i] == 0) {
                                node.tag = 2;
                            } else {
                                node.tag = 0;
                                
                                filledItemSlots++;
                            }
                        }
                        
                        for(byte i = 0; i < catalog.spellNames.length; i++) {                            
                            MenuNode node = (MenuNode)practiceMenu.children.elementAt(catalog.itemNames.length+3+i);
                            
                            if(battle.player.spells[i] == 0) {
                                node.tag = 2;
                            } else {
                                node.tag = 0;
                                
                                filledSpellSlots++;
                            }
                        }
                        
                        if(filledItemSlots == 0 && filledSpellSlots == 0) {
                            screens.cursorNode.actionLabel = null;
                        } else {
                            screens.cursorNode.actionLabel = getString(7);
                        }
                    } else {
                        selected = null;
                        battle.player = selected;
                        screens.cursorNode.actionLabel = null;
                        
                        for(byte i = 0; i < catalog.itemNames.length; i++) {  
                            ((MenuNode)practiceMenu.children.elementAt(1+i)).tag = 2;
                        }
                        
                        for(byte i = 0; i < catalog.spellNames.length; i++) {  
                            ((MenuNode)practiceMenu.children.elementAt(catalog.itemNames.length+3+i)).tag = 2;
                        }
                    }
                    
                    // The item header row gets tag 2 when no items are owned and tag 1 otherwise.
                    // The node at child 8 is tagged the same way by spell count.
                    MenuNode node = (MenuNode)screens.cursorNode.children.elementAt(0);
                    
                    if(filledItemSlots == 0) {
                        node.tag = 2;
                    } else {
                        node.tag = 1;
                    }
                    
                    MenuNode node2 = (MenuNode)screens.cursorNode.children.elementAt(8);
                    
                    if(filledSpellSlots == 0) {
                        node2.tag = 2;
                    } else {
                        node2.tag = 1;
                    }
                }
                
                // start a digit challenge for the chosen item or spell
                if(screens.cursorNode.ordinal >= 120 && screens.cursorNode.ordinal < 140 && (units.size() > 0 && (filledItemSlots != 0 || filledSpellSlots != 0))) {
                    // Practice rows are 120 plus the item index and 130 plus the spell index. Entering
                    // one stops the music and points the dialog's entry 4 back here. It then sets
                    // matcher.maxErrors to the length of the chosen digit set: itemCodes for
                    // items (showsItem true), spellCodes for spells.
                    if(musicOn == 1) {
                        music.stopAll();
                        musicPlaying = false;
                    }
                    
                    dialogMenu.previous = screens.cursorNode;
                    
                    dialogMenu.menu.visible = true;
                    // Entry 4 of the dialog's popup list returns to this practice row, through the
                    // action == 4 branch of -6.
                    dialogMenu.menu.items[4] = screens.cursorNode;
                    
                    matcher.reset();
                    catalog.lastUpdate = gameTime;
                    
                    if(screens.cursorNode.ordinal >= 120 && screens.cursorNode.ordinal < 130) {                    
                        byte index = (byte)(screens.cursorNode.ordinal - 120);
                        
                        // A row for something the player does not own stops here, after the
                        // matcher reset but before the catalog is set up.
                        if(battle.player.equipment[index] == 0) return;
                        
                        catalog.showsItem = true;                
                        catalog.hidden = false;
                        catalog.index = index;
                        
                        matcher.maxErrors = (byte)catalog.itemCodes[index].length;
                    } else {
                        byte index = (byte)(screens.cursorNode.ordinal - 130);
                        
                        if(battle.player.spells[index] == 0) return;
                        
                        catalog.showsItem = false;            
                        catalog.hidden = false;
                        catalog.index = index;
                        
                        matcher.maxErrors = (byte)catalog.spellCodes[index].length;
                    }
                }
                
                if(screens.cursorNode.ordinal == 99) {
                    if(battle.player == null) {
                        return;
                    }
                    // In enemy mode the suggested enemy level is the player's stats[0] minus 2, at
                    // least 1 and at most the length of the rank's stat table. stats[0] of 7 gives
                    // level 5, and 2 or less gives 1.
                    if(subMode == 1) {
                        if(battle.player.stats[0] > 2) {
                            level = battle.player.stats[0] - 2;
                            if(level > Unit.statTables[battle.enemy.rank].length) {
                                level = Unit.statTables[battle.enemy.rank].length;
                            }
                        } else {
                            level = 1;
                        }
                        battle.enemy = Unit.create(this, level, battle.enemy.rank);
                    }
                    
                    // The page shows the enemy in its stats step with cursor 7 and its images
                    // loaded.
                    selected = battle.enemy;
                    
                    selected.mode = 1;
                    selected.phase = 1;
                    selected.cursor = 7;
                    battle.enemy.loadImages((byte)0, battle.enemy.rank, 131072, "s", 2, false);
                    battle.enemy.animState = -1;
                }
                
                // Without a player, the delete page cannot be entered.
                if(screens.cursorNode.ordinal == 80 && battle.player == null) {
                    return;
                }            
                
                if(screens.cursorNode.ordinal == 4) {
                    // Entering settings sets the toggle's text to the current music state: string
                    // 45 when on, 46 when off.
                    Enumeration e = screens.cursorNode.children.elements();
                    
                    while(e.hasMoreElements()) {
                        MenuNode node = (MenuNode)e.nextElement();
                        
                        if(node.ordinal == 70) {
                            if(musicOn == 1) {
                                node.text = getString(45);
                            } else {
                                node.text = getString(46);
                            }
                        }
                    }
                } 
                
                // music on/off toggle
                if(screens.cursorNode.ordinal == 70) {
                    // The toggle acts in place. k is cleared so the cursor stays on it. The new
                    // state is saved when settings are left with -6.
                    k = 0;
                    
                    if(musicOn == 1) {
                        music.stopAll();
                        musicOn = 0;
                        screens.cursorNode.text = getString(46);
                    } else {
                        musicOn = 1;
                        playMusicFor(1);
                        screens.cursorNode.text = getString(45);
                    }
                }
                
                if(screens.cursorNode.ordinal == 15) {
                    // Starting the battle resets the challenge phase and the battle, removes the
                    // action label and stops the music.
                    catalog.phase = 0;
                    
                    battle.resetBattle();
                    
                    screens.cursorNode.actionLabel = null;
                    if(musicOn == 1) {
                        music.stopAll();
                    }
                }
                
                if(screens.cursorNode.ordinal == 74) {                
                    if(catalog.showsItem) {
                        // The challenge uses the selected entry's code list, with 60000 ms and 500
                        // passed to startSequence. The popup list is hidden and the labels cleared
                        // while it runs.
                        matcher.startSequence(gameTime, catalog.itemCodes[catalog.index], 60*1000, 500); 
                    } else {
                        matcher.startSequence(gameTime, catalog.spellCodes[catalog.index], 60*1000, 500); 
                    }
                    
                    catalog.phase = 1;
                    dialogMenu.menu.open = false;
                    dialogMenu.menu.visible = false;
                    
                    dialogMenu.title = null;
                    dialogMenu.actionLabel = null;
                }
                
                if(screens.cursorNode.ordinal == 40 || screens.cursorNode.ordinal == 79) {    
                    if(screens.cursorNode.ordinal == 40) {
                        unitListMode = 1;
                    }
                    
                    if(screens.cursorNode.ordinal == 79) {
                        unitListMode = 0;
                    }
                    
                    // Both unit lists show the current player, or the first unit if no player is
                    // set. With an empty roster, selected and the player are cleared and the
                    // action label removed.
                    if(battle.player == null) {
                        if(units.size() > 0) {
                            selected = (Unit)units.elementAt(0);
                        } else {
                            selected = null;
                        }
                        
                        battle.player = selected;
                    } else {
                        selected = battle.player;
                    }
                    
                    selectedIndex = 0;
                    if(units.size() > 0) {
                        if(units.indexOf(selected) == -1) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = (byte)units.indexOf(selected);
                        }
                        selected.mode = 1;
                        selected.phase = 1;
                        selected.cursor = 7;
                        selected.loadImages((byte)0, (byte)-1, 131072, "s", 2, false);
                        selected.animState = -1;
                        
                        if(screens.cursorNode.ordinal == 40) {
                            screens.cursorNode.actionLabel = getString(7);
                        }
                        if(screens.cursorNode.ordinal == 79) {
                            screens.cursorNode.actionLabel = getString(36);
                        }
                    } else {
                        selected = null;
                        battle.player = selected;
                        screens.cursorNode.actionLabel = null;
                    }
                }
                
                if(screens.cursorNode.ordinal == 41) {
                    // A new unit is a randomized copy of the template named with string 38. Its
                    // parent is a copy of itself, and its bonuses equal its stats. The editor
                    // opens in the name step with cursor 3 and the text field cleared.
                    if(units.size() < 5) {
                        selected = unitTemplate.copy();
                        selected.randomizeStats();
                        selected.name = getString(38);
                        selected.parent = selected.copy();
                        for(byte i = 0; i < selected.stats.length; i++) {
                            selected.bonuses[i] = selected.stats[i];
                        }
                        selected.active = 1;
                        selected.mode = 0;
                        selected.phase = 0;
                        selected.locked = 0;
                        selected.cursor = 3;
                        selected.loadImages((byte)0, (byte)-1, 131072, "s", 2, false);
                        selected.animState = -1;
                        textInput.clear();
                        screens.cursorNode.actionLabel = getString(35);
                    } else {
                        screens.cursorNode.actionLabel = null;
                    }
                }
                
                if(screens.cursorNode.ordinal == 43) {
                    if(units.size() > 0) {
                        // With units, the customize header row is tagged 1 and the two shop rows
                        // 0. With no units, all three are tagged 2 and the action label is
                        // removed.
                        screens.cursorNode.actionLabel = getString(7);
                        ((MenuNode)screens.cursorNode.children.elementAt(0)).tag = 1;
                        ((MenuNode)screens.cursorNode.children.elementAt(1)).tag = 0;
                        ((MenuNode)screens.cursorNode.children.elementAt(2)).tag = 0;
                        if(battle.player == null) {
                            battle.player = (Unit)units.firstElement();
                        }
                    } else {
                        screens.cursorNode.actionLabel = null;
                        ((MenuNode)screens.cursorNode.children.elementAt(0)).tag = 2;
                        ((MenuNode)screens.cursorNode.children.elementAt(1)).tag = 2;
                        ((MenuNode)screens.cursorNode.children.elementAt(2)).tag = 2;
                    }
                }
                
                // level up works on a copy of the current unit
                if(screens.cursorNode.ordinal == 42) {
                    if(units.size() > 0) {
                        if(battle.player == null) {
                            battle.player = (Unit)units.firstElement();
                        }
                        // Level up edits a copy whose parent is the current player, so backing out
                        // leaves the roster as it was. Only -7 on page 46 swaps the copy in.
                        selected = battle.player.copy();
                        selected.parent = battle.player;
                        // baseLevels snapshots the levels before editing begins.
                        for(byte i = 0; i < selected.levels.length; i++) {
                            selected.baseLevels[i] = selected.levels[i];
                        }
                        selected.mode = 0;
                        selected.phase = 1;
                        selected.locked = 0;
                        selected.cursor = 3;
                        selected.loadImages((byte)0, (byte)-1, 131072, "s", 2, false);
                        selected.animState = -1;
                        screens.cursorNode.actionLabel = getString(35);
                    } else {
                        selected = null;
                        battle.player = selected;
                        screens.cursorNode.actionLabel = null;
                    }
                }
                
                // -7 on these confirmation pages means "no". The cursor returns to the shop entry
                // or to the parent page, and navigation is skipped.
                if(screens.cursorNode.ordinal == 69) {
                    screens.cursorNode = buyConfirmMenu.previous;
                    return;
                }
                
                if(screens.cursorNode.ordinal == 76) {
                    screens.cursorNode = screens.cursorNode.parent;
                    return;
                }
                
                if(screens.cursorNode.ordinal == 77) {
                    screens.cursorNode = screens.cursorNode.parent;
                    return;
                }
                
                // Entries 5 and 6 open the text page. parentNode remembers the entry so -6 on the
                // text page returns to it. Entry 6 shows string 121 after VERSION_PREFIX.
                if(screens.cursorNode.ordinal == 5) {
                    screens.parentNode = screens.cursorNode;
                    screens.cursorNode = (MenuNode)messageBox.children.firstElement();
                    scrollOffset = 0;
                    messageBox.subtitle = getString(13);
                    caption = getString(120);
                }
                
                if(screens.cursorNode.ordinal == 6) {
                    screens.parentNode = screens.cursorNode;
                    screens.cursorNode = (MenuNode)messageBox.children.firstElement();
                    scrollOffset = 0;
                    messageBox.subtitle = getString(14);
                    caption = VERSION_PREFIX + getString(121);
                }
            }
            
            if(k == -6) {
                // Confirming the end of battle (page 76) commits the team, resets the matcher and
                // the battle phase, and continues as -7.
                if(screens.cursorNode.ordinal == 76) {
                    battle.commitTeam();                    
                    
                    matcher.reset();
                    battle.setPhase((byte)0);
                    k = -7;
                }
                
                if(screens.cursorNode.ordinal == 77) {
                    if(musicOn == 1) {
                        music.stopAll();
                    }
                    quitRequested = true;
                    return;
                }            
                
                if(screens.cursorNode.ordinal == 81) {
                    // Deleting moves selectedIndex back one unless it is 0: with 3 units, deleting
                    // index 2 leaves index 1. The page two levels up loses its action label when
                    // the roster becomes empty. The change is saved.
                    units.removeElementAt(selectedIndex);
                    
                    if(selectedIndex > 0) selectedIndex--;
                    
                    if(units.size() > 0) {
                        selected = (Unit)units.elementAt(selectedIndex);    
                        screens.cursorNode.parent.parent.actionLabel = getString(36);
                        selected.loadImages((byte)0, (byte)-1, 131072, "s", 2, false);
                        selected.animState = -1;
                    } else {
                        selected = null;
                        screens.cursorNode.parent.parent.actionLabel = null;
                    }                
                    System.gc();
                    saveGame();
                }
                
                // confirm purchase of the pending item or spell
                if(screens.cursorNode.ordinal == 69) {
                    // Takes the price from stats[1], marks the item or spell as owned and saves,
                    // then starts its challenge. The dialog's entry 4 then leads back to the practice
                    // page.
                    if(musicOn == 1) {
                        music.stopAll();
                        musicPlaying = false;
                    }
                    
                    catalog.extended = false;
                                            
                    matcher.reset();
                    catalog.lastUpdate = gameTime;
                                            
                    // The price is taken from stats[1] and the entry marked owned before saving.
                    // The challenge for it is then set up and the cursor jumps into the dialog.
                    if(isItemPurchase) {
                        battle.player.stats[1] -= catalog.itemPrices[pendingItem];
                        battle.player.equipment[pendingItem] = 1;
                        
                        matcher.maxErrors = (byte)catalog.itemCodes[pendingItem].length;
                        catalog.showsItem = true;
                    } else {
                        battle.player.stats[1] -= catalog.spellPrices[pendingItem];
                        battle.player.spells[pendingItem] = 1;
                        
                        matcher.maxErrors = (byte)catalog.spellCodes[pendingItem].length;
                        catalog.showsItem = false;
                    }
                                            
                    catalog.hidden = false;
                    catalog.index = pendingItem;
                                            
                    saveGame();
                    
                    screens.cursorNode = (MenuNode)dialogMenu.children.elementAt(0);
                    // After a purchase, entry 4 of the dialog's popup list leads to the practice
                    // page instead of the shop.
                    dialogMenu.menu.items[4] = (MenuNode)rootMenu.children.elementAt(2);
                    
                    return;
                }
                
                // Leaving any settings child saves, which keeps the music toggle.
                if(screens.cursorNode.parent.ordinal == 4) {
                    saveGame();
                }
                
                // Leaving the delete page makes the browsed unit the player, as long as a player
                // was set.
                if(screens.cursorNode.ordinal == 80 && battle.player != null) {
                    battle.player = selected;                    
                }            
                
                if(screens.cursorNode.ordinal == 99 && subMode == 0) {
                    tutorialActive = false;
                }
                // Backing out of battle setup in enemy mode moves the cursor to main menu child 1,
                // the entry with ordinal 8. Both modes clear tutorialActive.
                if(screens.cursorNode.ordinal == 99 && subMode == 1) {
                    screens.cursorNode = (MenuNode)rootMenu.children.elementAt(1);
                    tutorialActive = false;
                }
                
                if(screens.cursorNode.ordinal == 15) {
                    // Going back from the level selection page shows the player again in its stats
                    // step.
                    selected = battle.player;
                    selected.mode = 1;
                    selected.phase = 1;
                    selected.cursor = 7;
                }
                
                // With the dialog's list open, -6 takes its choice. 0 only closes the list; 1 sets
                // catalog.hidden false and 2 sets it true; 3 shows the entry's description; 4
                // leaves through items[4].
                if(screens.cursorNode.ordinal == 74 && dialogMenu.menu.open) {
                    // With the dialog's popup list open, -6 takes its choice and closes it. 0 only
                    // closes, 1 sets catalog.hidden false, 2 sets it true, 3 shows the entry's
                    // description, and 4 leaves through items[4].
                    dialogMenu.menu.open = false;
                    byte action = dialogMenu.menu.selected;
                    dialogMenu.menu.selected = 0;
                    
                    if(action == 0) {
                        return;
                    } else if(action == 1) {
                        catalog.hidden = false;
                        return;
                    } else if(action == 2) {
                        catalog.hidden = true;
                        return;
                    } else if(action == 3) {
                        if(catalog.showsItem) {
                            messageBox.subtitle = catalog.itemNames[catalog.index];
                            caption = getString(100+catalog.index);
                        } else {            
                            messageBox.subtitle = catalog.spellNames[catalog.index];
                            caption = getString(110+catalog.index);
                        }
                        
                        screens.parentNode = screens.cursorNode;
                        screens.cursorNode = (MenuNode)messageBox.children.firstElement();
                        
                        return;
                    } else if(action == 4) {
                        screens.cursorNode = dialogMenu;                        
                        // Leaving through entry 4 makes its target the dialog's parent, so the
                        // menu view's back step goes there, and the challenge phase returns to 0.
                        screens.cursorNode.parent = dialogMenu.menu.items[4];
                        
                        catalog.phase = 0;
                    }
                }
                
                // A shop entry's popup: 1 shows the description, but only for entries not yet
                // owned, and 2 leaves to the parent page. Both return before navigation.
                if(screens.cursorNode.ordinal >= 100 && screens.cursorNode.ordinal < 110 && itemShopMenu.menu.open) {
                    itemShopMenu.menu.open = false;
                    byte action = itemShopMenu.menu.selected;
                    itemShopMenu.menu.selected = 0;
                    
                    if(action == 0) {
                        return;
                    } else if(action == 1) {                
                        if(battle.player.equipment[screens.cursorNode.ordinal-100] != 0) {
                            return;
                        }
                        
                        catalog.index = (byte)(screens.cursorNode.ordinal-100);
                        catalog.showsItem = true;
                        screens.parentNode = screens.cursorNode;
                        screens.cursorNode = (MenuNode)messageBox.children.firstElement();
                        itemShopMenu.menu.selected = 0;
                        messageBox.subtitle = catalog.itemNames[catalog.index];
                        caption = getString(100+catalog.index);
                        
                        return;
                    } else if(action == 2) {
                        screens.cursorNode = screens.cursorNode.parent;
                        
                        catalog.phase = 0;
                        
                        return;
                    }
                }
                
                if(screens.cursorNode.ordinal >= 110 && screens.cursorNode.ordinal < 120 && spellShopMenu.menu.open) {
                    spellShopMenu.menu.open = false;
                    byte action = spellShopMenu.menu.selected;
                    spellShopMenu.menu.selected = 0;
                    
                    if(action == 0) {
                        return;
                    } else if(action == 1) {                
                        if(battle.player.spells[screens.cursorNode.ordinal-110] != 0) {
                            return;
                        }
                        
                        catalog.index = (byte)(screens.cursorNode.ordinal-110);
                        catalog.showsItem = false;
                        screens.parentNode = screens.cursorNode;
                        screens.cursorNode = (MenuNode)messageBox.children.firstElement();
                        spellShopMenu.menu.selected = 0;
                        messageBox.subtitle = catalog.spellNames[catalog.index];
                        caption = getString(110+catalog.index);
                        
                        return;
                    } else if(action == 2) {
                        screens.cursorNode = screens.cursorNode.parent;
                        
                        catalog.phase = 0;
                        return;
                    }
                }
                
                // Coming back from a challenge or the practice page restarts menu music if it was
                // stopped.
                if(((screens.cursorNode.parent.ordinal >= 120 && screens.cursorNode.parent.ordinal < 140)
                || screens.cursorNode.parent.ordinal == 2) && (musicOn == 1 && !musicPlaying)) {
                    // Backing out of a practice row or the practice page starts the menu music
                    // again if a challenge or purchase had stopped it.
                    playMusicFor(1);   
                }
                
                // Backing out of battle pauses it and routes the pause page back to battleMenu.
                // Page 75 resumes.
                if(screens.cursorNode.ordinal == 16) {
                    // Leaving the battle page pauses the game clock. The pause page's previous is
                    // pointed at battleMenu, and page 75 clears the pause again.
                    pauseMenu.previous = battleMenu;
                    paused = true;
                }
                
                if(screens.cursorNode.ordinal == 75) {
                    paused = false;
                }
                
                if(screens.cursorNode.ordinal == 85) {
                    // The text page returns straight to the node saved in parentNode, the page or
                    // popup it was opened from.
                    screens.cursorNode = screens.parentNode;
                    return;
                }
            }
            
            // Each key that reaches this point goes first to the selected unit and then to the
            // menu view with the same code. k values of 0 or other codes reach neither.
            if(selected != null) {
                if(k == -1) {
                    selected.handleKey((byte)-1);
                }
                
                if(k == -2) {
                    selected.handleKey((byte)-2);
                }            
                
                if(k == -3) {
                    selected.handleKey((byte)-3);
                }
                
                if(k == -4) {
                    selected.handleKey((byte)-4);
                }
                
                if(k == -5) {
                    selected.handleKey((byte)-5);
                }
                
                if(k == -6) {
                    selected.handleKey((byte)-6);
                }
                
                if(k == -7) {
                    selected.handleKey((byte)-7);
                }
            }
            
            if(k == -1) {
                screens.navigate((byte)-1);
            }
            
            if(k == -2) {
                screens.navigate((byte)-2);
            }            
            
            if(k == -3) {
                screens.navigate((byte)-3);
            }
            
            if(k == -4) {
                screens.navigate((byte)-4);
            }
            
            if(k == -5) {
                screens.navigate((byte)-5);
            }
            
            if(k == -6) {
                screens.navigate((byte)-6);
            }
            
            if(k == -7) {
                screens.navigate((byte)-7);
            }
        } catch(Exception e) {
        }
    }
    
    public static void staticSuperCleaningRoutine() {
        random = null;
    }    
}
