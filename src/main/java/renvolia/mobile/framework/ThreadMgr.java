package renvolia.mobile.framework;

/**
 * Runs an IRunnable on a worker thread and hands its Response to the handler on the UI thread.
 */
public class ThreadMgr 
{
	/**
	 * Starts a thread named "ThreadMgr" that runs the runnable. Its Response goes to
	 * handler.Notify (skipped when handler is null) through IDevApp.Enqueue, together with the
	 * returned ExecutionContext, which carries progressWaitCookie. With displayProgress the
	 * progress indicator shows until the Response is handed over. An exception thrown by Run is
	 * handed over as an ERROR_GENERAL Response.
	 */
	public static ExecutionContext Execute(final boolean displayProgress, Object progressWaitCookie, final INotify handler, final IRunnable runnable)
	{
		final ExecutionContext ctx = new ExecutionContext(progressWaitCookie, handler);
		final IDevApp app = Application.getTheApp();
		if(displayProgress)
		{
			app.Enqueue(new Runnable() 
			{
				public void run() 
				{
					app.showProgress();
				}
			});
		}
		Thread worker = new Thread(new Runnable() 
		{
			public void run() 
			{
				Response resp;
				try
				{
					resp = runnable.Run();
				}
				catch(Exception e)
				{
					RenvoliaException.InnerException(e);
					Trace.WriteInfo("ThreadMgr.Execute", e.toString());
					resp = new Response(new ErrorObject(Error.ERROR_GENERAL, e.toString()), null);
				}
				final Response r = resp;
				app.Enqueue(new Runnable() 
				{
					public void run() 
					{
						if(displayProgress)
							app.hideProgress();
						if(handler != null)
							handler.Notify(ctx, r);
					}
				});
			}
		}, "ThreadMgr");
		worker.start();
		return ctx;
	}
}
