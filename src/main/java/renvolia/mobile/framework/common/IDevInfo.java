package renvolia.mobile.framework.common;

/**
 * Information about the device.
 */
public interface IDevInfo 
{
	/**
	 * @return a stable id of this device, sent when the device registers or logs in
	 */
	String getDeviceIMEIId();
}
