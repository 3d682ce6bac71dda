/*
 * Runs filters against the local offline helper, turning either a ready run info or a record's
 * instance data into numbered condition values. The static RunFilter and createRunInfo helpers
 * work synchronously. Run serves the IRunnable path and picks its branch from which constructor
 * built the object. GetReturnValue pulls the first value of the first record out of a result.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

public class FilterRequestLocal implements IRunnable {
	/**
	 * Set only by the instance-data constructor, in which case Run expects pmList[0] to be a
	 * DAOInstanceData and builds the run info itself; otherwise pmList[0] must already be a
	 * DAOFilterRunInfo.
	 */
	boolean createRunInfo = false;
	int filterid =-1;
	Object cookie=null;
	String methodName;
	String retType;
	Object[] pmList;
	INotify notify;
	FilterRequestLocal(Object cookie, String methodName, String retType, Object[] pmList, INotify notify)
	{
		this.methodName = methodName;
		this.retType = retType;
		this.pmList = pmList;
		this.notify = notify;
		this.cookie=cookie;
	}
	FilterRequestLocal(String methodName, String retType, Object[] pmList, INotify notify, int filterid)
	{
		this.methodName = methodName;
		this.retType = retType;
		this.pmList = pmList;
		this.notify = notify;
		createRunInfo= true;
		this.filterid = filterid;
	}
	public static DAOFilterConditionValue createCondition(int ordinal, Object value)
	{
		DAOFilterConditionValue cv;
		cv = new DAOFilterConditionValue();
		cv.Ordinal = ordinal;
		// Value must be a String or null; any other type makes this cast throw ClassCastException.
		cv.Value = (String)value;
		return cv;
	}
	public static DAOInstanceData RunFilter(int filterid, DAOInstanceData data) throws Exception
	{	
		Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
		DAOFilterRunInfo ri  = createRunInfo(data, filterid);
		DAOInstanceData idata = Application.getTheOfflineHelper().GetResult(ri);
		Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");
		return idata;
	}
	
	public static DAOInstanceData RunFilter(int filterid, Vector args) throws Exception
	{	
		Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
		DAOFilterRunInfo ri  = createRunInfo(args, filterid);
		DAOInstanceData idata = Application.getTheOfflineHelper().GetResult(ri);
		Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");
		return idata;
	}
	
	public static DAOFilterRunInfo createRunInfo(Vector args)
	{
		return createRunInfo(args, -1);
	}
	public static DAOFilterRunInfo createRunInfo(Vector args, int filterid)
	{
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = filterid;
		Vector v = new Vector();
		// Ordinals start at 1 in vector order, so args {"a","b"} give conditions (1,"a") and
		// (2,"b"); a null or empty vector yields an empty, non-null condition list.
		if(args!=null && args.size()>0)
		{
			for(int i=0;i<args.size();i++)
			{
				v.addElement(createCondition((i+1), args.elementAt(i)));
			}
		}
		runInfo.ConditionValues = v;
		return runInfo;
	}
	public static DAOFilterRunInfo createRunInfo(DAOInstanceData data, int filterid)
	{
		DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
		runInfo.FilterId = filterid;
		Vector v = new Vector();
		// data must not be null. The instance id always takes ordinal 1 and the properties follow
		// from 2, so id 42 with two properties gives (1,"42"), (2,first value), (3,second value).
		v.addElement(createCondition(1, Integer.toString(data.InstanceId)));
		if(data.DataList!=null && data.DataList.size()>0)
		{
			for(int i=0;i<data.DataList.size();i++)
			{
				DAOPropertyData propdata = (DAOPropertyData)data.DataList.elementAt(i);
				// missing values are passed as empty strings
				if(propdata.Value==null)
					propdata.Value="";
				v.addElement(createCondition((i+2), propdata.Value));
			}
		}
		runInfo.ConditionValues = v;
		return runInfo;
	}
	public static String GetReturnValue(DAOInstanceData idata)
	{
		
		String s=null;
		try
		{
			// Any exception below leaves s as "", which is also the result for a null result, no
			// records or an empty first record; s is null only when that first value is null.
			s="";
			if(idata!=null && idata.RecordList!=null && idata.RecordList.size()>0){
				DAOInstanceData idata2 = (DAOInstanceData)(idata.RecordList.elementAt(0));
				if(idata2!=null && idata2.DataList!=null && idata2.DataList.size()>0){
					DAOPropertyData propdata = (DAOPropertyData) idata2.DataList.elementAt(0);
					s=propdata.Value;
				}
			}
			
			
		}
		catch (Exception e) {
			
		}

		return s;
	}
	public Response Run() {
		
			try {
				Response response = null;
				int errorCode=0;
				String errorMessage="";
				Trace.WriteInfo("CommRequestLocal.Run", "Before getCommunicationStream");
				
				if(createRunInfo)
				{
					// This mode wraps the lookup in a DAOOpResult whose EventData is the first
					// record's first property value, as read by GetReturnValue.
					DAOFilterRunInfo ri  = createRunInfo((DAOInstanceData)(pmList[0]), filterid);
					DAOInstanceData idata= new DAOInstanceData();
					// A failed lookup is logged and answered with ERROR_GENERAL and an empty
					// DAOInstanceData.
					try{
						idata = Application.getTheOfflineHelper().GetResult(ri);
				       
						}
					catch (Exception e) {
							e.printStackTrace();
							Trace.WriteInfo("FilterRequestLocal.Run", e.getMessage());
							errorCode = Error.ERROR_GENERAL;
							errorMessage = e.getMessage();
						}
					Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");

					ErrorObject errorObj = new ErrorObject(errorCode, errorMessage);
					DAOOpResult result= new DAOOpResult();
					result.Error=errorObj._ErrorCode;
					result.Data = idata;
					result.Msg = "";
					result.EventData = GetReturnValue(idata);

					response= new Response(errorObj, result);
				}
				else
				{
					DAOFilterRunInfo ri  = (DAOFilterRunInfo) pmList[0];
					DAOInstanceData idata= new DAOInstanceData();
					
					try{
						idata = Application.getTheOfflineHelper().GetResult(ri);
					 
						}
					catch (Exception e) {
							e.printStackTrace();
							errorCode = Error.ERROR_GENERAL;
							errorMessage = e.getMessage();
						}
					Trace.WriteInfo("CommRequestLocal.Run", "After getCommunicationStream");
					
					// A follow-up is sent only when the cookie extra "is refresh" is absent or
					// "false" and the first record's property with the given id reads "To be
					// downloaded", case ignored.
					if (ri.FilterId == 12001619 && idata.RecordList != null && idata.RecordList.size() > 0) // check whether server data has changed; if so, download the changes
					{
							String isrefresh = (String)((Cookie)cookie).getExtra("is refresh");
							if(isrefresh==null||(isrefresh!=null && isrefresh.equals("false")))
							{
								DAOPropertyData propdata = (DAOPropertyData) Utilities.FindData(((DAOInstanceData)idata.RecordList.elementAt(0)).DataList, 1200011803, null);
								if((propdata!=null) && "To be downloaded".equalsIgnoreCase(propdata.Value) )
								{
							 
									// The follow-up gets a copy of the request cookie so it can
									// carry its own method and extras, while replies still go to
									// this request's notify.
									Cookie cookie1 = new Cookie((Cookie)cookie);											 
									cookie1.setMethod("DATASYNC_CUSTOMACTION");							 
									cookie1.addExtra("server update", "server update");
									cookie1.addExtra("active layoutid",new Integer(Application.getTheLM().getActiveLayout().getId()));
									try{
										if(Application.getTheApp().isConnected())
										{
											// Sends the object type, the first record's instance
											// id and "0" as the three CU_GET_MOBJECTS_ID
											// parameters; when offline nothing is sent and the
											// local result is still returned.
											CommMgr.execute(false/*displayProgress*/, cookie1, "CU_GET_MOBJECTS_ID", notify, new Object[]{Integer.toString(Constants.ObjectIds.OBJID_AGRO_ABSTRACTS),Integer.toString(((DAOInstanceData)idata.RecordList.elementAt(0)).InstanceId),"0"});
										}
									} catch (Exception e) {
										RenvoliaException.InnerException(e);
										// A failure here drops the local result too: Run returns
										// null instead of the response built below.
										return null;
									}
								}
							}					 
					}
				
					ErrorObject errorObj = new ErrorObject(errorCode, errorMessage);

					// Unlike the instance-data mode, this mode returns the DAOInstanceData itself
					// as the response object.
					response= new Response(errorObj, idata);
				
				}

				return response;
			} catch (Exception e) {
				// Any other exception is reported and Run yields null.
				RenvoliaException.InnerException(e);
			}
		return null;
	}
}
