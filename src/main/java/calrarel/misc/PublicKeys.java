package calrarel.misc;

/**
 * The key handlers of a game's canvas that the host calls, after it has translated the phone's key
 * codes into the ones the game was written for.
 */
public interface PublicKeys {
	void __keyPressed(int keyCode);

	void __keyReleased(int keyCode);

	void __keyRepeated(int keyCode);
}
