package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.serialization.DAOADTPollQuestion;
import renvolia.mobile.framework.serialization.DAOADTVote;

/**
 * The device side of a poll: shows one question at a time and gives back the answer.
 */
public interface IDevPollView extends IDevComposite 
{
	void showQuestion(DAOADTPollQuestion question, DAOADTVote vote, int totalQCount);

	DAOADTVote getVote();

	void clearField();
}
