package renvolia.mobile.app.ui;

import java.util.Vector;

/**
 * A composite whose items (MenuCellItem) are listed in the screen's options menu.
 */
public interface IADDMenuProvider {
	Vector GetContextMenuItems();
}
