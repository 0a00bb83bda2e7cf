/*
 * Keeps a list of MIDI resource paths by index and plays one at a time through a single MMAPI
 * Player. play always stops the current player first. Then, if enabled, it opens the resource
 * stream and starts a new player with the given loop count; stop releases that player. Playback
 * errors are swallowed, so a failed play leaves nothing playing.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import calrarel.CalraRel;

class MidiPlayer {

    public static final int MIDI_KIND = 1;
    Player player;
    boolean enabled;
    Vector resourcePaths;

    static {
        CalraRel.classLoaded("bp");
    }

    public MidiPlayer(boolean enabled) {
        this.enabled = enabled;
        resourcePaths = new Vector();
    }

    /**
     * Returns the new resource's index, or -1 if it could not be stored. The content type is not
     * used.
     */
    public int addResource(String path, String contentType) {
        int index = resourcePaths.size();
        try {
            resourcePaths.addElement(path);
        } catch (Exception e) {
            return -1;
        }
        return index;
    }

    public void play(int resourceIndex, int loopCount) {
        stopAll();
        if (!enabled)
            return;
        if (resourceIndex == -1)
            return;
        if (resourceIndex >= resourcePaths.size())
            return;
        try {
            String path = (String) resourcePaths.elementAt(resourceIndex);
            // A missing resource gives a null stream, and nothing plays.
            InputStream stream = CalraRel.getResourceAsStream(getClass(), path, "bp");
            if (stream != null) {
                player = Manager.createPlayer(stream, "audio/midi");
                player.setLoopCount(loopCount);
                player.start();
            }
        } catch (Exception e) {
        }
    }

    public void stopAll() {
        // stop uses the index only for range checks and releases the one shared player. So only
        // the first call here has an effect, and none happens when no paths are registered.
        for (int i = 0; i < resourcePaths.size(); i++)
            stop(i);
    }

    public void stop(int resourceIndex) {
        if (resourceIndex == -1)
            return;
        if (resourceIndex >= resourcePaths.size())
            return;
        if (player == null)
            return;
        try {
            player.stop();
            player.deallocate();
            player.close();
            player = null;
        } catch (Exception e) {
        }
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bp");
    }

    public static void staticSuperCleaningRoutine() {}
}
