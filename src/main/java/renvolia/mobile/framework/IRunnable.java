package renvolia.mobile.framework;

/**
 * Work run by ThreadMgr on a worker thread; its Response goes to the caller's INotify.
 */
public interface IRunnable 
{
	Response Run();
}
