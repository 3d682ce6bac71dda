package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * Runs the filters that are held in the local database (table localfilter: id, sql) instead of on
 * the server. The condition values bind, by ordinal, to the numbered parameters ?1, ?2 ... of the
 * filter's SQL. A select answers the rows as a filter result; any other statement is run and
 * answers no rows.
 */
public class OfflineHelper
{
	private static String LOCALFILTERSELECT = "select sql from localfilter where id = ?";

	public boolean IsLocal(int filterId)
	{
		return GetSql(filterId) != null;
	}

	public DAOInstanceData GetResult(DAOFilterRunInfo ri) throws Exception
	{
		String sql = GetSql(ri.FilterId);
		if (sql == null)
			throw new Exception("Filter " + ri.FilterId + " is not available offline");

		String verb = sql.trim().toLowerCase();
		if (verb.startsWith("select") || verb.startsWith("with"))
			return StoreMgr.getDevStore().getRowsForLocalSQL(sql, ri, null);

		StoreMgr.getDevStore().execRawSql(sql, null, ri);
		DAOInstanceData idata = new DAOInstanceData();
		idata.RecordList = new Vector();
		return idata;
	}

	private String GetSql(int filterId)
	{
		DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(LOCALFILTERSELECT,
				new String[] { Integer.toString(filterId) });
		if (idata.RecordList.size() == 0)
			return null;
		DAOInstanceData row = (DAOInstanceData) idata.RecordList.elementAt(0);
		return ((DAOPropertyData) row.DataList.elementAt(0)).Value;
	}
}
