package unnamed;

import calrarel.CalraRel;

/**
 * Plain holder pairing a message's label with its lifetime value.
 */
public final class ItemRecord
{
	static
	{
		CalraRel.classLoaded("bk");
	}

	public int lifetime;
	public String label;

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("bk");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
