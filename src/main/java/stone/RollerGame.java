package stone;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

/**
 * The game: a stone rolls up the screen, the player steers it left and right past the rocks that come
 * at it, and the score counts the frames it has rolled. A rock ends the run; FIRE starts a new one and
 * the right soft key leaves the game. The canvas paints about every 60 ms, and each paint is one step.
 */
public class RollerGame {

    static {
        CalraRel.classLoaded("stone.b");
    }

    // MicroEmulator's key codes.
    static final int LEFT = -3, RIGHT = -4, FIRE = -5, EXIT = -7;
    static final int ROCKS = 3;

    private RollerCanvas canvas;
    private Random random = new Random();
    SoundPlayer sound = new SoundPlayer();
    // The screen's size, kept: the canvas's static copy is cleared when the game ends, perhaps
    // while a last frame is painted.
    private int w, h;
    int stoneX, stoneY, radius, steer, nudge;
    int[] rockX = new int[ROCKS], rockY = new int[ROCKS];
    int rockWidth, rockHeight;
    boolean crashed, restart;
    private int frame;

    RollerGame(RollerCanvas gameCanvas) {
        canvas = gameCanvas;
        w = RollerCanvas.screenWidth;
        h = RollerCanvas.screenHeight;
        radius = w / 14;
        stoneY = h - 3 * radius;
        rockWidth = w / 4;
        rockHeight = h / 14;
        newRun();
    }

    /**
     * Puts the stone in the middle, the rocks above the screen, evenly spaced, and the score at 0, and
     * plays the intro.
     */
    private void newRun() {
        stoneX = w / 2;
        for (int i = 0; i < ROCKS; i++) {
            placeRock(i, -rockHeight - i * (h + rockHeight) / ROCKS);
        }
        RollerCanvas.score = 0;
        crashed = false;
        restart = false;
        sound.playIntro();
    }

    private void placeRock(int i, int y) {
        rockX[i] = random.nextInt(w - rockWidth + 1);
        rockY[i] = y;
    }

    /**
     * Steers the stone (a key let go before this frame still moves it once) and moves the rocks down,
     * a little faster as the score grows. A rock that has left the bottom comes back at the top; one
     * that touches the stone ends the run.
     */
    private void step() {
        int speed = h / 60 + RollerCanvas.score / 200;
        int move = (steer != 0 ? steer : nudge) * radius / 2;
        stoneX = Math.max(radius, Math.min(w - radius, stoneX + move));
        nudge = 0;
        for (int i = 0; i < ROCKS; i++) {
            rockY[i] += speed;
            if (rockY[i] > h) {
                placeRock(i, rockY[i] - h - rockHeight);
            }
            if (rockX[i] < stoneX + radius && stoneX - radius < rockX[i] + rockWidth
                    && rockY[i] < stoneY + radius && stoneY - radius < rockY[i] + rockHeight) {
                crashed = true;
                sound.playCrash();
                return;
            }
        }
        RollerCanvas.score++;
        frame++;
    }

    public void paint(Graphics g) {
        if (restart) {
            newRun();
        } else if (!crashed) {
            step();
        }
        g.setColor(0x5A7D2A);
        g.fillRect(0, 0, w, h);
        g.setColor(0x7A4A22);
        for (int i = 0; i < ROCKS; i++) {
            g.fillRect(rockX[i], rockY[i], rockWidth, rockHeight);
        }
        g.setColor(crashed ? 0xC03030 : 0x9A9A9A);
        g.fillArc(stoneX - radius, stoneY - radius, 2 * radius, 2 * radius, 0, 360);
        // A groove that runs down the stone as it rolls up.
        g.setColor(0x505050);
        int y = stoneY - radius / 2 + frame * 2 % radius;
        g.drawLine(stoneX - radius / 2, y, stoneX + radius / 2, y);
        g.setColor(0xFFFFFF);
        g.drawString("Score " + RollerCanvas.score, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("Exit", w - 2, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
        if (crashed) {
            g.drawString("Crash! FIRE: again", w / 2, h / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * LEFT and RIGHT steer while held; after a crash FIRE starts a new run at the next frame.
     */
    public void KEYPRESSED(int key) {
        if (key == EXIT) {
            canvas.exitGame();
        } else if (key == FIRE && crashed) {
            restart = true;
        } else if (key == LEFT || key == RIGHT) {
            steer = key == LEFT ? -1 : 1;
            nudge = steer;
        }
    }

    public void KEYRELEASED(int key) {
        if (key == LEFT && steer < 0 || key == RIGHT && steer > 0) {
            steer = 0;
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("stone.b");
    }

    /**
     * The game keeps no static state.
     */
    public static void staticSuperCleaningRoutine() {}
}
