package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Confirmation;

import java.util.UUID;
import java.util.Vector;

/**
 * String and id helpers shared by the framework and the device layer.
 */
public class Utilities 
{
	private static int _lastNumericId = 0;

	/**
	 * Shows msg as a status message on the UI thread; it may be called from any thread. arg is
	 * not used.
	 */
	public static void showDialogOrToast(final String msg, Object arg)
	{
		Application.getTheApp().Enqueue(new Runnable() 
		{
			public void run() 
			{
				Confirmation.showStatus(msg);
			}
		});
	}

	/**
	 * @return the DAOPropertyData of dataList with Id propId, or null when there is none. arg is
	 * not used.
	 */
	public static Object FindData(Vector dataList, int propId, Object arg)
	{
		for(int i = 0; dataList != null && i < dataList.size(); i++)
		{
			DAOPropertyData pd = (DAOPropertyData) dataList.elementAt(i);
			if(pd.Id == propId)
				return pd;
		}
		return null;
	}

	/**
	 * A new id for an instance created on the device. It is negative, so it never clashes with a
	 * server id, and based on the seconds since 2001-01-01, so ids stay unique across runs; every
	 * call returns a smaller id than the call before.
	 */
	public static synchronized int getNumericId() throws Exception
	{
		int id = -(int) ((System.currentTimeMillis() - 978307200000L) / 1000L);
		if(_lastNumericId != 0 && id >= _lastNumericId)
			id = _lastNumericId - 1;
		_lastNumericId = id;
		return id;
	}

	/**
	 * A new globally unique text id for an instance created on the device.
	 */
	public static String getId() throws Exception
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Splits s at every occurrence of the whole delim. Empty tokens are kept, so "a==b" split at
	 * "=" gives "a", "", "b", and a string without delim gives itself alone.
	 */
	public static String[] split_Str(String s, String delim)
	{
		if(s == null)
			return new String[0];
		Vector tokens = new Vector();
		int start = 0;
		int pos;
		while(delim.length() > 0 && (pos = s.indexOf(delim, start)) != -1)
		{
			tokens.addElement(s.substring(start, pos));
			start = pos + delim.length();
		}
		tokens.addElement(s.substring(start));
		String[] result = new String[tokens.size()];
		tokens.copyInto(result);
		return result;
	}

	/**
	 * Replaces every occurrence of from in s with to. A null s gives null.
	 */
	public static String replace(String s, String from, String to)
	{
		if(s == null || from == null || from.length() == 0)
			return s;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int pos;
		while((pos = s.indexOf(from, start)) != -1)
		{
			sb.append(s.substring(start, pos)).append(to);
			start = pos + from.length();
		}
		sb.append(s.substring(start));
		return sb.toString();
	}
}
