package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

// Canvas holding the game state, the camera shake timer and the background renderer.
public final class GameCanvas2 extends Canvas
                               implements Runnable, PublicKeys {

        static
        {
                CalraRel.classLoaded("cc");
                recordLoaded = false;
                musicOn2 = false;
                animIndex = new int[]{0, 2, 1, 3, 5, 4, 7, 6};
                forceTransition = false;
                backBuffer = null;
                images = null;
                frameTable = null;
                graphics = null;
                frameCounter = 0;
                gameTime = 0L;
                animFrame = 0;
                frameCount = 0;
                gameMode = 0;
                keyStateBits = 0;
                dirty = false;
                inGame = false;
                currentScreen = null;
                blinkPhase = true;
                needsRedraw = true;
                // -1 means no fade colour, so renderScene draws the background image normally.
                fadeColor = -1;
                flashTimer2 = -1;
                currentScreen2 = -1;
                dirtyMask = 0;
                statusText = null;
                hintTimer2 = 0;
                messageTimer = 0;
                needsRepaint = false;
                focusIndex = 0;
                buttons = new Button[2];
                hudSprite = new ImageSprite();
                deathPack = new Button();
                deathAnim = new ImageSprite();
                attackPack = new Button();
                attackAnim = new ImageSprite();
                bottomBody = new Button();
                floorSensor = new ImageSprite();
                ceilingBody = new Button();
                counterSprite = new ImageSprite();
                players = new Piece[2];
                attackOrder = new Piece[2];
                animTypes = new int[2];
                scores = new int[2];
                bonusPoints = new int[2];
                resultValues = new int[7];
                dirty2 = false;
                bonusRound = false;
                bonusPhase = false;
                attackCount = 0;
                baseDamage = 0;
                attackInterval = 0;
                gameMode2 = 0;
                difficulty = 0;
                // The value of blinkSlot is -1 in the following block. Any other value makes
                // renderScene draw the full overlay instead of the scene.
                activeWeapon = -1;
                animationFrame = 0;
                pageStart = 0;
                bonusTimer = 0;
                blocked = false;
                battlefieldWidth = 100;
                audioBuffer = new byte[10240];
                bufferPosition = 0;
                playerChar = 3;
                difficulty2 = 1;
                autoPlay = false;
                musicOn = false;
                cursorPos = 0;
                lastKeyPressed = -1;
                lastKeyReleased = -1;
                blinkSlot = -1;
                heldKeys = new int[2];
                fuelLevel = 0;
                frameSkip = 0;
                gridX = 0;
                gridY = 0;
                gridSize = 0;
                ammoBonus = 0;
                tempValue = 0;
                prevState = 1;
                autoPlay2 = false;
                phaseIndex = -1;
                difficulty3 = 5;
                roundStarted = false;
                autoMode = false;
                bossAlive = false;
                actionFlags = new boolean[9];
                dragging = false;
                overlayState = 0;
                defaultSound = 0;
                actionCount = 0;
                hideBadge = false;
                comboCount = 0;
                autoPlay3 = true;
                bonusCount = 0;
                savedHealth = 0;
                animating = false;
                highScoreNames = new String[10];
                highScoreValues = new int[10];
                highScoreStages = new byte[10];
                cardLabels = new String[10];
                cardChars = new char[10];
                cardValues = new byte[10];
                fontSize = 0;
                lineSpacing = 0;
                cursorX = 0;
                cursorY = 0;
                bonus = 0;
                statKills = 0;
                pageIndex = 0;
                pageCount = 0;
                playerName = null;
                errorText = null;
                highScoreSaved = false;
                nameInput = null;
                errorCode = 0;
                digitBuffer = new char[1];
                nameLength = 0;
                hasSavedState = false;
                animTable = new byte[]{0, 1, 2, 3, 2, 4, 4, 5, 6};
                animTableB = new byte[]{0, 1, 2, 3, 2, 4, 4};
                spriteFrames = new byte[]{33, 31, 30, 32, 37, 29, 36, 34, 28};
                enemyFrames = new byte[]{6, 11, 7, 9, 21, 8, 10};
                explosionFrames = new byte[]{12, 13, 14, 15, 22, 16, 17};
                levelOrder = new byte[]{9, 10, 7, 11, 12, 8, 13, 5, 6};
                charOrder = new byte[]{9, 10, 11, 12, 13, 5, 6};
                cycleCounter = -1;
                carDirections = new byte[][]{{0, 0}, {0, 1}, {0, 2}, {3, 0}, {3, 1}, {1, 0}, {1, 1}, {2, 0}, {2, 1}};
                // Each row lists background fill colours for one resultSlot. Row 0 has four
                // columns and the other rows three, and renderScene indexes the columns with
                // fadeCounter.
                themeColors = new int[][]{{7713495, 15576947, 10067830, 11212289}, {13532116, 13751765, 15028283},
                                {4737096, 4210520, 8851969}, {9316379, 2572943, 7869447}};
                // These are the fill colours for the area below the background image. The row
                // lengths match themeColors, and the same resultSlot and fadeCounter indexing
                // applies.
                themeHighlights = new int[][]{{16777215, 16777215, 16777215, 16755802}, {16777215, 16777215, 16356161},
                                {16777215, 16753490, 15488834}, {16777215, 16777215, 16755802}};
                bonusTable = new int[][]{{8, 4, 4, 0, 4, 5, 0, 10, 15, 18}, {42, 3, 4, 0, 6, 7, 0, 8, 11, 4},
                                {60, 3, 4, 0, 7, 8, 0, 8, 8, 10}, {80, 1, 2, 0, 3, 3, 0, 3, 4, 4}};
                levelObjects = new byte[][]{{0, 1, 2, 3, 4}, {0, 5}, {0, 6, 7}, {8, 9}};
                levelDurations = new short[]{30, 45, 60, 99, 0};
                rankWeights = new byte[]{26, 42, 52};
                lastInputTime = 0L;
                eventType = 0;
                enemyX = new int[12];
                enemyY = new int[12];
                enemyZ = new int[12];
                enemySpeed = new int[12];
                slotFlags = new int[12];
                enemyScore = new int[12];
                enemyBikes = new Piece[12];
                bombBikes = new Piece[12];
                cameraX = 0;
                cameraY = 0;
                baseY = 0;
                // This starting vertical scroll matches the 20-pixel shift that renderScene
                // applies after following the players.
                bgOffsetY = -20;
                cachedPakStream = null;
                entryOffsets = new int[50];
                entrySizes = new int[50];
                savedFlagA = false;
                flagA = false;
                finished = false;
                flagC = false;
                // IMA ADPCM tables and 8 kHz mono 8-bit WAV header fields, built as locals only
                boolean[] channelFlags = {false, false, false, false, false};
                short[] indexTable = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};
                short[] stepTable = {7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66, 73,
                                80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408, 449, 494, 544,
                                598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024,
                                3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899,
                                15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
                byte[] riffTag = {82, 73, 70, 70};
                byte[] waveTag = {87, 65, 86, 69};
                byte[] fmtTag = {102, 109, 116, 32};
                byte[] dataTag = {100, 97, 116, 97};
                byte[] fmtChunkSize = {16, 0, 0, 0};
                byte[] audioFormat = {1, 0};
                byte[] channelCount = {1, 0};
                byte[] sampleRate = {64, 31, 0, 0};
                byte[] byteRate = {64, 31, 0, 0};
                byte[] blockAlign = {1, 0};
                byte[] bitsPerSample = {8, 0};
                barPixels = new byte[1024];
                lineBuffer = new byte[1024];
                gameState = 0;
                cursorState = 1;
                randomReady = false;
                random = null;
                randomValue = 0;
                headerBuffer = new byte[33];
                bitmapBuffer = new byte[207];
                colorTable = new byte[6];
                nameBuffer = new byte[5];
                backTarget = null;
        }



        public static boolean recordLoaded;

        public static boolean musicOn2;

        public static int[] animIndex;

        public static InputStream dataStream;

        public static short[][] charMap;

        public static short[][] charMetrics;

        public static byte[][] frameData;

        public static byte[][] altStrings;

        public static int frameCounter2;

        public static boolean forceTransition;

        public static Image backBuffer;

        public static Image[] images;

        public static int[][] frameTable;

        public static Graphics graphics;

        public static int frameCounter;

        public long frameStartTime = 0L;

        public static long gameTime;

        public static int animFrame;

        public static int frameCount;

        public static int gameMode;

        public static int keyStateBits;

        public static boolean dirty;

        public static boolean inGame;

        public long lastFrameNanos = 0L;

        public static Object currentScreen;

        public static boolean blinkPhase;

        public static boolean needsRedraw;

        public static int fadeColor;

        public static int flashTimer2;

        public static int resultSlot;

        public static int fadeCounter;

        public static int currentScreen2;

        public static int dirtyMask;

        public static String statusText;

        public static int hintTimer2;

        public static int messageTimer;

        public static String customText;

        public static boolean needsRepaint;

        public static int focusIndex;

        public static Button[] buttons;

        public static ImageSprite hudSprite;

        public static Button deathPack;

        public static ImageSprite deathAnim;

        public static Button attackPack;

        public static ImageSprite attackAnim;

        public static Button bottomBody;

        public static ImageSprite floorSensor;

        public static Button ceilingBody;

        public static ImageSprite counterSprite;

        public static Piece[] players;

        public static Piece[] attackOrder;

        public int mode;

        public static int[] animTypes;

        public int[] actorDirs = new int[2];

        public int[] releaseTimes = new int[2];

        public static int[] scores;

        public static int[] bonusPoints;

        public static int[] resultValues;

        public static boolean dirty2;

        public byte[] barCounts = new byte[2];

        public static boolean bonusRound;

        public static boolean bonusPhase;

        public static int attackCount;

        public static int baseDamage;

        public static int attackInterval;

        public static int attackSpeed;

        public static int hitCount;

        public static int ammoCount;

        public static int hitPoints;

        public int[] cardsOwned = new int[4];

        public static int gameMode2;

        public int lastStage = -1;

        public static int difficulty;

        public int ammo = 100;

        public int dragOffset = 0;

        public int cursor = 0;

        public int hoverRow = 0;

        public static int activeWeapon;

        public static int animationFrame;

        public static int pageStart;

        public static int bonusTimer;

        public static boolean blocked;

        public int frameIndex = 0;

        public static int battlefieldWidth;

        public static byte[] audioBuffer;

        public static int bufferPosition;

        public static int playerChar;

        public static int difficulty2;

        public static boolean autoPlay;

        public static boolean musicOn;

        public int comboCount2 = 0;

        public int rounds = 0;

        public static int cursorPos;

        public static int lastKeyPressed;

        public static int lastKeyReleased;

        public static int shotDelay;

        public static int pointsTotal;

        public static int blinkSlot;

        public static int screenWidth;

        public static int[] heldKeys;

        public byte unlockFlags = 3;

        public static int fuelLevel;

        public static int frameSkip;

        public static int gridX;

        public static int gridY;

        public static int gridSize;

        public static int ammoBonus;

        public static int tempValue;

        public static byte prevState;

        public static byte channelMode;

        public static boolean autoPlay2;

        public static int phaseIndex;

        public static int difficulty3;

        public static boolean roundStarted;

        public static boolean autoMode;

        public static boolean bossAlive;

        public static boolean[] actionFlags;

        public static boolean dragging;

        /**
         * Bit 0 selects the upper overlay bands and bit 1 the lower ones. The value is reset to 0
         * after each overlay frame.
         */
        public static int overlayState;

        public static int defaultSound;

        public static int actionCount;

        public static boolean hideBadge;

        public static int comboCount;

        public static boolean autoPlay3;

        public static int bonusCount;

        public static int savedHealth;

        public static boolean animating;

        public static String[] highScoreNames;

        public static int[] highScoreValues;

        public static byte[] highScoreStages;

        public static String[] cardLabels;

        public static char[] cardChars;

        public static byte[] cardValues;

        public static int fontSize;

        public static int lineSpacing;

        public static int cursorX;

        public static int cursorY;

        public static int bonus;

        public static int statKills;

        public static int pageIndex;

        public static int pageCount;

        public static String playerName;

        public static String errorText;

        public static boolean highScoreSaved;

        public static String nameInput;

        public static int errorCode;

        public static char[] digitBuffer;

        public static int nameLength;

        public static boolean hasSavedState;

        public static byte[] animTable;

        public static byte[] animTableB;

        public static byte[] spriteFrames;

        public static byte[] enemyFrames;

        public static byte[] explosionFrames;

        public static byte[] levelOrder;

        public static byte[] charOrder;

        public static byte cycleCounter;

        public static byte[][] carDirections;

        public static int[][] themeColors;

        public static int[][] themeHighlights;

        public static int[][] bonusTable;

        public static byte[][] levelObjects;

        public static short[] levelDurations;

        public static byte[] rankWeights;

        /**
         * Shake deadline in gameTime units. The shake runs while gameTime is below this value.
         */
        public static long lastInputTime;

        /**
         * Shake amplitude in pixels, applied in both directions on each axis.
         */
        public static int eventType;

        /**
         * Horizontal scroll before any shake is added.
         */
        public int leftBound;

        /**
         * Vertical scroll before any shake is added.
         */
        public int topBound;

        /**
         * When false, renderScene keeps drawing at the current scroll without following the
         * players.
         */
        public boolean cameraFollow = true;

        public static int[] enemyX;

        public static int[] enemyY;

        public static int[] enemyZ;

        public static int[] enemySpeed;

        public static int[] slotFlags;

        public static int[] enemyScore;

        public static ImageSprite[] animators;

        public static Piece[] enemyBikes;

        public static Piece[] bombBikes;

        public static int hintTimer;

        public static int flashTimer;

        public static int buttonState;

        public static int comboTimer;

        public static int buttonMask;

        public static int cameraX;

        public static int cameraY;

        /**
         * Horizontal scroll offset, held in 0..142 after each camera update.
         */
        public static int baseY;

        /**
         * Vertical scroll offset, derived from the players' Y positions, floored at -50 before any
         * shake.
         */
        public static int bgOffsetY;

        public static ByteArrayInputStream cachedPakStream;

        public static String currentPakName;

        public static int drawOrder;

        public static int[] entryOffsets;

        public static int headerSize;

        public static int[] entrySizes;

        public static boolean savedFlagA;

        public static boolean flagA;

        public static boolean finished;

        public static boolean flagC;

        public static Player[] soundPlayers;

        public static Player[] loadedPlayers;

        public static byte[] barPixels;

        public static byte[] lineBuffer;

        public static int barWidth;

        public static long dat2;

        public static boolean hideBars;

        public static int introTicks;

        public static int maxLife;

        public static boolean hitFlash;

        public static int bestScore;

        private boolean initialized = true;

        public static byte[] currentText;

        public byte slot;

        public int currentItem;

        public int colorValue;

        public int lastColor;

        public int scoreBonus;

        public int cycleIndex;

        public static byte gameState;

        public static byte cursorState;

        public static boolean randomReady;

        public static Random random;

        public static int randomValue;

        public static long frameStartTime2;

        public static byte[] headerBuffer;

        public static boolean headerChecked;

        public static byte[] bitmapBuffer;

        public static byte[] colorTable;

        public static byte[] nameBuffer;

        public static Object backTarget;

        public boolean highlighting;



        /**
         * Starts a camera shake. A zero argument gives a deadline 800 ticks of gameTime ahead with
         * amplitude 4; any other value gives 1000 ticks with amplitude 6. Each call replaces the
         * previous deadline and amplitude rather than extending them.
         */
        public static final void scheduleEvent(int i) {
                int i1;
                int i2;
                if (i == 0) {
                        i1 = 800;
                        i2 = 4;
                } else {
                        i1 = 1000;
                        i2 = 6;
                }
                // renderScene compares gameTime against this deadline every frame, so the shake
                // ends without any further call.
                lastInputTime = gameTime + i1;
                eventType = i2;
        }

        // Follows both players with the camera (with optional shake) and draws the background,
        // or draws the banded overlay when one is active.
        public final void renderScene() {
                // The camera and background are drawn only when no blink slot is set and either
                // autoPlay2 is off or gameMode2 is neither 0 nor 6. In every other case the banded
                // overlay in the else branch is drawn instead.
                if (blinkSlot == -1 && (!autoPlay2 || gameMode2 != 0 && gameMode2 != 6)) {
                        // In game states 2, 3, 50 and 64, or with cameraFollow off, the scroll is
                        // frozen but the background is still drawn at the last baseY and
                        // bgOffsetY.
                        if (gameState != 2 && gameState != 3 && gameState != 50 && gameState != 64 && cameraFollow) {
                                // baseY is the horizontal scroll and is compared with posX. A
                                // player left of the 176-pixel view snaps the view so its left
                                // edge sits on that player.
                                if (players[0].posX < baseY) {
                                        baseY -= baseY - players[0].posX;
                                } else if (players[0].posX < baseY + 40) {
                                        // Inside the 40-pixel left margin the view eases toward
                                        // centring the midpoint of both players, with (p0 + p1 -
                                        // 176) / 2 as the target. The step is limited to 2 pixels
                                        // per frame. Example: players at 100 and 120 with baseY 70
                                        // give a target of 22 and a raw step of -48, so only -2 is
                                        // applied and baseY becomes 68.
                                        currentItem = (players[0].posX + players[1].posX - 176) / 2 - baseY;
                                        if (currentItem < -2) {
                                                currentItem = -2;
                                        } else if (currentItem > 2) {
                                                currentItem = 2;
                                        }

                                        baseY += currentItem;
                                } else if (players[0].posX > baseY + 176) {
                                        // A player past the right edge snaps the view so that
                                        // baseY + 176 equals that player's posX.
                                        baseY += players[0].posX - (baseY + 176);
                                } else if (players[0].posX > baseY + 176 - 40) {
                                        // This mirrors the left margin: inside the 40 pixels
                                        // before the right edge the view eases by at most 2 pixels
                                        // toward the players' midpoint.
                                        currentItem = (players[0].posX + players[1].posX - 176) / 2 - baseY;
                                        if (currentItem < -2) {
                                                currentItem = -2;
                                        } else if (currentItem > 2) {
                                                currentItem = 2;
                                        }

                                        baseY += currentItem;
                                }

                                // Player 1 is handled after player 0 with the same rules, so when
                                // both need a correction, player 1's is applied last.
                                if (players[1].posX < baseY) {
                                        baseY -= baseY - players[1].posX;
                                } else if (players[1].posX < baseY + 40) {
                                        currentItem = (players[1].posX + players[0].posX - 176) / 2 - baseY;
                                        if (currentItem < -2) {
                                                currentItem = -2;
                                        } else if (currentItem > 2) {
                                                currentItem = 2;
                                        }

                                        baseY += currentItem;
                                } else if (players[1].posX > baseY + 176) {
                                        baseY += players[1].posX - (baseY + 176);
                                } else if (players[1].posX > baseY + 176 - 40) {
                                        currentItem = (players[1].posX + players[0].posX - 176) / 2 - baseY;
                                        if (currentItem < -2) {
                                                currentItem = -2;
                                        } else if (currentItem > 2) {
                                                currentItem = 2;
                                        }

                                        baseY += currentItem;
                                }

                                // Horizontal scroll is kept within 0..142 (30 + 80 + 32) whatever
                                // the players do.
                                if (baseY > 30 + 80 + 32) {
                                        baseY = 30 + 80 + 32;
                                } else if (baseY < 0) {
                                        baseY = 0;
                                }

                                // Vertical scroll follows half the players' mean Y, so the
                                // background moves half as fast as the players vertically.
                                // Example: both players at Y 200 give 400 / 4 - 84 = 16, which
                                // becomes -4 after the shift below.
                                bgOffsetY = (players[0].posY + players[1].posY) / 4 - 84;
                                // The floor of -30 is applied before the 20-pixel shift, so the
                                // final value never goes below -50 before any shake.
                                if (bgOffsetY < -30) {
                                        bgOffsetY = -30;
                                }

                                bgOffsetY -= 20;
                                // leftBound and topBound keep the unshaken scroll position; the
                                // shake below is added on top of it.
                                leftBound = baseY;
                                topBound = bgOffsetY;
                                // Both axes jitter by a random amount in the -eventType..eventType
                                // range until gameTime passes the deadline set by scheduleEvent.
                                if (gameTime < lastInputTime) {
                                        baseY = leftBound + randomRange(-eventType, eventType);
                                        bgOffsetY = topBound + randomRange(-eventType, eventType);
                                }

                                // Only baseY is clamped again after the shake; bgOffsetY keeps its
                                // jittered value.
                                if (baseY > 30 + 80 + 32) {
                                        baseY = 30 + 80 + 32;
                                } else if (baseY < 0) {
                                        baseY = 0;
                                }
                        }

                        cameraX = baseY;
                        cameraY = bgOffsetY - 0;
                        // Clip to the 176 x 164 play area, rows 29 to 192. Nothing drawn here can
                        // touch the rows above 29.
                        graphics.setClip(0, 29 + 0, 176, 164 - 0);
                        // A negative fadeColor, -1 by default, means normal background drawing.
                        // Any colour value of 0 or above replaces the whole area with that solid
                        // colour.
                        if (fadeColor < 0) {
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's
                                // top-left corner lands at (-baseY, -bgOffsetY).
                                graphics.drawImage(backBuffer, 0 - baseY, 0 - bgOffsetY, 20);
                                // This is the number of rows between the clip top (29) and the
                                // image top. Example: bgOffsetY -50 puts the image top at row 50,
                                // leaving 21 rows to fill.
                                currentItem = 0 - bgOffsetY - 29 - 0;
                                if (currentItem > 0) {
                                        // resultSlot selects the theme row and fadeCounter the
                                        // column. Row 0 has four entries and rows 1 to 3 have
                                        // three, so fadeCounter 3 is valid only for resultSlot 0.
                                        colorValue = themeColors[resultSlot][fadeCounter];
                                        graphics.setColor(colorValue);
                                        graphics.fillRect(0, 29 + 0, 176, currentItem);
                                }

                                // This is the screen row just below the image's bottom edge.
                                currentItem = 0 - bgOffsetY + backBuffer.getHeight() - 0;
                                // 193 is the clip bottom (29 + 164). A positive result is the
                                // number of uncovered rows under the image, and these are filled
                                // with the highlight colour.
                                colorValue = 193 - 0 - currentItem;
                                if (colorValue > 0) {
                                        // The same row and column rules as themeColors apply to
                                        // the themeHighlights table.
                                        lastColor = themeHighlights[resultSlot][fadeCounter];
                                        graphics.setColor(lastColor);
                                        graphics.fillRect(0, currentItem + 0, 176, colorValue);
                                }
                        } else {
                                graphics.setColor(fadeColor);
                                graphics.fillRect(0, 29, 176, 164 - 0);
                        }

                } else {
                        graphics.setClip(0, 29, 176, 164 - 0);
                        int offset = 0;
                        // A set blink slot forces both overlay bits on, so every band is drawn.
                        if (blinkSlot != -1) {
                                overlayState = 3;
                        }

                        // offset is 0 here, so this tests bit 0. Bit 0 draws the three upper bands
                        // covering rows 29 to 93.
                        if ((overlayState & offset + 1) != 0) {
                                graphics.setColor(1048638);
                                graphics.fillRect(0, 29, 176, 31 + offset);
                        }

                        if ((overlayState & offset + 1) != 0) {
                                graphics.setColor(2228354);
                                graphics.fillRect(0, 60, 176, 25 + offset);
                        }

                        if ((overlayState & offset + 1) != 0) {
                                graphics.setColor(3342533);
                                graphics.fillRect(0, 85, 176, 9 + offset);
                        }

                        // Bit 1 draws the lower bands from row 94. The last band extends past row
                        // 192 and is cut off by the clip.
                        if ((overlayState & 2) != 0) {
                                graphics.setColor(3342533);
                                graphics.fillRect(0, 94, 176, 17 + offset);
                        }

                        if ((overlayState & 2) != 0) {
                                graphics.setColor(4325631);
                                graphics.fillRect(0, 111, 176, 86 + offset);
                        }

                        // The overlay bits are cleared after every frame, so they must be set
                        // again before each renderScene call that should show the overlay.
                        overlayState = 0;
                }
        }

}
