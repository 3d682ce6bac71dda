/*
 * Opens the survey from the home grid of a freshly started app and steps through its three
 * questions by clicks, typing and a spinner, checking the question text, the refusal toast and
 * what the server recorded. open starts server and app for each test. votes flattens the single
 * recorded submission into "question=option:comment " pairs, so a whole submission is compared as
 * one string. spinner finds the question's spinner anywhere in the window.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Polls: the "Visitor survey" layout (poll 12000950) opened from the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class PollTest {

	/**
	 * Toast for a step refused for want of an answer.
	 */
	static final String NO_ANSWER = "Please select a response before you proceed.";

	@Test
	public void answeringTheQuestionsInTurnSubmitsTheVotes() throws Exception {
		Activity a = open();
		assertTrue(Host.text(a), Host.text(a).contains(
				"[Question 1 of 3]\nHow did you hear about Renvolia Expo?\nNewspaper\nSocial media\nA colleague\nNext"));
		Host.click("Social media");
		a = Host.click("Next");
		assertTrue(Host.text(a), Host.text(a).contains("[Question 2 of 3]\nWhich hall did you like best?\nComment\nPrevious\nNext"));
		// Spinner position 2, which is submitted as option 6 together with the comment.
		spinner(a.getWindow().getDecorView()).setSelection(2);
		Host.type("Comment", "Good signs");
		a = Host.click("Next");
		assertTrue(Host.text(a), Host.text(a).contains("[Question 3 of 3]\nWhat should we improve next year?\nComment\nPrevious\nSubmit"));
		Host.type("Comment", "More seats");
		a = Host.click("Submit");
		assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Host.server().votes().size());
		assertEquals(12000950, Host.server().votes().get(0).getInt("PollId"));
		// Question 3 has no option, so optInt reads 0 and only the comment carries the answer.
		assertEquals("1295001=2 1295002=6:Good signs 1295003=0:More seats ", votes());
		assertTrue(!Host.text(a).contains("Submit"));
	}

	@Test
	public void nextWithoutAnAnswerStaysOnTheQuestion() throws Exception {
		open();
		Activity a = Host.click("Next");
		assertEquals(NO_ANSWER, ShadowToast.getTextOfLatestToast());
		assertTrue(Host.text(a).contains("[Question 1 of 3]"));
		Host.click("A colleague");
		Host.click("Next");
		// a comment alone does not answer a question with options
		Host.type("Comment", "Hall C");
		// Cleared so the check below sees a toast raised by this click, not the one from the first
		// Next.
		ShadowToast.reset();
		a = Host.click("Next");
		assertEquals(NO_ANSWER, ShadowToast.getTextOfLatestToast());
		assertTrue(Host.text(a).contains("[Question 2 of 3]"));
		// A refused step sends nothing to the server.
		assertEquals(0, Host.server().votes().size());
	}

	@Test
	public void theCommentQuestionNeedsTextAndKeepsIt() throws Exception {
		open();
		Host.click("Newspaper");
		Activity a = Host.click("Next");
		spinner(a.getWindow().getDecorView()).setSelection(0);
		Host.click("Next");
		// Text of blanks alone counts as no answer.
		Host.type("Comment", "   ");
		Host.click("Submit");
		assertEquals(NO_ANSWER, ShadowToast.getTextOfLatestToast());
		assertEquals(0, Host.server().votes().size());
		// going back and forth shows the answers given
		Host.type("Comment", "Shorter queues");
		Host.click("Previous");
		a = Host.click("Next");
		assertTrue(Host.text(a).contains("[Question 3 of 3]\nWhat should we improve next year?\nComment\nShorter queues"));
		Host.click("Submit");
		// Spinner position 0 gives option 4, sent with an empty comment.
		assertEquals("1295001=1 1295002=4: 1295003=0:Shorter queues ", votes());
	}

	static Activity open() throws Exception {
		Host.startServer();
		Host.start();
		return Host.click("Visitor survey");
	}

	// the submitted votes as "question=option:comment "
	static String votes() throws Exception {
		JSONArray v = Host.server().votes().get(0).getJSONArray("Votes");
		String s = "";
		for (int i = 0; i < v.length(); i++)
			s += v.getJSONObject(i).getInt("QuestionId") + "=" + v.getJSONObject(i).optInt("OptionId")
					+ (v.getJSONObject(i).has("Data") ? ":" + v.getJSONObject(i).getString("Data") : "") + " ";
		return s;
	}

	static Spinner spinner(View v) {
		if (v instanceof Spinner)
			return (Spinner) v;
		// Depth-first, first match by child order; a child whose subtree holds a spinner is
		// searched once to test and again to return it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (spinner(((ViewGroup) v).getChildAt(i)) != null)
				return spinner(((ViewGroup) v).getChildAt(i));
		return null;
	}
}
