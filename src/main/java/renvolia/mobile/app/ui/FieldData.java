package renvolia.mobile.app.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Holds one field of a composite row: its type, label and control, or the plain data when the
 * value is not read from a control.
 */
public class FieldData {
	int type;
	TextView labelField;
	View field;
	String data;
	boolean useUIField;
	boolean editable;
	
	public FieldData(int type, TextView labelField, View field, String data, boolean useUIField, boolean editable)
	{
		this.type = type;
		this.labelField = labelField;
		this.field = field;
		this.data = data;
		this.useUIField = useUIField;
		this.editable = editable;
	}
}
