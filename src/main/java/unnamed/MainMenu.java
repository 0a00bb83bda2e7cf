/*
 * Runs the title menu as a per-frame state machine driven by paintAnimated. State 0 loads images
 * and fonts, 1 plays the slide-in, 2 draws the items and reads keys, 3 slides the unselected lines
 * away, and 4 carries out the chosen item's action. The three build methods refill the shared
 * items Vector in place. In each MenuItem, action picks the case in state 4 and id doubles as the
 * digit shortcut. Every state change goes through setState, and close returns the menu to state 0
 * so the next frame reloads everything.
 */
package unnamed;

import app.MainCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

// Класс главного меню
public final class MainMenu {
    
    public MainCanvas canvas;
    /**
     * 0 means the assets are not loaded yet; close sets it back to 0.
     */
    public int        state;

    public Image     logo;
    public Image     menuLine;

    /**
     * Milliseconds spent in the state 1 slide-in. It is reset to 0 when the slide-in ends, so any
     * later return to state 1 slides the lines in again.
     */
    public int       animTime;
    /**
     * True only for the first slide-in after construction. Once it is cleared, the logo is drawn
     * at its resting place while the lines still animate.
     */
    public boolean   introActive;
    /**
     * Milliseconds spent in the state 3 slide-out, used one-to-one as a pixel offset.
     */
    public int       slideOffset;
    /**
     * Index into items. The state 2 wrap logic keeps it in range, and it is set to 0 whenever
     * state 4 switches to another list.
     */
    public int       selectedItem;
    public Vector    items;
    
    public TextRenderer textRenderer;

    static {
        CalraRel.classLoaded("aj");
    }

