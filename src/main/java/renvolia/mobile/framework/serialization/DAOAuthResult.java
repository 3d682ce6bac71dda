package renvolia.mobile.framework.serialization;

/**
 * The answer of a login: error code and message, the session token, the user and the layout to
 * open next.
 */
public class DAOAuthResult
{
	public int ErrorCode;
	public String ErrorMsg;
	public String Token;
	public int UserId;
	public String UserName;
	public int NextLayoutId;
	public String Data;
}
