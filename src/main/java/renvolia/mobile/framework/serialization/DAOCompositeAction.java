package renvolia.mobile.framework.serialization;

/**
 * The place of an action on a composite: its style, position, condition and context.
 */
public class DAOCompositeAction
{
	public int ActionId;
	public String Name;
	public String ConditionKey;
	public int Style;
	public int Position;
	public int Validate;
	public int Context;
}
