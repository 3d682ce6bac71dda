package renvolia.mobile.framework.serialization;

/**
 * One field of a group. Options lists "value=label" pairs split by ';'; Min and Max give a range
 * when Max > Min.
 */
public class DAOADTGroupProperty
{
	public int Id;
	public String Path;
	public String Name;
	public int Type;
	public int Mandatory;
	public int Editable;
	public int Visible;
	public int MaxLength;
	public String Options;
	public int Min;
	public int Max;
}
