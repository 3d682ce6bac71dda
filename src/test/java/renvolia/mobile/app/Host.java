package renvolia.mobile.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The host of the app under Robolectric: the server stand-in, the device's state (SD card,
 * network), the activities the app starts (built here as the system would start them), and what a
 * screen shows.
 */
public class Host {

	static StubServer server;

	/** Every activity launched since start, in order. */
	public static Vector<ActivityController<? extends Activity>> screens = new Vector<ActivityController<? extends Activity>>();

	/** The intents the app started that are no activity of its own (browser, PDF viewer, mail). */
	public static Vector<Intent> others = new Vector<Intent>();

	static Hashtable<Activity, Boolean> resumed = new Hashtable<Activity, Boolean>();

	/**
	 * Starts a new stand-in from stubs/data (stopping the one before) and points the app at it.
	 */
	public static StubServer startServer() throws Exception {
		if (server != null)
			server.stop();
		server = StubServer.start("stubs/data");
		ConstantString.STR_URL = server.url();
		return server;
	}

	public static StubServer server() {
		return server;
	}

	/**
	 * A new device: inserts the SD card (with no database yet), connects the network, launches
	 * ADDActivity and settles.
	 */
	public static Activity start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ADDConstants.Path.getDBPath().delete();
		return restart();
	}

	/**
	 * Starts the app again on the same device (its database stays), as a new process would: the
	 * app's process-wide state starts empty.
	 */
	public static Activity restart() throws Exception {
		for (String[] f : new String[][] { { "renvolia.mobile.app.ADDApp", "init" },
				{ "renvolia.mobile.framework.Application", "userId" }, { "renvolia.mobile.framework.Application", "userToken" },
				{ "renvolia.mobile.framework.Application", "homeLayoutId" } }) {
			java.lang.reflect.Field fd = Class.forName(f[0]).getDeclaredField(f[1]);
			fd.setAccessible(true);
			fd.set(null, fd.getType() == int.class ? (Object) 0 : fd.getType() == boolean.class ? (Object) false : null);
		}
		screens.clear();
		others.clear();
		resumed.clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		launch(Robolectric.buildActivity(ADDActivity.class));
		return settle();
	}

	/**
	 * Runs the main looper, waits for the app's worker threads ("ThreadMgr"), launches the
	 * activities the app started and closes the ones it finished, until nothing changes; returns
	 * the activity in front.
	 */
	public static Activity settle() throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			boolean busy = false;
			shadowOf(Looper.getMainLooper()).idle();
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// a worker waiting without a timeout (a queue) is idle
				if (t.getName().equals("ThreadMgr") && t.isAlive() && t.getState() != Thread.State.WAITING) {
					t.join(100);
					busy = true;
				}
			}
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				open(intent);
				busy = true;
			}
			for (ActivityController<? extends Activity> c : screens) {
				Activity a = c.get();
				if (a.isFinishing() && !a.isDestroyed()) {
					if (resumed.get(a) == Boolean.TRUE)
						c.pause();
					c.stop().destroy();
					resumed.put(a, Boolean.FALSE);
					busy = true;
				}
			}
			Activity top = top();
			if (top != null && resumed.get(top) != Boolean.TRUE) {
				controller(top).restart().resume();
				resumed.put(top, Boolean.TRUE);
				busy = true;
			}
			busy |= !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			if (!busy) {
				// time passes on the device too
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			}
		}
		return top();
	}

	static void launch(ActivityController<? extends Activity> c) {
		screens.addElement(c);
		c.setup();
		resumed.put(c.get(), Boolean.TRUE);
	}

	// an activity of the app is built with the intent (the one in front pauses and stops); any
	// other intent is kept in others
	static void open(Intent intent) throws Exception {
		ComponentName cn = intent.getComponent();
		Class cls = null;
		try {
			if (cn != null)
				cls = Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
		}
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			others.addElement(intent);
			System.out.println("(the app started " + intent + ")");
			return;
		}
		Activity front = top();
		if (front != null && resumed.get(front) == Boolean.TRUE) {
			controller(front).pause();
			resumed.put(front, Boolean.FALSE);
		}
		launch(Robolectric.buildActivity(cls, intent));
		if (front != null)
			controller(front).stop();
	}

	static ActivityController<? extends Activity> controller(Activity a) {
		for (ActivityController<? extends Activity> c : screens)
			if (c.get() == a)
				return c;
		return null;
	}

	/** The activity in front: the last one launched that is still open. */
	public static Activity top() {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.elementAt(i).get();
			if (!a.isFinishing() && !a.isDestroyed())
				return a;
		}
		return null;
	}

	/** Opens "Sign in" from the screen in front, types the user and password and taps "Sign In". */
	public static Activity signIn(String user, String password) throws Exception {
		click("Sign in");
		type("E-mail", user);
		type("Password", password);
		return click("Sign In");
	}

	/** Presses back on the activity in front and settles. */
	public static Activity back() throws Exception {
		Activity a = top();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settle();
	}

	/**
	 * Taps what shows the text (the first visible text starting with it) in the front activity, or
	 * in its dialog: the nearest clickable view holding it, or its row of a list or grid; settles.
	 */
	public static Activity click(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = (d != null && d.isShowing()) ? find(d.getWindow().getDecorView(), text) : null;
		if (v == null)
			v = find(top().getWindow().getDecorView(), text);
		if (v == null)
			throw new IllegalStateException("\"" + text + "\" is not on the screen:\n" + text(top()));
		for (View c = v; c != null; c = (c.getParent() instanceof View) ? (View) c.getParent() : null) {
			if (c.hasOnClickListeners() || c instanceof CompoundButton) {
				c.performClick();
				break;
			}
			if (c.getParent() instanceof AdapterView) {
				AdapterView list = (AdapterView) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		return settle();
	}

	/** Types into the first field after the label (label "": the first field) of the front activity. */
	public static void type(String label, String value) {
		View root = top().getWindow().getDecorView();
		View l = label.length() == 0 ? root : find(root, label);
		for (View c = l; c != null; c = (c.getParent() instanceof View) ? (View) c.getParent() : null) {
			ViewGroup g = (c == root) ? (ViewGroup) root : (ViewGroup) c.getParent();
			for (int i = (c == root) ? 0 : g.indexOfChild(c) + 1; i < g.getChildCount(); i++) {
				EditText e = field(g.getChildAt(i));
				if (e != null) {
					e.setText(value);
					return;
				}
			}
			if (c == root)
				break;
		}
		throw new IllegalStateException("no field after \"" + label + "\"");
	}

	static EditText field(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (field(((ViewGroup) v).getChildAt(i)) != null)
				return field(((ViewGroup) v).getChildAt(i));
		return null;
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().trim().startsWith(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text) != null)
				return find(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	/** The visible text of an activity (its text views, buttons and fields, in order), one per line. */
	public static String text(Activity a) {
		return text(a.getWindow().getDecorView());
	}

	public static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString().trim();
	}

	static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			CharSequence t = tv.getText();
			if (t != null && tv.getTransformationMethod() != null)
				t = tv.getTransformationMethod().getTransformation(t, tv);
			if (t != null && t.toString().trim().length() > 0)
				b.append(t.toString().trim()).append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** Saves target/<name>.png of an activity's window. */
	public static File screenshot(Activity a, String name) throws Exception {
		return screenshot(a.getWindow().getDecorView(), name);
	}

	public static File screenshot(View v, String name) throws Exception {
		if (v.getWidth() == 0 || v.getHeight() == 0) {
			DisplayMetrics dm = v.getResources().getDisplayMetrics();
			v.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		}
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		File f = new File("target", name + ".png");
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
