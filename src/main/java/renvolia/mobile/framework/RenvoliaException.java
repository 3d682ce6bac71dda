/*
 * An exception carrying an integer error code with its message; InnerException only prints the
 * stack trace of any exception it is given.
 */
package renvolia.mobile.framework;

public class RenvoliaException extends Exception
{
	private int _errorCode;
	private String _msg;
	public RenvoliaException(int errorCode, String msg) 
	{
		super(msg);
		_errorCode = errorCode;
		_msg = msg;
	}
	
	public static void InnerException(Exception ex)
	{
		ex.printStackTrace();
		
	}
	
	public int getErrorCode()
	{
		return _errorCode;
	}

	public String getMessage()
	{
		return _msg;
	}
}
