/*
 * Models one combatant: thirteen integer stats with per-stat bonuses and bought levels, item and
 * spell counts, timed stat effects, and a sprite animation. create fills a new unit from
 * statTables by rank and level. handleKey lets the player move a cursor over the stat rows and,
 * once a row is locked, buy or refund its levels with the points held in stats[1] at prices from
 * levelCosts. drawPanel renders the sprite and stat list from the same cursor, mode, phase and
 * locked fields that handleKey changes, and calls drawFrame, which animates images that loadImages
 * placed in the heroFrames or enemyFrames arrays of GameCanvas, shared by all units. readState and
 * writeState save and restore the persistent fields in one fixed order, and the static tables are
 * built when the class loads and can be rebuilt by staticClinitSuperClone.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public class Unit {
    /**
     * Set by drawFrame when the animation wraps, clamps on its last frame or has a single frame;
     * cleared by loadImages when a new animation starts.
     */
    boolean animationDone;
    /**
     * Indexes into stats. randomizeStats reaches stats 8 to 12 as STAT_WINS plus 2 to 6.
     */
    static final byte STAT_LEVEL = 0;
    static final byte STAT_AP = 1;
    static final byte STAT_MANA = 2;
    static final byte STAT_ATTACK = 3;
    static final byte STAT_DEFENCE = 4;
    static final byte STAT_LIFE = 5;
    static final byte STAT_WINS = 6;
    static final byte STAT_RANK = 7;
    /**
     * Loss and win streaks are saved and restored by writeState and readState but not copied by
     * copy.
     */
    byte lossStreak;
    byte winStreak;
    /**
     * While nonzero, drawPanel skips drawing the name.
     */
    byte typingName;
    /**
     * In mode 0, a value of 1 makes up and down change the level of the selected stat instead of
     * moving the cursor; drawPanel then colours the selected row differently.
     */
    byte locked;
    /**
     * Mode 1 only scrolls the list in handleKey. Mode 0 enables stat allocation and shows the
     * remaining points in drawPanel.
     */
    byte mode = 1;
    byte active = 1;
    /**
     * handleKey acts only in phase 1. drawPanel uses phase to pick the name colour and the row
     * colours.
     */
    byte phase = 1;
    byte type;
    /**
     * drawFrame loops the animation when this is -1 and stops on the last frame otherwise;
     * loadImages resets it to 0.
     */
    byte animState;
    /**
     * Source of the unmodified stats 3 to 12 that updateEffects copies before adding effects.
     */
    Unit parent;
    int experience;
    int battleCount;
    /**
     * Fixed-point step multiplied by the elapsed time fraction in drawFrame; loadImages sets it.
     */
    int frameRate;
    int frameCounter;
    byte pending;
    GameCanvas game;
    /**
     * One entry per item in NumberBallView.itemNames, saved byte by byte.
     */
    byte[] equipment;
    /**
     * Rank 0 to 2 picks the statTables block and the unitNames row, and rank 1 shifts the sprite
     * in drawPanel.
     */
    byte rank;
    /**
     * Selected stat row, 0 to 12. In mode 0, handleKey moves it past rows 6 and 7.
     */
    int cursor;
    int reward;
    int gold;
    static String[][] unitNames;
    /**
     * stats[1] holds the points spent and refunded by handleKey, and stats[2] is shown through
     * getStat, which derives it from stats 9 and 10.
     */
    int[] stats = new int[13];
    /**
     * Base value per stat; a bought level is added to it in handleKey.
     */
    int[] bonuses = new int[13];
    /**
     * Bought level per stat, also the index into levelCosts for the next purchase.
     */
    byte[] levels = new byte[13];
    /**
     * Lowest level handleKey lets a stat be refunded down to.
     */
    byte[] baseLevels = new byte[13];
    String name;
    String title=null;
    /**
     * One of the four offset tables, picked by loadImages; drawFrame compares it by reference with
     * heroOffsets to choose the image array.
     */
    byte[][] frameTable;
    /**
     * ByteIntRecord effects applied by updateEffects.
     */
    Vector effects;
    /**
     * One entry per spell in NumberBallView.spellNames.
     */
    byte[] spells;
    /**
     * Row of frameTable holding the per-frame offsets for the loaded animation.
     */
    int imageSet;
    
    /**
     * Type codes whose values equal their names; TYPE_THIRTEEN_ALT and TYPE_ELEVEN_ALT repeat the
     * values of TYPE_THIRTEEN and TYPE_ELEVEN.
     */
    static final byte TYPE_THIRTEEN = 13;
    static final byte TYPE_FIVE = 5;
    static final byte TYPE_ELEVEN = 11;
    /**
     * Offset tables for non-hero sprites, eight rows each. loadImages picks rank0Offsets,
     * rank1Offsets or rank2Offsets by section 0, 1 or 2.
     */
    static byte[][] rank2Offsets;
    static byte[][] rank0Offsets;
    static final byte TYPE_EIGHT = 8;
    static final byte TYPE_NINE = 9;
    static final byte TYPE_THIRTEEN_ALT = 13;
    static final byte TYPE_TEN = 10;
    static final byte TYPE_ELEVEN_ALT = 11;
    static final byte TYPE_TWELVE = 12;
    static final byte TYPE_EIGHTEEN = 18;
    static final byte TYPE_SEVENTEEN = 17;
    static final byte TYPE_SIXTEEN = 16;
    static final byte TYPE_FOURTEEN = 14;
    static final byte TYPE_FIFTEEN = 15;
    static final byte TYPE_NINETEEN = 19;
    /**
     * Offset table for hero sprites, twenty rows, used with section -1 or any unrecognised
     * section.
     */
    static byte[][] heroOffsets;
    static byte[][] rank1Offsets;
    /**
     * Cost of reaching each level. handleKey charges levelCosts[n] to go up to level n and refunds
     * the same amount when going back down.
     */
    static int[] levelCosts;   
    /**
     * Shared labels for the 13 stats, filled from game strings 50 to 62 by the constructor.
     */
    static String[] statNames;

    /**
     * Indexed by rank, then level minus 1, then column; see create.
     */
    static int[][][] statTables;
    
    /**
     * Sizes the equipment and spell arrays from NumberBallView's name lists. It starts with cursor
     * 1, mode 1, phase 1 and active 1.
     */
    public Unit(GameCanvas game) {
        // Per-frame animation step used by drawFrame until loadImages replaces it with its
        // frameRate.
        this.frameRate = 256*256;
        // The array length must match what readState and writeState expect, because both loop over
        // spells.length.
        this.spells = new byte[NumberBallView.spellNames.length];
        this.effects = new Vector();
        this.game = game;
        this.equipment = new byte[NumberBallView.itemNames.length];
        this.active = 1;
        this.cursor = 1;
        
        // statNames is static, so every new Unit, including the one built by copy, replaces the
        // shared array with freshly fetched strings. This also restores it after
        // staticSuperCleaningRoutine has cleared it.
        this.statNames = new String[13];
        
        this.statNames[0] = game.getString(50);
        this.statNames[1] = game.getString(51);
        this.statNames[2] = game.getString(52);
        this.statNames[3] = game.getString(53);
        this.statNames[4] = game.getString(54);
        this.statNames[5] = game.getString(55);
        this.statNames[6] = game.getString(56);
        this.statNames[7] = game.getString(57);
        this.statNames[8] = game.getString(58);
        this.statNames[9] = game.getString(59);
        this.statNames[10] = game.getString(60);
        this.statNames[11] = game.getString(61);
        this.statNames[12] = game.getString(62);
    } 

    /**
     * Handles one key code: -1 moves back or raises a level, -2 moves forward or lowers a level,
     * and -5 toggles locked in mode 0. It returns 0 on every path.
     */
    public byte handleKey(byte key) {
        try {
            int row;
            // Nothing reacts to keys outside phase 1.
            if (this.phase == 1) {
                if (this.mode == 1) {
                    row = 0;
                    // The row count matches the list drawPanel shows: 5 rows when the screen
                    // node's ordinal is 15, otherwise 11.
                    if (this.game.screens.cursorNode.ordinal==15) row = 5; else row = 11;
                    // Scrolling applies only when the list is taller than the 137-pixel panel.
                    // Five rows take 80 pixels and never scroll; eleven take 176, so the cursor is
                    // kept between 7 and 10.
                    if (row*16>137) {
                        if (key==-1) {
                            cursor--;
                            if (cursor<7) cursor = 7;
                        }
                        if (key==-2) {
                            cursor++;
                            if (cursor>row-1) cursor = row-1;
                        } 
                    }         
                }
                if (this.mode == 0) {
                    // Select locks a row only when the cursor is past the first three rows and
                    // nothing is locked. Any other select, including one on rows 0 to 2, unlocks
                    // and restores string 35 as the parent's action label and string 17 as its
                    // title.
                    if (key==-5) {
                        if (cursor>2 && locked==0) {
                            locked = 1;
                            // While a row is locked, the parent node shows string 10 as its action
                            // label and has no title.
                            this.game.screens.cursorNode.parent.actionLabel = this.game.getString(10);
                            this.game.screens.cursorNode.parent.title = null;
                        } else {
                            locked = 0;
                            this.game.screens.cursorNode.parent.actionLabel = this.game.getString(35);
                            this.game.screens.cursorNode.parent.title = this.game.getString(17);
                        }
                    }
                        // Unlocked, the cursor moves over rows 0 to 12 and jumps over 6 and 7,
                        // which the full list does not show. Moving back from 8 goes 7, then 6,
                        // then lands on 5; moving forward from 5 lands on 8.
                        if (locked==0) {
                            if (key == -1 && this.phase != 0) {
                                this.cursor--;
                                    if (cursor == 7) {
                                        this.cursor--;
                                    }
                                    if (cursor == 6) {
                                        this.cursor--;
                                    }
                                    if (cursor < 0) {
                                        this.cursor = 0;
                                    }
                                }
                                if (key == -2 && this.phase != 0) {
                                    this.cursor++;
                                    if (cursor == 6) {
                                        this.cursor++;
                                    }
                                    if (cursor == 7) {
                                        this.cursor++;
                                    }
                                    if (this.cursor > 12) {
                                        this.cursor = 12;
                                    }
                                }
                            } else {
                                // Locked, the cursor row is the stat being bought or refunded.
                                row = cursor;
                                // Raising is refused on row 1, because that row holds the points
                                // being spent.
                                if ((key == -1) && (this.phase != 0) && (this.cursor != 1)) {
                                    // The next level must exist in levelCosts, so levels stop at
                                    // 31.
                                    byte newLevel = ((byte) (this.levels[row] + 1));
                                    if (newLevel<levelCosts.length) {
                                        // The price of the new level comes out of stats[1]. For
                                        // example, going from level 2 to 3 costs 60, so 100 points
                                        // leave 40; with fewer than 60 points nothing changes.
                                        int pointsLeft = stats[1] - levelCosts[newLevel];
                                        if (pointsLeft>=0) {
                                            // The stat becomes its bonus plus its level; a bonus
                                            // of 10 at level 3 gives 13.
                                            int newValue = bonuses[row]+newLevel;
                                            if (row==3 || row==4) {
                                                // Stats 3 and 4 may not exceed the smaller of stats
                                                // 11 and 12 plus 3. With 9 and 7 the cap is 10, and
                                                // a purchase over it is dropped without spending
                                                // points.
                                                if (newValue<=Math.min(stats[11],stats[12])+3) {
                                                    this.stats[1] = pointsLeft;
                                                    this.levels[row] = newLevel;
                                                    stats[row] = newValue;
                                                }
                                            } else  {
                                                this.stats[1] = pointsLeft;
                                                this.levels[row] = newLevel;
                                                stats[row] = newValue;
                                            }
                                        }
                                    }
                                } else if (key == -2 && this.phase != 0) {
                                    byte newLevel;                
                                    // A level can be refunded only while it is above its
                                    // baseLevels floor.
                                    if (this.levels[row] > this.baseLevels[row]) {
                                        newLevel = ((byte) (this.levels[row] - 1));
                                        if (newLevel>=0) {
                                            // The refund is the price paid for the level being
                                            // left, levelCosts[newLevel + 1]. Raising and then
                                            // lowering therefore returns stats[1] to its earlier
                                            // value.
                                            this.stats[1] += levelCosts[newLevel+1];
                                            this.levels[row] = newLevel;
                                            stats[row] = bonuses[row]+newLevel;
                                        }
                                    }
                                    
                                }
                            }
                        }
                    }
                        } catch (Exception e) {}
                // Any exception above is caught and ignored, and this result is still 0.
                return 0;
            }

    /**
     * Resets level to 1 and stat 5 to 30. It shifts stats 1, 2 and 8 to 12 by a random amount from
     * -2 to 2, since the remainder of a non-negative value by 5 runs 0 to 4, and leaves stats 6
     * and 7 alone.
     */
    public void randomizeStats() {
        this.stats[STAT_LEVEL] = 1;
        this.stats[STAT_AP] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        this.stats[STAT_MANA] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        this.stats[STAT_LIFE] = 30;
        this.stats[STAT_WINS + 2] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        this.stats[STAT_WINS + 3] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        this.stats[STAT_WINS + 4] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        this.stats[STAT_WINS + 5] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        this.stats[STAT_WINS + 6] += Math.abs(this.game.random.nextInt()) % 5 - 2;
        // Attack and defence both become one fifth of stats 8, 11 and 12 combined, rounded half
        // up. For example, 10 + 12 + 13 = 35 gives (70 + 5) / 10 = 7.
        this.stats[STAT_ATTACK] = (((this.stats[STAT_WINS + 2] + this.stats[STAT_WINS + 5] + this.stats[STAT_WINS + 6]) * 2) + 5) / 10;
        this.stats[STAT_DEFENCE] = (((this.stats[STAT_WINS + 2] + this.stats[STAT_WINS + 5] + this.stats[STAT_WINS + 6]) * 2) + 5) / 10;
    }

    /**
     * Keeps the caller's stats array itself, not a copy, so later writes through either reference
     * are seen by both. bonuses, levels and parent are left as they were.
     */
    public void setData(byte type, String name, int[] stats, byte my) {
        this.stats = stats;
        this.name = name;
        this.type = type;
    }

    /**
     * Stats 3..12 are reset from parent before effects are applied, so effects never pile up
     * across calls; parent must be set. A turnsLeft of 0 marks an expired effect, -1 one that
     * never runs out, and a positive value the turns left.
     */
    public void updateEffects() {      
        // Starting again from the parent's values each call means an effect adds its amount once
        // per call and no more.
        for (byte i = 3; i < 13; i++) {
            stats[i] = parent.stats[i];
        }
        Enumeration e = this.effects.elements();
        while (e.hasMoreElements()) {
            ByteIntRecord effect = (ByteIntRecord) e.nextElement();
            // Effects with 0 turns left add nothing, so one left in the list past the head stays
            // harmless.
            if (effect.turnsLeft != 0) {
                this.stats[effect.stat] += effect.amount;
                if (effect.turnsLeft != - 1) {
                    effect.turnsLeft--;
                }
            }
        }
        // Only the first effect in the list is checked for removal, so at most one expired effect
        // leaves per call.
        if (this.effects.size() > 0) {
            ByteIntRecord effect = ((ByteIntRecord) this.effects.elementAt(0));
            if (effect.turnsLeft == 0) {
                this.effects.removeElement(effect);
            }
        }
    }

    /**
     * Stat 2 is not read from the array but derived from stats 10 and 9. For example, 4 and 5 give
     * 9 * 4 + 3 * 5 = 51. Any other index returns the stored value and must be 0 to 12.
     */
    public int getStat(byte stattype) {
        if (stattype ==  2)
            return 9 * stats[10] + 3 * stats[9];
        return stats[stattype];
    }

    /**
     * The copy gets its own arrays. rank, lossStreak, winStreak, typingName, reward, baseLevels, effects, parent
     * and the animation state are not copied and keep their constructor values.
     */
    public Unit copy() {        
        // Building the copy through the constructor also refills the shared statNames.
        Unit copiedUnit = new Unit(this.game);
        copiedUnit.name = this.name;
        copiedUnit.type = this.type;
        copiedUnit.mode = this.mode;
        copiedUnit.phase = this.phase;
        copiedUnit.active = this.active;
        copiedUnit.locked = this.locked;
        copiedUnit.cursor = this.cursor;
        for (byte i = 0; i < this.equipment.length; i++) {
            copiedUnit.equipment[i] = this.equipment[i];
        }
        for (byte i = 0; i < this.spells.length; i++) {
            copiedUnit.spells[i] = this.spells[i];
        }
        copiedUnit.experience = this.experience;
        copiedUnit.battleCount = this.battleCount;
        copiedUnit.type = this.type;
        copiedUnit.gold = this.gold;
        // Values are copied into the new unit's own 13-entry arrays, so changing one unit's stats
        // does not touch the other's.
        for (int i = 0; i < this.stats.length; i++) {
            copiedUnit.stats[i] = this.stats[i];
        }
        for (int i = 0; i < this.bonuses.length; i++) {
            copiedUnit.bonuses[i] = this.bonuses[i];
        }
        for (int i = 0; i < this.levels.length; i++) {
            copiedUnit.levels[i] = this.levels[i];
        }    
        return copiedUnit;
    }

    /**
     * Builds a unit for a rank of 0 to 2 and a level of 1 to 15; values outside those ranges throw
     * ArrayIndexOutOfBoundsException from the table lookup. For example, rank 1 and level 3 read
     * the row {30, 10, 8, 36}, giving stat 5 = 30, attack 10, defence 8 and reward 36, while
     * stats[8] becomes 3 / 2 + 10 = 11.
     */
    public static Unit create(GameCanvas game, int level, byte rank) {
        Unit newUnit = (new Unit(game));
        newUnit.stats[0] = level; 
        // rank (0..2) picks the table and level (1..15) its row, 1-based. The row supplies
        // stats 5, 3, 4 and reward in that order. The same indexes serve unitNames in drawPanel.
        int[] statTable = statTables[rank][level-1];
                        newUnit.rank = rank;
                        newUnit.stats[5] = statTable[0];
                        newUnit.stats[3] = statTable[1];
                        newUnit.stats[4] = statTable[2];
                        newUnit.reward = statTable[3];
            // stats[8] = level / 2 + 10, e.g. 12 for level 5.
            newUnit.stats[8] = (newUnit.stats[(byte) 0]>>1)+10;
        return newUnit;
    }

    /**
     * Draws a sprite panel on the left and a stat list on the right, each 82 pixels wide and 137
     * tall starting at y 40, with the left one at x 3 and the right at x 88. fullList chooses
     * between the five-row and eleven-row list, and any exception stops drawing silently.
     */
    public void drawPanel(Graphics render, boolean fullList) {
        try {
            int padding = 3;
            int top = 40;
            int y = 40;
            int width = 88 - 2 * padding;
            int height = 177 - y;
            int leftX = padding;
            int rightX = padding + width + padding;
            // cursorRow is the one-based screen row of the cursor, used for scrolling and for the
            // scrollbar thumb.
            int cursorRow = this.cursor + 1;
            // visibleRows is the number of 16-pixel rows fitting in the panel: 137 / 16 = 8. listedRows is
            // the number of rows listed, 5 or 11.
            int visibleRows = height / 16;
            int listedRows = 5;
            if (fullList) {
                listedRows = 11;
            }
            // The scrollbar track runs from y 48 for 121 pixels. Its thumb is 121 * 8 / 11 = 88
            // pixels for the full list and 121 * 8 / 5 = 193 for the short one.
            int trackTop = y + 8;
            int trackHeight = height - 16;
            int thumbTop = trackTop;
            int thumbHeight = trackHeight * visibleRows / listedRows;
                    // The left panel's border takes its colour from the unit's level, and an inset
                    // fill then covers all but a 2-pixel edge.
                    this.setLevelColor(render);
                    render.fillRect(leftX, y, width, height);
                    render.setColor(16448215);
                    render.fillRect(leftX + 2, y + 2, width - 4, height - 4);
                    render.fillRect(rightX, top, width, height);
                    render.setColor(0);
                    render.drawRect(leftX, y, width, height);
                    render.drawRect(rightX, top, width, height);

                    // Rank 1 sprites are drawn 7 pixels further left than the others.
                    if (this.rank == 1) {
                        this.drawFrame(render, -37, 65, 0, this.game.timeFraction);
                    } else {
                        this.drawFrame(render, -30, 65, 0, this.game.timeFraction);
                    }
                    // The name is drawn in one colour in phase 1 and another in phase 0; other
                    // phases draw no name here.
                    if (this.name != null && this.typingName == 0) {
                        if (this.phase == 1) {
                            GameCanvas.drawShadowText(render, this.name, leftX + 2, 22, 0x14, 0xffffff);
                        }
                        if (this.phase == 0) {
                            GameCanvas.drawShadowText(render, this.name, leftX + 2, 22, 0x14, 0x78A0F0);
                        }
                    }
                    // On the screen node with ordinal 15, the table name for this rank and level
                    // is drawn at the same spot, over any name drawn above.
                    if (this.game.screens.cursorNode.ordinal == 15) {
                        GameCanvas.drawShadowText(render, this.unitNames[this.rank][this.stats[0] - 1], leftX + 2, 22, 0x14, 0xffffff);
                    }

                    if (this.mode == 0) {
                        GameCanvas.drawShadowText(render, this.statNames[1] + ": " + this.stats[1], rightX + 2, 22, 0x14, 0xffffff);
                    }
                    // Rows 6 and 7 are not listed when fullList is set, so cursors past them sit two
                    // rows higher on screen.
                    if (this.mode == 0 && fullList && this.cursor > 7) {
                        cursorRow -= 2;
                    }
                    // Once the cursor row passes the visible rows, the list shifts up 16 pixels
                    // per row; cursor 10 in that case gives cursorRow 9 and a shift of 16.
                    if (cursorRow >= visibleRows) {
                        y -= 16 * (cursorRow - visibleRows);
                    }
                    // y moves down 16 pixels only for rows that are listed, so skipped rows leave
                    // no gaps.
                    for (byte row = 0; row < 13; row++) {
                        render.setColor(0);
                        if (this.mode == 0) {
                            if (this.phase == 1) {
                                // In phase 1, rows 0 to 2 are greyed out and the cursor row is
                                // coloured by whether it is locked. In phases 0 and 2, only the
                                // grey rows differ from black.
                                if (row < 3) {
                                    render.setColor(0xBEBEBE);
                                }
                                if (row == this.cursor) {
                                    if (this.locked == 0) {
                                        render.setColor(0x78A0F0);
                                    }
                                    if (this.locked == 1) {
                                        render.setColor(0xFF8080);
                                    }
                                }
                            }
                            if (this.phase == 0 || this.phase == 2) {
                                render.setColor(0);
                                if (row < 3) {
                                    render.setColor(0xBEBEBE);
                                }
                            }
                        }
                        // Without fullList only rows 0, 3, 4, 5 and 8 are listed. With it every row
                        // but 6 and 7 is listed, and row 2 shows the value from getStat.
                        if (!fullList && (row == 0 || row == 3 || row == 4 || row == 5 || row == 8)) {
                            // Only rows whose top lies between 40 and 161 are drawn. A listed row
                            // outside that band instead redraws the scrollbar over the panel's
                            // right edge.
                            if (y >= 40 && y <= 161) {
                                render.drawString(this.statNames[row], rightX + padding, y + padding, 0x14);
                                render.drawString(this.stats[row] + "", rightX + 45, y + padding, 0x14);

                            } else {
                                render.setColor(0xffffff);
                                render.fillRect(rightX + width - 2, trackTop, 4, trackHeight);
                                if (cursorRow <= visibleRows) {
                                    thumbTop = trackTop;
                                }
                                if (cursorRow > visibleRows) {
                                    // The thumb moves down in proportion to the scroll. With the
                                    // full list and cursorRow 10, it sits at 48 + 121 * 2 / 11 =
                                    // 70.
                                    thumbTop = trackTop + trackHeight * (cursorRow - visibleRows) / listedRows;
                                }
                                // On the last listed row the thumb is pinned to the bottom of the
                                // track, which for the full list is 48 + 121 - 88 = 81.
                                if (cursorRow == listedRows) {
                                    thumbTop = trackTop + trackHeight - thumbHeight;
                                }
                                render.setColor(0xFF8080);
                                render.fillRect(rightX + width - 2, thumbTop, 4, thumbHeight);
                                render.setColor(0);
                                render.drawRect(rightX + width - 2, trackTop, 4, trackHeight);
                            }
                            y += 16;
                        }
                        if (fullList && (row != 6 && row != 7)) {
                            if (y >= 40 && y <= 161) {
                                render.drawString(this.statNames[row], rightX + padding, y + padding, 0x14);
                                // The full list goes through getStat, so row 2 shows the derived
                                // value instead of stats[2].
                                render.drawString(this.getStat(row) + "", rightX + 45, y + padding, 0x14);

                            } else {
                                render.setColor(0xffffff);
                                render.fillRect(rightX + width - 2, trackTop, 4, trackHeight);
                                if (cursorRow <= visibleRows) {
                                    thumbTop = trackTop;
                                }
                                if (cursorRow > visibleRows) {
                                    thumbTop = trackTop + trackHeight * (cursorRow - visibleRows) / listedRows;
                                }
                                if (cursorRow == listedRows) {
                                    thumbTop = trackTop + trackHeight - thumbHeight;
                                }
                                render.setColor(0xFF8080);
                                render.fillRect(rightX + width - 2, thumbTop, 4, thumbHeight);
                                render.setColor(0);
                                render.drawRect(rightX + width - 2, trackTop, 4, trackHeight);
                            }
                            y += 16;
                        }
                    }
                    // Left and right arrow boxes are drawn below the panels at y 182, with the
                    // left box at x 65 and the right one at x 93, only on that screen node while
                    // subMode is 1.
                    if (this.game.screens.cursorNode.ordinal == 15 && this.game.subMode == 1) {
                        int arrowY = 182;
                        int boxWidth = 16;
                        int boxHeight = 16;
                        int leftBoxX = 81 - boxWidth;
                        int leftBoxY = arrowY;
                        int rightBoxX = 81 + 12;
                        int rightBoxY = arrowY;
                        render.setColor(16448215);
                        render.fillRect(leftBoxX, leftBoxY, boxWidth, boxHeight);
                        render.fillRect(rightBoxX, rightBoxY, boxWidth, boxHeight);
                        render.setColor(0x78A0F0);
                        // Each 60-degree wedge has its point at the ellipse centre. The left wedge
                        // opens rightward from x 67 to make a left arrow, and the right wedge
                        // opens leftward to end at x 107, making a right arrow.
                        render.fillArc(leftBoxX + 4 - boxWidth, leftBoxY, boxWidth + boxWidth - 4, boxHeight, 330, 60);
                        render.fillArc(rightBoxX, rightBoxY, boxWidth + boxWidth - 4, boxHeight, 150, 60);
                        // The arrow matching arrowDirection is highlighted for 250 units of
                        // gameTime after arrowTime.
                        if (this.game.arrowDirection == 0 && this.game.gameTime < this.game.arrowTime + 250) {
                            render.setColor(0xFF8080);
                            render.fillArc(leftBoxX + 4 - boxWidth, leftBoxY, boxWidth + boxWidth - 4, boxHeight, 330, 60);
                        }
                        if (this.game.arrowDirection == 1 && this.game.gameTime < this.game.arrowTime + 250) {
                            render.setColor(0xFF8080);
                            render.fillArc(rightBoxX, rightBoxY, boxWidth + boxWidth - 4, boxHeight, 150, 60);
                        }
                        render.setColor(16448215);
                        // These 3-pixel strips paint over the wide ends of the wedges at the
                        // boxes' inner sides.
                        render.fillRect(leftBoxX + boxWidth - 3, leftBoxY, 3, boxHeight);
                        render.fillRect(rightBoxX, rightBoxY, 3, boxHeight);
                        render.setColor(0);
                        render.drawRect(leftBoxX, leftBoxY, boxWidth, boxHeight);
                        render.drawRect(rightBoxX, rightBoxY, boxWidth, boxHeight);
                    }
                
        } catch (Exception err) {}
    }

    /**
     * Advances the animation by the elapsed time and draws the current frame at x and y plus that
     * frame's offsets, using alignment as the drawImage anchor. Any exception skips the frame.
     */
    public void drawFrame(Graphics render, int x, int y, int alignment, int timeFraction) {
        try {
            // The counter advances by the elapsed time fraction scaled by the value loadImages
            // stored as frameRate.
            this.frameCounter += GameCanvas.fixedMul(timeFraction, this.frameRate);
            Image[] frames;
            // The image array is chosen by comparing frameTable with heroOffsets by reference.
            if (frameTable == heroOffsets) {
                frames = this.game.heroFrames;
            } else {
                frames = this.game.enemyFrames;
            }
            // animState -1 wraps the counter so the animation loops; otherwise it stops on the
            // last frame. animationDone marks a wrap, a clamp or a single-frame set.
            if (this.animState == - 1) {
                this.frameCounter %= GameCanvas.toFixed(frames.length);
                animationDone = true;
            }
            // The integer part of the fixed-point counter is the frame index.
            int frameIndex = GameCanvas.fixedToInt(this.frameCounter);
            if (frames.length > 1) {
                if (frameIndex > frames.length - 1) {
                frameIndex = frames.length - 1;
                animationDone = true;
                }
            } else {
                frameIndex = 0;
                animationDone = true;
            }

            int offsetX = 0;
            int offsetY = 0;
                            // Each frameTable row holds an x,y offset pair per frame at 2*i and
                            // 2*i+1, so a row needs twice as many entries as frames. imageSet must
                            // be below the row count: 20 for heroOffsets, 8 for the others.
                            offsetX = frameTable[imageSet][frameIndex<<1];
                            offsetY = frameTable[imageSet][((frameIndex) << 1) + 1];
                try {
                    render.drawImage(frames[frameIndex], x + offsetX, y + offsetY, alignment);
                } catch (Exception err) {}
            frames = null;
        } catch (Exception err) {}
    }

    /**
     * Loads frameCount images named from file into the hero or enemy frame array chosen by
     * section. set becomes imageSet, and the animation restarts. With reload the new frames are
     * appended after the existing ones; without it the array is replaced.
     */
    public void loadImages(byte set, byte section, int frameRate, String file, int frameCount, boolean reload) {
        try {
            Image[] frames;
            byte[][] table =  heroOffsets;
            // section -1 uses heroOffsets with prefix "w", 0 rank0Offsets with "o", 1
            // rank1Offsets with "a", 2 rank2Offsets with "g". Any other value keeps heroOffsets
            // with no prefix.
            if (section==-1) {
                table =  heroOffsets;
                file = "w"+file;
            }
            if (section==0) {
                table =  rank0Offsets;
                file = "o"+file;
            }
            if (section==1) {
                table = rank1Offsets;
                file = "a"+file;
            }
            if (section==2) {
                table = rank2Offsets;
                file = "g"+file;
            }
            // The game's loading flag stays set for the duration of the load.
            this.game.loading = true;
            this.imageSet = set;
            this.frameRate = frameRate;
            this.frameTable = table;
            // Resetting the counter, done flag and state makes drawFrame start the new animation
            // from frame 0 in non-looping mode.
            this.frameCounter = 0;
            animationDone = false;
            this.animState = 0;      
            if (frameTable == heroOffsets) {
                frames = this.game.heroFrames;
            } else {
                frames = this.game.enemyFrames;
            }
            Image[] grown;
            byte len = 0;
            byte i = 0;
            // Appending keeps earlier frames in place. For example, 4 existing frames plus 3 new
            // ones give an array of 7, with the new images in slots 4 to 6.
            if (reload) {
                grown = new Image[frames.length + frameCount];
                len = (byte) frames.length;
                for (i = 0; i < len; i++) {
                    grown[i] = frames[i];
                }
                frames = null;
                frames = grown;
                grown = null;
                System.gc();
            } else {
                frames = new Image[frameCount];
            }   
            try {
                if (frameCount > 1) {
                    // Each frame's resource name is "/" followed by the prefixed file and the
                    // frame number. For example, file "x" with section 0 gives "/ox0", "/ox1" and
                    // so on.
                    for (int frame = 0; frame < frameCount; frame++) 
                    frames[frame + len] = CalraRel.createImage("/" + file + frame, "bo");
                } else {
                    // A single image uses the name without a number. It lands in slot i, which
                    // equals len after the copy loop when reloading and is 0 otherwise.
                    frames[i] = CalraRel.createImage("/" + file, "bo");
                }
            } catch (Exception err) {}
            
            // The finished array is written back to the game so that drawFrame, and every unit
            // sharing it, uses it.
            if (frameTable == heroOffsets) {
                this.game.heroFrames = frames;
            } else {
                this.game.enemyFrames = frames;
            }
            file = null;
            this.game.loading = false;  
            frames = null;
            System.gc();
        } catch (Exception err) {}  
    }

            /**
             * Shades from green at level 0 through yellow at level 7 to red at level 14, with
             * levels above 14 treated as 14. For example, level 3 gives (109, 255, 0) and level 10
             * gives (255, 146, 0).
             */
            public void setLevelColor (Graphics render) {
            byte maxLevel = 15;
            int level = stats[0];
            if (level>14) level = 14;
            // maxLevel / 2 is 7 in integer arithmetic, so the switch from raising red to lowering
            // green happens after level 7.
            if (level <= maxLevel/2) {
                render.setColor(255 * level / (maxLevel/2), 255, 0);
            } else {
                render.setColor(255, 255 - 255 * (level - (maxLevel/2)) / (maxLevel/2), 0);
            }
        }
    
    /**
     * Reads fields in exactly the order writeState writes them, so both must change together. The
     * name length of 10 matches writePadded. rank, type, baseLevels and reward are not saved.
     */
    public int readState(RecordBuffer buffer) {
        // Fields are read in the order of writeState.
        this.name = buffer.readString(10);
        this.lossStreak = buffer.readByte();
        this.winStreak = buffer.readByte();
        this.battleCount = buffer.readInt();
        // The number of equipment and spell bytes read equals the NumberBallView list lengths, so
        // saved data matches only while those lengths stay the same.
        for (byte i = 0; i < this.equipment.length; i++) {
            this.equipment[i] = buffer.readByte();
        }
        for (byte i = 0; i < this.spells.length; i++) {
            this.spells[i] = buffer.readByte();
        }
        this.experience = buffer.readInt();
        this.gold = buffer.readInt();
        for (int i = 0; i < this.stats.length; i++) {
            this.stats[i] = buffer.readInt();
        }
        for (int i = 0; i < this.bonuses.length; i++) {
            this.bonuses[i] = buffer.readInt();
        }
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = buffer.readByte();
        }
        return 0;
    }
    
    /**
     * Writes the name padded to 10, two streak bytes, battleCount, one byte per item and per
     * spell, experience, gold, 13 stat ints, 13 bonus ints and 13 level bytes, in that order. It
     * returns 0.
     */
    public int writeState(RecordBuffer buffer) {
        buffer.writePadded(this.name, 10);
        buffer.writeByte(this.lossStreak);
        buffer.writeByte(this.winStreak);
        buffer.writeInt(this.battleCount);
        for (byte i = 0; i < this.equipment.length; i++) {
            buffer.writeByte(this.equipment[i]);
        }
        for (byte i = 0; i < this.spells.length; i++) {
            buffer.writeByte(this.spells[i]);
        }
        buffer.writeInt(this.experience);
        buffer.writeInt(this.gold);
        for (int i = 0; i < this.stats.length; i++) {
            buffer.writeInt(this.stats[i]);
        }
        for (int i = 0; i < this.bonuses.length; i++) {
            buffer.writeInt(this.bonuses[i]);
        }
        for (int i = 0; i < this.levels.length; i++) {
            buffer.writeByte(this.levels[i]);
        }
        return 0;
    }
    
        
        static {
            // Fills every static table when the class loads.
            CalraRel.classLoaded("bo");
            // Twenty rows of x,y pairs. Most rows hold 4 values, enough for two frames, while
            // others hold 6, 8 or 10, so the frame count loaded for an imageSet must fit its row.
            heroOffsets = new byte[][] {    {45,2,45,5},            {13,20,9,11,39,18},                {5,16,21,8,40,19},                {45,2,42,6}, 
                                       {45,2,45,11},        {45,2,40,20},            {45,2,45,15},                    {40,42,17,73},
                                       {66,11,64,13},        {45,2,53,0},        {52,21,10,18,39,19},            {41,30,44,32},
                                    {67,15,75,15},            {34,1,16,6,38,23,38,23},        {43,14,43,15},                    {21,15,41,14}, 
                                       {45,16,40,15},            {45,2,45,5},            {52,2,52,15},                    {57,15,16,18,37,15,59,12,46,13}};
            rank0Offsets = new byte[][] {    {43,19,46,19},            {72,18,29,23},            {66,2,26,16},                    {43,19,48,14},
                                        {43,19,57,16},        {43,19,66,26},            {43,19,49,17},                    {65,40,17,73}};
            rank1Offsets = new byte[][] {    {41,23,43,23},        {59,12,1,33},            {1,26,12,23},                    {41,23,54,2}, 
                                       {41,23,46,21},        {41,23,46,30},            {41,23,47,18},                    {34,16,30,65}};
            rank2Offsets = new byte[][] {    {52,9,47,9},            {40,10,1,19},            {49,3,1,14},                    {52,9,42,19}, 
                                       {52,9,39,11},        {52,9,44,13},            {52,9,40,9},                    {54,23,20,62}};    
            // Thirty-two prices for levels 0 to 31, rising from 0 to 1000; index 0 is never
            // charged, since handleKey buys from level 1 up.
            levelCosts = new int[] {0, 16, 35, 60,85,110,140,165,195,220,250,
                                    280, 320, 350,380,410,450,480,510,550,
                                    580, 620, 650,690,720,760,800,830,870,
                                    910, 950, 1000};
            
            // Three ranks of 15 rows, each {stats[5], stats[3], stats[4], reward}, read by
            // create.
            statTables = new int[][][] {
        {  {18  ,8 ,6, 20},{19 ,8 ,7, 21},{20 ,9 ,7, 24},{21 ,9 ,8, 28},
           {22  ,10,8, 34},{23 ,10,9, 41},{24 ,11,9, 49},{25, 11,10, 59},
           {26  , 12,10,70}, {27 ,12, 11,83},{28, 13,11,97},{29, 13, 12, 113},
           {30 ,14,12 ,130},{31, 14,13,148},{32, 15, 13,168}},
        {  {27 ,10,7, 30},{27 ,10,8, 32},{30 ,10,8, 36},{30 ,11,8, 42},
           {30 ,11,9, 50},{33, 11,9, 60},{33, 12,9, 72},{33, 12,10, 86},
           {36 ,12,10,102}, {36 ,13, 10,120},{36, 13,11,140},{39, 13, 11, 162},
           {39 ,14,11 ,186},{39, 14,12,212},{42, 15, 12,240}},
        {  {35 ,12,7, 45},{40 ,12,7, 50},{40 ,12,8, 60},{40 ,13,8, 75},
           {40 ,13,9, 95},{45, 13,9, 120},{45, 13,10, 150},{45, 14,10, 185},
           {50 ,14,11,225}, {60 ,14, 11,270},{60, 14,12,320},{70, 15, 12, 375},
           {80 ,15,13,435},{90, 15,13,500},{100, 16, 14,600}}};
            
            // Three rows of 15 names, indexed like statTables by rank and level minus 1.
            unitNames = new String[][] {
                                    { "Airakh","Burchai","Buiruzz","Ghairazz", "Girkush","Gurshai","Gushrogh","Harkhash","Khaidach","Kurruz","Mardugh","Naggai","Oigrunz","Shardur", "Shurrak"},
                                        {"Achatazz","Arssachz","Dschossr","Iss'izz","He'Itsiz","Ku'izz","Nga'Churr","Qiqqim","Shashcha","Shkank'wil","Shrrz","Ssirissa", "Szintiss","Szzirrtr","Tschak"},
                                        {"Akgarg","Boldurum","Burduk","Demugg","Durukar","Flockuff","Golmurk","Groschar","Grumbul","Gummdek","Hulderrak","Jolmugg", "Knarzzer","Oggarak","Ogregg"}
                                        }; 
        }

        /**
         * Reassigns the same offset tables, level costs, stat tables and unit names as the static
         * initializer, leaving statNames untouched.
         */
        public static void staticClinitSuperClone() {
            CalraRel.classLoaded("bo");
            heroOffsets = new byte[][] {    {45,2,45,5},            {13,20,9,11,39,18},                {5,16,21,8,40,19},                {45,2,42,6}, 
                                       {45,2,45,11},        {45,2,40,20},            {45,2,45,15},                    {40,42,17,73},
                                       {66,11,64,13},        {45,2,53,0},        {52,21,10,18,39,19},            {41,30,44,32},
                                    {67,15,75,15},            {34,1,16,6,38,23,38,23},        {43,14,43,15},                    {21,15,41,14}, 
                                       {45,16,40,15},            {45,2,45,5},            {52,2,52,15},                    {57,15,16,18,37,15,59,12,46,13}};
            rank0Offsets = new byte[][] {    {43,19,46,19},            {72,18,29,23},            {66,2,26,16},                    {43,19,48,14},
                                        {43,19,57,16},        {43,19,66,26},            {43,19,49,17},                    {65,40,17,73}};
            rank1Offsets = new byte[][] {    {41,23,43,23},        {59,12,1,33},            {1,26,12,23},                    {41,23,54,2}, 
                                       {41,23,46,21},        {41,23,46,30},            {41,23,47,18},                    {34,16,30,65}};
            rank2Offsets = new byte[][] {    {52,9,47,9},            {40,10,1,19},            {49,3,1,14},                    {52,9,42,19}, 
                                       {52,9,39,11},        {52,9,44,13},            {52,9,40,9},                    {54,23,20,62}};    
            levelCosts = new int[] {0, 16, 35, 60,85,110,140,165,195,220,250,
                                    280, 320, 350,380,410,450,480,510,550,
                                    580, 620, 650,690,720,760,800,830,870,
                                    910, 950, 1000};
            
            statTables = new int[][][] {
        {  {18  ,8 ,6, 20},{19 ,8 ,7, 21},{20 ,9 ,7, 24},{21 ,9 ,8, 28},
           {22  ,10,8, 34},{23 ,10,9, 41},{24 ,11,9, 49},{25, 11,10, 59},
           {26  , 12,10,70}, {27 ,12, 11,83},{28, 13,11,97},{29, 13, 12, 113},
           {30 ,14,12 ,130},{31, 14,13,148},{32, 15, 13,168}},
        {  {27 ,10,7, 30},{27 ,10,8, 32},{30 ,10,8, 36},{30 ,11,8, 42},
           {30 ,11,9, 50},{33, 11,9, 60},{33, 12,9, 72},{33, 12,10, 86},
           {36 ,12,10,102}, {36 ,13, 10,120},{36, 13,11,140},{39, 13, 11, 162},
           {39 ,14,11 ,186},{39, 14,12,212},{42, 15, 12,240}},
        {  {35 ,12,7, 45},{40 ,12,7, 50},{40 ,12,8, 60},{40 ,13,8, 75},
           {40 ,13,9, 95},{45, 13,9, 120},{45, 13,10, 150},{45, 14,10, 185},
           {50 ,14,11,225}, {60 ,14, 11,270},{60, 14,12,320},{70, 15, 12, 375},
           {80 ,15,13,435},{90, 15,13,500},{100, 16, 14,600}}};
            
            unitNames = new String[][] {
                                    { "Airakh","Burchai","Buiruzz","Ghairazz", "Girkush","Gurshai","Gushrogh","Harkhash","Khaidach","Kurruz","Mardugh","Naggai","Oigrunz","Shardur", "Shurrak"},
                                        {"Achatazz","Arssachz","Dschossr","Iss'izz","He'Itsiz","Ku'izz","Nga'Churr","Qiqqim","Shashcha","Shkank'wil","Shrrz","Ssirissa", "Szintiss","Szzirrtr","Tschak"},
                                        {"Akgarg","Boldurum","Burduk","Demugg","Durukar","Flockuff","Golmurk","Groschar","Grumbul","Gummdek","Hulderrak","Jolmugg", "Knarzzer","Oggarak","Ogregg"}
                                        }; 
        }

        /**
         * Only statNames is cleared; the next Unit constructor allocates and fills it again.
         */
        public static void staticSuperCleaningRoutine() {
            statNames = null;
        }
    
}
