package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * A composite that shows the rows of its filter a page at a time. The filter runs with condition
 * 1 = the load context value and condition 2 = the search text ("" matches all).
 */
public class TableView extends Composite implements INotify {

	IDevTableView _devTable;
	boolean _isInCall = false;
	int _callId = 0;
	int _pageIndex = 0;
	int _pageSize = 10;
	boolean _hasNext = false;
	String _contextValue = "";
	String _searchText = "";

	public TableView(Layout l, LayoutCell lc, DAOADTComposite c) {
		super(l, lc, c);
	}

	public Composite Clone(Layout l, LayoutCell layoutCell) {
		return new TableView(l, layoutCell, this._daoADTComposite);
	}

	public void Render(Vector loadContext) {
		LoadCompData();
		super.Render(loadContext);
		_devTable = (IDevTableView) _devComposite;
		_pageSize = getCDValue("PageSize", 10);
		_devTable.init(getCDValue("ListType", 0), null, false, false, false);

		DAOADTGroup group = (DAOADTGroup) _daoADTComposite.Meta;
		if (group != null && group.Fields != null) {
			FieldInfo[] fields = new FieldInfo[group.Fields.length];
			for (int i = 0; i < fields.length; i++)
				fields[i] = new FieldInfo(Integer.toString(group.Fields[i].Id),
						group.Fields[i].Name, group.Fields[i].Type);
			_devTable.setHeaders(fields);
		}
		_devTable.setEmptyString(getCDValue("EmptyString", "No records found."));

		if (loadContext != null && loadContext.size() > 0) {
			Object value = ((LayoutContext) loadContext.elementAt(0))._value;
			_contextValue = (value == null) ? "" : value.toString();
		}
		runFilter();
	}

	/**
	 * Each run gets a new call id in its cookie, so the answer of a run that a later one overtook
	 * is dropped.
	 */
	void runFilter() {
		Vector args = new Vector();
		args.addElement(_contextValue);
		args.addElement(_searchText);
		DAOFilterRunInfo runInfo = FilterRequestLocal.createRunInfo(args, getDataSourceId());
		runInfo.PageIndex = _pageIndex;
		runInfo.PageSize = _pageSize;
		_isInCall = true;
		_callId++;
		try {
			// null when offline: no answer will come
			if (CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER", Integer.toString(_callId)),
					"EZREADER_RUN_FILTER", this, new Object[] { runInfo }) == null)
				_isInCall = false;
		} catch (Exception e) {
			_isInCall = false;
			RenvoliaException.InnerException(e);
		}
	}

	public void Notify(ExecutionContext ctx, Response resp) {
		Cookie cookie = (Cookie) ctx.getCookie();
		if (!Integer.toString(_callId).equals(cookie.getContext1()))
			return;
		_isInCall = false;
		if (resp == null)
			return;
		ErrorObject err = resp.getError();
		DAOInstanceData data = (DAOInstanceData) resp.getRetObject();
		if (err.getErrorCode() != 0 || data == null) {
			if (err.getErrorMsg() != null && err.getErrorMsg().length() > 0)
				Confirmation.showStatus(err.getErrorMsg());
			return;
		}

		// A row is {"-1", instance id} followed by the record's values by property id
		Vector rows = new Vector();
		for (int i = 0; data.RecordList != null && i < data.RecordList.size(); i++) {
			DAOInstanceData record = (DAOInstanceData) data.RecordList.elementAt(i);
			int count = (record.DataList == null) ? 0 : record.DataList.size();
			FieldValue[] row = new FieldValue[count + 1];
			row[0] = new FieldValue("-1", Integer.toString(record.InstanceId));
			for (int j = 0; j < count; j++) {
				DAOPropertyData pd = (DAOPropertyData) record.DataList.elementAt(j);
				row[j + 1] = new FieldValue(Integer.toString(pd.Id), pd.Value);
			}
			rows.addElement(row);
		}
		_devTable.reset();
		_devTable.show(rows);
		_hasNext = _pageSize > 0 && (_pageIndex + 1) * _pageSize < data.TotalCount;
		_devTable.setPageInfo(_pageIndex > 0, _hasNext);

		if (!IsLoadCompleted()) {
			RenderActionPostLoad();
			setLoadCompleted();
		}
	}

	/**
	 * "N" shows the next page, "P" the previous one. Ignored while a run is in progress, and
	 * where there is no such page (the device may leave a pager button enabled).
	 */
	public void onPage(String direction) {
		if (_isInCall)
			return;
		if ("N".equals(direction) && _hasNext)
			_pageIndex++;
		else if ("P".equals(direction) && _pageIndex > 0)
			_pageIndex--;
		else
			return;
		runFilter();
	}

	public boolean getIsInCall() {
		return _isInCall;
	}

	/**
	 * Runs the filter again from the first page with the text as condition 2; the search
	 * composite of the layout calls this.
	 */
	public void Search(String text) {
		_searchText = (text == null) ? "" : text;
		_pageIndex = 0;
		runFilter();
	}

	public void Load(Cookie orgcookie, int instanceId) {
		Load2(orgcookie, Integer.toString(instanceId));
	}

	/**
	 * Shows the rows for a new context value (condition 1), from the first page.
	 */
	public void Load2(Cookie orgcookie, String instanceId) {
		_contextValue = (instanceId == null) ? "" : instanceId;
		_pageIndex = 0;
		runFilter();
	}

	public void Refresh(Cookie cookieObj) throws Exception {
		runFilter();
	}

	public void New() {
		_devTable.reset();
		_devTable.show(new Vector());
		_hasNext = false;
		_devTable.setPageInfo(false, false);
	}

	/**
	 * Drops the context value and the search text and shows the first page again.
	 */
	public void Reset() {
		_contextValue = "";
		_searchText = "";
		_pageIndex = 0;
		runFilter();
	}

	/**
	 * The value of the selected row.
	 */
	public String getValue(String fieldCode) {
		return _devComposite.getValue(fieldCode);
	}

	/**
	 * A table holds no editable values: the value becomes the context value (condition 1) of the
	 * next run.
	 */
	public void setValue(String fieldCode, String value) {
		_contextValue = (value == null) ? "" : value;
	}
}
