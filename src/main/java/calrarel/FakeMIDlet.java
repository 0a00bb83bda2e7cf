package calrarel;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Base of each game's MIDlet. The games run inside the host MIDlet {@link CalraRel}, which creates
 * them, hands its life-cycle calls on to the running one and shows its list again when it ends.
 */
public abstract class FakeMIDlet {
	private boolean destroyed;

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/**
	 * Tells the host that the game has ended. Only the first call of one run counts.
	 */
	public final void notifyDestroyed() {
		if (destroyed) {
			return;
		}
		destroyed = true;
		CalraRel.gameDestroyed(this);
	}

	/**
	 * The host MIDlet's application property.
	 */
	public final String getAppProperty(String key) {
		return CalraRel.host.getAppProperty(key);
	}
}
