/*
 * Runs a pre-game lobby screen for the current map: it draws the map's title, picture and
 * description, one row per slot with its type, race and team, and Cancel and Ok buttons, then
 * reads keys each frame. render drives everything; the first call loads images, and each later
 * call draws the frame and passes input either to the main grid or to an open dropdown list.
 * focusArea picks the column, selectedSlot the row and selectedOption the dropdown row. Slot edits
 * are not written into slots here but sent through canvas.player.applySlot.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class CreateGameMenu {
	/**
	 * Only stores the canvas; images are loaded on the first render, while state is still 0.
	 */
	public CreateGameMenu(MainCanvas mainCanvas) {
		canvas = mainCanvas;
		inputLocked = false;
	}

	/**
	 * Clears the selection and refresh timer, then loads the images and font. If any load throws,
	 * the error is reported and the images after it stay null, but the screen still moves to the
	 * active state.
	 */
	private void loadImages() {
		textRenderer = canvas.textRenderer;
		mapImage = null;
		selectedSlot = 0;
		idleTimer = 0L;
		inputLocked = false;
		canvas.matchSettings.resetCommands();
		try {
			borderImage = CalraRel.createImage("/menu/gui_map_border.png", "aa");
			buttonImage = CalraRel.createImage("/menu/gui_button.png", "aa");
			stateSprites = CalraRel.createImage("/menu/gui_single_player.png", "aa");
			textRenderer.loadFont(1);
			// The map's path and imageFile are joined directly, with no separator added between
			// them.
			mapImage = CalraRel.createImage(new StringBuffer().append(canvas.matchSettings.currentMap.path).append(canvas.matchSettings.currentMap.imageFile).toString(), "aa");
		} catch (Throwable throwable) {
			canvas.midlet.mErrorReporter.showError("GameCreateMenu.Init()", throwable.toString());
		}
		setState(STATE_ACTIVE);
	}

	/**
	 * Returning state to idle makes the next render call loadImages again; slots is also cleared,
	 * so it has to be set again before that render draws.
	 */
	public final void releaseImages() {
		mapImage = null;
		borderImage = null;
		stateSprites = null;
		buttonImage = null;
		textRenderer.unloadFont(1);
		slots = null;
		state = STATE_IDLE;
	}

	public final void render(Graphics graphics, long frameTimeMs) {
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		switch (state) {
			case STATE_IDLE: /* '\0' */
				loadImages();
				// If the canvas halted during loading, nothing is drawn this frame; otherwise the
				// active case below draws at once.
				if (canvas.halted) return;
				setState(STATE_ACTIVE);
				//$FALL-THROUGH$
			case STATE_ACTIVE: /* '\002' */
				drawFrame(graphics);
				// Time only builds up while the player's mode and requestState are both 0; at
				// other times the count is held, not reset.
				if (canvas.player.mode == 0 && canvas.player.requestState == 0) {
					// The check comes before adding this frame's time, so refreshRoom fires on the
					// first frame after 20000 ms have built up, and the count restarts at zero.
					if (idleTimer >= 20000L) {
						canvas.player.refreshRoom();
						idleTimer = 0L;
					}
					idleTimer += frameTimeMs;
				}
				handleInput();
				break;
			case STATE_DROPDOWN: /* '\003' */
				drawFrame(graphics);
				drawDropdown(graphics);
				handleDropdownInput();
				break;
		}
	}

	private void drawFrame(Graphics graphics) {
		drawHeader(graphics);
		drawMapPanel(graphics);
		drawMapDescription(graphics);
		drawSlots(graphics);
		graphics.drawImage(buttonImage, 2, 185, Graphics.TOP | Graphics.LEFT);
		textRenderer.drawText(1, graphics, "Cancel", 20, 189);
		// The Ok button is only drawn when canStart holds, matching the check made before
		// launchGame.
		if (canStart()) {
			graphics.drawImage(buttonImage, 103, 185, Graphics.TOP | Graphics.LEFT);
			textRenderer.drawText(1, graphics, "Ok", 133, 189);
		}
	}

	private void drawMapPanel(Graphics graphics) {
		graphics.drawImage(borderImage, 2, 30, Graphics.TOP | Graphics.LEFT);
		graphics.drawImage(mapImage, 7, 35, Graphics.TOP | Graphics.LEFT);
	}

	private void drawMapDescription(Graphics graphics) {
		textRenderer.drawTextBlock(1, graphics, canvas.matchSettings.currentMap.description, 80, 30, -1, -1, -1, true, 0);
	}

	private void drawHeader(Graphics graphics) {
		graphics.setColor(8519680);
		graphics.drawRect(19, 2, 137, 15);
		// Centres the title on a 176 pixel width at 6 pixels per character; a 10 character title
		// starts at (176 - 60) / 2 = 58.
		textRenderer.drawText(1, graphics, canvas.matchSettings.currentMap.title, (176 - canvas.matchSettings.currentMap.title.length() * 6) / 2, 6);
	}

	private void drawSlots(Graphics graphics) {
		// Rows sit 14 pixels apart starting at y 120, so slot 3 is drawn at y 162; slots must hold
		// at least slotCount entries.
		for (int i = 0; i < canvas.matchSettings.currentMap.slotCount; i++) {
			MessageBox.drawBox(graphics, 3, 120 + i * 14, 79, 10, 0);
			// An occupied slot of type 2 shows its own label; every other type shows the fixed
			// name from slotTypeName.
			String slotText = slots[i].type == 2 ? slots[i].label : slotTypeName(slots[i].type);
			// The "&s" prefix marks the cell that has focus and "&n" every other cell;
			// highlightPrefix uses the same pair for dropdown rows.
			if (focusArea != 0 || selectedSlot != i) {
				textRenderer.drawText(1, graphics, new StringBuffer().append("&n").append(slotText).toString(), 6, 120 + i * 14 + 2);
			} else {
				textRenderer.drawText(1, graphics, new StringBuffer().append("&s").append(slotText).toString(), 6, 120 + i * 14 + 2);
			}
			// The arrow is a 13 by 7 cut from stateSprites: the strip at y 14 when the cell can't
			// be edited, y 7 when it has focus, y 0 otherwise.
			if (!canEditSlot(0, i)) {
				graphics.drawRegion(stateSprites, 0, 14, 13, 7, 0, 80, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			} else if (focusArea == 0 && selectedSlot == i) {
				graphics.drawRegion(stateSprites, 0, 7, 13, 7, 0, 80, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			} else {
				graphics.drawRegion(stateSprites, 0, 0, 13, 7, 0, 80, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			}
			// closed (0) and open (1) slots have no race or team columns
			if (slots[i].type == 0 || slots[i].type == 1) {
				continue;
			}
			MessageBox.drawBox(graphics, 83, 120 + i * 14, 60, 10, 0);
			String raceName = "";
			// Index order 0 Random, 1 Terran, 2 Zerg, 3 Protoss matches the dropdown rows, so the
			// chosen row number is stored as the race.
			if (slots[i].race == 0) {
				raceName = "Random";
			} else if (slots[i].race == 2) {
				raceName = "Zerg";
			} else if (slots[i].race == 3) {
				raceName = "Protoss";
			} else if (slots[i].race == 1) {
				raceName = "Terran";
			}
			if (focusArea != 1 || selectedSlot != i) {
				textRenderer.drawText(1, graphics, new StringBuffer().append("&n").append(raceName).toString(), 86, 120 + i * 14 + 2);
			} else {
				textRenderer.drawText(1, graphics, new StringBuffer().append("&s").append(raceName).toString(), 86, 120 + i * 14 + 2);
			}
			if (!canEditSlot(1, i)) {
				graphics.drawRegion(stateSprites, 0, 14, 13, 7, 0, 141, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			} else if (focusArea == 1 && selectedSlot == i) {
				graphics.drawRegion(stateSprites, 0, 7, 13, 7, 0, 141, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			} else {
				graphics.drawRegion(stateSprites, 0, 0, 13, 7, 0, 141, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			}
			MessageBox.drawBox(graphics, 146, 120 + i * 14, 26, 10, 0);
			// canEditSlot returns false for the team column in every case, so this arrow always
			// uses the locked strip.
			if (!canEditSlot(2, i)) {
				graphics.drawRegion(stateSprites, 0, 14, 13, 7, 0, 170, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			} else if (focusArea == 2 && selectedSlot == i) {
				graphics.drawRegion(stateSprites, 0, 7, 13, 7, 0, 170, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			} else {
				graphics.drawRegion(stateSprites, 0, 0, 13, 7, 0, 170, 120 + i * 14 + 2, Graphics.TOP | Graphics.RIGHT);
			}
			canvas.logos.drawLogo(graphics, slots[i].team, 148, 120 + i * 14 + 1);
		}
	}

	/**
	 * Type 2 and any unlisted value give an empty string.
	 */
	private static String slotTypeName(int type) {
		String result = "";
		if (type == 0) {
			result = "Closed";
		} else if (type == 1) {
			result = "Opened";
		} else if (type == 3) {
			result = "Kick";
		} else if (type == 4) {
			result = "Ban";
		} else if (type == 5) {
			result = "Comp noob";
		} else if (type == 6) {
			result = "Comp chobo";
		} else if (type == 7) {
			result = "Comp hasu";
		} else if (type == 8) {
			result = "Comp gosu";
		} else if (type == 9) {
			result = "Comp god";
		}
		return result;
	}

	private void launchGame() {
		canvas.player.startGame();
	}

	/**
	 * Needs at least one type 2 slot and at least two slots that are neither closed nor open. For
	 * types 2, 0, 5, 1 the count is 2 and the game can start; for 2, 1 the count is 1 and it
	 * can't.
	 */
	private boolean canStart() {
		boolean hasHuman = false;
		int playerCount = 0;
		for (int i = 0; i < canvas.matchSettings.currentMap.slotCount; i++) {
			if (slots[i].type == 2) {
				hasHuman = true;
			}
			if (slots[i].type != 0 && slots[i].type != 1) {
				playerCount++;
			}
		}
		if (!hasHuman) {
			return false;
		}
		if (playerCount < 2) {
			return false;
		}
		return true;
	}

	/**
	 * Help does not return, so a second key in the same frame is still handled; cancel, Ok and
	 * refresh each end the frame's handling.
	 */
	private void handleInput() {
		if (canvas.controls.wasPressed(0)) {
			canvas.help.showHelp(16);
		}
		if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
			canvas.leaveGame();
			return;
		}
		if (canvas.controls.wasPressed(11) || canvas.controls.wasPressed(18)) {
			if (canStart()) {
				launchGame();
			}
			return;
		}
		if (canvas.controls.wasPressed(5)) {
			canvas.player.refreshRoom();
			idleTimer = 0L;
			return;
		}
		// A break inside these cases leaves the switch and ends the method, the same as the
		// returns.
		switch (focusArea) {
		case 0: /* '\0' */
			if (canvas.controls.wasPressed(12)) {
				if (!canEditSlot(0, selectedSlot)) {
					break;
				}
				selectedOption = 0;
				setState(STATE_DROPDOWN);
			} else if (canvas.controls.wasPressed(14)) {
				// In every column key 14 moves focus one column right and key 13 one left,
				// wrapping round; the race and team columns can't be reached from a closed or open
				// slot.
				if (slots[selectedSlot].type == 0 || slots[selectedSlot].type == 1) {
					break;
				}
				focusArea = 1;
			} else if (canvas.controls.wasPressed(13)) {
				if (slots[selectedSlot].type == 0 || slots[selectedSlot].type == 1) {
					break;
				}
				focusArea = 2;
			} else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
				// The type column wraps: with 4 slots, up from slot 0 lands on slot 3.
				if (selectedSlot == 0) {
					selectedSlot = canvas.matchSettings.currentMap.slotCount - 1;
				} else {
					selectedSlot--;
				}
			} else if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
				if (selectedSlot + 1 >= canvas.matchSettings.currentMap.slotCount) {
					selectedSlot = 0;
				} else {
					selectedSlot++;
				}
			}
			return;
		case 1: /* '\001' */
			if (canvas.controls.wasPressed(12)) {
				if (!canEditSlot(1, selectedSlot)) {
					break;
				}
				selectedOption = slots[selectedSlot].race;
				setState(STATE_DROPDOWN);
			} else if (canvas.controls.wasPressed(13)) {
				focusArea = 0;
			} else if (canvas.controls.wasPressed(14)) {
				focusArea = 2;
			} else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
				// In the race and team columns up and down skip closed and open slots and don't
				// wrap; if there is no such slot in that direction, the selection stays put.
				for (int i = selectedSlot - 1; i >= 0; i--) {
					if (slots[i].type != 0 && slots[i].type != 1) {
						selectedSlot = i;
						return;
					}
				}
			} else if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
				for (int i = selectedSlot + 1; i < canvas.matchSettings.currentMap.slotCount; i++) {
					if (slots[i].type != 0 && slots[i].type != 1) {
						selectedSlot = i;
						return;
					}
				}
			}
			return;
		case 2: /* '\002' */
			if (canvas.controls.wasPressed(13)) {
				focusArea = 1;
			} else if (canvas.controls.wasPressed(14)) {
				focusArea = 0;
			} else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
				for (int i = selectedSlot - 1; i >= 0; i--) {
					if (slots[i].type != 0 && slots[i].type != 1) {
						selectedSlot = i;
						return;
					}
				}
			} else if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
				for (int i = selectedSlot + 1; i < canvas.matchSettings.currentMap.slotCount; i++) {
					if (slots[i].type != 0 && slots[i].type != 1) {
						selectedSlot = i;
						return;
					}
				}
			}
			return;
		}
	}

	/**
	 * Section 0 is the slot type, 1 the race and 2 the team. The host may change the type only of
	 * slots it does not control; the race can be changed on a slot the player controls, or by the
	 * host on a computer slot (types 5 to 9).
	 */
	private boolean canEditSlot(int section, int slot) {
		if (inputLocked) {
			return false;
		}
		switch (section) {
		case 0: /* '\0' */
			if (!canvas.player.isHost) {
				return false;
			}
			if (canvas.player.canControl(slots[slot])) {
				return false;
			}
			return true;
		case 1: /* '\001' */
			if (canvas.player.canControl(slots[slot])) {
				return true;
			}
			if (canvas.player.isHost && slots[slot].type >= 5 && slots[slot].type <= 9) {
				return true;
			}
			return false;
		case 2: /* '\002' */
			return false;
		default:
			return false;
		}
	}

	/**
	 * Cancel closes the list without any change. Up and down wrap by optionCount: with 7 options,
	 * up from row 0 gives (0 - 1 + 7) % 7 = 6.
	 */
	private void handleDropdownInput() {
		if (canvas.controls.wasPressed(10) || canvas.controls.wasPressed(17)) {
			setState(STATE_ACTIVE);
		} else if (canvas.controls.wasPressed(12)) {
			applySelection();
		} else if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
			selectedOption = (selectedOption - 1 + optionCount()) % optionCount();
		} else if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
			selectedOption = (selectedOption + 1) % optionCount();
		}
	}

	private void drawDropdown(Graphics graphics) {
		// The team column opens no list, so nothing is drawn over the frame for it.
		switch (focusArea) {
		case 0: /* '\0' */
			drawSlotTypeMenu(graphics);
			break;
		case 1: /* '\001' */
			drawRaceMenu(graphics);
			break;
		case 2: /* '\002' */
			break;
		}
	}

	private void drawRaceMenu(Graphics graphics) {
		// The list is drawn above the slot's row: for slot 0 its four entries sit at y 88 to 112,
		// just above the row at y 120. Row numbers are the race codes that applySelection sends.
		MessageBox.drawBox(graphics, 83, 87 + selectedSlot * 14, 60, 34, 0);
		textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(0)).append("Random").toString(), 86, 88 + selectedSlot * 14);
		textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(1)).append("Terran").toString(), 86, 96 + selectedSlot * 14);
		textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(2)).append("Zerg").toString(), 86, 104 + selectedSlot * 14);
		textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(3)).append("Protoss").toString(), 86, 112 + selectedSlot * 14);
	}

	/**
	 * Closed, open and computer slots get seven rows (Closed, Opened and the five computer
	 * levels); a type 2 slot gets Kick, Ban and Closed. Each row's index is turned into its type
	 * code in applySelection.
	 */
	private void drawSlotTypeMenu(Graphics graphics) {
		if (slots[selectedSlot].type == 0 || slots[selectedSlot].type == 1 || slots[selectedSlot].type >= 5 && slots[selectedSlot].type <= 9) {
			MessageBox.drawBox(graphics, 3, 63 + selectedSlot * 14, 79, 58, 0);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(0)).append(slotTypeName(0)).toString(), 6, 64 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(1)).append(slotTypeName(1)).toString(), 6, 72 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(2)).append(slotTypeName(5)).toString(), 6, 80 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(3)).append(slotTypeName(6)).toString(), 6, 88 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(4)).append(slotTypeName(7)).toString(), 6, 96 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(5)).append(slotTypeName(8)).toString(), 6, 104 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(6)).append(slotTypeName(9)).toString(), 6, 112 + selectedSlot * 14);
		} else if (slots[selectedSlot].type == 2) {
			MessageBox.drawBox(graphics, 3, 95 + selectedSlot * 14, 60, 26, 0);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(0)).append(slotTypeName(3)).toString(), 6, 96 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(1)).append(slotTypeName(4)).toString(), 6, 104 + selectedSlot * 14);
			textRenderer.drawText(1, graphics, new StringBuffer().append(highlightPrefix(2)).append(slotTypeName(0)).toString(), 6, 112 + selectedSlot * 14);
		}
	}

	private String highlightPrefix(int option) {
		if (selectedOption == option) {
			return "&s";
		}
		return "&n";
	}

	/**
	 * Must match the number of rows drawn by the dropdown, because handleDropdownInput wraps
	 * selectedOption with it.
	 */
	private int optionCount() {
		switch (focusArea) {
		case 0: /* '\0' */
			if (slots[selectedSlot].type == 0 || slots[selectedSlot].type == 1 || slots[selectedSlot].type >= 5 && slots[selectedSlot].type <= 9) {
				return 7;
			}
			if (slots[selectedSlot].type == 2) {
				return 3;
			}
			break;
		case 1: /* '\001' */
			return 4;
		case 2: /* '\002' */
			return 4;
		}
		return 0;
	}

	/**
	 * Dropdown rows are mapped back to type codes: for closed, open or computer slots rows 0 to 6
	 * give 0, 1, 5, 6, 7, 8, 9; for a type 2 slot rows 0 to 2 give 3, 4 and 0. The list always
	 * closes afterwards, whatever was chosen.
	 */
	private void applySelection() {
		switch (focusArea) {
		case 0: /* '\0' */
			if (slots[selectedSlot].type == 0 || slots[selectedSlot].type == 1 || slots[selectedSlot].type >= 5 && slots[selectedSlot].type <= 9) {
				switch (selectedOption) {
				case 0: /* '\0' */
					canvas.player.applySlot(0, selectedSlot, 0, 0);
					break;
				case 1: /* '\001' */
					canvas.player.applySlot(0, selectedSlot, 1, 0);
					break;
				case 2: /* '\002' */
					canvas.player.applySlot(0, selectedSlot, 5, 0);
					break;
				case 3: /* '\003' */
					canvas.player.applySlot(0, selectedSlot, 6, 0);
					break;
				case 4: /* '\004' */
					canvas.player.applySlot(0, selectedSlot, 7, 0);
					break;
				case 5: /* '\005' */
					canvas.player.applySlot(0, selectedSlot, 8, 0);
					break;
				case 6: /* '\006' */
					canvas.player.applySlot(0, selectedSlot, 9, 0);
					break;
				}
			} else if (slots[selectedSlot].type == 2) {
				switch (selectedOption) {
				case 0: /* '\0' */
					canvas.player.applySlot(0, selectedSlot, 3, 0);
					break;
				case 1: /* '\001' */
					canvas.player.applySlot(0, selectedSlot, 4, 0);
					break;
				case 2: /* '\002' */
					canvas.player.applySlot(0, selectedSlot, 0, 0);
					break;
				}
				break;
			}
			break;
		case 1: /* '\001' */
			if (slots[selectedSlot].type == 2) {
				// A race change passes the slot's current team on unchanged; the first argument
				// is 1 for a type 2 slot and 2 otherwise.
				canvas.player.applySlot(1, selectedSlot, selectedOption, slots[selectedSlot].team);
			} else {
				canvas.player.applySlot(2, selectedSlot, selectedOption, slots[selectedSlot].team);
			}
			break;
		case 2: /* '\002' */
			break;
		}
		setState(STATE_ACTIVE);
	}

	/**
	 * Every change of state also resets the canvas frame timer.
	 */
	private void setState(int newState) {
		canvas.resetFrameTimer();
		state = newState;
	}

	/**
	 * Registers the "aa" key with CalraRel, the same call made by the static initializer.
	 */
	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("aa");
	}

	public static void staticSuperCleaningRoutine() {
	}

	static {
		// Registers this class with CalraRel under "aa", the same key passed to every createImage
		// call here.
		CalraRel.classLoaded("aa");
	}


	/**
	 * State values are 0, 2 and 3; render has no case for any other value and draws only the black
	 * background for it.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 2;
	private static final int STATE_DROPDOWN = 3;
	public MainCanvas canvas;
	public Image borderImage;
	public Image mapImage;
	public Image stateSprites;
	public Image buttonImage;
	public int state;
	/**
	 * 0 is the slot type column, 1 the race column and 2 the team column.
	 */
	public int focusArea;
	public int selectedSlot;
	/**
	 * Index of the highlighted row in the open dropdown; it is set when the list opens, to 0 for
	 * types and to the slot's current race for races.
	 */
	public int selectedOption;
	public TextRenderer textRenderer;
	/**
	 * Indexed by slot row, up to currentMap.slotCount; it is not allocated in this class.
	 */
	public PlayerInfo[] slots;
	/**
	 * Milliseconds built up since the last room refresh; both a manual refresh and the automatic
	 * one set it back to 0.
	 */
	public long idleTimer;
	/**
	 * While true, canEditSlot returns false, so no dropdown can open and every arrow is drawn
	 * locked.
	 */
	public boolean inputLocked;
}
