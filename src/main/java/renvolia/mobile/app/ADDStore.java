package renvolia.mobile.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import renvolia.mobile.app.ASHGuides.R;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/*
 * The local database (SQLite file on the SD card). Its schema is the SQL of the string resource
 * RenvoliaStore_onCreate. The key/value methods work on the table versionstore (id = key,
 * data = value, access = time written); of the layouts and the images only the newest
 * layoutLimit and imageLimit entries are kept.
 */
public class ADDStore extends SQLiteOpenHelper implements IDevStore {
	private static final int DATABASE_VERSION = 1;
	private static final String KVTABLE = "versionstore";

	private int _layoutLimit;
	private int _imageLimit;

	/*
	 * advtLimit is not applied here: the ads are the rows of table Advertisement, written by sync.
	 */
	public ADDStore(int layoutLimit, int imageLimit, int advtLimit) {
		super(ADDApp.getTheApp(), ADDConstants.Path.getDBPath().getPath(), null, DATABASE_VERSION);
		_layoutLimit = layoutLimit;
		_imageLimit = imageLimit;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		runScript(db, R.string.RenvoliaStore_onCreate);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		runScript(db, R.string.RenvoliaStore_onUpgrade);
		onCreate(db);
	}

	// The statements of the script are separated by ';'
	private void runScript(SQLiteDatabase db, int resId) {
		String[] statements = Utilities.split_Str(ADDApp.getTheApp().getString(resId), ";");
		for (int i = 0; i < statements.length; i++) {
			if (statements[i].trim().length() > 0)
				db.execSQL(statements[i]);
		}
	}

	/* key/value store */

	public void Reset() {
		getWritableDatabase().delete(KVTABLE, null, null);
	}

	public int GetStoreSize() {
		Cursor c = getReadableDatabase().rawQuery("select count(*) from " + KVTABLE, null);
		try {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			c.close();
		}
	}

	// Adds or replaces the value of the key
	public void Set(String key, Object obj) {
		put(key, obj, SQLiteDatabase.CONFLICT_REPLACE);
	}

	// Adds the value only when the key is not there yet
	public void Set2(String key, Object obj) {
		put(key, obj, SQLiteDatabase.CONFLICT_IGNORE);
	}

	// Changes the value only when the key is there
	public void Update(String key, Object obj) {
		getWritableDatabase().update(KVTABLE, values(null, obj), "id = ?", new String[] { key });
	}

	public void Drop(String key) {
		getWritableDatabase().delete(KVTABLE, "id = ?", new String[] { key });
	}

