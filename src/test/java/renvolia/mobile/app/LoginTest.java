/*
 * Drives sign in from a cold start against the server Host starts, then checks the screens shown,
 * the toasts, the user id and token held by Application, and the credential kept in config value
 * 5. Each test begins with Host.startServer and Host.start, and Host.restart runs the app again
 * over the state already stored. Host.server() both holds the data the app loads, which a test may
 * change before a start, and records each request received, so a count such as
 * received("Reader.asmx/Login").size() tells how many sign ins reached it.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import renvolia.mobile.app.ui.ADDTAndC;
import renvolia.mobile.framework.Application;

import java.util.Vector;

/**
 * Device registration, sign in and session handling, driven from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Compared with ShadowToast's latest text after a refused sign in, so it must match the shown
	 * message character for character.
	 */
	static final String BADLOGIN = "Sorry, unrecognized username or password.";

	/**
	 * Id of the layout the layout manager reports active; tests compare it with layout ids from
	 * the server data to tell which screen the app settled on.
	 */
	static int layout() {
		return Application.getTheLM().getActiveLayout().getId();
	}

	@Test
	public void signInShowsTheTermsAndAcceptCompletesTheLogin() throws Exception {
		Host.startServer();
		Host.start();
		// The form is reached from the start screen's Sign in entry, and its text must offer both
		// the submit and the reset actions.
		String form = Host.text(Host.click("Sign in"));
		assertTrue(form, form.contains("E-mail") && form.contains("Sign In") && form.contains("Reset Password"));
		Host.type("E-mail", "anna@expo.test");
		Host.type("Password", "expo2026");
		// With the terms not yet accepted, submitting leads to the terms screen rather than home.
		Activity terms = Host.click("Sign In");
		assertTrue(terms instanceof ADDTAndC);
		// the terms screen recreated, as on turning the device
		ActivityController<? extends Activity> c = Host.controller(terms).recreate();
		// The new instance is marked resumed in Host.resumed, as it is the one the following text
		// and clicks are read from.
		Host.resumed.put(terms = c.get(), Boolean.TRUE);
		String text = Host.text(terms);
		// The terms text comes from a field of the server's row data, so after recreation the
		// screen must still contain that field's value.
		assertTrue(text, text.contains(Host.server().rowData(30, 2045).getString("3002")) && text.contains("Accept") && text.contains("Cancel"));
		Activity home = Host.click("Accept");
		assertTrue(home instanceof ADDHomeScreenActivity);
		// After Accept the active layout is the one named by the user's Home field in the server
		// data.
		assertEquals(Host.server().userData("anna@expo.test").getInt("Home"), layout());
		assertEquals(101, Application.getUserId());
		assertEquals(Host.server().token(101), Application.getUserToken());
		// Config value 5 holds the credential as JSON; both the user name and the password must be
		// in it.
		JSONObject data = new JSONObject(Application.getTheConfigMgr().getValue(5));
		assertTrue(data.toString(), data.toString().contains("anna@expo.test") && data.toString().contains("expo2026"));
	}

	@Test
	public void termsAcceptedBeforeAreNotShownAgain() throws Exception {
		Host.startServer();
		Host.start();
		// Config value 9 set to "1" before sign in makes the terms count as accepted, so signIn
		// leads straight home.
		Application.getTheConfigMgr().setValue(9, "1");
		Activity home = Host.signIn("anna@expo.test", "expo2026");
		assertTrue(home instanceof ADDHomeScreenActivity);
		assertEquals(101, Application.getUserId());
	}

	@Test
	public void theFormShowsWhenNoCredentialCanBeMadeOrTheServerCantBeReached() throws Exception {
		Host.startServer();
		// a login scheme whose mapping names none of the form's fields
		JSONArray cells = Host.server().layoutData(12000584).getJSONArray("Cells");
		JSONArray map = cells.getJSONObject(0).getJSONObject("Composite").getJSONObject("Meta").getJSONArray("LoginSchemeMapping");
		map.getJSONObject(0).put("PropertyId", 1200007009);
		map.getJSONObject(1).put("PropertyId", 1200007010);
		Host.start();
		// With no credential possible, the Sign in entry shows the form instead of signing in.
		assertTrue(Host.text(Host.click("Sign in")).contains("Sign In"));
		// The second half starts server and app again and stores a credential through a normal
		// sign in and Accept.
		Host.startServer();
		Host.start();
		Host.signIn("anna@expo.test", "expo2026");
		Host.click("Accept");
		// The restart keeps that credential, so Sign in submits it without the form.
		Host.restart();
		// the stored credential, with the server gone
		Host.server().stop();
		Activity a = Host.click("Sign in");
		// A request that cannot reach the server gives the general "Login failed" toast, then the
		// form.
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.text(a).contains("Sign In"));
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndTheFormAgain() throws Exception {
		Host.startServer();
		Host.start();
		// One character off the right password, so the server refuses it.
		Activity a = Host.signIn("anna@expo.test", "expo2025");
		assertEquals(BADLOGIN, ShadowToast.getTextOfLatestToast());
		// A refusal leaves no session: the form's layout stays active, the token is empty and the
		// user id is 0.
		assertEquals(12000584, layout());
		assertTrue(Host.text(a).contains("Sign In"));
		assertEquals("", Application.getUserToken());
		assertEquals(0, Application.getUserId());
		// The form's Reset Password action still works after a refusal and opens the reset layout.
		a = Host.click("Reset Password");
		assertEquals(12000834, layout());
		assertTrue(Host.text(a).contains("E-mail of your account"));
	}

	@Test
	public void cancellingTheTermsClearsTheTokenAndTheStoredCredential() throws Exception {
		Host.startServer();
		Host.start();
		// This user's sign in stops on the terms screen, where Cancel is pressed.
		Host.signIn("ben@expo.test", "ben-2026");
		Activity a = Host.click("Cancel");
		assertEquals("", Application.getUserToken());
		assertEquals(12000584, layout());
		assertTrue(Host.text(a).contains("Sign In"));
		// After a restart Sign in shows the form, so no credential was kept, and the server saw
		// only the one login from before.
		Host.restart();
		assertTrue(Host.text(Host.click("Sign in")).contains("Sign In"));
		assertEquals(1, Host.server().received("Reader.asmx/Login").size());
	}

	@Test
	public void aStoredCredentialSignsInAtOnceUntilTheServerRefusesIt() throws Exception {
		Host.startServer();
		Host.start();
		Host.signIn("anna@expo.test", "expo2026");
		Host.click("Accept");
		// Two restarts, i = 2 and 3: each sends the stored credential once, so the login count
		// equals i, and each stored sign in shows the terms screen again.
		for (int i = 2; i <= 3; i++) {
			Host.restart();
			assertTrue(Host.click("Sign in") instanceof ADDTAndC);
			Vector<JSONObject> logins = Host.server().received("Reader.asmx/Login");
			assertEquals(i, logins.size());
			assertTrue(logins.lastElement().toString().contains("expo2026"));
			assertTrue(Host.click("Accept") instanceof ADDHomeScreenActivity);
			assertEquals(Host.server().token(101), Application.getUserToken());
		}
		// a stored credential the server refuses: its message, then the form with its actions below
		Host.server().userData("anna@expo.test").put("Password", "changed");
		Host.restart();
		String form = Host.text(Host.click("Sign in"));
		assertEquals(BADLOGIN, ShadowToast.getTextOfLatestToast());
		// The password label after the start of the text and the Sign In button after it show the
		// whole form laid out again below the message.
		assertTrue(form, form.indexOf("Password:") > 0 && form.indexOf("Sign In") > form.indexOf("Password:"));
	}

	@Test
	public void withAnonymousLoginOffTheStartRegistersTheDevice() throws Exception {
		Host.startServer();
		Host.start();
		// The guest user id from the first start, kept to compare with the id after registration.
		int guest = Application.getUserId();
		// Changed after the first start, so only a later start can pick it up.
		Host.server().update(30, 2026, 3002, "0");
		// this start syncs the switched-off anonymous login; a failed sign in then drops the user id
		Host.restart();
		Host.signIn("anna@expo.test", "nope");
		assertEquals(0, Application.getUserId());
		// With the user id 0 and anonymous login off, this start registers the device once and
		// gets the guest id back; across all three starts only one anonymous login was sent.
		Activity home = Host.restart();
		assertTrue(home instanceof ADDHomeScreenActivity);
		assertEquals(1, Host.server().received("CommunityUser.asmx/RegisterMobileDevice").size());
		assertEquals(guest, Application.getUserId());
		assertEquals(1, Host.server().received("Reader.asmx/LoginAnonymous").size());
	}

	@Test
	public void anExpiredSessionSignsInAgainAndAnInvalidUserIsSentHome() throws Exception {
		Host.startServer();
		Host.start();
		Host.signIn("anna@expo.test", "expo2026");
		Host.click("Accept");
		// The token before expiry, to find the request that was answered -101.
		String old = Application.getUserToken();
		Host.server().expireToken(old);
		Activity list = Host.click("Exhibitors");
		assertTrue(Host.text(list).contains("Nordlicht Foods"));
		// The second login is the automatic sign in with the stored credential.
		assertEquals(2, Host.server().received("Reader.asmx/Login").size());
		assertEquals(Host.server().token(101), Application.getUserToken());
		// the layout request answered -101 went again, once, with the new token
		Vector<JSONObject> asked = Host.server().received("MetaManager.asmx/GetLayoutAndComposites2");
		// n - 2 is the refused request with the old token and n - 1 its retry, which must carry
		// the new token and the same LayoutIds.
		int n = asked.size();
		assertEquals(old, asked.elementAt(n - 2).getJSONObject("context").getString("SessionGUID"));
		assertEquals(Application.getUserToken(), asked.elementAt(n - 1).getJSONObject("context").getString("SessionGUID"));
		assertEquals(asked.elementAt(n - 2).get("LayoutIds").toString(), asked.elementAt(n - 1).get("LayoutIds").toString());

		Host.back();
		// Invalidating the user makes the automatic sign in itself fail.
		Host.server().invalidate("anna@expo.test");
		// The app goes home with the refusal message and a null token, unlike the empty token left
		// by a wrong password on the form.
		Activity home = Host.click("Attendees");
		assertTrue(home instanceof ADDHomeScreenActivity);
		assertEquals(12001059, layout());
		assertEquals(BADLOGIN, ShadowToast.getTextOfLatestToast());
		assertNull(Application.getUserToken());
	}
}
