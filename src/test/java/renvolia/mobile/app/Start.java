/*
 * Runs the app once from a cold start on a 360 by 640 dp screen and prints a report instead of
 * checking behaviour: for each screen Host.screens holds, its name, whether it is in front or
 * finishing, its visible text and the path Host.screenshot gives back. Then it prints any dialog
 * still showing, the last toast and each intent that left the app. The only assertion is that some
 * screen ended in front.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (mvn -B -q test -Dtest=Start): starts the server stand-in and the app, and
 * prints the visible text of each screen that appeared, with a screenshot of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

	@Test
	public void start() throws Exception {
		Host.startServer();
		System.out.println("Server stand-in at " + Host.server().url());
		Activity front = Host.start();
		int n = 0;
		for (ActivityController<? extends Activity> c : Host.screens) {
			Activity a = c.get();
			// Names run start-01-ClassName, start-02-ClassName and so on in Host.screens order,
			// and serve as the screenshot names too.
			String name = String.format("start-%02d-%s", ++n, a.getClass().getSimpleName());
			System.out.println("=== " + name + (a == front ? " (in front)" : a.isFinishing() ? " (closed)" : ""));
			System.out.println(Host.text(a));
			System.out.println("--- " + Host.screenshot(a, name));
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is reported, and only while it is still showing.
		if (d != null && d.isShowing()) {
			System.out.println("=== dialog");
			System.out.println(Host.text(d.getWindow().getDecorView()));
			System.out.println("--- " + Host.screenshot(d.getWindow().getDecorView(), "start-dialog"));
		}
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("=== last message: " + ShadowToast.getTextOfLatestToast());
		for (Intent i : Host.others)
			System.out.println("=== started outside the app: " + i);
		assertNotNull("no screen is in front", front);
	}
}
