/*
 * Keeps the device's local tables in step with the server, one object type at a time. The
 * constructor reads the MCSyncObject rows for the configured database kind and builds per-type SQL
 * maps (exists, insert, update, delete, forward sync, forward sync update filter, notification
 * counters), plus static id arrays that choose which types sync with and without a login.
 * syncCheck and syncDataUser first push local changes through DoForwardSync, and then syncData
 * sends one CU_GET_MODIFIEDOBJECTS_TS request per type. Notify routes each reply, directly or
 * through the blocking queue thread, to processDataSync, which applies the rows, stores the new
 * timestamp and asks for the same type again until a reply carries fewer than two record sets.
 * syncCounter, guarded by lock, counts outstanding requests so the completion work runs once per
 * sync.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements INotify so CommMgr replies come back through Notify, and ICustomRunnable so a
 * scheduler can start a sync check through runTask.
 */
public class VersionMgr implements INotify,ICustomRunnable
{
	/**
	 * Static, so it is shared by every instance. It guards syncCounter, syncDelegate and
	 * syncCookie, and it keeps the requests of one syncData batch from interleaving with another
	 * batch.
	 */
	static private Object lock = new Object();
	/**
	 * Serializes DoForwardSync, so only one forward sync query-and-send runs at a time.
	 */
	static private Object fwdsynclock = new Object();
	
	/**
	 * getSyncInfo(Integer[]) completes this with a parenthesised list of quoted "<id>_0" keys.
	 * Result columns are read by position: index 1 is the key and index 2 is the stored timestamp.
	 */
	static private String VERSIONSELECT = "SELECT autoid,id,data,access from versionstore where id in ";
	/**
	 * The constructor reads the columns by position in exactly this order, so any reordering here
	 * must be matched there. The single parameter is the database kind as a decimal string.
	 */
	static private String SYNCOBJSELECT = "SELECT cObjectType," +
			"cSchemaSQL, cExistenceSQL, cInsertSQL," +
			"cUpdateSQL,cDeleteSQL,cForwardSyncSQL,cForwardSyncUpdateFilter,cRunSchema,cNeedsLogin from MCSyncObject where cClientDB = ?";
	
	/**
	 * Separate locks let the progress flags be read or set without taking lock, which is held for
	 * the whole of a syncData batch.
	 */
	static private Object SyncProgresslock = new Object();
	static private Object UASyncProgresslock = new Object();

	/**
	 * Each array is sized to the full MCSyncObject row count and filled from the front, so its
	 * tail stays null. Readers stop at the first null, either directly or through
	 * removeNullsIntgr.
	 */
	static private Integer[] syncObjectIds = null;
	static private Integer[] syncObjectIdsNoLogin = null;
	static private Integer[] syncObjectIdsFwdSync = null;
	static private Integer[] syncObjectIdsFwdSyncNoLogin = null;

	/**
	 * True while a CUSTOMACTION sync runs. syncData sets it, and the completion branch of
	 * processDataSync clears it when the counter reaches zero.
	 */
	private boolean UAsyncInProgress;
	private boolean syncInProgress;
	/**
	 * syncDelegate and syncCookie hold the caller of the current action sync. They are notified
	 * and then cleared on the application queue after that sync completes.
	 */
	private INotify syncDelegate = null;
	private Cookie syncCookie = null;
	/**
	 * Set when a sync check reports changed types, and cleared when a non-action sync completes.
	 */
	private boolean syncRequired = false;

	/**
	 * Holds the id passed to runTask(long). It is reset to -1 when a check finds nothing to sync,
	 * or when a sync completes.
	 */
	private long _schedulerThrdId = -1;
	/**
	 * Every map is keyed by the object type as a decimal string, for example "17".
	 */
	private  Hashtable mapInsertSql;
	private  Hashtable mapUpdateSql;
	private  Hashtable mapDeleteSql;
	private  Hashtable mapExistsSql;
	private  Hashtable mapNotificationsSql;
	private  Hashtable mapForwardSyncSql;
	private Hashtable mapForwardSyncUpdateFilter;
	
	/**
	 * Created only for the BB device type. Notify enqueues timestamp replies here and
	 * VersionRequests drains them on its own thread.
	 */
	BlockingQueue _blockingQueue = null;
	/**
	 * Used only as the outer instance needed to create StoreMgr.VersionStore.VersionInfo objects.
	 */
	StoreMgr.VersionStore sMgr;
	
	private boolean fwdsyncInProgress;

