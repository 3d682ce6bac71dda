package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

/**
 * Composite type 25: its device view shows the composite's data. It stands for no instance of its
 * own; an instance id given to it is only kept (for Refresh).
 */
public class CustomView extends Composite {

	public CustomView(Layout l, LayoutCell lc, DAOADTComposite c) {
		super(l, lc, c);
	}

	public Composite Clone(Layout l, LayoutCell lc) {
		return new CustomView(l, lc, _daoADTComposite);
	}

	public void Render(Vector loadContext) {
		LoadCompData();
		super.Render(loadContext);
		setLoadCompleted();
	}

	public String getValue(String fieldCode) {
		return _devComposite.getValue(fieldCode);
	}

	public void setValue(String fieldCode, String value) {
		_devComposite.setValue(fieldCode, value);
	}

	public void Load(Cookie orgcookie, int instanceId) {
		setInstanceId(instanceId);
	}

	// A text id names no instance
	public void Load2(Cookie orgcookie, String instanceId) {
		setInstanceId(0);
	}

	public void New() {
		setInstanceId(0);
	}

	public void Reset() {
		setInstanceId(0);
	}
}
