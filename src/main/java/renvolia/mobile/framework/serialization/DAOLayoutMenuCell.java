package renvolia.mobile.framework.serialization;

/**
 * The place of one item in a menu.
 */
public class DAOLayoutMenuCell
{
	public int MenuId;
	public int Order;
	public int Level;
	public int Visible;
	public int MenuItemId;
}
