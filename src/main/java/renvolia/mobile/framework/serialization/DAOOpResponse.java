package renvolia.mobile.framework.serialization;

/**
 * The envelope of every web answer: {"Ret": code, "Msg": message, "Obj": payload}. Ret 0 is success.
 */
public class DAOOpResponse
{
	public int Ret;
	public String Msg;
	public Object Obj;
}
