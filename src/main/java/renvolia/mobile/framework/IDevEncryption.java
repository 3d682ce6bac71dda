package renvolia.mobile.framework;

/**
 * Device hook for utility methods for encrypting and decrypting data (IDevFactory.GetEncryption).
 */
public interface IDevEncryption 
{
}
