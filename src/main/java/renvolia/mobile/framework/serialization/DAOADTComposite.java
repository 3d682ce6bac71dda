package renvolia.mobile.framework.serialization;

/**
 * A composite with its actions. Meta depends on the composite type: a DAOADTMenu for a menu, a
 * DAOADTPollQuestion[] for a poll, a DAOADTGroup otherwise.
 */
public class DAOADTComposite
{
	public DAOComposite Composite;
	public DAOAction[] Actions;
	public Object Meta;
}
