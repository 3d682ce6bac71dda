package renvolia.mobile.framework.serialization;

/**
 * A menu item. ItemData is the layout id it opens (or the link for other types); CountSql and
 * ExpressionSql give its counter and visibility.
 */
public class DAOLayoutMenuItem
{
	public int Id;
	public String Name;
	public String Image;
	public String ItemData;
	public int Type;
	public String CountSql;
	public String ExpressionSql;
}
