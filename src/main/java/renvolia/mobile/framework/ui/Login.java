/*
 * Presents a sign-in form built from a login group's fields, or signs in without drawing it when a
 * stored credential is available. GetLoginCredential assembles the credential from the credential
 * store, falling back to layout data, as the group's login scheme mapping directs, and
 * PersistCredential writes the user name and password back. DoLogin sends the credential through
 * CommMgr with this object as listener, and Notify routes the reply to handleLogin. handleLogin
 * either reports failure, re-rendering after an automatic attempt, or, after an optional terms
 * step, stores the session and calls Application.didLogin. The stored login status links these
 * steps: "Failed" makes GetLoginCredential return null, which forces the form to be shown.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * A composite class which provides an user interface for login.
 * 
 */
public class Login extends FormView implements renvolia.mobile.framework.INotify {

	/**
	 * True while the current attempt was started from Render with a stored credential; handleLogin
	 * reads it to decide whether a failure must draw the form, and Render reads it so a failed
	 * automatic attempt does not loop into another one.
	 */
	boolean _autoLogin = false;
	/**
	 * Set from the "ResetPassword" composite data, default false; Render adds the Reset Password
	 * action only when it is true.
	 */
	boolean _showResetPassword = false;

	public Login() {
	}

	public Login(Layout inLayout, LayoutCell inLayoutCell,
			DAOADTComposite inDaoADTComposite) {
		super(inLayout, inLayoutCell, inDaoADTComposite);
	}

	/**
	 * The clone shares this object's composite metadata reference but starts with both flags at
	 * their defaults.
	 */
	public Composite Clone(Layout inLayout, LayoutCell inLayoutCell) {
		Login l = new Login();
		l._daoADTComposite = this._daoADTComposite;
		l._layout = inLayout;
		l._layoutCell = inLayoutCell;
		return l;
	}

	/**
	 * Render the objects, get the login params If params are present, login
	 * automatically
	 */
	public void Render(java.util.Vector loadContext) {
		// The metadata is cast to a group here and again inside GetLoginCredential and
		// PersistCredential, so the composite must describe a login group with its
		// LoginSchemeMapping filled.
		_group = (DAOADTGroup) _daoADTComposite.Meta;
		// Existing composite actions are dropped so that only the Sign In and Reset Password
		// actions added below appear.
		_daoADTComposite.Composite.CompositeActions = null;

		LoadCompData();

		try {
			DAOInstanceData ids = GetLoginCredential();
			// With a usable stored credential the form is never drawn and login starts at once.
			// After a failed login GetLoginCredential returns null, and after a failed automatic
			// login the form is drawn, so the form is shown instead.
			if (!_autoLogin && isCredentialPresent(ids)) {
				DoLogin(true);
			} else {
				super.Render(loadContext);

				_devComposite.addAction("Sign In", Constants.PredefAction.Login);
				if (_showResetPassword) {
					_devComposite.addAction("Reset Password", Constants.PredefAction.ResetPwd);
				}
				_devComposite.redrawActions();
				setLoadCompleted();
			}
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
		}
	}

	/**
	 * Only the first entry of DataList decides; a blank or missing first value, or an empty list,
	 * counts as no credential.
	 */
	private boolean isCredentialPresent(DAOInstanceData ids) {
		boolean exist = false;
		if (ids != null && ids.DataList != null && ids.DataList.size() > 0) {
			DAOPropertyData pData = (DAOPropertyData) ids.DataList.elementAt(0);
			if (pData.Value != null && pData.Value.trim().length() > 0)
				exist = true;
		}

		return exist;
	}

	/**
	 * Called before GetLoginCredential in Render so the reset flag is known before deciding
	 * whether to draw the form.
	 */
	public void LoadCompData() {
		_showResetPassword = getCDValue("ResetPassword", false);
	}

	/**
	 * Replies for any other method name are ignored.
	 */
	public void Notify(renvolia.mobile.framework.ExecutionContext ec,
			renvolia.mobile.framework.Response response) {
		renvolia.mobile.framework.Cookie c = (renvolia.mobile.framework.Cookie) ec.getCookie();
		if (c.getMethod().equals("EZREADER_LOGIN")) {
			handleLogin(response, c);
		}
	}

