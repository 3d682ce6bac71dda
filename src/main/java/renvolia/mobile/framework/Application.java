/*
 * Holds application-wide singletons and session state in static fields. init builds the config,
 * comm, store, ad, notify, offline, layout and version managers in order. It then calls init2
 * directly when offline. init2 restores the user id, home layout and session token from the config
 * table and picks one of four paths: the login screen, anonymous login, device registration or
 * didLogin. didLogin and didRegister replace the sync scheduler and load the home layout. A
 * lock-guarded Vector serves as a shared stack for other code.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutManager;
import renvolia.mobile.framework.ui.Login;

import java.util.Vector;

public class Application{


	private static int homeLayoutId;
	private static int userId;

	private static String userToken;
	
	/**
	 * Returns false when the id is found in the online-only filter list, and true otherwise.
	 */
	public static boolean AllowOffline(String filterId){
		// if this filter name is not in the online list, allow offline, else do not allow offline 
		return (Constants.GlobalConfig.GetMCOnlineFilters().indexOf(filterId) == -1);
	}
	
	/**
	 * The stored token is returned only when the app needs login or anonymous login is configured
	 * as 1; otherwise this is null even after setUserToken.
	 */
	public static String getUserToken(){
		if (appNeedsLogin || Constants.GlobalConfig.GetAnonymousLoginValue() == 1)
			return userToken;
		return null;
	}

	/**
	 * Persisted under the session token config id so that LoadUserIDHomeLayoutUserToken can restore it.
	 */
	public static void setUserToken(String token){
		userToken = token;
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_TOKEN, token);
	}

	public static int getUserId(){
		return userId;
	}

	/**
	 * Only type 1 maps to a scheduler; any other type yields null, as does type 1 before didLogin
	 * or didRegister has created it.
	 */
	public static Scheduler getScheduler(int Type){
		Scheduler retVal = null;
		switch(Type){
			case 1:
				retVal = VMScheduler;
				break;
		}
		return retVal;
	}
	
	/**
	 * Kept in memory and persisted as a decimal string, so LoadUserIDHomeLayoutUserToken can
	 * restore it on a later start.
	 */
	public static void setUserId(int id){
		userId = id;
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_USERID, Integer.toString(id));
	}

	public static int getHomeLayoutId(){
		// Without login, a fixed home layout is used no matter what is stored.
		if (!appNeedsLogin)
			return Constants.Layout.LAYOUT_ID_NO_LOGIN_HOME_LAYOUT;
		// 0 means not yet loaded; it stays 0 if no home layout id is stored.
		if (homeLayoutId == 0){
			String value = configMgr.getValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID);
			if (value != null)
				homeLayoutId = Integer.parseInt(value);
		}
		return homeLayoutId;
	}

	/**
	 * Reads the config table only if one of the three values is missing. Each row is an id/value
	 * pair; ids outside the three cases are ignored, and a non-numeric value for a numeric id
	 * throws.
	 */
	public static void LoadUserIDHomeLayoutUserToken(){
		if (homeLayoutId == 0 || userId == 0 ||
				userToken == null || userToken.length() == 0){
			DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFIGSELECT, null);
			if (idata.RecordList != null){
				int size = idata.RecordList.size();
				for(int i = 0; i < size; i++){
					int column = 0;
					DAOInstanceData idata2 = (DAOInstanceData) idata.RecordList.elementAt(i);
					DAOPropertyData propdata = (DAOPropertyData) idata2.DataList.elementAt(column++);
					String id = propdata.Value;
					propdata = (DAOPropertyData) idata2.DataList.elementAt(column++);
					int nid = Integer.parseInt(id);
					String value = propdata.Value;
					switch(nid){
						case Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID:
							homeLayoutId = Integer.parseInt(value);
							break;
						case Constants.ConfigId.CONFIG_ID_SESSION_USERID:
							userId = Integer.parseInt(value);
							break;
						case Constants.ConfigId.CONFIG_ID_SESSION_TOKEN:
							userToken = value;
							break;
						default:
							break;
					}
				}
			}
		}
	}

	public static void setHomeLayoutId(int id){
		homeLayoutId = id;
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, (new Integer(homeLayoutId)
				.toString()));
	}

	/**
	 * Static managers are null until init assigns them, so their getters return null before that.
	 */
	static IDevConfig configMgr = null;
	static LayoutManager lm = null;
	static AdMgr am = null;
	static NotifyMgr nm = null;
	static VersionMgr vMgr = null;
	static Config _Config;
	static OfflineHelper offlinehelper = null;
	static IDevApp devApp;
	private static Object homeScreenInfo = null;	
	public static Object _syncCustomStack =  new Object();
	 
	public static boolean showSplash = false;

	public static Config getTheConfig()
	{
		return _Config;
	}

	public static IDevApp getTheApp(){
		return devApp;
	}

	public static IDevConfig getTheConfigMgr(){
		return configMgr;
	}

	public static LayoutManager getTheLM(){
		return lm;
	}

	public static AdMgr getTheAM(){
		return am;
	}

	public static NotifyMgr getTheNM(){
		return nm;
	}

	public static VersionMgr getTheVM(){
		return vMgr;
	}
	public static OfflineHelper getTheOfflineHelper(){
		return offlinehelper;
	}


	private static boolean _autoSyncEnabled = true;

	public static void setAutoSyncEnabled(boolean value){
		_autoSyncEnabled = value;
	}

	public static boolean isAutoSyncEnabled(){
		return _autoSyncEnabled;
	}

	private static Vector customStack;

	/**
	 * StoreMgr.init must come before am.Init, which queries the local store. When connected, init2
	 * is not called from here; only getModifiedObjects runs.
	 */
	public static void init( IDevApp deviceApp) throws Exception
	{
		devApp=deviceApp;
		customStack = new Vector();

		Trace.Init();
		configMgr = Application.getTheApp().GetDeviceFactory().GetConfig();
		// Writes the device type back as the decimal string of its integer value.
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE, (new Integer(configMgr.getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE))).toString());
		_Config = new Config();
		CommMgr.init();
		StoreMgr.init();
		am = new AdMgr();
		// the ads stored by an earlier run; a start that skips the login would show none otherwise
		am.Init();
		nm = new NotifyMgr();
		offlinehelper = new OfflineHelper();
		lm = new LayoutManager();
		vMgr = new VersionMgr();
		Constants.GlobalConfig.Init();
		if (Application.getTheApp().isConnected())
			vMgr.getModifiedObjects();
		else
			init2();
	}

	static boolean isFirstRun(){
		return StoreMgr.isFirstRun();
	}

	static void onFirstRun(){
		lm.fillStoreManager();
	}

	/**
	 * These two flags change getUserToken, getHomeLayoutId, showLoginScreen, showFirstScreen and
	 * loadHomeScreen.
	 */
	public static boolean appNeedsLogin = false;

	public static boolean onDemandLogin = false;
	
	public static boolean showLoginScreen(){
		return onDemandLogin && (getUserToken() == null || getUserToken().length() == 0);
	}

	/**
	 * shouldLogin, and so its user-id side effect, runs only when login is needed and is not on
	 * demand.
	 */
	public static boolean showFirstScreen(){
		return appNeedsLogin && !onDemandLogin && shouldLogin();
	}

	/**
	 * LoadUserIDHomeLayoutUserToken must run before showFirstScreen, since shouldLogin reads the
	 * restored fields. Example: no login needed, anonymous value 1 and user id 0 leads to
	 * Login.doAnonymousLogin.
	 */
	public static void init2(){
		showSplash = false;
		Trace.WriteInfo("App", "init2");
		new Application();
		LoadUserIDHomeLayoutUserToken();
		if (showFirstScreen()){
			showSplash = true;
			loadFirstScreen();
		} else if (Constants.GlobalConfig.GetAnonymousLoginValue() == 1 && shouldRegister()){
			Login.doAnonymousLogin();
		} else if (shouldRegister()){
			getTheVM().registerDevice();
		}else{
			didLogin();
		}
	}

	/**
	 * Rows come back as id, value pairs in that column order, as LoadUserIDHomeLayoutUserToken
	 * expects.
	 */
	private static String CONFIGSELECT="select id, value from config where id in (3, 4, 6) ";

	/**
	 * Example: token "abc", user 5 and home layout 10 give false and publish "5"; with
	 * onDemandLogin set it never returns true.
	 */
	private static boolean shouldLogin(){
		String token = getUserToken();
		int user = getUserId();
		int homeLayout = getHomeLayoutId();
		// As a side effect, a user who needs no login is published as the user id property.
		if((token == null || token.length() == 0 || user <= 0 || homeLayout <= 0) && !onDemandLogin)
			return true;
		getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(user));
		return false;
	}

	/**
	 * A user id of zero or less means the device still needs registering; otherwise the id is
	 * published as the user id property.
	 */
	private static boolean shouldRegister(){
		int user = getUserId();
		if(user <= 0)
			return true;
		getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(user));
		return false;
	}

	private static Scheduler VMScheduler = null;

	/**
	 * Acts only if a scheduler exists. The auto-sync interval goes in both numeric arguments,
	 * where didLogin passes 0 as the first.
	 */
	public static void resetSchedulers(){
		if(VMScheduler != null){
			VMScheduler.cancel();
			VMScheduler = new Scheduler(vMgr, Constants.GlobalConfig.GetMCAutoSyncInterval(), Constants.GlobalConfig.GetMCAutoSyncInterval());
		}
	}


	/**
	 * The old scheduler is cancelled first so only one runs. Both branches load the home screen;
	 * the connected branch also sets showSplash.
	 */
	public static void didLogin(){
		Trace.WriteInfo("App", "didLogin");
		if(VMScheduler != null)
			VMScheduler.cancel();
		VMScheduler = new Scheduler(vMgr, 0, Constants.GlobalConfig.GetMCAutoSyncInterval());
		if(Application.getTheApp().isConnected()){
			showSplash = true;
			loadHomeScreen();
		}else{
			loadHomeScreen();
		}
	}

	public static void didRegister(){
		if(VMScheduler != null)
			VMScheduler.cancel();
		VMScheduler = new Scheduler(vMgr, 0, Constants.GlobalConfig.GetMCAutoSyncInterval());
		loadHomeScreen();
	}

	/**
	 * The home screen is reloaded here only when auto sync is disabled.
	 */
	public static void didSyncData(){
		Trace.WriteInfo("App", "before didSyncData");
		// The app-launched config id is set to "1" after every sync.
		getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_APP_LAUNCHED, "1");
		if(!isAutoSyncEnabled())
		{
			loadHomeScreen();
		}
	}

	public static boolean isAlive(){
		return true;
	}

	public static Object getHomeScreenInfo(){
		return homeScreenInfo;
	}

	public static void setHomeScreenInfo(Object screenId){
		homeScreenInfo = screenId;
	}

	/**
	 * Both branches load the same client login layout; a RenvoliaException is printed, not
	 * rethrown.
	 */
	private static void loadFirstScreen(){
		try{
			String username = StoreMgr.CredentialStore.GetUser();
			if (username==null || username == "")
				getTheLM().Load(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN, null);
			else
				getTheLM().Load(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN, null);
		}
		catch(RenvoliaException e){
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
	}

	static void loadHomeScreen(){
		try{
			LayoutManager lm = getTheLM();
			// With on-demand login, a pending post-login layout above zero is opened with its
			// context in place of the home layout.
			if (onDemandLogin && lm.getPostLoginLayout() > 0){
				lm.Load(lm.getPostLoginLayout(), lm.getPostLoginContext());
			}
			else{
				lm.Load(getHomeLayoutId(), null);
			}
		}
		catch(RenvoliaException e){
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Returns the top of the stack without removing it; null means either an empty stack or a
	 * stored null.
	 */
	public static Object LastElementofCustomStack()
	{
		Object retval = null;
		synchronized (_syncCustomStack) 
		{
			int indexOfVectorElement = customStack.size() - 1;
			if (indexOfVectorElement < 0)
			{
				retval =  null;
			}
			else
			{
				retval =  customStack.elementAt(indexOfVectorElement);
			}
		}
		return retval;
	}
	
	/**
	 * Pops the top element, or returns null when the stack is empty.
	 */
	public static Object RemoveFromCustomStack()
	{
		Object retval = null;
		synchronized (_syncCustomStack) 
		{
			int indexOfVectorElement = customStack.size() - 1;
			if (indexOfVectorElement < 0)
			{
				retval =  null;
			}
			else
			{
				retval =  customStack.elementAt(indexOfVectorElement);
				customStack.removeElementAt(indexOfVectorElement);
			}
		}
		return retval;
	}
	
	/**
	 * customStack is created in init, so pushing before init throws.
	 */
	public static void addToCustomStack(Object obj)
	{
		synchronized (_syncCustomStack) 
		{
			customStack.addElement(obj);
		}
	}
}
