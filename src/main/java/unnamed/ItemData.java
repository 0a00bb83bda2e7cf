package unnamed;

import calrarel.CalraRel;

/**
 * Plain holder for a room's name, password, speed and mode.
 */
public final class ItemData
{
	static
	{
		CalraRel.classLoaded("bi");
	}

	public String name;
	public String password;
	public int speed;
	public int mode;

	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("bi");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
