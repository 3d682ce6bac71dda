package renvolia.mobile.framework;

/**
 * represents an abstraction of some code to be run in a different thread of
 * execution (other than the main thread)
 */
public interface ICustomRunnable {
	/**
	 * Called through IDevApp.runTask off the UI thread, for example by Scheduler.
	 */
	void runTask();

	void runTask(long threadId);

	long getSchdeulerThrdId();
}
