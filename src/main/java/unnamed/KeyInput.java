/*
 * Tracks key presses for the game: pressKey maps a platform key code to one or more logical key
 * indices in 0 to 13, marks them held in keyStates and queues the first index. The code is looked
 * up in activeKeyCodes, which must be set before presses register. Later, pollKey reads queued
 * indices back in arrival order from a small ring buffer, and releaseKey clears the held flags.
 * Reset methods empty the queue, clear held states, or rebuild or null all static data.
 */
package unnamed;

import com.vodafone.v10.sound.SoundTrack;

import calrarel.CalraRel;

public final class KeyInput
{
	private static SoundTrack[] tracks;
	
	public static int volume;

	public static boolean keyEvent;
	
	public static int[] keyCodes;

	public static int[] activeKeyCodes;

	private static int[][] keyGroups;
	
	public static boolean[] keyStates;

	private static int readPos;

	private static int writePos;

	private static int[] queue;

	static
	{
		CalraRel.classLoaded("f");
		tracks = null;
		volume = 127;
		keyCodes = (new int[] {
			48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
			-10, -11, -13, -12, -6, -7, 42, 35, -5
		});
		keyGroups = (new int[][] {
			{
				0
			}, {
				1
			}, {
				2
			}, {
				3
			}, {
				4
			}, {
				5
			}, {
				6
			}, {
				7
			}, {
				8
			}, {
				9
			}, {
				2
			}, {
				8
			}, {
				4
			}, {
				6
			}, {
				12
			}, {
				13
			}, {
				10
			}, {
				11
			}, {
				5
			}
		});
		keyStates = new boolean[14];
		readPos = 0;
		writePos = 0;
		queue = new int[5];
	}

	/**
	 * The match is by position: index i in activeKeyCodes selects keyGroups[i], so the two arrays
	 * must line up. Unknown codes give null.
	 */
	private static int[] findMapping(int keyCode) {
		for(int i = 0; i < activeKeyCodes.length; i++)
		{
			if(keyCode == activeKeyCodes[i])
				return keyGroups[i];
		}

		return null;
	}

	public static void pressKey(int keyCode)
	{
		int[] map = findMapping(keyCode);
		if(map != null)
		{
			for(int i = 0; i < map.length; i++)
			{
				keyStates[map[i]] = true;
			}
			// Every index in the group is marked held, but only the first one is queued.
			enqueueKey(map[0]);
		}
		keyEvent = true;
	}

	// Ring buffer; when full, the oldest entry is dropped
	private static void enqueueKey(int keyIndex)
	{
		queue[writePos++] = keyIndex;
		if(writePos >= queue.length)
			writePos = 0;
		// Five slots hold at most four pending keys. From empty, the fifth write lands at slot 4
		// and wraps writePos to 0, which equals readPos, so readPos moves to 1 and the first key
		// is lost.
		if(writePos == readPos)
		{
			readPos++;
			if(readPos >= queue.length)
				readPos = 0;
		}
	}

	public static void releaseKey(int keyCode) {
		keyEvent = false;
		int[] map = findMapping(keyCode);
		if(map == null)
			return;
		for(int i = 0; i < map.length; i++)
		{
			if(keyStates[map[i]])
			{
				keyStates[map[i]] = false;
			}
		}

	}

	public static boolean isKeyPressed(int keyIndex) {
		return keyStates[keyIndex];
	}

	// Returns -66 when no key is pending
	public static int pollKey()
	{
		if(activeKeyCodes == null)
			return -66;
		if(readPos == writePos)
			return -66;
		int pressed = queue[readPos++];
		if(readPos >= queue.length)
			readPos = 0;
		return pressed;
	}

	public static void releaseAll()
	{
		// Counts down from 13 to 0, clearing all 14 states.
		for(int i = 14; --i >= 0;)
			keyStates[i] = false;
		keyEvent = false;
	}

	public static void discardPending()
	{
		// Empties the queue without touching held states.
		writePos = readPos;
	}

	public static void resetInput()
	{
		writePos = readPos;
		releaseAll();
	}

	/**
	 * Repeats the static initializer to restore defaults.
	 */
	public static void staticClinitSuperClone()
	{
		CalraRel.classLoaded("f");
		tracks = null;
		volume = 127;
		keyCodes = (new int[] {
			48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
			-10, -11, -13, -12, -6, -7, 42, 35, -5
		});
		keyGroups = (new int[][] {
			{
				0
			}, {
				1
			}, {
				2
			}, {
				3
			}, {
				4
			}, {
				5
			}, {
				6
			}, {
				7
			}, {
				8
			}, {
				9
			}, {
				2
			}, {
				8
			}, {
				4
			}, {
				6
			}, {
				12
			}, {
				13
			}, {
				10
			}, {
				11
			}, {
				5
			}
		});
		keyStates = new boolean[14];
		readPos = 0;
		writePos = 0;
		queue = new int[5];
	}

	public static void staticSuperCleaningRoutine()
	{
		tracks = null;
		// Unlike the initializer, this leaves volume at 0.
		volume = 0;
		keyEvent = false;
		keyCodes = null;
		activeKeyCodes = null;
		keyStates = null;
		readPos = 0;
		writePos = 0;
		queue = null;
	}
}
