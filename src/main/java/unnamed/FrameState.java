/*
 * Holds the animation state of one animated object; setAnimation switches to another animation
 * entry, takes its frame size from the FrameTables arrays, and clears elapsed time, repeat count
 * and the queued next frame.
 */
package unnamed;

import calrarel.CalraRel;

public final class FrameState {
    public int direction;
    public int frameWidth;
    public int frameHeight;
    public int repeatCount;
    public int animIndex;
    public int elapsed;
    public int tick;
    public int nextFrame;
    public int loopCount;

    public int flags;

    static {
        CalraRel.classLoaded("ap");
    }

    public final void setAnimation(int changeIndex) {
        animIndex = changeIndex;
        elapsed = 0;
        // changeIndex must be a valid index into both FrameTables arrays, or an
        // ArrayIndexOutOfBoundsException is thrown partway through.
        frameHeight = FrameTables.frameHeights[animIndex];
        frameWidth = FrameTables.frameWidths[animIndex];
        nextFrame = -1;
        repeatCount = 0;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ap");
    }

    public static void staticSuperCleaningRoutine() {}
}
