package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebRequestParam;

import java.util.Vector;

/**
 * What to run a filter with: the filter, its condition values and the page (PageIndex from 0;
 * PageSize 0 gives all rows).
 */
public class DAOFilterRunInfo implements IWebRequestParam
{
	public int FilterId = -1;
	public Vector<DAOFilterConditionValue> ConditionValues;
	public int PageIndex;
	public int PageSize;

	public Object toJSON()
	{
		return JSONSerializer.toJSON(this);
	}
}
