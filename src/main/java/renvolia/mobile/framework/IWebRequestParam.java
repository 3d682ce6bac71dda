package renvolia.mobile.framework;

/**
 * A web method argument that serializes itself (CommMgr.getRequest).
 */
public interface IWebRequestParam 
{
	/**
	 * @return the JSON value of this argument
	 */
	Object toJSON();
}
