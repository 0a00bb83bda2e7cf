/*
 * Shows a race-specific panel image in the lower part of the screen, with up to three text lines
 * drawn over it. loadRace picks the image by race number, and paint draws it along with any
 * non-empty lines in font 1. refreshMenu reloads that font. Nothing is drawn until an image has
 * loaded.
 */
package unnamed;

import app.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

public final class RacePanel
{
	static
	{
		CalraRel.classLoaded("bh");
	}

	public Image panelImage;
	public String firstLine;
	public String secondLine;
	public String thirdLine;
	public GameMIDlet midlet;

	public RacePanel(GameMIDlet midlet)
	{
		this.midlet = midlet;
		panelImage = null;
	}

	public final void refreshMenu()
	{
		midlet.mCanvas.textRenderer.loadFont(1);
	}

	public final void loadRace(int number)
	{
		// Cleared first, so a number outside 1–3 or a failed load leaves paint drawing nothing.
		panelImage = null;
		try
		{
			switch (number)
			{
				case 1:
					panelImage = CalraRel.createImage("/menu/panel_terran.png", "bh");
					break;
				case 2:
					panelImage = CalraRel.createImage("/menu/panel_zerg.png", "bh");
					break;
				case 3:
					panelImage = CalraRel.createImage("/menu/panel_protoss.png", "bh");
					break;
			}
		}
		catch (Throwable t)
		{
			midlet.mErrorReporter.showError("Panel.InitRace()", t.toString());
		}
	}

	public final void paint(Graphics g)
	{
		if (panelImage == null) return;
		// Anchor 20 is Graphics.TOP | Graphics.LEFT. The text lines start at y 168 and sit 12
		// pixels apart.
		g.drawImage(panelImage, 0, 160, 20);
		if (firstLine != null && firstLine.length() != 0) midlet.mCanvas.textRenderer.drawText(1, g, firstLine, 5, 168);
		if (secondLine != null && secondLine.length() != 0) midlet.mCanvas.textRenderer.drawText(1, g, secondLine, 5, 180);
		if (thirdLine != null && thirdLine.length() != 0) midlet.mCanvas.textRenderer.drawText(1, g, thirdLine, 5, 192);
	}

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("bh");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
