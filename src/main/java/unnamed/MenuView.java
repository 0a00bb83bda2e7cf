/*
 * Paints one menu level and moves a cursor through it: the level shown is always the parent of
 * cursorNode, and its children are the rows. paint lists every child whose tag is not 2, scrolls
 * so the cursor stays within 11 visible rows, and adds an optional subtitle, a scroll bar, an
 * embedded menu and two soft-key buttons. navigate turns key codes into cursor moves, skipping
 * children tagged 1 or 2 and wrapping at either end. It also moves to other levels through parent,
 * previous and next links, and returns the selected item's ordinal. Both methods swallow every
 * exception, so a null cursorNode just draws nothing and yields 0.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

import calrarel.CalraRel;

public class MenuView {
	GameCanvas display;
	MenuNode rootNode;
	/**
	 * Must be set before paint or navigate do anything; both read its parent, and navigate returns
	 * 0 at once while it is null.
	 */
	MenuNode cursorNode;
	MenuNode lastNode;
	MenuNode foundNode;		// for search results
	MenuNode parentNode;
	int highlightColor;
	/**
	 * Rows are drawn only while this is true; navigate sets it back to true whenever -7 arrives
	 * and the level has an embedded menu.
	 */
	boolean editing = true;

	static {
		CalraRel.classLoaded("bx");
	}

	public MenuView(GameCanvas display) {
		this.display = display;
		this.rootNode = new MenuNode();
		this.cursorNode = null;
		this.highlightColor = 0x00FFFFFF;
	}

	public void paint(Graphics g) {
		try {
			MenuNode node = this.cursorNode.parent;
			int rowY = 24;
			int maxVisible = 11;
			int screenWidth = 176;
			int xStart = 0;

			// position of the cursor among the shown items
			int cursorPosition = 0;
			for (byte i = 0; i < node.children.size(); i++) {
				if (((MenuNode)node.children.elementAt(i)).tag != 2) {
					cursorPosition++;
					if (node.children.elementAt(i) == this.cursorNode) {
						break;
					}
				}
			}
			// number of shown items
			int shownCount = 0;
			for (byte i = 0; i < node.children.size(); i++) {
				if (((MenuNode)node.children.elementAt(i)).tag != 2) {
					shownCount++;
				}
			}
			int menuWidth;
			// Twelve or more shown rows (12*16+43 = 235 > 220) narrow the menu to 168 so text
			// stays clear of the bar drawn at x=170.
			if (shownCount * 16 + 24 + 19 > 220) {
				menuWidth = 168;	// leave room for the scroll bar
			} else {
				menuWidth = 176;
			}
			// title above the submenu
			if (node.subtitle != null) {
				this.display.drawShadowText(g, node.subtitle, menuWidth / 2, 1, 17, 0x00FFFFFF);
				g.setColor(0x00000000);
				g.drawLine(0, 20, 176, 20);	// separator between title and content
			}
			// Keeps the cursor on the last visible row: with cursorPosition 13, rowY starts at
			// 24-16*2 = -8, so the first two rows fall above the visible band.
			if (cursorPosition > maxVisible) {
				rowY = rowY - 16 * (cursorPosition - maxVisible);
			}
			if (this.editing) {
				Enumeration e = node.children.elements();
				while (e.hasMoreElements()) {
					MenuNode item = (MenuNode)e.nextElement();
					// highlightColor is a field, so a child whose tag is neither 0 nor 1 keeps the
					// colour set by the previous row, or by the last paint.
					if (item.tag == 0) {
						if (item == this.cursorNode)
							highlightColor = 0x00FF8080;
						else {
							if (item.kind != 1) highlightColor = 0x00FFFFFF;
							else highlightColor = 0x00BEBEBE;
						}
					}
					if (item.tag == 1) {
						highlightColor = 0x0078A0F0;
					}
					if (item.tag != 2) {
						// Rows from y=24 to 185 step 16 give exactly 11 slots (24..184), matching
						// maxVisible.
						if ((rowY >= 24) && (rowY <= 185)) {
							if(item.text != null){
								// Anchors 20, 17 and 24 are TOP|LEFT, TOP|HCENTER and TOP|RIGHT
								// for alignments 0, 1 and 2.
								if(item.textAlign==0)this.display.drawShadowText(g, item.text,xStart, rowY, 20, highlightColor);
								if(item.textAlign==1)this.display.drawShadowText(g, item.text,xStart + menuWidth / 2, rowY, 17, highlightColor);
								if(item.textAlign==2)this.display.drawShadowText(g, item.text,xStart + menuWidth, rowY, 24, highlightColor);
							}
							if(item.hint!=null){
								if(item.hintAlign==0)this.display.drawShadowText(g, item.hint,xStart, rowY, 20, highlightColor);
								if(item.hintAlign==1)this.display.drawShadowText(g, item.hint,xStart + menuWidth / 2, rowY, 17, highlightColor);
								if(item.hintAlign==2)this.display.drawShadowText(g, item.hint,xStart + menuWidth, rowY, 24, highlightColor);
							}
						} else {
							// item is off screen: draw the scroll bar
							int trackTop = 32;
							int trackHeight = 161;
							int thumbTop = trackTop;
							// The scroll bar is redrawn once for each off-screen row with the same
							// result. Example: 20 shown and cursor at 15 gives thumbHeight
							// 161*11/20 = 88 and thumbTop 32+161*4/20 = 64. At cursor 20, thumbTop
							// is pinned to 32+161-88 = 105.
							int thumbHeight = trackHeight * maxVisible / shownCount;
							g.setColor(255, 255, 255);
							g.fillRect(170, trackTop, 4, trackHeight);
							if (cursorPosition <= maxVisible) thumbTop = trackTop;
							if (cursorPosition > maxVisible) thumbTop = trackTop + trackHeight * (cursorPosition - maxVisible) / shownCount;
							if (cursorPosition == shownCount) thumbTop = trackTop + trackHeight - thumbHeight;
							g.setColor(0x00FF8080);
							g.fillRect(170, thumbTop, 4, thumbHeight);
							g.setColor(0x00000000);
							g.drawRect(170, trackTop, 4, trackHeight);
						}
						rowY = rowY + 16;
					}
				}
			}
			if (node.menu != null) {
				node.menu.paint(g, 0, 220);
			}

			// A level with neither label, or with both set to the "%hide" string, gets no buttons.
			if ((node.title == null && node.actionLabel == null) || (node.title == "%hide" && node.actionLabel == "%hide"))
				return;
			// left button of each window
			if (node.menu == null && node.title != null) {
				String label = node.title;
				int buttonWidth = this.display.font.substringWidth(label,0,label.length()) + 4;
				g.setColor(0x006E501E);
				g.fillRect(0, 201, buttonWidth, 19);
				g.setColor(0x00FAFAD7);
				g.drawString(label, buttonWidth / 2, 202, 17);
			}
			// right button of each level
			if (node.actionLabel != null) {
				String label = node.actionLabel;
				int buttonWidth = this.display.font.substringWidth(label,0,label.length()) + 4;
				g.setColor(0x006E501E);
				g.fillRect(176 - buttonWidth, 201, buttonWidth, 19);
				g.setColor(0x00FAFAD7);
				g.drawString(label, 176 - buttonWidth / 2, 202, 17);
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Returns the ordinal of the item chosen with -7, and 0 for every other key or on failure. Up
	 * and down replace cursorNode in place, and -6 and -7 may move it to another level.
	 */
	public int navigate(byte key) {
		try {
			int currentAction = 0;
			if (this.cursorNode == null) return 0;
			MenuNode parent;
			MenuNode start;
			parent = this.cursorNode.parent;
			start = this.cursorNode;
			int i=parent.children.indexOf(this.cursorNode);
			// a menu embedded in the current level takes the keys first
			if(parent.menu!= null){
				// -7 closes the embedded menu and resets its selection. It then falls through,
				// because the menu is now closed, so the same press also reaches the select
				// handling below.
				if(key==-7){
					parent.menu.open=false;
					parent.menu.selected=0;
					this.editing=true;
				}
				if(parent.menu.open==true){
					parent.menu.handleKey(key);
					if(key==-6)parent.menu.open=false;
					return currentAction;
				}else{
					if(key==-6){
						parent.menu.handleKey(key);
						return currentAction;
					}
				}
			}
			// when pressed up
			if (key == -1) {
				i--;
				// wrap to bottom
				if (i == -1) {
					i = parent.children.size()-1;
				}
				this.cursorNode = (MenuNode)parent.children.elementAt(i);
				// skip items that can't take the cursor, giving up after one full wrap
				boolean doneOnce=false;
				// After a second wrap past the top, no child can take the cursor, so it returns to
				// where it started. The single-child break stops the loop early when that lone
				// child is tagged 1 or 2.
				while(i<parent.children.size() && (this.cursorNode.tag==1 || this.cursorNode.tag==2)){
					i--;
					if (i == -1) {
						if(doneOnce){
							this.cursorNode=start;
							break;
						}
						doneOnce=true;
						i = parent.children.size()-1;
					}
					this.cursorNode = (MenuNode)parent.children.elementAt(i);
					if (parent.children.size() == 1) {
						break;
					}
				}
			}
			// when pressed down
			if (key == -2) {
				i++;
				// wrap to top
				if (i == parent.children.size()) {
					i = 0;
				}
				this.cursorNode = (MenuNode)parent.children.elementAt(i);
				boolean doneOnce=false;
				while(i<parent.children.size() && (this.cursorNode.tag==1 || this.cursorNode.tag==2)){
					i++;
					if (i == parent.children.size()) {
						if(doneOnce){
							this.cursorNode=start;
							break;
						}
						doneOnce=true;
						i = 0;
					}
					this.cursorNode = (MenuNode)parent.children.elementAt(i);
					if (parent.children.size() == 1) {
						break;
					}
				}
			}
			// left soft key: go back
			if (parent.title != null && key == -6) {
				if (this.cursorNode.parent.menu == null) {
					if (this.cursorNode.parent.previous == null) {
						// With no previous level, the cursor moves onto the parent itself, so the
						// parent's siblings become the shown list.
						this.cursorNode = parent;	// go to the level before
					} else {
						if (this.cursorNode.parent.previous.children.size() == 0) {
							return currentAction;
						}
						this.cursorNode = (MenuNode)this.cursorNode.parent.previous.children.elementAt(0);
						return currentAction;
					}
				}
				return currentAction;
			}
			// right soft key: select
			if (parent.actionLabel != null && key == -7) {
				if (parent.next == null) {
					// The ordinal is returned even when the item has no children, and the cursor
					// then stays put.
					currentAction = this.cursorNode.ordinal;
					lastNode = this.cursorNode;
					// descend into the children
					if(this.cursorNode.children.size() > 0){
						int nStart = this.cursorNode.children.indexOf(this.cursorNode.children.firstElement());
						int nEnd = this.cursorNode.children.indexOf(this.cursorNode.children.lastElement());
						foundNode = (MenuNode)this.cursorNode.children.elementAt(0);
						// find the first item that can take the cursor
						while(nStart < nEnd){
							foundNode = (MenuNode)this.cursorNode.children.elementAt(nStart);
							if(foundNode.tag==1 || foundNode.tag==2){
								if(nStart < nEnd) nStart++;
								foundNode = (MenuNode)this.cursorNode.children.elementAt(nStart);
								if(foundNode.tag==0) break;
							}else{
								break;
							}
						}
						this.cursorNode = foundNode;
						// Relinks the entered child to the item chosen, so a later -6 comes back
						// through this item.
						this.cursorNode.parent=lastNode;
					}
				} else {
					if (this.cursorNode.parent.next.children.size() == 0) {
						return currentAction;
					}
					// With a next level present, the cursor jumps to that level's first child and
					// 0 is returned.
					this.cursorNode = (MenuNode)this.cursorNode.parent.next.children.elementAt(0);
				}
			}
			return currentAction;
		}catch (Exception e) {
		}
		return 0;
	}

	public static void staticClinitSuperClone() {
		CalraRel.classLoaded("bx");
	}

	public static void staticSuperCleaningRoutine() {
	}
}
