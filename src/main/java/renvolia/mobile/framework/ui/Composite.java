/*
 * Provides the shared behaviour of a screen part described by a DAOADTComposite and placed in a
 * layout cell, with the platform widget held in _devComposite. createDevComposite must run before
 * rendering or any action handling, since nearly every method reaches the widget through that
 * field. Named composite data values (read with getCDValue) set the header, property colors,
 * titles and the Change Password action. RenderAction, then RenderActionPostLoad after a load,
 * fill the action panel from Style bits and configured actions whose condition keys may depend on
 * loaded values. User actions enter through notifyAction(String), are sent to a service or to the
 * layout by notifyAction(int, Object), and service responses return through OnActionNotify.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.DownloadManager;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ServiceHelper;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOCompositeData;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Hashtable;
import java.util.Vector;

public abstract class Composite {
	protected Layout _layout;
	protected IDevComposite _devComposite;
	protected IDevContainer _container;
	protected LayoutCell _layoutCell;
	/**
	 * Source for style, type, actions and composite data; most methods reach it through its
	 * Composite member, so it must be set before they run.
	 */
	protected DAOADTComposite _daoADTComposite;
	/**
	 * Id that Refresh passes back to Load.
	 */
	private int _instanceId;
	/**
	 * Set by setLoadCompleted only; this class never clears it.
	 */
	private boolean _loadCompleted = false;
	/**
	 * Maps a property key to its color text; filled by LoadCompData from the PropColors value.
	 */
	private Hashtable _propColorsHash = new Hashtable();
	/**
	 * Set by RenderAction when at least one non-hidden action has a condition key, which makes
	 * RenderActionPostLoad add the configured actions.
	 */
	private boolean hasConditionalActions = false;
	private String _compositeTitle = null;
	private String _LayoutTitle = null;

	/**
	 * Leaves layout, cell and description null, so methods that read the description throw until
	 * those fields are assigned.
	 */
	public Composite() {

	}

	public Composite(Layout layout, LayoutCell layoutcell,
			DAOADTComposite daoadtcomposite) {
		_layout = layout;
		_layoutCell = layoutcell;
		_daoADTComposite = daoadtcomposite;
	}

	public abstract Composite Clone(Layout l, LayoutCell layoutCell);

	public IDevComposite getDevComposite() {
		return _devComposite;
	}

	int getInstanceId() {
		return _instanceId;
	}

	void setInstanceId(int id) {
		_instanceId = id;
	}

	/**
	 * Like the two getters below, this throws NullPointerException if the description or its
	 * Composite is null.
	 */
	int getDataSourceId() {
		return _daoADTComposite.Composite.DataSource;
	}

	int getObjectType() {
		return this._daoADTComposite.Composite.Type;
	}

	public int getCompositeType() {
		return this._daoADTComposite.Composite.CompositeType;
	}

	public DAOADTComposite getDAOADTComposite() {
		return this._daoADTComposite;
	}

	public Layout GetLayout() {
		return this._layout;
	}

	/**
	 * Must match what AddPredefinedActions adds: bit 0x08 adds New, 0x10 adds Save and Cancel,
	 * 0x20 adds Delete, ShowChangePwd adds Change Password. Style 0x38 with 3 configured actions
	 * gives 1+2+1+3 = 7.
	 */
	public int getActionsCount() {
		int actionsCount = 0;
		if ((_daoADTComposite.Composite.Style & Constants.Style.AllowCreate) > 0)
			actionsCount++;
		if ((_daoADTComposite.Composite.Style & Constants.Style.AllowEdit) > 0)
			actionsCount += 2;
		if ((_daoADTComposite.Composite.Style & Constants.Style.AllowDelete) > 0)
			actionsCount++;
		if (_daoADTComposite.Actions != null)
			actionsCount += _daoADTComposite.Actions.length;
		// Uses the boolean overload, so only a value reading "true" in any letter case counts;
		// "false", empty or other text gives false.
		if (this.getCDValue("ShowChangePwd", false) != false)
			actionsCount++;

		return actionsCount;
	}

	/**
	 * The container is stored first and the widget is chosen by CompositeType through the device
	 * factory; setComposite links the widget back to this composite.
	 */
	public void createDevComposite(IDevContainer container) {
		this.set_container(container);
		_devComposite = Application.getTheApp().GetDeviceFactory()
				.GetComposite(container,
						_daoADTComposite.Composite.CompositeType);
		_devComposite.setComposite(this);
	}

	/**
	 * Load takes a numeric instance id and Load2 a text id; Invoke picks Load2 when the id text
	 * does not parse as an int.
	 */
	public abstract void Load(Cookie orgcookie, int instanceId);

	public abstract void Load2(Cookie orgcookie, String instanceId);

	public void Render(Vector loadContext) {
		//The CompositeData with Name="CD_SHOWHEADER"->makes the Header of Composite to appear
		if (getCDValue("CD_SHOWHEADER").equals("true"))
			_devComposite.addHeader(_daoADTComposite.Composite.Name, null);
		_devComposite.Render();
	}

	public void LoadCompData() {

		if ("" != getCDValue("PropColors")) {
			// The value holds entries split on ";" and each entry is split at its first comma into
			// key and color, so "1001,red;1002,blue" maps 1001 to red and 1002 to blue. An entry
			// without a comma gives indexOf -1 and substring throws.
			String[] propColorsArr = Utilities.split_Str(
					getCDValue("PropColors"), ";");
			for (int i = 0; i < propColorsArr.length; i++) {
				String c = propColorsArr[i];
				int indx = c.indexOf(",");
				_propColorsHash.put(c.substring(0, indx), c.substring(indx + 1,
						c.length()));
			}
		}
		// Copies configured titles into the fields that getCompositeTitle and getLayoutTitle
		// return.
		if ("" != getCDValue("CompositeTitle"))
			setCompositeTitle(getCDValue("CompositeTitle"));
		if ("" != getCDValue("LayoutTitle"))
			setLayoutTitle(getCDValue("LayoutTitle"));
	}

	/**
	 * Linear search by Id; the first match wins and null means no match. Actions must be non-null,
	 * and callers such as OnActionNotify, addAction and notifyAction dereference the result, so an
	 * unknown id throws there.
	 */
	DAOAction getAction(int actionId) {
		for (int i = 0; i < this._daoADTComposite.Actions.length; i++) {
			DAOAction action = this._daoADTComposite.Actions[i];
			if (action.Id == actionId) {
				return action;
			}
		}
		return null;
	}

	/**
	 * Same search over CompositeActions, matching ActionId; callers dereference the result, so an
	 * id with no composite action throws there.
	 */
	DAOCompositeAction getCompositeAction(int actionId) {
		for (int i = 0; i < this._daoADTComposite.Composite.CompositeActions.length; i++) {
			DAOCompositeAction compaction = this._daoADTComposite.Composite.CompositeActions[i];
			if (compaction.ActionId == actionId) {
				return compaction;
			}
		}
		return null;
	}

	/**
	 * Builds FieldValue pairs of action id text and name for a context menu: Open first, then each
	 * composite action whose condition holds. Capacity len + 1 covers Open plus every configured
	 * action.
	 */
	public Vector GetContextActions() {
		int len = 0;
		if ((this._daoADTComposite.Composite != null)
				&& (this._daoADTComposite.Composite.CompositeActions != null))
			len = this._daoADTComposite.Composite.CompositeActions.length;
		Vector actions = new Vector(len + 1);
		FieldValue action = new FieldValue(Integer.toString(Constants.PredefAction.Open),
				"Open");
		actions.addElement(action);

		for (int i = 0; i < len; i++) {
			DAOCompositeAction compaction = this._daoADTComposite.Composite.CompositeActions[i];
			String name = compaction.Name;
			
			int retval = 1;
			// A condition key has the form "key=value"; keys that do not split into exactly two
			// parts leave retval at 1 and the action is listed.
			String cKey = compaction.ConditionKey.toString();
			String[] conditionKeyArray = Utilities.split_Str(cKey, "=");
			if ((!cKey.equalsIgnoreCase(null)) && (conditionKeyArray.length == 2)) {
				// Key "0" means the value part is SQL run on the filter result store; the first
				// column of the first row is parsed as an int, and only 1 keeps the action. A
				// query with no rows leaves retval at 1.
				if (conditionKeyArray[0].equals("0")) {
					String sql = conditionKeyArray[1];
					DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
					if (idata.RecordList != null && idata.RecordList.size() > 0) {
						DAOInstanceData idata2 = (DAOInstanceData)idata.RecordList.elementAt(0);
						DAOPropertyData propdata = (DAOPropertyData)idata2.DataList.elementAt(0);
						retval = Integer.parseInt(propdata.Value);
					}
				} else if (!(_devComposite.getValue(conditionKeyArray[0])).equals(conditionKeyArray[1])) { retval = 0; }
			}
	
			if (retval == 1) { // If the condition is 'True'
				// With no name of its own, the composite action takes the name of its DAOAction,
				// so that action must exist in Actions.
				if (name == null || "" == name) {
					name = getAction(compaction.ActionId).Name;
				}
				FieldValue action1 = new FieldValue(Integer
						.toString(compaction.ActionId), name);
				actions.addElement(action1);
			}
		}
		return actions;
	}

	/**
	 * Adds the predefined actions selected by Style bits plus Change Password;
	 * RenderActionPostLoad calls it after each load.
	 */
	public void AddPredefinedActions() {
		if ((this._daoADTComposite.Composite.Style & Constants.Style.AllowCreate) > 0)
			_devComposite.addAction("New", Constants.PredefAction.New);
		if ((this._daoADTComposite.Composite.Style & Constants.Style.AllowEdit) > 0) {
			_devComposite.addAction("Save", Constants.PredefAction.Save);
			_devComposite.addAction("Cancel", Constants.PredefAction.Cancel);
		}
		if ((this._daoADTComposite.Composite.Style & Constants.Style.AllowDelete) > 0)
			_devComposite.addAction("Delete", Constants.PredefAction.Delete);

		if (this.getCDValue("ShowChangePwd", false) != false) {
			_devComposite.addAction("Change Password",
					Constants.PredefAction.ChangePwd);
		}
	}

	public void RenderAction() {

		// The panel is created before any action is added, so it exists even when every configured
		// action is deferred.
		_devComposite.createActionPanel(this.get_container());
		if (this._daoADTComposite.Composite.CompositeActions != null) {
			// Conditional actions are added after the load
			for (int i = 0; i < this._daoADTComposite.Composite.CompositeActions.length; i++) {
				DAOCompositeAction compaction = this._daoADTComposite.Composite.CompositeActions[i];
				String cKey = compaction.ConditionKey.toString();
				String[] conditionKeyArray = Utilities.split_Str(cKey, "=");

				if ((!cKey.equalsIgnoreCase(null)) && (conditionKeyArray.length == 2)) {
					// Hidden conditional actions do not cause deferral, since they are never
					// shown.
					if (compaction.Style != Constants.ActionStyle.Hidden) {
						setHasConditionalActions(true);
						return;
					}
				}
			}
			
			// Reached only when no action is conditional, so every action that is not hidden is
			// added at once. Hidden actions never reach the action panel.
			for (int i = 0; i < this._daoADTComposite.Composite.CompositeActions.length; i++) {
				DAOCompositeAction compaction = this._daoADTComposite.Composite.CompositeActions[i];
				if(compaction.Style != Constants.ActionStyle.Hidden){
					String name = compaction.Name;
					// Falls back to the DAOAction's name when the composite action has none.
					if (name == null || "null" == name) {
						DAOAction action = getAction(compaction.ActionId);
						name = action.Name;
					}
					// Position is passed on so the widget can place each action.
					_devComposite.addAction(name, compaction.ActionId,
							compaction.Position);
				}
			}
		}

	}
	
	/**
	 * Runs after a load. Predefined actions are added on every call; configured ones are added
	 * here only when RenderAction deferred them, so they are not added twice.
	 */
	void RenderActionPostLoad(){
		
		AddPredefinedActions();
		
		if (this._daoADTComposite.Composite.CompositeActions != null && isHasConditionalActions()) {
			for (int i = 0; i < this._daoADTComposite.Composite.CompositeActions.length; i++) {
				DAOCompositeAction compaction = this._daoADTComposite.Composite.CompositeActions[i];
				if (compaction.Style != Constants.ActionStyle.Hidden) {
					String cKey = compaction.ConditionKey.toString();
					String[] conditionKeyArray = Utilities.split_Str(cKey, "=");
					
					// Keys that do not split into two parts make the action unconditional, which
					// falls to the last else and adds it.
					if (!( cKey.equalsIgnoreCase(null)) && conditionKeyArray.length == 2 ) {
						//To find the value of the Conditional Key: Both Static and Dynamic
						if (conditionKeyArray[0].equals("0")) {
							// Unlike GetContextActions, any nonzero first value adds the action; a
							// query returning 0 hides it and one with no rows leaves retval at 1
							// and adds it.
							String sql = conditionKeyArray[1];
							DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
							int retval = 1;
							if (idata.RecordList != null && idata.RecordList.size() > 0) {
								DAOInstanceData idata2 = (DAOInstanceData)idata.RecordList.elementAt(0);
								DAOPropertyData propdata = (DAOPropertyData)idata2.DataList.elementAt(0);
								retval = Integer.parseInt(propdata.Value);
							}
							
							if (retval != 0) {
								addAction(compaction);
							}
						}
						
						else {
							// Field keys compare the widget's current value with the expected text
							// exactly.
							if ((this._devComposite.getValue(conditionKeyArray[0])).equals(conditionKeyArray[1])) {
								addAction(compaction);
							}
						}
					} else {
						addAction(compaction);
					}					
				}
			}//for ends
			// Redraws only when the deferred actions were added here; Invoke redraws after every
			// event.
			_devComposite.redrawActions();
		}//if ends
	}//Method ends	

	//Helper Method.
	void addAction(DAOCompositeAction compaction) {
		String name = compaction.Name;
		if (name == null || "null" == name) {
			DAOAction action = getAction(compaction.ActionId);
			name = action.Name;
		}
		_devComposite.addAction(name, compaction.ActionId,
				compaction.Position);
	}

	/**
	 * Returns false after showing a numbered list when the result carries an error and at least
	 * one property error. Two failures give "Following Field(s) are invalid", then "1: Name:
	 * Mandatory field" and "2: Email: Pattern failure". A nonzero Error without property errors
	 * returns true, leaving it to OnActionNotify.
	 */
	protected boolean validateResp(DAOOpResult result){
		int error = result.Error;
		if(error != 0 && result.PropError != null){
			int length = result.PropError.length;
			String message = "Following Field(s) are invalid";
			for(int i=0; i<length; i++)
				message += "\n"+ (i+1) +": " + result.PropError[i].Name + ": " + errorMessage(result.PropError[i].Error);
			if(length > 0){
			 Confirmation.showStatus(message);
			 return false;
			}				
		}
		return true;
	}
	
	/**
	 * Turns a property failure code into short text; codes not listed give "Error".
	 */
	public String errorMessage(int errorCode){
		switch (errorCode) {
		case Constants.PropertyFailure.GENERALERROR:
			return "An error occured.";
		case Constants.PropertyFailure.MANDATORYPROPERTYFAILURE:
			return "Mandatory field";
		case Constants.PropertyFailure.UNIQUEPROPERTYFAILURE:
			return "Unique field";
		case Constants.PropertyFailure.PATTERNPROPERTYFAILURE:
			return "Pattern failure";
		case Constants.PropertyFailure.PROPERTYSIZEFAILURE:
			return "Exceeds the length";
		case Constants.PropertyFailure.PASSWORDMISMATCHFAILURE:
			return "Passwords do not match";
		case Constants.PropertyFailure.OUTOFRANGEPROPERTYFAILURE: return "Out of range";
		case Constants.PropertyFailure.FORMATPROPERTYFAILURE: return "Format failure";
		case Constants.PropertyFailure.OUTOFENUMPROPERTYFAILURE: return "Invalid selection";
		case Constants.PropertyFailure.INSTANCEDATAINVALID: return "Invalid instance data";
		default:
			return "Error";
		}
	}

	
	/**
	 * Handles a service response for an action. Property errors stop at validateResp; other errors
	 * are shown and stop for ordinary actions, while Save and Type 3 actions first pass through
	 * handleSave. On success the message is shown, the dirty flag cleared, and the action either
	 * starts a data sync or notifies the layout.
	 */
	public void OnActionNotify(int actionId, ExecutionContext ctx, Response resp) {
		if (resp == null)
			return;

		// The returned object must be a DAOOpResult, or the cast throws.
		DAOOpResult result = (DAOOpResult) resp.getRetObject();
		if(!validateResp(result))
			return;
		ErrorObject err = resp.getError();

		DAOAction action = this.getAction(actionId);
		// Error handling differs by action kind. For anything but Save and Type 3, a failed
		// result shows a message and stops. Save and Type 3 go to handleSave even on error, with
		// the result passed along.
		if (action.Id != Constants.PredefAction.Save && action.Type != 3) {
			if (err.getErrorCode() != 0 || result.Error != 0) {
				String errorMsg = null;
				// The result's own message wins; the transport error text is used only when it is
				// empty.
				if (result.Msg == null || result.Msg.length() == 0)
					errorMsg = err.getErrorMsg();
				else
					errorMsg = result.Msg;
				if (errorMsg != null && errorMsg.length() > 0)
					Confirmation.showStatus(errorMsg);
				return;
			}
		} else {
			// The context cookie must hold the DAOInstanceData that was sent; InstanceId -1 marks
			// a new instance.
			DAOInstanceData instancedata = (DAOInstanceData) ctx.getCookie();
			// Only form views are cast to FormView for handleSave; other types skip it but still
			// reset links.
			if (Constants.CompositeType.FORMVIEW == this._daoADTComposite.Composite.CompositeType) {
				FormView fv = (FormView) this;
				if (instancedata.InstanceId == -1) //If a NEW instance is saved
					fv.handleSave(true, resp);
				else							  //else an existing instance is saved
					fv.handleSave(false, resp);
			} 
			// Restores the links that notifyAction set to "disabled" before the call; in this
			// class SetAllLinks does nothing.
			SetAllLinks("default");
		}

		// Reached on success only, including for Save and Type 3 actions.
		if (err.getErrorCode() == 0 && result.Error == 0) {
			if (result.Msg != "")
				Confirmation.showStatus(result.Msg);
			// Clears the dirty flag so the unsaved-changes check in notifyAction no longer blocks
			// actions.
			this.setDirty(false);
			switch (action.Id) {
			case Constants.ActionId.ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE:
			case Constants.ActionId.ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE:
			{
				// The cookie tags the sync as a custom action with the action id text and the
				// DAOAction, and ActionNotify carries this composite and the id for the completion
				// callback.
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[1];
				syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}
				break;
			case Constants.ActionId.ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE:
			case Constants.ActionId.ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE:
			{
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[1];
				// Same pattern, syncing one object type given by a literal id.
				syncObjects[0] = new Integer(12000099);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}
				break;
			case Constants.ActionId.ACTION_NCLIENT_SEND_MESSAGE:{
			Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
					.toString(actionId), action);
			// Sending a message syncs the message and attendee message object types together.
			Integer[] syncObjects = new Integer[2];
			syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_CONF_MESSAGE);
			syncObjects[1] = new Integer(Constants.ObjectIds.OBJID_ATTENDEE_MSG);
			ActionNotify an = new ActionNotify(this, action.Id);
			Application.getTheVM().syncDataOnAction(syncObjects, an,
					cookie);
				}break;
			// This and the next four cases sync appointment and calendar event object types
			// together, in the same way.
			case Constants.ActionId.ACTION_NCLIENT_REQUEST_APPOINTMENT:{
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[2];
				syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_APPOINTMENT);
				syncObjects[1] = new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}break;
			case Constants.ActionId.ACTION_NCLIENT_CANCEL_APPOINTMENT:{
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[2];
				syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_APPOINTMENT);
				syncObjects[1] = new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}break;
			case Constants.ActionId.ACTION_MCLIENT_REJECT_APPOINTMENT:{
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[2];
				syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_APPOINTMENT);
				syncObjects[1] = new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}break;
			
			case Constants.ActionId.ACTION_MCLIENT_ACCEPT_APPOINTMENT:{
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[2];
				syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_APPOINTMENT);
				syncObjects[1] = new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}break;

			case Constants.ActionId.ACTION_M_CONNECT_SAVE_APPT_DETAILS:{
				Cookie cookie = new Cookie("DATASYNC_CUSTOMACTION", Integer
						.toString(actionId), action);
				Integer[] syncObjects = new Integer[2];
				syncObjects[0] = new Integer(Constants.ObjectIds.OBJID_APPOINTMENT);
				syncObjects[1] = new Integer(Constants.ObjectIds.OBJID_CALENDAREVENT);
				ActionNotify an = new ActionNotify(this, action.Id);
				Application.getTheVM().syncDataOnAction(syncObjects, an,
						cookie);
			}break;
			default: {
				// Any other action notifies the layout with its EventId, this cell's ordinal and
				// the EventData returned by the server.
				_layout.Notify(action.EventId, this._layoutCell._daoLSCell.Ordinal,
						null, "", result.EventData, "");
			}
			}
		}
	}

	/**
	 * Sync completion notifies the layout like the default case above, but with no event data.
	 */
	protected void onSyncNotify(DAOAction action) {
		_layout.Notify(action.EventId, _layoutCell._daoLSCell.Ordinal, null, "","", "");
	}

	/**
	 * The cookie is the action id as decimal text, so non-numeric text makes parseInt throw.
	 * Positive ids are configured actions, which may validate, build a parameter and ask for
	 * confirmation; other ids are predefined.
	 */
	public void notifyAction(String cookie) {
		int actionid = Integer.parseInt(cookie);
		Object param = null;

		if (actionid > 0) // standard Action
		{
			DAOCompositeAction compaction = this.getCompositeAction(actionid);
			DAOAction action = this.getAction(actionid);
			// Validate > 0 runs the widget's field validation and then, for form views, the
			// mandatory field check; either failing stops the action.
			if (compaction.Validate > 0) {
				if (!this.ValidateFields())
					return;
				if (Constants.CompositeType.FORMVIEW == this._daoADTComposite.Composite.CompositeType) {
					FormView fv = (FormView) this;
					if (!fv.validateMandatoryFields()) {
						return;
					}
				}

			}
			boolean getAll = false;
			// Context picks the parameter: 1 and 2 call getInstanceData with getAll true or false,
			// 3 uses the instance id read from field "-1", 4 sends an empty DAOInstanceData, and
			// other values leave param null.
			switch (compaction.Context) {
			case 1:
				getAll = true;
				param = this.getInstanceData(getAll);
				break;
			case 2:
				param = this.getInstanceData(getAll);
				break;
			case 3:
				param = this.getValue("-1");
				// Make sure the object is saved before performing any action.
				int iparam = Integer.parseInt((String) param);
				// Only actions needing saved data on form or item views are checked: unsaved
				// changes block them, then an id of zero or less blocks them.
				if ((Constants.ConfirmationFor.ACTION_UNSAVED_CONFIRMATION == action.Confirmation)
						&& ((Constants.CompositeType.FORMVIEW == _daoADTComposite.Composite.CompositeType) || (Constants.CompositeType.ITEMVIEW == _daoADTComposite.Composite.CompositeType))) {
					if (this.isDirty()) {
						Confirmation
								.showStatus("Please click save before performing this action.");
						return;
					} else if (iparam <= 0) {
						Confirmation
								.showStatus("Please create the instance before performing this action.");
						return;
					} else if (iparam <= 0
							&& ((Constants.CompositeType.SEARCHVIEW == _daoADTComposite.Composite.CompositeType) || (Constants.CompositeType.TABLEVIEW == _daoADTComposite.Composite.CompositeType))) {
						Confirmation
								.showStatus("Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.");
						return;
					}
				}
				break;
			case 4:
				param = new DAOInstanceData();
				break;
			}
			// A positive Confirmation shows an OK/Cancel dialog whose callback carries the id and
			// parameter; with the defaults an action named Approve asks "Are you sure you want to
			// Approve ?".
			if (action.Confirmation > 0) {
				String name = compaction.Name;
				if (name == null || "null" == name)
					name = action.Name;
				String message = action.ConfirmMessage;
				if (message == null || message == "null")
					message = "Are you sure you want to " + name + " ?";
				ActionConfirmationCallBack acb = new ActionConfirmationCallBack(
						this, actionid, param, Constants.Dialog.OKCANCEL);
				Confirmation.show(message, Constants.Dialog.OKCANCEL, acb,
						this._devComposite);
			} else
				this.notifyAction(actionid, param);
		} else // Non-Standard Action defined directly on Device
		{
			// Ids not handled below go to notifyAction(int, Object) with a null parameter, so they
			// must still exist in Actions.
			switch (actionid) {
			case Constants.PredefAction.New:
				this.New();
				break;
			case Constants.PredefAction.Open:
				// Open is the entry that GetContextActions always puts first; it is passed to the
				// layout cell as the open event.
				this._layoutCell.Notify(Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_OPEN, "", "", "");
				break;
			case Constants.PredefAction.ChangePwd:
				// A failure to load the change password layout is logged and the composite stays
				// as it is.
				try {
					Application.getTheLM().Load(Constants.Layout.LAYOUT_MC_CHANGE_PASSWORD,
							null);
				} catch (RenvoliaException e) {
					RenvoliaException.InnerException(e);
					e.printStackTrace();
				}
				break;
			default:
				this.notifyAction(actionid, param);
				break;
			}
		}
	}

	/**
	 * Delegates to the widget, which holds the entered values.
	 */
	protected boolean ValidateFields() {
		return _devComposite.validateFields();
	}

	/**
	 * Here a new empty instance is returned whatever getAll is.
	 */
	protected DAOInstanceData getInstanceData(boolean getAll) {
		// create a new instance data
		DAOInstanceData instanceData = new DAOInstanceData();
		return instanceData;
	}

	/**
	 * No-op hook; notifyAction passes "disabled" before calls and OnActionNotify and the error
	 * paths pass "default".
	 */
	protected void SetAllLinks(String status) {
	}

	/**
	 * Runs a configured action. Three action ids are matched first, using values of fixed fields:
	 * one opens a PDF and two download through DownloadManager. All others are routed by action
	 * Mode to a web service, a client filter, a client call or a layout notification.
	 */
	public void notifyAction(int actionid, Object param) {
		DAOCompositeAction compaction = this.getCompositeAction(actionid);
		DAOAction action = this.getAction(actionid);
		switch (action.Id) {
		case 12000462: {
			String id = this.getValue("1200011804");
			try {
				// Errors go to RenvoliaException.InnerException and are not rethrown.
				Application.getTheApp().GetDeviceFactory().GetUtil().openPdf(id);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}break;
		case 12000459: {
			String methodName = ServiceHelper.getServiceName(action);
			String id = this.getValue("1200011804");
			String rettype = ServiceHelper.getServiceReturnType(compaction);
			ActionNotify an = new ActionNotify(this, action.Id);
			try {
				DownloadManager.Download(false, new Cookie(
						"ACTION"), null,
						methodName, null, rettype, an,
						false, new Object[] { id });
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		}break;
		case 12000482: {
			String method = ServiceHelper.getServiceName(action);
			String id = this.getValue("1200011804");
			String path = this.getValue("1200011806");
			String rettype = ServiceHelper.getServiceReturnType(compaction);
			ActionNotify an = new ActionNotify(this, action.Id);
			try {
				DownloadManager.Download(true, new Cookie("DOWNLOAD_FILE"), null, 
													method, null, rettype, an, false, new Object[] { id, path });
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
		} break;
		default: {
			switch (action.Mode) {
			case Constants.ActionMode.WebSvc: {
				// Links stay disabled until OnActionNotify resets them, or the catch below does
				// when sending fails.
				this.SetAllLinks("disabled");
				// Without a method name nothing is sent and the switch ends at the break.
				if (action.MethodName != null && "null" != action.MethodName){
					try {
					String methodName = ServiceHelper
							.getServiceName(action);
					String[] pmList = ServiceHelper
							.getServiceParamList(compaction);
					String rettype = ServiceHelper
							.getServiceReturnType(compaction);
					ActionNotify an = new ActionNotify(
							this, action.Id);
						// The method name, parameter list and return type come from ServiceHelper,
						// and the built parameter is the one call argument.
						CommMgr.execute(true, new Cookie("ACTION"),
								null, methodName, pmList, rettype, an, false , new Object[] { param });
					}
					catch(Exception e)
					{RenvoliaException.InnerException(e);
					e.printStackTrace();
					this.SetAllLinks("default");
					}
				} else {
					break;
				}
			}
			// after a service call, continues with the predefined handling
			case 4: {
				// Only the view-abstract action has handling here; other ids leave the switch.
				switch(action.Id) {
				case Constants.ActionId.ACTION_ASH_VIEW_ABSTRACT: {
					// The parameter must be DAOInstanceData for this action. The paper abstract
					// property is searched for, and the first match wins.
					DAOInstanceData instData = (DAOInstanceData) param;
					int instanceId = instData.InstanceId;
					String abstractText = null;
					int length = instData.DataList.size();
					for (int i = 0; i < length; i++) {
						DAOPropertyData propData = (DAOPropertyData) instData.DataList
								.elementAt(i);
						if (Constants.Property.PROPID_CONFEX_PAPER_ABSTRACT == propData.Id) {
							abstractText = propData.Value;
							break;
						}
					}
					// Without local abstract text the abstract object for this instance id is
					// fetched from the server; with it the layout is notified at once.
					if (abstractText == null
							|| abstractText.length() == 0) {
						ActionNotify an = new ActionNotify(this,
								action.Id);
						Cookie cookie = new Cookie(
								"DATASYNC_CUSTOMACTION", Integer
										.toString(action.Id),
								action);
						try {
							CommMgr.execute(true, cookie,
									"CU_GET_MOBJECTS_ID", an,
									new Object[] {
										Integer
												.toString(Constants.ObjectIds.OBJID_CONFEX_ABSTRACT),
										Integer
												.toString(instanceId), "0" });
						} catch (Exception e) { RenvoliaException.InnerException(e); }
					} else {
						// Generate a notification
						this._layout.Notify(action
								.EventId, this._layoutCell._daoLSCell.Ordinal,
								null, "", "", "");
					}
				}
				default: {
					break;
				}
			}
			} break;
			case Constants.ActionMode.ClFilterAction: {
				this.SetAllLinks("disabled");
				if (action.Params != null) {
					try {
					// Params is sent as a one-element parameter list.
					String[] pmList = { action.Params };
					ActionNotify an = new ActionNotify(this, action.Id);
					CommMgr.executeCF(true, new Cookie("ACTION"), null,
							pmList, an, false, new Object[] { param });
					// Right after sending, this id also runs action 12000459, which goes to the
					// download case above with a null parameter.
					if (action.Id == 12000474)
						this.notifyAction(12000459, null);
					}
					catch (Exception e) {e.printStackTrace(); this.SetAllLinks("default");}
				}
			} break;
			case Constants.ActionMode.ClAction: {
				this.SetAllLinks("disabled");
				if (action.Params != null) {
					try {
					String[] pmList = { action.Params };
					ActionNotify an = new ActionNotify(this, action.Id);
					// Client actions use MethodName as stored rather than
					// ServiceHelper.getServiceName.
					String methodName = action.MethodName;
					String rettype = ServiceHelper
							.getServiceReturnType(compaction);
					CommMgr.executeCL(true, new Cookie("ACTION"), null,
							methodName, pmList, rettype, an, false , new Object[] { param });
					}
					catch (Exception e) {e.printStackTrace(); this.SetAllLinks("default");}
				}
				
			} break;
			// No server call is made and links are left as they are.
			case Constants.ActionMode.None: {
				// Generate a notification
				this._layout.Notify(action.EventId, this._layoutCell._daoLSCell.Ordinal, null, "", "","");
			} break;
			default:
				break;
			}
		}
		}
	}

	/**
	 * Names match regardless of letter case and the first match returns its Value; a missing name
	 * or a null CompositeData array gives "". Asking for "cd_showheader" finds an entry named
	 * "CD_SHOWHEADER".
	 */
	public String getCDValue(String name) {
		if (_daoADTComposite.Composite.CompositeData != null) {
			for (int i = 0; i < _daoADTComposite.Composite.CompositeData.length; i++) {
				DAOCompositeData data = _daoADTComposite.Composite.CompositeData[i];
				String dataname = data.Name.toLowerCase();// toLower
				if (dataname.compareTo(name.toLowerCase()) == 0) // toLower
					return data.Value;
			}
		} else {
			return "";
		}
		return "";
	}

	/**
	 * Replaces a null or empty value with the default.
	 */
	public String getCDValue(String name, String defaultValue) {
		String s = this.getCDValue(name);
		if (s == null || s.equals(""))
			s = defaultValue;
		return s;
	}

	/**
	 * Letter case is ignored, so "TRUE" gives true; text such as "yes" or an empty value gives the
	 * default.
	 */
	public boolean getCDValue(String name, boolean defaultValue) {
		String b = this.getCDValue(name).toLowerCase();
		if (b.equals("true"))
			return true;
		else if (b.equals("false"))
			return false;
		else
			return defaultValue;
	}

	/**
	 * An empty value gives the default; "12" gives 12, and non-numeric text makes parseInt throw.
	 */
	public int getCDValue(String name, int defaultValue) {
		String n = this.getCDValue(name).toLowerCase();
		if (n == null || n.equals(""))
			return defaultValue;
		else
			return Integer.parseInt(n);
	}

	public abstract void New();

	public void Refresh(Cookie cookieObj) throws Exception {
		this.isDirty();
		// Refresh should apply to the current instance or
		// AddNew instance
		this.Load(cookieObj, this._instanceId);
	}

	protected void setStatus(String message, int type) {

		Confirmation.showStatus(message);
	}

	/**
	 * Only the New, Refresh, Load and Reset events act. Actions are redrawn afterwards in every
	 * case, since loading can change which conditional actions apply.
	 */
	public void Invoke(Vector loadContext, int pubOrdinal, int transformEvent) {
		// convert layoutContext to data
		switch (transformEvent) {
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_NEW:
			this.New();
			// and set all the cells of loadcontext
			int size = loadContext.size();
			for (int i = 0; i < size; i++) {
				LayoutContext lc = (LayoutContext) loadContext.elementAt(i);
				int prop = lc._tranformPropId;
				if (prop > 0) {
					String value = "";
					if (lc._value != null)
						value = lc._value.toString();
					this.setValue(Integer.toString(prop), value);
				}
			}

			break;
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_REFRESH:
			try {
				this.Refresh(null);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
			break;
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_LOAD:
			// Only the first context entry is read, so an empty vector throws. "123" calls
			// Load(null, 123), while "A-7" fails to parse and calls Load2(null, "A-7").
			LayoutContext lc = (LayoutContext) loadContext.elementAt(0);
			try {
				int instid = Integer.parseInt(lc._value.toString());
				this.Load(null, instid);
			} catch (NumberFormatException e) {
				// non-numeric id
				String id = lc._value.toString();
				this.Load2(null, id);
			}
			break;
		case Constants.LAYOUTEVENT.LAYOUT_EVENT_TYPE_RESET:
			this.Reset();
			break;
		default:
			break;
		}
		
		_devComposite.redrawActions();
	}

	/**
	 * The dirty state is held by the widget, not by this class.
	 */
	protected void setDirty(boolean dirty) {
		_devComposite.setDirty(dirty);
	}

	public boolean isDirty() {

		return _devComposite.isDirty();
	}

	public boolean IsLoadCompleted() {
		return _loadCompleted;
	}

	protected void setLoadCompleted() {
		this._loadCompleted = true;
	}

	public void set_container(IDevContainer _container) {
		this._container = _container;
	}

	public IDevContainer get_container() {
		return _container;
	}

	public abstract void Reset();

	public abstract String getValue(String fieldCode);

	public abstract void setValue(String fieldCode, String value);

	/**
	 * Replaces the map that LoadCompData fills; later loads write into the new map.
	 */
	public void set_propColorsHash(Hashtable _propColorsHash) {
		this._propColorsHash = _propColorsHash;
	}

	public Hashtable get_propColorsHash() {
		return _propColorsHash;
	}

	/**
	 * Returns null in this class whatever the argument.
	 */
	public Vector getConditionValues(boolean b) {

		return null;
	}

	public void setHasConditionalActions(boolean hasConditionalActions) {
		this.hasConditionalActions = hasConditionalActions;
	}

	public boolean isHasConditionalActions() {
		return hasConditionalActions;
	}
	
	public void setCompositeTitle(String _compositeTitle) {
		this._compositeTitle = _compositeTitle;
	}

	/**
	 * For CompositeName
	 * @return Title
	 */
	public String getCompositeTitle() {
		return this._compositeTitle;
	}

	public void setLayoutTitle(String _LayoutTitle) {
		this._LayoutTitle = _LayoutTitle;
	}
	/**
	 * For Composite Page Title
	 * @return Title
	 */
	public String getLayoutTitle() {
		return this._LayoutTitle;
	}
}
