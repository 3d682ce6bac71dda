package renvolia.mobile.framework;

/**
 * Device hook for running code on a thread other than the UI thread (IDevFactory.GetThread).
 */
public interface IDevThread 
{
}
