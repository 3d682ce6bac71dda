package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * The device side of a composite: draws it and its actions and holds its field values.
 */
public interface IDevComposite 
{
	void setComposite(Composite composite);

	void addHeader(String data, String img);

	void Render();

	void createActionPanel(IDevContainer container);

	void addAction(String name, int id);

	void addAction(String name, int id, int position);

	void redrawActions();

	String getValue(String fieldCode);

	void setValue(String fieldCode, String value);

	boolean isDirty();

	void setDirty(boolean dirty);

	/**
	 * @return true when every field holds a valid value
	 */
	boolean validateFields();
}
