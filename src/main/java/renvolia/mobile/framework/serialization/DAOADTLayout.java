package renvolia.mobile.framework.serialization;

/**
 * A layout as the server sends it. webResponse keeps the JSON text of this object, which the
 * layout store persists and the layout manager parses back.
 */
public class DAOADTLayout
{
	public DAOLayout Layout;
	public String webResponse;
}
