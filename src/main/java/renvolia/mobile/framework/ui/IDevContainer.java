package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.ICallBack;

/**
 * The device screen that holds a layout's composites.
 */
public interface IDevContainer 
{
	void setLayout(Layout layout);

	/**
	 * Opens the screen; cb is called once it exists.
	 */
	void create(ICallBack cb);

	/**
	 * Builds the screen's root panel, header and footer.
	 */
	void create2();

	void show();

	void showNotification(boolean show, String message);

	void showPreviousScreen();

	void endDialog(int id);

	void setTitle(String lytHdr);

	void showSync(boolean show);
}
