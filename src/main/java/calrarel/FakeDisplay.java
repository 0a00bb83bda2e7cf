package calrarel;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * A game's view of the phone's display: the host MIDlet's real {@link Display}, which sends
 * hideNotify to a canvas that is replaced and paints only the current one.
 */
public class FakeDisplay {
	private final Display display;

	private FakeDisplay(Display display) {
		this.display = display;
	}

	public static FakeDisplay getDisplay(FakeMIDlet midlet) {
		return new FakeDisplay(Display.getDisplay(CalraRel.host));
	}

	/**
	 * Shows the displayable. A game that is exiting passes null, which leaves the screen to the host.
	 */
	public void setCurrent(Displayable displayable) {
		if (displayable != null) {
			display.setCurrent(displayable);
		}
	}
}
