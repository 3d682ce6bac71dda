package renvolia.mobile.app;

import renvolia.mobile.framework.IDevThread;

/*
 * Android thread hook returned by ADDFactory.GetThread.
 */
public class ADDThread implements IDevThread {
}
