package renvolia.mobile.framework;

/**
 * Receives the Response of an asynchronous call, on the UI thread.
 */
public interface INotify 
{
	void Notify(ExecutionContext ctx, Response resp);
}
