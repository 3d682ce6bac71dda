/*
 * Turns a web method and its arguments into a JSON request against the configured server, then
 * runs it through ThreadMgr with a completion handler or directly on the calling thread. Most
 * entry points resolve the method through ServiceHelper into a service name, parameter names and
 * return type. They check that the argument count matches, then pass everything to getRequest,
 * which adds a session context and one JSON entry per argument. getRequest returns null when the
 * app is offline, so no request runs and the caller gets null. Filter runs that the offline helper
 * marks local, and the executeCF and executeCL paths, run local request objects instead of network
 * ones.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAORenvoliaContext;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CommMgr
{
	/**
	 * Only delegates to ServiceHelper; the execute overloads that take a web method name look it
	 * up through the same helper.
	 */
	public static void init()
	{
		ServiceHelper.init();
	}
	/**
	 * Sends no invoke-call context and does not ignore login errors; the method is resolved by the
	 * seven-argument overload.
	 */
	public static ExecutionContext execute(boolean displayProgress, Object progressWaitCookie, String webMethodName, INotify handler, Object[] args) throws Exception
	{
		return execute(displayProgress, progressWaitCookie, null, webMethodName, handler, false, args);
	}
	/**
	 * Takes an already resolved method name, parameter names and return type, so ServiceHelper is
	 * skipped. Names and arguments are paired by index, so a count mismatch throws before any
	 * request is built.
	 */
	public static ExecutionContext execute(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String methodName, String[] webParamList, String retType, INotify handler, boolean ignoreLoginErrors, Object[] args) throws Exception
	{
		if (webParamList.length != args.length)
			throw new Exception("Incorrect number of WebParams");
		return executeInternal(displayProgress, progressWaitCookie,invokeCallContext,methodName, webParamList, retType, handler, ignoreLoginErrors, args);
	}
	public static ExecutionContext execute(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String webMethod, INotify handler, boolean ignoreLoginErrors, Object[] params) throws Exception
   	{
   		// The resolved service name, not webMethod itself, is what gets compared with the
   		// filter-run service below and appended to the URL.
   		String methodName = ServiceHelper.getServiceName(webMethod);
   		//Code for local callback
   		if(methodName.compareTo("Reader.asmx/RunFilter2")==0){
   			DAOFilterRunInfo ri=(DAOFilterRunInfo)params[0];
   			int filterid=ri.FilterId;
   			// Both checks must pass: the filter id, as a string, must be allowed offline and
   			// reported local. If either fails, the call falls through to the network path.
   			if(Application.AllowOffline(Integer.toString(filterid)))
   				if(Application.getTheOfflineHelper().IsLocal(filterid)){
   					String rettype = ServiceHelper.getServiceReturnType(webMethod);
   					// The same params array is passed as both argument lists, and the
   					// parameter-count check below is never reached on this path.
   					return executeInternalLocalFilter(displayProgress, progressWaitCookie, invokeCallContext,methodName, params, rettype, handler, ignoreLoginErrors, params);
   				}
   		}
		String[] webParamList = ServiceHelper.getServiceParamList(webMethod);
   		String rettype = ServiceHelper.getServiceReturnType(webMethod);
   		if ((webParamList.length != params.length))
   			throw new Exception("Incorrect number of WebParams");
   	
   		return executeInternal(displayProgress, progressWaitCookie, invokeCallContext,methodName, webParamList, rettype, handler, ignoreLoginErrors, params);
   	}
	/**
	 * Returns null at once when offline. Otherwise it validates the argument count and, instead of
	 * building a web request, asks the VM to sync one object id, with results going to the
	 * handler; the return value is always null. progressWaitCookie must be a Cookie.
	 */
	private static ExecutionContext updateFromServer(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String webMethod, INotify handler, boolean ignoreLoginErrors, Object[] params,int id) throws Exception 	{
		if(!Application.getTheApp().isConnected())
			return null;
		String methodName = ServiceHelper.getServiceName(webMethod);
		String[] webParamList = ServiceHelper.getServiceParamList(webMethod);
		String rettype = ServiceHelper.getServiceReturnType(webMethod);
		if (webParamList.length != params.length)
			throw new Exception("Incorrect number of WebParams");
				
		// Works on a copy so the "server update" tag does not change the caller's cookie; the copy
		// starts with no extras of its own.
		Cookie modifiedCookie=new Cookie((Cookie)progressWaitCookie);
		modifiedCookie.addExtra("server update","server update");
		
		// syncDataOnAction takes an array of ids; here it holds exactly one.
		Integer syncObjectIDs[]={new Integer(id)};
		
		Application.getTheVM().syncDataOnAction(syncObjectIDs,handler,modifiedCookie);
		return(null);
	}

	/**
	 * Always runs the filter-run service locally, with no connectivity or count check. params[0]
	 * is parsed as the filter id, so a non-numeric value throws NumberFormatException. The return
	 * type is fixed and args become the request arguments.
	 */
	public static ExecutionContext executeCF(boolean displayProgress, Object progressWaitCookie, String invokeCallContext,  String[] params, INotify handler, boolean ignoreLoginErrors, Object[] args) throws Exception 	{
		String methodName = "Reader.asmx/RunFilter2";

		int  filterid = Integer.parseInt(params[0]);
		String rettype="DAOIDM";
		return executeInternalLocalFilter2(displayProgress, progressWaitCookie, invokeCallContext,methodName, filterid,args, rettype, handler, ignoreLoginErrors, args);
	}
	/**
	 * Builds a local action request from methodName, rettype and args with no ServiceHelper lookup
	 * and no count check.
	 */
	public static ExecutionContext executeCL(boolean displayProgress, Object progressWaitCookie, String invokeCallContext,  String methodName, String[] params,String rettype, INotify handler, boolean ignoreLoginErrors, Object[] args) throws Exception 	{
		return executeInternalCL(displayProgress, progressWaitCookie, invokeCallContext,methodName, args, rettype, handler, ignoreLoginErrors, args);
	}

	public static Response executeSynchronous(boolean displayProgress, Object progressWaitCookie, String webMethod, Object[] params) throws Exception
	{
		return executeSynchronous(displayProgress, progressWaitCookie, null, webMethod, false, params);
	}
	/**
	 * Same lookup and count check as the asynchronous path, but the request runs on the calling
	 * thread and its Response is returned; the result is null when the app is offline.
	 */
	public static Response executeSynchronous(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String webMethod, boolean ignoreLoginErrors, Object args[]) throws Exception
	{
		String methodName = ServiceHelper.getServiceName(webMethod);
		String[] webParamList = ServiceHelper.getServiceParamList(webMethod);
		String rettype = ServiceHelper.getServiceReturnType(webMethod);
		if (webParamList.length != args.length)
			throw new Exception("Incorrect number of WebParams");
		return executeSynchronousInternal(displayProgress, progressWaitCookie, invokeCallContext,methodName, webParamList, rettype, ignoreLoginErrors, args);
	}
   	/**
   	 * getRequest may return null (offline), in which case nothing is scheduled and null is
   	 * returned, so callers must accept a null ExecutionContext.
   	 */
   	private static ExecutionContext executeInternal(boolean displayProgress,
						       Object progressWaitCookie, 
						       String invokeCallContext, 
						       String methodname,
						       String[] argnames,
						       String rettype, 
						       INotify handler, 
						       boolean ignoreLoginErrors, 
						       Object[] args ) throws Exception {


		CommRequest req = getRequest(invokeCallContext, methodname,
					     argnames, rettype, handler, ignoreLoginErrors,args);

		ExecutionContext ec = null;
		if (req != null) {
			ec = ThreadMgr.Execute(displayProgress, progressWaitCookie, handler, req);
		}
		return ec;
	}

	public static Response executeSynchronousInternal(boolean displayProgress,
	    Object progressWaitCookie, 
	    String invokeCallContext, 
	    String methodname,
	    String[] argnames,
	    String rettype, 
	    boolean ignoreLoginErrors, 
	    Object[] args ) throws Exception {


		// No handler is attached because the caller receives the Response directly.
		CommRequest req = getRequest(invokeCallContext, methodname, argnames, rettype, null, ignoreLoginErrors,args);
		Response resp = null;
		if(req != null) {
			// Blocks until the reply arrives, including any re-login and retry that
			// CommRequest.Run performs.
			resp = req.Run();
		}
		return resp;
	}

	/**
	 * Builds the request body and endpoint, or returns null after showing the no-connection
	 * message when offline. argnames and args are read by the same index.
	 */
	private static CommRequest getRequest(
		String invokeCallContext, 
		String methodname,
		String[] argnames,
		String rettype, 
		INotify handler, 
		boolean ignoreLoginErrors, 
		Object[] args
	) throws Exception {
		CommRequest req = null;
		boolean connected = Application.getTheApp().isConnected();
		// Connectivity is checked first, so no JSON is built when offline.
		if (!connected) {
			Utilities.showDialogOrToast(ConstantString.Message.NO_CONNECTION, null);
			return req;
		}
		String baseUrl = Application.getTheConfig().getUrl();
		// For a base URL B and methodname "Reader.asmx/RunFilter2", the endpoint becomes B +
		// "/Reader.asmx/RunFilter2".
		String url = new StringBuilder(String.valueOf(baseUrl)).append("/").append(methodname).toString();
		
		JSONObject requestData;
		DAORenvoliaContext context = new DAORenvoliaContext();
		
		// CommRequest later rewrites SessionGUID inside this same "context" entry after a
		// re-login.
		context.SessionGUID = Application.getUserToken();

		// Identify the caller
		context.InvokeCallContext = invokeCallContext;

		context.ProfileGUID = "0"; 

		try {
	
			requestData = new JSONObject();
			requestData.put("context", context.toJSON());
	
			// Loops over argnames.length while indexing args, so args needs at least as many
			// entries; the callers' count checks make the two lengths equal.
			for(int i = 0; i < argnames.length; i++) {
				Object arg = null;
				if (args[i] == null)			
				{
					// A null argument is sent as JSON null instead of being left out of the body.
					arg = JSONObject.NULL;
				}
				else if (args[i] instanceof IWebRequestParam) {
					arg = ((IWebRequestParam)args[i]).toJSON();
				} 
				else if (args[i] instanceof IWebRequestParam[]) {
					JSONArray a = new JSONArray();
					IWebRequestParam[] params= (IWebRequestParam[])args[i];
					for (int j=0; j < params.length; j++) {
						a.put(params[j].toJSON());
					}
					arg = a;
				}
				else if (args[i] instanceof Object[]) {
					JSONArray a = new JSONArray();
					Object[] params = (Object[])args[i];
					for (int j=0; j < params.length ; j++) {
						a.put(params[j]);
					}
					arg = a;
				}
				else {
					// Any other value is handed to JSONObject.put unchanged, which decides whether
					// it is a valid JSON value.
					arg = args[i];
				}
				requestData.put(argnames[i], arg);
			}
		} catch (JSONException e) {
			RenvoliaException.InnerException(e);
			throw new Exception("Invalid parameter");
		}
		req = new CommRequest(url, rettype, requestData, handler);
		return req;
    	}
    	/**
    	 * The cookie goes into FilterRequestLocal as well as to ThreadMgr, and argnames carries
    	 * the caller's parameter objects.
    	 */
    	public static ExecutionContext executeInternalLocalFilter(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String methodName, Object[] argnames, String rettype, INotify handler, boolean ignoreLoginErrors, Object[] args) throws Exception {

		IRunnable req = new FilterRequestLocal(progressWaitCookie, methodName, rettype, argnames, handler);
		return ThreadMgr.Execute(displayProgress, progressWaitCookie, handler, req);
	}
	public static ExecutionContext executeInternalLocalFilter2(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String methodName,int id, Object[] argnames, String rettype, INotify handler, boolean ignoreLoginErrors, Object[] args) throws Exception {

		// Uses the constructor that takes a numeric filter id instead of the cookie.
		IRunnable req = new FilterRequestLocal(methodName, rettype, argnames, handler,id);
		return ThreadMgr.Execute(displayProgress, progressWaitCookie, handler, req);
	}


	public static ExecutionContext executeInternalCL(boolean displayProgress, Object progressWaitCookie, String invokeCallContext, String methodName, Object[] argnames, String rettype, INotify handler, boolean ignoreLoginErrors, Object[] args) throws Exception {

		IRunnable req = new ActionRequestLocal(methodName, rettype, argnames, handler);
		return ThreadMgr.Execute(displayProgress, progressWaitCookie, handler, req);
	}
}
