package renvolia.mobile.framework.common;

/**
 * A value keyed by a property or action id (as text).
 */
public class FieldValue 
{
	public String Id;
	public String Value;

	public FieldValue(String id, String value)
	{
		Id = id;
		Value = value;
	}
}
