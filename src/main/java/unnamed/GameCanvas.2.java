package unnamed;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import calrarel.misc.PublicKeys;

public final class GameCanvas extends Canvas implements Runnable, PublicKeys
{

	public static int[] animIndex;
	public static InputStream dataStream;
	public static byte[][] frameData;
	public static byte[][] altStrings;
	public static Image[] images;
	public static int[][] frameTable;
	public static Graphics graphics;
	public static int frameCounter;
	public long frameStartTime = 0L;
	public static Object currentScreen;
	public static int currentScreen2;
	public static int dirtyMask;
	public static String statusText;
	public static int hintTimer2;
	public static int messageTimer;
	public static ImageSprite hudSprite;
	public static ImageSprite deathAnim;
	public static Button attackPack;
	public static ImageSprite counterSprite;
	public static Piece[] players;
	public static int[] animTypes;
	public int[] actorDirs = new int[2];
	public int[] releaseTimes = new int[2];
	public static int[] scores;                         // tabla de puntajes por jugador.
	public static int[] bonusPoints;
	public byte[] barCounts = new byte[2];
	public static boolean bonusRound;
	public static int baseDamage;
	public static int ammoCount;
	public static int gameMode2;
	public static int difficulty;
	public int dragOffset = 0;
	public static int animationFrame;
	public int frameIndex = 0;
	public static int battlefieldWidth;
	public static int playerChar;
	public static boolean musicOn;
	public static int cursorPos;
	public static int lastKeyPressed;
	public static int lastKeyReleased;
	public static int gridX;
	public static byte prevState;
	public static boolean autoPlay2;
	public static int phaseIndex;
	public static int difficulty3;
	public static boolean autoMode;
	public static boolean dragging;
	public static int savedHealth;
	public static int cursorY;
	public static int bonus;
	public static int pageCount;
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
	public static ImageSprite[] animators;
	public static Piece[] enemyBikes;
	public static Piece[] bombBikes;
	public static int cameraX;
	public static int baseY;
	public static byte[] barPixels;
	public static int barWidth;
	public static boolean hideBars;
	public static byte[] currentText;
	public int currentItem;
	public int colorValue;
	public int lastColor;
	public int scoreBonus;
	public static byte gameState;

