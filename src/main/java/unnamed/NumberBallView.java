/*
 * Draws one code, chosen by index from six item or six spell digit sequences, as a grid of
 * numbered balls. Each ball is coloured by its digit group. Timing, the current position and the
 * progress come from owner.matcher, so the current ball appears and blinks only once its time
 * window has passed. Static tables hold the codes, mana costs and prices. Each constructor call
 * reloads the shared name arrays from owner strings, and staticSuperCleaningRoutine nulls them
 * again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class NumberBallView {
	static int[] itemManaCosts;
	static int[] itemPrices;
	static int[] spellManaCosts;
	static int[] spellPrices;
	GameCanvas owner;
	boolean extended;
	boolean showsItem;	// item codes and names, not the spell ones
	boolean hidden;		// show "?" instead of the digits
	boolean showHint;
	byte index;
	static String[] itemNames;
	byte phase;
	static byte[][] itemCodes;
	static byte[][] spellCodes;
	static String[] spellNames;
	long lastUpdate;
	boolean blink;

	static {
		CalraRel.classLoaded("by");
		// Rows pair with spellCodes by index and have equal lengths (3, 3, 4, 5, 6, 7), which
		// paint relies on when counting balls.
		itemCodes = new byte[][]{{5,3,7},{1,8,3},{4,8,1,6}
			,{9,3,0,5,1},{2,4,9,3,7,0},{3,0,2,9,1,6,8}};
		spellCodes = new byte[][]{{1,5,9},{4,3,1},{9,1,6,2}
			,{0,3,7,2,6},{6,3,8,5,0,2},{8,1,7,6,3,4,0}};
		itemManaCosts = new int[]{20,30,40,50,60,80};
		spellManaCosts = new int[]{20,30,40,50,70,80};
		itemPrices = new int[]{80,120,160,200,240,320};
		spellPrices = new int[]{80,120,160,200,280,320};
	}

	public NumberBallView(GameCanvas owner) {
		this.owner = owner;
		// Static arrays filled per instance: the latest NumberBallView built decides the names
		// every instance shows.
		itemNames = new String[]{
						this.owner.getString(130)
						,this.owner.getString(131)
						,this.owner.getString(132)
						,this.owner.getString(133)
						,this.owner.getString(134)
						,this.owner.getString(135)};
		spellNames = new String[]{
						this.owner.getString(140)
						,this.owner.getString(141)
						,this.owner.getString(142)
						,this.owner.getString(143)
						,this.owner.getString(144)
						,this.owner.getString(145)};
	}

	/**
	 * The name title is drawn only when visible is false.
	 */
	public void paint(Graphics g, boolean visible) {
		try {
			int ballSize = 25;
			int bigBallSize = 35;
			int y = 48;
			int x = 4;
			int numberOfBalls;
			if (visible == false) {
				if (this.showsItem) {
					this.owner.drawShadowText(g,itemNames[this.index],88, 24, 17, 0x00FFFFFF);
				} else {
					this.owner.drawShadowText(g,spellNames[this.index],88, 24, 17, 0x00FFFFFF);
				}
			}

			if (this.extended) {
				// position + 1 must not exceed the set length, or the exception silently ends
				// painting.
				numberOfBalls = this.owner.matcher.position + 1;
			} else {
				// itemCodes lengths are used for spells too, which works because each spellCodes
				// row has the same length.
				numberOfBalls = NumberBallView.itemCodes[this.index].length;
			}
			// ball container
			g.setColor(0x00FAFAD7);
			g.fillArc(x, y, ballSize, ballSize, 0, 360);
			g.setColor(0x00000000);
			g.drawArc(x, y, ballSize, ballSize, 0, 360);
			g.drawString("#", x + (ballSize >> 1), y + 5, 17);
			int firstBallX = 39;
			for (int b = 0; b < numberOfBalls; b++) {

				// Four balls per row, 35 px apart from x=39: ball 5 lands at column 1, row 1,
				// giving nX=74 and nY=83.
				int nX = firstBallX + b%4 * bigBallSize;
				int nY = y + b/4 * bigBallSize;

				byte currentDigit;
				if (this.showsItem) {
					// showsItem reads itemCodes, otherwise spellCodes.
					currentDigit = NumberBallView.itemCodes[index][b];
				} else {
					currentDigit = NumberBallView.spellCodes[index][b];
				}

				if (this.hidden) {
					g.setColor(0x00FAFAD7);
				} else {
					// The default branch leaves the previous colour in place, but every digit 0..9
					// in the tables has a case.
					switch (currentDigit) {
						case 0:
						case 7:
						case 8:
						case 9: g.setColor(0x0080FF80);
							break;
						case 1:
						case 2:
						case 3: g.setColor(0x00FF8080);
							break;
						case 4:
						case 5:
						case 6: g.setColor(0x00FFFF99);
							break;
						default:
							break;
					}
				}
				long elapsedTime = this.owner.gameTime - this.owner.matcher.lastTime;
				// The ball at position appears only after windowMs has elapsed; the others are
				// always drawn.
				if ((elapsedTime > this.owner.matcher.windowMs) && (b == this.owner.matcher.position)
					|| b != this.owner.matcher.position) {
					this.blink = false;
					// Blink is on during the first 250 ms of each 500 ms: elapsed 1100 gives
					// 2200%1000 = 200, so it is on; elapsed 1300 gives 600, so it is off.
					if (elapsedTime*2 % 1000 < 500) this.blink = true;
					// the current ball blinks larger once its turn is ready
					if ((this.blink == true)
						&& (b == this.owner.matcher.position)
						&& (this.owner.gameTime - this.owner.matcher.lastTime > this.owner.matcher.windowMs)) {
						// The 35 px ball is shifted by (35-25)/2 = 5 so it stays centred on the 25
						// px slot.
						g.fillArc(nX-(bigBallSize-ballSize)/2, nY-(bigBallSize-ballSize)/2, bigBallSize, bigBallSize, 0, 360);
						g.setColor(0x00000000);
						g.drawArc(nX-(bigBallSize-ballSize)/2, nY-(bigBallSize-ballSize)/2, bigBallSize, bigBallSize, 0, 360);
					}
					else {
						g.fillArc(nX, nY, ballSize, ballSize, 0, 360);
						g.setColor(0x00000000);
						g.drawArc(nX, nY, ballSize, ballSize, 0, 360);
					}
					String digitText;
					if (this.hidden) {
						digitText = "?";
					} else {
						digitText = "" + currentDigit;
					}
					g.drawString(digitText, nX + (ballSize >> 1), nY + 5, 17);
				}
			}
			if (this.phase == 2) {
				if (this.owner.matcher.active == false) {
					// While a progress percent is available, string 49 is skipped; the percent
					// line itself is shown only in hidden mode.
					if (this.owner.matcher.progressPercent() != -1) {
						if (this.hidden) {
							this.owner.drawMessage(g,this.owner.getString(72)
								+" "+this.owner.matcher.progressPercent()+"%",
							88,
							72+bigBallSize*2,
							17,0x00FFFFFF);
						}
						return;
					}
					this.owner.drawMessage(g,this.owner.getString(49),88,
						72+bigBallSize*2,
						17,0x00FFFFFF);
				}
			}
		} catch(Exception e) {
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("by");
		NumberBallView.itemCodes = new byte[][]{{5,3,7},{1,8,3},{4,8,1,6}
			,{9,3,0,5,1},{2,4,9,3,7,0},{3,0,2,9,1,6,8}};
		NumberBallView.spellCodes = new byte[][]{{1,5,9},{4,3,1},{9,1,6
			,2},{0,3,7,2,6},
	{6,3,8,5,0,2},{8,1,7,6,3,4,0}};
		NumberBallView.itemManaCosts = new int[]{20,30,40,50,60,80};
		NumberBallView.spellManaCosts = new int[]{20,30,40,50,70,80};
		NumberBallView.itemPrices = new int[]{80,120,160,200,240,320};
		NumberBallView.spellPrices = new int[]{80,120,160,200,280,320};
	}

	public static void staticSuperCleaningRoutine() {NumberBallView.itemNames = null;
	NumberBallView.spellNames = null;
	}
}
