package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevComposite;

/**
 * Messages and confirmation dialogs of the framework, shown by the device.
 */
public class Confirmation {

	public static void showStatus(String message) {
		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(message);
	}

	/**
	 * The answer reaches cb; type 4 asks OK/Cancel, 6 only OK.
	 */
	public static int show(String msg, int type, ICallBack cb, IDevComposite dc) {
		return Application.getTheApp().GetDeviceFactory().GetConfirmation().show(msg, type, cb, dc);
	}
}
