package renvolia.mobile.framework;

/**
 * The error part of a Response: a code (0 = no error) and its message.
 */
public class ErrorObject 
{
	public int _ErrorCode;
	public String _ErrorMsg;

	public ErrorObject(int errorCode, String errorMsg)
	{
		_ErrorCode = errorCode;
		_ErrorMsg = errorMsg;
	}

	public int getErrorCode()
	{
		return _ErrorCode;
	}

	public String getErrorMsg()
	{
		return _ErrorMsg;
	}
}
