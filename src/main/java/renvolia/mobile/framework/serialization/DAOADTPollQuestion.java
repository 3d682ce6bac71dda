package renvolia.mobile.framework.serialization;

/**
 * A poll question with its options.
 */
public class DAOADTPollQuestion
{
	public int Id;
	public int Order;
	public String Text;
	public int Type;
	public int DisplayStyle;
	public DAOADTPollOption[] Options;
}
