/*
 * Lets the user build a name/password draft, keep it in canvas.gameLoop.profiles (add, replace,
 * delete) and start a login with it. open must run before paint: it picks the first profile or an
 * empty draft and puts the screen into loading. From then on paint drives everything: it loads
 * resources once, then each frame draws the fields, list and help text and polls the controls
 * through handleInput. Text entry goes to a TextInputScreen, whose result arrives in
 * canvas.inputText and is taken on the next paint. selectedIndex is the highlighted list row,
 * while cursorIndex is the row the draft came from, which replace and delete act on.
 */
package unnamed;

import app.MainCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import calrarel.CalraRel;

/**
 * Screen for editing the list of KeyValue profiles in canvas.gameLoop.profiles, where key is the
 * user's name and value is the password. state 1 loads resources on the next paint, 2 draws
 * and takes input, and 3 and 4 wait for a text input screen to return.
 */
public final class ProfileEditor
{
    private static final int STATE_LOADING = 1;
    private static final int STATE_READY = 2;
    private static final int FONT = 1;

    public MainCanvas canvas; public Image buttonImage; public TextRenderer font;
    /**
     * focusField is 0 for the name box, 1 for the password box and 2 for the profile list.
     * connecting makes paint draw a progress line and makes the back codes cancel the request.
     */
    public int state = 1, selectedIndex = -1, cursorIndex = -1; public KeyValue draft; public int focusField = 0; public boolean connecting;

    static {
        CalraRel.classLoaded("ac");
    }
    	    
	public ProfileEditor(MainCanvas c) {
		canvas = c;
	}

	public final void open()
    {
        font = canvas.textRenderer;
        draft = new KeyValue();
        selectedIndex  = canvas.gameLoop.profiles.size() > 0 ? 0 : -1;
        connecting = false;
        cursorIndex = selectedIndex;

        // With no profiles the user starts in the empty name box; otherwise focus is on the list
        // and the draft is copied from the first profile.
        if( canvas.gameLoop.profiles.size() == 0 )
        {
            focusField = 0;
            draft.key = "";
            draft.value = "";
        }
        else
        {
            focusField = 2;
            selectedIndex = cursorIndex  = 0;
            draft.key = ( (KeyValue) canvas.gameLoop.profiles.elementAt( cursorIndex ) ).key;
            draft.value = ( (KeyValue) canvas.gameLoop.profiles.elementAt( cursorIndex ) ).value;
        }

        canvas.spriteCache.clear();
        canvas.resetFrameTimer();
        state = STATE_LOADING;
    }

    /**
     * buttonImage is dropped and state goes back to loading, so the next open and paint load the
     * image and font again.
     */
    public final void close()
    {
        if( canvas != null)
            canvas.resetFrameTimer();
        buttonImage = null;
        if( font != null )
            font.unloadFont(FONT);
        draft = null;
        state = STATE_LOADING;
    }

    public final void paint(Graphics g)
    {
        // The whole canvas is cleared to black every frame, so states that return early show a
        // blank screen.
        g.setColor(0);
        (g).fillRect(0, 0, canvas
            .getWidth(), canvas
            .getHeight()
        );
        switch(state) {
	        case STATE_LOADING: {
	            try
	            {
	                // Any Throwable while loading is reported and the frame ends without drawing;
	                // state stays loading, so the next paint tries again.
	                buttonImage = CalraRel.createImage("/menu/gui_button.png", "ac");
	                font.loadFont(FONT);
	                setState(STATE_READY);
	            }
	            catch( Throwable e )
	            {
	                canvas.midlet.mErrorReporter.showError( "MenuProfiles.paint()", e.toString() );
	                return;
	            }
	            break;
	        }
	        case STATE_READY: {
	        	break;
	        }
	        // returning from the text input screens
	        case 3: {
	        	// The text input screen leaves its result in canvas.inputText. A null result
	        	// leaves the draft unchanged, and clearing it stops the text being taken again.
	        	// This frame returns without drawing.
	        	if( canvas.inputText != null ) {
	                draft.key = canvas.inputText;
	                canvas.inputText = null;
	        	}
	            setState( STATE_READY );
	            return;
	        }
	        // Same as state 3, but the returned text becomes the password.
	        case 4: {
	            if( canvas.inputText != null ) {
	                draft.value = canvas.inputText;
	                canvas.inputText = null;
	            }
	            setState( STATE_READY );
	            return;
	        }
	        // Any other state only gets the black fill.
	        default:
	            return;
        }
        // Input is read after drawing, so its effects show on the next frame.
        drawButtons(g);
        if( connecting )
            canvas.dialogManager.drawProgress( g, "Connecting to server" );
        handleInput();
	}
	
