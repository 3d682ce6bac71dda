package renvolia.mobile.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevConfig;

/*
 * This class provides the necessary functions to implement the
 * configuration file in Application.
 */
public class ADDConfig implements IDevConfig {
    /**
     * The addStore.
     */
    ADDStore addStore;

    /**
     * Instantiates a new aDD config.
     *
     * @throws Exception the exception
     */
    public ADDConfig() throws Exception {
        // The device factory's store must be an ADDStore, or the cast throws ClassCastException.
        addStore = (ADDStore) Application.getTheApp().GetDeviceFactory().GetStore();
    }

    @Override
    /*
     * This method provides the default implementation of
     * renvolia.mobile.framework.IDevConfig#getProperty(
     * java.lang.String)
     */

    public String getProperty(String propName) {
        // No properties are supported; this returns null for every name.
        return null;
    }

    @Override
    /*
     * This method provides the default implementation of
     * renvolia.mobile.framework.IDevConfig#getValue(int)
     */
    public String getValue(int key) {

        // Returns null when there is no Config row with this Id or the Value column is absent. The
        // cursor is closed even if the query fails.
        SQLiteDatabase DB = addStore.getReadableDatabase();
        String value = null;
        Cursor c = null;
        try {
            c = DB.query("Config", new String[]{"Value"}, "Id = ?", new String[]{Integer.toString(key)},
                    null, null, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                int index = c.getColumnIndex("Value");
                if (index != -1) {
                    value = c.getString(index);
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
        return value;
    }

    @Override
    /*
     * This method provides the default implementation of
     * renvolia.mobile.framework.IDevConfig#setValue(int,
     * java.lang.String)
     */

    public void setValue(int key, String value) {
        SQLiteDatabase DB = addStore.getWritableDatabase();

        ContentValues cv = new ContentValues();
        // Id is stored as text, matching the string argument used in getValue. replace overwrites
        // an existing row only if Id carries a unique or primary key constraint; otherwise it adds
        // another row.
        cv.put("Id", Integer.toString(key));
        cv.put("Value", value);

        DB.replace("Config", null, cv);
    }

    @Override
    /*
     * This method provides the default implementation of
     * renvolia.mobile.framework.IDevConfig#getIntValue(
     * int)
     */

    public int getIntValue(int key) {
        // The table is not read: keys 7 (device type) and 8 (database type, 1 = SQLite) return 1
        // and every other key returns 0.
        if (key == 7 || key == 8)
            return 1;
        return 0;
    }

}
