/*
 * Sends one JSON body to a URL through the device's communication stream and turns the reply into
 * a Response made of an error object and a payload. Run wraps RunInternal with two recoveries. On
 * session expiry it logs in again synchronously with stored login data, writes the new token into
 * this request's context and retries once. On invalid login details it invalidates the user and
 * returns to the home screen. The retry mutates requestData, so a request object does not keep its
 * original body.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOOpResponse;
import renvolia.mobile.framework.serialization.JSONSerializer;
import renvolia.mobile.framework.ui.Login;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CommRequest implements IRunnable 
{
	String url;
	String retType;
	/**
	 * Its "context" entry holds the SessionGUID that handleLoginRetryResponse overwrites after a
	 * successful re-login.
	 */
	JSONObject requestData;
	INotify notify;
	/**
	 * A single lock shared by all requests, so concurrent invalid-login-details responses are handled one at a
	 * time.
	 */
	static Object SyncloginFailed = new Object();
	CommRequest(String url,String retType,JSONObject requestData,INotify notify)
	{
		this.url=url;
		this.retType=retType;
		this.requestData=requestData;
		this.notify=notify;
	}

	/**
	 * Never throws: exceptions are logged and the response obtained so far is returned, which is
	 * null if the first RunInternal call itself threw.
	 */
	public Response Run()
	{
		Response r = null;
		try
		{
			r = 
			RunInternal();
			int errorCode = r.getError().getErrorCode();
			// Session expired: log in again with the stored credentials and retry once
			if(Constants.ErrorCodes.SESSION_EXPIRED == errorCode)
			{
				// When no login data is stored, the session-expired response is returned unchanged.
				String userloginData = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA);
				if(userloginData != null)
				{
					JSONObject loginData;
					try 
					{
						loginData = new JSONObject(userloginData);
						try 
						{
							// The login runs synchronously on this thread. The request is retried
							// at most once; if the login fails, r stays the session-expired response.
							Response response = CommMgr.executeSynchronous(true, "EZREADER_LOGIN", "EZREADER_LOGIN",new Object[]{loginData, "app"});
							
							// True only when the transport code, the auth result code and the
							// context update all succeed; otherwise no retry is made.
							boolean success = handleLoginRetryResponse(response );
							if(success) 
							{
								r = RunInternal();
							}
						}
						catch (Exception e) {
							RenvoliaException.InnerException(e);
						}
					} 
				 	catch (JSONException e) 
					{
						RenvoliaException.InnerException(e);
					}
				}
			}
			else if(Constants.ErrorCodes.INVALIDLOGINDETAILS == errorCode)
			{
				synchronized (SyncloginFailed)
				{
					// The token is read before invalidateUser runs; the home-screen reset and
					// message follow only when a token was present.
					String currentToken = Application.getUserToken();
					Login.invalidateUser();
					if(currentToken != null)
					{
						Application.getTheLM().setPostLoginLayout(-1);
						Application.loadHomeScreen();
						final IDevConfirmation confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
						confirmation.showStatus(ConstantString.Message.INVALIDLOGINDETAILS);
						// The status is shown now and once more from a Runnable queued on the app.
						Application.getTheApp().Enqueue(new Runnable() 
						{
							public void run() 
							{
								confirmation.showStatus(ConstantString.Message.INVALIDLOGINDETAILS);
							}
						});
					}
				}
			}
		} 
		catch (Exception e) 
		{
			RenvoliaException.InnerException(e);
		 }			
		return r;
	}
	/**
	 * A reply is parsed only when the transport error code is 0 and the content type is JSON;
	 * otherwise the transport code and message pass through with null data. For example, code 0
	 * with a "text/html" reply yields error 0 and null data.
	 */
	public Response RunInternal()
	{
		String encodedData = requestData.toString();
		Object data = null;
		Response response = null;
		int errorCode = 0;
		String errorMessage = null;
                Trace.WriteInfo("CommRequest.Run","Before getCommunicationStream for "+url);
		IDevUtil.CommResponse cr = Application.getTheApp().GetDeviceFactory().GetUtil().getCommunicationStream(url, encodedData);
                Trace.WriteInfo("CommRequest.Run","After getCommunicationStream");
		// A null content type counts as not JSON.
		boolean isJSON = ((cr.contentType != null) && (cr.contentType.startsWith("application/json"))) ? true : false;
		
		// Check error
		errorCode = cr.errorCode;
		errorMessage = cr.errorMessage;
		if((errorCode == 0) && isJSON)
		{
			// retType tells the serializer what to build; the result is cast to DAOOpResponse,
			// whose Ret, Msg and Obj become the error code, message and payload.
			DAOOpResponse opResponse = (DAOOpResponse)JSONSerializer.constructObjectFromWebResponse(cr.content, retType);
			if(opResponse != null)
			{
				errorCode = opResponse.Ret;
				errorMessage = opResponse.Msg;
				data = opResponse.Obj;
			}
			else
			{
				errorCode = Error.ERROR_GENERAL;
				errorMessage = "No response";
			}
		}
		ErrorObject errObject = new ErrorObject(errorCode, errorMessage);
		response = new Response(errObject, data);
		
		return response;
	}
	/**
	 * Assumes the login reply's payload is a DAOAuthResult. On success it stores the token
	 * app-wide, then patches this request's context so the retry uses it.
	 */
	private boolean handleLoginRetryResponse(Response resp) 
	{
		boolean updated = false;
		int errorCode = resp.getError().getErrorCode();

		if(errorCode == 0)
		{
			DAOAuthResult daoAuthResult = (DAOAuthResult)resp.getRetObject();
			errorCode = daoAuthResult.ErrorCode;
			if(errorCode == 0)
			{
				// Update the context values
				String newToken = daoAuthResult.Token;
				Application.setUserToken(newToken);

				try 
				{
					JSONObject contextObj = (JSONObject)requestData.get("context");
					contextObj.put("SessionGUID", newToken);
					requestData.put("context", contextObj);
					updated = true;
				} 
				catch (JSONException e) 
				{
					RenvoliaException.InnerException(e);
				}
			}
		}
		return updated;
	}
}
