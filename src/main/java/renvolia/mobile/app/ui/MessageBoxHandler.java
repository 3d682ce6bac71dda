package renvolia.mobile.app.ui;

import android.content.DialogInterface;

import renvolia.mobile.framework.ICallBack;

/**
 * Passes a dialog button to the callback as Integer 0 (OK) or 1 (Cancel).
 */
public class MessageBoxHandler implements DialogInterface.OnClickListener {
	ICallBack _cb;
	int _button;
	
	public MessageBoxHandler(ICallBack cb, int button)
	{
		_cb = cb;
		_button = button;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (_cb != null)
			_cb.Call(null, Integer.valueOf(_button));
	}
}
