/*
 * Runs a poll composite whose questions are shown one at a time and whose answers are sent
 * together at the end. Render sorts the questions taken from Meta by Order and calls start, which
 * builds one empty vote per question and shows the first. The device view reports the Previous,
 * Next and Submit buttons to notifyAction. notifyAction reads the current vote back from the view,
 * checks that it is answered, and then moves _current or calls submit. submit sends every vote in
 * one call with this object as listener, and Notify shows the outcome. Load, Load2, New and Reset
 * all start the poll over.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.composite.IDevPollView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTPollQuestion;
import renvolia.mobile.framework.serialization.DAOADTVote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * A poll (composite type 16): its questions one at a time, then all votes are submitted. The poll
 * id is the composite's DataSource and the questionnaire id its Type.
 */
public class PollView extends Composite implements INotify {

	/**
	 * Negative ids for the poll's own buttons; notifyAction passes any other id on to the base
	 * class.
	 */
	static final int ACTION_PREVIOUS = -20;
	static final int ACTION_NEXT = -21;
	static final int ACTION_SUBMIT = -22;

	/**
	 * _questions is sorted by Order in Render, and _votes runs parallel to it, so index i holds
	 * the answer to question i and _current indexes both.
	 */
	DAOADTPollQuestion[] _questions;
	DAOADTVote[] _votes;
	int _current = 0;
	/**
	 * Set only by a successful submit answer in Notify and cleared again by start.
	 */
	boolean _submitted = false;

	public PollView(Layout l, LayoutCell lc, DAOADTComposite c) {
		super(l, lc, c);
	}

	public Composite Clone(Layout l, LayoutCell layoutCell) {
		return new PollView(l, layoutCell, this._daoADTComposite);
	}

	/**
	 * Sorts the questions by Order and shows the first one.
	 */
	public void Render(Vector loadContext) {
		LoadCompData();
		super.Render(loadContext);
		// A null Meta becomes an empty array, so the later loops and length checks need no null
		// test.
		_questions = (DAOADTPollQuestion[]) _daoADTComposite.Meta;
		if (_questions == null)
			_questions = new DAOADTPollQuestion[0];
		// Stable insertion sort, so questions with equal Order keep their incoming order; for
		// example Orders 3,1,2 become 1,3,2 at i=1 and 1,2,3 at i=2.
		for (int i = 1; i < _questions.length; i++) {
			DAOADTPollQuestion q = _questions[i];
			int j = i - 1;
			for (; j >= 0 && _questions[j].Order > q.Order; j--)
				_questions[j + 1] = _questions[j];
			_questions[j + 1] = q;
		}
		// start must run after sorting, because each vote copies the Id of the question at its
		// index.
		start();
		setLoadCompleted();
	}

	// Fresh votes, first question
	void start() {
		// Each call drops earlier answers, since the votes are new objects holding only their
		// QuestionId.
		_votes = new DAOADTVote[_questions.length];
		for (int i = 0; i < _votes.length; i++) {
			_votes[i] = new DAOADTVote();
			_votes[i].QuestionId = _questions[i].Id;
		}
		_current = 0;
		_submitted = false;
		((IDevPollView) _devComposite).clearField();
		// With no questions nothing is shown, because index 0 would not exist.
		if (_questions.length > 0)
			((IDevPollView) _devComposite).showQuestion(_questions[0], _votes[0], _questions.length);
	}

	// clearField also removes the action panel, so it is made again below each question
	void showCurrent() {
		IDevPollView pv = (IDevPollView) _devComposite;
		pv.clearField();
		pv.showQuestion(_questions[_current], _votes[_current], _questions.length);
		RenderAction();
	}

	/**
	 * Adds Previous (not on the first question) and Next, or Submit on the last question.
	 */
	public void RenderAction() {
		super.RenderAction();
		// After a successful submit, or with no questions, only the base class actions remain.
		if (_submitted || _questions == null || _questions.length == 0)
			return;
		if (_current > 0)
			_devComposite.addAction("Previous", ACTION_PREVIOUS);
		// With three questions, index 0 gets Next, index 1 gets Previous and Next, and index 2
		// gets Previous and Submit.
		if (_current < _questions.length - 1)
			_devComposite.addAction("Next", ACTION_NEXT);
		else
			_devComposite.addAction("Submit", ACTION_SUBMIT);
		_devComposite.redrawActions();
	}

	public void notifyAction(int actionid, Object param) {
		switch (actionid) {
		case ACTION_PREVIOUS:
			((IDevPollView) _devComposite).getVote();
			// Going back needs no answer, and the guard keeps _current from dropping below zero.
			if (_current > 0) {
				_current--;
				showCurrent();
			}
			break;
		case ACTION_NEXT:
		case ACTION_SUBMIT: {
			DAOADTVote vote = ((IDevPollView) _devComposite).getVote();
			// A comment-only question needs non-blank text and any other type needs an option id
			// above zero, so Data of "  " or OptionId 0 counts as unanswered.
			boolean answered = (_questions[_current].Type == Constants.Poll.QuestionType.CommentOnly)
					? vote.Data != null && vote.Data.trim().length() > 0
					: vote.OptionId > 0;
			if (!answered) {
				Confirmation.showStatus("Please select a response before you proceed.");
				return;
			}
			// Next and Submit share this path, so at the last index either button submits.
			if (_current < _questions.length - 1) {
				_current++;
				showCurrent();
			} else
				submit();
		}
			break;
		default:
			super.notifyAction(actionid, param);
			break;
		}
	}

	void submit() {
		// Local time of submission in the yyyy-MM-dd HH:mm:ss pattern.
		String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			// Arguments in order: poll id from DataSource, object type, the single vote type, end
			// time, the whole vote array and the user id; the answer arrives in Notify.
			CommMgr.execute(true, new Cookie("CU_SUBMIT_FEEDBACK"), "CU_SUBMIT_FEEDBACK", this,
					new Object[] { new Integer(_daoADTComposite.Composite.DataSource),
							new Integer(getObjectType()),
							new Integer(Constants.Poll.VoteType.Single), endTime, _votes,
							new Integer(Application.getUserId()) });
		} catch (Exception e) {
			// A failed send is passed on rather than thrown, and _submitted stays false, so the
			// Submit button remains.
			RenvoliaException.InnerException(e);
		}
	}

	public void Notify(ExecutionContext ctx, Response resp) {
		if (resp == null)
			return;
		// An error shows the server message, or a fixed text when it is null or empty, and keeps
		// the votes so the user can submit again.
		if (resp.getError().getErrorCode() != 0) {
			String msg = resp.getError().getErrorMsg();
			Confirmation.showStatus((msg != null && msg.length() > 0) ? msg : "Your feedback could not be sent.");
			return;
		}
		// Set before clearing, so any later RenderAction adds no poll buttons.
		_submitted = true;
		((IDevPollView) _devComposite).clearField();
		Confirmation.showStatus("Thank you for your feedback.");
	}

	// A poll has no instance: loading it starts it again
	public void Load(Cookie orgcookie, int instanceId) {
		// start draws no buttons, so RenderAction is called after it.
		start();
		RenderAction();
	}

	public void Load2(Cookie orgcookie, String instanceId) {
		// The string id is ignored, because every load restarts the poll.
		Load(orgcookie, 0);
	}

	public void New() {
		Load(null, 0);
	}

	public void Reset() {
		Load(null, 0);
	}

	public String getValue(String fieldCode) {
		return _devComposite.getValue(fieldCode);
	}

	public void setValue(String fieldCode, String value) {
		_devComposite.setValue(fieldCode, value);
	}
}
