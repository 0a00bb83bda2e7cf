/*
 * MIDlet that owns one RollerCanvas, built as a field when the MIDlet is constructed. It shows the
 * canvas and starts its loop on start, and stops that loop on pause or destroy.
 */
package stone;

import javax.microedition.midlet.MIDletStateChangeException;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class RollerMIDlet extends FakeMIDlet{
    
    private RollerCanvas canvas = new RollerCanvas(this);
    
    static {
        CalraRel.classLoaded("stone.RollerMIDlet");
    }
    
    protected void startApp() throws MIDletStateChangeException {
        if(canvas != null){
            FakeDisplay.getDisplay(this).setCurrent(canvas);    
            canvas.startGame();
        }
    }

    protected void pauseApp() {
        if(canvas != null){
            canvas.stopThread();    
        }
    }

    protected void destroyApp(boolean unconditional) {       
        if(canvas != null){
            canvas.stopThread();        
        }
    }
    
    void exitApp(){
        // The canvas thread is stopped through destroyApp before the platform is told the MIDlet
        // is done; RollerCanvas.exitGame calls this.
        destroyApp(false);
        notifyDestroyed();
    }
    
    /**
     * Repeats the static initializer's registration with CalraRel.
     */
    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("stone.RollerMIDlet");
    }

    public static void staticSuperCleaningRoutine() {}
    
}
