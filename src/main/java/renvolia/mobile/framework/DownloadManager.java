/*
 * Starts a file download on a background thread through ThreadMgr, after checking that an SD card
 * is mounted and the app is connected. If either check fails, a message is shown and nothing is
 * scheduled.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;

public class DownloadManager
{
	DownloadManager()
	{
	}
	public static void Download(final boolean displayProgress, final Object progressWaitCookie, String invokeCallContext, final String methodName, final String[] webParamList, final String retType, final INotify handler, final boolean ignoreLoginErrors, final Object[] params) throws Exception 
	{
		try
		{
			// When run, returns the device utility's downloadFile result for methodName and params
			// as the Response.
			IRunnable rnbl = new IRunnable()
									{
										public Response Run() {
											return Application.getTheApp().GetDeviceFactory().GetUtil().downloadFile(methodName, params);
										}
									};
			final IDevConfirmation confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
			boolean status = Application.getTheApp().GetDeviceFactory().GetUtil().SDCardMounted();
			if(status == false)
				confirmation.showStatus(ConstantString.Message.SDCARD_TRY_AGAIN);
			else 
			if(!Application.getTheApp().isConnected())
			{
                		Utilities.showDialogOrToast(ConstantString.Message.NO_CONNECTION,null);
			}
			else
				ThreadMgr.Execute(displayProgress, progressWaitCookie, handler, rnbl);
		}
		catch(Exception e)
		{
			// Exceptions are logged rather than rethrown, so the caller sees no failure even
			// though the method declares throws Exception.
			RenvoliaException.InnerException(e);
		}
	}
}
