package renvolia.mobile.framework.serialization;

/**
 * The definition of a composite. DataSource is the filter id of a table or form, the login scheme
 * id of a login and the poll id of a poll.
 */
public class DAOComposite
{
	public int Id;
	public String Name;
	public int DataSource;
	public int Type;
	public int CompositeType;
	public int Style;
	public String Height;
	public DAOCompositeAction[] CompositeActions;
	public DAOCompositeData[] CompositeData;
}
