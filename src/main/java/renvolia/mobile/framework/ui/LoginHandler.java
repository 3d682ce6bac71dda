/*
 * Handles the reply to an anonymous login request and finishes the session setup for it. Any
 * failure, whether a transport error or a non-zero error code from the server, shows a dialog
 * whose callback ends the process. On success it stores the returned user name and a "Success"
 * status, saves the server's Data string as login data, sets the token, user id and home layout,
 * initialises the action manager and calls Application.didLogin. Replies for other methods are
 * ignored.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOAuthResult;

class LoginHandler implements renvolia.mobile.framework.INotify {

    public void Notify(ExecutionContext ec, Response response) {
        Cookie c = (Cookie) ec.getCookie();
        String method = c.getMethod();
        IDevConfirmation dev = Application.getTheApp().GetDeviceFactory().GetConfirmation();
        if (method.equals("EZREADER_LOGIN_ANONYMOUS")) {
            // Dismissing either failure dialog ends the application through killProcess, so there
            // is no path back to a login form.
            ICallBack cb = new ICallBack() {

                public void Call(CallContext ctx, Object x) {
                    Application.getTheApp().killProcess();
                }
            };
            // A transport error shows the error object's message and leaves the credential store
            // unchanged.
            ErrorObject errObj = response.getError();
            if (errObj.getErrorCode() != 0) {
                dev.ShowDialog(errObj.getErrorMsg(), cb);
            } else {
                DAOAuthResult result = (DAOAuthResult) response.getRetObject();
                if (result.ErrorCode != 0) {
                    // Marking the status "Failed" makes Login.GetLoginCredential return null
                    // afterwards, so no stored credential is used for an automatic sign-in.
                    StoreMgr.CredentialStore.StoreLoginStatus("Failed");
                    Application.setUserToken("");
                    Application.setUserId(0);
                    dev.ShowDialog("Login failed\nPlease open the application again.", cb);
                } else {
                    // A failure while storing the user or status is swallowed, and the session
                    // setup continues.
                    try {
                        StoreMgr.CredentialStore.StoreUser(result.UserName);
                        StoreMgr.CredentialStore.StoreLoginStatus("Success");
                    } catch (Exception ex) {
                    }

                    // Unlike the form login, the saved login data here is the Data string from the
                    // server's reply.
                    String loginDataJson = result.Data;
                    Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, loginDataJson);

                    Application.setUserToken(result.Token);
                    Application.setUserId(result.UserId);
                    Application.getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(result.UserId));

                    Application.setHomeLayoutId(result.NextLayoutId);
                    Application.getTheAM().Init();
                    Application.didLogin();
                }
            }
        }
    }
}
