package renvolia.mobile.framework;

import renvolia.mobile.framework.common.IDevInfo;

/**
 * represents the entry of an application; each platform will be aware of how to
 * initialize an application; well-known methods, such as the constructor will be
 * here.
 */
public interface IDevApp {
	/**
	 * Display the first screen at the initialization of the application; calls on the
	 * specific platform code to do this
	 * @param theScreen will be either the actual screen or an Object pointer to the screen.
	 */
	void Display(Object theScreen);
	
	/**
	 * Exit the application;will affect the lifetime of the whole process
	 * @param theScreen will be either the actual screen or an Object pointer to the screen.
	 */
	void End(Object theScreen);
	
	/**
	 * Exit the application;will affect the lifetime of the whole process
	 * @param theScreen will be either the actual screen or an Object pointer to the screen.
	 */
	void End1(Object theScreen);
	
	/**
	 * Whether the input object is a screen that is stackable
	 * @param theScreen an object that may hold a screen or a pointer to the screen
	 * @return whether the input object is a screen that is stackable
	 */
	boolean isStackableScreen(Object theScreen);

	/**
	 * kill the process in which the application is runnning
	 */
	public void killProcess();

	/**
	 * 
	 * @return hooks for a specific UI implementation of some business logic
	 */
	IDevFactory GetDeviceFactory();
	
	/**
	 * 
	 * @return get the current screen which is being displayed
	 */
	public Object getCurrentScreen();
	
	/**
	 * show progress indicator
	 */
	void showProgress();
	
	/**
	 * hide progress indicator
	 */
	void hideProgress();
	
	/**
	 * simulate pressing the 'back' button on the platform device;
	 */
	void SimulateBack();
	
	/**
	 * enqueue some code to be run in the "UI thread".
	 * @param run code to be run
	 */
	void Enqueue(Runnable run);
	
	/**
	 * enqueue some code to be run in the "UI thread" and wait for it to be run;
	 * @param run code to be run
	 */
	void EnqueueAndWait(Runnable run);
	
	/**
	 * whether the device is currently connected
	 * @return whether the device is currently connected
	 */
	boolean isConnected();

	/**
	 * to be able to obtain information about the device, running the platform (OS) etc.
	 * @return information about the device, running the platform (OS) etc.
	 */
	IDevInfo getDeviceInfo();
	
	/**
	 * used to run a thread in background instead of UI thread
	 * @param run code to be run
	 */
	public void runTask(ICustomRunnable run);
	
}
