package unnamed;

import calrarel.CalraRel;

/**
 * Plain holder for an item's title, caption, level and amount.
 */
public final class ItemData
{
	static
	{
		CalraRel.classLoaded("bi");
	}

	public String title;
	public String caption;
	public int level;
	public int amount;

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("bi");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
