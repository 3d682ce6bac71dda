package renvolia.mobile.framework;

/**
 * Context handed to ICallBack.Call along with the callback's data. Every present caller passes
 * null; the data argument carries the result.
 */
public class CallContext 
{
}
