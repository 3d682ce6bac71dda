package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebRequestParam;

/**
 * The call context sent with every request.
 */
public class DAORenvoliaContext implements IWebRequestParam
{
	public String SessionGUID;
	public String InvokeCallContext;
	public String ProfileGUID;

	public Object toJSON()
	{
		return JSONSerializer.toJSON(this);
	}
}
