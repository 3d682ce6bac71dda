/*
 * Declares the device side of a form view: setup, one control per field built from that field's
 * metadata, a header, and the setting, clearing and error display of field values.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;

/**
 * The device side of a form: one control per field.
 */
public interface IDevFormView extends IDevComposite 
{
	void init(boolean hasChildren, int type);

	/**
	 * Gets all a control needs in one call: label, flags, length limit, dropdown choices as
	 * EnumOption and an inclusive IntRange.
	 */
	void createControl(String id, int type, String label, boolean mandatory, boolean editable, boolean visible, int maxlen, EnumOption[] enumOptions, IntRange intRange, int[] colorArray, boolean hasChoiceField);

	void createCompositeHeader();

	void setCompositeHeader(String data);

	void show();

	void setValue(String prop, byte[] bytecodes);

	void resetValue(String prop);

	void showError(String field, String msg);

	boolean removeField(String fldUId, String value);
}
