package renvolia.mobile.framework.common;

/**
 * One choice of a dropdown: its value and the text shown for it.
 */
public class EnumOption 
{
	private int _value;
	private String _text;

	public EnumOption(int value, String text)
	{
		_value = value;
		_text = text;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * The text shown by the spinner's ArrayAdapter.
	 */
	public String toString()
	{
		return _text;
	}
}