    private void drawButtons(Graphics g) {
    	int offset;
        drawProfileList( g );
        drawFields( g );   
        // The three help lines sit at y = 155, 163 and 171.
        font.drawText( FONT, g, "1 - Add it to list as new", 5, offset = 155 );
        font.drawText( FONT, g, "2 - Save changes to selected", 5, offset += 8 );
        font.drawText( FONT, g, "3 - Delete selected profile", 5, offset + 8 );
       g.drawImage( buttonImage, 2, 185, 20);
        font.drawText( FONT, g, "Back", 20, 189 );
        // Choose is drawn only when name and password are both non-empty, the same test
        // handleInput uses before logging in.
        if( isDraftComplete() ) {
        	g.drawImage(buttonImage, 103, 185, 20);
            font.drawText( FONT, g, "Choose", 117, 189);
       }
    }
    
    private void drawProfileList(Graphics g) {
        font.drawText(FONT, g, "&sList of profiles", 2, 40);
        int offset;
        g.setColor( focusField == 2 ? 0xffffff : 0xbbbbbb);
        (g).drawRect( 1, offset = 49, 174, 101);
        // At most 10 rows are drawn, each 10 px tall from y = 50, which fills the 101 px box.
        for(int i = 0 ; i < Trig.min(canvas.gameLoop.profiles.size(), 10) ; i++){
            (g).setColor(0x22bb);
            // The cursorIndex row gets a filled bar, and the selectedIndex row gets the "&s"
            // prefix instead of "&n".
            if( i == cursorIndex)
                (g).fillRect( 2, offset + 1 + i*10, 172, 10);
            String highlight = i == selectedIndex ? "&s" : "&n";
            font.drawText(FONT, g,
                new StringBuffer()
                    .append( highlight )
                    .append( ( ((KeyValue) canvas.gameLoop.profiles.elementAt( i ) )).key )
                    .toString(),
               3,  offset + 1 + i*10 + 1
            );
        }
    }
    
    private void drawFields(Graphics g) {
        int textColor = ( focusField == 0 ? 0x444444 : 0 );
        String highlight = focusField == 0 ? "&s" : "&n";
        MessageBox.drawBox( g,  10, 15, 68, 16, textColor);
        font.drawText( FONT, g, new StringBuffer().append( highlight ).append( "User's name:" ).toString(), 10, 5 );
        // Centring assumes 6 px per character: a 5-character name starts at 10 + (68 - 30) / 2 =
        // 29.
        font.drawText(FONT, g, new StringBuffer().append( highlight ).append( draft.key ).toString(), 10 + ( 68 - draft.key.length() * 6 ) / 2, 19);
        textColor = ( focusField == 1 ? 0x444444 : 0 );
        highlight = focusField == 1 ? "&s" : "&n";
        MessageBox.drawBox( g, 98, 15, 68, 16, textColor );
        font.drawText( FONT, g, new StringBuffer().append( highlight ).append( "Password:" ).toString(), 98, 5 );
        // The password itself is never drawn, only a placeholder: "<-hidden->" is 10 characters,
        // so it starts at 98 + (68 - 60) / 2 = 102.
        String placeholder = draft.value.length() == 0 ? "<-empty->" : "<-hidden->";
        font.drawText(FONT, g, new StringBuffer().append( highlight ).append( placeholder ).toString(), 98 + ( 68 - placeholder.length() * 6 ) / 2, 19 );
    }
    
    private void logInWithDraft()
    {
        // An empty name shows a dialog instead of sending the login.
        if( draft.key.length() == 0 )
        {
            canvas.dialogManager.show("Can't create profile", "\nFill user's name first\n");
            return;
        }
        canvas.player.login( draft );
    }
    
    private boolean isDraftComplete() {
        if(draft.key.length() <= 0)return false;
        if( draft.value.length() <= 0 )	return false;
        else return true;
        
    }
    
