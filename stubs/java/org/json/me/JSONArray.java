/*
 * Stands in for JSONArray of the J2ME org.json.me library, which no registry serves. It wraps the
 * platform's org.json.JSONArray and hands each call on to it.
 */
package org.json.me;

/**
 * An ordered sequence of values. Nested objects and arrays are handed out as org.json.me
 * wrappers; wrappers put in are unwrapped.
 */
public class JSONArray
{
	org.json.JSONArray a;

	public JSONArray()
	{
		a = new org.json.JSONArray();
	}
	JSONArray(org.json.JSONArray a)
	{
		this.a = a;
	}

	public JSONArray put(Object value)
	{
		a.put(JSONObject.unwrap(value));
		return this;
	}
	public int length()
	{
		return a.length();
	}
	public Object get(int index) throws JSONException
	{
		try
		{
			return JSONObject.wrap(a.get(index));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}
	public JSONObject getJSONObject(int index) throws JSONException
	{
		try
		{
			return new JSONObject(a.getJSONObject(index));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}
	public JSONObject optJSONObject(int index)
	{
		org.json.JSONObject v = a.optJSONObject(index);
		return v == null ? null : new JSONObject(v);
	}
	public String toString()
	{
		return a.toString();
	}
}
