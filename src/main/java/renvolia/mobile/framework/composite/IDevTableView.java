package renvolia.mobile.framework.composite;

import org.json.me.JSONObject;

import renvolia.mobile.framework.common.FieldInfo;

import java.util.Vector;

/**
 * The device side of a table. show takes rows as FieldValue[].
 */
public interface IDevTableView extends IDevComposite 
{
	void init(int listType, JSONObject style, boolean useAlternateColors, boolean growingList, boolean enableFastScroll);

	void setHeaders(FieldInfo[] fields);

	void setPageInfo(boolean prev, boolean next);

	void reset();

	void resetData();

	void setEmptyString(String emptyString);

	void show(Vector rowData);
}
