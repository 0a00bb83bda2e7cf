/*
 * Holds the settings of one match: the players, the chosen map, difficulty, language and display
 * flags, and a command list with a current player index. The race queries and currentPlayer read
 * players[currentIndex], so players must be assigned before they are called. addToCount and
 * getCount find a per-player counter by matching an id against FrameTables.idsForRace for that
 * player's race. loadMap reads the map list and the chosen map's config file through
 * ResourceLineReader and fills currentMap.
 */
package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

public final class MatchSettings
{
	public PlayerData players[];

	public MapInfo currentMap;

	public boolean showFpsAndMemory = false;
	public boolean showWelcome;

	public Vector commands;
	/**
	 * Index into players used by each current-player query; resetCommands sets it back to 0.
	 */
	public int currentIndex;

	public int language = 1;

	public int difficulty;

	/**
	 * Both name arrays are rebuilt by the static initializer and by staticClinitSuperClone.
	 */
	public static String modeNames[];

	public static String speedNames[];

	static
	{
		CalraRel.classLoaded("cf");
		modeNames = new String[]
		{ "Melee", "Free for all" };
		speedNames = new String[]
		{ "Slowest", "Slow", "Normal", "Fast", "Fastest" };
	}

	public MatchSettings()
	{
		difficulty = 2;
		showWelcome = true;
		resetCommands();
	}

	public final void resetCommands()
	{
		commands = new Vector();
		currentIndex = 0;
	}

	public final boolean isProtoss()
	{
		// isTerran tests race 1, isZerg 2 and isProtoss 3.
		return players[currentIndex].race == 3;
	}

	public final boolean isTerran()
	{
		return players[currentIndex].race == 1;
	}

	public final boolean isZerg()
	{
		return players[currentIndex].race == 2;
	}

	public final int currentRace()
	{
		return players[currentIndex].race;
	}

	public final PlayerData currentPlayer()
	{
		return players[currentIndex];
	}

	/**
	 * Adds delta to the first slot whose id in FrameTables.idsForRace matches id. An unknown
	 * id changes nothing.
	 */
	public final void addToCount(int player, int id, int delta)
	{
		// Requires idsForRace to return at least counts.length entries for the player's race.
		for (int i = 0; i < players[player].counts.length; i++)
		{
			if (FrameTables.idsForRace(players[player].race)[i] == id)
			{
				players[player].counts[i] += delta;
				break;
			}
		}
	}

	/**
	 * Returns 0 when no slot matches id.
	 */
	public final int getCount(int player, int id)
	{
		for (int j = 0; j < players[player].counts.length; j++)
		{
			if (FrameTables.idsForRace(players[player].race)[j] == id)
			{
				return players[player].counts[j];
			}
		}
		return 0;
	}

	/**
	 * Finds mapName in the map list, then reads the version, slot count, title and description
	 * from that map's folder. Throws when the map is missing or the version is not exactly 42.
	 */
	public final void loadMap(String mapName) throws Exception
	{
		ResourceLineReader config = new ResourceLineReader();

		if (!config.open("/maps/MapsList.txt"))
		{
			throw new Exception("Cant't open MapList file");
		}
		// Cleared first so a failed lookup leaves it null; a failure after the match, such as a
		// bad version, leaves it holding only the name and path.
		currentMap = null;

		// The first line gives how many name and folder pairs follow.
		int count = Integer.parseInt(config.readLine());
		String key = null;
		String path = null;

		// the map list holds pairs of lines: map name, then map folder
		for (int i = 0; i < count; i++)
		{
			key = config.readLine();
			path = config.readLine();
			if (key.equals(mapName))
			{
				currentMap = new MapInfo();

				currentMap.name = key;
				currentMap.path = path;
				break;
			}
		}

		if (currentMap == null)
		{
			config.close();
			throw new Exception("No such map");
		}

		if (!config.close())
		{
			throw new Exception("Cant't close map list");
		}

		// The folder line is joined straight onto config.txt, so it must end with a path
		// separator.
		if (!config.open(currentMap.path + "config.txt"))
		{
			throw new Exception("Cant't open map file");
		}
		String line = config.readLine();

		int version = Integer.parseInt(line);

		if (version < 42 || version > 42)
		{
			config.close();
			throw new Exception("Version illegal of map format");
		}
		line = config.readLine();

		currentMap.slotCount = Integer.parseInt(line);
		line = config.readLine();

		currentMap.title = line;
		currentMap.description = "";
		line = config.readLine();
		int i = 0;
		// turn escaped "\n" sequences into line breaks
		while (i < line.length())
		{
			// A backslash before n becomes a line break; before any other character the backslash
			// is dropped and that character kept on the next pass; a trailing backslash is kept.
			// For example a\nb gives a, a line break, then b.
			if (line.charAt(i) == '\\' && i + 1 < line.length())
			{
				if (line.charAt(i + 1) == 'n')
				{
					currentMap.description += "\n";
					i++;
				}
			}
			else
			{
				currentMap.description += line.charAt(i);
			}
			i++;
		}

		if (!config.close())
		{
			throw new Exception("Cant't close map file");
		}
	}

	public static void staticClinitSuperClone()
	{
		// Repeats the static initializer, so the name arrays are replaced with fresh copies.
		CalraRel.classLoaded("cf");
		modeNames = new String[]
		{ "Melee", "Free for all" };
		speedNames = new String[]
		{ "Slowest", "Slow", "Normal", "Fast", "Fastest" };
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
