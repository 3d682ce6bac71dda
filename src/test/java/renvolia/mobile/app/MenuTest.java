/*
 * Checks the home grid, the tab menu, the options menu, the ad images and the notification icon
 * against the data of the server Host starts, finding views by walking the window's view tree.
 * views collects visible views of a class, parent before children, optionally only image views
 * whose drawable came from a given resource. ads and name turn the shown ad bitmaps back into
 * image file names by colour, and serverAds gives the order the ads are expected in. homeMenu
 * reaches the home layout's menu metadata, which a test may edit before Host.start so the app
 * loads the edited copy.
 */
package renvolia.mobile.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

import renvolia.mobile.app.ASHGuides.R;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.StoreMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Menus, ads and notifications, driven from the start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

	/**
	 * Id of the active layout, compared with layout ids from the server data.
	 */
	static int layout() {
		return Application.getTheLM().getActiveLayout().getId();
	}

	// the visible views of a class, in screen order; res != 0: image views showing that resource
	static Vector<View> views(View v, Class c, int res, Vector<View> found) {
		// A view that is not VISIBLE is skipped with all of its children, so nothing inside a
		// hidden container is ever found.
		if (v.getVisibility() != View.VISIBLE)
			return found;
		// With res != 0 the view is cast to ImageView, so res must stay 0 for any other class; the
		// drawable's shadow tells which resource it was created from.
		if (c.isInstance(v) && (res == 0 || ((ImageView) v).getDrawable() != null && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == res))
			found.addElement(v);
		// Children are visited by index after their parent, each subtree whole before the next
		// sibling.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			views(((ViewGroup) v).getChildAt(i), c, res, found);
		return found;
	}

	static Vector<View> views(Activity a, Class c, int res) {
		// Starting from the decor view searches everything in the window, not only the content
		// view.
		return views(a.getWindow().getDecorView(), c, res, new Vector<View>());
	}

	// the server's ad images a screen shows (bitmaps of no resource: ad area, then footer), told
	// apart by the colour at the middle of the left edge; null: none of them
	static Vector<String> ads(Activity a) throws Exception {
		Vector<String> names = new Vector<String>();
		for (View v : views(a, ImageView.class, 0)) {
			Object d = ((ImageView) v).getDrawable();
			// A created-from resource id of zero or less marks a bitmap not made from an app
			// resource, which is how server images are told from the app's icons.
			if (d instanceof BitmapDrawable && shadowOf((BitmapDrawable) d).getCreatedFromResId() <= 0)
				names.addElement(name(((BitmapDrawable) d).getBitmap()));
		}
		return names;
	}

	static String name(Bitmap b) throws Exception {
		// Each file under stubs/data/images is decoded and compared, in the order File.list gives.
		for (String f : new File("stubs/data/images").list()) {
			byte[] png = Files.readAllBytes(new File("stubs/data/images", f).toPath());
			Bitmap s = BitmapFactory.decodeByteArray(png, 0, png.length);
			// x = 5 on the shown bitmap is scaled to the file's width: a 600-wide file against a
			// 300-wide shown bitmap samples x = 5 * 600 / 300 = 10, so the same relative point is
			// compared.
			int p = s.getPixel(5 * s.getWidth() / b.getWidth(), s.getHeight() / 2), q = b.getPixel(5, b.getHeight() / 2);
			// A summed channel difference under 40 counts as a match, leaving room for colour
			// change from scaling; the first match wins and no match gives null.
			if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q)) < 40)
				return f;
		}
		return null;
	}

	// the image file names of the server's ads: rotated ones first, the class-3 ad last
	static Vector<String> serverAds() throws Exception {
		Vector<String> v = new Vector<String>();
		// Column 2001206 holds the image url and 2001202 the class.
		JSONArray rows = Host.server().rows(20012);
		for (int i = 0, n = 0; i < rows.length(); i++) {
			String url = rows.getJSONObject(i).getString("2001206");
			// Class-3 ads go at the end, the others at n, the count of non-class-3 ads placed so
			// far, so these keep row order ahead of every class-3 ad: rows A(1), B(3), C(1) give
			// [A], [A, B], then [A, C, B].
			v.insertElementAt(url.substring(url.lastIndexOf('/') + 1), rows.getJSONObject(i).getString("2001202").equals("3") ? v.size() : n++);
		}
		return v;
	}

	// the stand-in's home menu (DAOADTMenu)
	static JSONObject homeMenu() throws Exception {
		// The object returned belongs to the server's own data, so edits through it change what
		// the app loads on a later start.
		return Host.server().layoutData(12001059).getJSONArray("Cells").getJSONObject(0).getJSONObject("Composite").getJSONObject("Meta");
	}

	@Test
	public void tappingAGridItemOpensItsLayoutAndAUrlItemTheBrowser() throws Exception {
		Host.startServer();
		Activity home = Host.start();
		assertEquals(1, views(home, ImageView.class, R.drawable.exhibitors).size());
		Activity list = Host.click("Exhibitors");
		assertEquals(12000700, layout());
		// A different activity than home shows that the list opened as a new screen.
		assertTrue(list != home && Host.text(list).startsWith("Exhibitors"));
		Host.back();
		// A url item opens no app screen; the VIEW intent that left the app is the last one in
		// Host.others.
		Host.click("Expo website");
		assertEquals(Intent.ACTION_VIEW, Host.others.lastElement().getAction());
		assertEquals("http://www.renvolia-expo.test", Host.others.lastElement().getDataString());
	}

	@Test
	public void theCounterAndTheVisibilityComeFromTheirSqlWithTheUser() throws Exception {
		Host.startServer();
		int n = 0;
		JSONArray rows = Host.server().rows(10062);
		// Rows with deletedAt are not counted; the rest give the number expected just before the
		// Exhibitors label.
		for (int i = 0; i < rows.length(); i++)
			n += rows.getJSONObject(i).has("deletedAt") ? 0 : 1;
		Activity home = Host.start();
		String text = Host.text(home);
		// no CountSql: no badge; ExpressionSql false for a guest: hidden, and the grid has no cell for it
		assertTrue(text, text.contains("\n" + n + "\nExhibitors\nOffline guide\n"));
		assertFalse(text.contains("Scan badge"));
		int items = homeMenu().getJSONArray("Items").length();
		// The grid adapter has one cell fewer than the menu has Items, the hidden item having
		// none.
		assertEquals(items - 1, ((GridView) views(home, GridView.class, 0).firstElement()).getAdapter().getCount());
		// Signed in and past the terms, the item's expression holds for the user, so Scan badge
		// shows after Venue and sponsors.
		Host.signIn("anna@expo.test", "expo2026");
		assertTrue(Host.text(Host.click("Accept")).contains("Venue and sponsors\nScan badge\n"));
	}

	@Test
	public void aMenuShowsItsCellsWhenItHasFewerCellsThanItems() throws Exception {
		Host.startServer();
		// the cell of "Expo website" taken out of the home menu
		homeMenu().getJSONObject("Menu").getJSONArray("MenuCells").remove(10);
		// The app starts only after the edit, so the home screen is built from the shortened cell
		// list.
		String text = Host.text(Host.start());
		assertTrue(text, text.contains("My favourites\n2\nMessages"));
	}

	@Test
	public void theTabMenuSwitchesLayoutsAndTheOptionsMenuOpensItsItem() throws Exception {
		Host.startServer();
		Activity home = Host.start();
		Activity venue = Host.click("Venue and sponsors");
		// The tab layout opens on its first tab.
		assertEquals(0, ((TabHost) views(venue, TabHost.class, 0).firstElement()).getCurrentTab());
		// Choosing the Sponsors tab opens a new screen on tab 1 and finishes the Venue screen, so
		// Back returns straight home.
		Activity sponsors = Host.click("Sponsors");
		assertEquals(12000602, layout());
		assertEquals(1, ((TabHost) views(sponsors, TabHost.class, 0).firstElement()).getCurrentTab());
		assertTrue(venue.isFinishing());
		assertEquals(home, Host.back());
		// The options menu is built by calling the panel callbacks directly on a RoboMenu, and
		// preparing must return true for the menu to count as shown.
		Menu m = new RoboMenu(home);
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m);
		assertTrue(home.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m));
		String titles = "";
		for (int i = 0; i < m.size(); i++)
			titles += m.getItem(i).getTitle() + ";";
		// Titles in item order; index 3 is Visitor survey, whose layout must be active once
		// Host.settle has run.
		assertEquals("Messages;Change password;Sign in;Visitor survey;", titles);
		home.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m.getItem(3));
		Host.settle();
		assertEquals(12000750, layout());
	}

	@Test
	public void theAdCompositeAndTheFooterShowTheServersAds() throws Exception {
		Host.startServer();
		Vector<String> ads = serverAds();
		Host.start();
		Host.click("Venue and sponsors");
		// Each tab switch opens a new screen, so this one shows the first ad of the rotation.
		Activity a = Host.click("Sponsors");
		// the first ad of the rotation in the ad area, the class-3 ad in the footer
		assertEquals(java.util.Arrays.asList(ads.firstElement(), ads.lastElement()), ads(a));
	}

	@Test
	public void eachScreenShowsTheNextAdAndTheRotationWraps() throws Exception {
		Host.startServer();
		Vector<String> ads = serverAds();
		Host.start();
		Host.click("Venue and sponsors");
		// The ad area shows element i % (size - 1): size - 1 leaves out the class-3 ad at the end,
		// which the footer shows; with 4 ads that is 0, 1, 2, then 0 again.
		for (int i = 0; i < ads.size(); i++) {
			assertEquals(ads.elementAt(i % (ads.size() - 1)), ads(Host.click("Sponsors")).firstElement());
			// Going back to the Venue tab makes the next Sponsors click open a new screen with the
			// next ad.
			Host.click("Venue");
		}
	}

	@Test
	public void anAdImageIsFetchedOnceThenReadFromTheImageStore() throws Exception {
		Host.startServer();
		Host.start();
		Vector<String> ads = serverAds();
		// After the first start, the first ad's image is in the image store under its ./images/
		// path, byte for byte as served.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/images", ads.firstElement()).toPath()),
				(byte[]) StoreMgr.ImageStore.GetImage("./images/" + ads.firstElement()));
		// another image stored under the first ad's url: a new run shows the stored one
		StoreMgr.ImageStore.Persist("./images/" + ads.firstElement(), Files.readAllBytes(new File("stubs/data/images", ads.elementAt(1)).toPath()));
		// The restart reads the stored bytes, so the first slot of the rotation shows the second
		// ad's picture.
		Host.restart();
		Host.click("Venue and sponsors");
		assertEquals(ads.elementAt(1), ads(Host.click("Sponsors")).firstElement());
	}

	@Test
	public void theNotificationIconOpensTheUnreadMessages() throws Exception {
		Host.startServer();
		Activity home = Host.start();
		// The header icon is found by its drawable resource and must occur exactly once.
		Vector<View> icon = views(home, ImageView.class, R.drawable.notification);
		assertEquals(1, icon.size());
		icon.firstElement().performClick();
		String text = Host.text(Host.settle());
		assertEquals(12000610, layout());
		JSONArray rows = Host.server().rows(23007);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject r = rows.getJSONObject(i);
			// A row counts as unread when fields 1200008604 and 1200008606 are both "0"; exactly
			// the unread rows must show their 1200008602 text.
			boolean unread = r.getString("1200008604").equals("0") && r.getString("1200008606").equals("0");
			assertEquals(r.toString(), unread, text.contains(r.getString("1200008602")));
		}
	}

	@Test
	public void withNoUnreadMessagesTheHeaderShowsNoIcon() throws Exception {
		Host.startServer();
		JSONArray rows = Host.server().rows(23007);
		for (int i = 0; i < rows.length(); i++)
			Host.server().update(23007, rows.getJSONObject(i).getInt("Id"), 1200008606, "1");
		Activity home = Host.start();
		assertFalse(Application.getTheNM().hasNotifications());
		assertEquals(0, views(home, ImageView.class, R.drawable.notification).size());
		// The last RunFilter2 request sent must mention 12000886.
		assertTrue(Host.server().received("Reader.asmx/RunFilter2").lastElement().toString().contains("12000886"));
	}
}
