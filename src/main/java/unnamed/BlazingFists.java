/*
 * MIDlet that builds a FightScreen in its constructor, shows it on the display fetched during
 * field initialisation and starts its game in startApp. Destroying it stops SoundPlayer, and
 * loading the class requests garbage collection.
 */
package unnamed;

import calrarel.FakeDisplay;
import calrarel.FakeMIDlet;
import calrarel.CalraRel;

public class BlazingFists extends FakeMIDlet {

    private FightScreen game;

    private FakeDisplay display = FakeDisplay.getDisplay(this);

    public BlazingFists() {
        game = new FightScreen(this);
    }

    public void startApp() {
        display.setCurrent(game);
        game.startGame();
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        SoundPlayer.stop();
    }
    
    static {
        CalraRel.classLoaded("BlazingFists");
        System.gc();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("BlazingFists");
        System.gc();
    }

    public static void staticSuperCleaningRoutine() {}

}
