package renvolia.mobile.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.common.IDevInfo;

import java.util.UUID;

/*
 * Information about the Android device: its id and its screen density.
 */
public class ADDInfo implements IDevInfo {

    /*
     * Converts density independent pixels to pixels of this screen, rounded.
     */
    public int getPxlFromDpi(int dpi) {
        float density = ADDApp.getTheApp().getResources().getDisplayMetrics().density;
        return Math.round(dpi * density);
    }

    /*
     * The device id is the system's ANDROID_ID. When the system has none, an id is generated
     * once and kept in the application's preferences, so the id stays the same for this
     * installation.
     */
    @Override
    public String getDeviceIMEIId() {
        ADDApp app = ADDApp.getTheApp();
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = app.getSharedPreferences("ADDInfo", Context.MODE_PRIVATE);
            id = prefs.getString("DeviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("DeviceId", id).commit();
            }
        }
        return id;
    }
}
