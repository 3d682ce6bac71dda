package renvolia.mobile.framework;

/**
 * The terms and conditions screen. The callback receives "0" when they are accepted and "1" when
 * they are not.
 */
public interface IDevTAndC 
{
	void show();

	void setCallback(ICallBack cb);
}