    /**
     * The constructor only stores the canvas. Images, fonts and items stay null until the first
     * paintAnimated call runs loadAssets in state 0.
     */
    public MainMenu(MainCanvas mainCanvas) {
        state = 0;

        canvas = mainCanvas;
        items = null;

        introActive = true;
        animTime = 0;
        slideOffset = 0;
        selectedItem = 0;
    }

// Выполняет основную логику меню по номеру состояния
    public final void paintAnimated(Graphics graphics, long deltaTime)
    {
// Очищаем экран черным цветом
        graphics.setColor(0x000000);
        // Each state draws over this fill, so anything not redrawn in a frame disappears.
        graphics.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        switch (state) {
            case 0:
                // Case 0 has no break: after loading, control falls into case 1, so the first
                // slide-in frame is drawn in the same call.
                loadAssets();
                // If the canvas halted during loading, the menu stays in state 0 and draws nothing
                // more.
                if (canvas.halted) return;
                setState(1);
            
            case 1: 
                // Рисуем логотип в зависимости от анимации
                if (introActive) {
                    // The logo moves down 200 px per second from y = -40 and stops at 16. With
                    // integer maths it reaches 16 at animTime 280 ms.
                    graphics.drawImage(logo, 0, Math.min(-40 + animTime * 200 / 1000, 16), 20);
                } else {
                    graphics.drawImage(logo, 0, 16, 20);
                }

                // Line i starts at x = -176 - 50*i and moves right 1500 px per second until x = 0,
                // so lower lines arrive later. At most five lines are drawn.
                for (int i = 0; i < Math.min(items.size(), 5); ++i) {
                    graphics.drawImage(menuLine,
                        Math.min(-176 - i * 50 + animTime * 1500 / 1000, 0), 60 + i * 25, 20);
                }

            // Переходим на следующий кадр анимации
                animTime = (int)(animTime + deltaTime);

            // Если при превышении лимита, обнуляем и отключаем
                if (-40 + animTime * 200 / 1000 >= 16
                    && -426 + animTime * 1500 / 1000 >= 0) {
                    // The end test uses -426, which is where a sixth line would start, so it holds
                    // only after every drawn line has reached 0. Since 426*1000/1500 = 284, the
                    // slide-in ends at animTime 284 ms, just after the logo stops at 280 ms.
                    animTime = 0;
                    introActive = false;

                // Показываем экран с информацией, если он не был показан
                    if (canvas.matchSettings.showWelcome) {
                        // The flag is cleared before the dialog is shown, so the welcome dialog
                        // appears once for each time the flag is set true.
                        canvas.matchSettings.showWelcome = false;
                        canvas.dialogManager.show("&sAttention, please!",
                            "&0  Welcome to &9MobiCraft&0!  \n\n&nThe Game is in &3BETA&n state\nand is still &3UNPLAYABLE&n!  \nIn this version You can't\nplay neither single nor  multiplayer games,  only look over our plans.\n\n &9MobiCraft&n is absolutely\n    &2FREE&n (GPL 2 or 3)\nLook for new versions\non our homepage:\n  &0game-home.example\n    game-mirror.example&n\n\n   GoodLuck, HaveFun. ^_^\n\n          &9MobiCraft &0Team.&n");

                    }

                // Переводим в состояние 2
                    setState(2);
                    return;
                }
            // Until both limits are met, state stays 1 and the next frame continues from the
            // updated animTime.
            break;

            case 2:
                paintItems(graphics);

                // Key 0 opens help page 30 and ends this frame's input handling.
                if (canvas.controls.wasPressed(0)) {
                    canvas.help.showHelp(30);
                    return;
                }

                // Кнопка вперед
                if (canvas.controls.wasPressed(12)) {
                    // Enabled items play the slide-out in state 3 first. Disabled ones, such as
                    // the option toggles, go straight to state 4, so the change applies without
                    // animation.
                    if (((MenuItem) items.elementAt(selectedItem)).enabled) {
                        setState(3);
                    } else {
                        setState(4);
                    }
                    return;
                }

                // Кнопка вверх
                if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                    // Either wasPressed or consumeRepeat on key 15 moves up, wrapping from index 0
                    // to the last item.
                    --selectedItem;
                    if (selectedItem < 0) {
                        selectedItem = items.size() - 1;
                        return;
                    }
                }
                // Кнопка вниз
                else if (canvas.controls.wasPressed(16) || canvas.controls.consumeRepeat(16)) {
                    // Down wraps from the last item back to index 0.
                    ++selectedItem;
                    if (selectedItem >= items.size()) {
                        selectedItem = 0;
                        return;
                    }
                }
                // Быстрое меню
                else {
                    // When neither up nor down is pressed, keys 1 to 9 are tried in order as
                    // shortcuts against item ids, and the first pressed key wins.
                    for (int key = 1; key < 10; ++key) {
                        if (canvas.controls.wasPressed(key)) {
                            selectById(key);
                            return;
                        }
                    }
                }
            break;

            case 3: 
                graphics.drawImage(logo, 0, 16, 20);

            // Рисуем активные кнопки
                for (int i = 0; i < Math.min(items.size(), 5); ++i) {
                    // Every line except the selected one moves left 1 px per ms, since
                    // slideOffset*1000/1000 equals slideOffset. The lines are held at x = -176
                    // once they get there.
                    if (i != selectedItem) {
                        graphics.drawImage(menuLine,
                            Math.max(0 - slideOffset * 1000 / 1000, -176), 60 + i * 25, 20);
                    } else {
                        graphics.drawImage(menuLine, 0, 60 + i * 25, 20);
                    }
                }

            // Рисуем текст привязанный к элементу
                textRenderer.drawText(0, graphics,
                    new StringBuffer().append("&s").append(
                        ((MenuItem) items.elementAt(selectedItem)).id).toString(), 30,
                    60 + selectedItem * 25 + 7);
            // Рисуем название элемента
                textRenderer.drawText(0, graphics,
                    new StringBuffer().append("&s").append(
                        ((MenuItem) items.elementAt(selectedItem)).label).toString(), 50,
                    60 + selectedItem * 25 + 7);

            // Смещение элементов по оси ОХ
                slideOffset = (int)(slideOffset + deltaTime);
                // The slide-out lasts 300 ms. When slideOffset reaches 300 it is reset for the
                // next use, and state 4 runs the action on the next frame.
                if (0 - slideOffset * 1000 / 1000 <= -300) {
                    slideOffset = 0;
                    setState(4);
                    return;
                }
            break;
        
            case 4: 
            // Обработка действия в зависимости от активного элемента
                switch (((MenuItem) items.elementAt(selectedItem)).action) {
                // Выбрали одиночную игру
                    case 1: selectedItem = 0;
                            // Switches to the game submenu. The break below reaches setState(1),
                            // so the new list slides in again from animTime 0.
                            buildGameItems();
                            break;
                    
                // Выбрали сетевую игру
                    case 2: close();
                            // close runs first, so the menu's images, fonts and items are released
                            // before the server list takes over. Because close sets state 0, the
                            // next paintAnimated reloads them.
                            canvas.showServerList();
                            return;
                    
                // Выбрали опции
                    case 3: selectedItem = 0;
                            buildOptionsItems();
                            break;
                
                // Выбрали "О игре"
                    case 4: 
                        // State 1 is set before the about screen opens, so coming back replays the
                        // slide-in of the lines.
                        setState(1);
                        canvas.showAbout();
                        return;
                    
                // Выбрали выход
                    case 5: canvas.stopGameLoop();
                            return;
                    
                // Устанавливаем сложность
                    case 7: canvas.matchSettings.difficulty = 1 + canvas.matchSettings.difficulty % 5;
                            // Difficulty cycles through 1 to 5 as 1 + d % 5: for example 3 becomes
                            // 4 and 5 becomes 1. The list is rebuilt so the label shows the new
                            // value, then painted now because this frame's screen was already
                            // cleared.
                            buildOptionsItems();
                            setState(2);
                            paintItems(graphics);
                            return;
                    
                    case 10: // FPS+Mem
                        // Rebuilding puts the new true or false value into the FPS+Mem label.
                        canvas.matchSettings.showFpsAndMemory = !canvas.matchSettings.showFpsAndMemory;
                        buildOptionsItems();
                        setState(2);
                        paintItems(graphics);
                        return;
                    
                    // language toggles between 1 and 2; 2 makes the build methods use Russian labels.
                    case 9: canvas.matchSettings.language = canvas.matchSettings.language == 1 ? 2 : 1;
                            // buildOptionsItems reads language again, so the options appear in the
                            // new language at once.
                            buildOptionsItems();
                            setState(2);
                            paintItems(graphics);                  
                            return;
                    
                    case 8: // Back in options
                        // Back from the options returns to the main list. The break then goes
                        // through state 1 and replays the slide-in.
                        buildMainItems();
                        selectedItem = 0;
                        break;
                    
                    case 22:
                        // Back from the game submenu is handled exactly like action 8.
                        buildMainItems();
                        selectedItem = 0;
                        break;
                    
                    case 20: setState(1);
                             // close resets state to 0 after the setState(1) above, so the menu
                             // reloads its assets when it is next painted.
                             close();
                             canvas.player.resetSession();
                             canvas.showRoomCreate();
                             return;
                    
                // Переводим на экран битв
                    case 21: setState(1);
                             // Starts a one-player battle. The player list becomes a single
                             // PlayerData with race 2, the race panel is refreshed and loaded from
                             // that race, and the play screen opens with screenState 2.
                             canvas.titleScreen.close();
                             // currentIndex is set before players is indexed, and the player race
                             // is set before the race panel loads it.
                             canvas.matchSettings.players = new PlayerData[1];
                             canvas.matchSettings.players[0] = new PlayerData();
                             canvas.matchSettings.currentIndex = 0;
                             canvas.matchSettings.players[canvas.matchSettings.currentIndex].race = 2;
                             canvas.racePanel.refreshMenu();
                             canvas.racePanel.loadRace(canvas.matchSettings.currentRace());
                             canvas.resetFrameTimer();
                             canvas.playScreen.open();
                             canvas.screenState = 2;
                             return;
                 
                    // Any other action returns without changing state, so state 4 runs the same
                    // dispatch again on the next frame.
                    default: return;
                }

            // Возвращаемся в предыдущее состояние
                setState(1);
                // After a list switch the items are not painted this frame, so only the logo is
                // drawn.
                graphics.drawImage(logo, 0, 16, 20);
            break;
        }
    }

    // Отрисовка элементов меню
    private void paintItems(Graphics graphics)
    {
        graphics.drawImage(logo, 0, 16, 20);

    // Рисуем все кнопки
        for (int i = 0; i < Math.min(items.size(), 5); ++i) {
            // Rows sit 25 px apart from y = 60. The id is drawn at x = 30 as the shortcut digit
            // and the label at x = 50, both 7 px below the row's top.
            graphics.drawImage(menuLine, 0, 60 + i * 25, 20);
            
            textRenderer.drawText(0, graphics,
                new StringBuffer().append("&s").append(
                    ((MenuItem) items.elementAt(i)).id).toString(), 30,
                60 + i * 25 + 7);
            // текущий выбранный элемент выделяем другим цветом
            textRenderer.drawText(0, graphics,
                new StringBuffer().append(selectedItem == i ? "&s" : "&n").append(
                    ((MenuItem) items.elementAt(i)).label).toString(), 50,
                60 + i * 25 + 7);

        }

        // The version string is right-aligned against x = 175, counting 6 px for each unit that
        // textLength returns.
        textRenderer.drawText(1, graphics, "&90.5.18",
            175 - TextRenderer.textLength("&90.5.18") * 6, 196);
    }

    /**
     * Finds the first of up to five items whose id matches the pressed digit, then acts as key 12
     * would: state 3 if the item is enabled, otherwise 4. With no match, nothing changes.
     */
    private void selectById(int id)
    {
        for (int i = 0; i < Math.min(items.size(), 5); ++i) {
            if (((MenuItem) items.elementAt(i)).id == id) {
                selectedItem = i;
                setState(((MenuItem) items.elementAt(selectedItem)).enabled ? 3 : 4);
                return;
            }
        }
    }

    private void setState(int newState)
    {
        // Every state change resets the canvas frame timer before the new state runs.
        canvas.resetFrameTimer();
        state = newState;
    }
    
    private void loadAssets()
    {
        // Fonts come from the canvas's shared TextRenderer, and close unloads fonts 0 and 1 again.
        textRenderer = canvas.textRenderer;

        slideOffset = 0;
        animTime = 0;

        // A load failure is reported but not rethrown, so the items are still built and the menu
        // carries on with whatever did load.
        try {
            logo = CalraRel.createImage("/menu/logo.png", "aj");
            menuLine = CalraRel.createImage("/menu/menuline.png", "aj");

            textRenderer.loadFont(0);
            textRenderer.loadFont(1);
        }
        catch (Throwable throwable) {
            canvas.midlet.mErrorReporter.showError("Menu.Init()", throwable.toString());
        }

        // A new Vector is needed because close sets items to null.
        items = new Vector();
        buildMainItems();
        
        selectedItem = 0;
    }

    public final void close()
    {
        animTime = 0;
        slideOffset = 0;

        logo = menuLine = null;

        textRenderer.unloadFont(0);
        textRenderer.unloadFont(1);

        // items is still null if close runs before any load.
        if (items != null) {
            items.removeAllElements();
            items = null;
        }

        // With state 0, the next paintAnimated reloads the assets before it draws anything.
        state = 0;
    }

   
    /**
     * Refills the shared list in place with five main entries. Their actions 1 to 5 select the
     * first five cases of state 4.
     */
    private void buildMainItems() {
		items.removeAllElements();

        MenuItem
		    item1 = null,
		    item2 = null,
		    item3 = null,
		    item4 = null,
		    item5 = null;
		
		// language 2 picks Russian labels; ids 1-5 match the digit shortcuts.
		if (canvas.matchSettings.language == 2) {
			item1 = new MenuItem(1, 1, "Одиночная игра", true);
			item2 = new MenuItem(2, 2, "Сетевая игра", true);
			item3 = new MenuItem(3, 3, "Опции", true);
			item4 = new MenuItem(4, 4, "Об игре", true);
			item5 = new MenuItem(5, 5, "Выход", true);
		}
		else {
			item1 = new MenuItem(1, 1, "Singleplayer", true);
			item2 = new MenuItem(2, 2, "Multiplayer", true);
			item3 = new MenuItem(3, 3, "Options", true);
			item4 = new MenuItem(4, 4, "About", true);
			item5 = new MenuItem(5, 5, "Exit", true);
		}
		
		items.addElement(item1);
		items.addElement(item2);
		items.addElement(item3);
		items.addElement(item4);
		items.addElement(item5);
	}

	/**
	 * Options use actions 7, 9, 10 and 8. The three toggles are disabled so state 2 applies them
	 * without the slide-out. Their labels embed the current difficulty and FPS flag, so the list
	 * must be rebuilt after each change.
	 */
	private void buildOptionsItems() {
		items.removeAllElements();

        MenuItem
		    item1 = null,
		    item2 = null,
		    item3 = null,
		    item4 = null;
		
		if (canvas.matchSettings.language == 2) {
			item1 = new MenuItem(7, 1, "Сложность " + canvas.matchSettings.difficulty, false);
			item2 = new MenuItem(9, 2, "Язык(Language)", false);
			item3 = new MenuItem(10, 3, "FPS+Память " + canvas.matchSettings.showFpsAndMemory, false);
			item4 = new MenuItem(8, 4, "Назад", true);
		}
		else {
			item1 = new MenuItem(7, 1, "Difficulty " + canvas.matchSettings.difficulty, false);
			item2 = new MenuItem(9, 2, "Language", false);
			item3 = new MenuItem(10, 3, "FPS+Mem " + canvas.matchSettings.showFpsAndMemory, false);
			item4 = new MenuItem(8, 4, "Back", true);
		}

		items.addElement(item1);
		items.addElement(item2);
		items.addElement(item3);
		items.addElement(item4);
	}
	
	/**
	 * Builds the game submenu: Create (action 20), Battle (21) and Back (22). All three are
	 * enabled, so each plays the slide-out first.
	 */
	private void buildGameItems() {
		items.removeAllElements();

        MenuItem
		    item1 = null,
		    item2 = null,
		    item3 = null;
		
		if (canvas.matchSettings.language == 2) {
			item1 = new MenuItem(20, 1, "Создать", true);
			item2 = new MenuItem(21, 2, "Бой", true);
			item3 = new MenuItem(22, 3, "Назад", true);
		}
		else {
			item1 = new MenuItem(20, 1, "Create", true);
			item2 = new MenuItem(21, 2, "Battle", true);
			item3 = new MenuItem(22, 3, "Back", true);
		}

		items.addElement(item1);
		items.addElement(item2);
		items.addElement(item3);
	}

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("aj");
    }

    public static void staticSuperCleaningRoutine() {}
}
