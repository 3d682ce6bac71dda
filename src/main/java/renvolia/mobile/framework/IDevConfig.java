package renvolia.mobile.framework;

/**
 * Device configuration: values stored by an int key.
 */
public interface IDevConfig 
{
	String getProperty(String propName);

	/**
	 * @return the stored value, or null when there is none
	 */
	String getValue(int key);

	void setValue(int key, String value);

	int getIntValue(int key);
}
