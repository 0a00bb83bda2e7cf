/*
 * Shows a native text box over the game canvas and hands its result back through canvas.inputText.
 * show builds a new TextBox with Ok and Cancel and makes it the current display. commandAction
 * stores the typed text on Ok, or null on Cancel, then calls hide. hide puts the canvas back on
 * the display and drops the references.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import calrarel.FakeDisplay;
import calrarel.CalraRel;

// Класс экрана ввода текста
public final class TextInputScreen implements CommandListener {

    private MainCanvas canvas;
    private Command    okCommand;
    private Command    cancelCommand;
    private TextBox    textBox;

    /**
     * Used as the text box's maximum size; -1 means 0x400 characters.
     */
    public int     inputConstraint;
    public boolean secret;

    static {
        CalraRel.classLoaded("ag");
    }

    public TextInputScreen() {
        okCommand = new Command("Ok", Command.OK, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);

        inputConstraint = -1;
        secret = false;
    }

    public final void show(MainCanvas mainCanvas, int inputConstraint, boolean isSecret,
                           String title, String initialText)
    {
        canvas = mainCanvas;
        this.inputConstraint = inputConstraint;
        secret = isSecret;

        // inputConstraint is passed as the maximum size, not as TextField constraints. secret only
        // chooses PASSWORD instead of ANY.
        textBox = new TextBox(title, initialText,
            this.inputConstraint == -1 ? 0x400 : this.inputConstraint, this.secret ? TextField.PASSWORD : TextField.ANY);

        textBox.addCommand(okCommand);
        textBox.addCommand(cancelCommand);
        textBox.setCommandListener(this);

        FakeDisplay.getDisplay(canvas.midlet).setCurrent(textBox);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // When CalraRel.previewCommandAction returns true, the command is not handled here.
        if (!CalraRel.previewCommandAction(this, command, displayable)) {
            if (command == okCommand) {
                canvas.inputText = textBox.getString();
            } else if (command == cancelCommand) {
                canvas.inputText = null;
            } else {
                // Any other command leaves the text box open.
                return;
            }

            hide();
        }
    }

    private void hide()
    {
        // This has to run before canvas is set to null, since it reads both canvas.midlet and
        // canvas itself.
        FakeDisplay.getDisplay(canvas.midlet).setCurrent(canvas);

        canvas = null;

        textBox.removeCommand(okCommand);
        textBox.removeCommand(cancelCommand);

        okCommand = null;
        cancelCommand = null;
        textBox.setCommandListener(null);
        textBox = null;
    }

    public static void staticClinitSuperClone() {
        CalraRel.classLoaded("ag");
    }

    public static void staticSuperCleaningRoutine() {}
}
