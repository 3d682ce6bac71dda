package renvolia.mobile.app;

import renvolia.mobile.framework.IDevEventManager;

/*
 * Android event manager hook returned by ADDFactory.GetEventManager.
 */
public class ADDEventManager implements IDevEventManager {
}
