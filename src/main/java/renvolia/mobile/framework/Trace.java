package renvolia.mobile.framework;

/**
 * Diagnostic log. Each line carries the milliseconds since Init, the source and the message.
 */
public class Trace 
{
	private static long _start = System.currentTimeMillis();

	public static void Init()
	{
		_start = System.currentTimeMillis();
		WriteInfo("Trace.Init", "started");
	}

	public static void WriteInfo(String src, String msg)
	{
		System.out.println("[" + (System.currentTimeMillis() - _start) + "] " + src + ": " + msg);
	}
}
