package renvolia.mobile.framework.common;

/**
 * A table column: property id (as text), label and control type.
 */
public class FieldInfo 
{
	public String Id;
	public String Name;
	public int Type;

	public FieldInfo(String id, String name, int type)
	{
		Id = id;
		Name = name;
		Type = type;
	}
}
