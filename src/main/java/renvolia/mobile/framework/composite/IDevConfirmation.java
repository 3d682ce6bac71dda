package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Dialogs and status messages. show opens a dialog of the given type (4 OK/Cancel, 6 OK) whose
 * choice reaches cb as an Integer (0 OK, 1 Cancel).
 */
public interface IDevConfirmation 
{
	int show(String msg, int type, ICallBack cb, IDevComposite dc);

	int show(String msg, int type, ICallBack cb, IDevContainer dc);

	/**
	 * Shows a short message that needs no answer.
	 */
	void showStatus(String message);

	/**
	 * Shows a message with an OK button; cb is called when it is pressed.
	 */
	void ShowDialog(String message, ICallBack cb);
}
