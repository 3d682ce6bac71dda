package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import renvolia.mobile.framework.Constants;

import java.util.Calendar;

/**
 * Picks the time of a time (PT_TIME) button, or of a date-time (PT_DATETIME) button after its
 * date. See DateWidgetData for how the value is kept.
 */
public class TimeWidgetData implements TimePickerDialog.OnTimeSetListener {
	Button _button;
	ADDComposite _composite;
	Calendar _cal;
	int _type;
	
	public TimeWidgetData(Activity activity, Button button, ADDComposite composite)
	{
		this(activity, button, composite, DateWidgetData.getCalendar(button), Constants.PropertyType.PT_TIME);
	}
	
	TimeWidgetData(Activity activity, Button button, ADDComposite composite, Calendar cal, int type)
	{
		_button = button;
		_composite = composite;
		_cal = cal;
		_type = type;
		new TimePickerDialog(activity, this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show();
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute)
	{
		_cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		_cal.set(Calendar.MINUTE, minute);
		DateWidgetData.setValue(_composite, _button, _cal, _type);
	}
}
