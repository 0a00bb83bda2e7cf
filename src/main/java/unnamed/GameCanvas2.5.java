package unnamed;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class GameCanvas2 extends Canvas implements Runnable, PublicKeys
{
    public static boolean recordLoaded;
    public static boolean optionEnabled;
    public static InputStream inputStream;
    public static short[][] fontMetrics;
    public static byte[][] texts;
    public static boolean forceTransition;
    public static Image[] images;
    public static int[][] layout;
    private static Graphics g;
    public long frameStartTime = 0L;
    public static long gameTime;
    public static int blinkCounter;
    public static int scrollOffset;
    public static int gameMode;
    public static boolean fastMode;
    public long lastFrameTime = 0L;
    public static Object currentScreen;
    public static boolean waiting;
    public static boolean needsRedraw;
    public static int dirtyMask;
    public static String statusText;
    public static int totalScore;
    AnimPack[] buttons;
    public static AnimPlayer barAnim;
    public static AnimPlayer effectAnim;
    public static Fighter[] players;
    public static Fighter[] waitList;
    public int roundCount;
    public static int[] characterIds;
    private int[] lastMoves = new int[2];
    static int[] scores;
    public static boolean exitRequested;
    private byte[] listLen = new byte[2];
    public static boolean bonusStage;
    public static boolean demoMode;
    private int[] questionOrder = new int[4];
    public static int playMode;
    private int justDied = -1;
    public static int stageIndex;
    public int savedHealth = 100;
    private int fantasyCount = 0;
    private int specialCount = 0;
    public static int frameCounter;
    public static boolean bonusActive;
    public static int difficulty;
    public static int currentMode;
    public static int selectedOption;
    public static boolean vibrationOn;
    public static boolean musicOn;
    public int unlockedCount = 0;
    public static int loadProgress;
    public static int pendingAction;
    public byte continues = 3;
    private static int bmPoints;
    public static int creditsStep;
    private static byte prevState;
    public static byte returnState;
    public static boolean tutorialActive;
    public static int tutorialStep;
    public static int tutorialLength;
    public static boolean basicTutorial;
    public static boolean advancedTutorial;
    public static boolean[] tutorialDone;
    public static boolean tutorialHint;
    public static int previousMode;
    public static int tutorialTimer;
    public static boolean opponentLocked;
    public static boolean tutorialEnabled;
    public static int skippedSteps;
    public static int defaultMove;
    public static boolean roundStarting;
    public static String[] highScoreNames;
    public static int[] highScores;
    public static byte[] highScoreLevels;
    public static String[] highScoreTags;
    public static char[] highScoreRanks;
    public static byte[] highScoreFlags;
    public static int entryCount;
    public static int cash;
    public static int bonusLevel;
    public static boolean firstRun;
    public static int[][] aiLevels;
    public static long lastInputTime;
    public static int keysDown;
    public static int keysPrevious;
    public static int arenaX;
    public static int selectedItem;
    public static boolean focusLost;
    private boolean initialized = true;
    public int cursor;
    public int index;
    public static byte gameState;
    public static byte menuState;
    public static boolean randomReady;
    public static Random random;
    public static int randomValue;
    private static long frameStartTime2;
    public static byte[] saveBuffer;
    public static boolean shuffleEnabled;
    public static byte[] settingsBuffer;
    public static byte[] digitBuffer;
    public static byte[] nameBuffer;
    public static Object previousScreen;
    public boolean arrowFlipped;

    /*            ***********************  threading   **********************      */
    public final void resumeRender() {
        // randomReady is the pause flag set by pauseRendering(). Resuming clears it and sets all
        // nine bits of dirtyMask (511), so the whole screen is redrawn.
        if (randomReady) {
            randomReady = false;
            dirtyMask = 511;
            setFullScreenMode(true);
        }
        repaint();
    }

    public final void pauseRendering() {
        randomReady = true;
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
        initialized = false;
        random = new Random(System.currentTimeMillis());
        while (gameState != -1) {
            Thread.yield();
            frameStartTime2 = System.currentTimeMillis();
            if (!randomReady) {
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
        lastFrameTime = currentTimeMillis;
        lastInputTime = currentTimeMillis;
        gameTime = currentTimeMillis;
        frameStartTime2 = currentTimeMillis;
        clearInputState();
        gameMode = 1;
        dirtyMask = 511;
        // For these states, forceTransition makes the next checkPause() enter the pause state.
        if (gameState == 18 || gameState == 30 || gameState == 29 || gameState == 38 || gameState == 39
                || gameState == 41 || gameState == 42 || gameState == 32 || gameState == 45) {
            forceTransition = true;
            bmPoints = 0;
        }
        // restart the sound of the current state
        switch (gameState) {
            case 6:
                playSound(2, 1, 100);
                break;
            case 8:
            case 9:
            case 10:
                playSound(1, -1, 100);
                break;
            case 29:
                playSound(0, 1, 80);
                break;
            default:
                break;
        }
        if (gameState == 50 || gameState == 64) {
            creditsStep = 1;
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
        if (initialized) {
            return;
        }
        if (randomReady) {
            return;
        }
        g = graphics;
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

    public final void saveGame(boolean completed, int slot) {
        try {
            cursor = 1;
            index = 0;
            while (index < 4) {
                saveBuffer[cursor++] = (byte) questionOrder[index];
                index++;
            }
            saveBuffer[cursor++] = (byte) stageIndex;
            saveBuffer[cursor++] = (byte) characterIds[0];
            saveBuffer[cursor++] = (byte) lastMoves[0];
            saveBuffer[cursor++] = (byte) characterIds[1];
            saveBuffer[cursor++] = (byte) lastMoves[1];
            saveBuffer[cursor++] = (byte) roundCount;
            saveBuffer[cursor++] = (byte) currentMode;
            saveBuffer[cursor++] = (byte) selectedOption;
            saveBuffer[cursor++] = musicOn ? (byte) 1 : (byte) 0;
            saveBuffer[cursor++] = vibrationOn ? (byte) 1 : (byte) 0;
            saveBuffer[cursor++] = tutorialEnabled ? (byte) 1 : (byte) 0;
            // Cash is stored big-endian in four bytes. For example, 70000 (0x00011170) is stored
            // as 0x00, 0x01, 0x11, 0x70. The byte cast drops the sign-extended upper bits of the
            // shift.
            saveBuffer[cursor++] = (byte) ((cash & ~0xffffff) >> 24);
            saveBuffer[cursor++] = (byte) ((cash & 0xff0000) >> 16);
            saveBuffer[cursor++] = (byte) ((cash & 0xff00) >> 8);
            saveBuffer[cursor++] = (byte) (cash & 0xff);
            saveBuffer[cursor++] = (byte) bonusLevel;
            // Slot 2 stores score, unlock and power data. Any other slot stores the player's max
            // health and the difficulty instead, so the record length depends on the slot.
            if (slot == 2) {
                saveBuffer[cursor++] = (byte) (scores[0] >> 24 & 0xff);
                saveBuffer[cursor++] = (byte) (scores[0] >> 16 & 0xff);
                saveBuffer[cursor++] = (byte) (scores[0] >> 8 & 0xff);
                saveBuffer[cursor++] = (byte) (scores[0] & 0xff);
                saveBuffer[cursor++] = (byte) unlockedCount;
                saveBuffer[cursor++] = listLen[0];
                saveBuffer[cursor++] = listLen[1];
                saveBuffer[cursor++] = (byte) players[0].power;
                saveBuffer[cursor++] = (byte) players[1].power;
            } else {
                saveBuffer[cursor++] = (byte) players[0].maxHealth;
                saveBuffer[cursor++] = (byte) difficulty;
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
    public final boolean loadGame(boolean apply, int slot) {
        boolean loaded = false;
        try {
            RecordStore store;
            if ((store = CalraRel.openRecordStore("ROK", true, "cc")).getNumRecords() < slot) {
                loaded = false;
            } else {
                saveBuffer = store.getRecord(slot);
                cursor = 0;
                loaded = saveBuffer[cursor++] == 1;
                if (apply) {
                    index = 0;
                    while (index < 4) {
                        questionOrder[index] = saveBuffer[cursor++];
                        index++;
                    }
                    stageIndex = saveBuffer[cursor++];
                    characterIds[0] = saveBuffer[cursor++];
                    lastMoves[0] = saveBuffer[cursor++];
                    characterIds[1] = saveBuffer[cursor++];
                    lastMoves[1] = saveBuffer[cursor++];
                    roundCount = saveBuffer[cursor++];
                    currentMode = saveBuffer[cursor++];
                    selectedOption = saveBuffer[cursor++];
                    musicOn = saveBuffer[cursor++] == 1;
                    vibrationOn = saveBuffer[cursor++] == 1;
                    tutorialActive = tutorialEnabled = saveBuffer[cursor++] == 1;
                    cash = 0;
                    cash |= (saveBuffer[cursor++] & 0xff) << 24;
                    cash |= (saveBuffer[cursor++] & 0xff) << 16;
                    cash |= (saveBuffer[cursor++] & 0xff) << 8;
                    cash |= saveBuffer[cursor++] & 0xff;
                    bonusLevel = saveBuffer[cursor++];
                    if (slot == 2) {
                        // The top score byte is masked with 0x7f, so a loaded score is never
                        // negative.
                        scores[0] = (saveBuffer[cursor++] & 0x7f) << 24 | (saveBuffer[cursor++] & 0xff) << 16
                                | (saveBuffer[cursor++] & 0xff) << 8 | saveBuffer[cursor++] & 0xff;
                        unlockedCount = saveBuffer[cursor++];
                        listLen[0] = saveBuffer[cursor++];
                        listLen[1] = saveBuffer[cursor++];
                        players[0].power = saveBuffer[cursor++];
                        players[1].power = saveBuffer[cursor++];
                        // Tutorials stay off once anything is unlocked or the stage is past 2.
                        if (unlockedCount > 0 || stageIndex > 2) {
                            tutorialActive = false;
                        }
                    } else {
                        players[0].maxHealth = saveBuffer[cursor++];
                        savedHealth = players[0].maxHealth;
                        difficulty = saveBuffer[cursor++];
                    }
                    // Images 8 to 37 are dropped so they can be reloaded for the restored
                    // fighters. cursor is reused as the loop counter here and ends at 36.
                    images[9] = null;
                    images[10] = null;
                    images[36] = null;
                    images[37] = null;
                    fantasyCount = 0;
                    cursor = 8;
                    while (cursor <= 35) {
                        images[cursor] = null;
                        cursor++;
                    }
                    // A saved opponent id of 7 or 8 resumes in the bonus stage, state 11. Any
                    // other id resumes at state 18.
                    if (characterIds[1] != 7 && characterIds[1] != 8) {
                        gameState = 18;
                    } else {
                        bonusStage = true;
                        gameState = 11;
                        tutorialActive = false;
                    }
                }
            }
            store.closeRecordStore();
            // This runs even when apply is false or the slot is missing, using the current
            // difficulty and stageIndex.
            players[1].aiLevel = aiLevels[difficulty][stageIndex];
        } catch (Exception e) {}
        recordLoaded = loaded;
        return loaded;
    }

    /* settings and high score table, kept in record 1 */
    public final void saveSettings() {
        try {
            int i = 0;
            RecordStore store = CalraRel.openRecordStore("ROK", true, "cc");
            settingsBuffer[i++] = (byte) difficulty;
            settingsBuffer[i++] = (byte) currentMode;
            settingsBuffer[i++] = (byte) selectedOption;
            settingsBuffer[i++] = musicOn ? (byte) 1 : (byte) 0;
            settingsBuffer[i++] = vibrationOn ? (byte) 1 : (byte) 0;
            settingsBuffer[i++] = tutorialEnabled ? (byte) 1 : (byte) 0;
            settingsBuffer[i++] = continues;
            settingsBuffer[i++] = (byte) (totalScore >> 24 & 0xff);
            settingsBuffer[i++] = (byte) (totalScore >> 16 & 0xff);
            settingsBuffer[i++] = (byte) (totalScore >> 8 & 0xff);
            settingsBuffer[i++] = (byte) (totalScore & 0xff);
            // Once shuffleEnabled is true it stays true. It first turns true when justDied equals
            // 2.
            shuffleEnabled = !shuffleEnabled ? justDied == 2 : true;
            CalraRel.out.println("save shuffle = " + shuffleEnabled);
            settingsBuffer[i++] = (byte) (shuffleEnabled ? 1 : 0);
            entryCount = 0;
            cursor = 0;
            while (cursor < 10) {
                digitBuffer = zeroPad(highScores[cursor]).getBytes();
                index = 0;
                while (index < 6) {
                    settingsBuffer[i] = digitBuffer[index];
                    i++;
                    index++;
                }
                // Names and tags must encode to at least 5 bytes. Otherwise the copy throws, the
                // exception is swallowed, and nothing is written.
                nameBuffer = highScoreNames[cursor].getBytes();
                index = 0;
                while (index < 5) {
                    settingsBuffer[i] = nameBuffer[index];
                    i++;
                    index++;
                }
                settingsBuffer[i] = highScoreLevels[cursor];
                i++;
                settingsBuffer[i++] = (byte) highScoreRanks[cursor];
                nameBuffer = highScoreTags[cursor].getBytes();
                index = 0;
                while (index < 5) {
                    settingsBuffer[i++] = nameBuffer[index];
                    index++;
                }
                settingsBuffer[i++] = highScoreFlags[cursor];
                entryCount++;
                cursor++;
            }
            // The settings record is always the first record added, so it takes ID 1.
            if (store.getNumRecords() == 0) {
                store.addRecord(settingsBuffer, 0, settingsBuffer.length);
            } else {
                store.setRecord(1, settingsBuffer, 0, settingsBuffer.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {}
        System.gc();
    }

    public final void loadSettings() {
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
            currentMode = record[i++];
            selectedOption = record[i++];
            musicOn = record[i++] == 1;
            vibrationOn = record[i++] == 1;
            tutorialEnabled = record[i++] == 1;
            continues = record[i++];
            // As on save, the top bit of totalScore is masked off on load.
            totalScore = (record[i++] & 0x7f) << 24 | (record[i++] & 0xff) << 16 | (record[i++] & 0xff) << 8
                    | record[i++] & 0xff;
            shuffleEnabled = record[i++] == 1;
            entryCount = 0;
            cursor = 0;
            while (cursor < 10) {
                highScores[cursor] = 0;
                int factor = 100000;
                index = 0;
                // scores are stored as six ASCII digits
                while (index < 6) {
                    // Subtracting 48 turns each ASCII digit into its value. For example, "004250"
                    // becomes 0*100000 + 0*10000 + 4*1000 + 2*100 + 5*10 + 0 = 4250.
                    digitBuffer[index] = (byte) (record[i] - 48);
                    i++;
                    highScores[cursor] += factor * digitBuffer[index];
                    factor /= 10;
                    index++;
                }
                highScoreNames[cursor] = "";
                index = 0;
                while (index < 5) {
                    nameBuffer[index] = record[i];
                    i++;
                    index++;
                }
                // The name and tag are decoded with the platform's default encoding, as they were
                // encoded by getBytes() in saveSettings().
                String name = new String(nameBuffer);
                highScoreNames[cursor] = highScoreNames[cursor] + name;
                highScoreLevels[cursor] = record[i];
                i++;
                highScoreRanks[cursor] = (char) record[i++];
                highScoreTags[cursor] = "";
                index = 0;
                while (index < 5) {
                    nameBuffer[index] = record[i++];
                    index++;
                }
                highScoreTags[cursor] = highScoreTags[cursor] + new String(nameBuffer);
                highScoreFlags[cursor] = record[i++];
                entryCount++;
                cursor++;
            }
        } catch (Exception e) {}
        System.gc();
    }

    /*      ********************    </save game>      *********************      */

    public final void blinkSoftkeys() {
        // In states 29, 38 and 41, the softkeys are redrawn on every third blink count.
        if ((gameState == 29 || gameState == 38 || gameState == 41) && blinkCounter % 3 == 0) {
            drawSoftkeys(-1, 83);
            dirtyMask = 511;
        }
    }

    public final void checkPause() {
        // keysDown & ~keysPrevious keeps only keys newly pressed this frame, so holding the
        // 0x400000 key pauses once. The pause also fires when a transition is forced, or when
        // focus is lost in play mode 5.
        if ((keysDown & ~keysPrevious & 0x400000) != 0 || forceTransition || playMode == 5 && focusLost) {
            // The state and screen are saved here so resumeFromPause() can decide which fighters
            // to reset.
            prevState = gameState;
            previousScreen = currentScreen;
            currentScreen = this;
            if (playMode == 5) {
                gameState = 3;
                gameMode = 3;
            } else {
                gameState = 2;
                gameMode = 3;
            }
            releaseKeys();
            waitList[0].reset();
            waitList[1].reset();
            resetTimer();
            dirtyMask = 511;
        }
    }

    public final void resumeFromPause() {
        releaseKeys();
        // From states 50 and 64, returnState is checked in place of prevState. From states 30, 29,
        // 32 and 45, both waiting fighters are reset. From states 38, 39, 41 and 42, only the
        // first player is reset.
        if (prevState != 30 && prevState != 29 && prevState != 32 && prevState != 45
                && (gameState != 50 && gameState != 64
                        || returnState != 30 && returnState != 29 && returnState != 32 && returnState != 45)) {
            if (prevState == 38 || prevState == 39 || prevState == 41 || prevState == 42
                    || (gameState == 50 || gameState == 64)
                            && (returnState == 38 || returnState == 41 || returnState == 42 || returnState == 39)) {
                players[0].reset();
            }
        } else {
            waitList[0].reset();
            waitList[1].reset();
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
        g.fillTriangle(x + 1 * direction, y - 5, x + 1 * direction, y + 5, x + 5 * direction, y);
        g.setColor(4391423);
        g.drawLine(x, y - 5 - 1, x, y + 5 + 1);
        g.drawLine(x, y - 5 - 1, x + 6 * direction, y);
        g.drawLine(x, y + 5 + 1, x + 6 * direction, y);
    }

    /*      ********************    <tutorial>      *********************      */

    public final void endTutorial(boolean finished) {
        // In play mode 6, an unfinished basic tutorial rolls straight into the 4-step advanced
        // tutorial. Any other end leaves for state 47. In other modes, play resumes at state 19
        // with the opponent's default move.
        if (playMode == 6) {
            if (!advancedTutorial && !finished) {
                if (basicTutorial) {
                    advancedTutorial = true;
                    basicTutorial = false;
                    tutorialLength = 4;
                    tutorialStep = 0;
                }
            } else {
                advancedTutorial = false;
                tutorialActive = false;
                tutorialHint = false;
                menuState = -1;
                gameState = 47;
                specialCount = 0;
            }
        } else {
            pendingAction = -1;
            tutorialActive = false;
            tutorialHint = false;
            if (basicTutorial) {
                basicTutorial = false;
                advancedTutorial = true;
                tutorialStep = -1;
            } else if (advancedTutorial) {
                advancedTutorial = false;
                specialCount = 0;
            }
            lastMoves[1] = defaultMove;
            images[10] = null;
            images[37] = null;
            roundStarting = true;
            specialCount = 0;
            gameState = 19;
        }
        // Only a finished tutorial restores the mode saved in previousMode.
        if (finished) {
            currentMode = previousMode;
        }
    }

    public final void advanceTutorial() {
        tutorialStep++;
        // Against opponent 1 or 3, advanced step 2 is skipped. The skip is counted in
        // skippedSteps.
        if (advancedTutorial && tutorialStep == 2 && (characterIds[1] == 3 || characterIds[1] == 1)) {
            skippedSteps++;
            tutorialStep++;
        }
        blinkCounter = 20;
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
                players[1].setState(3);
                players[1].locked = false;
                tutorialLength = 4;
            }
        } else if (advancedTutorial) {
            players[1].setState(3);
            if (tutorialStep != 1 && tutorialStep != 2) {
                players[1].locked = false;
            } else {
                players[1].locked = true;
            }
            if (tutorialStep > 0) {
                players[1].power = 100;
            }
        }
        // Fighters restart at arenaX + 59 and arenaX + 126. Advanced step 2 moves each 29 pixels
        // farther out, to arenaX + 30 and arenaX + 155.
        players[0].posX = arenaX + 38 + 21;
        players[1].posX = arenaX + 138 - 12;
        if (advancedTutorial && tutorialStep == 2) {
            players[0].posX -= 29;
            players[1].posX += 29;
            opponentLocked = false;
        }
        // Reaching tutorialLength ends the tutorial as finished.
        if (tutorialStep == tutorialLength) {
            endTutorial(true);
        }
        tutorialTimer = 0;
    }

    public static final void clearTutorialFlags() {
        for (int i = 0; i < 9; i++) {
            tutorialDone[i] = false;
        }
        tutorialTimer = 0;
    }

    /* marks the current tutorial step as done when the player's input matches it */
    public static final void checkTutorialInput(int key, int value, int action, boolean special, Fighter target) {
        if (!tutorialActive) {
            return;
        }
        int direction = key & 7;
        clearTutorialFlags();
        if (basicTutorial) {
            if (action != 0 || pendingAction != -1) {
                return;
            }
            if (direction == 1 && tutorialStep == 0 && players[0].currentFrame == players[0].frameTable[19]) {
                tutorialDone[0] = true;
                return;
            }
            if (direction == 2 && tutorialStep == 1 && players[0].currentFrame == players[0].frameTable[20]) {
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
                players[1].posX = arenaX + 138 - 12;
                opponentLocked = true;
                return;
            }
            if (tutorialStep == 3) {
                checkTutorialInput(0, players[1].power, 0, false, null);
            }
        }
    }

    /*      ********************    </tutorial>      *********************      */

    /* left and right softkey labels, -1 leaves a side empty */
    public final void drawSoftkeys(int leftText, int rightText) {
        // The clip covers the whole 176 by 204 screen. Anchors 20 and 24 are TOP|LEFT and
        // TOP|RIGHT, and the text sits the font height plus 8 pixels above the bottom edge.
        g.setClip(0, 0, 176, 204);
        barAnim.setAnimation(1);
        if (leftText != -1) {
            barAnim.mirrored = true;
            barAnim.draw(88, 204, false);
            drawText(texts[leftText], 1, 5, 204 - fontMetrics[1][1] - 8, 20);
        }
        if (rightText != -1) {
            barAnim.mirrored = false;
            barAnim.draw(88, 204, false);
            // The right side leaves barAnim mirrored, as the left side does.
            barAnim.mirrored = true;
            drawText(texts[rightText], 1, 171, 204 - fontMetrics[1][1] - 8, 24);
        }
    }

    public final void drawSoftkeyIcons(boolean left, boolean right) {
        g.setClip(0, 0, 176, 204);
        g.setColor(0);
        g.fillRect(0, 204, 25, 0);
        g.fillRect(151, 204, 25, 0);
        barAnim.setAnimation(18);
        barAnim.mirrored = true;
        if (left) {
            g.fillRect(0, 204, 25, 0);
            barAnim.draw(8, 192, false);
        }
        if (right) {
            g.fillRect(151, 204, 25, 0);
            barAnim.setFrame(1);
            barAnim.draw(156, 192, false);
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
}
