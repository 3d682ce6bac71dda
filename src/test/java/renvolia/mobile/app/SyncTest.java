/*
 * Runs the app under Robolectric against a StubServer to check sync. A change made on the server
 * through update, delete or touchLayout is stamped with a time later than any the server has
 * given, so the next sync reports it, and an unchanged server answers nothing new. Each test
 * starts the server and then the app, then changes data on the server or on the device. It then
 * syncs by tapping the header icon and confirming its dialog, or by waiting for the scheduler, and
 * reads the result from the screens and from the requests the server logged.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renvolia.mobile.framework.Application;

/**
 * Sync: the layout refresh at start, the header's sync icon, the scheduler and the forward
 * sync, seen on the "Offline guide" table (local filter 12000901 over the exhibitor table).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	static final int EXHIBITOR = 10062;

	@Test
	public void theSyncIconAsksThenWritesTheChangedRowsToTheLocalTable() throws Exception {
		Host.startServer();
		Host.start();
		Activity guide = Host.click("Offline guide");
		// update makes row 599 when it is missing and stamps it with now(), so the next
		// GetModifiedObjectsAfterTS for type 10062 returns the row as changed.
		Host.server().update(EXHIBITOR, 599, 1200020002, "Aardvark Labs");
		ImageView icon = icon(guide);
		assertEquals(View.VISIBLE, icon.getVisibility());
		icon.performClick();
		Host.settle();
		// Tapping the icon only opens a confirmation dialog; nothing is fetched until OK is
		// pressed.
		assertTrue(Host.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith(
				"You have chosen to synchronize your device with the latest information on the server."));
		Host.click("OK");
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Going back and opening the guide again makes the screen read the local table anew, so
		// the synced row has to show.
		Host.back();
		assertTrue(Host.text(Host.click("Offline guide")).contains("Aardvark Labs"));
	}

	@Test
	public void theSchedulerRemovesRowsDeletedOnTheServer() throws Exception {
		Host.startServer();
		// auto sync is on (2042 = 1); check every second
		Host.server().update(30, 2043, 3002, "1");
		Host.start();
		// The deletedAt that delete sets is later than the app's last timestamp, so
		// GetModifiedObjectsInfo lists type 10062 as changed and the scheduled sync fetches the
		// deletion.
		Host.server().delete(EXHIBITOR, 506);
		// The count is taken before the wait, so the check below only needs at least one more
		// check during the 2.5 s, whatever the exact timing.
		int checks = Host.server().received("CommunityUser.asmx/GetModifiedObjectsInfo").size();
		Thread.sleep(2500);
		Host.settle();
		Application.getScheduler(1).cancel();
		assertTrue(Host.server().received("CommunityUser.asmx/GetModifiedObjectsInfo").size() > checks);
		String guide = Host.text(Host.click("Offline guide"));
		assertFalse(guide, guide.contains("Acme Tools"));
		assertTrue(guide, guide.contains("Baltic Robotics"));
	}

	@Test
	public void forwardSyncSendsALocalFavouriteOnce() throws Exception {
		Host.startServer();
		Host.start();
		Host.click("Offline guide");
		Host.click("Baltic Robotics");
		Host.click("Add To Favorites");
		Host.back();
		Activity home = Host.back();
		sync(home);
		assertEquals(1, Host.server().received("CommunityAdmin.asmx/ForwardSync").size());
		JSONObject block = Host.server().received("CommunityAdmin.asmx/ForwardSync").get(0).getJSONObject("instanceData")
				.getJSONArray("RecordList").getJSONObject(0);
		assertEquals(12000122, block.getInt("ObjectType"));
		assertEquals(507, block.getJSONArray("RecordList").getJSONObject(0).getInt("InstanceId"));
		// forwardSync keeps an InstanceId above 0 as the server id, so the favourite becomes row
		// 507 of that type on the server.
		assertNotNull(Host.server().rowData(12000122, 507));
		// the answer marked it synced: it is not sent again
		sync(home);
		assertEquals(1, Host.server().received("CommunityAdmin.asmx/ForwardSync").size());
		assertTrue(Host.text(Host.click("My favourites")).contains("Baltic Robotics"));
	}

	@Test
	public void onlyWhatChangedOnTheServerIsFetchedAgain() throws Exception {
		Host.startServer();
		Host.start();
		// Counts are taken after the first start, so the restart must add no requests to either
		// method.
		int layouts = Host.server().received("MetaManager.asmx/GetLayoutAndComposites2").size();
		int rows = Host.server().received("CommunityUser.asmx/GetModifiedObjectsAfterTS").size();
		Activity home = Host.restart();
		// nothing changed: the cached home layout shows, no rows are asked for, the icon shows
		assertEquals(layouts, Host.server().received("MetaManager.asmx/GetLayoutAndComposites2").size());
		assertEquals(rows, Host.server().received("CommunityUser.asmx/GetModifiedObjectsAfterTS").size());
		assertEquals(View.VISIBLE, icon(home).getVisibility());
		assertTrue(Host.text(home).startsWith("Renvolia Expo 2026"));
		Host.server().layoutData(12001059).put("Title", "Renvolia Expo 2027");
		// touchLayout stamps the layout with now(), later than the modifiedAt the app holds, so
		// GetModifiedObjects returns it and the restart shows the new title.
		Host.server().touchLayout(12001059);
		assertTrue(Host.text(Host.restart()).startsWith("Renvolia Expo 2027"));
	}

	@Test
	public void aNewUnreadMessageRaisesTheMessageCounterOnceBySync() throws Exception {
		Host.startServer();
		Activity home = Host.start();
		assertTrue(Host.text(home).contains("\n2\nMessages"));
		Host.server().update(23007, 805, 1200008604, "0");
		Host.server().update(23007, 805, 1200008606, "0");
		// The sync answer's counters count the changed rows that match each counter, so the one
		// changed row 805 raises the count from 2 to 3.
		sync(home);
		assertTrue(Host.text(Host.top()).contains("\n3\nMessages"));
		// No row has changed since the last timestamp, so the server answers [] and the counter
		// stays at 3 instead of rising to 4.
		sync(Host.top());
		assertTrue(Host.text(Host.top()).contains("\n3\nMessages"));
	}

	static void sync(Activity a) throws Exception {
		icon(a).performClick();
		Host.settle();
		Host.click("OK");
	}

	// the header's sync icon
	static ImageView icon(Activity a) {
		return icon(a.getWindow().getDecorView());
	}

	/**
	 * Searches depth first and returns the first ImageView whose drawable was made from
	 * update.png, or null when the tree has none.
	 */
	static ImageView icon(View v) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == ADDUtil.getResource("update.png"))
			return (ImageView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (icon(((ViewGroup) v).getChildAt(i)) != null)
				return icon(((ViewGroup) v).getChildAt(i));
		return null;
	}
}
