package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOLayoutLink;
import renvolia.mobile.framework.serialization.JSONSerializer;

import org.json.me.JSONObject;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Opens layouts as screens and keeps them on the application's custom stack; the top of the
 * stack is the active layout. Also holds the session data shared by composites (prop id -> value).
 */
public class LayoutManager {
	private Hashtable _data = new Hashtable();
	private int _postLoginLayout = -1;
	private Object _postLoginContext = null;
	private boolean _refreshLayout = false;

	/**
	 * Opens the layout in a new screen on top of the current one. context is the load context
	 * (a Vector of LayoutContext) handed to every composite's Render, or null. Throws when the
	 * layout is neither cached nor can be fetched.
	 */
	public void Load(int layoutId, Object context) throws RenvoliaException {
		Load(layoutId, (Vector) context, null);
	}

	/**
	 * The screen's activity comes up later, so the composites are built in the container's
	 * callback; a link given here is then invoked on its target cell.
	 */
	void Load(int layoutId, Vector context, final DAOLayoutLink link) throws RenvoliaException {
		final Layout layout = new Layout(getLayout(layoutId).Layout);
		final Vector loadContext = (context == null) ? new Vector() : context;
		final ICallBack cb = new ICallBack() {
			public void Call(CallContext callContext, Object data) {
				setActiveLayout(layout);
				layout.Render(loadContext);
				if (link != null)
					layout.Invoke(link, loadContext);
				if (layout.getId() == getHomeLayoutId())
					Application.getTheNM().init();
			}
		};
		// The screen is started from the main thread, also when Load runs on a worker thread.
		Application.getTheApp().Enqueue(new Runnable() {
			public void run() {
				layout.setContainer(Application.getTheApp().GetDeviceFactory().GetContainer(-1, -1,
						layout.getTitle(), "header.png", -1, "", null, cb, layout));
			}
		});
	}

	/**
	 * The cached layout text if there is one, else the layout fetched from the server (and cached).
	 */
	DAOADTLayout getLayout(int layoutId) throws RenvoliaException {
		try {
			String text = StoreMgr.LayoutStore.Get(layoutId);
			if (text != null)
				return (DAOADTLayout) JSONSerializer.constructObject(new JSONObject(text), DAOADTLayout.class);
			DAOADTLayout[] layouts = fetchLayouts(new Integer[] { new Integer(layoutId) });
			for (int i = 0; layouts != null && i < layouts.length; i++) {
				if (layouts[i].Layout.Id == layoutId)
					return layouts[i];
			}
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
		}
		throw new RenvoliaException(Constants.ErrorCodes.GENERAL_ERROR, "Unable to load the screen");
	}

	/**
	 * Fetches the layouts and persists each, recording its version so that the start-up refresh
	 * asks for it. Returns null when offline or when the server fails.
	 */
	private DAOADTLayout[] fetchLayouts(Integer[] layoutIds) throws Exception {
		Response resp = CommMgr.executeSynchronous(false, null, "META_GET_LAYOUT_COMPOSITES",
				new Object[] { layoutIds });
		if (resp == null || resp.getError().getErrorCode() != 0)
			return null;
		DAOADTLayout[] layouts = (DAOADTLayout[]) resp.getRetObject();
		for (int i = 0; layouts != null && i < layouts.length; i++) {
			StoreMgr.LayoutStore.Persist(layouts[i].Layout.Id, layouts[i].webResponse);
			Application.getTheVM().UpdateVersionManager(Constants.ObjectIds.LAYOUT, layouts[i].Layout.Id, layouts[i].Layout.modifiedAt);
		}
		return layouts;
	}

	/**
	 * First run: caches the application's own layouts that are not cached yet, so they open
	 * without a round trip (and offline).
	 */
	public void fillStoreManager() {
		int[] ids = { getHomeLayoutId(), Constants.Layout.LAYOUT_BB_CLIENT_LOGIN,
				Constants.Layout.LAYOUT_SETTINGS, Constants.Layout.LAYOUT_MOBILE_CLIENT_NOTIFICATIONS,
				Constants.Layout.LAYOUT_MC_RESET_PASSWORD, Constants.Layout.LAYOUT_MC_CHANGE_PASSWORD };
		Vector missing = new Vector();
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] > 0 && StoreMgr.LayoutStore.Get(ids[i]) == null)
				missing.addElement(new Integer(ids[i]));
		}
		if (missing.size() == 0)
			return;
		Integer[] layoutIds = new Integer[missing.size()];
		missing.copyInto(layoutIds);
		try {
			fetchLayouts(layoutIds);
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
		}
	}

	public Layout getActiveLayout() {
		return (Layout) Application.LastElementofCustomStack();
	}

	/**
	 * Puts the layout on top of the stack; null empties the stack.
	 */
	public void setActiveLayout(Layout l) {
		if (l == null)
			manageStackForClose(null);
		else
			Application.addToCustomStack(l);
	}

	/**
	 * Called when the active screen goes away (back): its layout leaves the stack and the one below
	 * becomes active, refreshed if a refresh was requested meanwhile.
	 */
	public void Back() {
		Application.RemoveFromCustomStack();
		if (_refreshLayout && getActiveLayout() != null) {
			_refreshLayout = false;
			refreshLayout(null);
		}
	}

	/**
	 * All screens are closing: every layout leaves the stack.
	 */
	public void manageStackForClose(Object o) {
		while (Application.RemoveFromCustomStack() != null)
			;
	}

	/**
	 * Reloads the active layout's menus and tables on the main thread.
	 */
	public void refreshLayout(Object o) {
		final Layout l = getActiveLayout();
		if (l == null)
			return;
		Application.getTheApp().Enqueue(new Runnable() {
			public void run() {
				l.Refresh();
			}
		});
	}

	/**
	 * Asks that the layout shown after the next back is refreshed too.
	 */
	public void setRefreshLayout(boolean b) {
		_refreshLayout = b;
	}

	public int getHomeLayoutId() {
		return Application.getHomeLayoutId();
	}

	public void setHomeLayoutId(int id) {
		Application.setHomeLayoutId(id);
	}

	public int getPostLoginLayout() {
		return _postLoginLayout;
	}

	/**
	 * A new post-login layout drops the context kept for the previous one.
	 */
	public void setPostLoginLayout(int id) {
		_postLoginLayout = id;
		_postLoginContext = null;
	}

	public Object getPostLoginContext() {
		return _postLoginContext;
	}

	/**
	 * Returns null when nothing was set for the property.
	 */
	public String getData(int propId) {
		return (String) _data.get(new Integer(propId));
	}

	public void setData(int propId, String value) {
		if (value == null)
			_data.remove(new Integer(propId));
		else
			_data.put(new Integer(propId), value);
	}
}