	/**
	 * Reset Password opens another layout; every other action, including Sign In, signs in with
	 * the form values.
	 */
	public void notifyAction(int actionid, Object param) {
		if (actionid == Constants.PredefAction.ResetPwd) {
			try {
				Application.getTheLM().Load(Constants.Layout.LAYOUT_MC_RESET_PASSWORD, null);
			} catch (RenvoliaException e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
		} else {
			DoLogin(false);
		}
	}

	/**
	 * A manual sign-in first copies the form values into the store and then reads them back
	 * through GetLoginCredential, so manual and automatic attempts send a credential built the
	 * same way.
	 */
	public void DoLogin(boolean autoLogin) {
		_autoLogin = autoLogin;
		
		if (autoLogin == false) {
			int lsid = _daoADTComposite.Composite.DataSource;
			DAOInstanceData ids = getInstanceData(true);
			// The instance id is set to the composite's data source, matching the id
			// GetLoginCredential gives the credential it builds.
			ids.InstanceId = lsid;
			this.PersistCredential(ids);

			// Clearing the status is needed after an earlier failure: while it is "Failed", the
			// GetLoginCredential call below would return null and nothing would be sent.
			StoreMgr.CredentialStore.StoreLoginStatus("");
		}

		DAOInstanceData ids = GetLoginCredential();


		final String appkey = "app";

		// The credential travels in the cookie; handleLogin reads it back through getContext2 to
		// store it as login data and, on the terms path, to complete the login.
		Cookie cookie = new Cookie("EZREADER_LOGIN",null, ids);
		try {
			CommMgr.execute(true, cookie, "EZREADER_LOGIN", this,
					new Object[] { ids, appkey });
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
	}

	

	/**
	 * A transport error leaves the stored credential untouched, while a rejection by the server
	 * calls resetCredentials, which marks the status "Failed" so that the Render call that follows
	 * draws an empty form.
	 */
	private void handleLogin(Response response, Cookie c) {
		ErrorObject errObj = response.getError();
		if (errObj.getErrorCode() != 0) {
			Confirmation.showStatus("Login failed");
			if(_autoLogin) {
				Render(null);
			}
		} else {
			DAOAuthResult result = (DAOAuthResult) response.getRetObject();
			if (result.ErrorCode != 0) {
				Confirmation.showStatus(result.ErrorMsg);
				resetCredentials();
				if(_autoLogin) {
					Render(null);
				}
			} else {

				String accptTC = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_TERMSNCONDITION);
				// The terms path runs only when the stored terms acceptance is not "1".
				if (accptTC == null || accptTC == "" || !accptTC.equals("1")) {

					String tcMsg = Constants.GlobalConfig.GetTnCMessage();
					if (tcMsg == "" || tcMsg.length() <= 0) {
						// With no terms message the login completes at once, rebuilding the
						// credential from the store as it stands.
						handleLogin(result, c, GetLoginCredential());
					} else {
						// The stored credential is cleared while the terms are shown. If they are
						// accepted, login completes with the credential it was made with.
						StoreMgr.CredentialStore.Reset();
						IDevTAndC tcM = Application.getTheApp().GetDeviceFactory().GetTermsnConditions();
						final Cookie cookie = c;
						final DAOAuthResult res = result;
						tcM.setCallback(new ICallBack() {
							public void Call(CallContext ctx, Object x) {
								// The callback value must be a numeric string; Integer.parseInt
								// throws NumberFormatException otherwise. A value of 0 completes
								// the login, and any other value clears the token again.
								int stat = Integer.parseInt(x.toString());
								if (stat == 0) {
									handleLogin(res, cookie, (DAOInstanceData) cookie.getContext2());
								} else {
									Application.setUserToken("");
								}
							}
						});
						// The token from the reply is set before the terms screen is shown and
						// stays set only if the callback reports 0.
						Application.setUserToken(result.Token);
						tcM.show();
					}
				} else {
					// The terms were accepted before
					handleLogin(result, c, GetLoginCredential());
				}
			}
		}
	}

	/**
	 * Completes a successful login: the credential is stored and the status set to "Success"
	 * before any session state is set, and a store failure is only logged, so the session is still
	 * set up.
	 */
	void handleLogin(DAOAuthResult result, Cookie c, DAOInstanceData ids) {
		try {
			PersistCredential(ids);
			StoreMgr.CredentialStore.StoreLoginStatus("Success");
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
		}

		// The login data saved in configuration is the JSON of the credential the request was sent
		// with, not the one passed in as ids.
		DAOInstanceData loginData = (DAOInstanceData)c.getContext2();
		String loginDataJson = loginData.toJSONString();
		Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, loginDataJson);

		Application.setUserToken(result.Token);
		Application.setUserId(result.UserId);
		Application.getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(result.UserId));

		Application.setHomeLayoutId(result.NextLayoutId);
		Application.getTheAM().Init();

