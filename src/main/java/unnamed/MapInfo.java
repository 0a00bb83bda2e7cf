package unnamed;

import calrarel.CalraRel;

/**
 * A map of /maps/MapsList.txt and its config.txt; the preview image in the map folder has a fixed name.
 */
public final class MapInfo {
    public String name;
    public String path;
    public int slotCount;
    public String title;
    public String description;
    public String imageFile = "preview.png";

    static {
        CalraRel.classLoaded("ci");
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ci");
    }

    public static void staticSuperCleaningRoutine() {}
}
