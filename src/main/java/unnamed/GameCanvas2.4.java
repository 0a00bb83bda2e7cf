package unnamed;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

public final class GameCanvas2 extends Canvas implements Runnable, PublicKeys {
   public static boolean recordLoaded;
   public static boolean musicOn2;
   public static int[] animIndex;
   public static InputStream dataStream;
   public static short[][] charMap;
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
   public static AnimPack[] buttons;
   public static AnimPlayer hudSprite;
   public static AnimPlayer deathAnim;
   public static AnimPack attackPack;
   public static AnimPlayer attackAnim;
   public static AnimPack bottomBody;
   public static AnimPlayer counterSprite;
   public static Fighter[] players;
   public static Fighter[] attackOrder;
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
   public static int blinkSlot;
   public static int[] heldKeys;
   public byte unlockFlags = 3;
   public static int gridX;
   public static int ammoBonus;
   public static int confirmChoice;
   public static byte prevState;
   public static byte channelMode;
   public static boolean autoPlay2;
   public static int phaseIndex;
   public static int difficulty3;
   public static boolean roundStarted;
   public static boolean autoMode;
   public static boolean bossAlive;
   public static boolean[] hitFlags;
   public static boolean dragging;
   public static int overlayState;
   public static int defaultSound;
   public static int actionCount;
   public static boolean hideBadge;
   public static int nextWait;
   public static boolean sfxOn;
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
   public static byte[] explosionFrames;
   public static byte[] levelOrder;
   public static byte[] charOrder;
   public static byte[][] carDirections;
   public static int[][] bonusTable;
   public static byte[][] levelObjects;
   public static short[] levelDurations;
   public static byte[] rankWeights;
   public boolean cameraFollow = true;
   public static int[] enemyZ;
   public static int[] enemySpeed;
   public static int[] slotFlags;
   public static int[] enemyScore;
   public static AnimPlayer[] animators;
   public static int hintTimer;
   public static int buttonState;
   public static int buttonMask;
   public static int cameraX;
   public static int cameraY;
   public static int baseY;
   public static int bgOffsetY;
   public static String currentPakName;
   public static boolean savedFlagA;
   public static boolean flagA;
   public static boolean finished;
   public static boolean flagC;
   public static byte[] barPixels;
   public static int barWidth;
   public static long animTick;
   public static boolean hideBars;
   public static int introTicks;
   public static int maxLife;
   public static boolean hitFlash;
   public static int bestScore;
   public static byte[] currentText;
   public int scratch;
   public int colorValue;
   public int lastColor;
   public int scoreBonus;
   public int cycleIndex;
   public static byte gameState;
   public static byte cursorState;
   public static Object backTarget;

