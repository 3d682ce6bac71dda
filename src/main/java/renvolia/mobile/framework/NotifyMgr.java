/*
 * Keeps the notification records fetched with the client-notifications filter and shows their
 * state on the active layout. init builds the run info and must come before refresh, which reuses
 * it. The request goes out through CommMgr with this object as callback, and Notify hands matching
 * replies to updateNotifications.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.Layout;

import java.util.Vector;

/**
 * creates the unread notifications window
 * 
 */
public class NotifyMgr implements INotify {
	DAOFilterRunInfo runInfo = null;
	Vector notifications = null;

	public NotifyMgr() {
	}

	public void init() {
		this.runInfo = new DAOFilterRunInfo();
		this.runInfo.FilterId = Constants.Filter.FID_MOBILE_CLIENT_NOTIFICATIONS;
		getNotificationsFromServer();
	}
	public void refresh(){
		getNotificationsFromServer();
	}
	public boolean hasNotifications() {
		return ((notifications != null) && (notifications.size() > 0));
	}

	public void showNotifications() {
		// invoke the menu Unread Messages(notification template menu)
		try {
			Application.getTheLM().Load(Constants.Layout.LAYOUT_MOBILE_CLIENT_NOTIFICATIONS,
					null);
		} catch (RenvoliaException e) {
			RenvoliaException.InnerException(e);
		}
	}

	public String getNotificationImage() {
		return "notification.png";
	}

	private void getNotificationsFromServer() {
		// A home layout id of 0 skips the request, leaving the earlier list unchanged.
		if (Application.getTheLM().getHomeLayoutId() == 0) {
			return;
		}
		try {
			CommMgr.execute(false/* displayProgress */, new Cookie("EZREADER_RUN_FILTER"), "EZREADER_RUN_FILTER", this, new Object[]{runInfo});
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}

	private void updateNotifications(Response resp) {
		ErrorObject err = resp.getError();
		if (err.getErrorCode() == 0) {
			DAOInstanceData instData = (DAOInstanceData) resp.getRetObject();
			// A successful reply with no data keeps the previous list; an error reply is ignored
			// the same way.
			if (instData == null) {
				return;
			}
			// The record list replaces the old one outright, so an empty list makes
			// hasNotifications false.
			this.notifications = instData.RecordList;
			Layout activeLayout = Application.getTheLM().getActiveLayout();
			if (activeLayout != null) {
				activeLayout.getContainer().showNotification(hasNotifications(),
						getNotificationImage());
			}
		}
	}

	public void Notify(ExecutionContext ctx, Response resp) {
		Cookie cookie = (Cookie) ctx.getCookie();
		if (cookie.getMethod().equals("EZREADER_RUN_FILTER")) {
			updateNotifications(resp);
		}
	}
}
