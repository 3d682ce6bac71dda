package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

/**
 * Platform hooks returned by IDevApp.GetDeviceFactory. Each platform supplies its own containers,
 * storage, threading and utilities. Only GetConfig and GetStore declare Exception, so only those
 * two calls need a handler.
 */
public interface IDevFactory {/**
 * 
 * @param container  the container
 * @param id the id of the composite
 * @return a composite object
 */
	public IDevComposite GetComposite(IDevContainer container, int id);

	/**
	 * get a configuration data object
	 * @return a configuration data object
	 * @throws Exception
	 */
	public IDevConfig GetConfig() throws Exception;
	
	public IDevConfirmation GetConfirmation();
	
	/**
	 * 
	 * @param typeCode the type of the container
	 * @param id the id of the container 
	 * @param lbl the label of the container
	 * @param data container data
	 * @param imgLoc the image for the icon of the container
	 * @param navCtrl info about the navigation UI control that was involved in opening an UI control
	 * @param layout the layout the container belongs to
	 * @return a container of the specified type above
	 */
	public IDevContainer GetContainer(int typeCode, int id, String lbl, String data, int imgLoc, String navCtrl, String parentContainerName, ICallBack act, Layout layout);

	/**
	 * 
	 * @return utility methods for encrypting/decrypting data
	 */
	public IDevEncryption GetEncryption();

	/**
	 * 
	 * @return object for adding event handlers, publishing events etc. for certain UI elements
	 */
	public IDevEventManager GetEventManager();

	/**

	 * @return database access methods
	 * @throws Exception
	 */
	public IDevStore GetStore() throws Exception;

	/**
	 * @return the terms and conditions handler
	 */
	public IDevTAndC GetTermsnConditions();

	/**
	 * can use for running a thread other than the UI thread
	 * @return
	 */
	public IDevThread GetThread();
	
	/**
	 * class contains useful utility methods for certain UIs
	 * @return
	 */
	public IDevUtil GetUtil(); 

}
