package renvolia.mobile.framework.serialization;

/**
 * The ad configuration sent by the server.
 */
public class DAOAdConfig
{
}
