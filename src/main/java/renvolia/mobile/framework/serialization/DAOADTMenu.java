package renvolia.mobile.framework.serialization;

/**
 * A menu: its items and how they are laid out.
 */
public class DAOADTMenu
{
	public DAOLayoutMenuItem[] Items;
	public DAOLayoutMenu Menu;
}
