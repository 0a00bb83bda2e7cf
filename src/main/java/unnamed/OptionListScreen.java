/*
 * Shows an exclusive single-choice List with Ok and Cancel on the midlet's display, then gives the
 * display back to the canvas when either command arrives. show must run first, since commandAction
 * and close use the list, canvas and commands it sets up. A caller reads the outcome from
 * selectedIndex: -1 while waiting, the list's selected index after Ok, -2 after Cancel. close
 * drops the canvas, list and both commands.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

public final class OptionListScreen implements CommandListener 
{
    private MainCanvas canvas; private Command okCommand = new Command("Ok", Command.OK, 1);
	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 2);
    private List optionList; public int selectedIndex = -1;

    static {
        CalraRel.classLoaded("ad");
    }

    public final void show(MainCanvas c, String title, String options[])
    {
        canvas = c;
        optionList = new List(title, List.EXCLUSIVE, options, null);
        optionList.addCommand(okCommand);
        optionList.addCommand(cancelCommand);
        optionList.setCommandListener(this);
        FakeDisplay.getDisplay(canvas.midlet).setCurrent( optionList );
        // Reset only after the list is on screen, so a caller polling selectedIndex sees -1 until
        // a command arrives.
        selectedIndex = -1;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // When CalraRel handles the command first, this screen does nothing with it.
        if( CalraRel.previewCommandAction(this, command, displayable) )
            return;
        if( command == okCommand ) {
        	// Read before close, because close sets optionList to null.
        	selectedIndex = optionList.getSelectedIndex();
        	 close();
             return;
        }
        if( command == cancelCommand )
        {
            selectedIndex = -2;
            close();
            return;
        }
    }

    private void close()
    {
        // The display is handed back before canvas is cleared, because canvas.midlet is needed to
        // reach it.
        FakeDisplay.getDisplay(canvas.midlet).setCurrent( canvas );
        canvas = null;
        optionList.removeCommand(okCommand);
        optionList.removeCommand(cancelCommand);
        okCommand = null;
        cancelCommand = null;
        optionList.setCommandListener(null);
        optionList = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ad");
    }

    public static void staticSuperCleaningRoutine() {}
}
