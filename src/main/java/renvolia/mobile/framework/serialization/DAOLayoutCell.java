package renvolia.mobile.framework.serialization;

/**
 * One cell of a layout: its ordinal and its composite.
 */
public class DAOLayoutCell
{
	public int Ordinal;
	public DAOADTComposite Composite;
}
