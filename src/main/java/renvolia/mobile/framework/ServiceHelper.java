package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;

import java.util.Hashtable;

/**
 * Helps to get useful params/overall strings of the web services.
 * 
 */
public class ServiceHelper {

	/** The Constant HEADER_CONTENTTYPE. */
	public final static String HEADER_CONTENTTYPE = "content-type";

	/** The Constant CONTENTTYPE_APPJSON. */
	public final static String CONTENTTYPE_APPJSON = "application/json";
	
	/** The Constant CONTENTTYPE_TEXTHTML. */
	public final static String CONTENTTYPE_TEXTHTML = "text/html";
	
	/** The web methods. */
	static Hashtable webMethods;
	
	/**
	 * Needed because WebMethodObj is an inner class, and "sh.new" supplies its enclosing instance.
	 */
	static  final ServiceHelper sh = new ServiceHelper();
	
	/**
	 * Registers the known web methods.
	 */
	public static void init() {
		// Must run before any lookup, because webMethods is null until then. Calling init again
		// replaces the whole table.
		webMethods = new Hashtable();
		// Each key maps to the service path, the parameter names and the return type name. Callers
		// pass arguments in this parameter order, as FilterRequestLocal does for
		// CU_GET_MOBJECTS_ID.
		webMethods.put("META_GET_LAYOUT_COMPOSITES", sh.new WebMethodObj("MetaManager.asmx/GetLayoutAndComposites2", new String[] {"LayoutIds"},"DAOADTLayout"  ));
		webMethods.put("META_GET_LOGINSCHEME_PROPERTIES", sh.new WebMethodObj("MetaManager.asmx/GetLoginSchemeProperties", new String[] {"loginSchemeId"},"DAOADTGroup"  ));
		webMethods.put("META_GET_GROUP_FOR_FILTER",sh.new WebMethodObj("MetaManager.asmx/GetGroupForFilter", new String[] {"id"},"DAOADTGroup"  ));
		webMethods.put("META_GET_MENU",sh.new WebMethodObj("MetaManager.asmx/GetMenu", new String[] {"menuId"},"DAOADTMenu"  ));
		webMethods.put("EZREADER_LOGIN_ANONYMOUS" , sh.new WebMethodObj("Reader.asmx/LoginAnonymous", new String[] {"loginLayoutId","appKey","imei"},"DAOAuthResult"  ));
		webMethods.put("EZREADER_LOGIN" , sh.new WebMethodObj("Reader.asmx/Login", new String[] {"instanceData","appKey"},"DAOAuthResult"  ));
		// NotifyMgr sends a single DAOFilterRunInfo here as runInfo.
		webMethods.put("EZREADER_RUN_FILTER", sh.new WebMethodObj("Reader.asmx/RunFilter2", new String[] {"runInfo"},"DAOIDM"  ) );
		webMethods.put("EZREADER_CHANGE_PASSWORD", sh.new WebMethodObj("Reader.asmx/ChangePassword", new String[] {"instanceData","appKey"},"DAOAuthResult"  ));
		webMethods.put("EZSERVICE_CREATE_INSTANCE", sh.new WebMethodObj("Service.asmx/CreateInstance", new String[] {"instanceData","rowMapping"}, "DAOOpResult"));
		webMethods.put("EZSERVICE_UPDATE_INSTANCE", sh.new WebMethodObj("Service.asmx/UpdateInstance", new String[] {"instanceData","rowMapping"}, "DAOOpResult"));
		webMethods.put("EZSERVICE_DELETE_INSTANCE", sh.new WebMethodObj("Service.asmx/DeleteInstance", new String[] {"objectType", "instanceId"}, "int"));
		// Takes no parameters, so the argument array must be empty.
		webMethods.put("CU_GET_ADCONFIG", sh.new WebMethodObj("CommunityUser.asmx/GetAdConfig", new String[] {}, "DAOAdConfig"));
		webMethods.put("CU_GET_ADS", sh.new WebMethodObj("CommunityUser.asmx/GetAds", new String[] { "adRequest" }, "DAOAdResponse"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS",
				sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjects",
						new String[] { "instanceData" },
						"DAOADTLayout"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS_TS",
				sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsAfterTS",
						new String[] { "ot","ts" },
						"DAOIDM"));	
		webMethods.put("CU_GET_MODIFIED_OBJECTS_INFO",
				sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsInfo",
						new String[] { "ot", "ts" }, "Integer"));
		webMethods.put("CU_SUBMIT_FEEDBACK",
				sh.new WebMethodObj("CommunityUser.asmx/SubmitFeedback",
						new String[] { "pollId", "questionnaireId",
								"voteType", "endTime", "votes", "voter" },
						"DAOADTPollResult"));
		webMethods.put("CU_GET_MOBJECTS_ID",
				sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsWithId",
						new String[] { "ot", "id","id2" },
						"DAOIDM"));	
		webMethods.put("CU_REGISTER_MOBILE_DEVICE",
				sh.new WebMethodObj("CommunityUser.asmx/RegisterMobileDevice",
						new String[] { "deviceId" }, "Integer"));
	}
	
	/**
	 * Return the parameter list of the given webMethod
	 * @param webMethod
	 * @return the parameter list of the given webmethod
	 */
	public static String[] getServiceParamList(String webMethod) {
		// An unregistered name gets null from the table and throws NullPointerException here. The
		// other name-based getters do the same.
		return ((ServiceHelper.WebMethodObj)(webMethods.get(webMethod))).paramList;
	}

	/**
	 * Returns the name of the web method
	 * @param webMethod some registered webmethod
	 * @return the name of the web method
	 */
	public static String getServiceName(String webMethod) {
		return ((ServiceHelper.WebMethodObj) webMethods.get(webMethod)).name;
	}
	
	/**
	 * Returns the return type of the web method
	 * @param webMethod some registered webmethod
	 * @return the return type of the web method
	 */
	public static String getServiceReturnType(String webMethod) {
		return ((ServiceHelper.WebMethodObj)(webMethods.get(webMethod))).retType;
	}

	/**
	 * 
	 * @param action
	 * @return list
	 */
	public static String[] getServiceParamList(DAOCompositeAction action)
	{
		// Context 3 sends only an instance id. Every other context sends the full instance data.
		if(action.Context==3)
			return new String[]{"instanceId"};
		return new String[]{"instanceData"};
	}
	
	/**
	 * 
	 * @param action
	 * @return the service url joined with the method name
	 */
	public static String getServiceName(DAOAction action)
	{
		// ServiceUrl "Svc.asmx" with MethodName "Save" gives "Svc.asmx/Save". A null ServiceUrl
		// becomes "null" rather than throwing.
		return new StringBuilder(String.valueOf(action.ServiceUrl)).append("/").append(action.MethodName).toString();
	}
	
	/**
	 * 
	 * @param action
	 * @return the return type of a composite action
	 */
	public static String getServiceReturnType(DAOCompositeAction action)
	{
		// Composite actions always expect a DAOOpResult, whatever the action.
		return "DAOOpResult";
	}

	/**
	 * The Class WebMethodObj.
	 */
	class WebMethodObj {
		
		/** The param list. */
		String[] paramList;
		
		/** The name. */
		String name;
		
		/** The ret type. */
		private String retType;

		/**
		 * Instantiates a new web method obj.
		 * 
		 * @param name
		 *            the name
		 * @param paramList
		 *            the param list
		 * @param retType the type that it is supposed to be returned as
		 */
		public WebMethodObj(String name, String[] paramList, String retType) {
			this.name = name;
			this.paramList = paramList;
			this.retType = retType;
		}
	}
}