	public boolean hasKey(String key) {
		Cursor c = getReadableDatabase().rawQuery("select 1 from " + KVTABLE + " where id = ?", new String[] { key });
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	// A String, byte[] for bytes stored, or null when the key is not there
	public Object Get(String key) {
		Cursor c = getReadableDatabase().rawQuery("select data from " + KVTABLE + " where id = ?", new String[] { key });
		try {
			return c.moveToFirst() ? value(c, 0) : null;
		} finally {
			c.close();
		}
	}

	// Hashtable of key -> value (keys with a null value are left out)
	public Object GetAll() {
		Hashtable all = new Hashtable();
		Cursor c = getReadableDatabase().rawQuery("select id, data from " + KVTABLE, null);
		try {
			while (c.moveToNext()) {
				Object v = value(c, 1);
				if (v != null)
					all.put(c.getString(0), v);
			}
		} finally {
			c.close();
		}
		return all;
	}

	public void CloseDB() {
		close();
	}

	private void put(String key, Object obj, int conflict) {
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict(KVTABLE, null, values(key, obj), conflict);
		if (key.startsWith(StoreMgr.LayoutStore.PREFIX))
			prune(db, StoreMgr.LayoutStore.PREFIX, _layoutLimit);
		else if (key.startsWith(StoreMgr.ImageStore.PREFIX))
			prune(db, StoreMgr.ImageStore.PREFIX, _imageLimit);
	}

	// Keeps the newest limit entries whose key starts with prefix
	private void prune(SQLiteDatabase db, String prefix, int limit) {
		db.execSQL("delete from " + KVTABLE + " where substr(id, 1, ?1) = ?2 and autoid not in (select autoid from "
				+ KVTABLE + " where substr(id, 1, ?1) = ?2 order by access desc, autoid desc limit ?3)",
				new Object[] { Integer.valueOf(prefix.length()), prefix, Integer.valueOf(limit) });
	}

	private static ContentValues values(String key, Object obj) {
		ContentValues cv = new ContentValues();
		if (key != null)
			cv.put("id", key);
		if (obj instanceof byte[])
			cv.put("data", (byte[]) obj);
		else
			cv.put("data", (obj == null) ? null : obj.toString());
		cv.put("access", Long.valueOf(System.currentTimeMillis()));
		return cv;
	}

	private static Object value(Cursor c, int column) {
		if (c.getType(column) == Cursor.FIELD_TYPE_BLOB)
			return c.getBlob(column);
		return c.getString(column);
	}

	/*
	 * Downloads the image at url into the app's files folder under the name localName,
	 * where the HTML image getter of ADDComposite reads it. Returns that name.
	 */
	public String storeImage(String url, String localName) {
		try {
			IDevUtil.CommResponse cr = Application.getTheApp().GetDeviceFactory().GetUtil().getImageStream(url);
			if (cr.errorCode == 0 && cr.byteContent != null) {
				FileOutputStream os = ADDApp.getTheApp().openFileOutput(localName, Context.MODE_PRIVATE);
				try {
					os.write(cr.byteContent);
				} finally {
					os.close();
				}
			} else {
				Trace.WriteInfo("ADDStore.storeImage", url + ": " + cr.errorMessage);
			}
		} catch (Exception e) {
			Trace.WriteInfo("ADDStore.storeImage", e.getMessage());
		}
		return localName;
	}

	/* synced rows */

	public void updateData(int objecttype, DAOInstanceData data, String existsSql, String insertSql) {
		updateData(objecttype, data, existsSql, insertSql, null, null);
	}

	/*
	 * Writes the rows of data with the SQL of the MCSyncObject row of the object type:
	 * existsSql, insertSql, updateSql (none: the insert SQL is used for rows that exist too),
	 * newTS = the new sync timestamp (kept under "<objecttype>_0"
	 * with the rows; none: no version is recorded). Each statement binds ?1 to the row's
	 * InstanceId and ?2, ?3 ... to the values of its DataList in their order.
	 */
	public void updateData(int objecttype, DAOInstanceData data, String existsSql,
			String insertSql, String updateSql, String newTS) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < data.RecordList.size(); i++) {
				Vector row = rowValues(data.RecordList.elementAt(i));
				try {
					boolean exists = false;
					if (existsSql != null && existsSql.length() > 0) {
						Cursor c = db.rawQuery(existsSql, (String[]) bindArgs(existsSql, row, true));
						exists = c.getCount() > 0;
						c.close();
					}
					String sql = (exists && updateSql != null && updateSql.length() > 0) ? updateSql : insertSql;
					db.execSQL(sql, bindArgs(sql, row, false));
				} catch (Exception e) {
					Trace.WriteInfo("ADDStore.updateData " + objecttype, e.getMessage());
				}
			}
			if (newTS != null)
				db.insertWithOnConflict(KVTABLE, null, values(objecttype + "_0", newTS), SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * Deletes the rows of data with the delete SQL of the object type: the write of
	 * updateData without an existence check, run for every row.
	 */
	public void deleteData(int objecttype, DAOInstanceData data, String deleteSql) {
		updateData(objecttype, data, null, deleteSql, null, null);
	}

	private static Vector rowValues(DAOInstanceData row) {
		Vector v = new Vector();
		v.addElement(Integer.toString(row.InstanceId));
		for (int i = 0; row.DataList != null && i < row.DataList.size(); i++)
			v.addElement(row.DataList.elementAt(i).Value);
		return v;
	}

	/* SQL readers */

	/*
	 * A filter's rows: ri's condition values bind by ordinal to ?1, ?2 ... (a missing one as "");
	 * only the page ri asks for is returned (PageSize 0: all rows), TotalCount counts all rows.
	 * The Path of a column that is a field of grp is the field's path.
	 */
	public DAOInstanceData getRowsForLocalSQL(String mSQL, DAOFilterRunInfo ri, DAOADTGroup grp) throws Exception {
		Cursor c = getReadableDatabase().rawQuery(mSQL, (String[]) bindArgs(mSQL, conditionValues(ri), true));
		try {
			int total = c.getCount();
			int start = (ri.PageSize > 0) ? ri.PageIndex * ri.PageSize : 0;
			int end = (ri.PageSize > 0) ? Math.min(total, start + ri.PageSize) : total;
			return readRows(c, start, end, total, grp);
		} finally {
			c.close();
		}
	}

	/*
	 * All rows of the SQL, the params bound to its '?' in order. Never null: a failed query gives
	 * no rows.
	 */
	public DAOInstanceData getRowsForRawSQL(String mSQL, String[] newparams) {
		try {
			Cursor c = getReadableDatabase().rawQuery(mSQL, newparams);
			try {
				return readRows(c, 0, c.getCount(), c.getCount(), null);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			Trace.WriteInfo("ADDStore.getRowsForRawSQL", e.getMessage() + " (" + mSQL + ")");
			DAOInstanceData idata = new DAOInstanceData();
			idata.RecordList = new Vector();
			return idata;
		}
	}

	/*
	 * Runs a statement that returns no rows; its parameters take the values of cmd in order or,
	 * when cmd is null, ri's condition values by ordinal. "@ctx" stands for the user id.
	 */
	public void execRawSql(String mSQL, Vector cmd, DAOFilterRunInfo ri) throws Exception {
		mSQL = Utilities.replace(mSQL, "@ctx", Integer.toString(Application.getUserId()));
		Vector v = (cmd != null) ? cmd : conditionValues(ri);
		getWritableDatabase().execSQL(mSQL, bindArgs(mSQL, v, false));
	}

	// One record per row, one DAOPropertyData per column: Id = the column name when it is a
	// number (a property id), else 0; Path = the column name. Column "id" gives the InstanceId.
	private static DAOInstanceData readRows(Cursor c, int start, int end, int total, DAOADTGroup grp) {
		DAOInstanceData idata = new DAOInstanceData();
		idata.RecordList = new Vector();
		idata.TotalCount = total;
		String[] names = c.getColumnNames();
		for (int r = start; r < end && c.moveToPosition(r); r++) {
			DAOInstanceData row = new DAOInstanceData();
			row.DataList = new Vector();
			for (int i = 0; i < names.length; i++) {
				String v = c.getString(i);
				int id = number(names[i]);
				String path = names[i];
				for (int f = 0; grp != null && grp.Fields != null && f < grp.Fields.length; f++) {
					if (id != 0 && grp.Fields[f].Id == id)
						path = grp.Fields[f].Path;
				}
				row.DataList.addElement(new DAOPropertyData(id, path, v));
				if (names[i].equalsIgnoreCase("id"))
					row.InstanceId = number(v);
			}
			idata.RecordList.addElement(row);
		}
		return idata;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	// ri's condition values placed by ordinal (ordinal 1 first)
	private static Vector conditionValues(DAOFilterRunInfo ri) {
		Vector v = new Vector();
		for (int i = 0; ri != null && ri.ConditionValues != null && i < ri.ConditionValues.size(); i++) {
			DAOFilterConditionValue cv = ri.ConditionValues.elementAt(i);
			if (cv.Ordinal < 1)
				continue;
			while (v.size() < cv.Ordinal)
				v.addElement(null);
			v.setElementAt(cv.Value, cv.Ordinal - 1);
		}
		return v;
	}

	/*
	 * The arguments for the parameters of sql, taken from values in order: as many as the
	 * statement has, so it may use fewer than given. A missing or null value is "" for a query
	 * (String[]) and NULL for other statements.
	 */
	private static Object[] bindArgs(String sql, Vector values, boolean query) {
		int n = countParams(sql);
		Object[] args = query ? new String[n] : new Object[n];
		for (int i = 0; i < n; i++) {
			Object v = (values != null && i < values.size()) ? values.elementAt(i) : null;
			args[i] = (v != null) ? v.toString() : (query ? "" : null);
		}
		return args;
	}

	// The number of parameters as SQLite counts them: ?NNN is number NNN, a plain ? the number
	// after the highest so far. Quoted text is skipped.
	private static int countParams(String sql) {
		int count = 0;
		char quote = 0;
		for (int i = 0; i < sql.length(); i++) {
			char ch = sql.charAt(i);
			if (quote != 0) {
				if (ch == quote)
					quote = 0;
			} else if (ch == '\'' || ch == '"' || ch == '[') {
				quote = (ch == '[') ? ']' : ch;
			} else if (ch == '?') {
				int j = i + 1;
				while (j < sql.length() && Character.isDigit(sql.charAt(j)))
					j++;
				count = (j > i + 1) ? Math.max(count, Integer.parseInt(sql.substring(i + 1, j))) : count + 1;
				i = j - 1;
			}
		}
		return count;
	}
}
