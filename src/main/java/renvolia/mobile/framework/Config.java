package renvolia.mobile.framework;

/**
 * Application configuration that does not live in the device's config table.
 */
public class Config 
{
	/**
	 * The base url of the web services, e.g. CommMgr posts to getUrl() + "/Service.asmx/Method".
	 */
	public String getUrl()
	{
		return ConstantString.STR_URL;
	}
}
