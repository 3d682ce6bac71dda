package renvolia.mobile.framework.serialization;

/**
 * An action: what it does (Mode), the layout event it raises and the web method it calls.
 */
public class DAOAction
{
	public int Id;
	public String Name;
	public int Type;
	public int Mode;
	public int EventId;
	public String MethodName;
	public String ServiceUrl;
	public String Params;
	public int Confirmation;
	public String ConfirmMessage;
}
