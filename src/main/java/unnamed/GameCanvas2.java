package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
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
                regionTransforms = new int[]{0, 2, 1, 3, 5, 4, 7, 6};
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
                secondPassed = false;
                currentScreen = null;
                blinkPhase = true;
                needsRedraw = true;
                // -1 means no fade colour, so drawBackground draws the background image normally.
                fadeColor = -1;
                flashTimer2 = -1;
                currentScreen2 = -1;
                dirtyMask = 0;
                statusText = null;
                hintTimer2 = 0;
                messageTimer = 0;
                needsRepaint = false;
                totalScore = 0;
                buttons = new AnimPack[2];
                hudSprite = new AnimPlayer();
                menuPack = new AnimPack();
                deathAnim = new AnimPlayer();
                effectsPack = new AnimPack();
                effectsSprite = new AnimPlayer();
                fontPack = new AnimPack();
                floorSensor = new AnimPlayer();
                hudPack = new AnimPack();
                counterSprite = new AnimPlayer();
                players = new Fighter[2];
                attackOrder = new Fighter[2];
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
                stage = 0;
                // The value of blinkSlot is -1 in the following block. Any other value makes
                // drawBackground draw the full overlay instead of the scene.
                activeWeapon = -1;
                animationFrame = 0;
                pageStart = 0;
                bonusTimer = 0;
                blocked = false;
                battlefieldWidth = 100;
                imageBuffer = new byte[10240];
                difficulty = 0;
                playerChar = 3;
                difficulty2 = 1;
                autoPlay = false;
                vibrationOn = false;
                cursorPos = 0;
                bannerSequence = -1;
                bannerTimer = -1;
                blinkSlot = -1;
                dummySelection = new int[2];
                cellWidth = 0;
                cellHeight = 0;
                gridX = 0;
                gridY = 0;
                gridSize = 0;
                menuRow = 0;
                confirmChoice = 0;
                prevState = 1;
                autoPlay2 = false;
                tutorialStep = -1;
                difficulty3 = 5;
                basicTutorial = false;
                advancedTutorial = false;
                bossAlive = false;
                tutorialDone = new boolean[9];
                dragging = false;
                overlayState = 0;
                defaultSound = 0;
                actionCount = 0;
                hideBadge = false;
                nextWait = 0;
                tutorialsOn = true;
                bonusCount = 0;
                savedPalette = 0;
                animating = false;
                highScoreNames = new String[10];
                highScoreValues = new int[10];
                highScoreStages = new byte[10];
                survivalNames = new String[10];
                survivalWins = new char[10];
                survivalFighters = new byte[10];
                fontSize = 0;
                lineSpacing = 0;
                cursorX = 0;
                playTime = 0;
                bonus = 0;
                timeHours = 0;
                timeMinutes = 0;
                timeSeconds = 0;
                playerName = null;
                errorText = null;
                highScoreSaved = false;
                nameInput = null;
                errorCode = 0;
                digitBuffer = new char[1];
                nameLength = 0;
                firstRun = false;
                animTable = new byte[]{0, 1, 2, 3, 2, 4, 4, 5, 6};
                animTableB = new byte[]{0, 1, 2, 3, 2, 4, 4};
                spriteFrames = new byte[]{33, 31, 30, 32, 37, 29, 36, 34, 28};
                enemyFrames = new byte[]{6, 11, 7, 9, 21, 8, 10};
                versusImages = new byte[]{12, 13, 14, 15, 22, 16, 17};
                levelOrder = new byte[]{9, 10, 7, 11, 12, 8, 13, 5, 6};
                charOrder = new byte[]{9, 10, 11, 12, 13, 5, 6};
                cycleCounter = -1;
                storyStages = new byte[][]{{0, 0}, {0, 1}, {0, 2}, {3, 0}, {3, 1}, {1, 0}, {1, 1}, {2, 0}, {2, 1}};
                // Each row lists background fill colours for one stageTileset. Row 0 has four
                // columns and the other rows three, and drawBackground indexes the columns with
                // stageVariant.
                themeColors = new int[][]{{7713495, 15576947, 10067830, 11212289}, {13532116, 13751765, 15028283},
                                {4737096, 4210520, 8851969}, {9316379, 2572943, 7869447}};
                // These are the fill colours for the area below the background image. The row
                // lengths match themeColors, and the same stageTileset and stageVariant indexing
                // applies.
                themeHighlights = new int[][]{{16777215, 16777215, 16777215, 16755802}, {16777215, 16777215, 16356161},
                                {16777215, 16753490, 15488834}, {16777215, 16777215, 16755802}};
                bonusTable = new int[][]{{8, 4, 4, 0, 4, 5, 0, 10, 15, 18}, {42, 3, 4, 0, 6, 7, 0, 8, 11, 4},
                                {60, 3, 4, 0, 7, 8, 0, 8, 8, 10}, {80, 1, 2, 0, 3, 3, 0, 3, 4, 4}};
                dummyChoices = new byte[][]{{0, 1, 2, 3, 4}, {0, 5}, {0, 6, 7}, {8, 9}};
                roundTimes = new short[]{30, 45, 60, 99, 0};
                rankWeights = new byte[]{26, 42, 52};
                shakeUntil = 0L;
                shakeAmount = 0;
                enemyX = new int[12];
                enemyY = new int[12];
                enemyZ = new int[12];
                enemySpeed = new int[12];
                slotFlags = new int[12];
                enemyScore = new int[12];
                slotOwners = new Fighter[12];
                carriedFighters = new Fighter[12];
                cameraX = 0;
                cameraY = 0;
                baseY = 0;
                // This starting vertical scroll matches the 20-pixel shift that drawBackground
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
                renderPaused = false;
                random = null;
                randomValue = 0;
                saveBuffer = new byte[33];
                progressBuffer = new byte[207];
                colorTable = new byte[6];
                nameBuffer = new byte[5];
                backTarget = null;
        }

        public static boolean recordLoaded;

        public static boolean musicOn2;

        public static int[] regionTransforms;

        public static InputStream dataStream;

        public static short[][] charMap;

        public static short[][] charMetrics;

        public static byte[][] frameData;

        public static byte[][] altStrings;

        public static int creditPage;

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

        public static boolean secondPassed;

        public long lastSecondTime = 0L;

        public static Object currentScreen;

        public static boolean blinkPhase;

        public static boolean needsRedraw;

        public static int fadeColor;

        public static int flashTimer2;

        public static int stageTileset;

        public static int stageVariant;

        public static int currentScreen2;

        public static int dirtyMask;

        public static String statusText;

        public static int hintTimer2;

        public static int messageTimer;

        public static String customText;

        public static boolean needsRepaint;

        public static int totalScore;

        public static AnimPack[] buttons;

        public static AnimPlayer hudSprite;

        public static AnimPack menuPack;

        public static AnimPlayer deathAnim;

        public static AnimPack effectsPack;

        public static AnimPlayer effectsSprite;

        public static AnimPack fontPack;

        public static AnimPlayer floorSensor;

        public static AnimPack hudPack;

        public static AnimPlayer counterSprite;

        public static Fighter[] players;

        public static Fighter[] attackOrder;

        public int mode;

        public static int[] animTypes;

        public int[] actorDirs = new int[2];

        public int[] versusLines = new int[2];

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

        public static int stage;

        public int survivalLife = 100;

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

        public static byte[] imageBuffer;

        public static int difficulty;

        public static int playerChar;

        public static int difficulty2;

        public static boolean autoPlay;

        public static boolean vibrationOn;

        public int comboCount2 = 0;

        public int rounds = 0;

        public static int cursorPos;

        public static int bannerSequence;

        public static int bannerTimer;

        public static int shotDelay;

        public static int pointsTotal;

        public static int blinkSlot;

        public static int screenWidth;

        public static int[] dummySelection;

        public byte unlockFlags = 3;

        public static int cellWidth;

        public static int cellHeight;

        public static int gridX;

        public static int gridY;

        public static int gridSize;

        public static int menuRow;

        public static int confirmChoice;

        public static byte prevState;

        public static byte channelMode;

        public static boolean autoPlay2;

        public static int tutorialStep;

        public static int difficulty3;

        public static boolean basicTutorial;

        public static boolean advancedTutorial;

        public static boolean bossAlive;

        public static boolean[] tutorialDone;

        public static boolean dragging;

        /**
         * Bit 0 selects the upper overlay bands and bit 1 the lower ones. The value is reset to 0
         * after each overlay frame.
         */
        public static int overlayState;

        public static int defaultSound;

        public static int actionCount;

        public static boolean hideBadge;

        public static int nextWait;

        public static boolean tutorialsOn;

        public static int bonusCount;

        public static int savedPalette;

        public static boolean animating;

        public static String[] highScoreNames;

        public static int[] highScoreValues;

        public static byte[] highScoreStages;

        public static String[] survivalNames;

        public static char[] survivalWins;

        public static byte[] survivalFighters;

        public static int fontSize;

        public static int lineSpacing;

        public static int cursorX;

        public static int playTime;

        public static int bonus;

        public static int timeHours;

        public static int timeMinutes;

        public static int timeSeconds;

        public static String playerName;

        public static String errorText;

        public static boolean highScoreSaved;

        public static String nameInput;

        public static int errorCode;

        public static char[] digitBuffer;

        public static int nameLength;

        public static boolean firstRun;

        public static byte[] animTable;

        public static byte[] animTableB;

        public static byte[] spriteFrames;

        public static byte[] enemyFrames;

        public static byte[] versusImages;

        public static byte[] levelOrder;

        public static byte[] charOrder;

        public static byte cycleCounter;

        public static byte[][] storyStages;

        public static int[][] themeColors;

        public static int[][] themeHighlights;

        public static int[][] bonusTable;

        public static byte[][] dummyChoices;

        public static short[] roundTimes;

        public static byte[] rankWeights;

        /**
         * Shake deadline in gameTime units. The shake runs while gameTime is below this value.
         */
        public static long shakeUntil;

        /**
         * Shake amplitude in pixels, applied in both directions on each axis.
         */
        public static int shakeAmount;

        /**
         * Horizontal scroll before any shake is added.
         */
        public int leftBound;

        /**
         * Vertical scroll before any shake is added.
         */
        public int topBound;

        /**
         * When false, drawBackground keeps drawing at the current scroll without following the
         * players.
         */
        public boolean cameraFollow = true;

        public static int[] enemyX;

        public static int[] enemyY;

        public static int[] enemyZ;

        public static int[] enemySpeed;

	/**
	 * Bit flags per slot, 0 meaning free. Bit 4 marks a slot that collides and cannot be evicted
	 * by addSlot; 64 makes it turn back once at a screen edge or on a hit; 128 records that it has
	 * already turned. Bits 8 and 16 add gravity, and 32 makes it bounce on the floor.
	 */
        public static int[] slotFlags;

        public static int[] enemyScore;

        public static AnimPlayer[] animators;

        public static Fighter[] slotOwners;

        public static Fighter[] carriedFighters;

        public static int keysPressed;

        public static int keysReleased;

        public static int buttonState;

        public static int releaseNext;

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

        public static int entryCount;

        public static int[] entryOffsets;

        public static int headerSize;

        public static int[] entrySizes;

        public static boolean savedFlagA;

        public static boolean flagA;

        public static boolean finished;

        public static boolean flagC;

        public static Player[] bgmPlayers;

        public static Player[] sfxPlayers;

        public static byte[] barPixels;

        public static byte[] lineBuffer;

        public static int barWidth;

        public static long animTick;

        public static boolean hideBars;

        public static int introTicks;

        public static int roundTime;

        public static boolean hitFlash;

        public static int beatenFighters;

        private boolean loading = true;

        public static byte[] currentText;

	/**
	 * slot is a loop counter shared by loadHighScores, findCharRank and findScoreRank. Its value
	 * after any of them is whatever that loop left behind.
	 */
        public byte slot;

        public int currentItem;

        public int colorValue;

        public int lastColor;

        public int scoreBonus;

        public int cycleIndex;

        public static byte gameState;

        public static byte cursorState;

        public static boolean renderPaused;

        public static Random random;

        public static int randomValue;

        public static long frameStartTime2;

        public static byte[] saveBuffer;

        public static boolean shuffle;

        public static byte[] progressBuffer;

        public static byte[] colorTable;

        public static byte[] nameBuffer;

        public static Object backTarget;

        public boolean arrowFlipped;

        /**
         * Starts a camera shake. A zero argument gives a deadline 800 ticks of gameTime ahead with
         * amplitude 4; any other value gives 1000 ticks with amplitude 6. Each call replaces the
         * previous deadline and amplitude rather than extending them.
         */
        public static final void startShake(int i) {
                int i1;
                int i2;
                if (i == 0) {
                        i1 = 800;
                        i2 = 4;
                } else {
                        i1 = 1000;
                        i2 = 6;
                }
                // drawBackground compares gameTime against this deadline every frame, so the shake
                // ends without any further call.
                shakeUntil = gameTime + i1;
                shakeAmount = i2;
        }

        // Follows both players with the camera (with optional shake) and draws the background,
        // or draws the banded overlay when one is active.
        public final void drawBackground() {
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
                                // Both axes jitter by a random amount in the -shakeAmount..shakeAmount
                                // range until gameTime passes the deadline set by startShake.
                                if (gameTime < shakeUntil) {
                                        baseY = leftBound + randomRange(-shakeAmount, shakeAmount);
                                        bgOffsetY = topBound + randomRange(-shakeAmount, shakeAmount);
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
                                        // stageTileset selects the theme row and stageVariant the
                                        // column. Row 0 has four entries and rows 1 to 3 have
                                        // three, so stageVariant 3 is valid only for stageTileset 0.
                                        colorValue = themeColors[stageTileset][stageVariant];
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
                                        lastColor = themeHighlights[stageTileset][stageVariant];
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
                        // again before each drawBackground call that should show the overlay.
                        overlayState = 0;
                }
        }

  public static final int placeSprite(Fighter obj, int x, int y, int scaleX, int scaleY, int layer) {
    return addSlot(obj, GameCanvas.fixedMul(x, scaleX), GameCanvas.fixedMul(y, scaleY), 0, 0, layer, 0, 2);
  }

  public static final int addSpriteFlipped(Fighter obj, int x, int y, int flip, int flags, int layer, boolean flipped) {
    // The flipped form differs only by adding 8 to the last argument.
    if (flipped) {
      return addSlot(obj, x, y, flip, flags, layer, 0, 11);
    }
    return addSlot(obj, x, y, flip, flags, layer, 0, 3);
  }

  public static final int addSprite(Fighter obj, int x, int y, int flip, int flags, int layer) {
    return addSlot(obj, x, y, flip, flags, layer, 0, 2);
  }

  public static final void addSpriteMode(Fighter obj, int x, int y, int flip, int flags, int layer, int mode) {
    addSlot(obj, x, y, flip, flags, layer, mode, 7);
  }

  public static final void spawnSprite(Fighter obj, int x, int y, int flip, int flags, int layer, int mode) {
    obj.slot = addSlot(obj, x, y, flip, flags, layer, mode, 71);
  }

  // Places the object 52 pixels in front of its partner, which restarts action 16.
  public static final void launchAhead(Fighter obj, int speedX, int speedY, int layer) {
    Fighter partner = obj.opponent;
    int slot = addSlot(obj, partner.posX + (partner.facingRight ? 52 : -52), partner.posY, speedX, speedY * -1, layer, 0, 257);
    carriedFighters[slot] = partner;
    obj.slot = slot;
    partner.stateTime = 0;
    partner.setStance(partner.moveTable[16]);
  }

  public static final void launchAtOwner(Fighter obj, int speedX, int speedY, int layer) {
    Fighter partner = obj.opponent;
    // Uses the partner's x but the object's own y. The vertical speed is negated, as in
    // launchAhead.
    int slot = addSlot(obj, partner.posX, obj.posY, speedX, speedY * -1, layer, 0, 513);
    carriedFighters[slot] = partner;
    obj.slot = slot;
    partner.stateTime = 0;
    partner.setStance(partner.moveTable[16]);
  }

  public static final void spawnAtScroll(Fighter obj, int layer) {
    // x follows the scroll position, while y is fixed at 168.
    obj.slot = addSlot(obj, cameraX + 88, 168, 0, 0, layer, 0, 1);
  }

  public static final void releaseSlot(Fighter obj) {
    // Call once per held slot. Afterwards obj.slot is -1, and a second call would index slotFlags
    // at -1.
    slotFlags[obj.slot] = 0;
    obj.slot = -1;
  }

  public final void initAssets() {
    // There are 44 image slots. frameTable has 38 ids by 4 directions, matching the four-entry
    // fill in loadImageFromPak.
    images = new Image[44];
    for (currentItem = 0; currentItem < 44; currentItem++) {
      images[currentItem] = null;
    }
    frameTable = new int[38][];
    for (currentItem = 0; currentItem < 38; currentItem++) {
      frameTable[currentItem] = new int[4];
    }

    loadFont();
    loadPak("/BASIC_ANIM.pak", 0);

    fontPack.load("/BASIC_ANIM.pak", 0);
    floorSensor.pack = fontPack;
    effectsPack.load("/BASIC_ANIM.pak", 1);
    effectsSprite.pack = effectsPack;
    hudPack.load("/BASIC_ANIM.pak", 2);
    hudSprite.pack = hudPack;
    counterSprite.pack = hudPack;
    menuPack.load("/BASIC_ANIM.pak", 3);
    deathAnim.pack = menuPack;

    loadImageFromPak("/INIT.pak", 40, 0, 0, 0);

    closePak();

    loadSpriteArchive();

    frameData = readTextPak(0);
  }

  public final void loadStep(int step) {
    switch (step) {
    case 0:
      backBuffer = Image.createImage(320, 173);
      break;

    case 1:
      loadImageFromPak("/SPRITE1.pak", 1, 25, 0, 1);
      break;

    case 2:
      loadImageFromPak("/SPRITE1.pak", 2, 24, 0, 1);
      break;

    case 3:
      loadImageFromPak("/SPRITE1.pak", 3, 20, 0, 1);
      break;

    case 4:
      loadImageFromPak("/SPRITE1.pak", 41, 4, 0, 1);
      break;

    case 5:
      loadImageFromPak("/SPRITE1.pak", 42, 27, 0, 1);
      break;

    case 6:
      loadImageFromPak("/SPRITE1.pak", 9, 0, 0, 1);
      break;

    case 7:
      loadImageFromPak("/SPRITE1.pak", 10, 18, 0, 1);
      break;

    case 8:
      loadImageFromPak("/SPRITE1.pak", 43, 26, 0, 1);
      break;

    case 9:
      loadImageFromPak("/SPRITE1.pak", 4, 23, 0, 1);
      break;

    case 10:
      loadImageFromPak("/SPRITE1.pak", 7, 19, 0, 1);
      break;

    case 11:
      loadImageFromPak("/SPRITE1.pak", 5, 5, 0, 1);
      break;

    case 12:
      loadImageFromPak("/SPRITE1.pak", 6, 1, 0, 1);
      break;

    case 13:
      players[0] = new Fighter();
      players[1] = new Fighter();
      break;

    case 14:
      altStrings = readTextPak(1);
      // If the MIDlet-Version property is absent, the text ends in "null".
      altStrings[1] = (new String(altStrings[1]) + " " + cMIDlet.instance.getAppProperty("MIDlet-Version")).getBytes();
      buttons[0] = new AnimPack();
      buttons[1] = new AnimPack();
      break;

    case 15:
      animators = new AnimPlayer[12];
      for (currentItem = 0; currentItem < 12; currentItem++) {
        animators[currentItem] = new AnimPlayer();
      }
      break;

    case 16:
      loadAllSfx();
      break;

    default:
      break;
    }
  }

  public void keyPressed(int keyCode) {
    CalraRel.globalKeyPressed(this, keyCode);
  }

  public void keyReleased(int keyCode) {
    CalraRel.globalKeyReleased(this, keyCode);
  }

  // Maps a key code to its bit in the key state.
  private static final int keyMask(int key) {
    // abs makes a negative and a positive code map to the same bit. Digits '1'..'9' (49..57) map
    // to 256..65536, '0' to 131072, '*' to 262144 and '#' to 524288. Unlisted codes give 0 and set
    // nothing.
    switch (Math.abs(key)) {
    case 1:
      return 1;

    case 2:
      return 4;

    case 5:
      return 8;

    case 6:
      return 2;

    case 20:
      return 16;

    case 21:
      return 2097152;

    case 22:
      return 4194304;

    case 35:
      return 524288;

    case 42:
      return 262144;

    case 48:
      return 131072;

    case 49:
      return 256;

    case 50:
      return 512;

    case 51:
      return 1024;

    case 52:
      return 2048;

    case 53:
      return 4096;

    case 54:
      return 8192;

    case 55:
      return 16384;

    case 56:
      return 32768;

    case 57:
      return 65536;

    default:
      return 0;
    }
  }

  // Applies the keys pressed and released since the last update.
  private static final void updateInputState() {
    buttonMask = buttonState;
    buttonState &= ~keysReleased;
    buttonState &= ~releaseNext;
    releaseNext = keysPressed & keysReleased;
    buttonState |= keysPressed;
    keysPressed = 0;
    keysReleased = 0;
  }

  public static final void clearInputState() {
    buttonState = 0;
    releaseNext = 0;
    buttonMask = 0;
  }

  public final int buildTileImage(int slot, int value) {
    stageTileset = slot;
    stageVariant = value;

    // stageTileset and stageVariant are set even when loading is skipped here.
    if (autoPlay2 && gameMode2 == 6) {
      return 1;
    }

    if (loadImageFromPak("/TILESET1.pak", 0, slot, value, 0) < 0) {
      return -1;
    }

    Graphics g = backBuffer.getGraphics();
    g.drawImage(images[0], 0, 0, Graphics.TOP | Graphics.LEFT);
    // Column w + i is clipped and the image is drawn at 1 + 2i, so it shows source column w - 1 -
    // i. This puts a mirrored copy right of the original. Example: with w = 160, column 160 gets
    // source 159 and column 319 gets source 0.
    for (int i = 0; i < images[0].getWidth(); i++) {
      g.setClip(images[0].getWidth() + i, 0, 1, images[0].getHeight());
      g.drawImage(images[0], 1 + 2 * i, 0, Graphics.TOP | Graphics.LEFT);
    }
    images[0] = null;
    System.gc();
    return 1;
  }

  public final void loadFont() {
    charMap = new short[3][];
    charMetrics = new short[3][3];
    loadPak("/FONT.pak", 0);
    try {
      for (currentItem = 0; currentItem < 3; currentItem++) {
        // Per font: glyph count, code-table size minus one, three metrics, then glyph-count pairs
        // of (code, glyph index). Codes not listed stay 0, the same as the first glyph.
        lastColor = (short) ((dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8);
        charMap[currentItem] = new short[(dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8) + 1];
        for (colorValue = 0; colorValue < 3; colorValue++) {
          charMetrics[currentItem][colorValue] = (short) ((dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8);
        }
        for (colorValue = 0; colorValue < lastColor; colorValue++) {
          charMap[currentItem][(dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8] = (short) colorValue;
        }
      }
    } catch (Exception e) {}
    closePak();
  }

  public final void loadProfile(int Char, int loadCycle) {
    loadPak("/PROFILE.pak", 0 + loadCycle);
    try {
      players[Char].attributes = new byte[4];
      dataStream.read(players[Char].attributes);
      players[Char].strength = new byte[4];
      dataStream.read(players[Char].strength);
      // Player 0's strength is doubled when difficulty is 0 and scaled by 1.5 when it is 1.
      // Results stop at 127. Example: 40 becomes 80 or 60, 7 becomes 10 under 1.5, and 100
      // doubled becomes 127.
      if (Char == 0) {
        for (currentItem = 0; currentItem < 4; currentItem++) {
          if (difficulty == 0) {
            players[0].strength[currentItem] = (byte) Math.min(127, players[0].strength[currentItem] * 2);
          } else if (difficulty == 1) {
            players[0].strength[currentItem] = (byte) Math.min(127, players[0].strength[currentItem] * 3 / 2);
          }
        }
      }
      players[Char].ranges = new byte[4][2];
      for (currentItem = 0; currentItem < 4; currentItem++) {
        dataStream.read(players[Char].ranges[currentItem]);
      }
      players[Char].params = new byte[13];
      dataStream.read(players[Char].params);
    } catch (Exception e) {}
    closePak();
  }

  public static final void unloadProfile(int Char) {
    players[Char].attributes = null;
    players[Char].strength = null;
    players[Char].params = null;
    if (players[Char].ranges != null) {
      for (int i1 = 0; i1 < 4; i1++) {
        players[Char].ranges[i1] = null;
      }
    }
    // Rows are cleared first so no row stays reachable through another reference to the array.
    players[Char].ranges = null;
    System.gc();
  }

  public final void loadScript(int Char, int loadCycle) {
    loadPak("/SCRIPT.pak", 0 + loadCycle);
    try {
      colorValue = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
      lastColor = 0;
      players[Char].scriptIndex = new short[colorValue][];
      for (currentItem = 0; currentItem < colorValue; currentItem++) {
        players[Char].scriptIndex[currentItem] = new short[4];
        players[Char].scriptIndex[currentItem][0] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        players[Char].scriptIndex[currentItem][1] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        players[Char].scriptIndex[currentItem][2] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        players[Char].scriptIndex[currentItem][3] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        // The data size is the sum of fields 1 to 3; field 0 adds nothing. Example: entries (x,
        // 10, 4, 2) and (x, 5, 0, 1) need 22 bytes.
        lastColor += players[Char].scriptIndex[currentItem][1];
        lastColor += players[Char].scriptIndex[currentItem][2];
        lastColor += players[Char].scriptIndex[currentItem][3];
      }
      players[Char].scriptData = new byte[lastColor];
      dataStream.read(players[Char].scriptData);
    } catch (Exception e) {}
    closePak();
  }

  /**
   * Runs one loading step per call for a player slot so the work spreads over several calls. Steps
   * that find their data loaded return at once. An unknown step returns -1.
   */
  public final int loadFighterStep(int slot, int timerValue) {
    switch (timerValue) {
    case 0:{
      currentItem = animTypes[slot];
      currentItem = animTable[currentItem];
      if (buttons[slot].id == currentItem) {
        return 1;
      }
      // Animation ids 3 and up come from the second archive at id - 3.
      buttons[slot].load(currentItem >= 3 ? "/ANIM2.pak" : "/ANIM1.pak", currentItem >= 3 ? currentItem - 3 : currentItem);
      System.gc();
      return 1;
    }

    case 1:
      if (players[slot].scriptData != null) {
        return 1;
      }
      if (slot == 1 && bonusRound) {
        return 1;
      }
      currentItem = animTypes[slot];
      currentItem = animTableB[currentItem];
      loadScript(slot, currentItem);
      System.gc();
      return 1;

    case 2:
      if (players[slot].attributes != null) {
        return 1;
      }
      currentItem = animTypes[slot];
      // Types 6 and above share profile 6.
      if (currentItem >= 6) {
        currentItem = 6;
      }
      loadProfile(slot, currentItem);
      players[slot].slotIndex = slot;
      System.gc();
      return 1;

    case 3:{
      if (images[9 + slot] != null) {
        return 1;
      }

      currentItem = animTypes[slot];
      currentItem = spriteFrames[currentItem];
      players[slot].player.palette = actorDirs[slot];

      loadImageFromPak(currentItem >= 28 ? "/SPRITE2.pak" : "/SPRITE1.pak", 9 + slot, currentItem, actorDirs[slot], 3);

      lastColor = animTypes[slot];
      // Types 2, 4, 5 and 6 point their shared frame row at slot 9 + slot, so each player draws
      // its own image. When slot 1 loads, both entries are set.
      if (lastColor != 5 && lastColor != 6) {
        if (lastColor == 2 || lastColor == 4) {
          players[slot].player.palette = slot;
          lastColor = spriteFrames[2];
          frameTable[lastColor][slot] = 9 + slot;
          if (slot == 1) {
            lastColor = spriteFrames[2];
            frameTable[lastColor][0] = 9;
            frameTable[lastColor][1] = 10;
          }
        }
      } else {
        players[slot].player.palette = slot;
        lastColor = spriteFrames[5];
        frameTable[lastColor][slot] = 9 + slot;
        if (slot == 1) {
          lastColor = spriteFrames[5];
          frameTable[lastColor][0] = 9;
          frameTable[lastColor][1] = 10;
        }
      }
      System.gc();
      return 1;
    }

    case 4:
      // && binds first: in a bonus round only slot 0 loads, and only while images[36] is empty.
      if (!bonusRound && images[36 + slot] == null || slot == 0 && images[36] == null) {
        colorValue = enemyFrames[animTypes[slot]];
        lastColor = actorDirs[slot];
        loadImageFromPak("/SPRITE1.pak", 36 + slot, colorValue, lastColor, 3);
      }
      return 1;

    default:
      return -1;
    }
  }

  // Rebuilds an image from its header, the chosen variant chunk and its trailer.
  public final int loadImageFromPak(String pak, int slot, int id, int animDir, int animCmd) {
    int str, B, C;
    try {
      // The old image is dropped before decoding so both are never held at once.
      if (images[slot] != null) {
        images[slot] = null;
        System.gc();
      }
      // Ids at or past the split belong to the second archive. Example: SPRITE id 30 reads entry
      // 2, and TILESET id 3 reads TILESET2 entry 1. Only the tileset name is switched here; sprite
      // callers pick SPRITE2 themselves.
      int A = 28;
      if (pak.compareTo("/TILESET1.pak") == 0) {
        A = 2;
        if (id >= 2) {
          pak = "/TILESET2.pak";
        }
      }
      loadPak(pak, id >= A ? id - A : id);
      str = dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8;
      B = dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8;
      C = dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8;
      if (dataStream.read(imageBuffer, 0, str) != str) {
        return -1;
      }
      if (dataStream.read(imageBuffer, str + C, B) != B) {
        return -1;
      }
      int frameCount;
      if ((frameCount = (dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8) <= animDir) {
        return -1;
      }
      // Every chunk has length C, so variant n starts n * C bytes in.
      if (animDir != 0) {
        dataStream.skip(animDir * C);
      }
      if (dataStream.read(imageBuffer, str, C) != C) {
        return -1;
      }
    } catch (Exception e) {
      return -1;
    }
    // The cached sprite archive is left open so later loads can reuse it.
    if (dataStream != cachedPakStream) {
      closePak();
    }
    try {
      images[slot] = Image.createImage(imageBuffer, 0, str + C + B);
      // Bit 1 records the slot for this id and direction. Without bit 2 it fills all four
      // directions. Example: animCmd 1 sets frameTable[id][0..3], while animCmd 3 sets only
      // frameTable[id][animDir].
      if ((animCmd & 1) != 0) {
        frameTable[id][animDir] = slot;
      }
      if ((animCmd & 1) != 0 && (animCmd & 2) == 0) {
        for (currentItem = 0; currentItem < 4; currentItem++) {
          frameTable[id][currentItem] = slot;
        }
      }
    } catch (Exception mem) {
      return -1;
    }
    System.gc();
    return 1;
  }

  public final int loadMenuStep(int actionId) {
    switch (actionId) {
    case 0:
      clearSlots();
      loadProgress();
      // Cycles the tile variant through 1, 2, 3 as the counter grows.
      int slot = 1 + (++cycleCounter & 0xFF) % 3;
      if (shuffle) {
        buildTileImage(slot, 2);
      } else {
        buildTileImage(0, 3);
      }
      baseY = -72;
      bgOffsetY = 15;
      return 1;

    case 1:
      return 1;

    case 2:
      loadImageFromPak("/SPRITE1.pak", 9, 0, 0, 1);
      return 1;

    case 3:
      loadImageFromPak("/SPRITE1.pak", 11, 3, 0, 1);
      return 1;

    case 4:
      loadImageFromPak("/SPRITE1.pak", 19, 6, 0, 1);
      return 1;

    case 5:
      loadImageFromPak("/SPRITE1.pak", 20, 11, 0, 1);
      return 1;

    case 6:
      loadImageFromPak("/SPRITE1.pak", 21, 7, 0, 1);
      return 1;

    case 7:
      loadImageFromPak("/SPRITE1.pak", 22, 21, 0, 1);
      return 1;

    case 8:
      loadImageFromPak("/SPRITE1.pak", 23, 9, 0, 1);
      return 1;

    case 9:
      loadImageFromPak("/SPRITE1.pak", 35, 2, 0, 1);
      return 1;

    case 10:
      loadImageFromPak("/SPRITE1.pak", 24, 8, 3, 3);
      return 1;

    case 11:
      loadImageFromPak("/SPRITE1.pak", 25, 8, 0, 3);
      return 1;

    case 12:
      loadImageFromPak("/SPRITE1.pak", 26, 10, 3, 3);
      return 1;

    case 13:
      loadImageFromPak("/SPRITE1.pak", 27, 10, 0, 3);
      return 1;

    case 14:
      loadImageFromPak("/SPRITE1.pak", 28, 6, 2, 3);
      return 1;

    case 15:
      loadImageFromPak("/SPRITE1.pak", 29, 11, 2, 3);
      return 1;

    case 16:
      loadImageFromPak("/SPRITE1.pak", 30, 7, 2, 3);
      return 1;

    case 17:
      loadImageFromPak("/SPRITE1.pak", 31, 21, 2, 3);
      return 1;

    case 18:
      loadImageFromPak("/SPRITE1.pak", 32, 9, 2, 3);
      return 1;

    case 19:
      loadImageFromPak("/SPRITE1.pak", 33, 8, 2, 3);
      return 1;

    case 20:
      loadImageFromPak("/SPRITE1.pak", 34, 10, 2, 3);
      return 1;

    case 21:
      loadImageFromPak("/SPRITE1.pak", 12, 12, 0, 1);
      return 1;

    case 22:
      loadImageFromPak("/SPRITE1.pak", 13, 13, 0, 1);
      return 1;

    case 23:
      loadImageFromPak("/SPRITE1.pak", 14, 14, 0, 1);
      return 1;

    case 24:
      loadImageFromPak("/SPRITE1.pak", 16, 22, 0, 1);
      return 1;

    case 25:
      loadImageFromPak("/SPRITE1.pak", 15, 15, 0, 1);
      return 1;

    case 26:
      loadImageFromPak("/SPRITE1.pak", 17, 16, 0, 1);
      return 1;

    case 27:
      loadImageFromPak("/SPRITE1.pak", 18, 17, 0, 1);
      return 1;

    case 28:
      return 1;

    case 29:
      for (currentItem = 0; currentItem < 9; currentItem++) {
        animators[currentItem].pack = menuPack;
        animators[currentItem].startSequence(0);
        // Offsets 0..3 keep neighbouring sprites from animating in step.
        animators[currentItem].setFrameOffset(currentItem % 4);
      }
      animators[9].pack = menuPack;
      animators[9].startSequence(3);
      animators[9].facingRight = true;
      animators[10].pack = menuPack;
      animators[10].startSequence(4);
      animators[10].facingRight = true;
      return 1;

    case 30:
      return 1;

    default:
      return -1;
    }
  }

  public static final byte[][] readTextPak(int index) {
    byte[][] text = null;
    loadPak("/TEXT.pak", index);
    try {
      short length;
      // Layout is a count, then one length per string, then the string bodies. When the header
      // can't be read, null is returned.
      text = new byte[length = (short) ((dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8)][];
      short[] lenText = new short[length];
      for (int i1 = 0; i1 < length; i1++) {
        lenText[i1] = (short) ((dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8);
      }
      for (int i1 = 0; i1 < length; i1++) {
        byte[] temp = new byte[lenText[i1]];
        dataStream.read(temp);
        text[i1] = temp;
      }
    } catch (Exception e) {}
    try {
      dataStream.close();
      dataStream = null;
    } catch (Exception e) {}
    System.gc();
    return text;
  }

  public static final void resetRound() {
    // Slots 36 and up survive, so the images in 36–37 and the INIT image in 40 are kept.
    for (int i = 8; i <= 35; i++) {
      images[i] = null;
    }
    images[0] = null;
    images[9] = null;
    images[10] = null;

    currentText = null;
    players[0].scriptData = null;
    players[0].scriptIndex = null;
    players[1].scriptData = null;
    players[1].scriptIndex = null;
    unloadProfile(0);
    unloadProfile(1);
    buttons[0].reset();
    buttons[1].reset();
    stopAllSound();
    releasePlayers();
    System.gc();
  }

  public static final void loadSpriteArchive() {
    if (cachedPakStream == null) {
      try {
        dataStream = CalraRel.getResourceAsStream("".getClass(), "/SPRITE1.pak", "cc");
        cachedPakStream = readAll(dataStream);
        dataStream.close();
        dataStream = null;
        System.gc();
        return;
      } catch (Exception e) {
        return;
      }
    }
  }

  /**
   * After this, loadImageFromPak closes every stream it opens.
   */
  public static final void releaseSpriteArchive() {
    try {
      if (cachedPakStream != null) {
        cachedPakStream.close();
        cachedPakStream = null;
        System.gc();
      }
      return;
    } catch (Exception e) {
      return;
    }
  }

   // Opens the pak file and positions the stream at the start of the given entry
   public static final void loadPak(String name, int index) {

      try {
         // SPRITE1.pak reuses the cached in-memory stream instead of reopening the resource, and
         // reset() rewinds it before the header logic runs.
         if (name.compareTo("/SPRITE1.pak") == 0 && cachedPakStream != null) {
            dataStream = cachedPakStream;
            dataStream.reset();
         } else {
            dataStream = readAll(CalraRel.getResourceAsStream(name.getClass(), name, "cc"));
         }

         int offset = 0;
         // The header is parsed only when a different name object is passed than last time.
         // Otherwise the stream was just opened or reset at byte 0, so the header bytes are
         // skipped together with the entry offset.
         if (name != currentPakName) {
            currentPakName = name;
            // Header layout: a 2-byte little-endian entry count, then one 4-byte little-endian
            // offset per entry. With 3 entries, headerSize is 2 + 3*4 = 14.
            entryCount = dataStream.read() & 0xFF | (dataStream
                  .read() & 0xFF) << 8;
            headerSize = 2 + (entryCount << 2);

            // Leer offsets
            for (int i = 0; i < entryCount; i++) {
               // Offsets are counted from the end of the header. That is why a freshly parsed
               // header needs no extra skip.
               entryOffsets[i] = dataStream.read() & 0xFF | (dataStream
                     .read() & 0xFF) << 8 | (dataStream.read() & 0xFF) << 16 | (dataStream
                           .read() & 0xFF) << 24;

               // Each size is the gap to the next offset, so only entries 0 to count-2 get a size
               // from this loop.
               if (i != 0)
                  entrySizes[i - 1] = entryOffsets[i] - entryOffsets[i - 1];

            }
         } else {
            // The stream is at byte 0 here, so the header is skipped as well. With headerSize 14
            // and entryOffsets[index] 500, 514 bytes are consumed.
            offset = headerSize;
         }

         offset += entryOffsets[index];
         byte[] buf = new byte[1024];

         // Skips in 1024-byte chunks while more than a chunk remains. An offset of 2100 gives two
         // full reads and a final read of 52.
         for (; offset > buf.length; offset -= buf.length)
            dataStream.read(buf, 0, buf.length);

         if (offset > 0){
            dataStream.read(buf, 0, offset);
         }
         System.gc();
      } catch (Exception e) {

      }
   }

   /**
    * The whole stream in memory, so that every later read(buf) of a pak entry gets all the bytes it
    * asks for (a resource stream may return fewer).
    */
   public static final ByteArrayInputStream readAll(InputStream in) throws java.io.IOException {
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      for (int n; (n = in.read(buf)) > 0;) {
         out.write(buf, 0, n);
      }
      in.close();
      return new ByteArrayInputStream(out.toByteArray());
   }

   public static final void closePak() {

      try {
         dataStream.close();
         dataStream = null;
      } catch (Exception exception) {
      }

      System.gc();
      return;
   }

   public final void clearImages() {

      // images must have at least 44 slots.
      for (slot = 0; slot < 44; slot++) {

         images[slot] = null;
      }

      images = null;
      System.gc();
   }

   public static final void loadBgm(int index) {
      if (index < 0 || index > 5)
         return;
      if (bgmPlayers == null) {
         bgmPlayers = new Player[5];
      }
      try {
         loadPak("/BGM.pak", index);
         byte[] buf = new byte[entrySizes[index]];
         dataStream.read(buf);
         closePak();
         // The whole entry is read into memory and the pak is closed before the player is built
         // from the bytes.
         ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
         bgmPlayers[index] = Manager.createPlayer(byteStream, "audio/midi");
         bgmPlayers[index].realize();
      } catch (Exception exception) {
      }
   }

   public static final void loadSfx(int index) {

      if (index < 0 || index > 9) {
         return;
      }

      if (sfxPlayers == null) {
         sfxPlayers = new Player[9];
      }

      try {

         loadPak("/SFX.pak", index);
         byte[] buf = new byte[entrySizes[index]];

         dataStream.read(buf);
         closePak();

         ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);

         sfxPlayers[index] = Manager.createPlayer(byteStream, "audio/x-wav");

         sfxPlayers[index].realize();
      } catch (Exception exception) {
      }
   }

   public final void loadAllSfx() {

      for (int i = 0; i < 9; i++) {
         loadSfx(i);
      }
   }

   public static final void playBgm(int track, int loopCount, int k) {

      if (!flagA) {
         return;
      }
      if (track < 0 || track >= 5) {
         return;
      }

      if (bgmPlayers == null || bgmPlayers[track] == null) {
         loadBgm(track);
      }
      try {

         // The loop count is set only when stopping succeeded, since stopAllSound returns false
         // only if it threw.
         boolean night = stopAllSound();
         bgmPlayers[track].prefetch();
         if (night) {
            bgmPlayers[track].setLoopCount(loopCount);
         }
         bgmPlayers[track].start();

      } catch (Exception exception) {

         new StringBuffer().append("err ").append(exception.getMessage()).toString();
      }
   }

   // Sound effects are not played while BGM track 3 or 4 is running
   public static final void playSfx(int sfx, int loop, int i, int k) {

      if (bgmPlayers != null
            && ((bgmPlayers[3] != null && bgmPlayers[3].getState() == Player.STARTED) || (bgmPlayers[4] != null && bgmPlayers[4].getState() == Player.STARTED))) {

         return;
      }

      if (!flagC) {
         return;
      }

      if (sfx < 0 || sfx >= 9) {
         return;
      }

      try {
         // Starting an effect stops and deallocates every player, music included.
         stopAllSound();
         sfxPlayers[sfx].prefetch();
         sfxPlayers[sfx].setLoopCount(loop);
         sfxPlayers[sfx].start();
      } catch (Exception exception) {
         new StringBuffer().append("err ").append(exception.getMessage()).toString();
      }
   }

   public static final boolean stopAllSound() {

      return stopSound(true, true);
   }

   public static final boolean stopSound(boolean sfx, boolean bgm) {

      try {
         if (bgm && bgmPlayers != null) {
            for (int i = 0; i < 5; i++) {
               if (bgmPlayers[i] != null) {
                  if (bgmPlayers[i].getState() == Player.STARTED) {
                     try {
                        bgmPlayers[i].stop();
                     } catch (Exception _ex) {
                     }
                  }
                  if (bgmPlayers[i].getState() == Player.PREFETCHED) {
                     try {
                        bgmPlayers[i].deallocate();
                     } catch (Exception _ex) {
                     }
                  }
               }
            }
         }
         if (sfx && sfxPlayers != null) {
            for (int i = 0; i < 9; i++) {
               if (sfxPlayers[i] != null) {
                  if (sfxPlayers[i].getState() == Player.STARTED) {
                     try {
                        sfxPlayers[i].stop();
                     } catch (Exception _ex) {
                     }
                  }
                  if (sfxPlayers[i].getState() == Player.PREFETCHED) {
                     try {
                        sfxPlayers[i].deallocate();
                     } catch (Exception _ex) {
                     }
                  }
               }
            }
         }
         return true;
      } catch (Exception _ex) {
      }
      return false;
   }

   /**
    * Closes and nulls every music player except one that is playing. playBgm reloads a nulled
    * track on its next use.
    */
   public static final void releasePlayers() {
      try {
         if (bgmPlayers == null)
            return;
         for (int i = 0; i < 5; i++) {
            if ((bgmPlayers[i] == null) || (bgmPlayers[i].getState() == Player.STARTED)) {
               continue;
            }
            bgmPlayers[i].close();
            bgmPlayers[i] = null;
         }
      } catch (Exception anyException) {
      }

   }

   public static final void wrapText(byte[] ascii, int font, int w,
         int h) {

      short[] charMap = GameCanvas2.charMap[font];
      short[] charMetrics = GameCanvas2.charMetrics[font];
      int currLineWidth = 0;
      int lineCount = 0;
      floorSensor.startSequence(font);
      // at index 1 is stored the height for every char in the
      // spritefont
      int maxLines = h / charMetrics[1];
      barWidth = 0;
      int currWordWidth = 0;
      int currSpaceWidth = 0;
      int currWordFirstCharPos = 0;
      int lineLength = 0;

      for (int i = 0; i < ascii.length; i++) {

         int currWordLastCharPos = i;
         // counts the spaces at the beginning of the word and their
         // width sum
         if (i < ascii.length && ascii[currWordLastCharPos] == 32) {
            currSpaceWidth = 0;
            for (; currWordLastCharPos < ascii.length && ascii[currWordLastCharPos] == 32; currWordLastCharPos++) {
               currSpaceWidth += charMetrics[2];
            }
         }
         // gets the last char in the word
         // and the width of the word
         if (currWordLastCharPos < ascii.length && ascii[currWordLastCharPos] != 32 && ascii[currWordLastCharPos] != 10) {
            currWordWidth = 0;
            currWordFirstCharPos = currWordLastCharPos;
            for (; currWordLastCharPos < ascii.length
                  && ascii[currWordLastCharPos] != 32 && ascii[currWordLastCharPos] != 10; currWordLastCharPos++) // 10 = 0x0A = '\\n'
            {
               if ((ascii[currWordLastCharPos] & 0xFF) < charMap.length) {
                  floorSensor.seekFrame(charMap[ascii[currWordLastCharPos] & 0xFF]);
                  currWordWidth += floorSensor.width + charMetrics[0];
               }
            }
         }

         // if the current word width + spaces + the current line are <= the
         // width limit
         if ((currWordWidth + currSpaceWidth + currLineWidth) <= w) {
            currLineWidth += (currWordWidth + currSpaceWidth);
            currWordWidth = 0;
            currSpaceWidth = 0;
            int k = i;
            while (k < currWordLastCharPos) {
               lineBuffer[lineLength] = ascii[k];
               k++;
               lineLength++;
            }
            if (currWordLastCharPos < ascii.length) {
               i = currWordLastCharPos - 1; // -1 its necessary because at
               // the end
               // of the 'for' the [i] will
               // increase
            }
         }

         // if the current word width + spaces + the current line are > the
         // width limit
         // if the limit of chars in the text is reached
         // if an 'enter' char (\n or 0x0A or 10) is reached
         if ((currWordWidth + currSpaceWidth + currLineWidth) > w || (currWordLastCharPos == ascii.length) || (ascii[currWordLastCharPos] == 10)) {
            if (lineLength != 0) {
               // lineBuffer is zero-terminated, so a line must hold fewer chars than the buffer to
               // keep its terminator. The 256-byte clear below restores that.
               for (int k = 0; lineBuffer[k] != 0; k++) {
                  barPixels[barWidth++] = lineBuffer[k];
               }

               for (int k = 0; k < 256; k++) {
                  lineBuffer[k] = 0;
               }

               // If the word overflowed, i steps back so the word starts the next line, and the
               // spaces before it are dropped. Otherwise i moves past the word or the newline.
               i = (currWordWidth + currSpaceWidth + currLineWidth) > w ? currWordFirstCharPos - 1 : currWordLastCharPos;
               currWordWidth = 0;
               currSpaceWidth = 0;
               lineLength = 0;
            } else {
               // With an empty line buffer the current word is skipped, including a word wider
               // than w on its own.
               i = currWordLastCharPos;
            }

            if (i < ascii.length - 1) {
               // Output goes to barPixels, with barWidth as its length. A '\n' is inserted between
               // lines, but not after the last char of the input.
               barPixels[barWidth++] = 10;
            }
            currLineWidth = 0;

            // Wrapping stops after h / line height lines. With h 60 and height 12, at most 5 lines
            // are written.
            if (++lineCount == maxLines) {
               return;
            }
         }
      }
   }

   public static final int measureString(String text, int font) {
      return measureText(text.getBytes(), font);
   }

   public static final int measureText(byte[] ascii, int font) {

      int length = 0;
      int g = 0;
      short[] charMap = GameCanvas2.charMap[font];
      short[] charMetrics = GameCanvas2.charMetrics[font];
      for (int i = 0; i < ascii.length; i++) {

         g = ascii[i] & 0xFF;
         if (g < charMap.length) {
            if (g == 32) {
               length += charMetrics[2];
            } else {
               floorSensor.startSequence(font);
               floorSensor.seekFrame(GameCanvas2.charMap[font][g]);
               length += floorSensor.width + charMetrics[0];
            }
         }
      }
      // The glyph spacing is added after every glyph, so the last one is taken back. Glyphs 5 and
      // 6 wide with spacing 1 give 5+1+6+1-1 = 12. Empty input returns minus the spacing.
      length -= charMetrics[0];
      return length;
   }

   public static final void drawString(String text, int font, int x, int y, int anchor) {
      drawText(text.getBytes(), font, x, y, anchor);
   }

   public static final void drawText(byte[] name, int font, int x, int y, int anchor) {
      drawAlignedText(name, name.length, font, x, y, anchor);
   }

   /**
    * The anchor bits have the same values as the Graphics constants: 1 HCENTER, 2 VCENTER, 8
    * RIGHT, 32 BOTTOM. LEFT and TOP need no shift.
    */
   public static final void drawAlignedText(byte[] name, int length, int font, int x, int y, int anchor) {

      int nx = 0;
      int ny = 0;
      int g = 0;
      short[] charMap = GameCanvas2.charMap[font];
      short[] charMetrics = GameCanvas2.charMetrics[font];
      int height = charMetrics[1];
      int currwidth = 0;
      nx = x;
      ny = y;

      floorSensor.startSequence(font);

      // Obtaining the width of the first line and the height of the text block
      for (int i = 0; i < length; i++) {

         g = name[i] & 0xFF;
         if (g < charMap.length) {
            if (g == 10) {
               height += charMetrics[1];
            } else {
               // Only the first line's width is measured here. The width of each later line is
               // measured when its '\n' is reached.
               if (height == charMetrics[1]) {
                  if (g == 32) {
                     currwidth += charMetrics[2];
                  } else {
                     floorSensor.seekFrame(charMap[g]);
                     currwidth += floorSensor.width + charMetrics[0];
                  }
               }
            }
         }
      }
      // Adjusting
      if ((anchor & 8) != 0) {
         nx -= currwidth - 1;
      } else {
         if ((anchor & 1) != 0) {
            nx -= currwidth >> 1;
         }
      }
      if ((anchor & 32) != 0) {
         // height is the line height times the line count. Three lines of 10 give 30, and VCENTER
         // moves the block up 15.
         ny -= height;
      } else {
         if ((anchor & 2) != 0) {
            ny -= height >> 1;
         }
      }
      // DISPLAY
      for (int i = 0; i < length; i++) {

         g = name[i] & 0xFF;
         if (g < charMap.length) {
            if (g == 32) {
               nx += charMetrics[2];
            } else if (g == 10) {
               nx = x;
               currwidth = 0;
               for (int j = i + 1; j < length; j++) {
                  if ((g = name[j] & 0xFF) < charMap.length) {
                     if (g == 10) {
                        break;
                     }
                     if (g == 32) {
                        currwidth += charMetrics[2];
                     } else {
                        floorSensor.seekFrame(charMap[g]);
                        currwidth += floorSensor.width + charMetrics[0];
                     }
                  }
               }
               if ((anchor & 8) != 0) {
                  nx -= currwidth - 1;
               } else {
                  if ((anchor & 1) != 0) {
                     nx -= currwidth >> 1;
                  }
               }
               ny += charMetrics[1];
            } else {
               floorSensor.seekFrame(charMap[g]);
               floorSensor.renderFrame(nx, ny, false);
               nx += floorSensor.width + charMetrics[0];
            }
         }
      }
   }

   public final void drawCharacterSelect() {

      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 204);
      graphics.setClip(0, 0, 176, 204);
      drawText(frameData[35], 0, 176 >> 1, 10, 3);
      graphics.setClip(0, 16, 176, 172);
      graphics.drawImage(backBuffer, baseY, bgOffsetY, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(0x620C00);
      graphics.fillRect(0, 125, 176, 35);

      deathAnim.startSequence(9);

      // currentItem and colorValue are scratch fields, so this method leaves them changed.
      for (currentItem = 0; currentItem < 8; currentItem++) {
         // unlockFlags bits 0 and 1 mark items 5 and 6. Bits 2 and 3 show the two frames of
         // sequence 13, and bits 4 to 6 are set by resolveChoice.
         if ((currentItem == 5 && (unlockFlags & 1) != 0) || currentItem == 6 && (unlockFlags & 2) != 0) {
            deathAnim.palette = 3;
         } else {
            deathAnim.palette = 0;
         }
         // In gameMode2 1, beatenFighters is a bitmask with one bit per item, and marked items use
         // palette 2.
         if (gameMode2 == 1 && ((beatenFighters & (1 << currentItem)) != 0) && gameState != 9) {
            deathAnim.palette = 2;
         }
         deathAnim.setFrameOffset(currentItem);
         deathAnim.renderFrame(176 >> 1, 0, false);
      }
      deathAnim.palette = 0;

      deathAnim.startSequence(7);
      deathAnim.renderFrame(176 >> 1, 204, false);

      if (gameState == 9) {
         currentItem = cursor;
      } else {
         currentItem = animTypes[0];
      }

      deathAnim.startSequence(10);
      deathAnim.setFrameOffset(currentItem);
      animTick++;
      // animTick % 4 < 2 draws the frame in 2 of every 4 ticks, which makes it blink.
      if (animTick % 4 < 2 || gameState != 9) {
         deathAnim.renderFrame(176 >> 1, 0, false);
      }

      if (gameMode2 == 4) {
         currentItem = 11;
      } else {
         currentItem = 12;
      }
      deathAnim.startSequence(currentItem);

      if (gameState == 9) {
         currentItem = 0;
      } else {
         currentItem = cursor;
      }
      deathAnim.setFrameOffset(currentItem);
      if (animTick % 4 < 2 || gameState != 10 || colorValue > 1 || gameMode2 != 5 && gameMode2 != 1) {
         deathAnim.renderFrame(176 >> 1, 0, false);
      }

      if (blinkPhase) {
         if (((unlockFlags & 4) != 0)) {
            deathAnim.startSequence(13);
            deathAnim.setFrameOffset(0);
            deathAnim.renderFrame(176 >> 1, 0, false);
         }

         if ((unlockFlags & 8) != 0) {
            deathAnim.startSequence(13);
            deathAnim.setFrameOffset(1);
            deathAnim.renderFrame(176 >> 1, 0, false);
         }
      }

      if (cursor != 7) {
         cycleIndex = cursor;
      } else {
         if (blinkPhase) {
            cycleIndex = (cycleIndex == 6 ? 0 : cycleIndex + 1);
            if (cycleIndex == 5 && (unlockFlags & 1) != 0) {
               cycleIndex++;
            }
            if (cycleIndex == 6 && (unlockFlags & 2) != 0) {
               cycleIndex = 0;
            }
            if (gameMode2 == 1 && beatenFighters != 0) {
               currentItem = 0;
               // The counter caps the search at 7 steps, so the loop ends even when every item is
               // skipped.
               while (currentItem < 7
                     && ((beatenFighters & 1 << cycleIndex) != 0 && gameState != 9 || (cycleIndex == 6 && (unlockFlags & 2) != 0) || (cycleIndex == 5 && (unlockFlags & 1) != 0))) {
                  cycleIndex = (cycleIndex + 1) % 7;
                  currentItem++;
               }
            }
         }
      }

      deathAnim.startSequence(8);

      if (gameState == 9) {
         currentItem = cycleIndex;
      } else {
         currentItem = animTypes[0];
      }

      deathAnim.setFrameOffset(currentItem);
      deathAnim.renderFrame(176 >> 1, 204, false);

      if (gameState == 9) {
         colorValue = 0;
      } else {
         colorValue = cycleIndex;
      }

      deathAnim.facingRight = false;
      deathAnim.setFrameOffset(colorValue);
      deathAnim.renderFrame(176 >> 1, 204, false);
      deathAnim.facingRight = true;

      drawString((new String(frameData[36 + currentItem])).toUpperCase(), 0, 10, 116, 36);
      drawString((new String(frameData[36 + colorValue])).toUpperCase(), 0, 176 - 10, 116, 40);

      for (currentItem = 0; currentItem < 9; currentItem++) {
         colorValue = 12 + currentItem * 19;

         // Nine animators sit at x = 12 + 19*i, from 12 to 164.
         animators[currentItem].renderFrame(colorValue, 204, false);
      }

      drawHandIcons(19, 85);
   }

   public final void drawTitle() {

      graphics.setClip(0, 0, 176, 204);
      graphics.setColor(0);
      graphics.fillRect(0, 0, 176, 204);
      switch (gameState) {
         case 6:
            drawText(frameData[161], 0, 176 >> 1, 2, 17);
            break;
         case 7:
         // States 7 and 58 show customText instead of a fixed string.
         case 58:
            drawString(customText, 0, 176 >> 1, 2, 17);
            break;
         case 13:
            drawText(frameData[10], 0, 176 >> 1, 2, 17);
            break;
         default:
            break;
      }

      graphics.setClip(0, 16, 176, 172);
      graphics.drawImage(backBuffer, baseY, bgOffsetY, Graphics.TOP | Graphics.LEFT);

      graphics.setClip(0, 0, 176, 204);
      for (currentItem = 0; currentItem < 9; currentItem++) {
         colorValue = 12 + currentItem * 19;
         animators[currentItem].renderFrame(colorValue, 204, false);
      }
      graphics.setColor(0);
      graphics.fillRect(0, 188, 176, 16);
   }

   public final void drawMainMenu() {
      drawTitle();

      frameCount++;

      for (int i = 0; i < 9; i++) {
         // cursor is the scroll offset: rows show frameData[cursor] to frameData[cursor+8], 19
         // pixels apart, from y 24.
         int j = 0 + cursor + i;
         int l = measureText(frameData[j], 1);
         if (i == hoverRow) {
            deathAnim.startSequence(6);
            deathAnim.setFrameOffset((frameCounter % 5 < 2 ? 0 : 1));
            deathAnim.facingRight = true;
            deathAnim.renderFrame((176 - l - 50) / 2, 24 + i * 19 - 6, false);
            // The second arrow is drawn mirrored, and facingRight is set back to true for later
            // draws.
            deathAnim.facingRight = false;
            deathAnim.setFrameOffset((frameCounter % 5 < 2 ? 0 : 1));
            deathAnim.renderFrame((176 + l + 54) / 2, 24 + i * 19 - 6, false);
            deathAnim.facingRight = true;
         }
         drawText(frameData[j], 1, 176 >> 1, 24 + i * 19, 3);
      }

   }

   public final void drawIngameMenu() {
      drawPausedFight();

      // A negative mode counts as 0. Mode 0 gives 2<<3 + 2 = 18 cells, mode 1 gives 10, and mode 2
      // gives 6.
      gridSize = (2 << (3 - (gameMode < 0 ? 0 : gameMode))) + 2;

      counterSprite.startSequence(7);
      counterSprite.seekFrame(0);
      cellWidth = counterSprite.width;
      cellHeight = counterSprite.height;
      // Centres the grid in 176 pixels. Eighteen 8-pixel cells make 144, so gridX is 16.
      gridX = (176 - gridSize * cellWidth) / 2;
      gridY = ((204 - 40) - gridSize * cellHeight) / 2;
      gridY += 29 + (0);
      graphics.setClip(0, 0, 176, 204);

      for (int j = 0; j < gridSize; j++) {
         for (int i = 0; i < gridSize; i++) {
            counterSprite.renderFrame(gridX + i * cellWidth, gridY + j * cellHeight, false);
         }
      }

      if (gameMode <= 0) {
         drawText(frameData[151], 1, 44, 53, 20);
         drawText(frameData[152], 1, 44, 72, 20);
         drawText(frameData[flagC ? 157 : 158], 1, 112 + 9, 72, 20);
         drawText(frameData[153], 1, 44, 91, 20);
         drawText(frameData[flagA ? 157 : 158], 1, 112 + 9, 91, 20);
         drawText(frameData[154], 1, 44, 110, 20);
         drawText(frameData[vibrationOn ? 157 : 158], 1, 112 + 9, 110, 20);
         drawText(frameData[155], 1, 44, 129, 20);
         drawText(frameData[156], 1, 44, 148, 20);

         graphics.setColor(0xFFFFFF);
         graphics.drawRect(gridX, gridY, gridSize * cellWidth + 1, gridSize * cellHeight + 1);

         // menuRow is the selected row. Rows 1 to 3 are toggles, and their arrows bracket the
         // on/off text, which starts at x 121.
         drawArrow(32, 61 + 19 * menuRow);

         if (menuRow <= 3 && menuRow >= 1) {
            graphics.setColor(0xFFFFFF);
            arrowFlipped = true;

            drawArrow(118 - ((frameCounter % 5 < 2 ? 0 : 1) << 1),
                  61 + 19 * menuRow);
            arrowFlipped = false;
            int lWidth = 0;
            switch (menuRow) {
               case 1:
                  lWidth = (flagC ? 157 : 158);
                  break;
               case 2:
                  lWidth = (flagA ? 157 : 158);
                  break;
               case 3:
                  lWidth = (vibrationOn ? 157 : 158);
                  break;
               default:
                  break;
            }

            try {
               lWidth = measureText(frameData[lWidth], 1);
            } catch (Exception exception) {
               CalraRel.out.println("Exception found using stringWidth when drawing ingame menu : " + exception);
            }

            graphics.setColor(0xFFFFFF);
            drawArrow(124 + lWidth + (((frameCounter % 5 < 2 ? 0 : 1) << 1)), 61 + 19 * menuRow);
         }

         drawSideBars(true,true);
      }
   }

   public final void drawTrainingMenu() {
      drawPausedFight();

      gridSize = (2 << (3 - (gameMode < 0 ? 0 : gameMode))) + 2;

      counterSprite.startSequence(7);
      counterSprite.seekFrame(0);

      cellWidth = counterSprite.width;
      cellHeight = counterSprite.height;

      gridX = (176 - gridSize * cellWidth) / 2;
      // The training grid has two fewer rows than columns.
      gridY = ((204 - 40) - ((gridSize - 2) * cellHeight)) / 2;
      gridY += (29 + (3));

      for (int j = 0; j < gridSize - 2; j++) {
         for (int i = 0; i < gridSize; i++) {
            counterSprite.renderFrame(gridX + i * cellWidth, gridY + j * cellHeight, false);
         }
      }

      if (gameMode <= 0) {
         drawText(frameData[194], 1, 88, (gridY - (3) + (29 + (0))) / 2, 3);
         drawText(frameData[151], 1, 29, 61, 20);
         currentItem = dummySelection[0];
         colorValue = dummySelection[1];
         // dummySelection[0] and dummySelection[1] index dummyChoices. The result picks a label from 171 on.
         lastColor = dummyChoices[currentItem][colorValue];

         drawText(frameData[165], 1, 29, 80, 20);
         drawText(frameData[167 + currentItem], 1, 147, 80, 24);
         drawText(frameData[166], 1, 29, 99, 20);
         drawText(frameData[171 + lastColor], 1, 147, 99, 24);
         drawText(frameData[155], 1, 29, 118, 20);
         drawText(frameData[156], 1, 29, 137, 20);

         graphics.setColor(0xFFFFFF);
         graphics.drawRect(gridX, gridY, gridSize * cellWidth + 1, (gridSize - 2) * cellHeight + 1);

         drawArrow(20, 69 + 19 * menuRow);

         if (menuRow <= 2 && menuRow >= 1) {
            int lWidth = 0;
            switch (menuRow) {
               case 1:
                  lWidth = 167 + currentItem;
                  break;
               case 2:
                  lWidth = 171 + lastColor;
                  break;
               default:
                  break;
            }

            try {
               lWidth = measureText(frameData[lWidth], 1);
            } catch (Exception exception) {
               CalraRel.out.println("Exception found using stringWidth when drawing training menu : " + exception);
            }

            graphics.setColor(0xFFFFFF);
            arrowFlipped = true;
            // The values are right-anchored at 147, so the left arrow goes left of their measured
            // width.
            drawArrow(144 - lWidth - (((frameCounter % 5 < 2 ? 0 : 1) << 1)), 69 + 19 * menuRow);
            arrowFlipped = false;

            graphics.setColor(0xFFFFFF);
            drawArrow(152 + (((frameCounter % 5 < 2 ? 0 : 1) << 1)), 69 + 19 * menuRow);
         }
         drawSideBars(true,true);
      }
   }

   public final byte resolveChoice() {
      // Returns 55 if bit 0 is taken, 56 for bit 1, 57 for both, and -1 for none. Each taken bit
      // moves from bit 0 to bit 2 or from bit 1 to bit 3.
      int choice = -1;
      if (lastStage == 0) {
         if ((unlockFlags & 1) != 0) {
            choice = 55;
         }
         unlockFlags |= 64;
      } else {
         if (lastStage == 1) {
            // At stage 1, bit 1 counts only after stage 0 has set bit 6.
            if ((unlockFlags & 64) != 0) {
               if ((unlockFlags & 2) != 0) {
                  choice = 56;
               }
            } else if ((unlockFlags & 1) != 0) {
               choice = 55;
            }
            unlockFlags |= 32;
         } else if (lastStage == 2) {
            if ((unlockFlags & 1) != 0 && (unlockFlags & 2) != 0) {
               choice = 57;
            } else if ((unlockFlags & 1) != 0) {
               choice = 55;
            } else if ((unlockFlags & 2) != 0) {
               choice = 56;
            }
            unlockFlags |= 16;
         }
      }

      if (choice == 57) {
         unlockFlags &= ~1;
         unlockFlags |= 4;
         unlockFlags &= ~2;
         unlockFlags |= 8;
      } else if (choice == 55) {
         unlockFlags &= ~1;
         unlockFlags |= 4;
      } else if (choice == 56) {
         unlockFlags &= ~2;
         unlockFlags |= 8;
      }
      // Progress is saved even when nothing was chosen.
      saveProgress();

      return (byte) choice;
   }

   public final void resetState() {
      bonusRound = false;
      autoPlay2 = false;
      stage = 0;
      blinkSlot = -1;
      bannerSequence = -1;
      advancedTutorial = false;
      // With lastStage at -1, resolveChoice picks nothing.
      lastStage = -1;
   }

   public int scratch;

   public final void update() {
      gameTime = System.currentTimeMillis();
      secondPassed = false;
      if (gameTime - this.frameStartTime > 25L) {
         frameCounter++;
         this.frameStartTime = gameTime;
         // set once per second
         if (gameTime - this.lastSecondTime > 1000L) {
            secondPassed = true;
            this.lastSecondTime = gameTime;
         }
      }

      blinkPhase = !blinkPhase;
      updateInputState();
      if (gameState != 2 && gameState != 3 && gameState != 50 && gameState != 64) {
         if (animFrame >= 0) {
            animFrame--;
         }

         if (flashTimer2 >= 0) {
            flashTimer2--;
            if (flashTimer2 < 0) {
               fadeColor = -1;
            }
         }

         if (currentScreen2 >= 0) {
            currentScreen2--;
            if (currentScreen2 < 0) {
               currentScreen = null;
            }
         }
      }

      switch (gameState) {
         case 0: {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            if (images[40] != null) {
               graphics.drawImage(images[40], 88 - images[40].getWidth() / 2, 102 - images[40].getHeight() / 2, 20);
            }
            int loadResult = 0;
            if (cursor < 21) {
               loadStep(cursor);
            } else {
               loadResult = loadMenuStep(cursor - 21);
            }

            drawLoadingBar(cursor * 2 - 5);
            if (loadResult != -1) {
               cursor++;
               return;
            }

            gameState = 1;
            images[40] = null;
            System.gc();
            return;
         }
         case 1:
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setColor(16777215);
            drawText(frameData[80], 1, 81, 98, 20);
            drawText(frameData[81], 1, 81, 114, 20);
            drawText(frameData[79], 1, 88, 42, 17);
            drawArrow(69, 107 + menuRow * 16);
            drawHandIcons(-1, 85);
            if ((buttonState & ~buttonMask & 0x201) != 0) {
               menuRow--;
               if (menuRow < 0) {
                  menuRow = 1;
                  return;
               }
               break;
            }
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               menuRow = (menuRow + 1) % 2;
               return;
            }
            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               loadProgress();
               if (firstRun) {
                  loadHighScores();
                  playerChar = 2;
                  saveProgress();
               }
               gameState = 65;
               flagA = menuRow == 0;
               flagC = menuRow == 0;
               menuRow = 0;
               cursor = 0;
               playBgm(2, 1, 100);
               return;
            }
            break;
         case 2:
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               menuRow = (menuRow + 1) % 6;
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x200000) != 0) {
               gameState = prevState;
               gameMode = -1;
               currentScreen = backTarget;
            } else if ((buttonState & ~buttonMask & 0x201) != 0) {
               menuRow--;
               if (menuRow < 0) {
                  menuRow = 5;
               }
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x401010) != 0 || menuRow >= 1 && menuRow <= 3 && (buttonState & ~buttonMask & 0x280c) != 0) {
               switch (menuRow) {
                  case 0:
                     gameState = prevState;
                     gameMode = -1;
                     currentScreen = backTarget;
                     break;
                  case 1:
                     gameMode = 0;
                     flagC = !flagC;
                     if (!flagC) {
                        stopAllSound();
                     }
                     break;
                  case 2:
                     gameMode = 0;
                     flagA = !flagA;
                     if (!flagA) {
                        stopAllSound();
                     }
                     break;
                  case 3:
                     gameMode = 0;
                     vibrationOn = !vibrationOn;
                     break;
                  case 4:
                     channelMode = prevState;
                     prevState = gameState;
                     needsRedraw = true;
                     gameState = 64;
                     confirmChoice = 1;
                     keyStateBits = 1;
                     break;
                  case 5:
                     channelMode = prevState;
                     prevState = gameState;
                     gameState = 50;
                     confirmChoice = 1;
                     keyStateBits = 1;
                     break;
                  default:
                     break;
               }
            }

            if (gameState == prevState) {
               clearInputState();
               dirtyMask = 511;
               drawHud();
               return;
            }

            if (gameMode == 3) {
               menuRow = 0;
            }

            drawIngameMenu();
            forceTransition = false;
            if (gameMode < 0) {
               return;
            }

            gameMode--;
            return;
         case 3:
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               menuRow = menuRow == 4 ? 0 : menuRow + 1;
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x200000) != 0) {
               hideBars = false;
               gameState = prevState;
               gameMode = -1;
               currentScreen = backTarget;
            } else if ((buttonState & ~buttonMask & 0x201) != 0) {
               menuRow = menuRow == 0 ? 4 : menuRow - 1;
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x401010) != 0 || (menuRow == 1 || menuRow == 2) && (buttonState & ~buttonMask & 0x280c) != 0) {
               hideBars = false;
               switch (menuRow) {
                  case 0:
                     gameState = prevState;
                     gameMode = -1;
                     currentScreen = backTarget;
                     break;
                  case 1:
                     this.scratch = dummySelection[0];
                     if ((buttonState & ~buttonMask & 0x200804) != 0) {
                        this.scratch = this.scratch == 0 ? 3 : this.scratch - 1;
                     } else {
                        this.scratch = this.scratch == 3 ? 0 : this.scratch + 1;
                     }
                     dummySelection[0] = this.scratch;
                     dummySelection[1] = 0;
                     gameMode = 0;
                     animFrame = 20;
                     break;
                  case 2:
                     this.scratch = dummySelection[0];
                     this.colorValue = dummySelection[1];
                     currentText = dummyChoices[this.scratch];
                     if ((buttonState & ~buttonMask & 0x200804) != 0) {
                        this.colorValue = this.colorValue == 0 ? currentText.length - 1 : this.colorValue - 1;
                     } else {
                        this.colorValue = this.colorValue == currentText.length - 1 ? 0 : this.colorValue + 1;
                     }
                     dummySelection[1] = this.colorValue;
                     gameMode = 0;
                     animFrame = 20;
                     break;
                  case 3:
                     channelMode = prevState;
                     prevState = gameState;
                     needsRedraw = true;
                     gameState = 64;
                     confirmChoice = 1;
                     keyStateBits = 1;
                     break;
                  case 4:
                     channelMode = prevState;
                     prevState = gameState;
                     gameState = 50;
                     confirmChoice = 1;
                     keyStateBits = 1;
                     break;
                  default:
                     break;
               }
            }

            if (gameState == prevState) {
               clearInputState();
               dirtyMask = 511;
               drawHud();
               return;
            }

            if (gameMode == 3) {
               menuRow = 0;
            }

            drawTrainingMenu();
            forceTransition = false;
            if (gameMode < 0) {
               return;
            }

            gameMode--;
            return;
         case 4:
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            if (cursor == 0) {
               this.scratch = 8;
               while (this.scratch <= 40) {
                  images[this.scratch] = null;
                  this.scratch++;
               }

               players[0].scriptData = null;
               players[0].scriptIndex = null;
               players[1].scriptData = null;
               players[1].scriptIndex = null;
               unloadProfile(0);
               unloadProfile(1);
               buttons[0].reset();
               buttons[1].reset();
               stopAllSound();
               releasePlayers();
               System.gc();
            }

            if (loadMenuStep(cursor) > 0) {
               drawLoadingBar(10 + 3 * cursor);
               cursor++;
               return;
            }

            if (cursorState != -1) {
               cursor = 0;
               gameState = cursorState;
               if (gameState == 10) {
                  this.scratch = 0;
                  while (this.scratch < 7) {
                     if ((beatenFighters & 1 << this.scratch) == 0) {
                        cursor = this.scratch;
                        return;
                     }
                     this.scratch++;
                  }
               }
               break;
            }

            gameState = 5;
            return;
         case 5: {
            releaseSpriteArchive();
            playerName = null;
            errorText = null;
            nameInput = null;
            statusText = null;
            if (prevState != 65) {
               playBgm(2, 1, 100);
            }

            if (activeWeapon == -1) {
               cursor = 1;
            } else {
               cursor = activeWeapon - hoverRow;
            }

            gameState = 6;
            currentScreen = null;
            introTicks = 3;
            loadProgress();
            this.barCounts[1] = 0;
            this.barCounts[0] = 0;
            this.rounds = 0;
            bonus = 0;
            scores[1] = 0;
            scores[0] = 0;
            prevState = gameState;
         }
         case 6:
            drawMainMenu();
            drawHandIcons(-1, 85);
            if (introTicks > 0) {
               clearInputState();
            }

            introTicks--;
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               if (hoverRow >= 8) {
                  if (cursor + hoverRow < 9) {
                     cursor++;
                     return;
                  }
                  hoverRow = 0;
                  return;
               }
               hoverRow++;
               return;
            }

            if ((buttonState & ~buttonMask & 0x201) != 0) {
               if (hoverRow > 0) {
                  hoverRow--;
                  return;
               }
               if (cursor > 1) {
                  cursor--;
                  return;
               }
               hoverRow = 8;
               return;
            }

            if ((buttonState & ~buttonMask & 0x401030) != 0) {
               frameCount = 0;
               cursor += hoverRow;
               resetState();
               defaultSound = playerChar;
               activeWeapon = cursor;
               if (cursor == 1) {
                  stopAllSound();
                  playSfx(1, 1, 100, 10);
                  gameMode2 = 0;
                  mode = 2;
                  customText = new String(frameData[1 + gameMode2]).toUpperCase();
                  gameState = 7;
                  menuRow = difficulty;
                  if (tutorialsOn) {
                     autoPlay2 = true;
                     bonusCount = 0;
                  }
               } else if (cursor == 4) {
                  gameMode2 = 5;
                  playerChar = 4;
                  gameState = 8;
                  dummySelection[0] = 0;
                  dummySelection[1] = 0;
                  vibrationOn = false;
                  hideBars = true;
               } else if (cursor == 2) {
                  beatenFighters = 0;
                  gameMode2 = 1;
                  gameState = 8;
               } else if (cursor == 3) {
                  gameMode2 = 2;
                  survivalLife = 100;
                  customText = new String(frameData[1 + gameMode2]).toUpperCase();
                  gameState = 7;
                  menuRow = difficulty;
               } else if (cursor == 6) {
                  stopAllSound();
                  playSfx(1, 1, 100, 10);
                  gameState = 12;
               } else if (cursor == 5) {
                  stopAllSound();
                  gameMode2 = 6;
                  gameState = 19;
                  bonusCount = 0;
                  autoPlay2 = true;
                  stage = -1;
                  basicTutorial = true;
                  advancedTutorial = true;
                  difficulty3 = 9;
                  animTypes[0] = 0;
                  actorDirs[0] = 0;
                  scores[0] = 0;
                  animTypes[1] = 0;
                  actorDirs[1] = 2;
                  this.scratch = 8;
                  while (this.scratch <= 40) {
                     images[this.scratch] = null;
                     this.scratch++;
                  }
                  stopAllSound();
                  releasePlayers();
                  System.gc();
                  clearInputState();
               } else if (cursor == 7) {
                  stopAllSound();
                  playSfx(1, 1, 100, 10);
                  fontSize = 4;
                  lineSpacing = 0;
                  prevState = gameState;
                  gameState = 14;
               } else if (cursor == 8) {
                  stopAllSound();
                  playSfx(1, 1, 100, 10);
                  prevState = -1;
                  gameState = 15;
               } else if (cursor == 9) {
                  stopAllSound();
                  playSfx(1, 1, 100, 10);
                  cursor -= hoverRow;
                  channelMode = prevState;
                  prevState = gameState;
                  needsRedraw = true;
                  gameState = 50;
                  confirmChoice = 1;
                  keyStateBits = 1;
                  return;
               }

               if (cursor == 1 || cursor == 2 || cursor == 4 || cursor == 3) {
                  cycleIndex = 0;
                  if (cursor != 2) {
                     animTypes[0] = 0;
                  }

                  animTypes[1] = 0;
                  this.scratch = 0;
                  while (this.scratch < 4) {
                     cardsOwned[this.scratch] = -1;
                     this.scratch++;
                  }

                  if ((cursor == 1 || cursor == 3) && loadRecord(false, gameMode2 == 0 ? 2 : 3)) {
                     menuRow = 1;
                     gameState = 58;
                  }

                  cursor = 1;
                  return;
               }
            }
            break;
         case 7: {
            frameCount++;
            drawTitle();
            graphics.setClip(0, 0, 176, 204);
            for (int row = 0; row < 3; row++) {
               int textIndex = 20 + row;
               int width = measureText(frameData[textIndex], 1);
               if (row == menuRow) {
                  deathAnim.startSequence(6);
                  deathAnim.setFrameOffset(frameCounter % 5 < 2 ? 0 : 1);
                  deathAnim.facingRight = true;
                  deathAnim.renderFrame((176 - width - 50) / 2, 102 + row * 19 - 6 - 19, false);
                  deathAnim.facingRight = false;
                  deathAnim.setFrameOffset(frameCounter % 5 < 2 ? 0 : 1);
                  deathAnim.renderFrame((176 + width + 50) / 2, 102 + row * 19 - 6 - 19, false);
                  deathAnim.facingRight = true;
               }

               drawText(frameData[textIndex], 1, 88, 102 + row * 19 - 19, 3);
            }

            drawHandIcons(19, 85);
            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               gameState = 5;
               return;
            }
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               menuRow = menuRow == 2 ? 0 : menuRow + 1;
               return;
            }
            if ((buttonState & ~buttonMask & 0x201) != 0) {
               menuRow = menuRow == 0 ? 2 : menuRow - 1;
               return;
            }
            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               gameState = 8;
               difficulty = 0 + menuRow;
               if (gameMode2 == 0) {
                  saveProgress();
               }

               this.rounds = 0;
               totalScore = 0;
               this.barCounts[0] = 0;
               this.barCounts[1] = 0;
               return;
            }
            break;
         }
         case 8:
            playBgm(1, -1, 100);
            gameState = 9;
            cursor = 0;
            dirty = false;
            clearInputState();
         case 9:
         case 10:
            deathAnim.facingRight = true;
            drawCharacterSelect();
            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               hideBars = false;
               gameState = 5;
               playSfx(1, 1, 100, 10);
               loadProgress();
               if ((unlockFlags & 4) != 0) {
                  unlockFlags &= ~4;
               }
               if ((unlockFlags & 8) != 0) {
                  unlockFlags &= ~8;
               }
               saveProgress();
               return;
            }

            this.colorValue = 0;
            if (gameState == 10 && gameMode2 != 1 && gameMode2 != 5) {
               if (gameState == 10 && (gameMode2 == 0 || gameMode2 == 1 || gameMode2 == 2) && (frameCounter & 3) == 0) {
                  if (animTypes[1] == cursor) {
                     cycleIndex = animTypes[1];
                     this.colorValue = 2 + actorDirs[1];
                  } else {
                     cursor = animTypes[1];
                  }
               }
            } else {
               if (dirty || (buttonState & ~buttonMask & 0x8203) != 0) {
                  this.colorValue = 1;
                  this.lastColor = cursor;
                  cursor = cursor > 3 ? cursor - 4 : cursor + 4;
                  if (cursor == 5 && (unlockFlags & 1) != 0) {
                     cursor = 4;
                  }
                  if (cursor == 6 && (unlockFlags & 2) != 0) {
                     cursor = 7;
                  }
               }

               if (dirty || (buttonState & ~buttonMask & 0x804) != 0) {
                  cursor = cursor != 0 && cursor != 4 ? cursor - 1 : cursor + 3;
                  if (cursor == 6 && (unlockFlags & 2) != 0) {
                     cursor--;
                  }
                  if (cursor == 5 && (unlockFlags & 1) != 0) {
                     cursor--;
                  }

                  this.colorValue = 1;
                  if (gameMode2 == 1) {
                     this.scratch = 0;
                     while (this.scratch < 3) {
                        if (gameState != 9 && gameState != 10) {
                           if ((beatenFighters & 1 << cursor) == 0 && (cursor != 6 || (unlockFlags & 2) == 0) && (cursor != 5 || (unlockFlags & 1) == 0)) {
                              break;
                           }
                           cursor = cursor / 4 * 4 + (cursor - 1 + 4) % 4;
                        }
                        this.scratch++;
                     }
                  }
               }

               if (dirty || (buttonState & ~buttonMask & 0x2008) != 0) {
                  cursor = cursor != 3 && cursor != 7 ? cursor + 1 : cursor - 3;
                  if (cursor == 5 && (unlockFlags & 1) != 0) {
                     cursor++;
                  }
                  if (cursor == 6 && (unlockFlags & 2) != 0) {
                     cursor++;
                  }

                  this.colorValue = 1;
                  if (gameMode2 == 1) {
                     this.scratch = 0;
                     while (this.scratch < 3) {
                        if (gameState != 9 && gameState != 10) {
                           if ((beatenFighters & 1 << cursor) == 0 && (cursor != 6 || (unlockFlags & 2) == 0) && (cursor != 5 || (unlockFlags & 1) == 0)) {
                              break;
                           }
                           cursor = cursor / 4 * 4 + (cursor + 1) % 4;
                        }
                        this.scratch++;
                     }
                  }
               }

               dirty = false;
               if ((buttonState & ~buttonMask & 0x401010) != 0) {
                  this.colorValue = 2;
               } else if ((buttonState & ~buttonMask & 0x20020) != 0) {
                  this.colorValue = 3;
               }

               if (this.colorValue > 1 && (unlockFlags & 4) != 0 || this.colorValue > 1 && (unlockFlags & 8) != 0) {
                  int savedChoice = this.colorValue;
                  loadProgress();
                  if ((unlockFlags & 4) != 0) {
                     unlockFlags &= ~4;
                  }
                  if ((unlockFlags & 8) != 0) {
                     unlockFlags &= ~8;
                  }
                  saveProgress();
                  this.colorValue = savedChoice;
               }

               if (this.colorValue == 1 && cursor == 7) {
                  cycleIndex = 0;
               }
            }

            if (this.colorValue > 1) {
               if (gameMode2 != 1) {
                  playSfx(1, 1, 100, 10);
               }

               if (gameState == 9) {
                  animTypes[0] = cycleIndex;
                  actorDirs[0] = this.colorValue == 2 ? 0 : 1;
               } else if (gameState == 10) {
                  animTypes[1] = cycleIndex;
                  actorDirs[1] = 1 - actorDirs[0];
                  if (gameMode2 == 5) {
                     actorDirs[1] = 2;
                  }

                  blinkPhase = false;
                  drawCharacterSelect();
               }

               if (gameState == 9) {
                  if (gameMode2 != 0 && gameMode2 != 2) {
                     dirty = true;
                     cursor = 0;
                     gameState = 10;
                  } else {
                     gameState = 11;
                  }

                  cursor = 0;
                  return;
               }

               this.scratch = 8;
               while (this.scratch <= 40) {
                  images[this.scratch] = null;
                  this.scratch++;
               }

               images[9] = null;
               players[0].scriptData = null;
               players[0].scriptIndex = null;
               images[10] = null;
               players[1].scriptData = null;
               players[1].scriptIndex = null;
               stopAllSound();
               System.gc();
               gameState = 18;
               if (!needsRepaint) {
                  scores[0] = 0;
               }

               scores[1] = 0;
               return;
            }
            break;
         case 11:
            if (gameMode2 == 0) {
               this.scratch = levelOrder[stage];
            } else {
               this.scratch = stage % 7;
               this.scratch = charOrder[this.scratch];
            }

            if (this.scratch >= 9 && this.scratch <= 12) {
               if (gameMode2 == 2 && stage >= 7) {
                  actorDirs[1] = 1 - actorDirs[0];
                  animTypes[1] = cardsOwned[this.scratch - 9];
               } else {
                  int opponent;
                  if ((opponent = randomRange(0, 5)) == animTypes[0]) {
                     return;
                  }
                  if (this.scratch >= 10 && opponent == cardsOwned[0]) {
                     return;
                  }
                  if (this.scratch >= 11 && opponent == cardsOwned[1]) {
                     return;
                  }
                  if (this.scratch >= 12 && opponent == cardsOwned[2]) {
                     return;
                  }

                  actorDirs[1] = 1 - actorDirs[0];
                  animTypes[1] = opponent;
                  cardsOwned[this.scratch - 9] = animTypes[1];
               }
            } else if (this.scratch == 13) {
               if (animTypes[0] == 5 || animTypes[0] == 6) {
                  this.scratch = 0;
                  while (this.scratch < 5) {
                     this.colorValue = 0;
                     while (this.colorValue < 4 && cardsOwned[this.colorValue] != this.scratch) {
                        this.colorValue++;
                     }

                     if (this.colorValue == 4) {
                        this.lastColor = this.scratch;
                        break;
                     }

                     this.scratch++;
                  }

                  actorDirs[1] = 1 - actorDirs[0];
                  animTypes[1] = this.lastColor;
               } else {
                  actorDirs[1] = 1 - actorDirs[0];
                  animTypes[1] = animTypes[0];
               }
            } else {
               animTypes[1] = this.scratch;
               if (animTypes[1] == animTypes[0]) {
                  actorDirs[1] = 1 - actorDirs[0];
               } else {
                  actorDirs[1] = 0;
               }
            }

            if (stage != 0) {
               if (animTypes[1] != 7 && animTypes[1] != 8) {
                  bonusRound = false;
               } else {
                  bonusRound = true;
               }

               if (bonusRound) {
                  gameState = 20;
               } else {
                  gameState = 18;
               }

               if (gameMode2 != 0 && gameMode2 != 2) {
                  break;
               }

               saveRecord(true, gameMode2 == 0 ? 2 : 3);
               return;
            }

            if (gameMode2 == 0 || gameMode2 == 2) {
               saveRecord(true, gameMode2 == 0 ? 2 : 3);
            }

            dirty = true;
            cursor = 0;
            gameState = 10;
            cursor = animTypes[1];
            return;
         case 12:
            gameState = 13;
            cursor = 0;
            savedFlagA = flagA;
            finished = flagC;
         case 13: {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            drawText(frameData[10], 0, 88, 2, 17);
            graphics.setClip(0, 16, 176, 172);
            drawTitle();
            drawText(frameData[13], 1, 24, 20, 20);
            drawText(frameData[23 + playerChar], 1, 152, 20, 24);
            drawText(frameData[14], 1, 24, 38, 20);
            drawText(frameData[32 + difficulty2], 1, 152, 38, 24);
            drawText(frameData[15], 1, 24, 56, 20);
            drawText(frameData[finished ? 28 : 29], 1, 152, 56, 24);
            drawText(frameData[16], 1, 24, 74, 20);
            drawText(frameData[savedFlagA ? 28 : 29], 1, 152, 74, 24);
            drawText(frameData[17], 1, 24, 92, 20);
            drawText(frameData[vibrationOn ? 28 : 29], 1, 152, 92, 24);
            drawText(frameData[18], 1, 24, 110, 20);
            drawText(frameData[autoPlay ? 31 : 30], 1, 152, 110, 24);
            drawText(frameData[5], 1, 24, 128, 20);
            drawText(frameData[tutorialsOn ? 28 : 29], 1, 152, 128, 24);
            deathAnim.startSequence(6);
            deathAnim.renderFrame(0, 20 + cursor * 18 + 2, false);
            deathAnim.setFrameOffset(frameCounter % 5 < 2 ? 0 : 1);
            deathAnim.renderFrame(148, 20 + cursor * 18 + 2, false);
            int optionValue = 0;
            switch (cursor) {
               case 0:
                  optionValue = 23 + playerChar;
                  break;
               case 1:
                  optionValue = 32 + difficulty2;
                  break;
               case 2:
                  optionValue = finished ? 28 : 29;
                  break;
               case 3:
                  optionValue = savedFlagA ? 28 : 29;
                  break;
               case 4:
                  optionValue = vibrationOn ? 28 : 29;
                  break;
               case 5:
                  optionValue = autoPlay ? 31 : 30;
                  break;
               case 6:
                  optionValue = tutorialsOn ? 28 : 29;
                  break;
               default:
                  break;
            }

            try {
               optionValue = measureText(frameData[optionValue], 1);
            } catch (Exception ex) {
               CalraRel.out.println("Exception found using stringWidth when drawing option screen : " + ex);
            }

            deathAnim.facingRight = false;
            deathAnim.setFrameOffset(frameCounter % 5 < 2 ? 0 : 1);
            deathAnim.renderFrame(152 - optionValue + 7, 20 + cursor * 18 + 2, false);
            deathAnim.facingRight = true;
            drawHandIcons(19, 195);
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               cursor = (cursor + 1) % 7;
               return;
            }
            if ((buttonState & ~buttonMask & 0x201) != 0) {
               cursor = (cursor - 1 + 7) % 7;
               return;
            }
            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               loadProgress();
               gameState = 5;
               return;
            }
            if ((buttonState & ~buttonMask & 0x400000) != 0) {
               flagC = finished;
               flagA = savedFlagA;
               saveProgress();
               loadProgress();
               gameState = 5;
               return;
            }
            if ((buttonState & ~buttonMask & 0x381c) != 0) {
               if (cursor == 0) {
                  if ((buttonState & ~buttonMask & 0x3018) != 0) {
                     playerChar = playerChar == 4 ? 0 : playerChar + 1;
                     return;
                  }
                  playerChar = playerChar == 0 ? 4 : playerChar - 1;
                  return;
               }
               if (cursor == 1) {
                  if ((buttonState & ~buttonMask & 0x3018) != 0) {
                     difficulty2 = difficulty2 == 2 ? 0 : difficulty2 + 1;
                     return;
                  }
                  difficulty2 = difficulty2 == 0 ? 2 : difficulty2 - 1;
                  return;
               }
               if (cursor == 2) {
                  finished = !finished;
                  if (!finished) {
                     stopSound(true, false);
                     return;
                  }
                  break;
               }
               if (cursor == 3) {
                  savedFlagA = !savedFlagA;
                  if (!savedFlagA) {
                     stopSound(false, true);
                     return;
                  }
                  break;
               }
               if (cursor == 4) {
                  vibrationOn = !vibrationOn;
                  return;
               }
               if (cursor == 5) {
                  autoPlay = !autoPlay;
                  return;
               }
               if (cursor == 6) {
                  tutorialsOn = !tutorialsOn;
                  return;
               }
            }
            break;
         }
         case 14: {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setClip(0, 16, 176, 172);
            graphics.drawImage(backBuffer, baseY, bgOffsetY, 20);
            this.scratch = 0;
            while (this.scratch < 9) {
               this.colorValue = 12 + this.scratch * 19;
               animators[this.scratch].renderFrame(this.colorValue, 204, false);
               this.scratch++;
            }

            graphics.setColor(0);
            graphics.fillRect(0, 188, 176, 16);
            graphics.setClip(0, 0, 176, 204);
            String highScoreText = new String(frameData[1]).toUpperCase();
            if (lineSpacing > 1) {
               highScoreText = new String(frameData[3]).toUpperCase();
            }

            drawString(highScoreText + " " + new String(frameData[108]), 0, 88, 3, 17);
            deathAnim.seekFrame(0);
            deathAnim.startSequence(9);
            deathAnim.palette = 0;
            this.scratch = lineSpacing * 5;
            while (this.scratch < lineSpacing * 5 + (5 - fontSize)) {
               int rowY = fontSize * 29 + 16 + 15 + (this.scratch - lineSpacing * 5) * 29;
               String prefix = "";
               byte highScoreType;
               int highScoreIndex;
               String highScoreValue;
               String highScoreName;
               if (this.scratch < 10) {
                  highScoreType = highScoreStages[this.scratch];
                  highScoreIndex = this.scratch;
                  highScoreValue = zeroPad(highScoreValues[this.scratch]);
                  highScoreName = prefix + highScoreNames[this.scratch];
               } else {
                  highScoreType = survivalFighters[this.scratch - 10];
                  highScoreIndex = this.scratch - 10;
                  highScoreValue = "" + (int) survivalWins[this.scratch - 10] + " "
                        + new String(frameData[survivalWins[this.scratch - 10] > '\u0001' ? 201 : 202]);
                  highScoreName = prefix + survivalNames[this.scratch - 10];
               }

               deathAnim.setFrameOffset(highScoreType);
               if (highScoreType < 4) {
                  deathAnim.renderFrame(68 - 34 * (highScoreType - 0), rowY - 34, false);
               } else {
                  deathAnim.renderFrame(68 - 34 * (highScoreType - 4), rowY - 34 - 37, false);
               }

               if (highScoreIndex < 4) {
                  drawString("" + (highScoreIndex + 1) + new String(frameData[110 + highScoreIndex]), 1, 36, rowY, 20);
               } else {
                  drawString("" + (highScoreIndex + 1) + new String(frameData[113]), 1, 36, rowY, 20);
               }

               drawString(highScoreValue, 1, 69, rowY, 20);
               drawString(highScoreName, 1, 123, rowY, 20);
               this.scratch++;
            }

            if (lineSpacing < 3) {
               drawHandIcons(109, 84);
            } else {
               drawHandIcons(109, -1);
            }

            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               if (musicOn2) {
                  customText = new String(frameData[1 + gameMode2]).toUpperCase();
                  gameState = 7;
               } else {
                  gameState = 5;
               }

               musicOn2 = false;
               bonus = 0;
               return;
            }
            if ((buttonState & ~buttonMask & 0x400000) != 0) {
               if (lineSpacing < 3) {
                  lineSpacing++;
                  fontSize = 4;
                  return;
               }
               break;
            }
            if (fontSize > 0) {
               fontSize--;
               return;
            }
            break;
         }
         case 15:
            creditPage = 0;
            gameState = 16;
            pageStart = 0;
            blocked = false;
            clearInputState();
         case 16: {
            graphics.setClip(0, 0, 176, 204);
            drawTitle();
            drawHandIcons(109, !blocked ? 84 : -1);
            int lineY = 14;
            animationFrame = 0;
            bonusTimer = 0;
            for (; lineY < 194; lineY += 17) {
               if (pageStart + animationFrame >= altStrings.length) {
                  bonusTimer = animationFrame;
                  blocked = true;
                  break;
               }

               if (altStrings[0 + pageStart + animationFrame++].length == 0) {
                  bonusTimer = animationFrame;
               }
            }

            int drawY = 14 + (90 - bonusTimer / 2 * 17 - 5);
            animationFrame = 0;
            while (animationFrame < bonusTimer) {
               if (pageStart + animationFrame >= altStrings.length) {
                  blocked = true;
                  break;
               }

               drawText(altStrings[0 + pageStart + animationFrame], 1, 88, drawY, 17);
               animationFrame++;
               drawY += 17;
            }

            if ((buttonState & ~buttonMask & 0x400008) != 0) {
               if (!blocked) {
                  cursor = 1;
                  pageStart += animationFrame;
                  creditPage++;
                  return;
               }
               break;
            }
            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               gameState = 5;
               return;
            }
            if ((buttonState & ~buttonMask & 4) != 0) {
               if (pageStart == 0) {
                  gameState = 5;
                  return;
               }
               if (creditPage > 0) {
                  creditPage--;
                  // Walks the pages again from the first by the rule above: a page is up to 11
                  // lines and ends after the last blank line among them.
                  pageStart = 0;
                  for (int page = 0; page < creditPage; page++) {
                     int size = 0;
                     for (int line = 0; line < 11 && pageStart + line < altStrings.length; line++) {
                        if (altStrings[pageStart + line].length == 0) {
                           size = line + 1;
                        }
                     }
                     pageStart += size;
                  }
                  blocked = false;
                  cursor = 1;
                  return;
               }
            }
            break;
         }
         case 18:
            releasePlayers();
            resetRound();
            currentPakName = null;
            System.gc();
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            this.scratch = animTypes[0];
            this.colorValue = animTypes[1];
            this.lastColor = actorDirs[0] > 1 ? 1 : actorDirs[0];
            this.scoreBonus = actorDirs[1] > 1 ? 1 : actorDirs[1];
            versusLines[0] = (this.scratch << 1) + randomRange(0, 2);
            versusLines[1] = (this.colorValue << 1) + randomRange(0, 2);
            loadImageFromPak("/SPRITE1.pak", 38, versusImages[this.scratch], this.lastColor, 3);
            loadImageFromPak("/SPRITE1.pak", 39, versusImages[this.colorValue], this.scoreBonus, 3);
         case 19:
            this.dragOffset = 0;
            gameState = 20;
            if (gameMode2 == 2) {
               advancedTutorial = false;
               autoPlay2 = false;
            }

            if (autoPlay2 || stage == 1 && advancedTutorial) {
               savedPalette = actorDirs[1];
               actorDirs[1] = 2;
            }

            if (!bonusRound && !animating && gameMode2 != 6) {
               drawVersus();
               return;
            }

            drawLoadingScreen(0);
            return;
         case 20:
            resetRound();
            gameState = 21;
            cursor = 0;
            return;
         case 21:
            if (loadFighterStep(0, cursor) > 0) {
               this.dragOffset++;
               cursor++;
            } else {
               cursor = 0;
               gameState = 22;
            }

            if (!bonusRound && !animating && gameMode2 != 6) {
               drawVersus();
               return;
            }

            if (autoPlay2) {
               drawLoadingScreen(this.dragOffset * 100 / 13);
               return;
            }

            drawLoadingScreen(this.dragOffset * 100 / 26);
            return;
         case 22:
            if (gameMode2 == 0) {
               if ((unlockFlags & 0x10) == 0) {
                  this.scratch = storyStages[stage][0];
                  this.colorValue = storyStages[stage][1];
               } else {
                  this.scratch = randomRange(0, 4);
                  this.colorValue = randomRange(0, 2) + 1;
                  if (this.scratch == 0) {
                     this.colorValue++;
                  }
               }
            } else {
               this.scratch = randomRange(0, 4);
               this.colorValue = randomRange(0, 2);
            }

            this.dragOffset++;
            if (autoPlay2 || buildTileImage(this.scratch, this.colorValue) > 0) {
               cursor = 0;
               gameState = 23;
            }

            if (!bonusRound && !animating && gameMode2 != 6) {
               drawVersus();
               return;
            }

            drawLoadingScreen(40);
            return;
         case 23:
            if (loadFighterStep(1, cursor) > 0) {
               this.dragOffset++;
               cursor++;
               if (!bonusRound && !animating && gameMode2 != 6) {
                  drawVersus();
                  return;
               }

               drawLoadingScreen(this.dragOffset * 100 / 11);
               return;
            }

            animating = false;
            cursor = 0;
            gameState = 26;
            return;
         case 26:
            players[0].player.pack = buttons[0];
            players[0].player.startSequence(0);
            players[1].player.pack = buttons[1];
            players[1].player.startSequence(0);
            if (autoPlay) {
               players[0].power = 100;
               players[1].power = 100;
            } else if (!recordLoaded || this.rounds == 0) {
               players[0].power = 0;
               players[1].power = 0;
            }

            if (stage == 0 && !recordLoaded) {
               playTime = 0;
               bonus = 0;
               highScoreSaved = false;
            }

            gameState = 27;
            return;
         case 27:
            players[0].computer = false;
            players[0].setPose(0);
            if (gameMode2 == 4) {
               players[1].computer = false;
               players[0].setPose(1);
               players[1].setPose(2);
            } else if (gameMode2 == 5) {
               players[1].computer = false;
               players[1].setPose(3);
            } else {
               players[1].computer = true;
               players[1].setPose(3);
            }

            if (autoPlay2) {
               players[1].computer = false;
               players[0].setPose(0);
               players[1].setPose(3);
            }

            if (gameMode2 == 2) {
               this.comboCount2 = 1;
            } else {
               this.comboCount2 = difficulty2 + 1;
            }

            if (gameMode2 == 0) {
               if (stage == 0) {
                  players[1].handicap = bonusTable[difficulty][stage];
               }

               players[1].handicap += bonusTable[difficulty][stage + 1];
            } else if (gameMode2 == 2 || gameMode2 == 1) {
               if (stage == 0) {
                  players[1].handicap = rankWeights[difficulty];
               }

               players[1].handicap += (100 - rankWeights[difficulty]) / 21;
               if (players[1].handicap > 100) {
                  players[1].handicap = 100;
               }
            }

            this.scratch = 0;
            while (this.scratch < 7) {
               resultValues[this.scratch] = 0;
               this.scratch++;
            }

            if (!recordLoaded) {
               this.barCounts[0] = 0;
               this.barCounts[1] = 0;
            }

            gameState = 28;
            return;
         case 28:
            forceTransition = false;
            hitFlash = false;
            flashTimer2 = -1;
            fadeColor = -1;
            cameraFollow = false;
            baseY = 72;
            bgOffsetY = -20;
            cameraX = baseY;
            cameraY = bgOffsetY;
            dirtyMask = 511;
            statusText = null;
            messageTimer = -1;
            clearSlots();
            cursor = 0;
            bonusPoints[0] = 0;
            bonusPoints[1] = 0;
            this.scratch = 0;
            while (this.scratch < 6) {
               resultValues[this.scratch] = 0;
               this.scratch++;
            }

            currentScreen = null;
            players[0].setActive(true);
            players[0].posX = baseY + 38;
            players[0].posY = 168;
            players[0].isPlayer = true;
            players[0].opponent = players[1];
            players[0].targetIndex = -1;
            players[0].player.finished = true;
            if (gameMode2 == 2 && (stage != 0 || this.rounds != 0)) {
               players[0].life = this.survivalLife;
               this.scratch = (11 - stage) * 5 * 100 / 100;
               if (this.scratch > 0) {
                  players[0].life += this.scratch;
               }

               if (players[0].life > 100) {
                  players[0].life = 100;
               }
            } else {
               players[0].life = 100;
            }

            players[1].setActive(true);
            players[1].posX = baseY + 138;
            players[1].posY = 168;
            players[1].isPlayer = false;
            players[1].opponent = players[0];
            players[1].targetIndex = -1;
            players[1].player.finished = true;
            players[1].life = 100;
            players[0].setStance(0);
            if (!bonusRound) {
               players[1].setStance(0);
            }

            players[0].refresh();
            if (!bonusRound) {
               players[1].refresh();
            }

            roundTime = cursorPos = roundTimes[playerChar];
            attackOrder[0] = players[1];
            attackOrder[1] = players[0];
            if (animTypes[1] == 7) {
               gameState = 37;
               return;
            }

            if (animTypes[1] == 8) {
               gameState = 40;
               return;
            }

            if (gameMode2 == 0 && stage == 1 && advancedTutorial) {
               autoPlay2 = true;
            }

            if (autoPlay2 && (gameMode2 == 0 || gameMode2 == 6)) {
               gameState = 46;
               defaultSound = playerChar;
               playerChar = 4;
               players[1].power = 0;
               players[0].power = 0;
               tutorialStep = 0;
               animFrame = 50;
               clearTutorialFlags();
               bossAlive = false;
               players[0].posX = baseY + 38 + 21;
               players[1].posX = baseY + 138 - 12;
               if (this.rounds == 0) {
                  if (stage == 0) {
                     difficulty3 = 5;
                     basicTutorial = true;
                     advancedTutorial = false;
                  } else if (stage == 1) {
                     difficulty3 = 4;
                     autoPlay2 = true;
                     basicTutorial = false;
                     advancedTutorial = true;
                  }

                  players[1].computer = false;
                  players[0].setPose(0);
                  players[1].setPose(3);
               }

               overlayState = 3;
               return;
            }

            animFrame = -1;
            gameState = 29;
            bgOffsetY = -80;
            playBgm(0, 1, 100);
            return;
         case 29:
            renderScene();
            if (cursor != 0) {
               players[0].refresh();
               players[1].refresh();
            }

            drawBackground();
            if (cursor != 0) {
               attackOrder[0].animate();
               attackOrder[1].animate();
            }

            drawHud();
            if (bgOffsetY != -20) {
               bgOffsetY += 2;
            }

            if (bgOffsetY > -40 && cursor == 0) {
               cursor = 1;
               animFrame = 60;
            } else if (bgOffsetY == -20 && !cameraFollow) {
               cameraFollow = true;
            }

            if (cursor == 0) {
               return;
            }

            if (gameState == 29) {
               if (animFrame > 20) {
                  graphics.setClip(0, 0, 176, 204);
                  counterSprite.palette = 0;
                  counterSprite.startSequence(0);
                  counterSprite.setFrameOffset(this.rounds);
                  if (gameMode2 != 5 && gameMode2 != 2) {
                     counterSprite.renderFrame(88, 102, false);
                  }

                  drawOverlay();
               } else if (animFrame > 0) {
                  graphics.setClip(0, 0, 176, 204);
                  counterSprite.palette = 0;
                  counterSprite.startSequence(1);
                  counterSprite.renderFrame(88, 102, false);
                  drawOverlay();
               } else {
                  gameState = 30;
                  dirtyMask = 0;
                  if (gameMode2 == 5) {
                     animFrame = 20;
                  }
               }
            }

            keysPressed = 0;
            return;
         case 30:
         case 46:
            if (gameState != 46) {
               renderScene();
            }

            if (advancedTutorial && tutorialStep == 2) {
               players[1].power = 100;
            }

            if (gameMode2 == 5) {
               players[1].power = 25;
               dirtyMask |= 8;
            }

            battlefieldWidth = Math.abs(players[0].posX - players[1].posX);
            this.scratch = 0;
            while (this.scratch < 2) {
               if (players[this.scratch].computer) {
                  if (autoPlay2) {
                     if (actionCount == 30) {
                        players[this.scratch].strike();
                        actionCount = 0;
                     }

                     if (animFrame < 20) {
                        actionCount++;
                     }
                  } else {
                     players[this.scratch].playComputer();
                  }
               } else if (gameMode2 == 5 && this.scratch == 1) {
                  players[this.scratch].playDummy();
               } else {
                  players[this.scratch].playKeys();
               }
               this.scratch++;
            }

            prepareTutorialStep();
            if (players[0].maxLife != 0 && players[0].attackTimer < 0) {
               attackOrder[0] = players[0];
               attackOrder[1] = players[1];
            } else if (players[1].maxLife == 0 && players[0].attackTimer < 0) {
               if (attackOrder[1] == players[0] && players[1].player.rectCount > 0) {
                  attackOrder[0] = players[0];
                  attackOrder[1] = players[1];
               } else if (attackOrder[1] == players[1] && players[0].player.rectCount > 0) {
                  attackOrder[0] = players[1];
                  attackOrder[1] = players[0];
               }
            } else {
               attackOrder[0] = players[1];
               attackOrder[1] = players[0];
            }

            resolveBattle(players[0]);
            resolveBattle(players[1]);
            if (players[0].checkHit(players[1].player, true, true) == -1) {
               players[0].winState = 2;
            } else if (players[1].checkHit(players[0].player, true, true) == -1) {
               players[1].winState = 2;
            }

            if (currentScreen == null) {
               players[0].refresh();
               players[1].refresh();
            } else if (currentScreen == players[0]) {
               players[0].refresh();
            } else if (currentScreen == players[1]) {
               players[1].refresh();
            }

            if (gameState == 30 && secondPassed && currentScreen == null) {
               cursorPos--;
               dirtyMask |= 0x40;
            }

            drawBackground();
            if (gameState == 46) {
               // The tutorial's fighters keep their life, so that no hit can stop a step.
               players[0].life = players[1].life = 100;
               if (basicTutorial) {
                  if (tutorialStep < 2) {
                     players[0].power = 0;
                     players[1].power = 0;
                  }

                  if (tutorialStep == 2 && players[0].power > 25) {
                     players[0].power = 25;
                  } else if (tutorialStep == 3 && players[0].power > 50) {
                     players[0].power = 50;
                  } else if (tutorialStep == 4 && players[0].power > 100) {
                     players[0].power = 100;
                  }
               }

               if (animFrame >= 20) {
                  overlayState = 3;
               }

               if (animFrame < nextWait && animFrame >= 20 && bossAlive) {
                  if ((animFrame & 3) == 0) {
                     drawText(frameData[75], 0, 88, 59, 17);
                  }

                  if (animFrame == 20) {
                     bossAlive = false;
                     clearTutorialFlags();
                     nextTutorialStep();
                     if (gameState != 46) {
                        return;
                     }
                  }
               }

               if (animFrame < 20) {
                  if (basicTutorial) {
                     if (animFrame == 19) {
                        currentText = frameData[183 + tutorialStep];
                        if (tutorialStep < 2) {
                           wrapText(currentText, 1, 121, 60);
                        } else {
                           wrapText(currentText, 1, 160, 60);
                        }
                     }

                     drawText(frameData[181], 0, 88, 37, 17);
                     drawAlignedText(barPixels, barWidth, 1, 8, 59, 20);
                  } else if (advancedTutorial) {
                     if (animFrame == 19) {
                        currentText = frameData[188 + tutorialStep];
                        if (tutorialStep == 0) {
                           wrapText(currentText, 1, 115, 60);
                        } else if (tutorialStep == 1) {
                           wrapText(currentText, 1, 175, 60);
                        } else {
                           wrapText(currentText, 1, 160, 60);
                        }
                     }

                     drawText(frameData[182], 0, 88, 37, 17);
                     if (tutorialStep == 1) {
                        drawAlignedText(barPixels, barWidth, 1, 1, 59, 20);
                     } else {
                        drawAlignedText(barPixels, barWidth, 1, 8, 59, 20);
                     }

                     if (tutorialStep == 0) {
                        hudSprite.startSequence(9);
                        hudSprite.seekFrame(0);
                        hudSprite.renderFrame(137, 94, false);
                        hudSprite.renderFrame(137 + hudSprite.width + 3, 94, false);
                     }

                     players[0].power = 0;
                  }
               }

               overlayState = 2;
               overlayState |= 1;
               dragging = true;
            }

            attackOrder[0].animate();
            attackOrder[1].animate();
            if (gameState == 46) {
               if (basicTutorial && (tutorialStep == 2 || tutorialStep == 3 || tutorialStep == 4) && attackOrder[1].targetIndex == attackOrder[1].moveTable[1]) {
                  attackOrder[1].power = tutorialStep == 2 ? 25 : tutorialStep == 3 ? 50 : 100;
                  dirtyMask |= 4;
               }

               if (animFrame < 20) {
                  for (int i = 0; i < 9; i++) {
                     if (tutorialDone[i]) {
                        bossAlive = true;
                        overlayState = 3;
                        if (tutorialDone[4]) {
                           nextWait = 140;
                        } else if (tutorialDone[5]) {
                           nextWait = 70;
                        } else {
                           nextWait = 60;
                        }

                        bonusCount++;
                        if (bonusCount == 9) {
                           tutorialsOn = false;
                        }

                        animFrame = nextWait;
                     }
                  }

                  if ((buttonState & ~buttonMask & 0x400000) != 0) {
                     nextTutorialStep();
                     players[0].attackTimer = -1;
                     players[0].lockTarget = -1;
                     currentScreen = null;
                     drawHud();
                     return;
                  }

                  if ((buttonState & ~buttonMask & 0x200000) != 0) {
                     endTutorial(true);
                     bannerSequence = -1;
                     bannerTimer = -1;
                     return;
                  }
               }
            }

            updateEffects();
            attackOrder[0].update();
            attackOrder[1].update();
            if (hideBadge) {
               hideBadge = false;
               players[0].posX = baseY + 38 + 21;
            }

            drawHud();
            if (gameState != 46) {
               if (gameMode2 == 5) {
                  cursorPos = -1;
                  if (players[0].life < 20) {
                     players[0].life = 100;
                     dirtyMask |= 1;
                  }

                  if (players[1].life < 20) {
                     players[1].life = 100;
                     dirtyMask |= 2;
                     return;
                  }
                  break;
               }

               if (playerChar != 4 && cursorPos <= 0 || players[0].life <= 0 || players[1].life <= 0) {
                  if (playerChar != 4 && cursorPos <= 0) {
                     cursor = 1;
                  } else {
                     cursor = 0;
                  }

                  players[0].setActive(false);
                  players[1].setActive(false);
                  bannerSequence = -1;
                  bannerTimer = -1;
                  statusText = null;
                  messageTimer = -1;
                  if (cursor == 0) {
                     fadeColor = 16711680;
                     flashTimer2 = -1;
                     currentScreen = this;
                  }

                  if (players[0].life < players[1].life) {
                     this.frameIndex = 1;
                     this.barCounts[1]++;
                     players[1].outcome = 1;
                     attackOrder[0] = players[1];
                     attackOrder[1] = players[0];
                     if (cursor == 1) {
                        players[0].outcome = 3;
                     } else {
                        players[0].outcome = 2;
                        if (players[1].life == 100 && !players[1].computer) {
                           resultValues[6]++;
                           if (resultValues[6] == 2) {
                              resultValues[2] = 3600;
                           } else {
                              resultValues[2] = 900;
                           }
                        }
                     }
                  } else if (players[0].life > players[1].life) {
                     this.frameIndex = 0;
                     this.barCounts[0]++;
                     players[0].outcome = 1;
                     attackOrder[0] = players[0];
                     attackOrder[1] = players[1];
                     if (gameMode2 == 2) {
                        this.survivalLife = players[0].life;
                     }

                     if (cursor == 1) {
                        players[1].outcome = 3;
                     } else {
                        players[1].outcome = 2;
                        if (players[0].life == 100 && !players[0].computer) {
                           resultValues[6]++;
                           if (resultValues[6] == 2) {
                              resultValues[2] = 3600;
                           } else {
                              resultValues[2] = 900;
                           }
                        }
                     }
                  } else {
                     this.frameIndex = -1;
                     if (players[0].life > 0) {
                        players[0].outcome = 3;
                        players[1].outcome = 3;
                     } else {
                        players[0].outcome = 2;
                        players[1].outcome = 2;
                     }
                  }

                  if (cursor == 1) {
                     currentScreen = null;
                     fadeColor = -1;
                     flashTimer2 = -1;
                     this.scratch = 0;
                     while (this.scratch < 2) {
                        players[this.scratch].lockTarget = -1;
                        players[this.scratch].refresh();
                        players[this.scratch].attackTimer = -1;
                        if ((players[this.scratch].flags & 0x10000) != 0) {
                           players[this.scratch].setStance(players[this.scratch].moveTable[1]);
                        }
                        this.scratch++;
                     }
                  }

                  dirtyMask |= 0x30;
                  if (cursor == 0) {
                     animFrame = 50;
                  } else {
                     animFrame = 60;
                  }

                  gameState = 32;
                  return;
               }
            }
            break;
         case 32:
            if (cursor == 0 && fadeColor != -1) {
               fadeColor = fadeColor == 16711680 ? 16777215 : 16711680;
            }

            drawBackground();
            attackOrder[0].animate();
            attackOrder[1].animate();
            drawHud();
            if (cursor == 0 && fadeColor != -1) {
               if (animFrame < 25 && hitFlash) {
                  if (animFrame % 4 < 2) {
                     drawText(frameData[210], 0, 88, 46, 17);
                  }

                  fadeColor = 16711680;
               }

               if (animFrame < 40) {
                  if (animFrame == 39) {
                     playSfx(1, 1, 100, 10);
                  }

                  graphics.setClip(0, 0, 176, 204);
                  counterSprite.palette = 0;
                  counterSprite.startSequence(2);
                  counterSprite.setFrameOffset(0);
                  counterSprite.renderFrame(88, 102, false);
               }

               if (animFrame < 30) {
                  if (animFrame == 29) {
                     playSfx(1, 1, 100, 10);
                  }

                  graphics.setClip(0, 0, 176, 204);
                  counterSprite.palette = 0;
                  counterSprite.startSequence(2);
                  counterSprite.setFrameOffset(1);
                  counterSprite.renderFrame(88, 102, false);
               }

               if (animFrame < 0) {
                  animFrame = 30;
                  fadeColor = -1;
                  currentScreen = null;
                  if (players[0].outcome == 1) {
                     playBgm(3, 1, 100);
                     return;
                  }

                  playBgm(4, 1, 100);
                  return;
               }
            } else if (cursor != 0 && animFrame == 59) {
               playBgm(4, 1, 100);
            }

            if (fadeColor == -1) {
               players[0].refresh();
               players[1].refresh();
               if (blinkSlot != -1) {
                  players[0].setStance(players[0].moveTable[1]);
                  players[1].setStance(players[1].moveTable[1]);
                  blinkSlot = -1;
                  bannerSequence = -1;
                  bannerTimer = -1;
               }

               if (resultValues[2] != 0 && animFrame < 15) {
                  graphics.setClip(0, 0, 176, 204);
                  drawText(frameData[59], 0, 88, 102, 33);
               } else if (cursor == 0 && animFrame > 15 || cursor == 1 && animFrame < 30) {
                  graphics.setClip(0, 0, 176, 204);
                  if (this.frameIndex == 0) {
                     drawText(frameData[60], 0, 88, 102, 33);
                  } else if (this.frameIndex == 1) {
                     drawText(frameData[61], 0, 88, 102, 33);
                  } else {
                     drawText(frameData[58], 0, 88, 102, 33);
                  }
               }
            }

            if (cursor == 1 && animFrame > 30) {
               graphics.setClip(0, 0, 176, 204);
               drawText(frameData[57], 0, 88, 102, 33);
            }

            if (fadeColor == -1 && animFrame < 0) {
               cursor = 1;
               this.dragOffset = 0;
               dirty2 = false;
               if (gameMode2 != 0 && gameMode2 != 1 && gameMode2 != 2 || this.frameIndex != 0) {
                  gameState = 33;
               } else {
                  gameState = 45;
                  resultValues[0] = players[this.frameIndex].life * 55;
                  resultValues[1] = cursorPos <= 0 ? 0 : cursorPos * 60;
                  resultValues[3] = bonusPoints[this.frameIndex];
                  resultValues[4] = 0;
                  this.scratch = 0;
                  while (this.scratch < 4) {
                     resultValues[4] += resultValues[this.scratch];
                     this.scratch++;
                  }

                  if (resultValues[4] >= 19000) {
                     resultValues[5] = 5;
                  } else if (resultValues[4] >= 16000) {
                     resultValues[5] = 4;
                  } else if (resultValues[4] >= 13000) {
                     resultValues[5] = 3;
                  } else if (resultValues[4] >= 11000) {
                     resultValues[5] = 2;
                  } else if (resultValues[4] >= 8000) {
                     resultValues[5] = 1;
                  } else {
                     resultValues[5] = 0;
                  }
               }
            }

            renderScene();
            return;
         case 33:
            if (this.frameIndex == 0 || this.frameIndex == 1) {
               this.rounds++;
            }

            if (this.barCounts[0] < this.comboCount2 && this.barCounts[1] < this.comboCount2 && !bonusRound) {
               gameState = 28;
            } else {
               gameState = 34;
            }

            playTime += roundTime - cursorPos;
            if (this.frameIndex == 0) {
               bonus++;
            }

            if (gameMode2 == 0 || gameMode2 == 2) {
               saveRecord(true, gameMode2 == 0 ? 2 : 3);
            }

            players[0].player.startSequence(0);
            players[1].player.startSequence(0);
            return;
         case 34:
            if (gameMode2 == 0) {
               if (this.barCounts[0] < this.comboCount2 && !bonusRound) {
                  if (this.mode > 0) {
                     gameState = 35;
                     this.mode--;
                     this.barCounts[1] = 0;
                     this.barCounts[0] = 0;
                     this.rounds = 0;
                     saveRecord(true, 2);
                  } else {
                     saveRecord(false, 2);
                     cursorState = 36;
                     animFrame = 20;
                     gameState = 47;
                  }

                  cursor = 0;
               } else {
                  stage++;
                  if (stage == 1 && tutorialsOn) {
                     autoPlay2 = true;
                  }

                  if (stage == 9) {
                     this.lastStage = difficulty;
                     if (gameMode2 == 0) {
                        saveRecord(false, 2);
                        confirmChoice = 0;
                        cursorState = resolveChoice();
                        if (cursorState == -1) {
                           if (difficulty < 2) {
                              cursorState = 53;
                           } else {
                              cursorState = 54;
                           }
                        }

                        gameState = 47;
                     }
                  } else {
                     gameState = 11;
                     cursor = 0;
                  }
               }
            } else if (gameMode2 == 2) {
               if (this.barCounts[0] >= this.comboCount2) {
                  stage++;
                  gameState = 11;
                  cursor = 0;
               } else {
                  cursorState = 36;
                  animFrame = 60;
                  gameState = 47;
               }
            } else if (gameMode2 == 1) {
               gameState = 47;
               if (this.barCounts[0] >= this.comboCount2) {
                  beatenFighters |= 1 << animTypes[1];
                  if ((beatenFighters & 0x1f) == 31 && ((beatenFighters & 0x20) != 0 ? 1 : 0) == ((unlockFlags & 1) == 0 ? 1 : 0)
                        && ((beatenFighters & 0x40) != 0 ? 1 : 0) == ((unlockFlags & 2) == 0 ? 1 : 0)) {
                     this.lastStage = difficulty;
                     cursorState = resolveChoice();
                  } else {
                     cursorState = 8;
                  }
               } else {
                  cursorState = 36;
                  animFrame = 60;
               }
            }

            this.barCounts[0] = 0;
            this.barCounts[1] = 0;
            this.rounds = 0;
            if (gameState != 47) {
               images[10] = null;
               images[39] = null;
               images[37] = null;
               players[1].scriptData = null;
               players[1].scriptIndex = null;
               unloadProfile(1);
               buttons[1].reset();
               System.gc();
               return;
            }
            break;
         case 35:
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setColor(16777215);
            deathAnim.palette = actorDirs[0];
            deathAnim.startSequence(17);
            deathAnim.setFrameOffset(animTypes[0]);
            deathAnim.renderFrame(88, 112, false);
            drawHandIcons(-1, 85);
            drawString(new String(frameData[90]) + "=" + (this.mode + 1), 1, 88, 96, 17);
            drawText(frameData[89], 1, 88, 114, 17);
            drawText(frameData[157], 1, 78, 144, 20);
            drawText(frameData[158], 1, 78, 162, 20);
            deathAnim.startSequence(6);
            deathAnim.renderFrame(52, 144 + cursor * 18, false);
            if ((buttonState & ~buttonMask & 0x201) != 0) {
               cursor = cursor == 1 ? 0 : 1;
            }

            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               cursor = cursor == 1 ? 0 : 1;
               return;
            }

            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               if (cursor == 1) {
                  saveRecord(false, 2);
                  this.lastStage = -1;
                  cursorState = 36;
                  animFrame = 60;
                  gameState = 47;
               } else {
                  gameState = 18;
               }

               playSfx(1, 1, 100, 10);
               System.gc();
               return;
            }
            break;
         case 36:
            needsRepaint = false;
            if (animFrame >= 0) {
               graphics.setClip(0, 0, 176, 204);
               graphics.setColor(0);
               graphics.fillRect(0, 0, 176, 204);
               graphics.setColor(16777215);
               drawText(frameData[88], 1, 88, 102, 3);
            }

            // Only story and survival keep a run record (arcade has none to clear).
            if (gameMode2 == 0 || gameMode2 == 2) {
               saveRecord(false, gameMode2 == 0 ? 2 : 3);
            }
            if (animFrame >= 0 && (buttonState & ~buttonMask & 0x1030) == 0 || gameState == 55 || gameState == 56) {
               break;
            }

            if (gameMode2 == 0 && findScoreRank(scores[0]) || gameMode2 == 2 && findCharRank(bonus)) {
               gameState = 51;
               return;
            }

            if (musicOn2) {
               customText = new String(frameData[1 + gameMode2]).toUpperCase();
               gameState = 7;
            } else {
               gameState = 5;
            }

            musicOn2 = false;
            bonus = 0;
            return;
         case 37:
         case 40:
            this.scratch = 0;
            while (this.scratch < 4) {
               players[1].attributes[this.scratch] = 0;
               this.scratch++;
            }

            this.scratch = 0;
            while (this.scratch < 4) {
               players[1].strength[this.scratch] = 0;
               this.scratch++;
            }

            this.scratch = 0;
            while (this.scratch < 4) {
               players[1].ranges[this.scratch][0] = -10;
               players[1].ranges[this.scratch][1] = -10;
               this.scratch++;
            }

            this.scratch = 0;
            while (this.scratch < 13) {
               players[1].params[this.scratch] = 0;
               this.scratch++;
            }

            dirtyMask = 511;
            cursorPos = 30;
            roundTime = 30;
            attackCount = 0;
            baseDamage = 0;
            bonusPhase = false;
            attackInterval = 40;
            attackSpeed = 3;
            hitCount = 0;
            ammoCount = 0;
            hitPoints = 0;
            animFrame = 60;
            if (gameState == 37) {
               gameState = 38;
               return;
            }

            gameState = 41;
            return;
         case 38:
            battlefieldWidth = 88;
            players[1].posX = players[0].posX + battlefieldWidth;
            players[1].isPlayer = false;
            players[1].player.facingRight = false;
            if (players[0].computer) {
               players[0].playComputer();
            } else {
               players[0].playKeys();
            }

            drawBackground();
            players[0].animate();
            updateEffects();
            players[1].timer = 0;
            resolveBattle(players[0]);
            this.colorValue = resolveHits(players[0].player);
            if (currentScreen == null) {
               players[0].refresh();
               players[0].stamina = 0;
               players[0].power = 0;
            } else if (currentScreen == players[0]) {
               players[0].refresh();
               players[0].stamina = 0;
               players[0].power = 0;
            }

            if (animFrame == 60 && !bonusPhase) {
               playBgm(0, 1, 100);
            } else if (animFrame > 20 && !bonusPhase) {
               drawText(frameData[63], 0, 88, 102, 33);
            } else if (animFrame > 0 && !bonusPhase) {
               graphics.setClip(0, 0, 176, 204);
               counterSprite.palette = 0;
               counterSprite.startSequence(1);
               counterSprite.renderFrame(88, 102, false);
            } else if (animFrame == 0) {
               if (!bonusPhase) {
                  bonusPhase = true;
               }

               animFrame = attackInterval;
               if (randomRange(0, 100) > 50) {
                  addSlot(players[1], baseY + 176, 168 - randomRange(30, 70), attackSpeed, randomRange(-5, 2), 0, 1, 55);
               } else {
                  addSlot(players[1], baseY + 176, 168 - randomRange(70, 110), attackSpeed, randomRange(-5, 1), 0, 1, 55);
               }

               attackCount++;
            }

            if (ammoCount != hitPoints) {
               attackInterval += (ammoCount - hitPoints) * 4;
               if (attackInterval > 40) {
                  attackInterval = 40;
               }

               hitPoints = ammoCount;
            }

            if (ammoCount >= 4) {
               if (attackSpeed > 3) {
                  attackSpeed--;
               }

               hitPoints = ammoCount %= 4;
            }

            if (this.colorValue > 0) {
               baseDamage += this.colorValue;
               attackInterval -= this.colorValue * 4;
               if (attackInterval < 10) {
                  attackInterval = 10;
               }

               hitCount += this.colorValue;
               if (hitCount >= 4) {
                  if (attackSpeed < 6) {
                     attackSpeed++;
                  }

                  hitCount %= 4;
               }

               showMessage(0, baseDamage > 1 ? 71 : 70);
            }

            if (bonusPhase && secondPassed && cursorPos > 0) {
               cursorPos--;
               dirtyMask |= 0x40;
            }

            drawHud();
            if (animFrame > 0 && !bonusPhase) {
               drawOverlay();
            }

            if (cursorPos <= 0) {
               this.scratch = 0;
               while (this.scratch < 12) {
                  if (slotFlags[this.scratch] == 55) {
                     animators[this.scratch].startSequence(enemyScore[this.scratch]);
                     slotFlags[this.scratch] &= ~4;
                     enemyZ[this.scratch] = 0;
                     enemySpeed[this.scratch] = 0;
                  }
                  this.scratch++;
               }

               playBgm(3, 1, 100);
               players[0].setActive(false);
               players[0].outcome = 1;
               cursor = 1;
               this.dragOffset = 0;
               dirty2 = false;
               gameState = 39;
               resultValues[0] = baseDamage;
               resultValues[1] = baseDamage * 100 / attackCount;
               resultValues[2] = baseDamage == attackCount ? 1200 : 0;
               resultValues[3] = baseDamage * 2000 + resultValues[2];
               if (resultValues[3] >= 19000) {
                  resultValues[4] = 5;
               } else if (resultValues[3] >= 16000) {
                  resultValues[4] = 4;
               } else if (resultValues[3] >= 13000) {
                  resultValues[4] = 3;
               } else if (resultValues[3] >= 11000) {
                  resultValues[4] = 2;
               } else if (resultValues[3] >= 8000) {
                  resultValues[4] = 1;
               } else {
                  resultValues[4] = 0;
               }
            }

            renderScene();
            return;
         case 39:
         case 42:
            players[1].life = -1;
            drawBackground();
            players[0].animate();
            players[0].refresh();
            updateEffects();
            if (cursor < 4) {
               if (cursor == 1 && this.dragOffset < resultValues[0]) {
                  this.dragOffset++;
               } else if (cursor == 2 && this.dragOffset < resultValues[1]) {
                  this.dragOffset += 2;
               } else if (cursor > 2 && this.dragOffset < resultValues[cursor - 1]) {
                  this.dragOffset += 500;
               } else {
                  cursor++;
                  if (cursor != 5) {
                     this.dragOffset = 0;
                  } else {
                     this.dragOffset = 40;
                     scores[0] += resultValues[3];
                     dirtyMask = 511;
                     dirty2 = true;
                  }
               }
            } else if (this.dragOffset - 16 > 0) {
               this.dragOffset -= 16;
            } else {
               this.dragOffset = 0;
            }

            graphics.setClip(0, 0, 176, 204);
            this.scratch = 0;
            while (this.scratch < 4) {
               if (this.scratch == 0 && gameState == 39) {
                  drawText(frameData[97], 1, 24, 48 + this.scratch * 15, 20);
               } else if (this.scratch == 0 && gameState == 42) {
                  drawText(frameData[98], 1, 24, 48 + this.scratch * 15, 20);
               } else {
                  drawText(frameData[98 + this.scratch], 1, 24, 48 + this.scratch * 15, 20);
               }

               if (this.scratch == cursor - 1 && cursor < 4) {
                  this.colorValue = this.dragOffset;
               } else if (this.scratch > cursor - 1) {
                  this.colorValue = 0;
               } else {
                  this.colorValue = resultValues[this.scratch];
               }

               if (this.scratch == 1) {
                  drawString("" + this.colorValue + "%", 1, 152, 48 + this.scratch * 15, 24);
               } else {
                  drawString("" + this.colorValue, 1, 152, 48 + this.scratch * 15, 24);
               }
               this.scratch++;
            }

            if (cursor == 4) {
               this.scratch = resultValues[4];
               drawText(frameData[96], 1, 24, 108, 20);
               drawText(frameData[102 + this.scratch], 0, 152 + this.dragOffset, 112, 24);
               counterSprite.startSequence(14);
               counterSprite.setFrameOffset(this.scratch);
               counterSprite.renderFrame(152 + this.dragOffset + 5, 124, false);
               if (this.dragOffset == 0 && (animFrame < 0 || (buttonState & ~buttonMask & 0x9000) != 0)) {
                  if (!dirty2) {
                     scores[0] += resultValues[3];
                     dirty2 = true;
                  }

                  gameState = 33;
               }
            } else if ((buttonState & ~buttonMask & 0x9000) != 0) {
               cursor = 4;
               this.dragOffset = 0;
               animFrame = -1;
               dirtyMask = 511;
            }

            drawHud();
            renderScene();
            return;
         case 41:
            battlefieldWidth = 88;
            players[1].posX = players[0].posX + battlefieldWidth;
            players[1].isPlayer = false;
            players[1].player.facingRight = true;
            if (players[0].computer) {
               players[0].playComputer();
            } else {
               players[0].playKeys();
            }

            drawBackground();
            players[0].animate();
            updateEffects();
            players[1].timer = 0;
            resolveBattle(players[0]);
            this.scratch = resolveBlocks(players[0].player);
            if (currentScreen == null) {
               players[0].refresh();
               players[0].stamina = 0;
               players[0].power = 0;
            } else if (currentScreen == players[0]) {
               players[0].refresh();
               players[0].stamina = 0;
               players[0].power = 0;
            }

            if (animFrame == 60 && !bonusPhase) {
               playBgm(0, 1, 100);
            } else if (animFrame > 20 && !bonusPhase) {
               drawText(frameData[63], 0, 88, 102, 33);
            } else if (animFrame > 0 && !bonusPhase) {
               graphics.setClip(0, 0, 176, 204);
               counterSprite.palette = 0;
               counterSprite.startSequence(1);
               counterSprite.renderFrame(88, 102, false);
            } else if (animFrame == 0) {
               if (!bonusPhase) {
                  bonusPhase = true;
               }

               if (attackInterval > 10) {
                  attackInterval--;
               }

               animFrame = attackInterval;
               if (randomRange(0, 100) > 50) {
                  addSlot(players[1], baseY + 176, 168, randomRange(2, 4), 0, 0, 3, 55);
               } else {
                  addSlot(players[1], baseY + 176, 168, randomRange(1, 3), 0, 2, 4, 55);
               }

               attackCount++;
            }

            if (this.scratch > 0) {
               baseDamage += this.scratch;
               attackInterval--;
               showMessage(0, baseDamage > 1 ? 72 : 69);
            }

            if (bonusPhase && secondPassed && cursorPos > 0) {
               cursorPos--;
               dirtyMask |= 0x40;
            }

            drawHud();
            if (animFrame > 0 && !bonusPhase) {
               drawOverlay();
            }

            if (cursorPos <= 0) {
               this.scratch = 0;
               while (this.scratch < 12) {
                  if (slotFlags[this.scratch] == 55) {
                     animators[this.scratch].startSequence(enemyScore[this.scratch]);
                     slotFlags[this.scratch] &= ~4;
                     enemyZ[this.scratch] = 0;
                     enemySpeed[this.scratch] = 0;
                  }
                  this.scratch++;
               }

               playBgm(3, 1, 100);
               players[0].setActive(false);
               players[0].outcome = 1;
               cursor = 1;
               this.dragOffset = 0;
               dirty2 = false;
               gameState = 42;
               resultValues[0] = baseDamage;
               resultValues[1] = baseDamage * 100 / attackCount;
               resultValues[2] = baseDamage == attackCount ? 1200 : 0;
               resultValues[3] = baseDamage * 2000 + resultValues[2];
               if (resultValues[3] >= 19000) {
                  resultValues[4] = 5;
               } else if (resultValues[3] >= 16000) {
                  resultValues[4] = 4;
               } else if (resultValues[3] >= 13000) {
                  resultValues[4] = 3;
               } else if (resultValues[3] >= 11000) {
                  resultValues[4] = 2;
               } else if (resultValues[3] >= 8000) {
                  resultValues[4] = 1;
               } else {
                  resultValues[4] = 0;
               }
            }

            renderScene();
            return;
         case 45:
            drawBackground();
            attackOrder[0].animate();
            attackOrder[1].animate();
            players[0].refresh();
            players[1].refresh();
            if (cursor < 5) {
               animTick = gameTime + 5000L;
               if (this.dragOffset + 500 < resultValues[cursor - 1]) {
                  this.dragOffset += 500;
               } else {
                  cursor++;
                  if (cursor != 5) {
                     this.dragOffset = 0;
                  } else {
                     this.dragOffset = 40;
                  }

                  if (cursor == 2) {
                     dirtyMask = 511;
                  } else if (cursor == 4) {
                     dirtyMask = 511;
                  } else if (cursor == 5) {
                     scores[0] += resultValues[4];
                     dirtyMask = 511;
                     dirty2 = true;
                  }
               }
            } else if (this.dragOffset - 16 > 0) {
               this.dragOffset -= 16;
            } else {
               this.dragOffset = 0;
            }

            graphics.setClip(0, 0, 176, 204);
            this.scratch = 0;
            while (this.scratch < 5) {
               drawText(frameData[91 + this.scratch], 1, 24, 48 + this.scratch * 15, 20);
               if (this.scratch == cursor - 1 && cursor < 5) {
                  this.colorValue = this.dragOffset;
               } else if (this.scratch > cursor - 1) {
                  this.colorValue = 0;
               } else {
                  this.colorValue = resultValues[this.scratch];
               }

               drawString("" + this.colorValue, 1, 152, 48 + this.scratch * 15, 24);
               this.scratch++;
            }

            if (cursor == 5) {
               this.scratch = resultValues[5];
               drawText(frameData[96], 1, 24, 123, 20);
               drawString(new String(frameData[102 + this.scratch]), 0, 152 + this.dragOffset, 127, 24);
               graphics.setClip(0, 0, 176, 204);
               counterSprite.palette = 0;
               counterSprite.startSequence(14);
               counterSprite.setFrameOffset(this.scratch);
               counterSprite.renderFrame(152 + this.dragOffset + 5, 137, false);
               if (this.dragOffset == 0 && (gameTime > animTick || (buttonState & ~buttonMask & 0x409000) != 0)) {
                  gameState = 33;
               }

               totalScore = scores[0];
            } else if ((buttonState & ~buttonMask & 0x9000) != 0) {
               cursor = 5;
               this.dragOffset = 0;
               animFrame = -1;
               if (!dirty2) {
                  scores[0] += resultValues[4];
               }

               dirtyMask = 511;
            }

            drawHud();
            return;
         case 47:
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            drawLoadingBar(10);
            playerChar = defaultSound;
            resetRound();
            gameState = 4;
            cursor = 0;
            return;
         case 50:
         case 64:
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               confirmChoice = (confirmChoice + 1) % 2;
            } else if ((buttonState & ~buttonMask & 0x201) != 0) {
               confirmChoice--;
               if (confirmChoice < 0) {
                  confirmChoice = 1;
               }
            } else if ((buttonState & ~buttonMask & 0x601010) != 0) {
               if (confirmChoice == 0 && (buttonState & ~buttonMask & 0x200000) == 0) {
                  if (gameState == 50) {
                     gameState = -1;
                  } else {
                     cursorState = -1;
                     gameState = 47;
                  }

                  currentScreen = null;
                  playSfx(1, 1, 100, 10);
               } else if (confirmChoice == 1 || (buttonState & ~buttonMask & 0x200000) != 0) {
                  if (prevState == 2 || prevState == 3) {
                     keyStateBits = 0;
                     gameMode = 0;
                     clearInputState();
                  }

                  gameState = prevState;
                  prevState = channelMode;
                  return;
               }
            }

            if (needsRedraw) {
               gameMode = 0;
               if (prevState == 6) {
                  drawMainMenu();
               } else if (prevState == 2) {
                  drawIngameMenu();
                  dirtyMask = 511;
               } else if (prevState == 3) {
                  drawTrainingMenu();
                  dirtyMask = 511;
               }

               needsRedraw = false;
            }

            if (keyStateBits == 1) {
               graphics.setColor(0);
               if (gameState != 50 && gameState != -1) {
                  graphics.fillRect(0, 135, 176, 35);
               } else {
                  graphics.fillRect(0, 144, 176, 16);
               }
            }

            if (keyStateBits >= 2) {
               graphics.setColor(0);
               if (gameState != 50 && gameState != -1) {
                  graphics.fillRect(0, 115, 176, 73);
               } else {
                  graphics.fillRect(0, 124, 176, 54);
               }
            }

            if (keyStateBits >= 3) {
               if (gameState != 50 && gameState != -1) {
                  currentText = frameData[160];
               } else {
                  currentText = frameData[159];
               }

               int promptY = gameState != 50 && gameState != -1 ? 125 : 134;
               wrapText(currentText, 1, 112, 54);
               drawAlignedText(barPixels, barWidth, 1, 12, promptY, 20);
               drawText(frameData[157], 1, 136, promptY, 20);
               drawText(frameData[158], 1, 136, promptY + 19, 20);
               graphics.setColor(16777215);
               drawArrow(123, promptY + 9 + confirmChoice * 19);
               currentText = null;
               drawSideBars(true, true);
            }

            keyStateBits++;
            break;
         case 51: {
            splitTime();
            playerName = new String(frameData[115]) + formatNumber(timeHours) + new String(frameData[114])
                  + formatNumber(timeMinutes) + new String(frameData[114]) + formatNumber(timeSeconds);
            errorText = new String(frameData[116]) + bonus;
            new StringBuffer().append(new String(frameData[117])).append(zeroPad(highScoreValues[0])).toString();
            if (gameMode2 == 0 && scores[0] > highScoreValues[0]) {
               highScoreSaved = true;
               new StringBuffer().append(new String(frameData[117])).append(zeroPad(scores[0])).toString();
            } else if (gameMode2 == 2 && bonus > survivalWins[0]) {
               highScoreSaved = true;
               new StringBuffer().append(new String(frameData[117])).append(bonus).append(" ")
                     .append(new String(frameData[bonus > 1 ? 201 : 202])).toString();
            }

            nameInput = new String(frameData[120]);
            errorCode = 0;
            gameState = 52;
            currentScreen = null;
         }
         case 52: {
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            graphics.drawImage(backBuffer, baseY, bgOffsetY, 20);
            graphics.setColor(0);
            graphics.fillRect(0, 188, 176, 16);
            graphics.setClip(0, 0, 176, 204);
            int textLeft = 88 - measureString(nameInput, 1) / 2;
            int cursorX = textLeft + (measureString(nameInput.substring(0, errorCode), 1)
                  + measureString(nameInput.substring(errorCode, errorCode + 1), 1) / 2);
            animators[9].renderFrame(cursorX, 164, false);
            animators[10].renderFrame(cursorX, 167, false);
            drawText(frameData[108], 0, 88, 3, 17);
            counterSprite.startSequence(5);
            counterSprite.seekFrame(0);
            counterSprite.setFrameOffset(animTypes[0]);
            counterSprite.renderFrame(176 - counterSprite.width / 2, 27, false);
            drawString(playerName, 1, 88, 60, 17);
            drawString(errorText, 1, 88, 77, 17);
            if (gameMode2 == 0) {
               drawString(new String(frameData[117]) + " " + scores[0], 1, 88, 94, 17);
            }

            if (highScoreSaved) {
               drawText(frameData[118], 1, 88, 111, 17);
            }

            drawText(frameData[119], 1, 88, 128, 17);
            drawString(nameInput, 1, 88, 156, 17);
            drawHandIcons(109, 84);
            if ((buttonState & ~buttonMask & 0x2008) != 0) {
               errorCode = (errorCode + 1) % 5;
            } else if ((buttonState & ~buttonMask & 0x804) != 0) {
               errorCode--;
               if (errorCode < 0) {
                  errorCode = 4;
               }
            } else if ((buttonState & ~buttonMask & 0x201) != 0) {
               digitBuffer[0] = nameInput.charAt(errorCode);
               digitBuffer[0]--;
               if (digitBuffer[0] < 'A') {
                  digitBuffer[0] = '_';
               }

               if (digitBuffer[0] + 1 == 95) {
                  digitBuffer[0] = 'Z';
               }

               nameInput = nameInput.substring(0, errorCode) + new String(digitBuffer) + nameInput.substring(errorCode + 1, nameInput.length());
            } else if ((buttonState & ~buttonMask & 0x8002) != 0) {
               digitBuffer[0] = nameInput.charAt(errorCode);
               digitBuffer[0]++;
               if (digitBuffer[0] - 1 == 95) {
                  digitBuffer[0] = 'A';
               }

               if (digitBuffer[0] > 'Z') {
                  digitBuffer[0] = '_';
               }

               nameInput = nameInput.substring(0, errorCode) + new String(digitBuffer) + nameInput.substring(errorCode + 1, nameInput.length());
            }

            if ((buttonState & ~buttonMask & 0x400000) != 0) {
               nameInput = nameInput + ' ';
               nameInput = nameInput.replace('_', ' ');
               if (gameMode2 == 0) {
                  for (int i = 9; i > nameLength; i--) {
                     highScoreNames[i] = highScoreNames[i - 1];
                     highScoreValues[i] = highScoreValues[i - 1];
                     highScoreStages[i] = highScoreStages[i - 1];
                  }

                  highScoreNames[nameLength] = nameInput;
                  highScoreValues[nameLength] = scores[0];
                  if (highScoreValues[nameLength] > 999999) {
                     highScoreValues[nameLength] = 999999;
                  }

                  highScoreStages[nameLength] = (byte) animTypes[0];
                  lineSpacing = 0;
               } else {
                  for (int i = 9; i > nameLength; i--) {
                     survivalNames[i] = survivalNames[i - 1];
                     survivalWins[i] = survivalWins[i - 1];
                     survivalFighters[i] = survivalFighters[i - 1];
                  }

                  survivalNames[nameLength] = nameInput;
                  survivalWins[nameLength] = (char) bonus;
                  if (survivalWins[nameLength] > '\u00ff') {
                     survivalWins[nameLength] = '\u00ff';
                  }

                  survivalFighters[nameLength] = (byte) animTypes[0];
                  lineSpacing = 2;
               }

               nameInput = null;
               saveProgress();
               fontSize = 4;
               prevState = gameState;
               gameState = 14;
            }

            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               if (musicOn2) {
                  customText = new String(frameData[1 + gameMode2]).toUpperCase();
                  gameState = 7;
               } else {
                  gameState = 5;
               }

               musicOn2 = false;
               bonus = 0;
               return;
            }
            break;
         }
         case 53:
         case 54:
            graphics.setClip(0, 0, 176, 204);
            drawTitle();
            deathAnim.startSequence(15);
            deathAnim.setFrameOffset(animTypes[0]);
            deathAnim.palette = actorDirs[0];
            if (gameState == 53) {
               deathAnim.renderFrame(51, -16, false);
               wrapText((new String(frameData[162]) + new String(frameData[20 + difficulty]) + new String(frameData[163])).getBytes(), 1, 171, 204);
               drawAlignedText(barPixels, barWidth, 1, 88, 64, 17);
               drawText(frameData[157], 1, 79, 156, 20);
               drawText(frameData[158], 1, 79, 175, 20);
               graphics.setColor(16777215);
               drawArrow(66, 165 + confirmChoice * 19);
               if ((buttonState & ~buttonMask & 0x8002) != 0) {
                  confirmChoice = (confirmChoice + 1) % 2;
               } else if ((buttonState & ~buttonMask & 0x201) != 0) {
                  confirmChoice--;
                  if (confirmChoice < 0) {
                     confirmChoice = 1;
                  }
               } else if ((buttonState & ~buttonMask & 0x60101c) != 0) {
                  if (confirmChoice == 0) {
                     loadProgress();
                     difficulty++;
                     saveProgress();
                     needsRepaint = true;
                     menuRow = difficulty;
                     animFrame = -1;
                     musicOn2 = true;
                     gameState = 36;
                     currentScreen = null;
                     resetState();
                     cursor = 1;
                     if (tutorialsOn) {
                        autoPlay2 = true;
                        bonusCount = 0;
                        return;
                     }
                     break;
                  }

                  animFrame = -1;
                  gameState = 36;
                  return;
               }
            } else {
               deathAnim.renderFrame(51, 12, false);
               wrapText(frameData[164], 1, 171, 204);
               drawAlignedText(barPixels, barWidth, 1, 88, 92, 17);
               if ((buttonState & ~buttonMask & 0x60101c) != 0) {
                  cursorState = resolveChoice();
                  animFrame = -1;
                  gameState = 36;
               }
            }

            drawHandIcons(-1, 84);
            return;
         case 55:
         case 56:
         case 57:
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 204);
            graphics.setClip(0, 16, 176, 172);
            drawTitle();
            deathAnim.startSequence(17);
            if (gameState == 57) {
               deathAnim.setFrameOffset(5);
               deathAnim.renderFrame(58, 114, false);
               deathAnim.setFrameOffset(6);
               deathAnim.renderFrame(116, 114, false);
               wrapText(frameData[193], 1, 171, 204);
               drawAlignedText(barPixels, barWidth, 1, 88, 91, 17);
            } else {
               if (gameState == 55) {
                  deathAnim.setFrameOffset(5);
               } else {
                  deathAnim.setFrameOffset(6);
               }

               deathAnim.renderFrame(88, 114, false);
               wrapText(frameData[192], 1, 171, 204);
               drawAlignedText(barPixels, barWidth, 1, 88, 102, 17);
            }

            drawHandIcons(-1, 84);
            if ((buttonState & ~buttonMask & 0x60101c) != 0) {
               if (gameMode2 != 0 && gameMode2 != 2) {
                  gameState = 8;
                  return;
               }

               if (difficulty < 2) {
                  gameState = 53;
                  return;
               }

               gameState = 54;
               return;
            }
            break;
         case 58:
            frameCount++;
            drawTitle();
            for (int row = 0; row < 2; row++) {
               int textIndex = 196 + row;
               int width = measureText(frameData[textIndex], 1);
               if (row == menuRow) {
                  deathAnim.startSequence(6);
                  deathAnim.setFrameOffset(frameCounter % 5 < 2 ? 0 : 1);
                  deathAnim.facingRight = true;
                  deathAnim.renderFrame((176 - width - 50) / 2, 102 + row * 19 - 9 - 6, false);
                  deathAnim.facingRight = false;
                  deathAnim.setFrameOffset(frameCounter % 5 < 2 ? 0 : 1);
                  deathAnim.renderFrame((176 + width + 50) / 2, 102 + row * 19 - 9 - 6, false);
               }

               drawText(frameData[textIndex], 1, 88, 102 + row * 19 - 9, 3);
            }

            drawHandIcons(19, 85);
            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               gameState = 5;
               playSfx(1, 1, 100, 10);
               return;
            }

            if ((buttonState & ~buttonMask & 0x8203) != 0) {
               menuRow = (menuRow + 1) % 2;
               return;
            }

            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               if (menuRow == 0) {
                  gameState = 59;
                  return;
               }

               loadRecord(true, gameMode2 == 0 ? 2 : 3);
               playSfx(1, 1, 100, 10);
               return;
            }
            break;
         case 59:
            drawTitle();
            graphics.setClip(0, 0, 176, 204);
            graphics.setColor(0);
            this.scratch = 124;
            graphics.fillRect(0, this.scratch, 176, 80);
            drawText(frameData[198], 1, 88, this.scratch + 17, 3);
            drawText(frameData[199], 1, 88, this.scratch + 34, 3);
            drawText(frameData[200], 1, 88, this.scratch + 51, 3);
            drawHandIcons(81, 80);
            if ((buttonState & ~buttonMask & 0x200000) != 0) {
               gameState = 58;
               return;
            }

            if ((buttonState & ~buttonMask & 0x400000) != 0) {
               bonus = 0;
               scores[1] = 0;
               scores[0] = 0;
               saveRecord(false, gameMode2 == 0 ? 2 : 3);
               customText = new String(frameData[1 + gameMode2]).toUpperCase();
               gameState = 7;
               playSfx(1, 1, 100, 10);
               return;
            }
            break;
         case 65:
            graphics.setColor(0);
            graphics.setClip(0, 0, 176, 204);
            graphics.fillRect(0, 0, 176, 204);
            for (int x = 0; x < 176; x += images[10].getWidth()) {
               graphics.drawImage(images[10], x, 204 - images[10].getHeight(), 20);
            }

            this.scratch = 0;
            while (this.scratch < 9) {
               this.colorValue = 12 + this.scratch * 19;
               animators[this.scratch].renderFrame(this.colorValue, 204, false);
               this.scratch++;
            }

            graphics.drawImage(images[9], (176 - images[9].getWidth()) / 2, 0, 20);
            graphics.fillRect(0, 184, 176, 20);
            animTick += 1L;
            if (animTick % 6L != 0L) {
               drawText(frameData[211], 1, 88, 183, 17);
            }

            if ((buttonState & ~buttonMask) != 0) {
               images[9] = null;
               images[10] = null;
               System.gc();
               prevState = gameState;
               cursorState = -1;
               gameState = 5;
               menuRow = 0;
               cursor = 0;
               return;
            }
            break;
         default:
            break;
      }
   }

    /*            ***********************  threading   **********************      */
    public final void resumeRender() {
        // renderPaused is the pause flag set by pauseRendering(). Resuming clears it and sets all
        // nine bits of dirtyMask (511), so the whole screen is redrawn.
        if (renderPaused) {
            renderPaused = false;
            dirtyMask = 511;
            setFullScreenMode(true);
        }
        repaint();
    }

    public final void pauseRendering() {
        renderPaused = true;
    }

    /**
     * Runs until gameState becomes -1, then frees the images and destroys the MIDlet. Each pass
     * repaints synchronously and then busy-waits until 33 ms have passed since the frame began,
     * which caps the loop at about 30 frames per second.
     */
    public final void run() {
        setCommandListener(null);
        setFullScreenMode(true);
        initAssets();
        // paint() draws nothing while this is true, so clearing it only after initAssets() keeps
        // frames from drawing before the assets are loaded.
        loading = false;
        random = new Random(System.currentTimeMillis());
        while (gameState != -1) {
            Thread.yield();
            frameStartTime2 = System.currentTimeMillis();
            if (!renderPaused) {
                repaint();
                serviceRepaints();
            }
            // these states run without the frame limiter
            if (gameState >= 19 && gameState <= 25 || gameState == 61) {
                continue;
            }
            while (System.currentTimeMillis() - frameStartTime2 < 33L) {
                Thread.yield();
            }
        }
        clearImages();
        cMIDlet.instance.destroyApp(true);
    }

    /*            ***********************  </threading>   **********************      */

    /* ************************ <state handler>******************************* */

    public final void showNotify() {
        // Every timestamp is reset to the current time, so the time spent hidden is not counted as
        // elapsed game time.
        needsRedraw = true;
        long currentTimeMillis = System.currentTimeMillis();
        frameStartTime = currentTimeMillis;
        lastSecondTime = currentTimeMillis;
        shakeUntil = currentTimeMillis;
        gameTime = currentTimeMillis;
        frameStartTime2 = currentTimeMillis;
        clearInputState();
        gameMode = 1;
        dirtyMask = 511;
        // For these states, forceTransition makes the next renderScene() enter the pause state.
        if (gameState == 18 || gameState == 30 || gameState == 29 || gameState == 38 || gameState == 39
                || gameState == 41 || gameState == 42 || gameState == 32 || gameState == 45) {
            forceTransition = true;
            menuRow = 0;
        }
        // restart the sound of the current state
        switch (gameState) {
            case 6:
                playBgm(2, 1, 100);
                break;
            case 8:
            case 9:
            case 10:
                playBgm(1, -1, 100);
                break;
            case 29:
                playBgm(0, 1, 80);
                break;
            default:
                break;
        }
        if (gameState == 50 || gameState == 64) {
            confirmChoice = 1;
        }
        resumeRender();
    }

    public final void hideNotify() {
        stopAllSound();
        pauseRendering();
        clearInputState();
    }

    /* ************************ </state handler>******************************* */

    /* ***************************** <graphics renderer> **************************** */
    public final void paint(Graphics graphics) {
        if (loading) {
            return;
        }
        if (renderPaused) {
            return;
        }
        GameCanvas2.graphics = graphics;
        try {
            update();
            return;
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
            error.getMessage();
            return;
        }
    }

    /* returns a random value in [min, max), or max when both are equal */
    public static final int randomRange(int min, int max) {
        if (max != min) {
            randomValue = random.nextInt();
            if (randomValue < 0) {
                randomValue *= -1;
            }
            return min + randomValue % (max - min);
        }
        return max;
    }

    /*      ********************    <save game>      *********************      */

    public final void saveRecord(boolean completed, int slot) {
        try {
            currentItem = 1;
            colorValue = 0;
            while (colorValue < 4) {
                saveBuffer[currentItem++] = (byte) cardsOwned[colorValue];
                colorValue++;
            }
            saveBuffer[currentItem++] = (byte) stage;
            saveBuffer[currentItem++] = (byte) animTypes[0];
            saveBuffer[currentItem++] = (byte) actorDirs[0];
            saveBuffer[currentItem++] = (byte) animTypes[1];
            saveBuffer[currentItem++] = (byte) actorDirs[1];
            saveBuffer[currentItem++] = (byte) mode;
            saveBuffer[currentItem++] = (byte) playerChar;
            saveBuffer[currentItem++] = (byte) difficulty2;
            saveBuffer[currentItem++] = vibrationOn ? (byte) 1 : (byte) 0;
            saveBuffer[currentItem++] = autoPlay ? (byte) 1 : (byte) 0;
            saveBuffer[currentItem++] = tutorialsOn ? (byte) 1 : (byte) 0;
            // Play time is stored big-endian in four bytes. For example, 70000 (0x00011170) is stored
            // as 0x00, 0x01, 0x11, 0x70. The byte cast drops the sign-extended upper bits of the
            // shift.
            saveBuffer[currentItem++] = (byte) ((playTime & ~0xffffff) >> 24);
            saveBuffer[currentItem++] = (byte) ((playTime & 0xff0000) >> 16);
            saveBuffer[currentItem++] = (byte) ((playTime & 0xff00) >> 8);
            saveBuffer[currentItem++] = (byte) (playTime & 0xff);
            saveBuffer[currentItem++] = (byte) bonus;
            // Slot 2 stores score, unlock and power data. Any other slot stores the player's max
            // health and the difficulty instead, so the record length depends on the slot.
            if (slot == 2) {
                saveBuffer[currentItem++] = (byte) (scores[0] >> 24 & 0xff);
                saveBuffer[currentItem++] = (byte) (scores[0] >> 16 & 0xff);
                saveBuffer[currentItem++] = (byte) (scores[0] >> 8 & 0xff);
                saveBuffer[currentItem++] = (byte) (scores[0] & 0xff);
                saveBuffer[currentItem++] = (byte) rounds;
                saveBuffer[currentItem++] = barCounts[0];
                saveBuffer[currentItem++] = barCounts[1];
                saveBuffer[currentItem++] = (byte) players[0].power;
                saveBuffer[currentItem++] = (byte) players[1].power;
            } else {
                saveBuffer[currentItem++] = (byte) players[0].life;
                saveBuffer[currentItem++] = (byte) difficulty;
            }
            RecordStore store = CalraRel.openRecordStore("ROK", true, "cc");
            // slot 2 must exist before slot 3 can be written
            if (slot == 3 && store.getNumRecords() == 1) {
                saveBuffer[0] = 0;
                store.addRecord(saveBuffer, 0, saveBuffer.length);
            }
            saveBuffer[0] = (byte) (completed ? 1 : 0);
            // If the store holds exactly slot - 1 records, the slot is new and is appended.
            // Otherwise the existing record is overwritten in place.
            if (store.getNumRecords() == slot - 1) {
                store.addRecord(saveBuffer, 0, saveBuffer.length);
            } else {
                store.setRecord(slot, saveBuffer, 0, saveBuffer.length);
            }
            store.closeRecordStore();
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns the completed flag from byte 0 of the slot, or false if the slot does not exist or
     * reading fails. With apply false, only that flag is read. recordLoaded always ends up equal
     * to the return value.
     */
    public final boolean loadRecord(boolean apply, int slot) {
        boolean loaded = false;
        try {
            RecordStore store;
            if ((store = CalraRel.openRecordStore("ROK", true, "cc")).getNumRecords() < slot) {
                loaded = false;
            } else {
                saveBuffer = store.getRecord(slot);
                currentItem = 0;
                loaded = saveBuffer[currentItem++] == 1;
                if (apply) {
                    colorValue = 0;
                    while (colorValue < 4) {
                        cardsOwned[colorValue] = saveBuffer[currentItem++];
                        colorValue++;
                    }
                    stage = saveBuffer[currentItem++];
                    animTypes[0] = saveBuffer[currentItem++];
                    actorDirs[0] = saveBuffer[currentItem++];
                    animTypes[1] = saveBuffer[currentItem++];
                    actorDirs[1] = saveBuffer[currentItem++];
                    mode = saveBuffer[currentItem++];
                    playerChar = saveBuffer[currentItem++];
                    difficulty2 = saveBuffer[currentItem++];
                    vibrationOn = saveBuffer[currentItem++] == 1;
                    autoPlay = saveBuffer[currentItem++] == 1;
                    autoPlay2 = tutorialsOn = saveBuffer[currentItem++] == 1;
                    playTime = 0;
                    playTime |= (saveBuffer[currentItem++] & 0xff) << 24;
                    playTime |= (saveBuffer[currentItem++] & 0xff) << 16;
                    playTime |= (saveBuffer[currentItem++] & 0xff) << 8;
                    playTime |= saveBuffer[currentItem++] & 0xff;
                    bonus = saveBuffer[currentItem++];
                    if (slot == 2) {
                        // The top score byte is masked with 0x7f, so a loaded score is never
                        // negative.
                        scores[0] = (saveBuffer[currentItem++] & 0x7f) << 24 | (saveBuffer[currentItem++] & 0xff) << 16
                                | (saveBuffer[currentItem++] & 0xff) << 8 | saveBuffer[currentItem++] & 0xff;
                        rounds = saveBuffer[currentItem++];
                        barCounts[0] = saveBuffer[currentItem++];
                        barCounts[1] = saveBuffer[currentItem++];
                        players[0].power = saveBuffer[currentItem++];
                        players[1].power = saveBuffer[currentItem++];
                        // Tutorials stay off once anything is unlocked or the stage is past 2.
                        if (rounds > 0 || stage > 2) {
                            autoPlay2 = false;
                        }
                    } else {
                        players[0].life = saveBuffer[currentItem++];
                        survivalLife = players[0].life;
                        difficulty = saveBuffer[currentItem++];
                    }
                    // Images 8 to 37 are dropped so they can be reloaded for the restored
                    // fighters. currentItem is reused as the loop counter here and ends at 36.
                    images[9] = null;
                    images[10] = null;
                    images[36] = null;
                    images[37] = null;
                    dragOffset = 0;
                    currentItem = 8;
                    while (currentItem <= 35) {
                        images[currentItem] = null;
                        currentItem++;
                    }
                    // A saved opponent id of 7 or 8 resumes in the bonus stage, state 11. Any
                    // other id resumes at state 18.
                    if (animTypes[1] != 7 && animTypes[1] != 8) {
                        gameState = 18;
                    } else {
                        bonusRound = true;
                        gameState = 11;
                        autoPlay2 = false;
                    }
                }
            }
            store.closeRecordStore();
            // This runs even when apply is false or the slot is missing, using the current
            // difficulty and stage.
            players[1].handicap = bonusTable[difficulty][stage];
        } catch (Exception e) {}
        recordLoaded = loaded;
        return loaded;
    }

    /* settings and high score table, kept in record 1 */
    public final void saveProgress() {
        try {
            int i = 0;
            RecordStore store = CalraRel.openRecordStore("ROK", true, "cc");
            progressBuffer[i++] = (byte) difficulty;
            progressBuffer[i++] = (byte) playerChar;
            progressBuffer[i++] = (byte) difficulty2;
            progressBuffer[i++] = vibrationOn ? (byte) 1 : (byte) 0;
            progressBuffer[i++] = autoPlay ? (byte) 1 : (byte) 0;
            progressBuffer[i++] = tutorialsOn ? (byte) 1 : (byte) 0;
            progressBuffer[i++] = unlockFlags;
            progressBuffer[i++] = (byte) (totalScore >> 24 & 0xff);
            progressBuffer[i++] = (byte) (totalScore >> 16 & 0xff);
            progressBuffer[i++] = (byte) (totalScore >> 8 & 0xff);
            progressBuffer[i++] = (byte) (totalScore & 0xff);
            // Once shuffle is true it stays true. It first turns true when lastStage equals
            // 2.
            shuffle = !shuffle ? lastStage == 2 : true;
            CalraRel.out.println("save shuffle = " + shuffle);
            progressBuffer[i++] = (byte) (shuffle ? 1 : 0);
            fontSize = 0;
            currentItem = 0;
            while (currentItem < 10) {
                colorTable = zeroPad(highScoreValues[currentItem]).getBytes();
                colorValue = 0;
                while (colorValue < 6) {
                    progressBuffer[i] = colorTable[colorValue];
                    i++;
                    colorValue++;
                }
                // Names and tags must encode to at least 5 bytes. Otherwise the copy throws, the
                // exception is swallowed, and nothing is written.
                nameBuffer = highScoreNames[currentItem].getBytes();
                colorValue = 0;
                while (colorValue < 5) {
                    progressBuffer[i] = nameBuffer[colorValue];
                    i++;
                    colorValue++;
                }
                progressBuffer[i] = highScoreStages[currentItem];
                i++;
                progressBuffer[i++] = (byte) survivalWins[currentItem];
                nameBuffer = survivalNames[currentItem].getBytes();
                colorValue = 0;
                while (colorValue < 5) {
                    progressBuffer[i++] = nameBuffer[colorValue];
                    colorValue++;
                }
                progressBuffer[i++] = survivalFighters[currentItem];
                fontSize++;
                currentItem++;
            }
            // The settings record is always the first record added, so it takes ID 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(progressBuffer, 0, progressBuffer.length);
            } else {
                store.setRecord(1, progressBuffer, 0, progressBuffer.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {}
        System.gc();
    }

    public final void loadProgress() {
        try {
            int i = 0;
            RecordStore store;
            // An empty store marks a first run and leaves every setting unchanged.
            if ((store = CalraRel.openRecordStore("ROK", true, "cc")).getNumRecords() == 0) {
                firstRun = true;
                return;
            }
            firstRun = false;
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            difficulty = record[i++];
            playerChar = record[i++];
            difficulty2 = record[i++];
            vibrationOn = record[i++] == 1;
            autoPlay = record[i++] == 1;
            tutorialsOn = record[i++] == 1;
            unlockFlags = record[i++];
            // As on save, the top bit of totalScore is masked off on load.
            totalScore = (record[i++] & 0x7f) << 24 | (record[i++] & 0xff) << 16 | (record[i++] & 0xff) << 8
                    | record[i++] & 0xff;
            shuffle = record[i++] == 1;
            fontSize = 0;
            currentItem = 0;
            while (currentItem < 10) {
                highScoreValues[currentItem] = 0;
                int factor = 100000;
                colorValue = 0;
                // scores are stored as six ASCII digits
                while (colorValue < 6) {
                    // Subtracting 48 turns each ASCII digit into its value. For example, "004250"
                    // becomes 0*100000 + 0*10000 + 4*1000 + 2*100 + 5*10 + 0 = 4250.
                    colorTable[colorValue] = (byte) (record[i] - 48);
                    i++;
                    highScoreValues[currentItem] += factor * colorTable[colorValue];
                    factor /= 10;
                    colorValue++;
                }
                highScoreNames[currentItem] = "";
                colorValue = 0;
                while (colorValue < 5) {
                    nameBuffer[colorValue] = record[i];
                    i++;
                    colorValue++;
                }
                // The name and tag are decoded with the platform's default encoding, as they were
                // encoded by getBytes() in saveProgress().
                String name = new String(nameBuffer);
                highScoreNames[currentItem] = highScoreNames[currentItem] + name;
                highScoreStages[currentItem] = record[i];
                i++;
                survivalWins[currentItem] = (char) record[i++];
                survivalNames[currentItem] = "";
                colorValue = 0;
                while (colorValue < 5) {
                    nameBuffer[colorValue] = record[i++];
                    colorValue++;
                }
                survivalNames[currentItem] = survivalNames[currentItem] + new String(nameBuffer);
                survivalFighters[currentItem] = record[i++];
                fontSize++;
                currentItem++;
            }
        } catch (Exception e) {}
        System.gc();
    }

    /*      ********************    </save game>      *********************      */

    public final void drawOverlay() {
        // In states 29, 38 and 41, the softkeys are redrawn on every third blink count.
        if ((gameState == 29 || gameState == 38 || gameState == 41) && animFrame % 3 == 0) {
            drawHandIcons(-1, 83);
            dirtyMask = 511;
        }
    }

    public final void renderScene() {
        // buttonState & ~buttonMask keeps only keys newly pressed this frame, so holding the
        // 0x400000 key pauses once. The pause also fires when a transition is forced, or when
        // focus is lost in play mode 5.
        if ((buttonState & ~buttonMask & 0x400000) != 0 || forceTransition || gameMode2 == 5 && hideBars) {
            // The state and screen are saved here so resumeFromPause() can decide which fighters
            // to reset.
            prevState = gameState;
            backTarget = currentScreen;
            currentScreen = this;
            if (gameMode2 == 5) {
                gameState = 3;
                gameMode = 3;
            } else {
                gameState = 2;
                gameMode = 3;
            }
            releaseKeys();
            attackOrder[0].reset();
            attackOrder[1].reset();
            resetTimer();
            dirtyMask = 511;
        }
    }

    public final void resumeFromPause() {
        releaseKeys();
        // From states 50 and 64, channelMode is checked in place of prevState. From states 30, 29,
        // 32 and 45, both waiting fighters are reset. From states 38, 39, 41 and 42, only the
        // first player is reset.
        if (prevState != 30 && prevState != 29 && prevState != 32 && prevState != 45
                && (gameState != 50 && gameState != 64
                        || channelMode != 30 && channelMode != 29 && channelMode != 32 && channelMode != 45)) {
            if (prevState == 38 || prevState == 39 || prevState == 41 || prevState == 42
                    || (gameState == 50 || gameState == 64)
                            && (channelMode == 38 || channelMode == 41 || channelMode == 42 || channelMode == 39)) {
                players[0].reset();
            }
        } else {
            attackOrder[0].reset();
            attackOrder[1].reset();
        }
        resetTimer();
        resumeGame();
    }

    /* draws a small arrow pointing right, or left when arrowFlipped is set */
    public final void drawArrow(int x, int y) {
        // direction mirrors every x offset, so one routine draws the arrow pointing either way.
        int direction = arrowFlipped ? -1 : 1;
        // The fill uses whatever color is already set. The outline then leaves the color changed
        // for later drawing.
        graphics.fillTriangle(x + 1 * direction, y - 5, x + 1 * direction, y + 5, x + 5 * direction, y);
        graphics.setColor(4391423);
        graphics.drawLine(x, y - 5 - 1, x, y + 5 + 1);
        graphics.drawLine(x, y - 5 - 1, x + 6 * direction, y);
        graphics.drawLine(x, y + 5 + 1, x + 6 * direction, y);
    }

    /*      ********************    <tutorial>      *********************      */

    public final void endTutorial(boolean finished) {
        // In play mode 6, an unfinished basic tutorial rolls straight into the 4-step advanced
        // tutorial. Any other end leaves for state 47. In other modes, play resumes at state 19
        // with the opponent's default move.
        if (gameMode2 == 6) {
            if (!advancedTutorial && !finished) {
                if (basicTutorial) {
                    advancedTutorial = true;
                    basicTutorial = false;
                    difficulty3 = 4;
                    tutorialStep = 0;
                }
            } else {
                advancedTutorial = false;
                autoPlay2 = false;
                dragging = false;
                cursorState = -1;
                gameState = 47;
                cursor = 0;
            }
        } else {
            bannerSequence = -1;
            autoPlay2 = false;
            dragging = false;
            if (basicTutorial) {
                basicTutorial = false;
                advancedTutorial = true;
                tutorialStep = -1;
            } else if (advancedTutorial) {
                advancedTutorial = false;
                cursor = 0;
            }
            actorDirs[1] = savedPalette;
            images[10] = null;
            images[37] = null;
            animating = true;
            cursor = 0;
            gameState = 19;
        }
        // Only a finished tutorial restores the mode saved in defaultSound.
        if (finished) {
            playerChar = defaultSound;
        }
    }

    public final void nextTutorialStep() {
        tutorialStep++;
        // Against opponent 1 or 3, advanced step 2 is skipped. The skip is counted in
        // bonusCount.
        if (advancedTutorial && tutorialStep == 2 && (animTypes[1] == 3 || animTypes[1] == 1)) {
            bonusCount++;
            tutorialStep++;
        }
        animFrame = 20;
        dirtyMask = 511;
        if (basicTutorial) {
            // Basic steps ramp the player's power through 0, 25, 50 and 100.
            if (tutorialStep < 2) {
                players[0].power = 0;
                players[1].power = 0;
            } else if (tutorialStep == 2) {
                players[0].power = 25;
            } else if (tutorialStep == 3) {
                players[0].power = 50;
            } else if (tutorialStep == 4) {
                players[0].power = 100;
            }
            if (tutorialStep > 4 && advancedTutorial) {
                basicTutorial = false;
                tutorialStep = 0;
                players[1].setTutorialOpponent(3);
                players[1].locked = false;
                difficulty3 = 4;
            }
        } else if (advancedTutorial) {
            players[1].setTutorialOpponent(3);
            if (tutorialStep != 1 && tutorialStep != 2) {
                players[1].locked = false;
            } else {
                players[1].locked = true;
            }
            if (tutorialStep > 0) {
                players[1].power = 100;
            }
        }
        // Fighters restart at baseY + 59 and baseY + 126. Advanced step 2 moves each 29 pixels
        // farther out, to baseY + 30 and baseY + 155.
        players[0].posX = baseY + 38 + 21;
        players[1].posX = baseY + 138 - 12;
        if (advancedTutorial && tutorialStep == 2) {
            players[0].posX -= 29;
            players[1].posX += 29;
            hideBadge = false;
        }
        // Reaching difficulty3 ends the tutorial as finished.
        if (tutorialStep == difficulty3) {
            endTutorial(true);
        }
        actionCount = 0;
    }

    public static final void clearTutorialFlags() {
        for (int i = 0; i < 9; i++) {
            tutorialDone[i] = false;
        }
        actionCount = 0;
    }

    /* marks the current tutorial step as done when the player's input matches it */
    public static final void checkTutorialInput(int key, int value, int action, boolean special, Fighter target) {
        if (!autoPlay2) {
            return;
        }
        int direction = key & 7;
        clearTutorialFlags();
        if (basicTutorial) {
            if (action != 0 || bannerSequence != -1) {
                return;
            }
            if (direction == 1 && tutorialStep == 0 && players[0].targetIndex == players[0].moveTable[19]) {
                tutorialDone[0] = true;
                return;
            }
            if (direction == 2 && tutorialStep == 1 && players[0].targetIndex == players[0].moveTable[20]) {
                tutorialDone[1] = true;
                return;
            }
            if (tutorialStep == 2 && players[0].velocity[1] == 131072) {
                tutorialDone[2] = true;
                return;
            }
            if (tutorialStep == 3) {
                if (direction == 4) {
                    tutorialDone[3] = true;
                    return;
                }
                // A wrong input on steps 3 and 4 refills power, so the player can try the move
                // again.
                players[0].power = 50;
                return;
            }
            if (tutorialStep == 4) {
                if (special) {
                    tutorialDone[4] = true;
                    return;
                }
                players[0].power = 100;
                dirtyMask |= 4;
                return;
            }
        } else if (advancedTutorial) {
            if (action == 1 && tutorialStep == 0) {
                tutorialDone[5] = true;
                return;
            }
            if (target == players[0] && tutorialStep == 1) {
                tutorialDone[6] = true;
                return;
            }
            if (target == players[0] && tutorialStep == 2) {
                tutorialDone[7] = true;
                return;
            }
            if (players[1].power <= 50 && tutorialStep == 3) {
                tutorialDone[8] = true;
            }
        }
    }

    /**
     * Advanced step 1 clears every timer of the player and pins the opponent at its start
     * position. Step 3 checks the opponent's power, because that step completes on power rather
     * than on input.
     */
    public static final void prepareTutorialStep() {
        if (!basicTutorial && advancedTutorial) {
            if (tutorialStep == 1) {
                players[0].hitTimer = 0;
                players[0].stunTimer = 0;
                players[0].attackTimer = 0;
                players[0].jumpTimer = 0;
                players[0].blockTimer = 0;
                players[0].moveTimer = 0;
                players[0].recoilTimer = 0;
                players[0].chargeTimer = 0;
                players[0].specialTimer = 0;
                players[1].posX = baseY + 138 - 12;
                hideBadge = true;
                return;
            }
            if (tutorialStep == 3) {
                checkTutorialInput(0, players[1].power, 0, false, null);
            }
        }
    }

    /*      ********************    </tutorial>      *********************      */

    /* left and right softkey labels, -1 leaves a side empty */
    public final void drawHandIcons(int leftText, int rightText) {
        // The clip covers the whole 176 by 204 screen. Anchors 20 and 24 are TOP|LEFT and
        // TOP|RIGHT, and the text sits the font height plus 8 pixels above the bottom edge.
        graphics.setClip(0, 0, 176, 204);
        deathAnim.startSequence(1);
        if (leftText != -1) {
            deathAnim.facingRight = true;
            deathAnim.renderFrame(88, 204, false);
            drawText(frameData[leftText], 1, 5, 204 - charMetrics[1][1] - 8, 20);
        }
        if (rightText != -1) {
            deathAnim.facingRight = false;
            deathAnim.renderFrame(88, 204, false);
            // The right side leaves deathAnim mirrored, as the left side does.
            deathAnim.facingRight = true;
            drawText(frameData[rightText], 1, 171, 204 - charMetrics[1][1] - 8, 24);
        }
    }

    public final void drawSideBars(boolean left, boolean right) {
        graphics.setClip(0, 0, 176, 204);
        graphics.setColor(0);
        graphics.fillRect(0, 180, 25, 24);
        graphics.fillRect(151, 180, 25, 24);
        deathAnim.startSequence(18);
        deathAnim.facingRight = true;
        if (left) {
            graphics.fillRect(0, 180, 25, 24);
            deathAnim.renderFrame(8, 192, false);
        }
        if (right) {
            graphics.fillRect(151, 180, 25, 24);
            deathAnim.setFrameOffset(1);
            deathAnim.renderFrame(156, 192, false);
        }
    }

    /* pads a score to six digits */
    public final String zeroPad(int value) {
        if (value < 10) {
            return "00000" + value;
        }
        if (value < 100) {
            return "0000" + value;
        }
        if (value < 1000) {
            return "000" + value;
        }
        if (value < 10000) {
            return "00" + value;
        }
        if (value < 100000) {
            return "0" + value;
        }
        return "" + value;
    }

	/**
	 * Reads the ten high-score entries from frameData. Rows 121-130 hold the names, rows 131-140
	 * the six-digit scores and rows 141-150 the stages, so frameData must already hold those rows
	 * before this runs.
	 */
	public final void loadHighScores() {
			// slot is an instance field, not a local, so it is 10 when this returns and any caller
			// using it sees that value.
			for (slot = 0; slot < 10; ++slot) {
				// colorTable is only borrowed here to point at the current score row; the six
				// bytes set up at class init are replaced.
				colorTable = frameData[131 + slot];
				highScoreNames[slot] = new String(frameData[121 + slot]);
				int mult = 100000;
				digit = 0;
				// six ASCII digits, most significant first
				while(digit < 6){
					// This adds onto whatever highScoreValues[slot] already holds, so the array
					// must start at zero, as staticClinitSuperClone leaves it. For example, the
					// row "012345" gives 0*100000 + 1*10000 + 2*1000 + 3*100 + 4*10 + 5 = 12345.
					highScoreValues[slot] = highScoreValues[slot] + mult * (colorTable[digit]-48);
					mult = mult / 10;
					++digit;
				}
				// Only the first byte of the row counts, so a stage is a single digit from 0 to 9.
				highScoreStages[slot] = (byte) (frameData[141 + slot][0] - 48);
				survivalNames[slot] = new String(highScoreNames[slot]);
				survivalFighters[slot] = highScoreStages[slot];
				// The first slot gets 10 and the last gets 1, so survivalWins falls by one per slot.
				survivalWins[slot] = (char) (10 - slot);
			}
			// colorTable is null from here on, so any later reader has to assign it first.
			colorTable = null;
			System.gc();
	}

	// Splits playTime into hours, minutes and seconds.
	public final void splitTime() {
		// playTime holds whole seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds.
		int temp = playTime;
		timeHours = temp / 3600;
		temp -= timeHours * 3600;
		timeMinutes = temp / 60;
		timeSeconds = temp -= timeMinutes * 60;
	}

	/**
	 * 7 gives "07" and 12 gives "12". Any value below 10 gets the "0" prefix, negatives included,
	 * and values of 100 or more keep all their digits.
	 */
	public final String formatNumber(int num) {
		return new StringBuffer().append(num < 10 ? "0" : "").append(num).toString();
	}

	/**
	 * Finds where playerChar ranks among survivalWins. On success nameLength holds that slot;
	 * otherwise it is 0. Zero always returns false. With the 10-down-to-1 values from
	 * loadHighScores, 3 ties at slot 7 and gives nameLength 7, and 1 ties only at slot 9 and
	 * returns false.
	 */
	public final boolean findCharRank(int playerChar) {
		nameLength = 0;
		if (playerChar != 0) {
			for (slot = 0; slot < 10; ++slot) {
				if (playerChar > survivalWins[slot]) {
					nameLength = slot;
					return true;
				}
				// An equal value ranks at that same slot, except at the last slot (9), where a tie
				// does not count.
				if (playerChar != survivalWins[slot] || slot >= 9)
					continue;
				// nameLength gets the slot before the increment, so a tie gives the same rank as a
				// strictly greater value; only the slot field ends up one higher.
				nameLength = slot++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Same search as findCharRank, but over highScoreValues. The first slot with a lower score is
	 * the insertion rank when the table is sorted highest first. Zero always returns false, and a
	 * tie at slot 9 does not rank.
	 */
	public final boolean findScoreRank( int totalPoints ) {
		nameLength = 0;
		if (totalPoints != 0) {
			for (slot = 0; slot < 10; ++slot) {
				if (totalPoints > highScoreValues[slot]) {
					nameLength = slot;
					return true;
				}
				if (totalPoints != highScoreValues[slot] || slot >= 9)
					continue;
				nameLength = slot++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets every static to its starting value. This must run before the class is used again after
	 * staticSuperCleaningRoutine, because the cleanup leaves nulls and zeros where this sets up
	 * arrays and -1 values.
	 */
	public static void staticClinitSuperClone(){CalraRel.classLoaded("cc");
		recordLoaded = false;
		musicOn2 = false;
		// A permutation of 0..7 that swaps the pairs 1/2, 4/5 and 6/7.
		regionTransforms = new int[]{0, 2, 1, 3, 5, 4, 7, 6};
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
		secondPassed = false;
		currentScreen = null;
		blinkPhase = true;
		needsRedraw = true;
		// Several fields start at -1 here rather than 0. The cleanup routine sets them to 0, so it
		// does not restore these starting values.
		fadeColor = -1;
		flashTimer2 = -1;


		currentScreen2 = -1;
		dirtyMask = 0;
		statusText = null;
		hintTimer2 = 0;
		messageTimer = 0;
		
		needsRepaint = false;
		totalScore = 0;
		buttons = new AnimPack[2];
		hudSprite = new AnimPlayer();
		menuPack = new AnimPack();
		deathAnim = new AnimPlayer();
		effectsPack = new AnimPack();
		effectsSprite = new AnimPlayer();
		fontPack = new AnimPack();
		floorSensor = new AnimPlayer();
		hudPack = new AnimPack();
		counterSprite = new AnimPlayer();
		players = new Fighter[2];
		attackOrder = new Fighter[2];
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
		stage = 0;
		activeWeapon = -1;
		animationFrame = 0;
		pageStart = 0;
		bonusTimer = 0;
		blocked = false;
		battlefieldWidth = 100;
		imageBuffer = new byte[10240];
		difficulty = 0;
		playerChar = 3;
		difficulty2 = 1;
		autoPlay = false;
		vibrationOn = false;
		cursorPos = 0;
		bannerSequence = -1;
		bannerTimer = -1;
		blinkSlot = -1;
		dummySelection = new int[2];
		cellWidth = 0;
		cellHeight = 0;
		gridX = 0;
		gridY = 0;
		gridSize = 0;
		menuRow = 0;
		confirmChoice = 0;
		prevState = 1;
		autoPlay2 = false;
		tutorialStep = -1;
		difficulty3 = 5;
		basicTutorial = false;
		advancedTutorial = false;
		bossAlive = false;
		tutorialDone = new boolean[9];
		dragging = false;
		overlayState = 0;
		defaultSound = 0;
		actionCount = 0;
		hideBadge = false;
		nextWait = 0;
		tutorialsOn = true;
		bonusCount = 0;
		savedPalette = 0;
		animating = false;
		highScoreNames = new String[10];
		// Fresh, zero-filled arrays; loadHighScores depends on this because it adds digits onto
		// the existing values.
		highScoreValues = new int[10];
		highScoreStages = new byte[10];
		survivalNames = new String[10];
		survivalWins = new char[10];
		survivalFighters = new byte[10];
		fontSize = 0;
		lineSpacing = 0;
		cursorX = 0;
		playTime = 0;
		bonus = 0;
		timeHours = 0;
		timeMinutes = 0;
		timeSeconds = 0;
		playerName =null;
		errorText = null;
		highScoreSaved = false;
		nameInput = null;
		errorCode = 0;
		digitBuffer = new char[1];
		nameLength = 0;
		firstRun = false;
		animTable = new byte[]{ 0, 1, 2, 3, 2, 4, 4, 5, 6 };
		animTableB = new byte[]{ 0, 1, 2, 3, 2, 4, 4 };
		spriteFrames = new byte[] { 33, 31, 30, 32, 37, 29, 36, 34, 28 };
		enemyFrames = new byte[] { 6, 11, 7, 9, 21, 8, 10 };
		versusImages = new byte[]{ 12, 13, 14, 15, 22, 16, 17 };
		levelOrder = new byte[]{ 9, 10, 7, 11, 12, 8, 13, 5, 6 };
		charOrder = new byte[]{ 9, 10, 11, 12, 13, 5, 6 };
		cycleCounter = -1;
		storyStages = new byte[][] { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 3, 0 }, { 3, 1 }, { 1, 0 }, { 1, 1 }, { 2, 0 }, { 2, 1 } };
		themeColors = new int[][]{{7713495, 15576947, 10067830, 11212289}, {13532116, 13751765, 15028283}, {4737096, 4210520, 8851969}, {9316379, 2572943, 7869447}};
		themeHighlights = new int[][]{{16777215, 16777215, 16777215, 16755802}, {16777215, 16777215, 16356161}, {16777215, 16753490, 15488834}, {16777215, 16777215, 16755802}};
		bonusTable = new int[][]{{8, 4, 4, 0, 4, 5, 0, 10, 15, 18}, {42, 3, 4, 0, 6, 7, 0, 8, 11, 4}, {60, 3, 4, 0, 7, 8, 0, 8, 8, 10}, {80, 1, 2, 0, 3, 3, 0, 3, 4, 4}};
		dummyChoices = new byte[][]{{0, 1, 2, 3, 4}, {0, 5}, {0, 6, 7}, {8, 9}};
		roundTimes = new short[] { 30, 45, 60, 99, 0 };
		rankWeights = new byte[]{ 26, 42, 52 };
		shakeUntil = 0L;
		shakeAmount = 0;
		enemyX = new int[12];
		enemyY = new int[12];
		enemyZ = new int[12];
		enemySpeed = new int[12];
		slotFlags = new int[12];
		enemyScore = new int[12];
		slotOwners = new Fighter[12];
		carriedFighters = new Fighter[12];
		cameraX = 0;
		cameraY = 0;
		baseY = 0;
		bgOffsetY = -20;
		cachedPakStream = null;
		
		entryOffsets = new int[50];
		entrySizes = new int[50];
		savedFlagA = false;
		flagA = false;
		finished = false;
		flagC = false;
		boolean[] unusedFlags = { false, false, false, false, false};
		short[] adpcmIndexTable = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };
		short[] adpcmStepTable = { 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 
				19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 
				50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 
				130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 
				337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 
				876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 
				2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 
				5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487, 12635, 13899, 
				15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767 };
		
		byte[] riffTag = { 82, 73, 70, 70 };
		byte[] waveTag = { 87, 65, 86, 69 };
		byte[] fmtTag = { 102, 109, 116, 32 };
		byte[] dataTag = { 100, 97, 116, 97 };
		byte[] fmtChunkSize = { 16, 0, 0, 0 };
		byte[] audioFormat = { 1, 0 };
		byte[] channelCount = { 1, 0 };
		byte[] sampleRate = { 64, 31, 0, 0 };
		byte[] byteRate = { 64, 31, 0, 0 };
		byte[] blockAlign = { 1, 0 };
		byte[] bitsPerSample = { 8, 0 };
		barPixels = new byte[1024];
		lineBuffer = new byte[1024];
		gameState = 0;
		cursorState = 1;
		renderPaused = false;
		random = null;
		randomValue = 0;
		saveBuffer = new byte[33];
		progressBuffer = new byte[207];
		// Six bytes, the width of one score row read by loadHighScores.
		colorTable = new byte[6];
		nameBuffer = new byte[5];
		backTarget = null;
		
	}

	public void __keyPressed(int keyCode) {
		// The OR keeps bits from earlier presses; nothing here clears a bit.
		keysPressed |= keyMask(keyCode);
	}

	/**
	 * Repeats are handed to CalraRel instead of being handled here; __keyRepeated below does
	 * nothing.
	 */
	public void keyRepeated(int keyCode) {CalraRel.globalKeyRepeated(this, keyCode);
		
	}

	public void __keyRepeated(int keyCode) {

		
	}

	public void __keyReleased(int keyCode) {
		// Releases accumulate into keysReleased the same way presses accumulate into keysPressed.
		keysReleased |= keyMask(keyCode);
		
	}

	/**
	 * Drops references so arrays, images and players can be collected, and zeroes the numbers. It
	 * also clears fields that staticClinitSuperClone never sets, such as frameData and charMap, so
	 * those have to be loaded again separately.
	 */
	public static void staticSuperCleaningRoutine() {
	
		recordLoaded = false;
		musicOn2 = false;
		regionTransforms = null;
		dataStream = null;
		charMap = null;
		charMetrics = null;
		frameData = null;
		altStrings = null;
		creditPage = 0;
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
		secondPassed = false;
		currentScreen = null;
		blinkPhase = false;
		needsRedraw = false;
		fadeColor = 0;
		flashTimer2 = 0;
		stageTileset = 0;
		stageVariant = 0;
		currentScreen2 = 0;
		dirtyMask = 0;
		statusText = null;

		hintTimer2 = 0;
		messageTimer = 0;
		customText = null;
	
		needsRepaint = false;
		totalScore = 0;
		buttons = null;
		hudSprite = null;
		menuPack = null;
		deathAnim = null;
		effectsPack = null;
		effectsSprite = null;
		fontPack = null;
		floorSensor = null;
		hudPack = null;
		counterSprite = null;
		players = null;
		attackOrder = null;
		animTypes = null;
		scores = null;
		bonusPoints = null;
		resultValues = null;
		dirty2 = false;
		bonusRound = false;
		bonusPhase = false;
		attackCount = 0;
		baseDamage = 0;
		attackInterval = 0;
		attackSpeed = 0;
		hitCount = 0;
		ammoCount = 0;
		hitPoints = 0;
		gameMode2 = 0;
		stage = 0;
		activeWeapon = 0;
		animationFrame = 0;
		pageStart = 0;
		bonusTimer = 0;
		blocked = false;
		battlefieldWidth = 0;
		imageBuffer = null;
		difficulty = 0;
		playerChar = 0;
		difficulty2 = 0;
		autoPlay = false;
		vibrationOn = false;
		cursorPos = 0;
		bannerSequence = 0;
		bannerTimer = 0;
		shotDelay = 0;
		pointsTotal = 0;
		blinkSlot = 0;
		screenWidth = 0;
		dummySelection = null;
		cellWidth = 0;
		cellHeight = 0;
		gridX = 0;
		gridY = 0;
		gridSize = 0;
		menuRow = 0;
		confirmChoice = 0;
		prevState = 0;
		channelMode = 0;
		autoPlay2 = false;
		tutorialStep = 0;
		difficulty3 = 0;
		basicTutorial = false;
		advancedTutorial = false;
		bossAlive = false;
		tutorialDone = null;
		dragging = false;
		overlayState = 0;
		defaultSound = 0;
		actionCount = 0;
		hideBadge = false;
		nextWait = 0;
		tutorialsOn = false;
		bonusCount = 0;
		savedPalette = 0;
		animating = false;
		highScoreNames = null;
		highScoreValues = null;
		highScoreStages = null;
		survivalNames = null;
		survivalWins = null;
		survivalFighters = null;
		fontSize = 0;
		lineSpacing = 0;
		cursorX = 0;
		playTime = 0;
		bonus = 0;
		timeHours = 0;
		timeMinutes = 0;
		timeSeconds = 0;
		playerName =null;
		errorText = null;
		highScoreSaved = false;
		nameInput = null;
		errorCode = 0;
		digitBuffer = null;
		nameLength = 0;
		firstRun = false;
		animTable = null;
		animTableB = null;
		spriteFrames = null;
		enemyFrames = null;
		versusImages = null;
		levelOrder = null;
		charOrder = null;
		cycleCounter = 0;
		storyStages = null;
		themeColors = null;
		themeHighlights = null;
		bonusTable = null;
		dummyChoices = null;
		roundTimes = null;
		rankWeights = null;
		shakeUntil = 0L;
		shakeAmount = 0;
		enemyX = null;
		enemyY = null;
		enemyZ = null;
		enemySpeed = null;
		slotFlags = null;
		enemyScore = null;
		animators = null;
		slotOwners = null;
		carriedFighters = null;
		keysPressed = 0;
		keysReleased = 0;
		buttonState = 0;
		releaseNext = 0;
		buttonMask = 0;
		cameraX = 0;
		cameraY = 0;
		baseY = 0;
		bgOffsetY = 0;
		cachedPakStream = null;
		currentPakName = null;
		entryCount = 0;
		entryOffsets = null;
		headerSize = 0;
		entrySizes = null;
		savedFlagA = false;
		flagA = false;
		finished = false;
		flagC = false;
		bgmPlayers = null;
		sfxPlayers = null;
		barPixels = null;
		lineBuffer = null;
		barWidth = 0;
		animTick = 0L;
		hideBars = false;
		introTicks = 0;
		roundTime = 0;
		hitFlash = false;
		beatenFighters = 0;
		currentText = null;
		gameState = 0;
		cursorState = 0;
		renderPaused = false;
		random = null;
		randomValue = 0;
		frameStartTime2 = 0L;
		saveBuffer = null;
		shuffle = false;
		progressBuffer = null;
		colorTable = null;
		nameBuffer = null;
		backTarget = null;}

	public int digit;

	public final void drawHud()
	{
		int xt = 88;

		if (bannerSequence != -1)
		{
			if (bannerSequence == 9)
			{
				hudSprite.facingRight = players[0].facingRight;
			}
			else
			{
				hudSprite.facingRight = true;
			}

			if (autoPlay2)
			{
				if (tutorialStep == 0 && advancedTutorial)
				{
					hudSprite.startSequence(8);
				}

				hudSprite.renderFrame(xt, 106, false);
			}
			else
			{
				hudSprite.renderFrame(xt, 84, false);
			}

			checkTutorialInput(0, 0, 1, false, null);

			// A countdown of -1 keeps the sprite shown until bannerSequence is reset elsewhere.
			if (bannerTimer != -1)
			{
				--bannerTimer;

				if (bannerTimer == 0)
				{
					bannerSequence = -1;
				}
			}
		}
		// mensajes temporales
		if (messageTimer >= 0 && (gameState == 30 || gameState == 38 || gameState == 41))
		{
			// A message set to 10 is drawn for 9 frames. When the timer reaches 0 the text is
			// cleared.
			--messageTimer;

			if (messageTimer > 0)
			{
				// hintTimer2 picks the message position: 0 left, 1 right, 2 centre, 3 right on the
				// lower line.
				if (hintTimer2 == 3)
				{
					dirtyMask |= 4096;
				}
				else if (hintTimer2 == 2)
				{
					dirtyMask |= 2048;
				}
				else
				{
					dirtyMask |= hintTimer2 == 0 ? 512 : 1024;
				}
			}
			else
			{
				statusText = null;
			}
		}

		if ((dirtyMask & 128) != 0)
		{
			graphics.setColor(0);
			graphics.setClip(0, 0, 176, 29);
			graphics.fillRect(0, 0, 176, 29);

			graphics.setColor(16777215);
			graphics.drawRect(25, 17, 49, 8);

			if (!bonusRound)
			{
				graphics.drawRect(101, 17, 49, 8);

				if (gameMode2 != 5)
				{
					drawText(frameData[36 + animTypes[1]], 1, 100, 15, 36);
				}
				else
				{
					drawText(frameData[74], 1, 88, -1, 17);
				}
			}
			else
			{
				drawText(frameData[62], 1, 172, 4, 24);
			}
		}

		// puntaje
		if ((dirtyMask & 256) != 0 && gameMode2 != 5)
		{
			graphics.setClip(0, 0, 176, 29);

			graphics.setColor(0);
			graphics.fillRect(26, 0, 48, 16);

			String s = "";

			int n = scores[0];

			if (gameMode2 == 2)
			{
				n = bonus;
			}

			// This pads the score to six digits. For 4250 it adds zeros for 100000 and 10000,
			// giving "004250", and 0 gives "000000". Values of 100000 or more get no padding.
			for (this.currentItem = 100000; currentItem > 1 && n < currentItem; currentItem /= 10)
			{
				s = new StringBuffer().append(s).append("0").toString();
			}

			drawString(s = new StringBuffer().append(s).append(n).toString(), 1, 70, 16, 40);
		}
		if ((dirtyMask & 1) != 0)
		{
			graphics.setClip(0, 0, 176, 29);
			graphics.setColor(0);
			graphics.fillRect(27, 19, 46, 5);

			// The bar is 46 px for 100 health. A living player never drops below 1 px; for
			// example, health 2 gives 0, raised to 1.
			this.currentItem = 46 * players[0].life / 100;

			if (currentItem == 0 && players[0].life > 0)
			{
				currentItem = 1;
			}

			if (currentItem > 0)
			{
				graphics.setColor(16711680);
				graphics.fillRect(27, 19, currentItem, 5);

				graphics.setColor(10362398);

				graphics.drawLine(27, 19, 27 + (currentItem - 1), 19);
				graphics.drawLine(27, 23, 27 + (currentItem - 1), 23);

				graphics.setColor(16731706);

				graphics.drawLine(27, 21, 27 + (currentItem - 1), 21);
			}
		}
		if ((dirtyMask & 2) != 0 && !bonusRound)
		{
			graphics.setClip(0, 0, 176, 29);
			graphics.setColor(0);
			graphics.fillRect(103, 19, 46, 5);

			this.currentItem = 46 * players[1].life / 100;

			if (currentItem == 0 && players[1].life > 0)
			{
				currentItem = 1;
			}

			if (currentItem > 0)
			{
				graphics.setColor(16711680);
				// Player 2's bar is anchored on the right. At health 50 it spans 23 px, from x 126
				// to 148.
				graphics.fillRect(103 + (46 - currentItem), 19, currentItem, 5);

				graphics.setColor(10362398);

				graphics.drawLine(103 + (46 - currentItem), 19, 148, 19);
				graphics.drawLine(103 + (46 - currentItem), 23, 148, 23);

				graphics.setColor(16731706);

				graphics.drawLine(103 + (46 - currentItem), 21, 148, 21);
			}
		}
		if ((dirtyMask & 128) != 0)
		{
			counterSprite.palette = actorDirs[0];
			counterSprite.startSequence(5);
			counterSprite.setFrameOffset(animTypes[0]);
			counterSprite.renderFrame(88, 0, false);

			if (!bonusRound)
			{
				counterSprite.facingRight = false;
				counterSprite.palette = actorDirs[1];
				counterSprite.startSequence(5);
				counterSprite.setFrameOffset(animTypes[1]);
				counterSprite.renderFrame(88, 0, false);
				// The sprite is shared, so it is restored to facing right for the later draws.
				counterSprite.facingRight = true;
			}
		}
		if ((dirtyMask & 64) != 0 && gameMode2 != 5)
		{
			graphics.setClip(0, 0, 176, 29);

			graphics.setColor(0);
			graphics.fillRect(75, 11, 26, 17);

			if (playerChar == 4 && !bonusRound)
			{
				drawText(new byte[] {(byte) 0xA7}, 2, 88, 29, 33);
			}
			else
			{
				drawString(new StringBuffer().append("").append(cursorPos < 0 ? 0 : cursorPos).toString(), 2, 88, 29, 33);
			}
		}
		if ((dirtyMask & 128) != 0)
		{
			graphics.setColor(0);
			graphics.setClip(0, 193, 176, 11);
			graphics.fillRect(0, 193, 176, 11);

			graphics.setColor(16777215);
			graphics.drawRect(32, 195, 39, 6);

			if (!bonusRound)
			{
				graphics.drawRect(104, 195, 39, 6);
			}
		}
		if ((dirtyMask & 4) != 0)
		{
			graphics.setClip(0, 193, 176, 11);
			graphics.setColor(0);
			graphics.fillRect(34, 197, 36, 3);

			if (players[0].power < 25)
			{
				colorValue = 5795464;
			}
			else if (players[0].power < 50)
			{
				colorValue = 255;
			}
			else if (players[0].power < 100)
			{
				colorValue = 16711935;
			}
			else
			{
				colorValue = 16711680;
			}

			graphics.setColor(colorValue);

			currentItem = 36 * players[0].power / 100;

			graphics.fillRect(34, 197, currentItem, 3);
		}

		if ((dirtyMask & 8) != 0 && !bonusRound)
		{
			graphics.setClip(0, 193, 176, 11);
			graphics.setColor(0);
			graphics.fillRect(106, 197, 36, 3);

			if (players[1].power < 25)
			{
				colorValue = 5795464;
			}
			else if (players[1].power < 50)
			{
				colorValue = 255;
			}
			else if (players[1].power < 100)
			{
				colorValue = 16711935;
			}
			else
			{
				colorValue = 16711680;
			}

			graphics.setColor(colorValue);

			// Right-anchored, 36 px at power 100.
			currentItem = 36 * players[1].power / 100;

			graphics.fillRect(106 + (36 - currentItem), 197, currentItem, 3);
		}
		if ((dirtyMask & 128) != 0)
		{
			counterSprite.palette = 0;
			counterSprite.startSequence(4);
			counterSprite.renderFrame(88, 204, false);
		}
		if (gameState != 45 && gameState != 2 && gameState != 3 && gameState != 50 && gameState != 64 && (dirtyMask & 16) != 0 && !autoPlay2 && !hideBars)
		{
			graphics.setClip(0, 193, 176, 11);

			counterSprite.palette = 0;
			counterSprite.startSequence(3);

			for (this.currentItem = 0; currentItem < barCounts[0]; currentItem++)
			{
				counterSprite.renderFrame(0 + currentItem * 6, 204, false);
			}
		}

		if (gameState != 45 && gameState != 2 && gameState != 3 && gameState != 50 && gameState != 64 && (dirtyMask & 32) != 0 && !bonusRound && !autoPlay2 && !hideBars)
		{
			graphics.setClip(0, 193, 176, 11);

			counterSprite.palette = 0;
			counterSprite.startSequence(3);
			counterSprite.facingRight = false;

			for (this.currentItem = 0; currentItem < barCounts[1]; currentItem++)
			{
				counterSprite.renderFrame(176 - currentItem * 6, 204, false);
			}

			counterSprite.facingRight = true;
		}
		// mensajes
		if ((dirtyMask & 512) != 0)
		{
			graphics.setClip(0, 0, 176, 204);

			drawString(statusText, 0, 10, 46, 20);
		}

		if ((dirtyMask & 1024) != 0 && !bonusRound)
		{
			graphics.setClip(0, 0, 176, 204);
			drawString(statusText, 0, 166, 46, 24);
		}

		if ((dirtyMask & 2048) != 0)
		{
			graphics.setClip(0, 0, 176, 204);
			drawString(statusText, 0, 88, 46, 17);
		}

		if ((dirtyMask & 4096) != 0)
		{
			graphics.setClip(0, 0, 176, 204);
			drawString(statusText, 1, 166, 32, 24);
		}

		if (dragging && autoPlay2)
		{
			drawHandIcons(gameMode2 == 6 ? 19 : 86, 84);
		}

		// Every flagged region has been drawn, so the next frame redraws only what is flagged
		// again.
		dirtyMask = 0;
	}

	public static final void showMessage(int player, int textId)
	{
		// Messages only appear in the states whose timer drawHud counts down.
		if (autoPlay2 || gameState != 30 && gameState != 38 && gameState != 41)
		{
			return;
		}

		if (textId == 68)
		{
			statusText = new StringBuffer().append(new String(frameData[textId])).append(" ").append(players[player].percent).append(" %").toString();
		}
		else if (textId == 67)
		{
			statusText = new StringBuffer().append(players[player].shots).append(" ").append(new String(frameData[textId])).toString();
		}
		else if (textId == 70 || textId == 69 || textId == 71 || textId == 72)
		{
			statusText = new StringBuffer().append(baseDamage).append(" ").append(new String(frameData[textId])).toString();
		}
		else
		{
			statusText = new String(frameData[textId]);
		}

		GameCanvas2.hintTimer2 = player;
		messageTimer = 10;

		// The percent message always uses position 3, whatever the player index.
		if (textId == 68)
		{
			GameCanvas2.hintTimer2 = 3;
		}
	}

	public final void drawVersus()
	{
		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 204);

		graphics.setColor(2302838);
		graphics.fillRect(0, 22, 176, 48);
		graphics.fillRect(0, 120, 176, 48);

		graphics.setColor(8816262);
		graphics.drawString(new String(frameData[82]), 88, 179, 17);

		graphics.setColor(8816262);
		graphics.fillRect(63, 199, 50, 2);

		// barra de progreso (11 pasos)
		if (dragOffset > 0)
		{
			graphics.setColor(16777215);
			// Eleven steps fill 50 px, so a value of 11 draws the full bar.
			graphics.fillRect(63, 199, 50 * dragOffset / 11, 2);
		}

		deathAnim.startSequence(14);
		deathAnim.renderFrame(88, 102, false);

		deathAnim.startSequence(15);
		this.currentItem = animTypes[0];
		deathAnim.setFrameOffset(currentItem);
		// The palette is clamped to 0 or 1.
		deathAnim.palette = actorDirs[0] > 1 ? 1 : actorDirs[0];
		deathAnim.renderFrame(0, 0, false);

		currentText = frameData[36 + currentItem];
		drawString(new String(currentText).toUpperCase(), 0, 10, 72, 6);

		deathAnim.startSequence(16);
		this.colorValue = animTypes[1];
		deathAnim.setFrameOffset(colorValue);

		if (!autoPlay2 && (stage != 1 || !advancedTutorial))
		{
			deathAnim.palette = actorDirs[1] > 1 ? 1 : actorDirs[1];
		}
		else
		{
			deathAnim.palette = savedPalette;
		}

		deathAnim.renderFrame(176, 204, false);

		currentText = frameData[36 + colorValue];
		drawString(new String(currentText).toUpperCase(), 0, 166, 170, 10);

		currentText = frameData[43 + versusLines[0]];
		wrapText(currentText, 1, 110, 60);
		drawAlignedText(barPixels, barWidth, 1, 121, 44, 3);
		currentText = frameData[43 + versusLines[1]];
		wrapText(currentText, 1, 110, 60);
		drawAlignedText(barPixels, barWidth, 1, 55, 142, 3);

		// The reference is dropped before the gc request so the text can be collected.
		currentText = null;
		System.gc();
	}

	public final void drawLoadingScreen(int iAux)
	{
		graphics.setClip(0, 0, 176, 204);
		graphics.setColor(0);

		graphics.fillRect(0, 0, 176, 204);

		drawLoadingBar(iAux);
	}

	// iAux: porcentaje de carga (0-100)
	public final void drawLoadingBar(int iAux)
	{
		graphics.setColor(8816262);
		graphics.fillRect(63, 190, 50, 2);

		if (iAux > 0)
		{
			graphics.setColor(16777215);
			// This is a percentage of 50 px, so 50 draws 25 px.
			graphics.fillRect(63, 190, 50 * iAux / 100, 2);
		}

		graphics.setColor(8816262);
		graphics.drawString(new String(frameData[82]), 88, 170, 17);
		System.gc();
	}

	public static final int addSlot(Fighter obstacle, int xPos, int yPos,
									int xSpeed, int ySpeed, int item, int index, int order)
	{
		int iAux2;

		// buscar un slot libre
		for (iAux2 = 0; iAux2 < 12; iAux2++)
		{
			if (slotFlags[iAux2] == 0)
			{
				break;
			}
		}

		// si no hay, reutilizar uno sin la marca 4
		if (iAux2 >= 12)
		{
			// When every slot is busy, evict the first one without the collide bit. If all 12
			// collide, nothing is added.
			for (iAux2 = 0; iAux2 < 12 && (slotFlags[iAux2] & 4) != 0; iAux2++)
			{
			}

			if (iAux2 >= 12)
			{
				return -1;
			}
		}

		enemyX[iAux2] = xPos;
		enemyY[iAux2] = yPos;
		enemyZ[iAux2] = xSpeed;
		enemySpeed[iAux2] = ySpeed;
		slotFlags[iAux2] = order;
		slotOwners[iAux2] = obstacle;
		enemyScore[iAux2] = index;

		// Bit 1 borrows the owner's animation, so that order needs a non-null obstacle.
		if ((slotFlags[iAux2] & 1) != 0)
		{
			animators[iAux2].pack = obstacle.player.pack;
			animators[iAux2].palette = obstacle.player.palette;
		}
		else
		{
			animators[iAux2].pack = effectsPack;
		}

		if (obstacle != null)
		{
			animators[iAux2].facingRight = obstacle.player.facingRight;

			// Callers give xSpeed as if facing right; it is mirrored here for left-facing owners.
			if (!obstacle.facingRight)
			{
				enemyZ[iAux2] *= -1;
			}
		}

		animators[iAux2].startSequence(item);
		animators[iAux2].ignoreLimit = false;

		return iAux2;
	}

// verifica las posiciones y actualiza los ítems usados.
	public final void updateEffects()
	{
		for (int slot = 0; slot < 12; slot++)
		{
			if (slotFlags[slot] == 0)
			{
				continue;
			}

			// In these states slots are frozen and only drawn, and they are not drawn at all when
			// coming from states 31 or 32.
			if (gameState == 2 || gameState == 3 || gameState == 50 || gameState == 64)
			{
				if (prevState == 31 || prevState == 32)
				{
					continue;
				}

				animators[slot].renderFrame(enemyX[slot], enemyY[slot], true);

				continue;
			}

			if ((slotFlags[slot] & 2) != 0 && players[0].hitPause < 0)
			{
				enemyX[slot] += (enemyZ[slot]);
				enemyY[slot] += enemySpeed[slot];
			}
			else if ((slotFlags[slot] & 1024) != 0)
			{
				this.currentItem = battlefieldWidth / 2;
				// This is the smaller of the two players' posX plus half of battlefieldWidth. The
				// y value is pinned to the floor line 173.
				currentItem += (players[0].posX > players[1].posX ? players[1].posX : players[0].posX);

				enemyX[slot] = currentItem;
				enemyY[slot] = 173;
			}
			else if ((slotFlags[slot] & 256) != 0)
			{
				enemyX[slot] += (enemyZ[slot]);
				enemyY[slot] += (enemySpeed[slot]);

				carriedFighters[slot].posX += (enemyZ[slot]);
				carriedFighters[slot].posY += enemySpeed[slot];

				// Horizontal drift stops within 30 px of either screen edge, and vertical drift
				// stops above y 68.
				if (carriedFighters[slot].posX <= cameraX + 30 || carriedFighters[slot].posX >= cameraX + 176 - 30)
				{
					enemyZ[slot] = 0;
				}

				if (carriedFighters[slot].posY < 68)
				{
					enemySpeed[slot] = 0;
				}

				if (((playerChar != 4 && cursorPos <= 0) || carriedFighters[slot].life <= 0) || carriedFighters[slot].hitCount >= slotOwners[slot].thresholds[3])
				{
					slotFlags[slot] = 0;

					carriedFighters[slot].setStance(carriedFighters[slot].moveTable[5]);
					slotOwners[slot].setStance(slotOwners[slot].moveTable[1]);

					if (carriedFighters[slot].life <= 0)
					{
						// The 3000 bonus only goes to the owner when the carried fighter was
						// knocked out, not when it ran out or was hit enough.
						bonusPoints[slotOwners[slot].slotIndex] += 3000;
						scores[slotOwners[slot].slotIndex] += 3000;

						dirtyMask |= 256;
					}
				}
			}
			else if ((slotFlags[slot] & 512) != 0)
			{
				carriedFighters[slot].posX += enemyZ[slot];
				carriedFighters[slot].posY += enemySpeed[slot];

				if (carriedFighters[slot].posY < 108)
				{
					enemySpeed[slot] = 0;
				}

				if (((playerChar != 4 && cursorPos <= 0) || carriedFighters[slot].life <= 0) || carriedFighters[slot].hitCount >= slotOwners[slot].thresholds[3])
				{
					slotFlags[slot] = 0;

					carriedFighters[slot].setStance(carriedFighters[slot].moveTable[5]);
					slotOwners[slot].setStance(slotOwners[slot].moveTable[1]);

					if (carriedFighters[slot].life <= 0)
					{
						bonusPoints[slotOwners[slot].slotIndex] += 3000;
						scores[slotOwners[slot].slotIndex] += 3000;

						dirtyMask |= 256;
					}
				}
			}

			// The && binds tighter than ||, so bit 8 adds gravity every frame and bit 16 only on
			// even frames.
			if ((slotFlags[slot] & 8) != 0 || (slotFlags[slot] & 16) != 0 && (frameCounter & 1) == 0)
			{
				enemySpeed[slot]++;
			}

			// rebote contra el suelo
			if ((slotFlags[slot] & 32) != 0 && enemyY[slot] > 168)
			{
				enemyY[slot] = 168;
				// Multiply before dividing to keep precision. With a speed of 7 this gives -21/4 =
				// -5, while dividing first would give -3.
				enemySpeed[slot] *= -3;
				enemySpeed[slot] /= 4;
			}

			// Leaving on the left refunds ammo, but leaving on the right does not. A bit-64 slot
			// without 128 turns back instead of leaving.
			if (enemyX[slot] < cameraX)
			{
				if ((slotFlags[slot] & 64) == 0 || (slotFlags[slot] & 128) != 0)
				{
					slotFlags[slot] = 0;
					ammoCount++;
				}
				else
				{
					animators[slot].startSequence(enemyScore[slot]);
					enemyZ[slot] *= -1;
					slotFlags[slot] |= 128;

					slotOwners[slot].actionState = 1;
				}

				continue;
			}

			if (enemyX[slot] > cameraX + 176)
			{
				if ((slotFlags[slot] & 64) == 0 || (slotFlags[slot] & 128) != 0)
				{
					slotFlags[slot] = 0;
				}
				else
				{
					animators[slot].startSequence(enemyScore[slot]);
					enemyZ[slot] *= -1;
					slotFlags[slot] |= 128;

					slotOwners[slot].actionState = 1;
				}

				continue;
			}

			if (enemyY[slot] < 0)
			{
				slotFlags[slot] = 0;

				continue;
			}

			if (enemyY[slot] > 173)
			{
				slotFlags[slot] = 0;

				continue;
			}

			animators[slot].renderFrame(enemyX[slot], enemyY[slot], true);

			if ((slotFlags[slot] & 4) != 0)
			{
				// Starting at slot + 1 tests each pair once. Only pairs moving towards each other,
				// or with one stopped, can collide, and each slot handles at most one collision
				// per frame.
				for (int other = slot + 1; other < 12; other++)
				{
					if ((slotFlags[other] & 4) == 0)
					{
						continue;
					}

					if (enemyZ[slot] * enemyZ[other] > 0)
					{
						continue;
					}

					if (checkOverlap(animators[slot], animators[other]) == -1)
					{
						continue;
					}

					if ((slotFlags[slot] & 64) != 0)
					{
						animators[slot].startSequence(enemyScore[slot]);
						enemyZ[slot] *= -1;
						slotFlags[slot] |= 128;

						slotOwners[slot].actionState = 1;
					}
					else
					{
						// -5 is ~4, so this clears only the collide bit.
						slotFlags[slot] &= -5;
						animators[slot].startSequence(enemyScore[slot]);
						enemyZ[slot] = 0;
						enemySpeed[slot] = 0;
					}

					if ((slotFlags[other] & 64) != 0)
					{
						animators[other].startSequence(enemyScore[other]);
						enemyZ[other] *= -1;
						slotFlags[other] |= 128;

						slotOwners[other].actionState = 1;
					}
					else
					{
						slotFlags[other] &= -5;
						animators[other].startSequence(enemyScore[other]);

						enemyZ[other] = 0;
						enemySpeed[other] = 0;
					}

					break;
				}
			}
			else if (animators[slot].finished)
			{
				slotFlags[slot] = 0;
			}
		}
	}

	public final void clearSlots()
	{
		for (this.currentItem = 0; currentItem < 12; currentItem++)
		{
			slotFlags[currentItem] = 0;
		}
	}

	// devuelve el tipo del rectángulo de o1 que se superpone con o2, o -1.
	public final int checkOverlap(AnimPlayer o1, AnimPlayer o2)
	{
		for (this.currentItem = 0; currentItem < o1.rectCount; currentItem++)
		{
			for (this.colorValue = 0; colorValue < o2.quadCount; colorValue++)
			{
				this.lastColor = o1.rectX[currentItem] - o2.triX[colorValue];

				if (lastColor < 0)
				{
					lastColor *= -1;
				}

				this.scoreBonus = o1.rectY[currentItem] - o2.triY[colorValue];

				if (scoreBonus < 0)
				{
					scoreBonus *= -1;
				}

				if (lastColor < o1.rectHalfWidth[currentItem] + o2.triHalfWidth[colorValue])
				{
					if (scoreBonus < o1.rectHalfHeight[currentItem] + o2.triHalfHeight[colorValue])
					{
						return o1.rectType[currentItem];
					}
				}
			}
		}

		return -1;
	}

	/**
	 * At most one slot is stopped per call, so the result is 0 or 1.
	 */
	public final int resolveHits(AnimPlayer bullet)
	{
		int hits = 0;

		for (int j = 0; j < 12; j++)
		{
			if (slotFlags[j] == 0 || (slotFlags[j] & 4) == 0 || checkOverlap(bullet, animators[j]) == -1)
			{
				continue;
			}

			hits++;
			slotFlags[j] &= -5;
			animators[j].startSequence(enemyScore[j]);
			enemyZ[j] = 0;
			enemySpeed[j] = 0;

			playSfx(4, 1, 100, 10);

			break;
		}

		return hits;
	}

	public final int resolveBlocks(AnimPlayer bullet)
	{
		int hits = 0;

		int dist;

		for (int j = 0; j < 12; j++)
		{
			if (slotFlags[j] == 0 || (slotFlags[j] & 4) == 0 || checkOverlap(bullet, animators[j]) == -1)
			{
				continue;
			}

			// A slot whose first box is at or above the bullet's, still on its base sequence,
			// switches to sequence 1 instead of being stopped.
			if ((dist = animators[j].triY[0] - bullet.rectY[0]) <= 0 && animators[j].sequenceBase == 0)
			{
				animators[j].startSequence(1);
				enemyScore[j] = 4;
			}
			else
			{
				hits++;
				slotFlags[j] &= -5;
				animators[j].startSequence(enemyScore[j]);
				enemyZ[j] = 0;
				enemySpeed[j] = 0;

				playSfx(4, 1, 100, 10);
			}

			break;
		}

		return hits;
	}

// verifica las colisiones de la pieza con los slots activos.
	public final void resolveBattle(Fighter obstacle)
	{
		obstacle.contact = 0;

		l:
		{
			for (int slot = 0; slot < 12; slot++)
			{
				if ((slotFlags[slot] & 4) == 0)
				{
					continue;
				}

				if (slotOwners[slot] == obstacle)
				{
					// A piece only collides with its own slot once that slot has turned back (bit
					// 128). It then catches it, and the slot is freed.
					if ((slotFlags[slot] & 128) != 0 && (this.currentItem = obstacle.checkHit(animators[slot], false, false)) > 0)
					{
						slotOwners[slot].actionState = 2;
						slotOwners[slot].lockIndex = -1;		// liberar cualquier fijación
						slotFlags[slot] = 0;
						enemyZ[slot] = 0;
						enemySpeed[slot] = 0;

						break;
					}

					continue;
				}

				// Contact is set by any colliding slot owned by another piece, even when that slot
				// is too far away to hit.
				obstacle.contact = 1;

				if (Math.abs(enemyX[slot] - obstacle.posX) >= 164)
				{
					continue;
				}

				if ((slotFlags[slot] & 64) != 0)
				{
					this.currentItem = obstacle.checkHit(animators[slot], true, false);
				}
				else
				{
					this.currentItem = obstacle.checkHit(animators[slot], true, true);
				}

				if (currentItem > 0)
				{
					obstacle.flags |= 64;

					if ((slotFlags[slot] & 64) != 0)
					{
						// A returning slot only bounces back if it has not turned yet and
						// battlefieldWidth exceeds 82. Otherwise it is removed outright.
						if ((slotFlags[slot] & 128) == 0 && battlefieldWidth > 82)
						{
							animators[slot].startSequence(enemyScore[slot]);
							enemyZ[slot] *= -1;
							slotFlags[slot] |= 128;

							slotOwners[slot].actionState = 1;
						}
						else
						{
							slotOwners[slot].actionState = 2;
							slotOwners[slot].lockIndex = -1;		// liberar cualquier fijación
							slotFlags[slot] = 0;
							enemyZ[slot] = 0;
							enemySpeed[slot] = 0;
						}

						// Only the first slot hit is handled per call.
						break l;
					}

					slotFlags[slot] &= -5;
					animators[slot].startSequence(enemyScore[slot]);
					enemyZ[slot] = 0;
					enemySpeed[slot] = 0;

					ammoCount++;

					break l;
				}

				// A result of -1 reflects the slot. It snaps to the piece, reverses at 1.5 times
				// the speed (4 becomes -12/2 = -6) and changes ownership to this piece.
				if (currentItem == -1)
				{
					obstacle.blocked = 1;

					enemyX[slot] = obstacle.posX;

					enemyZ[slot] *= -3;
					enemyZ[slot] /= 2;

					animators[slot].facingRight = obstacle.player.facingRight;
					slotOwners[slot] = obstacle;

					break l;
				}
			}
		}
	}

	public static final int addSlotAt(Fighter obstacle, int left, int speedX,
									  int speedY, int action)
	{
		// Lanes above 3 are clamped; negative lanes are not. The random value becomes the x
		// position, taken from a 44-wide band starting at baseY plus 44 per lane, and y starts at
		// 5. Order 3 sets bit 1, so obstacle must be non-null.
		if (left > 3)
		{
			left = 3;
		}

		int iAux = 0;
		iAux = baseY + left * 44;

		return addSlot(obstacle, randomRange(iAux, iAux + 44), 5, speedX, speedY, action, 0, 3);
	}

	/** Draws the frozen fight behind the pause and training menus. */
	public final void drawPausedFight()
	{
		drawBackground();
		attackOrder[0].animate();
		attackOrder[1].animate();
		updateEffects();
	}

	/** Drops the input held when the game pauses or resumes. */
	public final void releaseKeys()
	{
		keysPressed = 0;
		keysReleased = 0;
		clearInputState();
	}

	/** Restarts the frame timers so that the paused time is not counted. */
	public final void resetTimer()
	{
		frameStartTime = lastSecondTime = System.currentTimeMillis();
	}

	public final void resumeGame()
	{
		gameState = prevState;
		gameMode = -1;
		currentScreen = backTarget;
	}
}
