package renvolia.mobile.framework.serialization;

/**
 * The error of one property of a saved instance (its name and error code).
 */
public class DAOPropError
{
	public String Name;
	public int Error;
}
