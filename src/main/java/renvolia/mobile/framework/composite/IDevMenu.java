package renvolia.mobile.framework.composite;

import java.util.Vector;

/**
 * The device side of a menu. items holds MenuCellItem; colorScheme is the menu's colours.
 */
public interface IDevMenu extends IDevComposite 
{
	void createHorizontalMenu(Vector items, int[] colorScheme);

	void createVerticalMenu(Vector items, int[] colorScheme);

	void createGridMenu(Vector items, int[] colorScheme);

	void createContextMenu(Vector items);

	void createMenu();
}
