package renvolia.mobile.framework;

/**
 * Client side error codes. They are negative, like the server's, and 0 means no error.
 */
public class Error 
{
	public static final int ERROR_GENERAL = -1;
	public static final int ERROR_NOURL = -2;
	public static final int ERROR_NOIMAGEBYTECODES = -3;
	public static final int ERROR_HTTPERROR = -4;
}
