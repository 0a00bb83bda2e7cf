package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class GameCanvas2 extends Canvas implements Runnable, PublicKeys {
  public static int[] sharedValues;
  public static InputStream dataStream;
  static short[][] charMap;
  static short[][] charMetrics;
  public static byte[][] frameData;
  static byte[][] altStrings;
  public static int sharedCount;
  public static Image backBuffer;
  public static Image[] images;
  public static int[][] frameTable;
  public long lastTime = 0L;
  public static boolean active;
  public static boolean ready;
  public static int posY;
  public static int resultSlot;
  public static int fadeCounter;
  public static AnimPack[] buttons;
  public static ImageSprite attackSprite;
  public static AnimPack ceilingBody;
  public static ImageSprite hudSprite;
  public static AnimPack deathPack;
  public static ImageSprite deathSprite;
  public static AnimPack bottomBody;
  public static ImageSprite bottomSprite;
  public static AnimPack attackPack;
  public static ImageSprite secondAttackSprite;
  public static Piece[] bombBikes;
  public static int[] animTypes;
  public int[] animDirs = new int[2];
  public static boolean bonusRound;
  public int[] bounds = new int[4];
  public static int gameMode;
  public int step = 0;
  public static byte[] audioBuffer;
  public static int bufferPosition;
  public static boolean dirty;
  public int waitCount = 0;
  public static int level;
  public static boolean autoPlay;
  public static int stage;
  public static byte[] animTable;
  public static byte[] animTableB;
  public static byte[] spriteFrames;
  public static byte[] enemyFrames;
  public static byte cycleCounter;
  public static int[] slotFlags;
  public static ImageSprite[] bottomSprites;
  public static Piece[] slotOwners;
  public static int hintTimer;
  public static int flashTimer;
  public static int buttonState;
  public static int comboTimer;
  public static int buttonMask;
  public static int scrollX;
  public static int baseY;
  public static int bgOffsetY;
  public static ByteArrayInputStream cachedPakStream;
  public static byte[] currentText;
  public int currentItem;
  public int colorValue;
  public int lastColor;
  public static boolean headerChecked;

  public static final int placeSprite(Piece obj, int x, int y, int scaleX, int scaleY, int layer) {
    return addSlot(obj, fixedMul(x, scaleX), fixedMul(y, scaleY), 0, 0, layer, 0, 2);
  }

  public static final int addSpriteFlipped(Piece obj, int x, int y, int flip, int flags, int layer, boolean flipped) {
    // The flipped form differs only by adding 8 to the last argument.
    if (flipped) {
      return addSlot(obj, x, y, flip, flags, layer, 0, 11);
    }
    return addSlot(obj, x, y, flip, flags, layer, 0, 3);
  }

  public static final int addSprite(Piece obj, int x, int y, int flip, int flags, int layer) {
    return addSlot(obj, x, y, flip, flags, layer, 0, 2);
  }

  public static final void addSpriteMode(Piece obj, int x, int y, int flip, int flags, int layer, int mode) {
    addSlot(obj, x, y, flip, flags, layer, mode, 7);
  }

  public static final void spawnSprite(Piece obj, int x, int y, int flip, int flags, int layer, int mode) {
    obj.slot = addSlot(obj, x, y, flip, flags, layer, mode, 71);
  }

  // Places the object 52 pixels in front of its partner, which restarts action 16.
  public static final void launchAhead(Piece obj, int speedX, int speedY, int layer) {
    Piece partner = obj.partner;
    int slot = addSlot(obj, partner.posX + (partner.facingRight ? 52 : -52), partner.posY, speedX, speedY * -1, layer, 0, 257);
    slotOwners[slot] = partner;
    obj.slot = slot;
    partner.stateTime = 0;
    partner.setAction(partner.actions[16]);
  }

  public static final void launchAtOwner(Piece obj, int speedX, int speedY, int layer) {
    Piece partner = obj.partner;
    // Uses the partner's x but the object's own y. The vertical speed is negated, as in
    // launchAhead.
    int slot = addSlot(obj, partner.posX, obj.posY, speedX, speedY * -1, layer, 0, 513);
    slotOwners[slot] = partner;
    obj.slot = slot;
    partner.stateTime = 0;
    partner.setAction(partner.actions[16]);
  }

  public static final void spawnAtScroll(Piece obj, int layer) {
    Object ignored = null;
    // x follows the scroll position, while y is fixed at 168.
    obj.slot = addSlot(obj, scrollX + 88, 168, 0, 0, layer, 0, 1);
  }

  public static final void releaseSlot(Piece obj) {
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

    bottomBody.load("/BASIC_ANIM.pak", 0);
    bottomSprite.pack = bottomBody;
    deathPack.load("/BASIC_ANIM.pak", 1);
    deathSprite.pack = deathPack;
    attackPack.load("/BASIC_ANIM.pak", 2);
    attackSprite.pack = attackPack;
    secondAttackSprite.pack = attackPack;
    ceilingBody.load("/BASIC_ANIM.pak", 3);
    hudSprite.pack = ceilingBody;

    loadImageFromPak("/INIT.pak", 40, 0, 0, 0);

    closePak();

    loadSpriteArchive();

    frameData = readTextPak(0);
  }

  public final void loadStage(int gameMode) {
    switch (gameMode) {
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
      bombBikes[0] = new Piece();
      bombBikes[1] = new Piece();
      break;

    case 14:
      altStrings = readTextPak(1);
      // If the MIDlet-Version property is absent, the text ends in "null".
      altStrings[1] = (new String(altStrings[1]) + " " + cMIDlet.instance.getAppProperty("MIDlet-Version")).getBytes();
      buttons[0] = new AnimPack();
      buttons[1] = new AnimPack();
      break;

    case 15:
      bottomSprites = new ImageSprite[12];
      for (currentItem = 0; currentItem < 12; currentItem++) {
        bottomSprites[currentItem] = new ImageSprite();
      }
      break;

    case 16:
      initStage();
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
    buttonState &= ~flashTimer;
    buttonState &= ~comboTimer;
    comboTimer = hintTimer & flashTimer;
    buttonState |= hintTimer;
    hintTimer = 0;
    flashTimer = 0;
  }

  public static final void clearInputState() {
    buttonState = 0;
    comboTimer = 0;
    buttonMask = 0;
  }

  public final int buildTileImage(int slot, int value) {
    resultSlot = slot;
    fadeCounter = value;

    // resultSlot and fadeCounter are set even when loading is skipped here.
    if (autoPlay && gameMode == 6) {
      return 1;
    }

    loadImageFromPak("/TILESET1.pak", 0, slot, value, 0);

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
      bombBikes[Char].attributes = new byte[4];
      dataStream.read(bombBikes[Char].attributes);
      bombBikes[Char].strength = new byte[4];
      dataStream.read(bombBikes[Char].strength);
      // Player 0's strength is doubled when bufferPosition is 0 and scaled by 1.5 when it is 1.
      // Results wrap as bytes. Example: 40 becomes 80 or 60, 7 becomes 10 under 1.5, and 100
      // doubled becomes -56.
      if (Char == 0) {
        for (currentItem = 0; currentItem < 4; currentItem++) {
          if (bufferPosition == 0) {
            bombBikes[0].strength[currentItem] *= 2;
          } else if (bufferPosition == 1) {
            bombBikes[0].strength[currentItem] = (byte) (bombBikes[0].strength[currentItem] * 3 / 2);
          }
        }
      }
      bombBikes[Char].ranges = new byte[4][2];
      for (currentItem = 0; currentItem < 4; currentItem++) {
        dataStream.read(bombBikes[Char].ranges[currentItem]);
      }
      bombBikes[Char].params = new byte[13];
      dataStream.read(bombBikes[Char].params);
    } catch (Exception e) {}
    closePak();
  }

  public static final void unloadProfile(int Char) {
    bombBikes[Char].attributes = null;
    bombBikes[Char].strength = null;
    bombBikes[Char].params = null;
    if (bombBikes[Char].ranges != null) {
      for (int i1 = 0; i1 < 4; i1++) {
        bombBikes[Char].ranges[i1] = null;
      }
    }
    // Rows are cleared first so no row stays reachable through another reference to the array.
    bombBikes[Char].ranges = (byte[][]) null;
    System.gc();
  }

  public final void loadScript(int Char, int loadCycle) {
    loadPak("/SCRIPT.pak", 0 + loadCycle);
    try {
      colorValue = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
      lastColor = 0;
      bombBikes[Char].scriptIndex = new short[colorValue][];
      for (currentItem = 0; currentItem < colorValue; currentItem++) {
        bombBikes[Char].scriptIndex[currentItem] = new short[4];
        bombBikes[Char].scriptIndex[currentItem][0] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        bombBikes[Char].scriptIndex[currentItem][1] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        bombBikes[Char].scriptIndex[currentItem][2] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        bombBikes[Char].scriptIndex[currentItem][3] = (short) (dataStream.read() & 0xff | (dataStream.read() & 0xff) << 8);
        // The data size is the sum of fields 1 to 3; field 0 adds nothing. Example: entries (x,
        // 10, 4, 2) and (x, 5, 0, 1) need 22 bytes.
        lastColor += bombBikes[Char].scriptIndex[currentItem][1];
        lastColor += bombBikes[Char].scriptIndex[currentItem][2];
        lastColor += bombBikes[Char].scriptIndex[currentItem][3];
      }
      bombBikes[Char].scriptData = new byte[lastColor];
      dataStream.read(bombBikes[Char].scriptData);
    } catch (Exception e) {}
    closePak();
  }

  /**
   * Runs one loading step per call for a player slot so the work spreads over several calls. Steps
   * that find their data loaded return at once. An unknown step returns -1.
   */
  public final int prepareSlot(int slot, int timerValue) {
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
      if (bombBikes[slot].scriptData != null) {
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
      if (bombBikes[slot].attributes != null) {
        return 1;
      }
      currentItem = animTypes[slot];
      // Types 6 and above share profile 6.
      if (currentItem >= 6) {
        currentItem = 6;
      }
      loadProfile(slot, currentItem);
      bombBikes[slot].playerIndex = slot;
      System.gc();
      return 1;

    case 3:{
      if (images[9 + slot] != null) {
        return 1;
      }

      currentItem = animTypes[slot];
      currentItem = spriteFrames[currentItem];
      bombBikes[slot].spriteInfo.variant = animDirs[slot];

      loadImageFromPak(currentItem >= 28 ? "/SPRITE2.pak" : "/SPRITE1.pak", 9 + slot, currentItem, animDirs[slot], 3);

      lastColor = animTypes[slot];
      // Types 2, 4, 5 and 6 point their shared frame row at slot 9 + slot, so each player draws
      // its own image. When slot 1 loads, both entries are set.
      if (lastColor != 5 && lastColor != 6) {
        if (lastColor == 2 || lastColor == 4) {
          bombBikes[slot].spriteInfo.variant = slot;
          lastColor = spriteFrames[2];
          frameTable[lastColor][slot] = 9 + slot;
          if (slot == 1) {
            lastColor = spriteFrames[2];
            frameTable[lastColor][0] = 9;
            frameTable[lastColor][1] = 10;
          }
        }
      } else {
        bombBikes[slot].spriteInfo.variant = slot;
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
        lastColor = animDirs[slot];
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
      if (dataStream.read(audioBuffer, 0, str) != str) {
        return -1;
      }
      if (dataStream.read(audioBuffer, str + C, B) != B) {
        return -1;
      }
      int frameCount;
      if ((frameCount = (dataStream.read() & 0xff) | (dataStream.read() & 0xff) << 8) < animDir) {
        return -1;
      }
      // Every chunk has length C, so variant n starts n * C bytes in.
      if (animDir != 0) {
        dataStream.skip(animDir * C);
      }
      if (dataStream.read(audioBuffer, str, C) != C) {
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
      images[slot] = Image.createImage(audioBuffer, 0, str + C + B);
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

  public final int runAction(int actionId) {
    switch (actionId) {
    case 0:
      clearSlots();
      loadProgress();
      // Cycles the tile variant through 1, 2, 3 as the counter grows.
      int slot = 1 + ++cycleCounter % 3;
      if (headerChecked) {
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
        bottomSprites[currentItem].pack = ceilingBody;
        bottomSprites[currentItem].startSequence(0);
        // Offsets 0..3 keep neighbouring sprites from animating in step.
        bottomSprites[currentItem].setFrameOffset(currentItem % 4);
      }
      bottomSprites[9].pack = ceilingBody;
      bottomSprites[9].startSequence(3);
      bottomSprites[9].facingRight = true;
      bottomSprites[10].pack = ceilingBody;
      bottomSprites[10].startSequence(4);
      bottomSprites[10].facingRight = true;
      return 1;

    case 30:
      return 1;

    default:
      return -1;
    }
  }

  public static final byte[][] readTextPak(int index) {
    byte[][] text = (byte[][]) null;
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

  public static final void unloadLevel() {
    // Slots 36 and up survive, so the images in 36–37 and the INIT image in 40 are kept.
    for (int i = 8; i <= 35; i++) {
      images[i] = null;
    }
    images[0] = null;
    images[9] = null;
    images[10] = null;

    currentText = null;
    bombBikes[0].scriptData = null;
    bombBikes[0].scriptIndex = (short[][]) null;
    bombBikes[1].scriptData = null;
    bombBikes[1].scriptIndex = (short[][]) null;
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
        // At most 65000 bytes of the archive are kept in memory.
        byte[] tmp = new byte[65000];
        dataStream.read(tmp);
        cachedPakStream = new ByteArrayInputStream(tmp);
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

}
