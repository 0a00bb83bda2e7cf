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

public final class GameCanvas2 extends Canvas implements Runnable, PublicKeys{
	
	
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
				cardLabels[slot] = new String(highScoreNames[slot]);
				cardValues[slot] = highScoreStages[slot];
				// The first slot gets 10 and the last gets 1, so cardChars falls by one per slot.
				cardChars[slot] = (char) (10 - slot);
			}
			// colorTable is null from here on, so any later reader has to assign it first.
			colorTable = null;
			System.gc();
	}

	

	// Splits cursorY into hours, minutes and seconds.
	public final void splitTime() {
		// cursorY holds whole seconds. For example, 3725 gives 1 hour, 2 minutes and 5 seconds.
		int temp = cursorY;
		timeHours = temp / 3600;
		temp -= timeHours * 3600;
		timeMinutes = temp / 60;
		timeSeconds = temp -= timeMinutes * 60;
	}

	/**
	 * 7 gives "07" and 12 gives "12". Any value below 10 gets the "0" prefix, negatives included,
	 * and values of 100 or more keep all their digits.
	 */
	public final String padTwoDigits(int num) {
		return new StringBuffer().append(num < 10 ? "0" : "").append(num).toString();
	}

	/**
	 * Finds where playerChar ranks among cardChars. On success nameLength holds that slot;
	 * otherwise it is 0. Zero always returns false. With the 10-down-to-1 values from
	 * loadHighScores, 3 ties at slot 7 and gives nameLength 7, and 1 ties only at slot 9 and
	 * returns false.
	 */
	public final boolean findCharRank(int playerChar) {
		nameLength = 0;
		if (playerChar != 0) {
			for (slot = 0; slot < 10; ++slot) {
				if (playerChar > cardChars[slot]) {
					nameLength = slot;
					return true;
				}
				// An equal value ranks at that same slot, except at the last slot (9), where a tie
				// does not count.
				if (playerChar != cardChars[slot] || slot >= 9)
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
		spare = 0;
		cursorStep = 1;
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
		// Fresh, zero-filled arrays; loadHighScores depends on this because it adds digits onto
		// the existing values.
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
		hasSavedState = false;
		animTable = new byte[]{ 0, 1, 2, 3, 2, 4, 4, 5, 6 };
		animTableB = new byte[]{ 0, 1, 2, 3, 2, 4, 4 };
		spriteFrames = new byte[] { 33, 31, 30, 32, 37, 29, 36, 34, 28 };
		enemyFrames = new byte[] { 6, 11, 7, 9, 21, 8, 10 };
		explosionFrames = new byte[]{ 12, 13, 14, 15, 22, 16, 17 };
		levelOrder = new byte[]{ 9, 10, 7, 11, 12, 8, 13, 5, 6 };
		charOrder = new byte[]{ 9, 10, 11, 12, 13, 5, 6 };
		cycleCounter = -1;
		carDirections = new byte[][] { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 3, 0 }, { 3, 1 }, { 1, 0 }, { 1, 1 }, { 2, 0 }, { 2, 1 } };
		themeColors = new int[][]{{7713495, 15576947, 10067830, 11212289}, {13532116, 13751765, 15028283}, {4737096, 4210520, 8851969}, {9316379, 2572943, 7869447}};
		themeHighlights = new int[][]{{16777215, 16777215, 16777215, 16755802}, {16777215, 16777215, 16356161}, {16777215, 16753490, 15488834}, {16777215, 16777215, 16755802}};
		bonusTable = new int[][]{{8, 4, 4, 0, 4, 5, 0, 10, 15, 18}, {42, 3, 4, 0, 6, 7, 0, 8, 11, 4}, {60, 3, 4, 0, 7, 8, 0, 8, 8, 10}, {80, 1, 2, 0, 3, 3, 0, 3, 4, 4}};
		levelObjects = new byte[][]{{0, 1, 2, 3, 4}, {0, 5}, {0, 6, 7}, {8, 9}};
		levelDurations = new short[] { 30, 45, 60, 99, 0 };
		rankWeights = new byte[]{ 26, 42, 52 };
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
		randomReady = false;
		random = null;
		randomValue = 0;
		headerBuffer = new byte[33];
		bitmapBuffer = new byte[207];
		// Six bytes, the width of one score row read by loadHighScores.
		colorTable = new byte[6];
		nameBuffer = new byte[5];
		backTarget = null;
		
	}

	public void __keyPressed(int keyCode) {
		// The OR keeps bits from earlier presses; nothing here clears a bit.
		hintTimer |= keyMask(keyCode);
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
		// Releases accumulate into flashTimer the same way presses accumulate into hintTimer.
		flashTimer |= keyMask(keyCode);
		
	}
	
	/**
	 * Drops references so arrays, images and players can be collected, and zeroes the numbers. It
	 * also clears fields that staticClinitSuperClone never sets, such as frameData and charMap, so
	 * those have to be loaded again separately.
	 */
	public static void staticSuperCleaningRoutine() {
	
		recordLoaded = false;
		musicOn2 = false;
		animIndex = null;
		dataStream = null;
		charMap = null;
		charMetrics = null;
		frameData = null;
		altStrings = null;
		frameCounter2 = 0;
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
		blinkPhase = false;
		needsRedraw = false;
		fadeColor = 0;
		flashTimer2 = 0;
		resultSlot = 0;
		fadeCounter = 0;
		currentScreen2 = 0;
		dirtyMask = 0;
		statusText = null;

		hintTimer2 = 0;
		messageTimer = 0;
		customText = null;
	
		needsRepaint = false;
		focusIndex = 0;
		buttons = null;
		hudSprite = null;
		deathPack = null;
		deathAnim = null;
		attackPack = null;
		attackAnim = null;
		bottomBody = null;
		floorSensor = null;
		ceilingBody = null;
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
		difficulty = 0;
		activeWeapon = 0;
		animationFrame = 0;
		pageStart = 0;
		bonusTimer = 0;
		blocked = false;
		battlefieldWidth = 0;
		audioBuffer = null;
		bufferPosition = 0;
		playerChar = 0;
		difficulty2 = 0;
		autoPlay = false;
		musicOn = false;
		cursorPos = 0;
		lastKeyPressed = 0;
		lastKeyReleased = 0;
		shotDelay = 0;
		pointsTotal = 0;
		blinkSlot = 0;
		screenWidth = 0;
		heldKeys = null;
		fuelLevel = 0;
		frameSkip = 0;
		gridX = 0;
		gridY = 0;
		gridSize = 0;
		ammoBonus = 0;
		spare = 0;
		cursorStep = 0;
		channelMode = 0;
		autoPlay2 = false;
		phaseIndex = 0;
		difficulty3 = 0;
		roundStarted = false;
		autoMode = false;
		bossAlive = false;
		actionFlags = null;
		dragging = false;
		overlayState = 0;
		defaultSound = 0;
		actionCount = 0;
		hideBadge = false;
		comboCount = 0;
		autoPlay3 = false;
		bonusCount = 0;
		savedHealth = 0;
		animating = false;
		highScoreNames = null;
		highScoreValues = null;
		highScoreStages = null;
		cardLabels = null;
		cardChars = null;
		cardValues = null;
		fontSize = 0;
		lineSpacing = 0;
		cursorX = 0;
		cursorY = 0;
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
		hasSavedState = false;
		animTable = null;
		animTableB = null;
		spriteFrames = null;
		enemyFrames = null;
		explosionFrames = null;
		levelOrder = null;
		charOrder = null;
		cycleCounter = 0;
		carDirections = null;
		themeColors = null;
		themeHighlights = null;
		bonusTable = null;
		levelObjects = null;
		levelDurations = null;
		rankWeights = null;
		lastInputTime = 0L;
		eventType = 0;
		enemyX = null;
		enemyY = null;
		enemyZ = null;
		enemySpeed = null;
		slotFlags = null;
		enemyScore = null;
		animators = null;
		enemyBikes = null;
		bombBikes = null;
		hintTimer = 0;
		flashTimer = 0;
		buttonState = 0;
		comboTimer = 0;
		buttonMask = 0;
		cameraX = 0;
		cameraY = 0;
		baseY = 0;
		bgOffsetY = 0;
		cachedPakStream = null;
		currentPakName = null;
		drawOrder = 0;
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
		maxLife = 0;
		hitFlash = false;
		bestScore = 0;
		textBytes = null;
		gameState = 0;
		cursorState = 0;
		randomReady = false;
		random = null;
		randomValue = 0;
		frameStartTime2 = 0L;
		headerBuffer = null;
		headerChecked = false;
		bitmapBuffer = null;
		colorTable = null;
		nameBuffer = null;
		backTarget = null;}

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
	public static long gameTime;
	public static int animFrame;
	public static int frameCount;

	public static int gameMode;

	public static int keyStateBits;

	public static boolean dirty;

	public static boolean inGame;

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

	public static Piece players[];

	public static Piece attackOrder[];

	public static int animTypes[];
	public static int scores[];

	public static int[] bonusPoints;

	public static int resultValues[];

	public static boolean dirty2;

	public static boolean bonusRound;

	public static boolean bonusPhase;

	public static int attackCount;
	public static int baseDamage;

	public static int attackInterval;

	public static int attackSpeed;

	public static int hitCount;

	public static int ammoCount;

	public static int hitPoints;

	public static int gameMode2;

	public static int difficulty;

	public static int activeWeapon;

	public static int animationFrame;

	public static int pageStart;

	public static int bonusTimer;

	public static boolean blocked;

	
	public static int battlefieldWidth;

	
	public static byte[] audioBuffer;

	
	public static int bufferPosition;

	
	public static int playerChar;

	
	public static int difficulty2;

	
	public static boolean autoPlay;

	
	public static boolean musicOn;

	
	public static int cursorPos;

	
	public static int lastKeyPressed;


	public static int lastKeyReleased;


	public static int shotDelay; 


	public static int pointsTotal; 
	
	public static int blinkSlot; 
	
	public static int screenWidth;

	
	
	public static int[] heldKeys; 
	
	public static int fuelLevel; 
	
	public static int frameSkip; 
	
	public static int gridX; 
	
	public static int gridY; 
	
	public static int gridSize; 
	
	public static int ammoBonus; 
	
	public static int spare; 
	
	public static byte cursorStep;

	public static byte channelMode; 

	public static boolean autoPlay2; 
	public static int phaseIndex; 
	public static int difficulty3; 
	
	public static boolean roundStarted; 
	
	public static boolean autoMode; 

	public static boolean bossAlive; 

	public static boolean[] actionFlags;

	public static boolean dragging; 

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

	
	public static long lastInputTime;
	
	public static int eventType; 

	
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
	
	public static int baseY; 
	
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

	public static Player[] bgmPlayers; 
	public static Player[] sfxPlayers; 
	public static byte[] barPixels; 

	
	public static byte[] lineBuffer; 

	
	public static int barWidth; 

	
	public static long animTick; 

	
	public static boolean hideBars; 
	
	public static int introTicks; 

	
	public static int maxLife; 
	
	public static boolean hitFlash; 

	
	public static int bestScore; 
	public static byte[] textBytes; 

	/**
	 * slot is a loop counter shared by loadHighScores, findCharRank and findScoreRank. Its value
	 * after any of them is whatever that loop left behind.
	 */
	public int slot;

	public int digit;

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

}
