/*
 * Robolectric tests that start the app against a fresh server from stubs/data through Host and
 * check composite actions and downloads by tapping visible text. Each test starts its own server
 * and a new device, so no state passes between tests. The helpers return what the tests assert on:
 * the activity in front after a series of taps, the text of a showing dialog, and the status of a
 * download in the local database. The assertions compare toasts, dialog text, requests the server
 * received, rows in local tables, and files written to the app's folder.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.io.File;

/**
 * Composite actions and files, driven from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionTest {

	// the exhibitor list folds the categories tapped, so the rows below them show
	static Activity open(String... taps) throws Exception {
		// The server starts first so its URL is set before the app makes its first call.
		Host.startServer();
		Host.start();
		Host.click("Exhibitors");
		Activity a = null;
		// Returns the activity in front after the last tap, or null when no taps are given.
		for (String t : taps)
			a = Host.click(t);
		return a;
	}

	static String dialog() {
		// Empty when the latest dialog is closed, so a test can check that a dialog went away.
		return ShadowDialog.getLatestDialog().isShowing() ? Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()) : "";
	}

	static String status(String uri) {
		// Raw SQL on the Download table; only the first column of the first row is read, so the
		// row must exist.
		DAOInstanceData d = StoreMgr.FilterResultStore.GetRowsForRawSQL("select cStatus from Download where cUri = ?", new String[] { uri });
		return d.RecordList.elementAt(0).DataList.elementAt(0).Value;
	}

	@Test
	public void exhibitorActionsRunByTheirMode() throws Exception {
		Activity form = open("Food and Drink", "Acme Tools");
		// One exhibitor shows Bookmark but not the demo action, so the actions shown depend on the
		// record.
		assertTrue(Host.text(form).contains("Bookmark"));
		assertFalse(Host.text(form).contains("Request a demo"));
		Host.back();
		Host.click("Machinery");
		Host.click("Helix Software");
		// The demo request asks for confirmation first; OK sends it and the toast names the
		// exhibitor.
		Host.click("Request a demo");
		Host.click("OK");
		assertEquals("Your demo request was sent to Helix Software.", ShadowToast.getTextOfLatestToast());
		Host.click("Add To Favorites");
		assertEquals("Article addded to your favourites", ShadowToast.getTextOfLatestToast());
		// the bookmarks are synced into the local table, then the event opens their list
		Activity list = Host.click("Bookmark");
		assertEquals("Helix Software was added to your bookmarks.", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.text(list).startsWith("My bookmarks"));
		assertTrue(Host.text(list).contains("Helix Software"));
		Host.back();
		Activity docs = Host.click("Documents");
		assertTrue(Host.text(docs).contains("Helix product sheet"));
		assertFalse(Host.text(docs).contains("Acme"));
	}

	@Test
	public void aCancelledOrRefusedWebActionOnlySaysSo() throws Exception {
		Activity form = open("Food and Drink", "Machinery", "Helix Software");
		Host.click("Request a demo");
		// Cancel on the confirmation returns to the same form, closes the dialog, sends no
		// RequestDemo request and shows no toast.
		assertTrue(dialog().startsWith("Send your name and e-mail address to this exhibitor?"));
		assertEquals(form, Host.click("Cancel"));
		assertEquals("", dialog());
		assertEquals(0, Host.server().received("Service.asmx/RequestDemo").size());
		assertNull(ShadowToast.getTextOfLatestToast());
		Host.click("Bookmark");
		Host.back();
		// A second Bookmark of the same record opens no list, keeps the form in front and says it
		// is already bookmarked.
		assertEquals(form, Host.click("Bookmark"));
		assertEquals("Helix Software is already in your bookmarks.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scanningABadgeLooksUpAndCapturesTheLeadOnce() throws Exception {
		Host.startServer();
		Host.start();
		// Signing in is followed by Accept on the screen that comes next.
		Host.signIn("anna@expo.test", "expo2026");
		Host.click("Accept");
		Host.click("Scan badge");
		// Label "" types into the first field of the screen.
		Host.type("", "B-1005");
		Activity found = Host.click("Look up");
		// Look up opens an Attendees list that holds only the matching attendee.
		assertTrue(Host.text(found).startsWith("Attendees"));
		assertTrue(Host.text(found).contains("Eva Fischer"));
		assertFalse(Host.text(found).contains("Anna Berg"));
		Host.back();
		Host.type("", "B-1005");
		Host.click("Capture lead");
		// Capture lead is tapped twice, and the table must still hold a single row for this code.
		Host.click("Capture lead");
		DAOInstanceData leads = StoreMgr.FilterResultStore.GetRowsForRawSQL("select cLocalId, cAttendeeId from lead where cLookup = ?", new String[] { "B-1005" });
		assertEquals(1, leads.RecordList.size());
		DAOInstanceData lead = leads.RecordList.elementAt(0);
		// The local id must equal the current lead id from ActionRequestLocal, and cAttendeeId
		// must equal the value expected for this badge.
		assertEquals(ActionRequestLocal.GetCurrentLeadID(), lead.DataList.elementAt(0).Value);
		assertEquals("605", lead.DataList.elementAt(1).Value);
	}

	@Test
	public void aDocumentIsDownloadedThenOpenedInTheViewer() throws Exception {
		Host.startServer();
		Host.start();
		Host.click("Documents");
		Host.click("Helix product sheet");
		Host.click("Download");
		// The file is named from the URI docs/helix-sheet as docs_helix-sheet.pdf in
		// PATH_FOR_OTHER_FILES.
		File pdf = new File(ADDConstants.Path.PATH_FOR_OTHER_FILES, "docs_helix-sheet.pdf");
		// Equal length with the served brochure shows the whole body was written.
		assertEquals(new File("stubs/data/brochure.pdf").length(), pdf.length());
		assertEquals("2", status("docs/helix-sheet"));
		Host.click("Open");
		// With no app registered for PDFs, Open shows this dialog instead of starting an activity.
		assertTrue(dialog().startsWith("No Application Available to View PDF"));
		Host.click("OK");
		ComponentName viewer = new ComponentName("viewer.pdf", "viewer.pdf.View");
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		f.addDataType("application/pdf");
		// Registering an activity with a VIEW filter for application/pdf lets the second Open
		// resolve.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(viewer, f);
		Host.click("Open");
		// The intent is not one of the app's activities, so Host keeps it in others instead of
		// launching it.
		Intent view = Host.others.lastElement();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The view intent's data path points at the downloaded file.
		assertEquals(pdf.getPath(), view.getData().getPath());
	}

	@Test
	public void aDownloadTheServerRefusesSaysWhyAndStaysUndone() throws Exception {
		Host.startServer();
		Host.start();
		Host.click("Documents");
		Host.click("Hall plan 2019");
		Host.click("Download");
		// The refusal toast names the URI, the status stays 0 and no file is left behind.
		assertEquals("The file docs/hall-plan-2019 is not available.", ShadowToast.getTextOfLatestToast());
		assertEquals("0", status("docs/hall-plan-2019"));
		assertFalse(new File(ADDConstants.Path.PATH_FOR_OTHER_FILES, "docs_hall-plan-2019.pdf").exists());
	}
}