    /**
     * The checks run in a fixed order: help, cancelling a pending connection, login or back, the
     * digit actions 1 to 3, then movement for the focused field. Most branches return, so a frame
     * acts on at most one of them.
     */
    private void handleInput()
    {
    	int downKey = 16;
    	
        if(canvas.controls.wasPressed( 0 ) )
            canvas.help.showHelp(12);
        // While connecting, codes 10 and 17 only cancel the request, and the return stops them
        // from also leaving the screen below.
        if( connecting && (canvas.controls.wasPressed( 10 ) || canvas.controls.wasPressed( 17 )) )
        {
            canvas.player.cancelRequest();
            connecting = false;
            return;
        }
        // A login press skips the back check through the else, but the digit and movement checks
        // still run in the same frame.
        if( canvas.controls.wasPressed( 11 ) || canvas.controls.wasPressed( 18 ) )
        {
            if( isDraftComplete() ) {
            	logInWithDraft();
            }
        }
        else
        if( canvas.controls.wasPressed( 10 ) || canvas.controls.wasPressed( 17 ) )
        {
            close();
            canvas.showServerList();
            return;
        }
        if( canvas.controls.wasPressed( 1 ) )
        {
            if( draft.key.length() == 0 ) {
            	canvas.dialogManager.show("Can't create profile", "\nFill user's name first\n");
            	return;
            }
            if( draft.value.length() == 0 ) {
            	canvas.dialogManager.show( "Can't create profile", "\nEmpty password.\n" );
            	return;
            }
            // Inserting at selectedIndex puts the new profile at the highlighted row, for example
            // [A, B] with row 1 gives [A, new, B]. An empty list inserts at 0. Duplicate names are
            // allowed.
            canvas.gameLoop.profiles.insertElementAt(new KeyValue(draft.key, draft.value), selectedIndex == -1 ? 0 : selectedIndex);
            return;
        }
        if( canvas.controls.wasPressed( 2 ) )
        {
            if( draft.key.length() == 0 ) {
                canvas.dialogManager.show( "Can't replace profile", "\nFill user's name first\n" );
                return;
            }
            if( draft.value.length() == 0 )
            {
                canvas.dialogManager.show( "Can't replace profile", "\nEmpty password.\n" );
                return;
            }
            if( cursorIndex == -1 ) {
                canvas.dialogManager.show("Can't replace profile", "\nNone profile selected\n");
                return;
            }
            // Replaces the cursorIndex row, the one the draft was last loaded from, not
            // necessarily the highlighted one.
            canvas.gameLoop.profiles.setElementAt(new KeyValue(draft.key, draft.value), cursorIndex);
            return;
        }
        if( canvas.controls.wasPressed( 3 ) )
        {
            if( cursorIndex == -1 )
            {
                canvas.dialogManager.show("Can't delete profile", "\nNone profile selected\n");
                return;
            }
            canvas.gameLoop.profiles.removeElementAt(cursorIndex);
            // After a delete the cursor moves up one row: deleting row 2 leaves 1. Deleting row 0
            // leaves 0 if profiles remain and -1 if the list is now empty. The highlight follows
            // the cursor.
            cursorIndex = cursorIndex <= 0 ? canvas.gameLoop.profiles.size() > 0 ? 0 : -1 : cursorIndex - 1;
            selectedIndex = cursorIndex;
            return;
        }
        switch( focusField )
        {
        default:
            break;

        case 0:
            if (canvas.controls.wasPressed(14) || canvas.controls.consumeRepeat(14)) {
                focusField = 1;
                return;
            }
            // Moving down from the name box enters the list and highlights row 0 when there is
            // one.
            if (canvas.controls.wasPressed(downKey) || canvas.controls.consumeRepeat(downKey)) {
                focusField = 2;
                if (canvas.gameLoop.profiles.size() > 0)
                    selectedIndex = 0;
                break;
            }
            if (canvas.controls.wasPressed(12))
            {
                (new TextInputScreen()).show(canvas, 255, false, "User's name", draft.key);
                setState(3);
                return;
            }
            break;

        case 1:
            if (canvas.controls.wasPressed(13) || canvas.controls.consumeRepeat(13)) {
                focusField = 0;
                return;
            }
            if (canvas.controls.wasPressed(downKey) || canvas.controls.consumeRepeat(downKey)) {
                focusField = 2;
                if (canvas.gameLoop.profiles.size() > 0) {
                    selectedIndex = 0;
                }
                break;
            }
            if (canvas.controls.wasPressed(12))
            {
                (new TextInputScreen()).show(canvas, 255, true, "Password", "");
                setState(4);
                return;
            }
            break;

        case 2:
            if (canvas.controls.wasPressed(15) || canvas.controls.consumeRepeat(15)) {
                // Moving up from the top row, or in an empty list, leaves the list for the name
                // box; otherwise the highlight moves up one row.
                if (selectedIndex == 0 || selectedIndex == -1) {
                    focusField = 0;
                    return;
                }
                if (selectedIndex != -1) {
                    selectedIndex--;
                }
                return;
            }
            if (!(canvas.controls.wasPressed(downKey) || canvas.controls.consumeRepeat(downKey))) {
                // Code 12 on a highlighted row loads that profile into the draft and makes it the
                // cursor row for replace and delete.
                if (canvas.controls.wasPressed(12) && selectedIndex != -1)
                {
                    cursorIndex = selectedIndex;
                    draft.key = ((KeyValue) canvas.gameLoop.profiles.elementAt(cursorIndex)).key;
                    draft.value = ((KeyValue) canvas.gameLoop.profiles.elementAt(cursorIndex)).value;
                }
                break;
            }
            if (selectedIndex == -1) {
                if (canvas.gameLoop.profiles.size() > 0) {
                    selectedIndex = 0;
                }
                break;
            }
            // Moving down from the last row wraps to row 0; with 3 profiles, row 2 goes to row 0.
            if (selectedIndex == canvas.gameLoop.profiles.size() - 1) {
                selectedIndex = 0;
                return;
            }
            if (selectedIndex != -1) {
                selectedIndex++;
                return;
            }
            break;
        }
    }
    
    private void setState(int newState) {
        // The frame timer is reset on every state change, as open and close also do.
        canvas.resetFrameTimer();
        state = newState;
    }

    public static void staticClinitSuperClone() {
        // Makes the same CalraRel.classLoaded("ac") call as the static block, so it can be run on
        // demand.
        CalraRel.classLoaded("ac");
    }

    public static void staticSuperCleaningRoutine() {}
}
