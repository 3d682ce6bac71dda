package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;

/**
 * Runs a composite action once the user confirms it; type is the id of the dialog to close.
 */
public class ActionConfirmationCallBack implements ICallBack {
	Composite _composite;
	int _actionId;
	Object _param;
	int _type;

	public ActionConfirmationCallBack(Composite composite, int actionId, Object param, int type) {
		_composite = composite;
		_actionId = actionId;
		_param = param;
		_type = type;
	}

	public void Call(CallContext callContext, Object data) {
		_composite.get_container().endDialog(_type);
		if (data != null && Integer.parseInt(data.toString()) == Constants.ConfirmationResponse.OK)
			_composite.notifyAction(_actionId, _param);
	}
}
