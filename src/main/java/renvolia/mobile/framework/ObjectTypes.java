package renvolia.mobile.framework;

/**
 * The object types whose cached data is dropped after the layout refresh
 * (VersionMgr.removeObjectsAndResumeInit).
 */
public class ObjectTypes 
{
}
