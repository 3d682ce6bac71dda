/*
 * Runs actions handled on the device, chosen by the method name given to the constructor: Run
 * sends "eoclead" to EOCLead and "add to favorites" to Add_To_Favorites. It wraps the resulting
 * DAOOpResult, or null for any other name, with a zero-code ErrorObject in a Response. Both
 * actions read their input from the first parameter, a DAOInstanceData, and pass it to local
 * filters through FilterRequestLocal. EOCLead stores the chosen local lead id in the layout
 * manager, where GetCurrentLeadID reads it back. The static and package helpers run raw SQL on the
 * local store and return "-1" when no row matches.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class ActionRequestLocal implements IRunnable 
{
	/**
	 * Property key under which EOCLead stores the local lead id and from which GetCurrentLeadID
	 * reads it.
	 */
	static int PROPID_LEAD_IDLOCAL =  1200007318;
	static int PROPID_VENDOR_LEAD_QUESTIONNAIRE_POLL =  1006240;
	/**
	 * Filter ids passed to FilterRequestLocal.RunFilter by EOCLead (existence checks and lead
	 * insert) and Add_To_Favorites (favorite check and add).
	 */
	static int FID_MCLIENT_LEAD_EXISTS = 12001541;
	static int FID_ATTENDEE_EXISTS = 12001537;
	static int FID_MCLIENT_INSERTLEAD = 12001555;
	// For Articles
	static int FID_AGRO_ADD_AS_FAV_FWD_SYNC = 12000119;
	static int FID_AGRO_ARTCILE_IN_FAV = 12001671;
	static int FID_AGRO_ADD_AS_FAV = 12001670;
	
	private static String POLLSELECT="SELECT id from poll where Name like 'Vendor Questionnaire%'";
	private static String QNRESPSELECT="SELECT cQuestionnaireResponse from lead where cid = ?";
	
	public static String GetCurrentLeadID()
	{
		return Application.getTheLM().getData(PROPID_LEAD_IDLOCAL);
	}
	
	/**
	 * Binds leadid to the single placeholder in QNRESPSELECT and returns the first column of the
	 * first row, or "-1" when the query returns no rows.
	 */
	public static String GetQnResponseIDForLead(String leadid)
	{
		String ret = "-1";
		
		String[] param = {leadid};
		DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(QNRESPSELECT, param);
		if((idata.RecordList != null) && (idata.RecordList.size() > 0))
		{
			DAOInstanceData idata2 = (DAOInstanceData)idata.RecordList.elementAt(0);
			DAOPropertyData propdata = (DAOPropertyData)idata2.DataList.elementAt(0);
			ret =  propdata.Value;
		}
		return ret;
	}
	
	/**
	 * Returns the first column of the first matching poll row, or "-1" if none; the query takes no
	 * bind values, hence the null parameter array.
	 */
	String GetVendorQuestionnairePoll()
	{
		String pollid = "-1";
		DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(POLLSELECT, null);
		if((idata.RecordList != null) && idata.RecordList.size() > 0)
		{
			DAOInstanceData idata2 = (DAOInstanceData)idata.RecordList.elementAt(0);
			DAOPropertyData propdata = (DAOPropertyData)idata2.DataList.elementAt(0);
			pollid =  propdata.Value;
		}
		return pollid;
	}
	
	String methodName;
	String retType;
	Object[] pmList;
	INotify notify;
	
	/**
	 * methodName is lower-cased here, so Run's "eoclead" test matches any casing; a null name
	 * throws at this point.
	 */
	ActionRequestLocal(String methodName, String retType, Object[] pmList, INotify notify) 
	{
		this.methodName = methodName.toLowerCase();
		this.retType = retType;
		this.pmList = pmList;	
		this.notify = notify;
	}

	/**
	 * Valid only when the first property of pmList[0] has a value that is not empty after
	 * trimming, e.g. "  " is rejected.
	 */
	boolean IsLookupdataValid()
	{
		DAOInstanceData data = (DAOInstanceData)pmList[0];
		DAOPropertyData propdata = (DAOPropertyData)data.DataList.elementAt(0);
		if((propdata.Value == null) || (propdata.Value.trim().compareTo("")) == 0 )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Every early return keeps a failure text in Msg; only the success path clears Msg to "".
	 */
	DAOOpResult EOCLead(ErrorObject errorObject) 
	{	
		DAOOpResult result=new DAOOpResult();
		result.Error=errorObject._ErrorCode;
		if(!IsLookupdataValid())
		{
			result.Msg="Data is not valid";
			return result;
		}
		
		DAOInstanceData idata ;

		try {
			idata = FilterRequestLocal.RunFilter(FID_ATTENDEE_EXISTS, (DAOInstanceData)pmList[0]);
		}
		catch(Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", (e.getMessage()));
			
			result.Msg="Attendee record check failed";
			return result;
		}
	
		String retval = FilterRequestLocal.GetReturnValue(idata);
		boolean attendeeexists = true;
		String attendeeid = "0";
		// An empty filter return means no attendee, so the attendee id passed to the insert stays
		// "0".
		if(retval.compareTo("") == 0)
			attendeeexists = false;
		else attendeeid = retval;
		
		boolean leadexists = true;
		
		try {
			idata = FilterRequestLocal.RunFilter(FID_MCLIENT_LEAD_EXISTS, (DAOInstanceData)pmList[0]);
		}
		catch(Exception e) {
			e.printStackTrace();
			Trace.WriteInfo("ActionRequestLocal.EOCLead", (e.getMessage()));
			
			result.Msg="Lead record check failed";
			return result;
		}
		retval = FilterRequestLocal.GetReturnValue(idata);
		String localleadid;
		
		if(retval.compareTo("") == 0)
			leadexists = false;
		
		if(!leadexists)
		{
			int leadid,QnResponseid;
			try
			{
				leadid = Utilities.getNumericId();
				localleadid = Utilities.getId();
				QnResponseid = Utilities.getNumericId();
			}
			catch(Exception ex) 
			{
				ex.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.EOCLead", (ex.getMessage()));
				
				result.Msg="Lead creation failed";
				return result;
			}
			DAOInstanceData data = (DAOInstanceData)pmList[0];
			
			// Argument order for the insert filter: numeric lead id, local lead id, questionnaire
			// response id, attendee id, then the first lookup value.
			Vector args = new Vector();	
			
			args.addElement(Integer.toString(leadid));
			args.addElement(localleadid);
			args.addElement(Integer.toString(QnResponseid));
			args.addElement(attendeeid);
			
			DAOPropertyData propdata = (DAOPropertyData)data.DataList.elementAt(0);
			args.addElement(propdata.Value);
			
			try {
				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERTLEAD, args);
			}
			catch(Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ActionRequestLocal.EOCLead", (e.getMessage()));
				
				result.Msg="Lead creation failed";
				return result;
			}
		}
		else 
		{
			// An existing lead reuses the id returned by the lead check instead of generating new
			// ids.
			localleadid = retval;
		}
		
		Application.getTheLM().setData(PROPID_LEAD_IDLOCAL, localleadid);
		// Data holds the lead-check filter result, since the insert call's return value is not
		// assigned to idata.
		result.Data=idata;
		// EventData reports to the caller whether the attendee was found: "1" if so, otherwise
		// "0".
		if(attendeeexists)
			result.EventData = "1";
		else result.EventData = "0";
		
		result.Msg ="";
		return result;
	}
	
	/*
	 * Add New Article in User Favorites - Favorite Articles
	 */
	
	private DAOOpResult Add_To_Favorites(ErrorObject errorObject) {
		
		DAOOpResult result = new DAOOpResult();
		result.Error = errorObject._ErrorCode;
		
		DAOInstanceData idata;
		
		try {
			
			// To check whether the Article is already present in user's Favorites
			
			idata = FilterRequestLocal.RunFilter(FID_AGRO_ARTCILE_IN_FAV, (DAOInstanceData) pmList[0]);
			
			String retval = FilterRequestLocal.GetReturnValue(idata);
			
			// Any return other than "0", compared case-insensitively, is taken as already in
			// favorites, and nothing is added.
			if( !retval.equalsIgnoreCase("0") ){
				
				result.Msg = "This Article is already present in your favorites.";
				
				return result;
			}
			
			// Add Article to user Favorites - Favorite articles
			
			idata = FilterRequestLocal.RunFilter(FID_AGRO_ADD_AS_FAV, (DAOInstanceData) pmList[0]);
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			Trace.WriteInfo("ActionRequestLocal.Add_To_Favorites", (e.getMessage()));
			
			// On failure the exception message becomes the user-facing Msg.
			result.Msg = e.getMessage();
			
			RenvoliaException.InnerException(e);
			
			return result;
		}
		
		result.Data = idata;
		
		result.Msg = "Article addded to your favourites";
		
		return result;
	}
	
	public Response Run()
	{
		int errorCode = 0;
		String errorMessage = "";
		DAOOpResult result = null;
				
		ErrorObject errorObject = new ErrorObject(errorCode, errorMessage);		
		// With "Add To Favorites" as the name, methodName holds "add to favorites", which the
		// case-insensitive test below still matches.
		if(methodName.compareTo("eoclead")==0)
		{
			result = EOCLead(errorObject);
		}
		else if (methodName.equalsIgnoreCase("Add To Favorites")) {
			
			result = Add_To_Favorites(errorObject);		// Call of Add_To_Favorites when the request(button) for Add To Favorites is done.
		}
		
		return new Response(errorObject, result);
	}
}
