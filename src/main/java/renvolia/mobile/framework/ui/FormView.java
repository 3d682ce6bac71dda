package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * A composite that shows the fields of one group and loads, saves and deletes one instance. Field
 * "-1" is the instance id; -1 marks an instance that has not been stored yet.
 */
public class FormView extends Composite implements INotify {

	protected DAOADTGroup _group;
	private boolean _actionsRendered = false;
	private boolean _fieldsDrawn = false;

	public FormView() {
	}

	public FormView(Layout l, LayoutCell lc, DAOADTComposite c) {
		super(l, lc, c);
	}

	public Composite Clone(Layout l, LayoutCell layoutCell) {
		return new FormView(l, layoutCell, this._daoADTComposite);
	}

	/**
	 * Draws one control per group field, then the action panel below them. Without a load
	 * context the form starts as a new instance; otherwise the layout's link loads it (Invoke).
	 */
	public void Render(Vector loadContext) {
		_group = (DAOADTGroup) _daoADTComposite.Meta;
		LoadCompData();
		super.Render(loadContext);

		IDevFormView form = (IDevFormView) _devComposite;
		form.init(false, getCompositeType());
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++) {
			DAOADTGroupProperty f = _group.Fields[i];
			IntRange range = null;
			if (f.Max > f.Min)
				range = new IntRange(f.Min, f.Max);
			EnumOption[] options = getOptions(f.Options);
			form.createControl(Integer.toString(f.Id), f.Type, f.Name,
					f.Mandatory != 0, f.Editable != 0, f.Visible != 0, f.MaxLength,
					options, range, getColors(f.Id), options != null);
		}
		form.show();
		_fieldsDrawn = true;
		RenderAction();

