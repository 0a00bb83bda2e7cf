/*
 * Hosts the whole game on one full-screen canvas: init builds every subsystem and the first
 * screens, startGameLoop starts a thread that repaints about every 30 ms, and paint draws
 * whichever screen object screenState selects, then advances input, the HUD and any dialog. The
 * show and hide methods swap those screen objects, closing and nulling the one being left before
 * setting the new state. init must run before startGameLoop, and paint draws nothing until the
 * loop thread has stamped lastFrameTime. Key events go to CalraRel's global handlers; the game's
 * own key handling is in the __key methods.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import calrarel.FakeDisplay;
import calrarel.CalraRel;
import calrarel.misc.PublicKeys;

import unnamed.AboutMenu;
import unnamed.Camera;
import unnamed.CreateGameMenu;
import unnamed.GameLoop;
import unnamed.GameScreen;
import unnamed.HelpScreens;
import unnamed.KeyState;
import unnamed.LoadingScreen;
import unnamed.LogoManager;
import unnamed.MainMenu;
import unnamed.MatchSettings;
import unnamed.MenuGamesList;
import unnamed.MenuScreen;
import unnamed.MessageBox;
import unnamed.MessageLog;
import unnamed.PlayScreen;
import unnamed.PlayerState;
import unnamed.PlayersListMenu;
import unnamed.ProfileEditor;
import unnamed.RacePanel;
import unnamed.RegisterScreen;
import unnamed.RoomCreateMenu;
import unnamed.SpriteCache;
import unnamed.TextRenderer;
import unnamed.World;

public class MainCanvas extends Canvas implements Runnable, PublicKeys {
    public GameMIDlet midlet;
    /**
     * Cleared by startGameLoop and set by stopGameLoop; the run loop exits once it is true and
     * then calls exitGame.
     */
    private boolean stopped;
    public Thread gameThread;
    public MatchSettings matchSettings;
    public TextRenderer textRenderer;
    public LogoManager logos;
    public HelpScreens help;
    public World world;
    public PlayerState player;
    public Camera camera;
    public GameLoop gameLoop;
    public MessageBox dialogManager;
    public MainMenu titleScreen = null;
    public PlayScreen playScreen = null;
    public GameScreen gameScreen = null;
    public CreateGameMenu roomScreen = null;
    public MenuScreen serverList = null;
    public RoomCreateMenu roomCreateMenu = null;
    public ProfileEditor profileEditor = null;
    public AboutMenu aboutMenu = null;
    public LoadingScreen lobby = null;
    public RegisterScreen registerScreen = null;
    public MenuGamesList gamesList = null;
    public PlayersListMenu playersList = null;
    public MessageLog hudOverlay = null;
    public String inputText;
    public RacePanel racePanel = null;
    public KeyState controls = null;
    // Current screen; selects what paint() draws.
    public int screenState = 1;
    /**
     * Set by hideNotify and by the midlet's pauseApp; cleared by showNotify or by the next key
     * press in __keyPressed.
     */
    public boolean paused = false;
    /**
     * Zero means the loop thread has not started, and paint returns at once; otherwise it holds
     * the time of the last painted frame or of the last screen switch.
     */
    public long lastFrameTime;
    /**
     * Milliseconds between the last two painted frames, passed to the animated screens; 33 ms
     * shows as FPS 30.
     */
    public long frameDelta;
    /**
     * Any positive count makes paint set halted on the next frame, and nothing shown clears halted
     * again.
     */
    public int errorCount = 0;
    public boolean halted = false;
    public SpriteCache spriteCache;

    static {
        CalraRel.classLoaded("app.MainCanvas");
    }

    /**
     * Any load failure throws out of here, and startApp then shows it through the error report.
     * textRenderer is created before SpriteCache because the cache is built with it. lastFrameTime
     * is left at 0 so paint stays idle until run starts.
     */
    public final void init(GameMIDlet midlet) throws IOException {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        this.matchSettings = new MatchSettings();
        this.textRenderer = new TextRenderer(this);
        this.textRenderer.loadFont(1);
        this.titleScreen = new MainMenu(this);
        this.playScreen = new PlayScreen(this);
        this.gameScreen = new GameScreen(this);
        this.spriteCache = new SpriteCache(this.textRenderer);
        this.spriteCache.load();
        this.racePanel = new RacePanel(this.midlet);
        this.controls = new KeyState(this);
        this.controls.allocate();
        this.help = new HelpScreens(this);
        this.hudOverlay = new MessageLog(this);
        this.hudOverlay.open();
        this.logos = new LogoManager(this);
        this.logos.loadImage();
        this.world = new World();
        this.player = new PlayerState(this);
        this.camera = new Camera(this);
        this.gameLoop = new GameLoop();
        this.gameLoop.init();
        this.dialogManager = new MessageBox(this);
        this.dialogManager.init();
        this.lastFrameTime = 0;
    }

    /**
     * stopped is cleared before the thread starts, so run does not see a stale true from an
     * earlier stop and exit at once.
     */
    public final void startGameLoop() {
        this.stopped = false;
        this.gameLoop.start();
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }

    /**
     * Guarded, so the second call made through exitGame, then destroyApp, stops gameLoop only
     * once.
     */
    public final void stopGameLoop() {
        if(!this.stopped) {
            this.stopped = true;
            this.gameLoop.stop();
        }
    }

    /**
     * Resetting the timer keeps the time spent building the new screen out of the next frameDelta.
     */
    public final void showServerList() {
        this.resetFrameTimer();
        this.serverList = new MenuScreen(this);
        this.serverList.open();
        this.screenState = 5;
    }

    /**
     * The server list is closed and dropped first, so only one menu object stays alive.
     */
    public final void showProfiles() {
        if(this.serverList != null) {
            this.serverList.close();
            this.serverList = null;
        }

        this.resetFrameTimer();
        this.profileEditor = new ProfileEditor(this);
        this.profileEditor.open();
        this.screenState = 9;
    }

    public final void showRegistration() {
        if(this.serverList != null) {
            this.serverList.close();
            this.serverList = null;
        }

        this.resetFrameTimer();
        this.registerScreen = new RegisterScreen(this);
        this.registerScreen.reset();
        this.screenState = 11;
    }

    public final void showGamesList() {
        this.resetFrameTimer();
        this.gamesList = new MenuGamesList(this);
        this.gamesList.open();
        this.screenState = 12;
    }

    /**
     * Goes back to the lobby; the lobby object itself was kept while the games list was shown.
     */
    public final void hideGamesList() {
        this.resetFrameTimer();
        this.screenState = 10;
        if(this.gamesList != null) {
            this.gamesList.close();
            this.gamesList = null;
        }
    }

    public final void showPlayersList() {
        this.resetFrameTimer();
        this.playersList = new PlayersListMenu(this);
        this.playersList.enter();
        this.screenState = 13;
    }

    public final void hidePlayersList() {
        this.resetFrameTimer();
        this.screenState = 10;
        if(this.playersList != null) {
            this.playersList.exit();
            this.playersList = null;
        }
    }

    /**
     * Mode -1 returns to the title and mode 0 to the lobby; any other mode leaves screenState as
     * it was.
     */
    public final void returnToMenuOrLobby() {
        this.resetFrameTimer();
        if(this.roomCreateMenu != null) {
            this.roomCreateMenu.close();
            this.roomCreateMenu = null;
        }

        if(this.player.mode == -1) {
            this.screenState = 1;
            return;
        }

        if(this.player.mode != 0) {
            return;
        }

        this.screenState = 10;
    }

    /**
     * Same mode rule as returnToMenuOrLobby, except mode -1 goes to state 6.
     */
    public final void leaveGame() {
        this.resetFrameTimer();
        // The room is left through the player before the room screen's images are released.
        this.player.leaveRoom();
        if(this.roomScreen != null) {
            this.roomScreen.releaseImages();
            this.roomScreen = null;
        }

        if(this.player.mode == -1) {
            this.screenState = 6;
            return;
        }

        if(this.player.mode != 0) {
            return;
        }

        this.screenState = 10;
    }

    public final void showLobby() {
        if(this.profileEditor != null) {
            this.profileEditor.close();
            this.profileEditor = null;
        }

        this.resetFrameTimer();
        this.lobby = new LoadingScreen(this);
        this.lobby.open();
        this.screenState = 10;
    }

    /**
     * Unlike the other screens, the room screen gets no open call here; it is only constructed.
     */
    public final void showRoom() {
        if(this.gamesList != null) {
            this.gamesList.close();
            this.gamesList = null;
        }

        this.resetFrameTimer();
        this.roomScreen = new CreateGameMenu(this);
        this.screenState = 7;
    }

    public final void showRoomCreate() {
        this.resetFrameTimer();
        this.roomCreateMenu = new RoomCreateMenu(this);
        this.roomCreateMenu.open();
        this.screenState = 6;
    }

    /**
     * The lobby becomes the screen and the dialog is drawn over it at the end of each paint.
     */
    public final void showKicked() {
        this.resetFrameTimer();
        if(this.roomScreen != null) {
            this.roomScreen.releaseImages();
            this.roomScreen = null;
        }

        this.screenState = 10;
        this.dialogManager.show("We are sorry but", "You were kicked!");
    }

    /**
     * The title screen is closed but its reference is kept, so state 1 can still paint it later.
     */
    public final void showAbout() {
        if(this.titleScreen != null) {
            this.titleScreen.close();
        }

        this.resetFrameTimer();
        this.aboutMenu = new AboutMenu(this);
        this.screenState = 8;
    }

    public void paint(Graphics graphics) {
        if(this.lastFrameTime == 0) {
            return;
        }

        // Latches any counted error into halted, so a single error stops all later drawing.
        if(this.errorCount > 0 && !this.halted) {
            this.halted = true;
        }

        if(this.halted) {
            return;
        }

        // While paused, a black screen with three centred lines replaces the game and frame timing
        // is not advanced.
        if(this.paused) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
            String title = "&n-= MobiCraft =-";
            String message = "&nThe game is paused";
            String hint = "&nPress any key to continue";
            // Centring assumes 6 px per character, not counting the "&n" prefix.
            this.textRenderer.drawText(1, graphics, title, this.getWidth() / 2 - TextRenderer.textLength(title) * 6 / 2, this.getHeight() / 2 - 20);
            this.textRenderer.drawText(1, graphics, message, this.getWidth() / 2 - TextRenderer.textLength(message) * 6 / 2, this.getHeight() / 2);
            this.textRenderer.drawText(1, graphics, hint, this.getWidth() / 2 - TextRenderer.textLength(hint) * 6 / 2, this.getHeight() / 2 + 20);
            return;
        }

        // With lastFrameTime 1000 and now 1030, frameDelta becomes 30.
        long now = System.currentTimeMillis();
        this.frameDelta = now - this.lastFrameTime;
        this.lastFrameTime = now;
        // Dialog visibility is read once, before the screen draws. When it was true, input is
        // advanced ahead of the screen instead of after it.
        boolean dialogShown = this.dialogManager.visible;
        if(dialogShown) {
            this.dialogManager.hide();
            this.controls.update(this.frameDelta);
            this.controls.commit();
        }

        // The reply of a pending server request is applied here, between frames.
        this.player.update();
        // State 1 is the title, 2 play, 4 game, 5 server list, 6 room create, 7 room, 8 about, 9
        // profiles, 10 lobby, 11 registration, 12 games list, 13 players list. Any other value, or a
        // null screen, draws nothing.
        switch(this.screenState) {
            case 1: {
                if(this.titleScreen != null) {
                    this.titleScreen.paintAnimated(graphics, this.frameDelta);
                }

                break;
            }
            case 2: {
                if(this.playScreen != null) {
                    this.playScreen.paint(graphics, this.frameDelta);
                }

                break;
            }
            case 4: {
                if(this.gameScreen != null) {
                    this.gameScreen.paint(graphics, this.frameDelta);
                }

                break;
            }
            case 5: {
                if(this.serverList != null) {
                    this.serverList.paint(graphics);
                }

                break;
            }
            case 6: {
                if(this.roomCreateMenu != null) {
                    this.roomCreateMenu.paint(graphics);
                }

                break;
            }
            case 7: {
                if(this.roomScreen != null) {
                    this.roomScreen.render(graphics, this.frameDelta);
                }

                break;
            }
            case 8: {
                if(this.aboutMenu != null) {
                    this.aboutMenu.render(graphics, this.frameDelta);
                }

                break;
            }
            case 9: {
                if(this.profileEditor != null) {
                    this.profileEditor.paint(graphics);
                }

                break;
            }
            case 10: {
                if(this.lobby != null) {
                    this.lobby.paint(graphics, this.frameDelta);
                }

                break;
            }
            case 11: {
                if(this.registerScreen != null) {
                    this.registerScreen.paint(graphics);
                }

                break;
            }
            case 12: {
                if(this.gamesList != null) {
                    this.gamesList.paint(graphics);
                }

                break;
            }
            case 13: {
                if(this.playersList != null) {
                    this.playersList.paint(graphics);
                }

                break;
            }
        }

        // Without a dialog at frame start, input is advanced after the screen has drawn, also when
        // the screen has just shown one, so the key that showed it does not close it.
        if(!dialogShown) {
            this.controls.update(this.frameDelta);
            this.controls.commit();
        }

        this.hudOverlay.update(this.frameDelta);
        this.hudOverlay.paint(graphics);
        // Collecting garbage first makes the free-memory figure exclude garbage that can be
        // reclaimed; the figure is right-aligned at 6 px per character. FPS is integer 1000 /
        // frameDelta (40 ms gives 25), and the > 0 check avoids dividing by zero.
        if(this.matchSettings.showFpsAndMemory) {
            Runtime.getRuntime().gc();
            String memoryText = "&n" + Runtime.getRuntime().freeMemory();
            this.textRenderer.drawText(1, graphics, memoryText, this.getWidth() - TextRenderer.textLength(memoryText) * 6, 1);
            if(this.frameDelta > 0) {
                this.textRenderer.drawText(1, graphics, "&n" + "FPS: " + 1000 / this.frameDelta, 0, 1);
            }
        }

        // Drawn last, so the dialog sits above the screen, the HUD and the statistics.
        if(this.dialogManager.visible) {
            this.dialogManager.drawDialog(graphics);
        }
    }

    /**
     * Called on every screen switch, so the first frame of a new screen gets a small frameDelta.
     */
    public final void resetFrameTimer() {
        this.lastFrameTime = System.currentTimeMillis();
    }

    /**
     * The loop only requests repaints, and paint runs them on the UI thread. The 30 ms sleep caps
     * the rate near 33 frames per second. A throwable is shown through the error report, and the
     * loop keeps running until stopped.
     */
    public void run() {
        this.lastFrameTime = System.currentTimeMillis();
        while(!this.stopped) {
            try {
                this.repaint();
                Thread.sleep(30);
            }
            catch(Throwable e) {
                this.midlet.mErrorReporter.showError("MainCanvas.run()", e.toString());
            }
        }

        this.exitGame();
    }

    /**
     * Forwarded to CalraRel.globalKeyPressed rather than handled here.
     */
    public void keyPressed(int keyCode) {
        CalraRel.globalKeyPressed(this, keyCode);
    }

    public void keyReleased(int keyCode) {
        CalraRel.globalKeyReleased(this, keyCode);
    }

    /**
     * Clearing paused here resumes drawing as soon as the canvas is visible again.
     */
    public void showNotify() {
        this.paused = false;
    }

    public void hideNotify() {
        this.paused = true;
    }

    /**
     * destroyApp calls stopGameLoop, which does nothing if the loop has already stopped, as it has
     * when run reaches here.
     */
    public final void exitGame() {
        FakeDisplay.getDisplay(this.midlet).setCurrent(null);
        this.midlet.destroyApp(true);
        this.midlet.notifyDestroyed();
    }

    /**
     * Registers the class with CalraRel, as the static initializer does.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("app.MainCanvas");
    }

    /**
     * A key pressed while paused only resumes the game and is not passed on to controls.
     */
    public void __keyPressed(int keyCode) {
        if(this.paused) {
            this.paused = false;
        }
        else {
            this.controls.keyPressed(keyCode);
        }
    }

    public void keyRepeated(int keyCode) {
        CalraRel.globalKeyRepeated(this, keyCode);
    }

    /**
     * Repeated keys are ignored.
     */
    public void __keyRepeated(int keyCode) {
    }

    /**
     * Releases reach controls even while paused, so a key held down before the pause is still
     * released.
     */
    public void __keyReleased(int keyCode) {
        this.controls.keyReleased(keyCode);
    }

    public static void staticSuperCleaningRoutine() {
    }
}
