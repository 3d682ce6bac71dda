package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebRequestParam;

import java.util.Vector;

/**
 * An instance (its property values), or a filter result: its rows and the row count of the
 * whole result.
 */
public class DAOInstanceData implements IWebRequestParam
{
	public int InstanceId;
	public int ObjectType;
	public Vector<DAOPropertyData> DataList;
	public Vector<DAOInstanceData> RecordList;
	public int TotalCount;

	public Object toJSON()
	{
		return JSONSerializer.toJSON(this);
	}
	public String toJSONString()
	{
		return toJSON().toString();
	}
}
