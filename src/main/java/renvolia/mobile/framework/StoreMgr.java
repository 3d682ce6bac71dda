package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * The local stores. All of them keep their entries in the device store (IDevStore): layouts,
 * images, credentials and versions under their own keys in its key/value table, filter results
 * straight from its tables.
 */
public class StoreMgr
{
	public static IDevStore _devStore = null;

	public static void init() throws Exception
	{
		_devStore = Application.getTheApp().GetDeviceFactory().GetStore();
	}

	/**
	 * True until the first sync has completed (config id 2 is set after every sync).
	 */
	public static boolean isFirstRun()
	{
		return Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_APP_LAUNCHED) == null;
	}

	public static IDevStore getDevStore()
	{
		return _devStore;
	}

	/**
	 * Image bytes by the url they were fetched from.
	 */
	public static class ImageStore
	{
		public static final String PREFIX = "image_";

		public static void Persist(String url, byte[] bytes)
		{
			_devStore.Set(PREFIX + url, bytes);
		}

		/**
		 * The stored bytes (byte[]), or null when the url has none.
		 */
		public static Object GetImage(String url)
		{
			return _devStore.Get(PREFIX + url);
		}
	}

	/**
	 * Rows of the local database. Never null: a failed query gives an empty RecordList.
	 */
	public static class FilterResultStore
	{
		public static DAOInstanceData GetRowsForRawSQL(String sql, String[] params)
		{
			return _devStore.getRowsForRawSQL(sql, params);
		}
	}

	/**
	 * The user name, password and last login status ("Success", "Failed" or "").
	 */
	public static class CredentialStore
	{
		static final String USER = "credential_user";
		static final String PASSWORD = "credential_password";
		static final String STATUS = "credential_status";

		public static void StoreLoginStatus(String status)
		{
			_devStore.Set(STATUS, status);
		}

		/**
		 * "" when no status is stored.
		 */
		public static String LastLoginStatus()
		{
			String status = (String) _devStore.Get(STATUS);
			return (status == null) ? "" : status;
		}

		public static void StoreUser(String user)
		{
			_devStore.Set(USER, user);
		}

		public static String GetUser()
		{
			return (String) _devStore.Get(USER);
		}

		/**
		 * A null password removes the stored one.
		 */
		public static void UpdatePassword(String pwd)
		{
			if (pwd == null)
				_devStore.Drop(PASSWORD);
			else
				_devStore.Set(PASSWORD, pwd);
		}

		public static String GetPassword()
		{
			return (String) _devStore.Get(PASSWORD);
		}

		public static void Reset()
		{
			_devStore.Drop(USER);
			_devStore.Drop(PASSWORD);
			_devStore.Drop(STATUS);
		}
	}

	/**
	 * Layouts as the JSON text they came in (DAOADTLayout.webResponse), by layout id.
	 */
	public static class LayoutStore
	{
		public static final String PREFIX = "layout_";

		public static void Persist(int layoutId, String webResponse) throws Exception
		{
			_devStore.Set(PREFIX + layoutId, webResponse);
		}

		/**
		 * The stored JSON text, or null when the layout is not stored.
		 */
		public static String Get(int layoutId)
		{
			return (String) _devStore.Get(PREFIX + layoutId);
		}
	}

	/**
	 * Versions by key: "<objectType>_<instanceId>" keeps the modified date of a cached object
	 * (layouts: "17_<layoutId>"), "<objectType>_0" the timestamp of the last sync of that type.
	 */
	public static class VersionStore
	{
		public class VersionInfo
		{
			public int _objectType;
			public int _id;
			public String _date;

			public VersionInfo(int objectType, int id, String date)
			{
				_objectType = objectType;
				_id = id;
				_date = date;
			}
		}

		private static String VERSIONINFOSELECT = "select id, data from versionstore where substr(id, 1, ?) = ?";

		/**
		 * The VersionInfo of every cached instance of the object type.
		 */
		public static Vector GetVersionInfoTable(int objectType) throws Exception
		{
			Vector v = new Vector();
			String prefix = Integer.toString(objectType) + "_";
			DAOInstanceData idata = _devStore.getRowsForRawSQL(VERSIONINFOSELECT,
					new String[] { Integer.toString(prefix.length()), prefix });
			VersionStore store = new VersionStore();
			for (int i = 0; i < idata.RecordList.size(); i++)
			{
				Vector row = ((DAOInstanceData) idata.RecordList.elementAt(i)).DataList;
				String key = ((DAOPropertyData) row.elementAt(0)).Value;
				int id = Integer.parseInt(key.substring(prefix.length()));
				v.addElement(store.new VersionInfo(objectType, id, ((DAOPropertyData) row.elementAt(1)).Value));
			}
			return v;
		}

		public static void Persist(String key, VersionInfo info)
		{
			_devStore.Set(key, info._date);
		}

		public static void Persist(String key, String ts)
		{
			_devStore.Set(key, ts);
		}

		/**
		 * null when nothing is stored under the key.
		 */
		public static String Get(String key)
		{
			return (String) _devStore.Get(key);
		}
	}
}
