package renvolia.mobile.framework;

/**
 * Device hook for adding event handlers and publishing events for UI elements (IDevFactory.GetEventManager).
 */
public interface IDevEventManager 
{
}
