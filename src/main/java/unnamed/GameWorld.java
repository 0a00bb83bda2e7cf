/*
 * Holds one level's state. The constructor builds a Level from the given id, and creates the
 * entity cache and the Vectors of objects and events. The start and end coordinates begin at -1
 * until something sets them. release frees the cache and the level, empties both Vectors, and then
 * nulls each of those references.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

// Класс игрового мира
public final class GameWorld {

    public int           sizeX, sizeY;
    public ResourceCache entities = new ResourceCache();
    public Level         level;
    public int           startX   = -1;
    public int           startY   = -1;
    public int           endX     = -1;
    public int           endY     = -1;
    public Image         background;
    public String        title;
    public int           idCounter;
    public int           turnCount;
    public Vector        objects;
    public Vector        events;

    static {
        CalraRel.classLoaded("ak");
    }

    // Конструктор
    public GameWorld(int levelId) {
        level = new Level(levelId);
        objects = new Vector();
        events = new Vector();
    }

    public final void release()
    {
        // Call release once only: each field is nulled right after it is freed, so a second call
        // would find it null.
        entities.release();
        entities = null;
        level.release();
        level = null;
        objects.removeAllElements();
        objects = null;
        events.removeAllElements();
        events = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ak");
    }

    public static void staticSuperCleaningRoutine() {}
}
