package renvolia.mobile.framework;

import java.util.Timer;
import java.util.TimerTask;

/**
 * periodically runs a task in the background while the device is connected
 * and auto sync is enabled
 * 
 */
public class Scheduler extends TimerTask {

	/** The _runnable. */
	private ICustomRunnable _runnable = null;

	/**
	 * Instantiates a new scheduler.
	 * 
	 * @param runnable
	 *            the runnable
	 * @param firstRunMsecs
	 *            the first run msecs
	 * @param subsequentRunsMsecs
	 *            the subsequent runs msecs
	 */
	public Scheduler(ICustomRunnable runnable, long firstRunMsecs,
			long subsequentRunsMsecs) {
		// A negative delay or a period of zero or less leaves the task unscheduled and _runnable
		// null. This avoids the IllegalArgumentException from Timer.schedule.
		if ((firstRunMsecs >= 0) && (subsequentRunsMsecs > 0)) {
			_runnable = runnable;
			// Each instance creates its own Timer, with its own background thread.
			Timer myTimer = new Timer();
			myTimer.schedule(this, firstRunMsecs, subsequentRunsMsecs);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Ticks that come while offline or with auto sync off are dropped, not queued.
		if (Application.getTheApp().isConnected() && (_runnable != null)
				&& Application.isAutoSyncEnabled()) {
			// run data sync only when device is connected
			Application.getTheApp().runTask(_runnable);
		}
	}

}