		// The post-login layout is set to -1 before didLogin is called.
		Application.getTheLM().setPostLoginLayout(-1);
		Application.didLogin();
	}

	/**
	 * Returns null when the last status is "Failed"; otherwise it returns a credential whose
	 * DataList holds one entry for each pairing of a group field with a mapping of the same
	 * property id, in field order. For example, fields user and password mapped as USERNAME and
	 * PASSWORD, with an empty stored user, give [layout data for the user field, stored password].
	 */
	public DAOInstanceData GetLoginCredential() {
		boolean returnNull;
		returnNull = StoreMgr.CredentialStore.LastLoginStatus().compareTo("Failed") == 0;
		if (returnNull)
			return null;

		DAOInstanceData ids = new DAOInstanceData();
		ids.InstanceId = _daoADTComposite.Composite.DataSource;
		ids.DataList = new Vector();

		DAOADTGroup idg = (DAOADTGroup) _daoADTComposite.Meta;
		DAOLoginSchemeMapping[] lsmap = idg.LoginSchemeMapping;

		// A group without fields yields a credential with an empty DataList, which
		// isCredentialPresent treats as absent.
		if (idg == null || idg.Fields == null) {
			return ids;
		}

		for (int i = 0; i < idg.Fields.length; i++) {
			DAOADTGroupProperty pg = idg.Fields[i];
			for (int z = 0; z < lsmap.length; ++z) {
				String v = null;
				if (pg.Id == lsmap[z].PropertyId) {
					if (lsmap[z].PropUsageType == Constants.PropertyUsageType.USERNAME) {
						v = StoreMgr.CredentialStore.GetUser();
						if (v == null || "".equals(v)) {
							v = Application.getTheLM().getData(pg.Id);
						}
					} else if (lsmap[z].PropUsageType == Constants.PropertyUsageType.PASSWORD || lsmap[z].PropUsageType == Constants.PropertyUsageType.EXTERNAL_PASSWORD) {
						v = StoreMgr.CredentialStore.GetPassword();
						if (v == null || "".equals(v)) {
							v = Application.getTheLM().getData(pg.Id);
						}
					} else if (lsmap[z].PropUsageType == 5) { // device id
						if (pg.Id == Constants.Property.PROPID_CONF_REGISTRATION_DEVICE_IMEI) {
							v = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
						}
					}
					DAOPropertyData pData = new DAOPropertyData(pg.Id,
							pg.Path, v);
					ids.DataList.addElement(pData);
				}
			}
		}
		return ids;
	}

	/**
	 * Besides setting the status to "Failed", this clears the token to an empty string, sets the
	 * user id to 0 in both Application and layout data, and empties the stored user and password;
	 * an error while setting the layout data is ignored.
	 */
	public static void resetCredentials() {
		try {
			Application.getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(0));
		} catch (Exception ex) {
		}
		StoreMgr.CredentialStore.StoreLoginStatus("Failed");
		Application.setUserToken("");
		Application.setUserId(0);
		StoreMgr.CredentialStore.StoreUser("");
		StoreMgr.CredentialStore.UpdatePassword(null);
	}

	/**
	 * Unlike resetCredentials, this sets the token to null and leaves the user id and the layout
	 * user-id property as they are.
	 */
	public static void invalidateUser() {
		Application.setUserToken(null);
		StoreMgr.CredentialStore.StoreLoginStatus("Failed");
		StoreMgr.CredentialStore.StoreUser("");
		StoreMgr.CredentialStore.UpdatePassword(null);
	}

	public void PersistCredential(DAOInstanceData inData) {
		DAOADTGroup idg = (DAOADTGroup) _daoADTComposite.Meta;
		DAOLoginSchemeMapping[] lsmap = idg.LoginSchemeMapping;

		// A null credential or list leaves the store unchanged; entries with a null Value are
		// passed to the store as they are.
		if (inData == null || inData.DataList == null)
			return;
		// Only the user name and the password (plain or external) are stored; other usage types
		// are skipped.
		for (int y = 0; y < inData.DataList.size(); ++y) {
			DAOPropertyData pData = (DAOPropertyData) inData.DataList
					.elementAt(y);
			for (int z = 0; z < lsmap.length; ++z) {
				if (pData.Id == lsmap[z].PropertyId) {
					if (lsmap[z].PropUsageType == Constants.PropertyUsageType.USERNAME) {
						StoreMgr.CredentialStore.StoreUser(pData.Value);
					} else if (lsmap[z].PropUsageType == Constants.PropertyUsageType.PASSWORD || lsmap[z].PropUsageType == Constants.PropertyUsageType.EXTERNAL_PASSWORD) {
						StoreMgr.CredentialStore.UpdatePassword(pData.Value);
					}
				}
			}
		}
	}
	
	
	/**
	 * The anonymous login sends the client login layout id, the app key and the device IMEI, and
	 * its reply goes to a new LoginHandler rather than to a form instance; errors raised while
	 * sending are only printed.
	 */
	public static void doAnonymousLogin() {
		final int LoginlayoutId = Constants.Layout.LAYOUT_BB_CLIENT_LOGIN;
		final String appkey = "app";
		String imei = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();

		Cookie cookie = new Cookie("EZREADER_LOGIN_ANONYMOUS",null, new Integer(LoginlayoutId));
		try {
			INotify cb = new LoginHandler();
			CommMgr.execute(true, cookie, "EZREADER_LOGIN_ANONYMOUS", cb,
					new Object[] { new Integer(LoginlayoutId), appkey, imei });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
