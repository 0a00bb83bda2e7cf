/*
 * Pairs a MIDP Sprite cut from one image sheet with a fixed x and y offset that callers add to the
 * paint position.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

import calrarel.CalraRel;

public final class OffsetSprite
{
	public Sprite sprite;

	public int offsetX;
	public int offsetY;

	static
	{
		CalraRel.classLoaded("ce");
	}

	public OffsetSprite(String sheet, int frameWidth, int frameHeight, int offX,
			int offY)
	{
		try
		{
			offsetX = offX;
			offsetY = offY;
			// Any Throwable from CalraRel.createImage or Sprite, checked ones included, is
			// rethrown unchanged.
			sprite = new Sprite(CalraRel.createImage(sheet, "ce"), frameWidth,
					frameHeight);
		}
		catch (Throwable thrown)
		{
			// rethrowUnchecked never returns; the throw keyword only lets the compiler see the
			// constructor end here.
			throw rethrowUnchecked(thrown);
		}
	}

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("ce");
	}

	public static void staticSuperCleaningRoutine()
	{
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
