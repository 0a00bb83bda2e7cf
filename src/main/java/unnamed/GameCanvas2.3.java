package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class GameCanvas2 extends Canvas implements Runnable, PublicKeys {

   public static int[] valueTable;
   public static InputStream dataStream;
   public static short[][] charMap;
   public static short[][] charMetrics;
   public static byte[][] frameData;
   public static byte[][] altStrings;
   public static boolean dirty2;
   public static Image backBuffer;
   public static Image[] images;
   public static Graphics graphics;
   public static int frameCounter;
   public static int frameCount;
   public static int gameMode;
   public static boolean inGame;
   public static Object currentScreen;
   public static boolean blinkPhase;
   public static int animCounter;
   public static int machineY;
   public static int fadeCounter;
   public static String statusText;
   public static String customText;
   public static Button[] buttons;
   public static ImageSprite deathAnim;
   public static ImageSprite floorSensor;
   public static ImageSprite counterSprite;
   public static int[] animTypes;
   public int[] pairBuffer = new int[2];
   public static boolean machineOn;
   public static boolean bonusRound;
   public static int gameMode2;
   public int lastStage = -1;
   public static int difficulty;
   public int cursor = 0;
   public int hoverRow = 0;
   public static boolean musicOn;
   public static int cursorPos;
   public static int lastKeyPressed;
   public static int blinkSlot;
   public static int[] heldKeys;
   public byte unlockFlags = 3;
   public static int fuelLevel;
   public static int frameSkip;
   public static int gridX;
   public static int gridY;
   public static int gridSize;
   public static int ammoBonus;
   public static boolean autoPlay;
   public static boolean autoMode;
   public static byte[][] levelObjects;
   public static ImageSprite[] animators;
   public static int baseY;
   public static int bgOffsetY;
   public static ByteArrayInputStream cachedPakStream;
   public static String currentPakName;
   public static int drawOrder;
   public static int[] entryOffsets;
   public static int headerSize;
   public static int[] entrySizes;
   public static boolean flagA;
   public static boolean flagC;
   public static Player[] bgmPlayers;
   public static Player[] sfxPlayers;
   public static byte[] barPixels;
   public static byte[] lineBuffer;
   public static int barWidth;
   public static long animTick;
   public static int bestScore;
   public byte imageIndex;
   public int currentItem;
   public int colorValue;
   public int lastColor;
   public int cycleIndex;
   public static byte gameState2;
   public boolean highlighting;

   // Opens the pak file and positions the stream at the start of the given entry
   public static final void loadPak(String name, int index) {

      try {
         // SPRITE1.pak reuses the cached in-memory stream instead of reopening the resource, and
         // reset() rewinds it before the header logic runs.
         if (name.compareTo("/SPRITE1.pak") == 0 && cachedPakStream != null) {
            dataStream = cachedPakStream;
            dataStream.reset();
         } else {
            dataStream = CalraRel.getResourceAsStream(name.getClass(), name, "cc");
         }

         int offset = 0;
         // The header is parsed only when a different name object is passed than last time.
         // Otherwise the stream was just opened or reset at byte 0, so the header bytes are
         // skipped together with the entry offset.
         if (name != currentPakName) {
            currentPakName = name;
            // Header layout: a 2-byte little-endian entry count, then one 4-byte little-endian
            // offset per entry. With 3 entries, headerSize is 2 + 3*4 = 14.
            drawOrder = dataStream.read() & 0xFF | (dataStream
                  .read() & 0xFF) << 8;
            headerSize = 2 + (drawOrder << 2);

            // Leer offsets
            for (int i = 0; i < drawOrder; i++) {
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
      for (imageIndex = 0; imageIndex < 44; imageIndex++) {

         images[imageIndex] = null;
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

   public static final void playBgm(int i, int j, int k) {

      if (!flagA) {
         return;
      }
      if (i < 0 || i >= 5) {
         return;
      }

      if (bgmPlayers == null || bgmPlayers[i] == null) {
         loadBgm(i);
      }
      try {

         // The loop count is set only when stopping succeeded, since stopAllSound returns false
         // only if it threw.
         boolean night = stopAllSound();
         bgmPlayers[i].prefetch();
         if (night) {
            bgmPlayers[i].setLoopCount(j);
         }
         bgmPlayers[i].start();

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

   public static final boolean stopSound(boolean flag, boolean flag1) {

      try {
         if (flag1 && bgmPlayers != null) {
            for (int i = 0; i < 5; i++) {
               if (bgmPlayers[i] != null) {
                  if (bgmPlayers[i].getState() == Player.STARTED) {
                     try {
                        bgmPlayers[i].stop();
                     } catch (Exception _ex) {
                     }
                  }
                  if (bgmPlayers[i].getState() == Player.REALIZED) {
                     try {
                        bgmPlayers[i].deallocate();
                     } catch (Exception _ex) {
                     }
                  }
               }
            }
         }
         if (flag && sfxPlayers != null) {
            for (int i = 0; i < 9; i++) {
               if (sfxPlayers[i] != null) {
                  if (sfxPlayers[i].getState() == Player.STARTED) {
                     try {
                        sfxPlayers[i].stop();
                     } catch (Exception _ex) {
                     }
                  }
                  if (sfxPlayers[i].getState() == Player.REALIZED) {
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

   public final void drawMainMenu() {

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
         // In gameMode2 1, bestScore is a bitmask with one bit per item, and marked items use
         // palette 2.
         if (gameMode2 == 1 && ((bestScore & (1 << currentItem)) != 0) && gameState2 != 9) {
            deathAnim.palette = 2;
         }
         deathAnim.setFrameOffset(currentItem);
         deathAnim.renderFrame(176 >> 1, 0, false);
      }
      deathAnim.palette = 0;

      deathAnim.startSequence(7);
      deathAnim.renderFrame(176 >> 1, 204, false);

      if (gameState2 == 9) {
         currentItem = cursor;
      } else {
         currentItem = animTypes[0];
      }

      deathAnim.startSequence(10);
      deathAnim.setFrameOffset(currentItem);
      animTick++;
      // animTick % 4 < 2 draws the frame in 2 of every 4 ticks, which makes it blink.
      if (animTick % 4 < 2 || gameState2 != 9) {
         deathAnim.renderFrame(176 >> 1, 0, false);
      }

      if (gameMode2 == 4) {
         currentItem = 11;
      } else {
         currentItem = 12;
      }
      deathAnim.startSequence(currentItem);

      if (gameState2 == 9) {
         currentItem = 0;
      } else {
         currentItem = cursor;
      }
      deathAnim.setFrameOffset(currentItem);
      if (animTick % 4 < 2 || gameState2 != 10 || colorValue > 1 || gameMode2 != 5 && gameMode2 != 1) {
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
            if (gameMode2 == 1 && bestScore != 0) {
               currentItem = 0;
               // The counter caps the search at 7 steps, so the loop ends even when every item is
               // skipped.
               while (currentItem < 7
                     && ((bestScore & 1 << cycleIndex) != 0 && gameState2 != 9 || (cycleIndex == 6 && (unlockFlags & 2) != 0) || (cycleIndex == 5 && (unlockFlags & 1) != 0))) {
                  cycleIndex = (cycleIndex + 1) % 7;
                  currentItem++;
               }
            }
         }
      }

      deathAnim.startSequence(8);

      if (gameState2 == 9) {
         currentItem = cycleIndex;
      } else {
         currentItem = animTypes[0];
      }

      deathAnim.setFrameOffset(currentItem);
      deathAnim.renderFrame(176 >> 1, 204, false);

      if (gameState2 == 9) {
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
      switch (gameState2) {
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

   public final void drawSelectionMenu() {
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
      popScreen();

      // A negative mode counts as 0. Mode 0 gives 2<<3 + 2 = 18 cells, mode 1 gives 10, and mode 2
      // gives 6.
      gridSize = (2 << (3 - (gameMode < 0 ? 0 : gameMode))) + 2;

      counterSprite.startSequence(7);
      counterSprite.seekFrame(0);
      fuelLevel = counterSprite.width;
      frameSkip = counterSprite.height;
      // Centres the grid in 176 pixels. Eighteen 8-pixel cells make 144, so gridX is 16.
      gridX = (176 - gridSize * fuelLevel) / 2;
      gridY = ((204 - 40) - gridSize * frameSkip) / 2;
      gridY += 29 + (0);
      graphics.setClip(0, 0, 176, 204);

      for (int j = 0; j < gridSize; j++) {
         for (int i = 0; i < gridSize; i++) {
            counterSprite.renderFrame(gridX + i * fuelLevel, gridY + j * frameSkip, false);
         }
      }

      if (gameMode <= 0) {
         drawText(frameData[151], 1, 44, 53, 20);
         drawText(frameData[152], 1, 44, 72, 20);
         drawText(frameData[flagC ? 157 : 158], 1, 112 + 9, 72, 20);
         drawText(frameData[153], 1, 44, 91, 20);
         drawText(frameData[flagA ? 157 : 158], 1, 112 + 9, 91, 20);
         drawText(frameData[154], 1, 44, 110, 20);
         drawText(frameData[musicOn ? 157 : 158], 1, 112 + 9, 110, 20);
         drawText(frameData[155], 1, 44, 129, 20);
         drawText(frameData[156], 1, 44, 148, 20);

         graphics.setColor(0xFFFFFF);
         graphics.drawRect(gridX, gridY, gridSize * fuelLevel + 1, gridSize * frameSkip + 1);

         // ammoBonus is the selected row. Rows 1 to 3 are toggles, and their arrows bracket the
         // on/off text, which starts at x 121.
         drawArrow(32, 61 + 19 * ammoBonus);

         if (ammoBonus <= 3 && ammoBonus >= 1) {
            graphics.setColor(0xFFFFFF);
            highlighting = true;

            drawArrow(118 - ((frameCounter % 5 < 2 ? 0 : 1) << 1),
                  61 + 19 * ammoBonus);
            highlighting = false;
            int lWidth = 0;
            switch (ammoBonus) {
               case 1:
                  lWidth = (flagC ? 157 : 158);
                  break;
               case 2:
                  lWidth = (flagA ? 157 : 158);
                  break;
               case 3:
                  lWidth = (musicOn ? 157 : 158);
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
            drawArrow(124 + lWidth + (((frameCounter % 5 < 2 ? 0 : 1) << 1)), 61 + 19 * ammoBonus);
         }

         drawSideBars(true,true);
      }
   }

   public final void drawTrainingMenu() {
      popScreen();

      gridSize = (2 << (3 - (gameMode < 0 ? 0 : gameMode))) + 2;

      counterSprite.startSequence(7);
      counterSprite.seekFrame(0);

      fuelLevel = counterSprite.width;
      frameSkip = counterSprite.height;

      gridX = (176 - gridSize * fuelLevel) / 2;
      // The training grid has two fewer rows than columns.
      gridY = ((204 - 40) - ((gridSize - 2) * frameSkip)) / 2;
      gridY += (29 + (3));

      for (int j = 0; j < gridSize - 2; j++) {
         for (int i = 0; i < gridSize; i++) {
            counterSprite.renderFrame(gridX + i * fuelLevel, gridY + j * frameSkip, false);
         }
      }

      if (gameMode <= 0) {
         drawText(frameData[194], 1, 88, (gridY - (3) + (29 + (0))) / 2, 3);
         drawText(frameData[151], 1, 29, 61, 20);
         currentItem = heldKeys[0];
         colorValue = heldKeys[1];
         // heldKeys[0] and heldKeys[1] index levelObjects. The result picks a label from 171 on.
         lastColor = levelObjects[currentItem][colorValue];

         drawText(frameData[165], 1, 29, 80, 20);
         drawText(frameData[167 + currentItem], 1, 147, 80, 24);
         drawText(frameData[166], 1, 29, 99, 20);
         drawText(frameData[171 + lastColor], 1, 147, 99, 24);
         drawText(frameData[155], 1, 29, 118, 20);
         drawText(frameData[156], 1, 29, 137, 20);

         graphics.setColor(0xFFFFFF);
         graphics.drawRect(gridX, gridY, gridSize * fuelLevel + 1, (gridSize - 2) * frameSkip + 1);

         drawArrow(20, 69 + 19 * ammoBonus);

         if (ammoBonus <= 2 && ammoBonus >= 1) {
            int lWidth = 0;
            switch (ammoBonus) {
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
            highlighting = true;
            // The values are right-anchored at 147, so the left arrow goes left of their measured
            // width.
            drawArrow(144 - lWidth - (((frameCounter % 5 < 2 ? 0 : 1) << 1)), 69 + 19 * ammoBonus);
            highlighting = false;

            graphics.setColor(0xFFFFFF);
            drawArrow(152 + (((frameCounter % 5 < 2 ? 0 : 1) << 1)), 69 + 19 * ammoBonus);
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
            unlockFlags &= ~16;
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
      autoPlay = false;
      difficulty = 0;
      blinkSlot = -1;
      lastKeyPressed = -1;
      autoMode = false;
      // With lastStage at -1, resolveChoice picks nothing.
      lastStage = -1;
   }
}
