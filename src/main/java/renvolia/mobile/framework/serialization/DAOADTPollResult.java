package renvolia.mobile.framework.serialization;

/**
 * The answer to submitted votes.
 */
public class DAOADTPollResult
{
	public int VoteCount;
}
