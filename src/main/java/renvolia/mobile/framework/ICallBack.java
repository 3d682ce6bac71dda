package renvolia.mobile.framework;

/**
 * Called back when a device step completes, e.g. a dialog button (data = Integer 0 OK, 1 Cancel),
 * the terms and conditions ("0" accept, "1" cancel) or a screen that has been created.
 */
public interface ICallBack 
{
	void Call(CallContext callContext, Object data);
}
