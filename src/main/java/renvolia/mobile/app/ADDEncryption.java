package renvolia.mobile.app;

import renvolia.mobile.framework.IDevEncryption;

/*
 * Android encryption hook returned by ADDFactory.GetEncryption.
 */
public class ADDEncryption implements IDevEncryption {
}
