package renvolia.mobile.framework;

/**
 * Result of a request: its error and the returned object.
 */
public class Response 
{
	public ErrorObject _Error;
	public Object _Ret;

	public Response(ErrorObject error, Object ret)
	{
		_Error = error;
		_Ret = ret;
	}

	public ErrorObject getError()
	{
		return _Error;
	}

	public Object getRetObject()
	{
		return _Ret;
	}
}
