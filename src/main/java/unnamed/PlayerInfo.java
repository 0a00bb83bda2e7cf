package unnamed;

import calrarel.CalraRel;

/**
 * A new player starts with count 1, index 0 and flags 0.
 */
public final class PlayerInfo
{
	public String name;

	public String label;

	public int count = 1;

	public int index = 0;

	public int flags = 0;

	static
	{
		CalraRel.classLoaded("cg");
	}

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("cg");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
