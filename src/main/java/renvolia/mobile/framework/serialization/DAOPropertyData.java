package renvolia.mobile.framework.serialization;

/**
 * The value of one property of an instance, by property id and path.
 */
public class DAOPropertyData
{
	public int Id;
	public String Path;
	public String Value;

	public DAOPropertyData()
	{
	}
	public DAOPropertyData(int id, String path, String value)
	{
		Id = id;
		Path = path;
		Value = value;
	}
}
