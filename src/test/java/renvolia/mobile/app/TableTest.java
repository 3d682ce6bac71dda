/*
 * Checks paging, search, opening a row and offline behaviour of list screens against the
 * StubServer's RunFilter2. That method filters rows by the filter's conditions, sorts them and
 * cuts them into pages of PageSize. The tests tap through screens, read their text and count the
 * filter requests the server logged, either all of them or, through runs, only those with one
 * FilterId.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.stub.StubServer;

/**
 * Tables and search, driven from the start as a user taps through them.
 */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

	static final String FILTER = "Reader.asmx/RunFilter2";

	// the requests of a filter the server received
	static int runs(StubServer s, int filterId) throws Exception {
		// Each logged request counts once when its runInfo FilterId equals filterId; a filter
		// never run gives 0.
		int n = 0;
		for (JSONObject r : s.received(FILTER))
			n += r.getJSONObject("runInfo").getInt("FilterId") == filterId ? 1 : 0;
		return n;
	}

	// types into the search box of the screen and taps its button
	static String search(Activity a, String text) throws Exception {
		((EditText) a.findViewById(ADDConstants.CustomR.id.search_editbox())).setText(text);
		a.findViewById(ADDConstants.CustomR.id.image_btn_search()).performClick();
		return Host.text(Host.settle());
	}

	@Test
	public void theListPagesAndOpensTheTappedRow() throws Exception {
		StubServer s = Host.startServer();
		// a new exhibitor, the first one of the second page (rows by category, then name)
		String[][] row = { { "1200020002", "Hydra Networks" }, { "1200020003", "C02" }, { "1200020004", "Hall C" },
				{ "1200020005", "Software" }, { "1200020008", "0" }, { "1200020010", "Renvolia Expo 2026" } };
		// Each update call stamps row 950 anew, and a row missing from type 10062 is created on
		// the first call.
		for (String[] p : row)
			s.update(10062, 950, Integer.parseInt(p[0]), p[1]);
		Host.start();
		Activity list = Host.click("Exhibitors");
		String text = Host.text(list);
		assertTrue(text, text.contains("Nordlicht Foods") && text.contains("Tap an exhibitor"));
		assertFalse(text.contains("Hydra"));
		text = Host.text(Host.click("Next"));
		assertTrue(text, text.contains("Hydra Networks") && !text.contains("Nordlicht"));
		Activity detail = Host.click("Hydra Networks");
		// Tapping a row must open a separate detail screen, not refresh the list.
		assertNotEquals(list, detail);
		text = Host.text(detail);
		assertTrue(text, text.contains("Hydra Networks") && text.contains("C02"));
		Host.back();
		// the tapped row's context actions in the options menu
		Menu m = new RoboMenu(list);
		list.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		// true means the options menu will be shown, and its first item must be Open.
		assertTrue(list.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m));
		assertEquals("Open", m.getItem(0).getTitle().toString());
		text = Host.text(Host.click("Previous"));
		assertTrue(text, text.contains("Nordlicht Foods") && !text.contains("Hydra"));
	}

	@Test
	public void searchNarrowsTheRows() throws Exception {
		Host.startServer();
		Host.start();
		Activity list = Host.click("Attendees");
		assertTrue(Host.text(list).contains("Ben Ode"));
		// The server's like condition is a case-insensitive contains: "Greta Hansen" holds "ans",
		// while "Anna Berg" and "Ben Ode" do not.
		String text = search(list, "ans");
		assertTrue(text, text.contains("Greta Hansen") && !text.contains("Anna Berg") && !text.contains("Ben Ode"));
	}

	@Test
	public void oneOrNoPageDoesNotPageFurther() throws Exception {
		StubServer s = Host.startServer();
		Host.start();
		Activity list = Host.click("Attendees");
		assertTrue(Host.text(list).contains("Anna Berg"));
		// 12 rows: the first of two pages; the search leaves one page of four
		String text = search(list, "an");
		assertTrue(text, text.contains("Anna Berg") && text.contains("Frank Gruber") && !text.contains("Ben Ode"));
		// The request count is taken after the search, so the later checks can prove which taps
		// reach the server.
		int runs = s.received(FILTER).size();
		assertEquals(text, Host.text(Host.click("Next")));
		assertEquals(text, Host.text(Host.click("Previous")));
		// an empty result clears the rows, and has no next page either
		text = search(list, "xq");
		assertFalse(text, text.contains("Anna Berg"));
		// Only the search sent a request, which shows that the Next and Previous taps on a single
		// page sent none.
		assertEquals(runs + 1, s.received(FILTER).size());
		Host.click("Next");
		// An empty result has no next page, so Next sends no request.
		assertEquals(runs + 1, s.received(FILTER).size());
	}

	@Test
	public void offlineTheLocalFilterAnswersAndAServerFilterSaysNoConnection() throws Exception {
		StubServer s = Host.startServer();
		Host.start();
		// both screens once while connected (the app keeps their layouts)
		Host.click("Offline guide");
		Host.back();
		Host.click("Exhibitors");
		Host.back();
		// The local filter 12000901 never reached the server, while the server filter 12000900 ran
		// once.
		assertEquals(0, runs(s, 12000901));
		assertEquals(1, runs(s, 12000900));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device count as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		String text = Host.text(Host.click("Offline guide"));
		assertTrue(text, text.contains("Acme Tools") && text.contains("Booth A12"));
		assertNotEquals(ConstantString.Message.NO_CONNECTION, ShadowToast.getTextOfLatestToast());
		Host.back();
		text = Host.text(Host.click("Exhibitors"));
		assertEquals(ConstantString.Message.NO_CONNECTION, ShadowToast.getTextOfLatestToast());
		assertFalse(text, text.contains("Nordlicht"));
		// Still one run: while offline the server filter was refused on the device and never sent.
		assertEquals(1, runs(s, 12000900));
	}
}