	/**
	 * Needs the config manager and FilterResultStore to be ready, because it queries MCSyncObject
	 * at once. A non-numeric type, filter or login column throws NumberFormatException out of the
	 * constructor.
	 */
	public VersionMgr()
	{
		mapInsertSql = new Hashtable();
		mapUpdateSql = new Hashtable();
		mapDeleteSql = new Hashtable();
		mapExistsSql = new Hashtable();
		mapNotificationsSql = new Hashtable();
		mapForwardSyncSql = new Hashtable();
		mapForwardSyncUpdateFilter = new Hashtable();

		// Device type 2 processes sync responses on a dedicated queue thread
		int deviceType = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
		if(deviceType==Constants.Device.BB)
			{
			_blockingQueue  = new BlockingQueue();
			// The queue thread is started before the maps are filled. It only handles replies, and
			// no request has been sent yet.
			ThreadMgr.Execute(false, null,null, new VersionRequests());
			}
		sMgr = new StoreMgr.VersionStore();
		
		// Any database kind other than Ultralite is treated as Sqlite when choosing which
		// MCSyncObject rows to load.
		int dbtype = Constants.Database.Sqlite;
		if(Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == Constants.Database.Ultralite){
			dbtype = Constants.Database.Ultralite;
		}
		
		String[] param = new String[1];
		param[0] = Integer.toString(dbtype);
		
		DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(SYNCOBJSELECT, param);
		if(idata.RecordList !=null){
			int size = idata.RecordList.size();
			
				// Any row may qualify for any of the four arrays, so each is sized to the row
				// count. Skipped or filtered rows leave nulls at the end.
				syncObjectIds = new Integer[size];
				int syncObjectIdsCtr = 0;
				syncObjectIdsNoLogin = new Integer[size];
				int syncObjectIdsNoLoginCtr = 0;
				syncObjectIdsFwdSync = new Integer[size];
				int syncObjectIdsFwdSyncCtr = 0;
				syncObjectIdsFwdSyncNoLogin = new Integer[size];
				int syncObjectIdsFwdSyncNoLoginCtr = 0;
				
				Vector fields;
				for(int i=0;i<size;i++) {
					int column = 0;
					DAOInstanceData row = (DAOInstanceData)idata.RecordList.elementAt(i);
					fields = row.DataList;
					DAOPropertyData propdata = (DAOPropertyData)fields.elementAt(column++);
					int objecttype = Integer.parseInt(propdata.Value);
					
					// These object types are not synced on device type 2
					if((Constants.Device.BB==deviceType) && ( (objecttype == Constants.ObjectIds.OBJID_AGROARTICLES) || (objecttype == Constants.ObjectIds.OBJID_ADVANCED_SEARCH) )) {
						// A skipped type gets no SQL map entries either, so a reply for it would
						// find no insert SQL in processDataSync.
						continue;
					}
					
					if(Constants.Device.BB==deviceType && (objecttype == Constants.ObjectIds.OBJID_AGRO_ABSTRACTS) ){
						continue;
					}
					
					propdata = (DAOPropertyData)fields.elementAt(column++);
					String SchemaSQL = propdata.Value;
					
					propdata = (DAOPropertyData)fields.elementAt(column++);
					String ExistenceSQL = propdata.Value;

					propdata = (DAOPropertyData)fields.elementAt(column++);
					String InsertSQL = propdata.Value;

					propdata = (DAOPropertyData)fields.elementAt(column++);
					String UpdateSQL = propdata.Value;

					propdata = (DAOPropertyData)fields.elementAt(column++);
					String DeleteSQL = propdata.Value;

					propdata = (DAOPropertyData)fields.elementAt(column++);
					String ForwardSyncSQL = propdata.Value;
					
					propdata = (DAOPropertyData)fields.elementAt(column++);
					// Integer.parseInt throws on a null or empty value, so every row must carry a
					// numeric filter id even if it has no forward sync SQL.
					int ForwardSyncUpdateFilter = Integer.parseInt( propdata.Value );

					propdata = (DAOPropertyData)fields.elementAt(column++);
					Integer.parseInt(propdata.Value);

					propdata = (DAOPropertyData)fields.elementAt(column++);
					int needsLogin = Integer.parseInt(propdata.Value);
					
					// Empty strings stand in for null so that Hashtable.put, which rejects null
					// values, accepts them. processDataSync skips deletion when the delete SQL is
					// empty.
					if (null == ExistenceSQL )
						ExistenceSQL = "";
					if (null == DeleteSQL )
						DeleteSQL = "";


					boolean populateItem = true;
					// The CONFEX_ABSTRACT type is left out of the sync id lists on BB, but it
					// still gets its SQL map entries and can still take part in forward sync.
					if(objecttype == Constants.ObjectIds.OBJID_CONFEX_ABSTRACT && Constants.Device.BB == deviceType){
						populateItem = false;
					}
					
					if(populateItem){
						// A type that needs no login goes into both arrays, so it syncs both
						// before and after login.
						if(needsLogin==0){
							//This is for the Login Screen
							syncObjectIdsNoLogin[syncObjectIdsNoLoginCtr++]=new Integer(objecttype);
						}
						syncObjectIds[syncObjectIdsCtr++]=new Integer(objecttype);
					}
					
					if(null !=ExistenceSQL) {
						mapExistsSql.put(Integer.toString(objecttype), ExistenceSQL);
					}

					// Hashtable.put throws NullPointerException on a null value, so null insert or
					// update SQL leaves that type out of the map. A type without insert SQL is
					// then skipped by the update step in processDataSync.
					if(null!= InsertSQL) {
						mapInsertSql.put(Integer.toString(objecttype), InsertSQL);
					}

					if(null!= DeleteSQL) {
						mapDeleteSql.put(Integer.toString(objecttype), DeleteSQL);
					}
					
		
					if(null!= UpdateSQL) {
						mapUpdateSql.put(Integer.toString(objecttype), UpdateSQL);
					}

					// Only a non-empty forward sync query registers the type for forward sync. A
					// type whose query is "" or null is never queried in DoForwardSync.
					if(ForwardSyncSQL!=null && ForwardSyncSQL.length()>0) {
						ForwardSyncSQL = ForwardSyncSQL.trim(); //trim leading and trailing spaces
						if(needsLogin==0){
							syncObjectIdsFwdSyncNoLogin[syncObjectIdsFwdSyncNoLoginCtr++]=new Integer(objecttype);
						}
						syncObjectIdsFwdSync[syncObjectIdsFwdSyncCtr++]=new Integer(objecttype);
						if(null!=ForwardSyncSQL) {
							mapForwardSyncSql.put(Integer.toString(objecttype), ForwardSyncSQL);
						}
					}
					// The filter id is stored for every type that is not skipped, because
					// DoForwardSync looks it up by the type the server returns.
					mapForwardSyncUpdateFilter.put(Integer.toString(objecttype),Integer.toString(ForwardSyncUpdateFilter));
				}
				
				// Notification counters are stored in the ItemCounter table
				if(Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == Constants.Database.Ultralite){
					// Statements within one counter are separated by "_IOrR_", and each piece is
					// passed whole to execRawSql. Counters are separated by "@#", and
					// processDataSync splits on "@#" and binds the i-th notification value to the
					// i-th piece.
					String notifSql = "select count from itemcounter where counter like 'msg' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('msg', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'msg' and attendeeId = @ctx ";

					mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_ATTENDEE_MSG), notifSql);
					
					// There are three "@#" pieces (APS, APD, APC), so the notification record for
					// appointments must carry at least three values.
					String appt_sql = "select count(*) from itemcounter where counter like 'APS' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('APS', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APS' and attendeeId = @ctx  @#select count(*) from itemcounter where counter like 'APD' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('APD', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APD' and attendeeId = @ctx @#select count(*) from itemcounter where counter like 'APC' and attendeeId = @ctx _IOrR_ insert into itemcounter (counter, count, attendeeid) values ('APC', 0, @ctx) _IOrR_ update itemcounter set count = (isnull(count, 0) + ?) where counter like 'APC' and attendeeId = @ctx ";
					
					mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_APPOINTMENT), appt_sql);
					
				} else if(Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DBTYPE) == Constants.Database.Sqlite){
					
					// On Sqlite the update map becomes the very same Hashtable as the insert map,
					// so updateData receives the insert SQL in both roles.
					mapUpdateSql = mapInsertSql;
					
					// Adds the bound count to the stored count, or to 0 when no row exists. For
					// example, a stored 5 plus a bound 3 leaves 8, and with no row it leaves 3.
					String notifSql = "INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('MSG', IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'MSG' and attendeeId = @ctx), 0)+?, @ctx)";
					mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_ATTENDEE_MSG), notifSql);
					
					String appt_sql = "INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APS', IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APS'), 0)+?, @ctx)@#" +
									"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APD', IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APD'), 0)+?, @ctx)@#" +
									"INSERT OR REPLACE INTO ItemCounter (Counter, Count, AttendeeId) VALUES ('APC', IFNULL((SELECT Count FROM ItemCounter WHERE Counter = 'APC'), 0)+?, @ctx)";
					mapNotificationsSql.put(Integer.toString(Constants.ObjectIds.OBJID_APPOINTMENT), appt_sql);					
					
				}
			
		}
		
		// Both sync flags start cleared, so the first syncCheck or DoForwardSync can proceed.
		setSyncInProgress(false);
		fwdsyncInProgress = false;
		
		//This counts the number of sync request made so that when the last one finishes we can interpret the end of sync
		syncCounter = 0; 
	}

	public boolean syncRequired()
	{
		return syncRequired;
	}
	
	/**
	 * Sends the device IMEI id. The reply reaches Notify and then processRegisterDevice. A failure
	 * to send is only reported and is not retried here.
	 */
	public void registerDevice(){
		String deviceId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		Cookie cookie = new Cookie("CU_REGISTER_MOBILE_DEVICE");
		try{
			CommMgr.execute(false, cookie, "CU_REGISTER_MOBILE_DEVICE", this, new Object[]{deviceId});
		} catch(Exception ex) {
			RenvoliaException.InnerException(ex);
		}
	}
		
	/**
	 * Sends the type, id and modification date of every stored layout, so the server can return
	 * the layouts that changed. With no layouts stored it resumes initialization at once through
	 * Application.init2.
	 */
	public void getObjectsToDrop() {
		try 
		{	
			Cookie cookie = new Cookie("CU_GET_MODIFIEDOBJECTS");
			Vector vLists = StoreMgr.VersionStore.GetVersionInfoTable(Constants.ObjectIds.LAYOUT);
			if(vLists.size()!=0)	
			{ 
				Vector datalist;
				DAOInstanceData rldata, instanceData;
				instanceData = new DAOInstanceData();
				instanceData.RecordList = new Vector();
				StoreMgr.VersionStore.VersionInfo vInfo;
				DAOPropertyData propData1, propData2, propData3;
				for(int i=0; i< vLists.size(); i++)
				{
					vInfo = (StoreMgr.VersionStore.VersionInfo) vLists.elementAt(i); 
					datalist = new Vector(); 
					propData1 = new DAOPropertyData(Constants.Property.PROPID_OBJECTID, null , Integer.toString(vInfo._objectType));
					propData2 = new DAOPropertyData(Constants.Property.PROPID_INSTANCEID, null , Integer.toString(vInfo._id));
					propData3 = new DAOPropertyData(Constants.Property.PROPID_MODIFIEDAT, null , vInfo._date);
					datalist.addElement(propData1);
					datalist.addElement(propData2);
					datalist.addElement(propData3);
					rldata = new DAOInstanceData();
					rldata.DataList = datalist;
					rldata.RecordList = null;
					instanceData.RecordList.addElement(rldata);
				}
				 // Returns without calling init2, because dropFromCache calls it in its finally
				 // block when the reply arrives.
				 CommMgr.execute(false, cookie, "CU_GET_MODIFIEDOBJECTS", this, new Object[]{instanceData});
				 return;
			}
	    	Application.init2();
		 }
		catch(Exception ex)
		{
			RenvoliaException.InnerException(ex);
		} 
    }
	
	/**
	 * Dispatches on the method name stored in the cookie when the request was sent. Method names
	 * not listed here are ignored.
	 */
	public void Notify(ExecutionContext _ctx, Response _resp)
	{
		Cookie cookie = (Cookie) _ctx.getCookie();
		String cookieMethod = cookie.getMethod();
		 
		if (cookieMethod.equals("CU_GET_MODIFIEDOBJECTS")) 
		{
			dropFromCache(_resp);
		}
		else if(cookieMethod.equals("CU_GET_MODIFIEDOBJECTS_TS")) 
		{
			// The ADD device type applies the reply on the calling thread. The BB device type
			// hands it to the VersionRequests thread through the queue.
			int deviceType = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
			if(deviceType==Constants.Device.ADD) {
				// context1 carries the sync key as a decimal string, set by syncData(int, int) so
				// the reply is finished under the same key.
				int key = Integer.parseInt(cookie.getcontext1()); 
				Application.getTheVM().processDataSync(key, _resp);
			}
			
			if(deviceType==Constants.Device.BB)
			{
				try
				{
					// enqueue may block and can throw InterruptedException, which is reported and
					// ends handling of that reply.
					_blockingQueue.enqueue (new ctxResp(_ctx, _resp));
				}
				 catch (InterruptedException ex) 
				 {
						RenvoliaException.InnerException(ex);
						Trace.WriteInfo("VersionManager.Notify", ex.getMessage());
						ex.printStackTrace();
				 }
			}

		} 
		else if(cookieMethod.equals("CU_GET_MODIFIED_OBJECTS_INFO"))
		{
			processSyncCheck(_resp);
		}
		else if(cookieMethod.equals("CU_REGISTER_MOBILE_DEVICE"))
		{
			processRegisterDevice(_resp);
		}
    }
	
	/**
	 * A user id is accepted only if it is positive and there is either no error or an error code
	 * of 0. Then it is stored in the application and in the layout manager data, and registration
	 * is signalled.
	 */
	void processRegisterDevice(Response response) {
		ErrorObject error = response.getError();
		int userId = ((Integer)response.getRetObject()).intValue();
		if(userId > 0 && (error ==null || error._ErrorCode ==0)){
			Application.setUserId(userId);
			Application.getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(userId));
			Application.didRegister();
		}
	}

	public void getModifiedObjects()
	{
		getObjectsToDrop();
	}
	

	/**
	 * The store key always uses the LAYOUT type plus the instance id, for example "<LAYOUT>_42"
	 * for instance 42. ObjectId only goes into the stored VersionInfo.
	 */
	public void UpdateVersionManager(int ObjectId, int ObjectInstanceId,
			String modifiedAt) {
		StoreMgr.VersionStore.VersionInfo vInfo = sMgr.new VersionInfo(ObjectId, ObjectInstanceId, modifiedAt);
		StoreMgr.VersionStore.Persist(Integer.toString(Constants.ObjectIds.LAYOUT).concat("_").concat(Integer.toString(ObjectInstanceId)) , vInfo);
	}

	/**
	 * When the error code is 0, it stores each returned layout response and records its
	 * modification date, so the next getObjectsToDrop reports the newer date. The finally block
	 * resumes initialization whether the reply succeeded, failed or threw.
	 */
	public void dropFromCache(Response resp)
	{
			ErrorObject err = resp.getError();
			DAOADTLayout[] array;
			DAOADTLayout daoadtLayout;
			try{
						// A null error object throws NullPointerException here, which the catch
						// reports before finally runs init2.
						if(err.getErrorCode() == 0)
						{
		
							array = (DAOADTLayout[]) resp.getRetObject();
							for(int i=0 ;  array!=null && i < array.length ; i++)
							{
								daoadtLayout = array[i];
								StoreMgr.LayoutStore.Persist(daoadtLayout.Layout.Id, daoadtLayout.webResponse);
								UpdateVersionManager(Constants.ObjectIds.LAYOUT, daoadtLayout.Layout.Id ,daoadtLayout.Layout.modifiedAt);
		
							}
						}
						
			 }
			 catch(Exception ex)
			 {
				 RenvoliaException.InnerException(ex);
			 }
			 finally
			 {
				 Application.init2();
			 }
	}
	
	/**
	 * The objectTypes argument is not read. This only resumes initialization.
	 */
	public static void removeObjectsAndResumeInit(ObjectTypes objectTypes)
	{
		Application.init2();
	}

	/**
	 * Asks the user to confirm. On any answer other than CANCEL it runs the forward sync
	 * synchronously, starts a USER sync of all types and hides the sync button.
	 */
	public void syncDataUser(){
		final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
		IDevConfirmation confirmation =Application.getTheApp().GetDeviceFactory().GetConfirmation();
		
		confirmation
				.show(
						"You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?",
						Constants.Dialog.OKCANCEL, new ICallBack() {
							public void Call(CallContext callContext, Object data) {
								Integer ret = (Integer)data;
								container.endDialog(Constants.Dialog.OKCANCEL);
								if(Constants.ConfirmationResponse.CANCEL != ret.intValue()) {
								    // Perform the forward sync first
								    DoForwardSync();  
									// VersionMgr.this selects the outer instance from inside the
									// anonymous callback.
									VersionMgr.this.syncData(Constants.SyncKey.USER);
									Application.getTheLM().getActiveLayout().getContainer().showSync(false);
								}
															
							}

						}, container);
	}
	
	/**
	 * Each returned row's property values become positional string arguments to the local filter
	 * filterid, for example values (7, "x") call RunFilter(filterid, ["7","x"]). Rows with an
	 * empty DataList are skipped, and a failing row is traced while the rest continue.
	 */
	private void HandleFwdSyncResponse(int filterid, DAOInstanceData data) {
		DAOInstanceData rldata;
		int datalistsize;
		if(data.RecordList !=null){
			int size = data.RecordList.size();
			for(int i=0; i<size; i++) {
				rldata = (DAOInstanceData)data.RecordList.elementAt(i);
				if(rldata.DataList != null && rldata.DataList.size() > 0) {
					datalistsize = rldata.DataList.size();
					
					Vector args = new Vector();
					for(int column=0;column<datalistsize;) {
						
						// column is advanced inside the expression, which is why the for header
						// has no increment.
						String strvalue = ((DAOPropertyData)rldata.DataList.elementAt(column++)).Value.toString();
						args.addElement(strvalue);

					}
					try {
						FilterRequestLocal.RunFilter(filterid,args );
					} catch (Exception e) {
						e.printStackTrace();
						Trace.WriteInfo("VersionMgr.HandleFwdResponse",e.getMessage());
					}
				}
				
			}
		}
	}
	/**
	 * Collects the rows from each forward sync type's query, sends them all in one synchronous
	 * call, and applies each returned record set through that type's update filter.
	 */
	private void DoForwardSync() {
		
		//  All forward sync records are sent in one call, which is made
		//  only when there is something to send.
		synchronized (fwdsynclock) {
			if (fwdsyncInProgress == false) {
				// The flag is set inside fwdsynclock and reset in finally, so an exception never
				// leaves it set.
				fwdsyncInProgress = true;
		
				try{
					Vector v = new Vector();
					DAOInstanceData fwdsyncdata = null; //parameter
            
					String sql;
					Integer id;
			
						int i = 0;
						Integer[] ObjectIds = getObjectIdsFwdSync();
						// Stops at the end of the array or at the first null id.
						for(i=0;i<ObjectIds.length && ObjectIds[i]!=null;i++){
							id = ObjectIds[i];
							if (mapForwardSyncSql.containsKey(Integer.toString(id
									.intValue())) == true) {
								sql = (String) mapForwardSyncSql.get(Integer
										.toString(id.intValue()));
								// A failing query drops only that type from this forward sync.
								try {
									DAOInstanceData data = StoreMgr.FilterResultStore
											.GetRowsForRawSQL(sql, null);
									// Tags the record set with its type, so the server's reply can
									// be matched to a filter through respdata.ObjectType.
									data.ObjectType = id;
									if (data.RecordList.size() > 0) {
										v.addElement(data);
									}
								} catch (Exception ex) {

								}
							}
						}
						
						
						fwdsyncdata = new DAOInstanceData();
						fwdsyncdata.RecordList = v;
						
						if(v.size()>0){
							//call forward sync
							String methodName = "CommunityAdmin.asmx/ForwardSync";
							String[] pmList = { "instanceData" };
							String rettype = "DAOInstanceData";
							// Blocks the calling thread until the server replies. It is called
							// from the confirmation callback and from syncCheck.
							Response response = CommMgr.executeSynchronousInternal(
									false, new Cookie("ACTION"), null,
									methodName, pmList, rettype, false, new Object[] {fwdsyncdata});
							DAOInstanceData idata = (DAOInstanceData) response._Ret;
							
							if (idata.RecordList != null) {
								int size = idata.RecordList.size();
								for (i = 0; i < size; i++) {
									DAOInstanceData respdata = (DAOInstanceData) idata.RecordList
											.elementAt(i);
									// If the returned type has no stored filter, parseInt(null)
									// throws. The outer catch then traces it and the remaining
									// record sets are not applied.
									int filterid = Integer.parseInt((String) mapForwardSyncUpdateFilter.get(Integer
											.toString(respdata.ObjectType)));
									HandleFwdSyncResponse(filterid,respdata);
								}
							}
						}
							
				}
				catch(Exception ex)
				{
					Trace.WriteInfo("VM.DoFowardSync", ex.getMessage());
				}
				finally{
					fwdsyncInProgress = false;
				}
			}
		}
		
	}
	
	
	/**
	 * Reads the stored timestamp of each type, pushes local changes, then asks the server which
	 * types changed; processSyncCheck handles the reply. On any exception it calls
	 * processSyncCheck(null), which shows the sync button again.
	 */
	public void syncCheck()
	{
		try
		{
			// ts is parallel to the id array: ts[i] is the stored timestamp of the i-th type, or
			// "0" when none is stored.
			String[] ts = getSyncInfo(getObjectIdsToSync());
			Cookie cookie = new Cookie("CU_GET_MODIFIED_OBJECTS_INFO");
					//Do Forward Sync since no call to get deltas has yet been made.
		    DoForwardSync();
		    
			CommMgr.execute(false, cookie, "CU_GET_MODIFIED_OBJECTS_INFO", this , new Object[]{getObjectIdsToSync(), ts});		
		}
		catch(Exception ex)
		{
			RenvoliaException.InnerException(ex);
			//This is to show the sync button on the UI.
			processSyncCheck(null);
		}
	}

	/**
	 * A null or empty list of changed types means nothing to sync, so the sync button is shown and
	 * the scheduler id is reset. Otherwise it marks a sync as required, posts the UI update and
	 * starts syncData with SYNC_CHECK_AUTO or USER, depending on auto sync.
	 */
	void processSyncCheck(Response response) {
		try{
			Integer[] objectIds = null;
			if(response !=null) {
				objectIds = (Integer[])response.getRetObject();
			}
			if (objectIds == null || objectIds.length == 0) {
				if (Application.isAutoSyncEnabled()) {
					_schedulerThrdId = -1;
				}

				if (Application.getTheLM().getActiveLayout() != null) {
					Application.getTheLM().getActiveLayout().getContainer()
							.showSync(true);
				}
			} else {
				syncRequired = true;
				Runnable r = new Runnable() {
					public void run() {
						if (Application.getTheLM().getActiveLayout() != null) {
							Application.getTheLM().getActiveLayout()
									.getContainer().showSync(false);
							IDevConfirmation confirmation = Application.getTheApp()
							.GetDeviceFactory().GetConfirmation();
							
							if(!Application.isAutoSyncEnabled()){
								confirmation.showStatus("Please click on refresh icon to synchronize your device");
							}
						}

					}
				};
				// The UI update is queued to the application, while the sync requests are started
				// from the current thread.
				Application.getTheApp().Enqueue(r);

				if (Application.isAutoSyncEnabled()) {
					if (Application.getTheVM().syncRequired()) {
						syncData(Constants.SyncKey.SYNC_CHECK_AUTO);
					}
				} else {
					if (Application.getTheVM().syncRequired()) {
						syncData(Constants.SyncKey.USER);
					}
				}
			}

		}
		catch(Exception ex)
		{
			RenvoliaException.InnerException(ex);
			//This is to show the sync button on the UI.

			if (Application.isAutoSyncEnabled()) {
				_schedulerThrdId = -1;
			}

			if(Application.getTheLM().getActiveLayout()!=null) {
				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
			}
		}

	}
	/**
	 * Syncs every type allowed in the current login state.
	 */
	public void syncData(final int key)
	{
		Trace.WriteInfo("VM","syncData - entering");
		syncData(getObjectIdsToSync(),key);
	}

	/**
	 * If an action sync is already running, the new caller is notified at once. Otherwise its
	 * delegate and cookie are stored under lock before the sync starts, so the completion code can
	 * find them.
	 */
	public void syncDataOnAction(Integer[] objectIds, INotify notify, Cookie cookie) {
		synchronized (lock) {
			// A running action sync keeps its delegate; this one is notified right away
			if (isUASyncInProgress()) {
				notify.Notify(new ExecutionContext(cookie, notify), null);
				return;
			}
			syncDelegate = notify;
			syncCookie = cookie;
		}
		// The progress indicator is hidden by the completion runnable in processDataSync.
		Application.getTheApp().showProgress();
		syncData(objectIds,  Constants.SyncKey.CUSTOMACTION);
	}

	/**
	 * Issues one timestamp request per id while holding lock, so the batch's counter updates stay
	 * together.
	 */
	private void syncData(Integer[] objectIds, final int key)
	{
		synchronized (lock) {
			
			// Key 4 is the action-triggered sync started by syncDataOnAction. Only one may run at
			// a time; syncDataOnAction notifies a second caller at once with a null response
			// instead of queueing it.
			if (Constants.SyncKey.CUSTOMACTION == key && syncDelegate != null) {
				// The action flag is set only when a delegate was stored by syncDataOnAction.
				setUASyncInProgress(true);
			}
			
			// With auto sync off, an offline device gets a dialog and the method returns before
			// any request is sent, so the counter is unchanged and no completion runs. With auto
			// sync on, going offline is handled per request.
			if(!Application.isAutoSyncEnabled()){
				if (!Application.getTheApp().isConnected()) {
					final IDevContainer container = Application.getTheLM()
							.getActiveLayout().getContainer();
					IDevConfirmation confirmation = Application.getTheApp()
							.GetDeviceFactory().GetConfirmation();

					confirmation
							.show(
									"Unable to connect to the server. Please try again when there is network coverage",
									Constants.Dialog.OKCANCEL, new ICallBack() {
										public void Call(CallContext callContext,
												Object data) {
											container
													.endDialog(Constants.Dialog.OKCANCEL);
										}

									}, container);

					return;
				}

				Application.getTheApp().showProgress();
			}
			// Action syncs do not set syncInProgress, so they leave the regular sync state alone.
			if (Constants.SyncKey.CUSTOMACTION != key) {
				setSyncInProgress(true);
			}
			// Each call to syncData(int, key) below adds one to the count of outstanding requests,
			// on top of those of a sync still running. One more is held until the last request is
			// issued, so a sync whose requests return at once (offline) completes only once.
			int size = objectIds.length;
			// For ids {10,20,null} offline from 0: i=0 holds, making 1, request 10 makes 2 and its
			// immediate reply makes 1. At i=1 the hold is released, making 0, request 20 makes 1
			// and its reply makes 0, so completion runs once. For a single id the hold is added
			// and released in the same pass.
			for (int i = 0; i < size && objectIds[i] != null; i++) {
				if (i == 0)
					syncCounter++;
				if (i == size - 1 || objectIds[i + 1] == null)
					syncCounter--;
				syncData(objectIds[i].intValue(), key);
			}
			
			// Completion is handled in processDataSync once every request has returned.
		}
	}
	
	/**
	 * For ids {10,20} it queries "... where id in ('10_0', '20_0')" and defaults each ts to "0".
	 * Each returned row's key is split on "_" and its stored timestamp overwrites the matching
	 * slot, while a null timestamp keeps "0".
	 */
	private String[] getSyncInfo(Integer[] objectIds)
	{
		int i = 0;
		int length = objectIds.length; 
		String[] ts = new String[length];
		StringBuffer buf = new StringBuffer();
		buf.append(VERSIONSELECT);
		buf.append("(");
		while(i<length && objectIds[i]!=null)
		{
			buf.append("'");
			buf.append(Integer.toString(objectIds[i].intValue()) + "_0");
			buf.append("'");
			if(length-1 != i && objectIds[i+1]!=null){ // no separator after the last non-null id
					buf.append(", ");
			}
			ts[i]= "0";
			i++;
		}
		buf.append(")");
		String sql = buf.toString();
		DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
		if(idata.RecordList !=null){
			int size = idata.RecordList.size();
			for(i=0;i<size;i++){
				DAOInstanceData idata2 = (DAOInstanceData)idata.RecordList.elementAt(i);
				DAOPropertyData propdata = (DAOPropertyData)idata2.DataList.elementAt(1);
				String objectid = propdata.Value;
				int id = Integer.parseInt(Utilities.split_Str(objectid, "_")[0]);
				
				propdata = (DAOPropertyData)idata2.DataList.elementAt(2);
				String version = propdata.Value;
				int len = objectIds.length;
				int j = 0;
				while(j<len && objectIds[j]!=null){
					// Only the first matching slot is updated.
					if(objectIds[j].intValue() == id){
						if(null != version) {
							ts[j] = version;
						}
						break;
					}
					else{
						j++;
					}
				}
				
			}
			return ts;
		}
		
		return ts;
	}
	
	//Removes the null objects in the integer array.
	Integer[] removeNullsIntgr(Integer[] obj) {
		Integer[] ret;
		if (obj == null || obj.length == 0) {
			ret = obj;
		} else {
			Vector vec = new Vector();
			int i = 0;
			while (i < obj.length && obj[i] != null) {
				vec.addElement(obj[i]);
				i++;
			}
			ret = new Integer[vec.size()];
			vec.copyInto(ret);
		}
		return ret;
	}
	
	private Integer[] getObjectIdsToSync(){
		// At the login screen only the objects that need no login are synced
		return Application.showLoginScreen()?removeNullsIntgr(syncObjectIdsNoLogin):removeNullsIntgr(syncObjectIds);
		
	}
	private Integer[] getObjectIdsFwdSync(){
		// At the login screen only the objects that need no login are synced
		return Application.showLoginScreen()?removeNullsIntgr(syncObjectIdsFwdSyncNoLogin):removeNullsIntgr(syncObjectIdsFwdSync);
		
	}
	
	/**
	 * Reads the timestamp under "<id>_0", the same key processDataSync writes, and returns "0"
	 * when none is stored, so the server sends everything.
	 */
	private String getSyncInfo(int objectId){
		String ts = StoreMgr.VersionStore.Get(Integer.toString(objectId) + "_0");
		String lastModifiedTS;
		if(ts != null) {
			lastModifiedTS = ts;
		}
		else{
			lastModifiedTS= "0";
		}
		return lastModifiedTS;
	}
	
	/**
	 * Counts outstanding timestamp requests plus the hold taken by a syncData batch. Completion
	 * runs when processDataSync brings it back to 0.
	 */
	private int syncCounter = 0;
	/**
	 * Each call adds one to the counter. When offline or when the send fails, processDataSync(key,
	 * null) runs at once, so every increment is matched by exactly one decrement.
	 */
	private void syncData(int objectId, final int key)
	{
		try
		{
			
			synchronized (lock) {
				syncCounter++;
			}
			
			if (!Application.getTheApp().isConnected()) { // check for connectivity
				processDataSync(key, null);
				
				// The dialog appears only when this immediate completion brought the counter to
				// zero, which happens for the last pending request.
				if(syncCounter == 0 )
					Utilities
							.showDialogOrToast(
									"Unable to connect to the server. Please try again when there is network coverage",
									null);
			}
			else {
				String lastModifiedTS = getSyncInfo(objectId);
				// The key travels in the cookie, so Notify and VersionRequests finish the reply
				// under the same key.
				Cookie cookie = new Cookie("CU_GET_MODIFIEDOBJECTS_TS", Integer.toString(key));
				try
				{
					CommMgr.execute(false, cookie, "CU_GET_MODIFIEDOBJECTS_TS", this, new Object[]{Integer.toString(objectId),lastModifiedTS});
				}
				catch(Exception ex)
				{
					// Clean the loading screen
					RenvoliaException.InnerException(ex);
					processDataSync(key, null);
				}
			}
		}
		catch (Exception ex)
		{
			RenvoliaException.InnerException(ex);
		}
	}
	
	/**
	 * Applies the reply, then always decrements the counter, even if applying threw. A reply that
	 * leads to a follow-up request increments the counter before this decrement, so a chain of
	 * requests never reaches zero early.
	 */
	public void processDataSync(final int key, Response resp) {
		DAOInstanceData[] records = null;
		
		try {
			if(resp !=null) {
				records = (DAOInstanceData[]) resp.getRetObject();
			}
			processDataSync(records, key);
		} catch(Exception ex) {
			RenvoliaException.InnerException(ex);
			ex.printStackTrace();
			Trace.WriteInfo("Vm.processDataSync", ex.getMessage());
		}
	
		// Always do the following for UI on completion of processDataSync
		synchronized (lock) {
			// With one pending request, a full reply raises the counter to 2 through its
			// follow-up, then drops it to 1. A final reply with fewer than two sets adds nothing
			// and brings it to 0.
			syncCounter--;
			if (syncCounter == 0)
			{
				try{
					Trace.WriteInfo("VM","syncData - complete");
					_schedulerThrdId = -1;
					
					if(!Application.isAutoSyncEnabled())
						Application.getTheApp().hideProgress();
					
					ExecutionContext ctx;
					Runnable r;
					// For an action sync the flag is cleared here under lock, while the delegate
					// is notified and then cleared on the application queue.
					if (Constants.SyncKey.CUSTOMACTION == key) {
						setUASyncInProgress(false);
						ctx = new ExecutionContext(syncCookie,
								syncDelegate);

						r = new Runnable() {
							public void run() {
								if (syncDelegate != null) {
									syncDelegate.Notify(ctx, null);
								}
								Application.getTheApp().hideProgress();
								syncDelegate = null;
								syncCookie = null;
							}
						};
						Application.getTheApp().Enqueue(r);
					} else {
						// A regular sync clears the required and in-progress flags and reports
						// completion through Application.didSyncData.
						syncRequired = false;
						setSyncInProgress(false);
						r = new Runnable() {
							public void run() {
								Application.didSyncData();
								if(Application.getTheLM().getActiveLayout()!=null)
									Application.getTheLM().getActiveLayout().getContainer().showSync(true);
							}
						};
						Application.getTheApp().Enqueue(r);
					}

					
					// After any completed sync, a grid menu layout is refreshed on the application
					// queue.
					Layout l = Application.getTheLM().getActiveLayout();
					if(l != null &&  l.HasType(Constants.CompositeType.MENU, Constants.MenuStyle.GRID))
					{

						Application.getTheApp().Enqueue(new Runnable(){
							public void run() {
								Application.getTheLM().refreshLayout(null);
							}
						});
					}
				}
				catch(Exception ex) {
					RenvoliaException.InnerException(ex);
					Trace.WriteInfo("VersionManager.processDataSync", ex.getMessage());
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * For each abstract row that has child rows, it stores each child's image from its url and
	 * name, then replaces "[name]" in the row's text (property 3) with the stored path. For
	 * example, "See [fig1]" becomes "See <path>". The data is changed in place before updateData
	 * writes it.
	 */
	private void processAbstracts(DAOInstanceData data) {
		if(data == null || data.RecordList == null || data.RecordList.size() ==0) {
			return;
		}
		
		Enumeration absRow = data.RecordList.elements();
		while(absRow.hasMoreElements()) {
			DAOInstanceData abstractRow = (DAOInstanceData) absRow.nextElement();
			Vector aeoList = abstractRow.RecordList;
			if(aeoList == null || aeoList.size() == 0) {
				continue;
			}
			
			DAOPropertyData propData = (DAOPropertyData) abstractRow.DataList.elementAt(3);
			String abstractText = propData.Value;
			
			Enumeration aRow = aeoList.elements();
			while(aRow.hasMoreElements()) {
				DAOInstanceData aeoRow = (DAOInstanceData) aRow.nextElement();
				String url = ((DAOPropertyData) aeoRow.DataList.elementAt(1)).Value;
				String neutralName = ((DAOPropertyData) aeoRow.DataList.elementAt(2)).Value;
				String aeoPath = StoreMgr._devStore.storeImage(url, neutralName);
				// Replace the neutralName in abstractText with the aeoPath
				String format = "[" + neutralName + "]";
				abstractText = Utilities.replace(abstractText, format, aeoPath);
			}
			// Replace abstract text in data
			propData.Value = abstractText;
		}
	}

	/**
	 * The reply is laid out as [0] version row (timestamp, type), [1] changed rows, [2] deleted
	 * rows and [3] notification counts. Fewer than two sets ends the chain for this type, with no
	 * timestamp stored and no follow-up request.
	 */
	private void processDataSync(DAOInstanceData[] records, final int key) {
		if(records==null || 2 > records.length) {
			return;
		}
			
			DAOInstanceData tsData = records[0];
			DAOInstanceData data = records[1];
			
			Vector versionDataList = ((DAOInstanceData) tsData.RecordList.elementAt(0)).DataList;
			DAOPropertyData tsPropData = (DAOPropertyData) versionDataList.elementAt(0);
			DAOPropertyData otPropData = (DAOPropertyData) versionDataList.elementAt(1);
			String newTS = tsPropData.Value;
			String strObjectId = otPropData.Value;
			int objectId = Integer.parseInt(strObjectId);
			int deviceType = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
			
			// These objects are not stored on device type 2
			if( (Constants.ObjectIds.OBJID_AGROMYFAV == objectId || Constants.ObjectIds.OBJID_AGROPUBS == objectId ) && Constants.Device.BB == deviceType) {
				return;
			}
			
			if(Constants.ObjectIds.OBJID_ABSTRACT == objectId) {
				// Process abstract AEOs - convert each AEO to a filePath
				processAbstracts(data);
			}
			Trace.WriteInfo("VM.processDataSync Object ID:",strObjectId);
			// A type without insert SQL skips the update and notifications, but it still runs the
			// delete and timestamp steps.
			if( mapInsertSql.containsKey(strObjectId)){
				String existsSql = (String)mapExistsSql.get(strObjectId);
				String insertSql = (String)mapInsertSql.get(strObjectId);
				String updateSql = (String)mapUpdateSql.get(strObjectId);
				updateData(objectId, data, existsSql, insertSql,updateSql, newTS);
				
				// Notification counts are dropped in the 4th DAOInstanceData
				if(mapNotificationsSql.containsKey(strObjectId) && records.length>3){
					DAOInstanceData notificationData = records[3];
					Vector notificationDataList = ((DAOInstanceData) notificationData.RecordList.elementAt(0)).DataList;
					String notificationsSql = (String) mapNotificationsSql.get(strObjectId);
					
					String[] notificationsSqlArr = Utilities.split_Str(notificationsSql, "@#");
					
					for (int i=0; i<notificationsSqlArr.length; i++) {
						// The i-th notification value is bound to the i-th "@#" piece. A failing
						// piece is printed and the rest still run.
						DAOPropertyData notificationPropData = (DAOPropertyData) notificationDataList.elementAt(i);
						String notifCount = notificationPropData.Value;
						
						Vector args = new Vector();
						args.addElement(notifCount);
						try {
							StoreMgr._devStore.execRawSql(notificationsSqlArr[i], args, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				
			}

			// deleted records dropped in the 3rd DAOInstanceData
			if(records.length>2 && mapDeleteSql.containsKey(strObjectId)) {
				String deleteSql = (String) mapDeleteSql.get(strObjectId);
				if(deleteSql.length() > 0) {
					DAOInstanceData deletedData = records[2];
					deleteData(objectId, deletedData, deleteSql);
				}
			}
			String versionKey = strObjectId + "_0";
			
			// The timestamp is stored after the rows are applied, so the follow-up request asks
			// only for changes newer than this reply.
			StoreMgr.VersionStore.Persist(versionKey, newTS);
			
			if(objectId == Constants.ObjectIds.OBJID_GLOBAL_CONFIG) { //This is because organization has to do just like globalconfig
				Constants.GlobalConfig.Init();
			}
			
			if( objectId == Constants.ObjectIds.OBJID_APPOINTMENT ) { // copy the APPT table records to CALENDAR table
				Constants.GlobalConfig.CopyApptToCal();
			}
			 
			
			if(objectId == Constants.ObjectIds.OBJID_ADVERTISEMENT) { //This is because AdMgr has to be reinitialized whenever advertisement data changes
				
				Application.getTheAM().Init();
			}
			
			// No follow-up sync request for these objects
			if(objectId == Constants.ObjectIds.OBJID_AGROMYFAV || objectId == Constants.ObjectIds.OBJID_AGROPUBS) {
				return;
			}
			
			// Asks again for the same type with the new timestamp. This increments the counter
			// before the caller's decrement.
			syncData(objectId, key);
		
	}
	
	/**
	 * Applies a single object reply outside the sync chain. Exceptions are reported, not thrown.
	 */
	public void processObjectSync(final Response resp)
	{
		DAOInstanceData[] records = null;
		if(resp !=null) {
			records = (DAOInstanceData[]) resp.getRetObject();
		}
		
		try {
			
			Application.getTheVM().processObjectSync(records);
		} catch(Exception ex) {
			RenvoliaException.InnerException(ex);
			ex.printStackTrace();
			Trace.WriteInfo("Composite.processAbstractSync", ex.getMessage());
		}
	}
	
	/**
	 * Writes only the changed rows with a null timestamp. There is no delete, no notification, no
	 * version store update and no follow-up request, and the counter is untouched.
	 */
	public void processObjectSync(DAOInstanceData[] records) {
		if(records==null || 2 > records.length) {
			return;
		}
			
			DAOInstanceData tsData = records[0];
			DAOInstanceData data = records[1];

			Vector versionDataList = ((DAOInstanceData) tsData.RecordList.elementAt(0)).DataList;
			DAOPropertyData otPropData = (DAOPropertyData) versionDataList.elementAt(1);
			String strObjectId = otPropData.Value;
			int objectId = Integer.parseInt(strObjectId);

			if( mapInsertSql.containsKey(strObjectId)){
				String existsSql = (String)mapExistsSql.get(strObjectId);
				String insertSql = (String)mapInsertSql.get(strObjectId);
				String updateSql = (String)mapUpdateSql.get(strObjectId);
				updateData(objectId, data, existsSql, insertSql,updateSql, null);
			}			
	}
	
	
	/**
	 * Skips the store call when there are no rows to write.
	 */
	private void updateData(int objectId, DAOInstanceData data, String existsSql, String insertSql,String updateSql, String newTS)	{
		if(data == null || data.RecordList == null || data.RecordList.size() == 0){
			return; 
		}
		StoreMgr._devStore.updateData(objectId, data, existsSql, insertSql, updateSql, newTS);
	}	
	
	/**
	 * Skips the store call when there are no deleted rows.
	 */
	private void deleteData(int objectId, DAOInstanceData deletedData, String deleteSql) {
		if(deletedData == null || deletedData.RecordList == null || deletedData.RecordList.size() == 0) {
			return; 
		}
	
		StoreMgr._devStore.deleteData(objectId, deletedData, deleteSql);
		
	}

	/**
	 * Entry point for the scheduler, which starts a sync check.
	 */
	public void runTask() 
	{
		Application.getTheVM().syncCheck();
	}

	/**
	 * Records the scheduler id first, so processSyncCheck or the sync completion can reset it to
	 * -1.
	 */
	public void runTask(long id) 
	{
		_schedulerThrdId = id;
		Application.getTheVM().syncCheck();
	}

	public long getSchdeulerThrdId() {
		return _schedulerThrdId;
	}
	public void setSyncInProgress(boolean syncInProgress) {
		synchronized(SyncProgresslock){
		this.syncInProgress = syncInProgress;
		}
	}

	public boolean isSyncInProgress() {
		synchronized(SyncProgresslock){
			return syncInProgress;
		}
		
	}
	public void setUASyncInProgress(boolean UAsyncInProgress) {
		synchronized(UASyncProgresslock){
		this.UAsyncInProgress = UAsyncInProgress;
		}
	}

	public boolean isUASyncInProgress() {
		synchronized(UASyncProgresslock){
			return UAsyncInProgress;
		}
		
	}
	
	/**
	 * Runs on the thread started by the constructor for BB. It takes replies in arrival order and
	 * finishes each with the key taken from its cookie, and an exception ends the loop.
	 */
	class VersionRequests implements IRunnable
	{
		public Response Run(){
			try {
				while(true) {
					ctxResp ctxresp = (ctxResp) _blockingQueue.dequeue();
					Cookie cookie = (Cookie) ctxresp.ctx.getCookie();
					int key = Integer.parseInt(cookie.getcontext1()); 
					Application.getTheVM().processDataSync(key, ctxresp.resp);
				}
	 		} catch (InterruptedException iex) {
				RenvoliaException.InnerException(iex);
				Trace.WriteInfo("VersionManager.VersionRequests.Run", iex.getMessage());
				iex.printStackTrace();
			} catch (Exception ex) {
				RenvoliaException.InnerException(ex);
				Trace.WriteInfo("VersionManager.VersionRequests.Run", ex.getMessage());
				ex.printStackTrace();
			}
			return null;
		}

	
	}
	/**
	 * Pairs a reply with its execution context, so the queue thread can recover the sync key from
	 * the cookie.
	 */
	private class ctxResp 
	{
		ExecutionContext ctx;
		Response resp;
		ctxResp(ExecutionContext ctx, Response resp) 
		{
			this.ctx = ctx;
			this.resp = resp;
		}
	}
}