		if (loadContext == null || loadContext.size() == 0)
			New();
	}

	/**
	 * Render creates the action panel below the fields, so the actions a subclass adds in Render
	 * (Login's Sign In) have a panel; a call before the fields are drawn (Login signing in with a
	 * stored credential) or a second call adds nothing.
	 */
	public void RenderAction() {
		if (_actionsRendered || !_fieldsDrawn)
			return;
		_actionsRendered = true;
		super.RenderAction();
	}

	// "1=Red;2=Green" gives two options; entries without "=" are skipped
	private EnumOption[] getOptions(String options) {
		if (options == null || options.length() == 0)
			return null;
		String[] items = Utilities.split_Str(options, ";");
		Vector v = new Vector();
		for (int i = 0; i < items.length; i++) {
			int eq = items[i].indexOf("=");
			if (eq > 0)
				v.addElement(new EnumOption(Integer.parseInt(items[i].substring(0, eq).trim()),
						items[i].substring(eq + 1)));
		}
		EnumOption[] enumOptions = new EnumOption[v.size()];
		v.copyInto(enumOptions);
		return enumOptions;
	}

	// The PropColors entry of the field, "255,0,0" gives {255, 0, 0}; none or not numeric gives null
	private int[] getColors(int propId) {
		String c = (String) get_propColorsHash().get(Integer.toString(propId));
		if (c == null)
			return null;
		String[] parts = Utilities.split_Str(c, ",");
		int[] colors = new int[parts.length];
		try {
			for (int i = 0; i < parts.length; i++)
				colors[i] = Integer.parseInt(parts[i].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		return colors;
	}

	private DAOADTGroupProperty getField(String fieldCode) {
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++) {
			if (Integer.toString(_group.Fields[i].Id).equals(fieldCode))
				return _group.Fields[i];
		}
		return null;
	}

	// The post-load actions are added once, after the first load or New
	private void loadCompleted() {
		if (!IsLoadCompleted()) {
			RenderActionPostLoad();
			setLoadCompleted();
		}
	}

	public void Load(Cookie orgcookie, int instanceId) {
		if (instanceId <= 0) {
			New();
			return;
		}
		Load2(orgcookie, Integer.toString(instanceId));
	}

	/**
	 * Runs the composite's filter with the instance id as condition 1 and all rows; Notify fills
	 * the fields from the first record.
	 */
	public void Load2(Cookie orgcookie, String instanceId) {
		Vector args = new Vector();
		args.addElement(instanceId);
		DAOFilterRunInfo runInfo = FilterRequestLocal.createRunInfo(args, getDataSourceId());
		runInfo.PageSize = 0;
		try {
			CommMgr.execute(true, new Cookie("EZREADER_RUN_FILTER"), "EZREADER_RUN_FILTER", this,
					new Object[] { runInfo });
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}

	public void New() {
		setInstanceId(-1);
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++)
			_devComposite.setValue(Integer.toString(_group.Fields[i].Id), null);
		setDirty(false);
		loadCompleted();
	}

	public void Reset() {
		New();
	}

	public String getValue(String fieldCode) {
		if ("-1".equals(fieldCode))
			return Integer.toString(getInstanceId());
		if (getField(fieldCode) == null)
			return null;
		return _devComposite.getValue(fieldCode);
	}

	/**
	 * Fields that are not in the group are ignored; "-1" sets the instance id.
	 */
	public void setValue(String fieldCode, String value) {
		if ("-1".equals(fieldCode)) {
			try {
				setInstanceId(Integer.parseInt(value));
			} catch (NumberFormatException e) {
				setInstanceId(-1);
			}
		} else if (getField(fieldCode) != null)
			_devComposite.setValue(fieldCode, value);
	}

	/**
	 * getAll gives every field of the group, otherwise only the editable ones.
	 */
	protected DAOInstanceData getInstanceData(boolean getAll) {
		DAOInstanceData data = new DAOInstanceData();
		data.InstanceId = getInstanceId();
		data.ObjectType = getObjectType();
		data.DataList = new Vector();
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++) {
			DAOADTGroupProperty f = _group.Fields[i];
			if (getAll || f.Editable != 0)
				data.DataList.addElement(new DAOPropertyData(f.Id, f.Path,
						getValue(Integer.toString(f.Id))));
		}
		return data;
	}

	/**
	 * Shows "<label> is mandatory" for the first visible, editable, mandatory field left empty.
	 */
	public boolean validateMandatoryFields() {
		for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++) {
			DAOADTGroupProperty f = _group.Fields[i];
			if (f.Mandatory != 0 && f.Visible != 0 && f.Editable != 0) {
				String v = getValue(Integer.toString(f.Id));
				if (v == null || v.trim().length() == 0) {
					Confirmation.showStatus(f.Name + " is mandatory");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * On success the saved instance's id becomes the form's id (and "-1"); a failure shows the
	 * server's message.
	 */
	public void handleSave(boolean isNew, Response resp) {
		ErrorObject err = resp.getError();
		DAOOpResult result = (DAOOpResult) resp.getRetObject();
		if (err.getErrorCode() != 0 || result == null || result.Error != 0) {
			String msg = err.getErrorMsg();
			if (result != null && result.Msg != null && result.Msg.length() > 0)
				msg = result.Msg;
			showMessage(msg);
			return;
		}
		if (result.Data != null && result.Data.InstanceId > 0)
			setInstanceId(result.Data.InstanceId);
		setDirty(false);
	}

	// An empty or missing message shows nothing
	private void showMessage(String msg) {
		if (msg != null && msg.length() > 0)
			Confirmation.showStatus(msg);
	}

	// The form of the change password layout (opened by action -8) saves the new password
	private boolean isChangePassword() {
		return _layout != null && _layout.getId() == Constants.Layout.LAYOUT_MC_CHANGE_PASSWORD;
	}

	/**
	 * Save, Cancel and Delete are handled here; other ids go to Composite.
	 */
	public void notifyAction(int actionid, Object param) {
		try {
			switch (actionid) {
			case Constants.PredefAction.Save: {
				if (!ValidateFields() || !validateMandatoryFields())
					return;
				DAOInstanceData data = getInstanceData(true);
				String method = "EZSERVICE_UPDATE_INSTANCE";
				Object[] args = new Object[] { data, null };
				if (isChangePassword()) {
					method = "EZREADER_CHANGE_PASSWORD";
					args[1] = "app";
				} else if (data.InstanceId <= 0) {
					data.InstanceId = -1;
					method = "EZSERVICE_CREATE_INSTANCE";
				}
				CommMgr.execute(true, new Cookie(method, null, data), method, this, args);
			}
				break;
			case Constants.PredefAction.Cancel:
				Load(null, getInstanceId());
				break;
			case Constants.PredefAction.Delete:
				if (getInstanceId() <= 0) {
					New();
					return;
				}
				CommMgr.execute(true, new Cookie("EZSERVICE_DELETE_INSTANCE"),
						"EZSERVICE_DELETE_INSTANCE", this, new Object[] {
								new Integer(getObjectType()), new Integer(getInstanceId()) });
				break;
			default:
				super.notifyAction(actionid, param);
				break;
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}

	public void Notify(ExecutionContext ctx, Response resp) {
		if (resp == null)
			return;
		String method = ((Cookie) ctx.getCookie()).getMethod();
		ErrorObject err = resp.getError();
		if (method.equals("EZREADER_RUN_FILTER")) {
			DAOInstanceData data = (DAOInstanceData) resp.getRetObject();
			if (err.getErrorCode() != 0 || data == null) {
				showMessage(err.getErrorMsg());
				return;
			}
			if (data.RecordList == null || data.RecordList.size() == 0) {
				New();
			} else {
				DAOInstanceData record = (DAOInstanceData) data.RecordList.elementAt(0);
				setInstanceId(record.InstanceId);
				for (int i = 0; _group != null && _group.Fields != null && i < _group.Fields.length; i++) {
					DAOPropertyData pd = (DAOPropertyData) Utilities.FindData(record.DataList,
							_group.Fields[i].Id, null);
					_devComposite.setValue(Integer.toString(_group.Fields[i].Id),
							pd == null ? null : pd.Value);
				}
				setDirty(false);
			}
			loadCompleted();
		} else if (method.equals("EZREADER_CHANGE_PASSWORD")) {
			DAOAuthResult result = (DAOAuthResult) resp.getRetObject();
			if (err.getErrorCode() != 0 || result == null)
				showMessage(err.getErrorMsg());
			else if (result.ErrorCode != 0)
				showMessage(result.ErrorMsg);
			else {
				showMessage("Your password has been changed.");
				New();
			}
		} else if (method.equals("EZSERVICE_DELETE_INSTANCE")) {
			if (err.getErrorCode() != 0) {
				showMessage(err.getErrorMsg());
			} else {
				showMessage("Deleted.");
				New();
			}
		} else {
			// create or update
			DAOOpResult result = (DAOOpResult) resp.getRetObject();
			if (result != null && !validateResp(result))
				return;
			handleSave(method.equals("EZSERVICE_CREATE_INSTANCE"), resp);
			if (err.getErrorCode() == 0 && result != null && result.Error == 0)
				showMessage((result.Msg != null && result.Msg.length() > 0) ? result.Msg : "Saved.");
		}
	}
}
