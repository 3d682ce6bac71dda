package renvolia.mobile.framework.serialization;

/**
 * A group of properties: the fields of a form, table or login scheme.
 */
public class DAOADTGroup
{
	public int Id;
	public DAOADTGroupProperty[] Fields;
	public DAOLoginSchemeMapping[] LoginSchemeMapping;
}
