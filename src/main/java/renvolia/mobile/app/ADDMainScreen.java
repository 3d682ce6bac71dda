package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import renvolia.mobile.app.ui.ADDContainer;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ui.Layout;

import java.util.Hashtable;

/**
 * The screen of one container. create starts its activity, which binds itself and calls the
 * callback; the container then adds the root view and shows it.
 */
public class ADDMainScreen {
	
	/**
	 * Objects that can't travel in an Intent are parked here; the id goes into the extra "id".
	 */
	private static Hashtable _registry = new Hashtable();
	public static int ctr = 0;
	
	ADDContainer _container;
	ICallBack _cb;
	Activity _activity;
	View _root;
	
	public ADDMainScreen(ADDContainer container)
	{
		_container = container;
	}
	
	public static synchronized int put(Object obj)
	{
		int id = ++ctr;
		_registry.put(Integer.valueOf(id), obj);
		return id;
	}
	
	public static synchronized Object remove(int id)
	{
		return _registry.remove(Integer.valueOf(id));
	}
	
	/**
	 * Starts the screen activity; it calls cb once it exists. The home layout gets its own
	 * activity class.
	 */
	public void create(ICallBack cb)
	{
		_cb = cb;
		Class cls = ADDScreenActivity.class;
		Layout layout = _container.getLayout();
		if (layout != null && layout.getId() == Application.getHomeLayoutId())
			cls = ADDHomeScreenActivity.class;
		
		Intent intent = new Intent(ADDApp.getTheApp(), cls);
		// Needed because the start goes through the application context
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", put(this));
		ADDApp.getTheApp().startActivity(intent);
	}
	
	/**
	 * Called by the activity from onCreate.
	 */
	void bind(Activity activity)
	{
		_activity = activity;
		if (_cb != null)
			_cb.Call(null, null);
	}
	
	public Activity getScreenActivity()
	{
		return _activity;
	}
	
	public void addView(View root)
	{
		_root = root;
	}
	
	public void show()
	{
		_activity.runOnUiThread(new Runnable() {
			public void run() {
				_activity.setContentView(_root);
				// The options menu lists the items of the composites just built
				_activity.invalidateOptionsMenu();
			}
		});
	}
	
	public void showPreviousScreen()
	{
		if (_activity != null)
			_activity.finish();
	}
}
