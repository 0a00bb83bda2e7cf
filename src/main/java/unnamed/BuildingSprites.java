/*
 * Lazily loads and draws the sprite sheets for 40 building kinds and the 12 state overlays drawn
 * with them, each held as an OffsetSprite so its image lands at a fixed offset from the requested
 * point. A building id from 0 to 39 indexes buildingSprites directly, while stateIndex folds those
 * ids into the 12 stateSprites slots. Callers load an id before painting it: the paint methods
 * return false rather than loading on demand when a slot is still empty. release drops every
 * sprite and both arrays, after which no other method can be used.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public final class BuildingSprites
{
	/**
	 * Indexed by building id 0 to 39; a slot stays null until loadBuilding fills it.
	 */
	public OffsetSprite buildingSprites[] = new OffsetSprite[40];

	/**
	 * Indexed by the value stateIndex returns, 0 to 11, so several building ids share one overlay
	 * sprite.
	 */
	public OffsetSprite stateSprites[];

	static
	{
		// Makes the same CalraRel call as staticClinitSuperClone.
		CalraRel.classLoaded("cd");
	}

	public BuildingSprites()
	{
		for (int i = 0; i < 40; i++)
		{
			buildingSprites[i] = null;
		}
		stateSprites = new OffsetSprite[12];
		for (int i = 0; i < 12; i++)
		{
			stateSprites[i] = null;
		}
	}

	/**
	 * Creates and stores the sprite for id; a filled slot from 1 to 39 returns at once without
	 * reading the sheet again. Ids outside 0 to 39 match no case and change nothing. Exceptions
	 * from image loading pass out unchanged through OffsetSprite.
	 */
	public final void loadBuilding(int id) throws IOException
	{
		if (id > 0 && id < 40)
		{
			if (buildingSprites[id] != null)
			{
				return;
			}
		}
		// Each case gives the sheet, frame width and height, then the x and y offset later added
		// to the paint position; the Sprite constructor cuts the sheet into frames of that size.
		switch (id)
		{
			case 0:
				buildingSprites[id] = new OffsetSprite("/location/building_n_miniral.png", 22, 19, 0, -8);
				break;

			case 1:
				buildingSprites[id] = new OffsetSprite("/location/building_n_gas.png", 44, 23, 0, -1);
				break;

			case 2:
				buildingSprites[id] = new OffsetSprite("/location/building_p_nexus.png", 46, 42, -1, -8);
				break;

			case 3:
				buildingSprites[id] = new OffsetSprite("/location/building_p_pylon.png", 20, 24, 1, -3);
				break;

			case 4:
				buildingSprites[id] = new OffsetSprite("/location/building_p_assim.png", 42, 32, 1, -10);
				break;

			case 5:
				buildingSprites[id] = new OffsetSprite("/location/building_p_gate.png", 42, 36, 1, -3);
				break;

			case 6:
				buildingSprites[id] = new OffsetSprite("/location/building_p_core.png", 31, 30, -1, -8);
				break;

			case 7:
				buildingSprites[id] = new OffsetSprite("/location/building_p_robotic.png", 33, 31, 0, -9);
				break;

			case 8:
				buildingSprites[id] = new OffsetSprite("/location/building_p_forge.png", 33, 26, 0, -4);
				break;

			case 9:
				buildingSprites[id] = new OffsetSprite("/location/building_p_observ.png", 33, 27, 0, -5);
				break;

			case 10:
				buildingSprites[id] = new OffsetSprite("/location/building_p_photon.png", 22, 13, 0, 5);
				break;

			case 11:
				buildingSprites[id] = new OffsetSprite("/location/building_p_reaver.png", 33, 28, 0, -6);
				break;

			case 12:
				buildingSprites[id] = new OffsetSprite("/location/building_p_citadel.png", 33, 28, 0, -6);
				break;

			case 13:
				buildingSprites[id] = new OffsetSprite("/location/building_p_templar.png", 33, 31, 0, -9);
				break;

			case 14:
				buildingSprites[id] = new OffsetSprite("/location/building_t_cc.png", 44, 34, 0, -1);
				break;

			case 15:
				buildingSprites[id] = new OffsetSprite("/location/building_t_supply.png", 32, 26, 1, -4);
				break;

			case 16:
				buildingSprites[id] = new OffsetSprite("/location/building_t_refinery.png", 43, 32, 1, -10);
				break;

			case 17:
				buildingSprites[id] = new OffsetSprite("/location/building_t_barrack.png", 43, 38, 1, -5);
				break;

			case 18:
				buildingSprites[id] = new OffsetSprite("/location/building_t_academy.png", 33, 32, 0, -10);
				break;

			case 19:
				buildingSprites[id] = new OffsetSprite("/location/building_t_bay.png", 50, 32, -3, 1);
				break;

			case 20:
				buildingSprites[id] = new OffsetSprite("/location/building_t_factory.png", 38, 35, 3, -2);
				break;

			case 21:
				buildingSprites[id] = new OffsetSprite("/location/building_t_armory.png", 35, 31, -1, -9);
				break;

			case 22:
				buildingSprites[id] = new OffsetSprite("/location/building_t_facility.png", 39, 31, 3, 2);
				break;

			case 23:
				buildingSprites[id] = new OffsetSprite("/location/building_t_comsat.png", 23, 16, -1, 6);
				break;

			case 24:
				buildingSprites[id] = new OffsetSprite("/location/building_t_machine.png", 26, 25, -2, -3);
				break;

			case 25:
				buildingSprites[id] = new OffsetSprite("/location/building_t_genelab.png", 24, 18, -1, 4);
				break;

			case 26:
				buildingSprites[id] = new OffsetSprite("/location/building_t_turret.png", 16, 19, 3, 3);
				break;

			case 27:
				buildingSprites[id] = new OffsetSprite("/location/building_z_hatchery.png", 44, 32, 0, 1);
				break;

			case 28:
				buildingSprites[id] = new OffsetSprite("/location/building_z_pool.png", 33, 22, 0, 0);
				break;

			case 29:
				buildingSprites[id] = new OffsetSprite("/location/building_z_extractor.png", 42, 40, 1, -18);
				break;

			case 30:
				buildingSprites[id] = new OffsetSprite("/location/building_z_den.png", 33, 32, 0, -10);
				break;

			case 31:
				buildingSprites[id] = new OffsetSprite("/location/building_z_evolution.png", 33, 29, 0, -7);
				break;

			case 32:
				buildingSprites[id] = new OffsetSprite("/location/building_z_nest.png", 26, 28, 3, -6);
				break;

			case 33:
				buildingSprites[id] = new OffsetSprite("/location/building_z_defiler.png", 40, 30, 2, -8);
				break;

			case 34:
				buildingSprites[id] = new OffsetSprite("/location/building_z_ultra.png", 32, 31, 1, -9);
				break;

			case 35:
				buildingSprites[id] = new OffsetSprite("/location/building_z_lair.png", 44, 36, 0, -3);
				break;

			case 36:
				buildingSprites[id] = new OffsetSprite("/location/building_z_hive.png", 42, 46, 1, -13);
				break;

			case 37:
				buildingSprites[id] = new OffsetSprite("/location/building_z_creep.png", 22, 19, 0, 3);
				break;

			case 38:
				buildingSprites[id] = new OffsetSprite("/location/building_z_spore.png", 22, 25, 0, -3);
				break;

			case 39:
				buildingSprites[id] = new OffsetSprite("/location/building_z_larva.png", 13, 11, -1, 0);
				break;
		}
	}

	/**
	 * Draws a loaded building with its frame's top-left at (x + offsetX, y + offsetY); id 0
	 * painted at (100, 50) with offset (0, -8) lands at (100, 42). Returns false without drawing
	 * for an id outside 0 to 39 or one not yet loaded.
	 */
	public final boolean paintBuilding(int id, Graphics graphics, int x, int y)
	{
		if (id < 0 || id >= 40)
		{
			// invalid id
			return false;
		}
		if (buildingSprites[id] == null)
		{
			return false;
		}
		// the larva sheet holds the building in frame 0 and its state in frame 1
		if (id == 39)
		{
			// Needed because paintState leaves this shared sprite on frame 1.
			buildingSprites[id].sprite.setFrame(0);
		}
		// Subtracting the negated offset is the same as adding it.
		buildingSprites[id].sprite.setPosition(x - -buildingSprites[id].offsetX, y - -buildingSprites[id].offsetY);
		buildingSprites[id].sprite.paint(graphics);

		return true;
	}

	/**
	 * Returns true when the overlay for buildingId's group is present afterwards, whether read now
	 * or already cached. Returns false for any id stateIndex maps to -1, which includes 39, whose
	 * state comes from its own sheet.
	 */
	public final boolean loadState(int id) throws IOException
	{
		int stateId;

		if ((stateId = stateIndex(id)) == -1)
		{
			return false;
		}
		if (stateSprites[stateId] != null)
		{
			return true;
		}
		switch (stateId)
		{
			case 0:
				stateSprites[0] = new OffsetSprite("/location/building_t_state_large.png", 44, 33, 0, 0);
				break;

			case 1:
				stateSprites[1] = new OffsetSprite("/location/building_t_state_medium.png", 33, 22, 0, 0);
				break;

			case 2:
				stateSprites[2] = new OffsetSprite("/location/building_t_state_small.png", 22, 22, 0, 0);
				break;

			case 3:
				stateSprites[3] = new OffsetSprite("/location/building_t_state_gas.png", 44, 26, 0, -4);
				break;

			case 4:
				stateSprites[4] = new OffsetSprite("/location/building_p_state_large.png", 19, 19, 13, 6);
				break;

			case 5:
				stateSprites[5] = new OffsetSprite("/location/building_p_state_medium.png", 19, 19, 7, 2);
				break;

			case 6:
				stateSprites[6] = new OffsetSprite("/location/building_p_state_small.png", 18, 19, 2, 2);
				break;

			case 7:
				stateSprites[7] = new OffsetSprite("/location/building_p_state_gas.png", 19, 19, 13, 2);
				break;

			case 8:
				stateSprites[8] = new OffsetSprite("/location/building_z_state_large.png", 33, 33, 6, 0);
				break;

			case 9:
				stateSprites[9] = new OffsetSprite("/location/building_z_state_medium.png", 33, 29, 0, -7);
				break;

			case 10:
				stateSprites[10] = new OffsetSprite("/location/building_z_state_small.png", 22, 22, 0, 0);
				break;

			case 11:
				stateSprites[11] = new OffsetSprite("/location/building_z_state_gas.png", 44, 34, 0, -10);
				break;

			default:
				return false;
		}
		return true;
	}

	/**
	 * Draws the overlay for buildingId at its offset from (x, y), returning false when the id has
	 * no overlay or it is not loaded yet.
	 */
	public final boolean paintState(int buildingId, Graphics graphics, int x, int y)
	{
		int stateId;
		// Id 39 draws frame 1 of its own building sheet instead of a state sprite, so
		// loadBuilding(39) must have run first; the frame stays set until paintBuilding resets it.
		if (buildingId == 39)
		{
			buildingSprites[buildingId].sprite.setFrame(1);
			buildingSprites[buildingId].sprite.setPosition(x - -buildingSprites[buildingId].offsetX, y - -buildingSprites[buildingId].offsetY);
			buildingSprites[buildingId].sprite.paint(graphics);
			return true;
		}

		if ((stateId = stateIndex(buildingId)) == -1)
		{
			return false;
		}

		if (stateSprites[stateId] == null)
		{
			return false;
		}
		stateSprites[stateId].sprite.setPosition(x - -stateSprites[stateId].offsetX, y - -stateSprites[stateId].offsetY);
		stateSprites[stateId].sprite.paint(graphics);

		return true;
	}

	// Maps a building id to the index of its state sprite, or -1 if it has none
	private static int stateIndex(int buildingId)
	{
		// Groups follow the race prefix of the sheets: ids 2 to 13 map to the p overlays 4 to 7,
		// ids 14 to 26 to the t overlays 0 to 3, ids 27 to 38 to the z overlays 8 to 11. For
		// example id 16 gives 3, the t gas overlay, while ids 0, 1 and 39 give -1.
		switch (buildingId)
		{
			case 2:
			case 5:
				return 4;

			case 3:
			case 10:
				return 6;

			case 4:
				return 7;

			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
			case 12:
			case 13:
				return 5;

			case 14:
			case 17:
			case 19:
			case 20:
			case 22:
				return 0;

			case 15:
			case 18:
			case 21:
				return 1;

			case 16:
				return 3;

			case 23:
			case 24:
			case 25:
			case 26:
				return 2;

			case 27:
			case 35:
			case 36:
				return 8;

			case 28:
			case 30:
			case 31:
			case 32:
			case 34:
				return 9;

			case 29:
			case 33:
				return 11;

			case 37:
			case 38:
				return 10;
		}
		return -1;
	}

	/**
	 * Clears every slot, then the arrays themselves, and requests a collection; afterwards any
	 * load or paint call fails on the null arrays, so the object must be discarded.
	 */
	public final void release()
	{
		for (int i = 0; i < 40; i++)
		{
			buildingSprites[i] = null;
		}
		buildingSprites = null;
		for (int i = 0; i < 12; i++)
		{
			stateSprites[i] = null;
		}
		stateSprites = null;
		System.gc();
	}

	/**
	 * Repeats the static initializer's CalraRel call.
	 */
	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("cd");
	}

	public static void staticSuperCleaningRoutine()
	{
	}
}
