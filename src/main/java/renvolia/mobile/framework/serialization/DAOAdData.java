package renvolia.mobile.framework.serialization;

/**
 * An ad, read from the local Advertisement table, with its image once loaded.
 */
public class DAOAdData
{
	public int _AdvertiserID;
	public int _Class;
	public String _Name;
	public String _LinkURL;
	public String _AlternateText;
	public String _ImageURL;
	public Object _imgBitmap;
}
