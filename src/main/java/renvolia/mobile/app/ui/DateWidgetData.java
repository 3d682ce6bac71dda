package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import renvolia.mobile.framework.Constants;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Picks the date of a date (PT_DATE) or date-time (PT_DATETIME) button; date-time goes on to the
 * time picker. The button's tag holds the epoch-millis ticks ("0" unset) and its text the
 * formatted value.
 */
public class DateWidgetData implements DatePickerDialog.OnDateSetListener {
	Activity _activity;
	Button _button;
	ADDComposite _composite;
	Calendar _cal;
	int _type;
	
	public DateWidgetData(Activity activity, Button button, ADDComposite composite)
	{
		_activity = activity;
		_button = button;
		_composite = composite;
		_type = getType(composite, button, Constants.PropertyType.PT_DATE);
		_cal = getCalendar(button);
		new DatePickerDialog(activity, this, _cal.get(Calendar.YEAR), _cal.get(Calendar.MONTH), _cal.get(Calendar.DAY_OF_MONTH)).show();
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day)
	{
		_cal.set(year, month, day);
		if (_type == Constants.PropertyType.PT_DATETIME)
			new TimeWidgetData(_activity, _button, _composite, _cal, Constants.PropertyType.PT_DATETIME);
		else
		{
			// A date alone is kept at noon, so that it is the same day in UTC
			_cal.set(Calendar.HOUR_OF_DAY, 12);
			_cal.set(Calendar.MINUTE, 0);
			setValue(_composite, _button, _cal, _type);
		}
	}
	
	/**
	 * The field type registered for the button, or def if it is not found.
	 */
	static int getType(ADDComposite composite, View button, int def)
	{
		for (int i = 0; composite._fieldData != null && i < composite._fieldData.size(); i++)
		{
			Enumeration e = ((Hashtable) composite._fieldData.elementAt(i)).elements();
			while (e.hasMoreElements())
			{
				FieldData fieldData = (FieldData) e.nextElement();
				if (fieldData.field == button)
					return fieldData.type;
			}
		}
		return def;
	}
	
	/**
	 * The button's value, or now when it has none.
	 */
	static Calendar getCalendar(Button button)
	{
		Calendar cal = Calendar.getInstance();
		long ticks = Long.parseLong((String) button.getTag());
		if (ticks != 0)
			cal.setTimeInMillis(ticks);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
	
	/**
	 * Writes the ticks into the button the way a loaded value is written, and marks the composite
	 * changed.
	 */
	static void setValue(ADDComposite composite, Button button, Calendar cal, int type)
	{
		composite.setValueToControl(type, button, Long.toString(cal.getTimeInMillis()), null);
		composite.setDirty(true);
	}
}
