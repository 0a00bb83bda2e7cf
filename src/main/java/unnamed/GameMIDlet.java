/*
 * MIDlet that keeps a single GameCanvas in a static field. On the first startApp, while that field
 * is empty, it creates the canvas, shows it and runs it on a new thread. destroyApp clears the
 * field and asks for garbage collection, and any failure during startup destroys the MIDlet at
 * once.
 */
package unnamed;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class GameMIDlet extends FakeMIDlet {
    static {
        CalraRel.classLoaded("GameMIDlet");
    }

    static GameCanvas screen;
    boolean running=false; 
    /**
     * staticClinitSuperClone sets it back to this value, while staticSuperCleaningRoutine zeroes
     * it.
     */
    public static long seed=0x12345678;

    protected final void destroyApp(boolean unconditional) {
        if (screen != null) {
            screen = null;
            System.gc();
        }
    }

    public void quit() {   
        running=false;   
        destroyApp(false);
        notifyDestroyed();
    } 
    
    protected final void pauseApp() {}

    protected final void startApp() {
        try {
            if (screen == null) {
                screen = new GameCanvas(this);
                FakeDisplay.getDisplay(this).setCurrent(screen);
                running=true;
                (new Thread(screen)).start(); 
            }
        } catch (Exception ex) {
            destroyApp(false);
            notifyDestroyed();
        }
    } 

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("GameMIDlet");
        screen = null;
        seed = 0x12345678;
    }

    public static void staticSuperCleaningRoutine() {
        screen = null;
        seed = 0L;
    }
}
