package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.serialization.DAOAction;

/**
 * Hands the answer to a composite action back to the composite that ran it.
 */
public class ActionNotify implements INotify {
	Composite _composite;
	int _actionId;

	public ActionNotify(Composite composite, int actionId) {
		_composite = composite;
		_actionId = actionId;
	}

	/**
	 * A "DATASYNC_CUSTOMACTION" cookie carries the action whose objects were synced
	 * (syncDataOnAction, no response) or fetched by id (the response holds them and is stored
	 * first); the action's event is then raised. Anything else is the action's own answer.
	 */
	public void Notify(ExecutionContext ctx, Response resp) {
		Object cookie = ctx.getCookie();
		if (cookie instanceof Cookie && "DATASYNC_CUSTOMACTION".equals(((Cookie) cookie).getMethod())) {
			if (resp != null)
				Application.getTheVM().processObjectSync(resp);
			_composite.onSyncNotify((DAOAction) ((Cookie) cookie).getContext2());
		} else
			_composite.OnActionNotify(_actionId, ctx, resp);
	}
}
