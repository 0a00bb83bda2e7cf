/*
 * Serves as the MIDlet entry point and keeps itself, the display and the game canvas in static
 * fields. startApp fetches the display and creates the canvas only once. It starts the canvas on
 * its own thread, so later resumes reuse both. pauseApp forwards to the canvas, and destroyApp
 * signals the end.
 */
package unnamed;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public final class cMIDlet extends FakeMIDlet
{
    public static final long _id = -1;
    public static cMIDlet instance;
    public static GameCanvas2 game;
    public static FakeDisplay display;

    static
    {
        CalraRel.classLoaded("cMIDlet");
        game = null;
        display = null;
    }

    public cMIDlet()
    {
        cMIDlet.instance = this;
    }

    public final void startApp()
    {
        if( cMIDlet.display == null )
            cMIDlet.display = FakeDisplay.getDisplay( this );
        if( cMIDlet.game == null ) {
            cMIDlet.display.setCurrent( cMIDlet.game = new GameCanvas2() );
            new Thread( cMIDlet.game ).start();
        }
    }

    public final void pauseApp()
    {
        // Assumes startApp has already created the game.
        cMIDlet.game.pauseRendering();
    }

    public final void destroyApp( final boolean unconditional )
    {
        this.notifyDestroyed();
    }
    
    public static void staticClinitSuperClone()
    {
        CalraRel.classLoaded("cMIDlet");
        cMIDlet.game = null;
        cMIDlet.display = null;
    }

    public static void staticSuperCleaningRoutine()
    {
        cMIDlet.instance = null;
        cMIDlet.game = null;
        cMIDlet.display = null;
    }
}
