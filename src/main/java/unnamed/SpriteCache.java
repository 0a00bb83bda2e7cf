/*
 * Loads each image once through CalraRel.createImage and keeps it in a Hashtable under its
 * resource path, so later get() calls for that path return the same Image until clear() empties
 * the table. load() fetches the map border ahead of use, so a missing file fails there rather than
 * while drawing.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * Images the in-game views share, by path, loaded once; clear() drops them to free memory.
 */
public final class SpriteCache {
    public TextRenderer textRenderer;
    public Hashtable images = new Hashtable();

    static {
        CalraRel.classLoaded("bd");
    }

    public SpriteCache(TextRenderer textRenderer) {
        this.textRenderer = textRenderer;
    }

    public final void load() throws IOException {
        get("/menu/gui_map_border.png");
    }

    /**
     * On a miss the image is created and stored. If createImage throws IOException, the exception
     * reaches the caller and nothing is stored, so the next call for that path tries again.
     */
    public final Image get(String path) throws IOException {
        Image image = (Image) images.get(path);
        if (image == null) {
            image = CalraRel.createImage(path, "bd");
            images.put(path, image);
        }
        return image;
    }

    public final void clear() {
        images.clear();
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bd");
    }

    public static void staticSuperCleaningRoutine() {}
}
