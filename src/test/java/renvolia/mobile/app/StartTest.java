/*
 * Checks the first start against the server's home menu, a start with no database, and Back from a
 * list. Each test that runs the app through Host starts the server first so the start can load its
 * layouts.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Start and navigation, driven as the launcher drives the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheHomeMenuFromTheServer() throws Exception {
		Host.startServer();
		Activity home = Host.start();
		assertTrue(home instanceof ADDHomeScreenActivity);
		String text = Host.text(home);
		JSONArray items = Host.server().layoutData(12001059).getJSONArray("Cells").getJSONObject(0)
				.getJSONObject("Composite").getJSONObject("Meta").getJSONArray("Items");
		for (int i = 0; i < items.length(); i++)
			if (items.getJSONObject(i).optString("ExpressionSql").length() == 0)
				assertTrue(items.getJSONObject(i).getString("Name"), text.contains(items.getJSONObject(i).getString("Name")));
	}

	@Test
	public void withoutSDCardTheStartSaysSoAndEnds() throws Exception {
		// Started directly through Robolectric with no Host.startServer or Host.start, which
		// leaves the app without its database.
		Robolectric.buildActivity(ADDActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Could not open Database. Please check if SDCard is present. Exiting application...", ShadowToast.getTextOfLatestToast());
		// The process is killed only after a delay, so the main looper is run 4 seconds ahead
		// before checking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backReturnsToThePreviousScreen() throws Exception {
		Host.startServer();
		Activity home = Host.start();
		Activity list = Host.click("Exhibitors");
		assertTrue(list != home);
		assertTrue(Host.text(list).contains("Exhibitors"));
		// Back returns the same home activity instance and makes the home layout active again.
		assertEquals(home, Host.back());
		assertEquals(12001059, renvolia.mobile.framework.Application.getTheLM().getActiveLayout().getId());
	}
}
