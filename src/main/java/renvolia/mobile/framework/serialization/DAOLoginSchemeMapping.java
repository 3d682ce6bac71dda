package renvolia.mobile.framework.serialization;

/**
 * How a login scheme uses one of its properties.
 */
public class DAOLoginSchemeMapping
{
	public int PropertyId;
	public int PropUsageType;
}
