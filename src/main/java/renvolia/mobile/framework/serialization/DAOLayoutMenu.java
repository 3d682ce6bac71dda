package renvolia.mobile.framework.serialization;

/**
 * The layout of a menu. Style: 1 horizontal, 2 vertical, 3 grid, 4 context.
 */
public class DAOLayoutMenu
{
	public int Style;
	public DAOLayoutMenuCell[] MenuCells;
}
