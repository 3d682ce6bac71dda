/*
 * Stands in for JSONObject of the J2ME org.json.me library, which no registry serves. It wraps the
 * platform's org.json.JSONObject and hands each call on to it.
 */
package org.json.me;

import java.util.Iterator;
import java.util.Vector;
import java.util.Enumeration;

/**
 * An unordered collection of name/value pairs. Nested objects and arrays are handed out as
 * org.json.me wrappers; wrappers put in are unwrapped.
 */
public class JSONObject
{
	public static final Object NULL = org.json.JSONObject.NULL;

	org.json.JSONObject o;

	public JSONObject()
	{
		o = new org.json.JSONObject();
	}
	public JSONObject(String source) throws JSONException
	{
		try
		{
			o = new org.json.JSONObject(source);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}
	JSONObject(org.json.JSONObject o)
	{
		this.o = o;
	}

	/**
	 * Wraps a value of the platform's org.json in the org.json.me classes.
	 */
	static Object wrap(Object value)
	{
		if (value instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject)value);
		if (value instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray)value);
		return value;
	}
	/**
	 * Unwraps an org.json.me object or array for the platform's org.json.
	 */
	static Object unwrap(Object value)
	{
		if (value instanceof JSONObject)
			return ((JSONObject)value).o;
		if (value instanceof JSONArray)
			return ((JSONArray)value).a;
		return value;
	}

	/**
	 * A null value removes the key.
	 */
	public JSONObject put(String key, Object value) throws JSONException
	{
		try
		{
			o.put(key, unwrap(value));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
		return this;
	}
	public Object get(String key) throws JSONException
	{
		try
		{
			return wrap(o.get(key));
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}
	public int getInt(String key) throws JSONException
	{
		try
		{
			return o.getInt(key);
		}
		catch (org.json.JSONException e)
		{
			throw new JSONException(e.getMessage());
		}
	}
	public boolean has(String key)
	{
		return o.has(key);
	}
	public Enumeration keys()
	{
		Vector v = new Vector();
		for (Iterator i = o.keys(); i.hasNext();)
			v.addElement(i.next());
		return v.elements();
	}
	/**
	 * 0 when the key is missing or its value is not a number.
	 */
	public int optInt(String key)
	{
		return o.optInt(key);
	}
	/**
	 * "" when the key is missing.
	 */
	public String optString(String key)
	{
		return o.optString(key);
	}
	public String optString(String key, String defaultValue)
	{
		return o.optString(key, defaultValue);
	}
	public JSONObject optJSONObject(String key)
	{
		org.json.JSONObject v = o.optJSONObject(key);
		return v == null ? null : new JSONObject(v);
	}
	public JSONArray optJSONArray(String key)
	{
		org.json.JSONArray v = o.optJSONArray(key);
		return v == null ? null : new JSONArray(v);
	}
	public String toString()
	{
		return o.toString();
	}
}
