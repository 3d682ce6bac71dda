/*
 * Stands in for JSONException of the J2ME org.json.me library, which no registry serves; the
 * JSONObject and JSONArray here hand their work on to the platform's org.json.
 */
package org.json.me;

/**
 * Thrown when a text is not valid JSON or a value is missing or of the wrong kind.
 */
public class JSONException extends Exception
{
	public JSONException(String message)
	{
		super(message);
	}
}
