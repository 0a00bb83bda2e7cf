package unnamed;

import app.MainCanvas;

import calrarel.CalraRel;

/**
 * The view's offset on the map; the present views do not scroll, so it holds only the canvas.
 */
public final class Camera {
    public MainCanvas canvas;

    static {
        CalraRel.classLoaded("bb");
    }

    public Camera(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("bb");
    }

    public static void staticSuperCleaningRoutine() {}
}
