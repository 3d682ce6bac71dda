package renvolia.mobile.framework.common;

/**
 * The allowed range of a numeric field, both ends included.
 */
public class IntRange 
{
	public int Min;
	public int Max;

	public IntRange(int min, int max)
	{
		Min = min;
		Max = max;
	}
}
