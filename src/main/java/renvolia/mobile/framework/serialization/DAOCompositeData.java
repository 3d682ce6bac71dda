package renvolia.mobile.framework.serialization;

/**
 * A named setting of a composite.
 */
public class DAOCompositeData
{
	public String Name;
	public String Value;
}
