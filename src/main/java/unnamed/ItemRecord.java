package unnamed;

import calrarel.CalraRel;

/**
 * Plain holder pairing an item's label with its priority value.
 */
public final class ItemRecord
{
	static
	{
		CalraRel.classLoaded("bk");
	}

	public int priority;
	public String label;

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("bk");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
