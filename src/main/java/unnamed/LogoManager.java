/*
 * Loads one image of team logos and draws 8x8 cells from it, with drawLogo taking the top row and
 * drawLogoHighlight the row below. Both draw nothing until loadImage has succeeded.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class LogoManager {

    public MainCanvas canvas;
    public Image logosImage;

    static {
	CalraRel.classLoaded("ar");
    }

    public LogoManager(MainCanvas c) {
	canvas = c;
    }

    public final void loadImage() {
	try {
	    // A failed load is reported and leaves logosImage null, so the draw methods then return
	    // without drawing.
	    logosImage = CalraRel.createImage("/world/logos.png", "ar");
	} catch (Throwable t) {
	    canvas.midlet.mErrorReporter.showError("LogoManager.Init()", t.toString());
	}
    }

    /**
     * team picks one of four 8x8 cells across the image. Highlights come from the row at y 8, and an
     * out-of-range team draws nothing.
     */
    public final void drawLogoHighlight(Graphics graphics, int team, int x, int y) {
	if (team < 0 || team >= 4) {
	    return;
	}
	if (logosImage == null) {
	    return;
	}
	graphics.drawRegion(logosImage, team * 8, 8, 8, 8, 0, x, y, 20);
    }

    public final void drawLogo(Graphics graphics, int team, int x, int y) {
	if (team < 0 || team >= 4) {
	    return;
	}
	if (logosImage == null) {
	    return;
	}
	// Anchor 20 is TOP with LEFT, so x and y give the top-left corner of the drawn cell.
	graphics.drawRegion(logosImage, team * 8, 0, 8, 8, 0, x, y, 20);
    }

    public static void staticClinitSuperClone() {
	CalraRel.classLoaded("ar");
    }

    public static void staticSuperCleaningRoutine() {}
}
