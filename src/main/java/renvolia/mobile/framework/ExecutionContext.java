package renvolia.mobile.framework;

/**
 * Identifies one asynchronous call: the cookie given by the caller and the handler that is
 * notified with the call's Response.
 */
public class ExecutionContext 
{
	private Object _cookie;
	private INotify _handler;

	public ExecutionContext(Object cookie, INotify handler)
	{
		_cookie = cookie;
		_handler = handler;
	}

	public Object getCookie()
	{
		return _cookie;
	}

	public INotify getHandler()
	{
		return _handler;
	}
}
