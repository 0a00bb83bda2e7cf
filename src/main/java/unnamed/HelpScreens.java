/*
 * Maps a help-page number to a fixed title and key list, and shows them in the canvas's
 * dialogManager. showHelp is the only entry point. Pages 10 to 17, 20 to 23, 30 and 31 have text,
 * and any other number returns without showing anything. Titles and text hold the same &-prefixed
 * codes passed to TextRenderer elsewhere. They go to MessageBox.show unchanged, with \n separating
 * the lines.
 */
package unnamed;

import app.MainCanvas;

import calrarel.CalraRel;

public final class HelpScreens {
    /**
     * Supplies the dialogManager that every page is shown in.
     */
    public MainCanvas canvas;

    static {
        // Registers this class with CalraRel under "cn" when it loads. staticClinitSuperClone makes
        // the same call.
        CalraRel.classLoaded("cn");
    }

    public HelpScreens(MainCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Every case picks the same dialogManager and differs only in title and text. AboutMenu calls
     * this with 31 when key 0 is pressed.
     */
    public final void showHelp(int helpType) {
        MessageBox msg;
        String title, text;
        switch (helpType) {
            case 10:
                msg = this.canvas.dialogManager;
                // Pages 10 to 17 cover the server list, registration, profiles, chat and game-room
                // screens.
                title = "Server's List";
                text = "&0^ v &9- Server choice\n&0< > &9- Protocol choice(in tabs)\n&0FIRE&9- Mark server\n&01&9   - Ping marked\n&02&9   - Register on marked\n&0#&9   - Connect to marked\n&0*&9   - Back in MainMenu";
                break;
            case 11:
                msg = this.canvas.dialogManager;
                title = "Registration";
                text = "Required fields are: \n  username\n  password\n  country\nOthers are optional.\n&0FIRE&9- Enter field\n&0#&9   - Apply\n&0*&9   - Back";
                break;
            case 12:
                msg = this.canvas.dialogManager;
                title = "Profiles";
                text = "Select profile.\n&0#&9   - Apply\n&0*&9   - Back";
                break;
            case 13:
                msg = this.canvas.dialogManager;
                title = "Chat";
                text = "&01&9   - Create game\n&02&9   - Active games\n&03&9   - Players Online\n&05&9   - Update Chat\n&0*&9   - Back in MainMenu";
                break;
            case 14:
                msg = this.canvas.dialogManager;
                title = "Players Online";
                text = "&05&9   - Update list\n&0*&9   - Back in Chat";
                break;
            case 15:
                msg = this.canvas.dialogManager;
                title = "Rooms list";
                text = "&05&9   - Update list\n&0*&9   - Back in Chat";
                break;
            case 16:
                msg = this.canvas.dialogManager;
                title = "Game";
                text = "&05&9   - Update room\n&0*&9   - Back in Chat";
                break;
            case 17:
                msg = this.canvas.dialogManager;
                title = "Create Game";
                text = "&0*&9   - Back in Chat";
                break;
            case 20:
                msg = this.canvas.dialogManager;
                // Pages 20 to 23 list the keys for the map, force, location and battle views.
                // Their titles begin with &n.
                title = "&nKeys in Map";
                text = "&0<>^v&9- Move cursor\n&0FIRE&9- Enter location\n&01&9   - Location\n&02&9   - Own Force\n&03&9   - Other Force\n&04&9   - Next Group\n&05&9   - \n&06&9   - \n&07&9   - Move\n&08&9   - Stop\n&09&9   - Send message\n&00&9   - This help\n&0*&9   - Main Menu\n&0#&9   - End of turn";
                break;
            case 21:
                msg = this.canvas.dialogManager;
                title = "&nKeys in Force";
                text = "&0<>^v&9- Move cursor\n&0FIRE&9- \n&01&9   - Add to selected\n&02&9   - Deselect\n&03&9   - Deselect all\n&04&9   - Group selected\n&05&9   - UnGroup selected\n&06&9   - Select this group\n&07&9   - \n&08&9   - \n&09&9   - Other forces\n&00&9   - This help\n&0*&9   - Back\n&0#&9   - \n";
                break;
            case 22:
                msg = this.canvas.dialogManager;
                title = "&nKeys in Location";
                text = "&0<>^v&9- Select buildings\n&0FIRE&9- \n&01&9   - Build menu\n&02&9   - \n&03&9   - Build step(temp)\n&04&9   - 1st panel button\n&05&9   - 2nd panel button\n&06&9   - 3rd panel button\n&07&9   - 4th panel button\n&08&9   - 5th panel button\n&09&9   - 6th panel button\n&00&9   - This help\n&0*&9   - Back to map\n&0#&9   - End of turn\n";
                break;
            case 23:
                msg = this.canvas.dialogManager;
                title = "&nKeys in Battle";
                text = "&0<>^v&9- Move cursor\n&0FIRE&9- Select target\n&01&9   - \n&02&9   - \n&03&9   - \n&04&9   - 1st panel button\n&05&9   - 2nd panel button\n&06&9   - 3rd panel button\n&07&9   - 4th panel button\n&08&9   - 5th panel button\n&09&9   - 6th panel button\n&00&9   - This help\n&0*&9   - Back\n&0#&9   - End of turn\n";
                break;
            case 30:
                msg = this.canvas.dialogManager;
                // Pages 30 and 31 are for the main menu and the about screen.
                title = "Main Menu";
                text = "It's Main Menu.\n&0^ v &9- Move selection\n&0FIRE&9- Enter submenu\nAlso use numbers &01-9&9 as hotkeys";
                break;
            case 31:
                msg = this.canvas.dialogManager;
                title = "About Menu";
                text = "We thanks all these people for different help for our project!\n*   - Back in MainMenu";
                break;
            // An unknown page number leaves any dialog that is already shown untouched.
            default:
                return;
        }
        // The one display call, reached only after a case has set msg, title and text.
        msg.show(title, text);
    }

    /**
     * Repeats the static initializer's CalraRel registration.
     */
    public static void staticClinitSuperClone() {
        // Repeats the static initializer's registration.
        CalraRel.classLoaded("cn");
    }

    /**
     * The only field is an instance field, so there is no static state to clear.
     */
    public static void staticSuperCleaningRoutine() {
    }
}
