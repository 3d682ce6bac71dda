package renvolia.mobile.framework.serialization;

/**
 * The value of one filter condition, by its ordinal. An empty value matches all rows.
 */
public class DAOFilterConditionValue
{
	public int Ordinal;
	public String Value;
}
