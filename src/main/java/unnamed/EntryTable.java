package unnamed;

import java.util.Vector;

import calrarel.CalraRel;

public final class EntryTable {
	static {
		// Registers this class with CalraRel under the key "ab" when it is loaded.
		CalraRel.classLoaded("ab");
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("ab");
	}

	public static void staticSuperCleaningRoutine() {
	}


	public Vector pending;
	public Vector[] groupedEntries;
	public Vector keys;
	public Vector entries;
	public int[] indexes;
	public int shownTab;
}
