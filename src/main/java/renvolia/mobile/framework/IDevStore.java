/*
 * Declares the storage contract used by the framework, obtained through IDevFactory.GetStore. A
 * key-value side saves, updates, drops and reads objects by string key. A query side runs local or
 * raw SQL, optionally with filter run info and a group, and returns or updates DAOInstanceData
 * rows.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Vector;

/**
 * interface contains well-known methods to interact with the database
 */
public interface IDevStore
{
	public void Reset();
	public int GetStoreSize();
	public void Set(String key, Object obj);
	public void Set2(String key, Object obj);
	public void Update(String key, Object obj);
	public void Drop(String key);
	public boolean hasKey(String key);
	public Object Get(String key);
	public Object GetAll();
	public void CloseDB();
	public String storeImage(String filename,String urlpath);
	public void updateData(int objecttype, DAOInstanceData data, String path, String value);
	public void deleteData(int objecttype, DAOInstanceData data, String path);
	public DAOInstanceData getRowsForLocalSQL(String mSQL, DAOFilterRunInfo ri,DAOADTGroup grp) throws Exception;
	public DAOInstanceData getRowsForRawSQL(String mSQL,String[] newparams);
	public void execRawSql(String mSQL, Vector cmd,DAOFilterRunInfo ri) throws Exception;
	void updateData(int objecttype, DAOInstanceData data, String path,
			String value, String path2, String value2);
}
