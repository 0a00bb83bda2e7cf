package unnamed;

import calrarel.CalraRel;

/**
 * A new player starts with type 1, race 0 and team 0.
 */
public final class PlayerInfo
{
	public String name;

	public String label;

	public int type = 1;

	public int race = 0;

	public int team = 0;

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
