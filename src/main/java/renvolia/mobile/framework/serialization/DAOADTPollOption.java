package renvolia.mobile.framework.serialization;

/**
 * An option of a poll question.
 */
public class DAOADTPollOption
{
	public int Id;
	public String Text;
}
