package renvolia.mobile.framework.serialization;

/**
 * The result of saving an instance or running an action: error code and message, the event data
 * raised to the layout, the saved instance and the errors of single properties.
 */
public class DAOOpResult
{
	public int Error;
	public String Msg;
	public String EventData;
	public DAOInstanceData Data;
	public DAOPropError[] PropError;
}
