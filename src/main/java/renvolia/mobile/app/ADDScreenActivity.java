package renvolia.mobile.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import renvolia.mobile.app.ui.ADDMenu;
import renvolia.mobile.app.ui.IADDMenuProvider;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.TableView;

import java.util.Vector;

/**
 * The activity of one screen (ADDMainScreen). It is kept on ADDApp's screen stack while it lives;
 * _currentActivity is the screen in front.
 */
public class ADDScreenActivity extends Activity {
	
	public static Activity _currentActivity;
	private static ProgressDialog _progress;
	
	ADDMainScreen _screen;
	Dialog _currentDialog;
	// Options menu entries by item id, with the composite that listed each one
	Vector _menuItems = new Vector();
	Vector _menuOwners = new Vector();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_screen = (ADDMainScreen) ADDMainScreen.remove(getIntent().getIntExtra("id", 0));
		// A screen recreated by the system has no ADDMainScreen left to show
		if (_screen == null) {
			super.finish();
			return;
		}
		_currentActivity = this;
		ADDApp.getcustomStack().addElement(this);
		// The layout engine builds the composites from this callback
		_screen.bind(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		_currentActivity = this;
	}
	
	@Override
	public void finish() {
		ADDApp.getcustomStack().removeElement(this);
		// The screen below comes to the front
		if (_currentActivity == this)
			_currentActivity = ADDApp.getcustomStack().isEmpty() ? null : (Activity) ADDApp.getcustomStack().lastElement();
		super.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		Back();
	}
	
	/**
	 * The app's back: the layout engine returns to the previous layout and this screen ends.
	 */
	void Back() {
		try {
			Application.getTheLM().Back();
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
		finish();
	}
	
	public void setCurrentDialog(Dialog d) {
		_currentDialog = d;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return _currentDialog;
	}
	
	/**
	 * removeDialog also dismisses it; a removed id gets the next current dialog on showDialog.
	 */
	public void endDialog(int id) {
		removeDialog(id);
	}
	
	public static void showProgress() {
		ADDApp.getTheApp().Enqueue(new Runnable() {
			public void run() {
				Activity a = _currentActivity;
				if (a == null || a.isFinishing() || (_progress != null && _progress.isShowing()))
					return;
				try {
					_progress = ProgressDialog.show(a, "", "Please wait...", true);
				} catch (Exception e) {
					RenvoliaException.InnerException(e);
				}
			}
		});
	}
	
	public static void stopProgress() {
		ADDApp.getTheApp().Enqueue(new Runnable() {
			public void run() {
				try {
					if (_progress != null)
						_progress.dismiss();
				} catch (Exception e) {
					// its screen has already gone
				}
				_progress = null;
			}
		});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		_menuItems.removeAllElements();
		_menuOwners.removeAllElements();
		Vector cells = _screen._container.getLayout().getLayoutCells();
		for (int i = 0; i < cells.size(); i++) {
			Composite comp = ((LayoutCell) cells.elementAt(i)).getComposite();
			if (comp == null || !(comp.getDevComposite() instanceof IADDMenuProvider))
				continue;
			Vector items = null;
			try {
				items = ((IADDMenuProvider) comp.getDevComposite()).GetContextMenuItems();
			} catch (Exception e) {
				// ADDTable lists its actions only for a selected list row
			}
			for (int j = 0; items != null && j < items.size(); j++) {
				MenuCellItem item = (MenuCellItem) items.elementAt(j);
				menu.add(Menu.NONE, _menuItems.size(), _menuItems.size(), item._itemName);
				_menuItems.addElement(item);
				_menuOwners.addElement(comp);
			}
		}
		return menu.size() > 0;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		int i = mi.getItemId();
		if (i < 0 || i >= _menuItems.size())
			return super.onOptionsItemSelected(mi);
		String itemData = ((MenuCellItem) _menuItems.elementAt(i))._itemData;
		Composite comp = (Composite) _menuOwners.elementAt(i);
		if (comp.getDevComposite() instanceof ADDMenu)
			((ADDMenu) comp.getDevComposite()).onContextMenuClick(itemData);
		else
			((TableView) comp).notifyAction(itemData);
		return true;
	}
}