	public final void drawHud()
	{
		int xt = 88;

		if (lastKeyPressed != -1)
		{
			if (lastKeyPressed == 9)
			{
				hudSprite.facingRight = players[0].facingRight;
			}
			else
			{
				hudSprite.facingRight = true;
			}

			if (autoPlay2)
			{
				if (phaseIndex == 0 && autoMode)
				{
					hudSprite.startSequence(8);
				}

				hudSprite.renderFrame(xt, 106, false);
			}
			else
			{
				hudSprite.renderFrame(xt, 84, false);
			}

			recordAction(0, 0, 1, false, null);

			// A countdown of -1 keeps the sprite shown until lastKeyPressed is reset elsewhere.
			if (lastKeyReleased != -1)
			{
				--lastKeyReleased;

				if (lastKeyReleased == 0)
				{
					lastKeyPressed = -1;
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
			this.currentItem = 46 * players[0].health / 100;

			if (currentItem == 0 && players[0].health > 0)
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

			this.currentItem = 46 * players[1].health / 100;

			if (currentItem == 0 && players[1].health > 0)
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
				drawString("\u00a7", 2, 88, 29, 33);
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

	public static final void showMessage(int index, int iAux2)
	{
		// Messages only appear in the states whose timer drawHud counts down.
		if (autoPlay2 || gameState != 30 && gameState != 38 && gameState != 41)
		{
			return;
		}

		if (iAux2 == 68)
		{
			statusText = new StringBuffer().append(new String(frameData[iAux2])).append(" ").append(players[index].percent).append(" %").toString();
		}
		else if (iAux2 == 67)
		{
			statusText = new StringBuffer().append(players[index].shots).append(" ").append(new String(frameData[iAux2])).toString();
		}
		else if (iAux2 == 70 || iAux2 == 69 || iAux2 == 71 || iAux2 == 72)
		{
			statusText = new StringBuffer().append(baseDamage).append(" ").append(new String(frameData[iAux2])).toString();
		}
		else
		{
			statusText = new String(frameData[iAux2]);
		}

		GameCanvas.hintTimer2 = index;
		messageTimer = 10;

		// The percent message always uses position 3, whatever the player index.
		if (iAux2 == 68)
		{
			GameCanvas.hintTimer2 = 3;
		}
	}

	public final void drawUnitSelect()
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

		if (!autoPlay2 && (difficulty != 1 || !autoMode))
		{
			deathAnim.palette = actorDirs[1] > 1 ? 1 : actorDirs[1];
		}
		else
		{
			deathAnim.palette = savedHealth;
		}

		deathAnim.renderFrame(176, 204, false);

		currentText = frameData[36 + colorValue];
		drawString(new String(currentText).toUpperCase(), 0, 166, 170, 10);

		currentText = frameData[43 + releaseTimes[0]];
		wrapText(currentText, 1, 110, 60);
		drawAlignedText(barPixels, barWidth, 1, 121, 44, 3);
		currentText = frameData[43 + releaseTimes[1]];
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

	public static final int addSlot(Piece obstacle, int xPos, int yPos,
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
		enemyBikes[iAux2] = obstacle;
		enemyScore[iAux2] = index;

		// Bit 1 borrows the owner's animation, so that order needs a non-null obstacle.
		if ((slotFlags[iAux2] & 1) != 0)
		{
			animators[iAux2].pack = obstacle.animPlayer.pack;
			animators[iAux2].palette = obstacle.animPlayer.palette;
		}
		else
		{
			animators[iAux2].pack = attackPack;
		}

		if (obstacle != null)
		{
			animators[iAux2].facingRight = obstacle.animPlayer.facingRight;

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
	public final void updateSlots()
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

			if ((slotFlags[slot] & 2) != 0 && players[0].velocity < 0)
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

				bombBikes[slot].posX += (enemyZ[slot]);
				bombBikes[slot].posY += enemySpeed[slot];

				// Horizontal drift stops within 30 px of either screen edge, and vertical drift
				// stops above y 68.
				if (bombBikes[slot].posX <= cameraX + 30 || bombBikes[slot].posX >= cameraX + 176 - 30)
				{
					enemyZ[slot] = 0;
				}

				if (bombBikes[slot].posY < 68)
				{
					enemySpeed[slot] = 0;
				}

				if (((playerChar != 4 && cursorPos <= 0) || bombBikes[slot].health <= 0) || bombBikes[slot].hitCount >= enemyBikes[slot].thresholds[3])
				{
					slotFlags[slot] = 0;

					bombBikes[slot].setAnimation(bombBikes[slot].animIndices[5]);
					enemyBikes[slot].setAnimation(enemyBikes[slot].animIndices[1]);

					if (bombBikes[slot].health <= 0)
					{
						// The 3000 bonus only goes to the owner when the bomb itself was
						// destroyed, not when it ran out or was hit enough.
						bonusPoints[enemyBikes[slot].slotIndex] += 3000;
						scores[enemyBikes[slot].slotIndex] += 3000;

						dirtyMask |= 256;
					}
				}
			}
			else if ((slotFlags[slot] & 512) != 0)
			{
				bombBikes[slot].posX += enemyZ[slot];
				bombBikes[slot].posY += enemySpeed[slot];

				if (bombBikes[slot].posY < 108)
				{
					enemySpeed[slot] = 0;
				}

				if (((playerChar != 4 && cursorPos <= 0) || bombBikes[slot].health <= 0) || bombBikes[slot].hitCount >= enemyBikes[slot].thresholds[3])
				{
					slotFlags[slot] = 0;

					bombBikes[slot].setAnimation(bombBikes[slot].animIndices[5]);
					enemyBikes[slot].setAnimation(enemyBikes[slot].animIndices[1]);

					if (bombBikes[slot].health <= 0)
					{
						bonusPoints[enemyBikes[slot].slotIndex] += 3000;
						scores[enemyBikes[slot].slotIndex] += 3000;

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

					enemyBikes[slot].actionState = 1;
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

					enemyBikes[slot].actionState = 1;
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

						enemyBikes[slot].actionState = 1;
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

						enemyBikes[other].actionState = 1;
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
	public final int checkOverlap(ImageSprite o1, ImageSprite o2)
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
	public final int resolveHits(ImageSprite bullet)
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

	public final int resolveBlocks(ImageSprite bullet)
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
	public final void updateSlotsFor(Piece obstacle)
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

				if (enemyBikes[slot] == obstacle)
				{
					// A piece only collides with its own slot once that slot has turned back (bit
					// 128). It then catches it, and the slot is freed.
					if ((slotFlags[slot] & 128) != 0 && (this.currentItem = obstacle.checkHit(animators[slot], false, false)) > 0)
					{
						enemyBikes[slot].actionState = 2;
						enemyBikes[slot].lockIndex = -1;		// liberar cualquier fijación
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

							enemyBikes[slot].actionState = 1;
						}
						else
						{
							enemyBikes[slot].actionState = 2;
							enemyBikes[slot].lockIndex = -1;		// liberar cualquier fijación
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

					animators[slot].facingRight = obstacle.animPlayer.facingRight;
					enemyBikes[slot] = obstacle;

					break l;
				}
			}
		}
	}

	public static final int addSlotAt(Piece obstacle, int left, int speedX,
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
}
