/*
 * Runs a new-user registration form as a state machine that paint advances once per frame. State 1
 * loads the button image and font, then falls into state 2, which draws the seven fields and reads
 * the controls. Pressing select on a field opens a text editor or the country list and moves to
 * one of states 3–9. On the next paint, that state copies the editor's result into the UserRecord
 * and returns to state 2. reset must run before the first paint, because paint reads the renderer
 * and user that reset sets.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class RegisterScreen
{
	static
	{
		CalraRel.classLoaded("bf");
	}

	public MainCanvas canvas;
	public Image buttonImage;
	public TextRenderer renderer;
	/**
	 * Set only while state 5 is pending, and cleared once its choice has been read.
	 */
	private OptionListScreen countryPicker;
	public int state = 1;
	/**
	 * Focused field, 0–6: 0, 2 and 4 form the left column, 1, 3 and 5 the right column, and 6 is
	 * the wide box at the bottom.
	 */
	public int selected = 0;
	public UserRecord user;
	public boolean connecting;

	public RegisterScreen(MainCanvas canvas)
	{
		this.canvas = canvas;
		countryPicker = null;
	}

	public final void reset()
	{
		renderer = canvas.textRenderer;
		user = new UserRecord("", "", 2, "", "", "", "");
		connecting = false;
		selected = 0;
		canvas.spriteCache.clear();
		canvas.resetFrameTimer();
		state = 1;
	}

	/**
	 * Leaves user null, so reset has to run again before this screen is painted after exit.
	 * Setting state 1 makes that paint reload the image and font.
	 */
	public final void exit()
	{
		if (canvas != null) canvas.resetFrameTimer();
		buttonImage = null;
		if (renderer != null) renderer.unloadFont(1);
		user = null;
		state = 1;
	}

	public final void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		switch (state)
		{
			// Runs once per entry, then continues into case 2 in the same frame so the form
			// appears without waiting a frame.
			case 1:
				try
				{
					buttonImage = CalraRel.createImage("/menu/gui_button.png", "bf");
					renderer.loadFont(1);
					setState(2);
				}
				catch (Throwable t)
				{
					canvas.midlet.mErrorReporter.showError("MenuNewUser.paint()", t.toString());
					return;
				}
			// fell through
			case 2:
				drawFields(g);
				if (connecting) canvas.dialogManager.drawProgress(g, "Connecting to server");
				handleInput();
				break;
			case 3:
				// A null inputText leaves the field as it was. The text is consumed so it is not
				// applied twice.
				if (canvas.inputText != null)
				{
					user.name = canvas.inputText;
					canvas.inputText = null;
				}
				setState(2);
				break;
			case 4:
				if (canvas.inputText != null)
				{
					user.password = canvas.inputText;
					canvas.inputText = null;
				}
				setState(2);
				break;
			case 5:
				// A picker result of -2 keeps the current country; any other value is stored as
				// the index.
				if (countryPicker.selectedIndex != -2) user.countryIndex = countryPicker.selectedIndex;
				countryPicker = null;
				setState(2);
				break;
			case 6:
				if (canvas.inputText != null)
				{
					user.fullName = canvas.inputText;
					canvas.inputText = null;
				}
				setState(2);
				break;
			case 7:
				if (canvas.inputText != null)
				{
					user.origin = canvas.inputText;
					canvas.inputText = null;
				}
				setState(2);
				break;
			case 8:
				if (canvas.inputText != null)
				{
					user.contact = canvas.inputText;
					canvas.inputText = null;
				}
				setState(2);
				break;
			case 9:
				if (canvas.inputText != null)
				{
					user.info = canvas.inputText;
					canvas.inputText = null;
				}
				setState(2);
				break;
		}
	}

	/**
	 * Prefix placed before a field's text; it differs for the focused field.
	 */
	private String marker(int n)
	{
		if (selected == n) return "&s";
		return "&n";
	}

	private int fieldColor(int n)
	{
		if (selected == n) return 4473924;
		return 0;
	}

	/**
	 * Each short field shows at most 10 characters, centred in its 68-pixel box on the basis of 6
	 * pixels per character: a 5-character name starts at 10 + (68 - 30) / 2 = 29.
	 */
	private void drawFields(Graphics g)
	{
		MessageBox.drawBox(g, 10, 20, 68, 16, fieldColor(0));
		renderer.drawText(1, g, marker(0) + "User's name:", 10, 10);
		String temp = user.name.substring(0, Trig.min(10, user.name.length()));
		renderer.drawTextBlock(1, g, marker(0) + temp, 10 + (68 - (temp.length() * 6)) / 2, 24, 10, 1, -1, false, 0);
		MessageBox.drawBox(g, 98, 20, 68, 16, fieldColor(1));
		renderer.drawText(1, g, marker(1) + "Password:", 98, 10);
		// The password itself is never drawn, only whether it is empty.
		temp = ((user.password.length() == 0) ? "<-empty->" : "<-hidden->");
		renderer.drawTextBlock(1, g, marker(1) + temp, 98 + (68 - (temp.length() * 6)) / 2, 24, 10, 1, -1, false, 0);
		MessageBox.drawBox(g, 10, 50, 68, 16, fieldColor(2));
		renderer.drawText(1, g, marker(2) + "Country", 10, 40);
		// -1 means no country has been chosen yet; any other value indexes UserRecord.countries.
		temp = ((user.countryIndex == -1) ? "Select one" : UserRecord.countries[user.countryIndex].substring(0, Trig.min(10, UserRecord.countries[user.countryIndex].length())));
		renderer.drawTextBlock(1, g, marker(2) + temp, 10 + (68 - (temp.length() * 6)) / 2, 54, 10, 1, -1, false, 0);
		MessageBox.drawBox(g, 98, 50, 68, 16, fieldColor(3));
		renderer.drawText(1, g, marker(3) + "Full name:", 98, 40);
		temp = user.fullName.substring(0, Trig.min(10, user.fullName.length()));
		renderer.drawTextBlock(1, g, marker(3) + temp, 98 + (68 - (temp.length() * 6)) / 2, 54, 10, 1, -1, false, 0);
		MessageBox.drawBox(g, 10, 80, 68, 16, fieldColor(4));
		renderer.drawText(1, g, marker(4) + "You are from:", 10, 70);
		temp = user.origin.substring(0, Trig.min(10, user.origin.length()));
		renderer.drawTextBlock(1, g, marker(4) + temp, 10 + (68 - (temp.length() * 6)) / 2, 84, 10, 1, -1, false, 0);
		MessageBox.drawBox(g, 98, 80, 68, 16, fieldColor(5));
		renderer.drawText(1, g, marker(5) + "mail or link:", 98, 70);
		temp = user.contact.substring(0, Trig.min(10, user.contact.length()));
		renderer.drawTextBlock(1, g, marker(5) + temp, 98 + (68 - (temp.length() * 6)) / 2, 84, 10, 1, -1, false, 0);
		MessageBox.drawBox(g, 10, 110, 156, 64, fieldColor(6));
		renderer.drawText(1, g, marker(6) + "Other info", 10, 100);
		// Unlike the other fields, the info text is passed whole rather than cut to 10 characters.
		renderer.drawTextBlock(1, g, marker(6) + user.info, 15, 114, -1, 7, 24, true, 0);
		g.drawImage(buttonImage, 2, 185, 20);
		renderer.drawText(1, g, "Back", 20, 189);
		// The Register button appears only when the form would be accepted, matching the check in
		// handleInput.
		if (isComplete())
		{
			g.drawImage(buttonImage, 103, 185, 20);
			renderer.drawText(1, g, "Register", 117, 189);
		}
	}

	private void saveUser()
	{
		canvas.player.register(this.user);
	}

	/**
	 * Name, password and a country are required; full name, origin, contact and info may stay
	 * empty.
	 */
	private boolean isComplete()
	{
		if (user.name.length() == 0) return false;
		if (user.password.length() == 0) return false;
		if (user.countryIndex == -1) return false;
		return true;
	}

	/**
	 * Called once per frame from state 2. While connecting, codes 10 or 17 cancel the request and
	 * end the frame. Otherwise 11 or 18 submits a complete form, and 10 or 17 leaves for the
	 * server list.
	 */
	private void handleInput()
	{
		// Help is checked first and does not stop the rest of the frame's handling.
		if (canvas.controls.wasPressed(0)) canvas.help.showHelp(11);
		if (connecting && (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)))
		{
			canvas.player.cancelRequest();
			connecting = false;
			return;
		}
		// Because this is an if/else chain, a frame that has both a submit and a back code only
		// submits.
		if (canvas.controls.wasPressed(11) || canvas.controls.wasPressed(18))
		{
			if (isComplete()) saveUser();
		}
		else if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17))
		{
			// exit runs first, releasing this screen's image, font and user before the server list
			// is shown.
			exit();
			canvas.showServerList();
			return;
		}
		TextInputScreen textInput;
		// Each move returns at once, so focus changes at most once per frame. Moving right from 0
		// gives 1, down from 0 gives 2, and 6 only moves up, to 4. Code 12 opens the editor for
		// the focused field and sets the state that will receive its result.
		switch (selected)
		{
			case 0:
				if (canvas.controls.wasPressed(14) || canvas.controls.consumeRepeat(14))
				{
					selected = 1;
					return;
				}
				if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16))
				{
					selected = 2;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					textInput = new TextInputScreen();
					// Only the password editor gets true as its third argument. The state set next
					// decides which field receives canvas.inputText.
					textInput.show(canvas, 255, false, "User's name", user.name);
					setState(3);
				}
				break;
			case 1:
				if (canvas.controls.wasPressed(13) || canvas.controls.consumeRepeat(13))
				{
					selected = 0;
					return;
				}
				if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16))
				{
					selected = 3;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					textInput = new TextInputScreen();
					textInput.show(canvas, 255, true, "Password", user.password);
					setState(4);
				}
				break;
			case 2:
				if (canvas.controls.wasPressed(14) || canvas.controls.consumeRepeat(14))
				{
					selected = 3;
					return;
				}
				if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16))
				{
					selected = 4;
					return;
				}
				if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15))
				{
					selected = 0;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					countryPicker = new OptionListScreen();
					countryPicker.show(canvas, "Select Country", UserRecord.countries);
					setState(5);
				}
				break;
			case 3:
				if (canvas.controls.wasPressed(13) || canvas.controls.consumeRepeat(13))
				{
					selected = 2;
					return;
				}
				if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16))
				{
					selected = 5;
					return;
				}
				if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15))
				{
					selected = 1;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					textInput = new TextInputScreen();
					textInput.show(canvas, 255, false, "Full name", user.fullName);
					setState(6);
				}
				break;
			case 4:
				if (canvas.controls.wasPressed(14) || canvas.controls.consumeRepeat(14))
				{
					selected = 5;
					return;
				}
				if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16))
				{
					selected = 6;
					return;
				}
				if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15))
				{
					selected = 2;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					textInput = new TextInputScreen();
					textInput.show(canvas, 255, false, "Where are You from", user.origin);
					setState(7);
				}
				break;
			case 5:
				if (canvas.controls.wasPressed(13) || canvas.controls.consumeRepeat(13))
				{
					selected = 4;
					return;
				}
				if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16))
				{
					selected = 6;
					return;
				}
				if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15))
				{
					selected = 3;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					textInput = new TextInputScreen();
					textInput.show(canvas, 255, false, "Mail or link", user.contact);
					setState(8);
				}
				break;
			case 6:
				if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15))
				{
					selected = 4;
					return;
				}
				if (canvas.controls.wasPressed(12))
				{
					textInput = new TextInputScreen();
					// The info editor allows 1024 characters; the other text editors allow 255.
					textInput.show(canvas, 1024, false, "Addition info", user.info);
					setState(9);
				}
				break;
		}
	}

	/**
	 * Every state change also resets the canvas frame timer.
	 */
	private void setState(int state)
	{
		canvas.resetFrameTimer();
		this.state = state;
	}

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("bf");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
