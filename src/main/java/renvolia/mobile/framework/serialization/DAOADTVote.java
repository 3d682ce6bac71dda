package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebRequestParam;

/**
 * A vote: the answer to one poll question (the chosen option and a comment).
 */
public class DAOADTVote implements IWebRequestParam
{
	public int QuestionId;
	public int OptionId;
	public String Data;

	public Object toJSON()
	{
		return JSONSerializer.toJSON(this);
	}
}
