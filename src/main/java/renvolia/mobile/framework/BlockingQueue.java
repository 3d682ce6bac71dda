package renvolia.mobile.framework;

import java.util.Vector;

/**
 * Hands objects from a producer thread to a consumer thread in arrival order. dequeue waits while
 * the queue is empty.
 */
public class BlockingQueue 
{
	private Vector _queue = new Vector();

	public synchronized void enqueue(Object o) throws InterruptedException
	{
		_queue.addElement(o);
		notifyAll();
	}

	/**
	 * Waits until an object is queued and returns the oldest one. An interrupt while waiting
	 * throws InterruptedException.
	 */
	public synchronized Object dequeue() throws InterruptedException
	{
		while(_queue.size() == 0)
		{
			wait();
		}
		Object o = _queue.elementAt(0);
		_queue.removeElementAt(0);
		return o;
	}
}
