package unnamed;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * Builds text by multi-tap: repeated presses of one digit key cycle through that key's characters
 * in place, and a different key or the timeout commits the current one.
 */
public class MultiTapField {
	int lastKey;		// last key pressed
	boolean upperCase = false;	// letters currently uppercase?
	boolean waiting = false;	// waiting for another keypress?
	int cycleIndex;
	/**
	 * Counted in paint calls, not milliseconds, because paint decrements timeoutRemaining once per
	 * frame while waiting.
	 */
	long timeout = 15;	// keypress response timeout
	long timeoutRemaining;	// time remaining in timeout
	int maxLength;		// maximum number of characters
	byte blinkFrame;
	char[][] keyChars = {
		{' ','0'},	// 0
		{'.',',','1'},	// 1
		{'a','b','c','2'},	// 2
		{'d','e','f','3'},	// 3
		{'g','h','i','4'},	// 4
		{'j','k','l','5'},	// 5
		{'m','n','o','6'},	// 6
		{'p','q','r','s','7'},	// 7
		{'t','u','v','8'},	// 8
		{'w','x','y','z','9'}	// 9
	};
	String text;

	static {
		CalraRel.classLoaded("bv");
	}

	public MultiTapField(int maxLength) {
		this.maxLength = maxLength;
		this.text = "";
	}

	public void clear() {
		this.text = "";
	}

	public void backspace() {
		if (this.text.length() > 0) {
			this.text = this.text.substring(0,this.text.length()-1);
		}
	}

	public void paint(Graphics g, int x, int y) {
		g.drawString(this.text,x,y,0);
		int w = g.getFont().stringWidth(this.text);
		// The caret shows only while there is room left and no character is still cycling, or
		// while the text is still empty.
		if ((this.text.length() < this.maxLength)
			&& ((this.waiting == false)||(w == 0))) {
			// blinkFrame runs 0 to 4, so the caret is drawn on 2 of every 5 frames.
			if (this.blinkFrame < 2) {
				g.drawString("|",x+w,y,0);
			}
		}
		this.blinkFrame++;
		if (this.blinkFrame == 5) {
			this.blinkFrame = 0;
		}
		if (this.waiting) {
			this.timeoutRemaining--;
			if (this.timeoutRemaining == 0) {
				this.upperCase = false;
				this.waiting = false;
				this.cycleIndex = 0;
			}
		}
	}

	public void handleKey(int key) {
		// A case toggle does not end the wait, so it applies to the character still cycling.
		if ((key == 35) || (key == 42)) {	// # or *
			if (this.upperCase) {
				this.upperCase = false;
			} else {
				this.upperCase = true;
			}
		}
		if ((key >= 48) && (key <= 57)) {
			// adding next character
			if (this.waiting) {
				if (this.lastKey == key) {
					// cycle to next character for this key
					this.cycleIndex++;
					// Wraps back to the first character, e.g. key 7 has five entries, so index 4
					// goes back to 0.
					if (this.cycleIndex == keyChars[key-48].length) {
						this.cycleIndex = 0;
					}
					// Replaces the cycling character instead of appending, which also frees a slot
					// when the text is full.
					this.backspace();	// erase last entered
				} else {
					// A different key commits the previous character and starts lowercase at the
					// first entry.
					this.cycleIndex = 0;
					this.upperCase = false;
				}
			}
			this.waiting = this.text.length() < this.maxLength;
			this.timeoutRemaining = this.timeout;
			this.lastKey = key;
			// When the text is full nothing is added, and waiting is left false so that the next
			// press of this key cannot erase a committed character.
			if (this.text.length() < this.maxLength) {
				// Only a to z are shifted, by subtracting 32, e.g. 'b' (98) becomes 'B' (66);
				// digits and punctuation are kept.
				if (this.upperCase
					&& (keyChars[key-48][this.cycleIndex] >= 'a')
					&& (keyChars[key-48][this.cycleIndex] <= 'z')) {
					this.text = this.text
						+(char)(keyChars[key-48][this.cycleIndex]-32);
				} else {
					this.text = this.text+keyChars[key-48][this.cycleIndex];
				}
			}
		}
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bv");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
