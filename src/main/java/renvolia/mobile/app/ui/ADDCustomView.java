/*
 * Turns each composite data entry into a read-only label and field pair, both registered in field
 * row 0 under the entry's name. The constructor creates that single row before Render fills it,
 * and later setValue calls are looked up in it. The view never reports changes or validation
 * errors.
 */
package renvolia.mobile.app.ui;

import android.view.View;
import android.widget.TextView;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Custom view (composite type 25): shows each entry of its composite data as a label and its
 * value, in one row of fields keyed by the entry's name.
 */
public class ADDCustomView extends ADDComposite {
	
	public ADDCustomView(IDevContainer container, int type)
	{
		super(container, type);
		_fieldData = new Vector();
		_fieldData.addElement(new Hashtable());
	}
	
	@Override
	public void Render()
	{
		DAOCompositeData[] data = _composite.getDAOADTComposite().Composite.CompositeData;
		// 10 dp in pixels, e.g. 15 px at density 1.5.
		int padding = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
		for (int i = 0; data != null && i < data.length; i++)
		{
			TextView labelField = new TextView(_activity);
			labelField.setPadding(padding, padding, padding, 0);
			labelField.setTextAppearance(_activity, android.R.style.TextAppearance_Medium);
			labelField.setText(data[i].Name + ":");
			_panel.add(labelField);
			
			// The label has no bottom padding and the field no top padding, so each pair reads as
			// one block.
			View field = createReadOnlyField(data[i].Name, 0, null);
			field.setPadding(padding, 0, padding, padding);
			_panel.add(field);
			
			addField(0, data[i].Name, new FieldData(0, labelField, field, null, false, false));
			setValue(0, data[i].Name, data[i].Value);
		}
		super.Render();
	}
	
	@Override
	public String getValue(String name)
	{
		return getValue(0, name);
	}
	
	@Override
	public void setValue(String name, String value)
	{
		// Names not rendered by Render are ignored instead of creating new fields.
		if (((Hashtable) _fieldData.elementAt(0)).containsKey(name))
			setValue(0, name, value);
	}
	
	@Override
	public boolean isDirty()
	{
		// Fields are read-only, so there is never anything to save; setDirty is a no-op.
		return false;
	}
	
	@Override
	public void setDirty(boolean dirty)
	{
	}
	
	@Override
	public boolean validateFields()
	{
		return true;
	}
}
