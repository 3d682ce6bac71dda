package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Constants;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Turns JSON into DAO objects and back. A DAO travels as a JSON object keyed by the names of its
 * public fields; arrays and Vectors travel as JSON arrays. Strings read are interned, since callers
 * compare them with ==.
 */
public class JSONSerializer
{
	private static final String PACKAGE = "renvolia.mobile.framework.serialization.";

	/**
	 * Reads the answer {"Ret": code, "Msg": message, "Obj": payload}. Obj is converted by the
	 * return type name: "DAOIDM" gives DAOInstanceData, "Integer" or "int" an Integer, "DAOxxx" the
	 * class DAOxxx of this package; a JSON array gives an array of it. Any other type keeps the
	 * value as read.
	 * @return the DAOOpResponse, or null when the content can't be read
	 */
	public static DAOOpResponse constructObjectFromWebResponse(String content, String retType)
	{
		try
		{
			JSONObject json = new JSONObject(content);
			DAOOpResponse response = new DAOOpResponse();
			response.Ret = json.getInt("Ret");
			response.Msg = (String)getValue(json, "Msg", String.class, null);
			if (response.Msg == null)
				response.Msg = "";
			Object obj = json.has("Obj") ? json.get("Obj") : null;
			Class cls = null;
			if ("DAOIDM".equals(retType))
				cls = DAOInstanceData.class;
			else if ("Integer".equals(retType) || "int".equals(retType))
				cls = Integer.class;
			else if (retType != null && retType.startsWith("DAO"))
			{
				try
				{
					cls = Class.forName(PACKAGE + retType);
				}
				catch (ClassNotFoundException e)
				{
					cls = null;
				}
			}
			response.Obj = constructObject(obj, cls == null ? Object.class : cls);
			return response;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Builds an object of class cls from a JSONObject (or a plain value), or an array of cls from
	 * a JSONArray.
	 */
	public static Object constructObject(Object json, Class cls)
	{
		try
		{
			if (json instanceof JSONArray && cls != Object.class)
			{
				JSONArray a = (JSONArray)json;
				Object array = Array.newInstance(cls, a.length());
				for (int i = 0; i < a.length(); i++)
					Array.set(array, i, convert(a.get(i), cls, null));
				return array;
			}
			return convert(json, cls, null);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Can't read " + cls.getName() + ": " + e.getMessage(), e);
		}
	}

	private static Object convert(Object value, Class type, Type genericType) throws Exception
	{
		if (value == null || JSONObject.NULL.equals(value))
			return null;
		if (type.isArray())
			return constructObject(value, type.getComponentType());
		if (type == Vector.class)
		{
			Class element = Object.class;
			if (genericType instanceof ParameterizedType)
				element = (Class)((ParameterizedType)genericType).getActualTypeArguments()[0];
			JSONArray a = (JSONArray)value;
			Vector v = new Vector();
			for (int i = 0; i < a.length(); i++)
				v.addElement(convert(a.get(i), element, null));
			return v;
		}
		if (type == String.class)
			return value.toString().intern();
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(value instanceof Number ? ((Number)value).intValue() : Integer.parseInt(value.toString()));
		if (type == long.class || type == Long.class)
			return Long.valueOf(value instanceof Number ? ((Number)value).longValue() : Long.parseLong(value.toString()));
		if (type == double.class || type == Double.class)
			return Double.valueOf(value instanceof Number ? ((Number)value).doubleValue() : Double.parseDouble(value.toString()));
		if (type == boolean.class || type == Boolean.class)
			return Boolean.valueOf(value instanceof Boolean ? ((Boolean)value).booleanValue() : "true".equalsIgnoreCase(value.toString()));
		if (!(value instanceof JSONObject) || type == Object.class)
			return value instanceof String ? ((String)value).intern() : value;

		JSONObject json = (JSONObject)value;
		Object obj = type.newInstance();
		Field[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			if (Modifier.isStatic(f.getModifiers()) || (obj instanceof DAOADTComposite && f.getName().equals("Meta")))
				continue;
			Object v = getValue(json, f.getName(), f.getType(), f.getGenericType());
			if (v != null)
				f.set(obj, v);
		}
		if (obj instanceof DAOADTComposite)
		{
			// The class of Meta follows the composite type, so Composite is read first
			DAOADTComposite c = (DAOADTComposite)obj;
			int compositeType = c.Composite == null ? 0 : c.Composite.CompositeType;
			Class meta = compositeType == Constants.CompositeType.MENU ? DAOADTMenu.class : compositeType == Constants.CompositeType.POLL ? DAOADTPollQuestion.class : DAOADTGroup.class;
			c.Meta = json.has("Meta") ? constructObject(json.get("Meta"), meta) : null;
		}
		if (obj instanceof DAOADTLayout)
			((DAOADTLayout)obj).webResponse = json.toString();
		return obj;
	}

	private static Object getValue(JSONObject json, String key, Class type, Type genericType) throws Exception
	{
		return json.has(key) ? convert(json.get(key), type, genericType) : null;
	}

	/**
	 * Writes the public fields of a DAO that are not null into a JSONObject; nested DAOs become
	 * objects, arrays and Vectors arrays.
	 */
	public static JSONObject toJSON(Object dao)
	{
		try
		{
			JSONObject json = new JSONObject();
			Field[] fields = dao.getClass().getFields();
			for (int i = 0; i < fields.length; i++)
			{
				if (Modifier.isStatic(fields[i].getModifiers()))
					continue;
				Object v = fields[i].get(dao);
				if (v != null)
					json.put(fields[i].getName(), toValue(v));
			}
			return json;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Can't write " + dao.getClass().getName() + ": " + e.getMessage(), e);
		}
	}

	private static Object toValue(Object v)
	{
		if (v == null)
			return JSONObject.NULL;
		if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof JSONObject || v instanceof JSONArray)
			return v;
		if (v instanceof Vector)
			v = ((Vector)v).toArray();
		if (v.getClass().isArray())
		{
			JSONArray a = new JSONArray();
			for (int i = 0; i < Array.getLength(v); i++)
				a.put(toValue(Array.get(v, i)));
			return a;
		}
		return toJSON(v);
	}
}
