/*
 * Robolectric tests that drive forms through Host the way a user does: opening a row of Team
 * profiles, typing into fields found by their label, tapping buttons and pickers. Afterwards they
 * check toasts, the shown text, and the rows the server holds. PROFILE is passed to the server's
 * rowData and rows lookups. The button, control and ok helpers reach views that tapping by text
 * cannot: a button with an exact text, the control placed after a label, and the positive button
 * of the latest dialog. Each test starts its own server and device, so edits made in one test
 * never reach another.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Forms (the profile form of "Team profiles", change password) and the custom view, driven
 * from the start as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class FormTest {

	static final int PROFILE = 12000080;

	/**
	 * Fresh server and device, then the named row of Team profiles; returns the form in front.
	 */
	static Activity profile(String name) throws Exception {
		Host.startServer();
		Host.start();
		Host.click("Team profiles");
		return Host.click(name);
	}

	// the action button with exactly this text ("New", not "Newsletter")
	static View button(View v, String text) {
		// Depth-first search in child order, so the first matching button wins; null when none
		// matches.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return v;
		View b = null;
		for (int i = 0; b == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b = button(((ViewGroup) v).getChildAt(i), text);
		return b;
	}

	// the control below a label, e.g. a date button
	static View control(String label) {
		// The control is the label's next sibling in the same parent, so the layout must place it
		// directly after the label.
		View l = Host.find(Host.top().getWindow().getDecorView(), label);
		ViewGroup g = (ViewGroup) l.getParent();
		return g.getChildAt(g.indexOfChild(l) + 1);
	}

	/**
	 * Presses the positive button of the latest dialog, then settles so its result is applied
	 * before the next step.
	 */
	static void ok() throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
	}

	/**
	 * Runs with a high-density screen qualifier while the photo is loaded.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void aProfileShowsItsPhotoAndItsTextInAnyScript() throws Exception {
		Host.startServer();
		String about = "";
		// Non-Latin text repeated 18 times gives a long value, and it is written to the server row
		// before the app starts so the form loads it.
		for (int i = 0; i < 18; i++)
			about += "東京ロボティクスの営業部長です。";
		Host.server().update(PROFILE, 851, 1200008003, about);
		Host.start();
		Host.click("Team profiles");
		Activity form = Host.click("Anna Berg");
		assertTrue(Host.text(form).contains(about));
		// A shown photo means the ImageView after the Photo label has a drawable.
		assertNotNull(((ImageView) control("Photo")).getDrawable());
	}

	@Test
	public void aFormOpenedFromARowIsEditedSavedAndShownAgain() throws Exception {
		Activity form = profile("Anna Berg");
		assertTrue(Host.text(form).contains("Runs the sales team of Acme Tools."));
		Host.type("Full name", "Anna Nord");
		Host.click("Save");
		assertEquals("The profile of Anna Nord was saved.", ShadowToast.getTextOfLatestToast());
		// Saving writes the typed name to the server row.
		assertEquals("Anna Nord", Host.server().rowData(PROFILE, 851).getString("1200008002"));
		assertEquals("4711", Host.server().rowData(PROFILE, 851).getString("1200008016"));
		Host.back();
		// Reopening by the prefix of the new name shows the saved text.
		assertTrue(Host.text(Host.click("Anna")).contains("Anna Nord"));
		// a row without a value for the dropdown: no option chosen, the other values shown
		Host.back();
		String shown = Host.text(Host.click("Dirk Falk"));
		assertTrue(shown, shown.contains("Travels without a country.") && shown.contains("Country:\n(none)"));
		Host.click("Save");
		assertEquals("The profile of Dirk Falk was saved.", ShadowToast.getTextOfLatestToast());
		// Saving a row with no dropdown choice sends "0" for that field.
		assertEquals("0", Host.server().rowData(PROFILE, 854).getString("1200008008"));
	}

	@Test
	public void theCustomViewShowsItsCompositeData() throws Exception {
		Host.startServer();
		Host.start();
		String text = Host.text(Host.click("Venue and sponsors"));
		// Each Name/Value pair of the custom view's CompositeData, read from the layout the server
		// serves, must appear as the name with a colon on one line and the value on the next.
		JSONArray data = Host.server().layoutData(12000601).getJSONArray("Cells").getJSONObject(1)
				.getJSONObject("Composite").getJSONObject("Composite").getJSONArray("CompositeData");
		for (int i = 0; i < data.length(); i++)
			assertTrue(text.contains(data.getJSONObject(i).getString("Name") + ":\n" + data.getJSONObject(i).getString("Value")));
	}

	@Test
	public void anEmptyMandatoryFieldOrAServerFieldErrorStopsTheSaveAndCancelDiscards() throws Exception {
		Activity form = profile("Ben Ode");
		// A single space counts as empty, so the app refuses the save before any UpdateInstance
		// request.
		Host.type("Full name", " ");
		Host.click("Save");
		assertEquals("Full name is mandatory", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Host.server().received("Service.asmx/UpdateInstance").size());
		Host.type("Full name", "Ben");
		// A malformed e-mail is reported as a numbered field error, and the server row keeps its
		// old name.
		Host.type("E-mail", "ben at expo");
		Host.click("Save");
		assertEquals("Following Field(s) are invalid\n1: E-mail: Format failure", ShadowToast.getTextOfLatestToast());
		assertEquals("Ben Ode", Host.server().rowData(PROFILE, 852).getString("1200008002"));
		// Cancel discards the typed values and shows the row as stored.
		Host.click("Cancel");
		assertTrue(Host.text(form).contains("Ben Ode\n") && Host.text(form).contains("ben@expo.test"));
	}

	@Test
	public void newThenSaveCreatesSaveAgainUpdatesAndDeleteRemoves() throws Exception {
		Activity form = profile("Carla Diaz");
		button(form.getWindow().getDecorView(), "New").performClick();
		Host.settle();
		// No value from the open row remains after New.
		assertTrue(!Host.text(form).contains("Carla"));
		Host.type("Full name", "Dora Eck");
		Host.type("E-mail", "dora@expo.test");
		Host.click("Save");
		assertEquals("The profile of Dora Eck was created.", ShadowToast.getTextOfLatestToast());
		JSONArray rows = Host.server().rows(PROFILE);
		// The first Save creates a row, and its id is taken from the last row the server holds.
		int id = rows.getJSONObject(rows.length() - 1).getInt("Id");
		assertEquals("Dora Eck", Host.server().rowData(PROFILE, id).getString("1200008002"));
		Host.type("Full name", "Dora Eckl");
		Host.click("Save");
		// The second Save updates that same id: there is still a single CreateInstance request and
		// the row count is unchanged.
		assertEquals(1, Host.server().received("Service.asmx/CreateInstance").size());
		assertEquals(id, Host.server().received("Service.asmx/UpdateInstance").get(0).getJSONObject("instanceData").getInt("InstanceId"));
		assertEquals(rows.length(), Host.server().rows(PROFILE).length());
		Host.click("Delete");
		// Delete removes only this row, and another existing row stays.
		assertNull(Host.server().rowData(PROFILE, id));
		assertTrue(Host.server().rowData(PROFILE, 853) != null);
	}

	@Test
	public void thePickersSetTheirFieldsAndTheValuesComeBackAfterASave() throws Exception {
		Activity form = profile("Ben Ode");
		// Arrival opens a date picker and then a time picker, each confirmed by ok; months count
		// from zero, so 2 is March and 0 is January.
		control("Arrival").performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2027, 2, 18);
		ok();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 45);
		ok();
		control("Birthday").performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, 0, 2);
		ok();
		control("Daily start").performClick();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(7, 15);
		ok();
		Host.click("+");
		String shown = Host.text(form);
		assertTrue(shown, shown.contains("Thursday, 18 March 2027, 14:45\nDaily start:\n07:15\nBirthday:\nTuesday, 02 January 1990"));
		Host.click("Save");
		// Arrival is expected as epoch milliseconds of 18 March 2027 14:45 in the default zone,
		// and Birthday as midnight UTC of 2 January 1990.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2027, 2, 18, 14, 45);
		assertEquals(Long.toString(c.getTimeInMillis()), Host.server().rowData(PROFILE, 852).getString("1200008010"));
		c.setTimeZone(TimeZone.getTimeZone("UTC"));
		c.set(1990, 0, 2, 0, 0);
		assertEquals(Long.toString(c.getTimeInMillis()), Host.server().rowData(PROFILE, 852).getString("1200008012"));
		assertEquals("4", Host.server().rowData(PROFILE, 852).getString("1200008005"));
		// loaded again from the server, and saved once more as loaded
		Host.click("Cancel");
		// Cancel reloads from the server and shows exactly the text seen before the save.
		assertEquals(shown, Host.text(form));
		Host.click("Save");
		assertEquals("The profile of Ben Ode was saved.", ShadowToast.getTextOfLatestToast());
		// Saving the reloaded form keeps the Birthday value, so loading and saving do not shift
		// the date.
		assertEquals(Long.toString(c.getTimeInMillis()), Host.server().rowData(PROFILE, 852).getString("1200008012"));
	}

	@Test
	public void changePasswordOpensItsLayoutAndChangesThePassword() throws Exception {
		Host.startServer();
		Host.start();
		Host.signIn("anna@expo.test", "expo2026");
		Host.click("Accept");
		Host.click("Team profiles");
		Host.click("Anna Berg");
		Host.click("Change Password");
		// Change Password makes layout 12000835 the active one.
		assertEquals(12000835, renvolia.mobile.framework.Application.getTheLM().getActiveLayout().getId());
		Host.type("Current password", "expo2026");
		Host.type("New password", "expo2027");
		Host.type("New password again", "expo2027");
		Host.click("Save");
		assertEquals("Your password has been changed.", ShadowToast.getTextOfLatestToast());
		// The server's user record then holds the new password.
		assertEquals("expo2027", Host.server().userData("anna@expo.test").getString("Password"));
	}
}