   public final void update() {
      gameTime = System.currentTimeMillis();
      inGame = false;
      if (gameTime - this.frameStartTime > 25L) {
         frameCounter++;
         this.frameStartTime = gameTime;
         // set once per second
         if (gameTime - this.lastFrameNanos > 1000L) {
            inGame = true;
            this.lastFrameNanos = gameTime;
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
               loadStage(cursor);
            } else {
               loadResult = runAction(cursor - 21);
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
            drawArrow(69, 107 + ammoBonus * 16);
            drawHandIcons(-1, 85);
            if ((buttonState & ~buttonMask & 0x201) != 0) {
               ammoBonus--;
               if (ammoBonus < 0) {
                  ammoBonus = 1;
                  return;
               }
               break;
            }
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               ammoBonus = (ammoBonus + 1) % 2;
               return;
            }
            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               loadProgress();
               if (hasSavedState) {
                  resetBottomBody();
                  playerChar = 2;
                  saveProgress();
               }
               gameState = 65;
               flagA = ammoBonus == 0;
               flagC = ammoBonus == 0;
               ammoBonus = 0;
               cursor = 0;
               playBgm(2, 1, 100);
               return;
            }
            break;
         case 2:
            if ((buttonState & ~buttonMask & 0x8002) != 0) {
               ammoBonus = (ammoBonus + 1) % 6;
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x200000) != 0) {
               gameState = prevState;
               gameMode = -1;
               currentScreen = backTarget;
            } else if ((buttonState & ~buttonMask & 0x201) != 0) {
               ammoBonus--;
               if (ammoBonus < 0) {
                  ammoBonus = 5;
               }
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x401010) != 0 || ammoBonus >= 1 && ammoBonus <= 3 && (buttonState & ~buttonMask & 0x280c) != 0) {
               switch (ammoBonus) {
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
                     musicOn = !musicOn;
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
               ammoBonus = 0;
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
               ammoBonus = ammoBonus == 4 ? 0 : ammoBonus + 1;
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x200000) != 0) {
               hideBars = false;
               gameState = prevState;
               gameMode = -1;
               currentScreen = backTarget;
            } else if ((buttonState & ~buttonMask & 0x201) != 0) {
               ammoBonus = ammoBonus == 0 ? 4 : ammoBonus - 1;
               gameMode = 0;
            } else if ((buttonState & ~buttonMask & 0x401010) != 0 || (ammoBonus == 1 || ammoBonus == 2) && (buttonState & ~buttonMask & 0x280c) != 0) {
               hideBars = false;
               switch (ammoBonus) {
                  case 0:
                     gameState = prevState;
                     gameMode = -1;
                     currentScreen = backTarget;
                     break;
                  case 1:
                     this.scratch = heldKeys[0];
                     if ((buttonState & ~buttonMask & 0x200804) != 0) {
                        this.scratch = this.scratch == 0 ? 3 : this.scratch - 1;
                     } else {
                        this.scratch = this.scratch == 3 ? 0 : this.scratch + 1;
                     }
                     heldKeys[0] = this.scratch;
                     heldKeys[1] = 0;
                     gameMode = 0;
                     animFrame = 20;
                     break;
                  case 2:
                     this.scratch = heldKeys[0];
                     this.colorValue = heldKeys[1];
                     currentText = levelObjects[this.scratch];
                     if ((buttonState & ~buttonMask & 0x200804) != 0) {
                        this.colorValue = this.colorValue == 0 ? currentText.length - 1 : this.colorValue - 1;
                     } else {
                        this.colorValue = this.colorValue == currentText.length - 1 ? 0 : this.colorValue + 1;
                     }
                     heldKeys[1] = this.colorValue;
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
               ammoBonus = 0;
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

               players[0].bitmapData = null;
               players[0].cellGrid = (short[][]) null;
               players[1].bitmapData = null;
               players[1].cellGrid = (short[][]) null;
               unloadProfile(0);
               unloadProfile(1);
               buttons[0].reset();
               buttons[1].reset();
               stopAllSound();
               releasePlayers();
               System.gc();
            }

            if (runAction(cursor) > 0) {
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
                     if ((bestScore & 1 << this.scratch) == 0) {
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
                  ammoBonus = bufferPosition;
                  if (sfxOn) {
                     autoPlay2 = true;
                     bonusCount = 0;
                  }
               } else if (cursor == 4) {
                  gameMode2 = 5;
                  playerChar = 4;
                  gameState = 8;
                  heldKeys[0] = 0;
                  heldKeys[1] = 0;
                  musicOn = false;
                  hideBars = true;
               } else if (cursor == 2) {
                  bestScore = 0;
                  gameMode2 = 1;
                  gameState = 8;
               } else if (cursor == 3) {
                  gameMode2 = 2;
                  ammo = 100;
                  customText = new String(frameData[1 + gameMode2]).toUpperCase();
                  gameState = 7;
                  ammoBonus = bufferPosition;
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
                  difficulty = -1;
                  roundStarted = true;
                  autoMode = true;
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
                     ammoBonus = 1;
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
               if (row == ammoBonus) {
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
               ammoBonus = ammoBonus == 2 ? 0 : ammoBonus + 1;
               return;
            }
            if ((buttonState & ~buttonMask & 0x201) != 0) {
               ammoBonus = ammoBonus == 0 ? 2 : ammoBonus - 1;
               return;
            }
            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               gameState = 8;
               bufferPosition = 0 + ammoBonus;
               if (gameMode2 == 0) {
                  saveProgress();
               }

               this.rounds = 0;
               focusIndex = 0;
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
                           if ((bestScore & 1 << cursor) == 0 && (cursor != 6 || (unlockFlags & 2) == 0) && (cursor != 5 || (unlockFlags & 1) == 0)) {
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
                           if ((bestScore & 1 << cursor) == 0 && (cursor != 6 || (unlockFlags & 2) == 0) && (cursor != 5 || (unlockFlags & 1) == 0)) {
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
               players[0].bitmapData = null;
               players[0].cellGrid = (short[][]) null;
               images[10] = null;
               players[1].bitmapData = null;
               players[1].cellGrid = (short[][]) null;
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
               this.scratch = levelOrder[difficulty];
            } else {
               this.scratch = difficulty % 7;
               this.scratch = charOrder[this.scratch];
            }

            if (this.scratch >= 9 && this.scratch <= 12) {
               if (gameMode2 == 2 && difficulty >= 7) {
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

            if (difficulty != 0) {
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
            drawText(frameData[musicOn ? 28 : 29], 1, 152, 92, 24);
            drawText(frameData[18], 1, 24, 110, 20);
            drawText(frameData[autoPlay ? 31 : 30], 1, 152, 110, 24);
            drawText(frameData[5], 1, 24, 128, 20);
            drawText(frameData[sfxOn ? 28 : 29], 1, 152, 128, 24);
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
                  optionValue = musicOn ? 28 : 29;
                  break;
               case 5:
                  optionValue = autoPlay ? 31 : 30;
                  break;
               case 6:
                  optionValue = sfxOn ? 28 : 29;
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
                  musicOn = !musicOn;
                  return;
               }
               if (cursor == 5) {
                  autoPlay = !autoPlay;
                  return;
               }
               if (cursor == 6) {
                  sfxOn = !sfxOn;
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
            deathAnim.setStance(0);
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
                  highScoreType = cardValues[this.scratch - 10];
                  highScoreIndex = this.scratch - 10;
                  highScoreValue = "" + (int) cardChars[this.scratch - 10] + " "
                        + new String(frameData[cardChars[this.scratch - 10] > '\u0001' ? 201 : 202]);
                  highScoreName = prefix + cardLabels[this.scratch - 10];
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
            frameCounter2 = 0;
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
               if (frameCounter2 > 0) {
                  frameCounter2--;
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
            releaseTimes[0] = (this.scratch << 1) + randomRange(0, 2);
            releaseTimes[1] = (this.colorValue << 1) + randomRange(0, 2);
            loadImageFromPak("/SPRITE1.pak", 38, explosionFrames[this.scratch], this.lastColor, 3);
            loadImageFromPak("/SPRITE1.pak", 39, explosionFrames[this.colorValue], this.scoreBonus, 3);
         case 19:
            this.dragOffset = 0;
            gameState = 20;
            if (gameMode2 == 2) {
               autoMode = false;
               autoPlay2 = false;
            }

            if (autoPlay2 || difficulty == 1 && autoMode) {
               savedHealth = actorDirs[1];
               actorDirs[1] = 2;
            }

            if (!bonusRound && !animating && gameMode2 != 6) {
               endTurn();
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
               endTurn();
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
                  this.scratch = carDirections[difficulty][0];
                  this.colorValue = carDirections[difficulty][1];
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
            if (autoPlay2 || addSlotPrepared(this.scratch, this.colorValue) > 0) {
               cursor = 0;
               gameState = 23;
            }

            if (!bonusRound && !animating && gameMode2 != 6) {
               endTurn();
               return;
            }

            drawLoadingScreen(40);
            return;
         case 23:
            if (loadFighterStep(1, cursor) > 0) {
               this.dragOffset++;
               cursor++;
               if (!bonusRound && !animating && gameMode2 != 6) {
                  endTurn();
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

            if (difficulty == 0 && !recordLoaded) {
               cursorY = 0;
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
               if (difficulty == 0) {
                  players[1].handicap = bonusTable[bufferPosition][difficulty];
               }

               players[1].handicap += bonusTable[bufferPosition][difficulty + 1];
            } else if (gameMode2 == 2 || gameMode2 == 1) {
               if (difficulty == 0) {
                  players[1].handicap = rankWeights[bufferPosition];
               }

               players[1].handicap += (100 - rankWeights[bufferPosition]) / 21;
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
            handleInput();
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
            if (gameMode2 == 2 && (difficulty != 0 || this.rounds != 0)) {
               players[0].life = this.ammo;
               this.scratch = (11 - difficulty) * 5 * 100 / 100;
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

            maxLife = cursorPos = levelDurations[playerChar];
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

            if (gameMode2 == 0 && difficulty == 1 && autoMode) {
               autoPlay2 = true;
            }

            if (autoPlay2 && (gameMode2 == 0 || gameMode2 == 6)) {
               gameState = 46;
               defaultSound = playerChar;
               playerChar = 4;
               players[1].power = 0;
               players[0].power = 0;
               phaseIndex = 0;
               animFrame = 50;
               resetTutorialFlags();
               bossAlive = false;
               players[0].posX = baseY + 38 + 21;
               players[1].posX = baseY + 138 - 12;
               if (this.rounds == 0) {
                  if (difficulty == 0) {
                     difficulty3 = 5;
                     roundStarted = true;
                     autoMode = false;
                  } else if (difficulty == 1) {
                     difficulty3 = 4;
                     autoPlay2 = true;
                     roundStarted = false;
                     autoMode = true;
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

            hintTimer = 0;
            return;
         case 30:
         case 46:
            if (gameState != 46) {
               renderScene();
            }

            if (autoMode && phaseIndex == 2) {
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
                     players[this.scratch].advance();
                  }
               } else if (gameMode2 == 5 && this.scratch == 1) {
                  players[this.scratch].retreat();
               } else {
                  players[this.scratch].idle();
               }
               this.scratch++;
            }

            resetRound2();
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
            if (players[0].collide(players[1].player, true, true) == -1) {
               players[0].winState = 2;
            } else if (players[1].collide(players[0].player, true, true) == -1) {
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

            if (gameState == 30 && inGame && currentScreen == null) {
               cursorPos--;
               dirtyMask |= 0x40;
            }

            drawBackground();
            if (gameState == 46) {
               if (roundStarted) {
                  if (phaseIndex < 2) {
                     players[0].power = 0;
                     players[1].power = 0;
                  }

                  if (phaseIndex == 2 && players[0].power > 25) {
                     players[0].power = 25;
                  } else if (phaseIndex == 3 && players[0].power > 50) {
                     players[0].power = 50;
                  } else if (phaseIndex == 4 && players[0].power > 100) {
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
                     resetTutorialFlags();
                     nextTutorialStep();
                     if (gameState != 46) {
                        return;
                     }
                  }
               }

               if (animFrame < 20) {
                  if (roundStarted) {
                     if (animFrame == 19) {
                        currentText = frameData[183 + phaseIndex];
                        if (phaseIndex < 2) {
                           wrapText(currentText, 1, 121, 60);
                        } else {
                           wrapText(currentText, 1, 160, 60);
                        }
                     }

                     drawText(frameData[181], 0, 88, 37, 17);
                     drawAlignedText(barPixels, barWidth, 1, 8, 59, 20);
                  } else if (autoMode) {
                     if (animFrame == 19) {
                        currentText = frameData[188 + phaseIndex];
                        if (phaseIndex == 0) {
                           wrapText(currentText, 1, 115, 60);
                        } else if (phaseIndex == 1) {
                           wrapText(currentText, 1, 175, 60);
                        } else {
                           wrapText(currentText, 1, 160, 60);
                        }
                     }

                     drawText(frameData[182], 0, 88, 37, 17);
                     if (phaseIndex == 1) {
                        drawAlignedText(barPixels, barWidth, 1, 1, 59, 20);
                     } else {
                        drawAlignedText(barPixels, barWidth, 1, 8, 59, 20);
                     }

                     if (phaseIndex == 0) {
                        hudSprite.startSequence(9);
                        hudSprite.setStance(0);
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
               if (roundStarted && (phaseIndex == 2 || phaseIndex == 3 || phaseIndex == 4) && attackOrder[1].targetIndex == attackOrder[1].moveTable[1]) {
                  attackOrder[1].power = phaseIndex == 2 ? 25 : phaseIndex == 3 ? 50 : 100;
                  dirtyMask |= 4;
               }

               if (animFrame < 20) {
                  for (int i = 0; i < 9; i++) {
                     if (hitFlags[i]) {
                        bossAlive = true;
                        overlayState = 3;
                        if (hitFlags[4]) {
                           nextWait = 140;
                        } else if (hitFlags[5]) {
                           nextWait = 70;
                        } else {
                           nextWait = 60;
                        }

                        bonusCount++;
                        if (bonusCount == 9) {
                           sfxOn = false;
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
                     pauseGame(true);
                     lastKeyPressed = -1;
                     lastKeyReleased = -1;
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
                  lastKeyPressed = -1;
                  lastKeyReleased = -1;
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
                        this.ammo = players[0].life;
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
                  lastKeyPressed = -1;
                  lastKeyReleased = -1;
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

            cursorY += maxLife - cursorPos;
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
                  difficulty++;
                  if (difficulty == 1 && sfxOn) {
                     autoPlay2 = true;
                  }

                  if (difficulty == 9) {
                     this.lastStage = bufferPosition;
                     if (gameMode2 == 0) {
                        saveRecord(false, 2);
                        confirmChoice = 0;
                        cursorState = resolveChoice();
                        if (cursorState == -1) {
                           if (bufferPosition < 2) {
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
                  difficulty++;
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
                  bestScore |= 1 << animTypes[1];
                  if ((bestScore & 0x1f) == 31 && ((bestScore & 0x20) != 0 ? 1 : 0) == ((unlockFlags & 1) == 0 ? 1 : 0)
                        && ((bestScore & 0x40) != 0 ? 1 : 0) == ((unlockFlags & 2) == 0 ? 1 : 0)) {
                     this.lastStage = bufferPosition;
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
               players[1].bitmapData = null;
               players[1].cellGrid = (short[][]) null;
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

            saveRecord(false, gameMode2 == 0 ? 2 : 3);
            if (animFrame >= 0 && (buttonState & ~buttonMask & 0x1030) == 0 || gameState == 55 || gameState == 56) {
               break;
            }

            if (gameMode2 == 0 && beatHighScore(scores[0]) || gameMode2 == 2 && reachedGoal(bonus)) {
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
               players[1].hits[this.scratch] = 0;
               this.scratch++;
            }

            this.scratch = 0;
            while (this.scratch < 4) {
               players[1].counters[this.scratch] = 0;
               this.scratch++;
            }

            this.scratch = 0;
            while (this.scratch < 4) {
               players[1].hitboxes[this.scratch][0] = -10;
               players[1].hitboxes[this.scratch][1] = -10;
               this.scratch++;
            }

            this.scratch = 0;
            while (this.scratch < 13) {
               players[1].stats[this.scratch] = 0;
               this.scratch++;
            }

            dirtyMask = 511;
            cursorPos = 30;
            maxLife = 30;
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
               players[0].advance();
            } else {
               players[0].idle();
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

            if (bonusPhase && inGame && cursorPos > 0) {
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
               players[0].advance();
            } else {
               players[0].idle();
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

            if (bonusPhase && inGame && cursorPos > 0) {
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

               focusIndex = scores[0];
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
            prepareScores();
            playerName = new String(frameData[115]) + formatNumber(statKills) + new String(frameData[114])
                  + formatNumber(pageIndex) + new String(frameData[114]) + formatNumber(pageCount);
            errorText = new String(frameData[116]) + bonus;
            new StringBuffer().append(new String(frameData[117])).append(zeroPad(highScoreValues[0])).toString();
            if (gameMode2 == 0 && scores[0] > highScoreValues[0]) {
               highScoreSaved = true;
               new StringBuffer().append(new String(frameData[117])).append(zeroPad(scores[0])).toString();
            } else if (gameMode2 == 2 && bonus > cardChars[0]) {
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
            counterSprite.setStance(0);
            counterSprite.startSequence(5);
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
                     cardLabels[i] = cardLabels[i - 1];
                     cardChars[i] = cardChars[i - 1];
                     cardValues[i] = cardValues[i - 1];
                  }

                  cardLabels[nameLength] = nameInput;
                  cardChars[nameLength] = (char) bonus;
                  if (cardChars[nameLength] > '\u00ff') {
                     cardChars[nameLength] = '\u00ff';
                  }

                  cardValues[nameLength] = (byte) animTypes[0];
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
               wrapText((new String(frameData[162]) + new String(frameData[20 + bufferPosition]) + new String(frameData[163])).getBytes(), 1, 171, 204);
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
                     bufferPosition++;
                     saveProgress();
                     needsRepaint = true;
                     ammoBonus = bufferPosition;
                     animFrame = -1;
                     musicOn2 = true;
                     gameState = 36;
                     currentScreen = null;
                     resetState();
                     cursor = 1;
                     if (sfxOn) {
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

               if (bufferPosition < 2) {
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
               if (row == ammoBonus) {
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
               ammoBonus = (ammoBonus + 1) % 2;
               return;
            }

            if ((buttonState & ~buttonMask & 0x401010) != 0) {
               if (ammoBonus == 0) {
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
               ammoBonus = 0;
               cursor = 0;
               return;
            }
            break;
         default:
            break;
      }
   }
}
