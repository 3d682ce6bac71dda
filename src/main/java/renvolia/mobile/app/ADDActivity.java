/*
 * Shows a full-screen splash screen at launch and checks that the SD card is mounted before the
 * rest of the app starts. onCreate registers two SD card state receivers, builds the splash view
 * and branches on the mount check. If no card is mounted, it shows a status message, clears the
 * layout manager's home layout and posts a delayed call that ends the app. Otherwise it passes
 * itself to ADDApp, which initializes the framework. onDestroy unregisters both receivers.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.Application;

public class ADDActivity extends Activity {
    /**
     * The receivers are kept so that onDestroy can unregister the same instances that were
     * registered.
     */
    private BroadcastReceiver _SDCardStateChangeLstnrAdded = null;
    private BroadcastReceiver _SDCardStateChangeLstnrRemoved = null;

    @Override
    /*
     * This methods does the following:-
     * (a) Register SD Card State Change Listeners -
     *     One for SD Card Removed
     *     Other for SD Card Added/mounted
     * (b) Show a Welcome image
     * (c) If SD is not available at all exit the Application.
     */
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies before any view is created.
        setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        // The receivers are registered before the mount check, so a card inserted or removed
        // during startup is still seen.
        _SDCardStateChangeLstnrAdded = ADDUtil.regSDCardStateChangeLstnrAdded(this);
        _SDCardStateChangeLstnrRemoved = ADDUtil.regSDCardStateChangeLstnrRemoved(this);

        setWelcomeScreen();
        boolean mounted;

        mounted = ADDUtil.SDCardMounted1();
        if (!mounted) {
            ADDConfirmation.showStatus1("Could not open Database. Please check if SDCard is present. Exiting application...");
            try {
                // Any failure while closing the layout stack is ignored, so the call that ends the
                // app is still posted.
                Application.getTheLM().setHomeLayoutId(0);
                Application.getTheLM().manageStackForClose(null);
            } catch (Exception e) {

            }

            // EnqueueAndWait posts to the main handler with a 3000 ms delay, which leaves the
            // status message visible before EndApp runs.
            ADDApp.getTheApp().EnqueueAndWait(new Runnable() {

                @Override
                public void run() {
                    ADDUtil.EndApp();
                }
            });
        } else {
            // setActivity runs ADDApp's Init and resets the download status to "0"; it logs errors
            // instead of throwing them.
            ADDApp.getTheApp().setActivity(this);
        }

    }

    private void setWelcomeScreen() {
        ViewGroup root = new LinearLayout(this);
        ((LinearLayout) root).setOrientation(LinearLayout.VERTICAL);
        ImageView splashImage = new ImageView(this);
        ViewGroup splashStrip = new LinearLayout(this);
        Drawable splash = getResources().getDrawable(ADDConstants.CustomR.drawable.splash());

        splashImage.setImageDrawable(splash);
        // LPCL2 has weight 0 and is used for the image and the root, while LPCL gives the strip
        // weight 0.5.
        LinearLayout.LayoutParams LPCL2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
        LPCL2.gravity = Gravity.CENTER;
        splashImage.setLayoutParams(LPCL2);
        LinearLayout.LayoutParams LPCL = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        LPCL.gravity = Gravity.CENTER;
        splashStrip.setLayoutParams(LPCL);
        splashStrip.addView(splashImage);
        root.setLayoutParams(LPCL2);
        root.addView(splashStrip);
        // The strip and the root share one colour so the splash shows no visible edge.
        int color = Color.rgb(99, 18, 20);
        splashStrip.setBackgroundColor(color);
        root.setBackgroundColor(color);

        TextView status = new TextView(this);
        status.setText("Please wait while the application loads...");
        LinearLayout lLayout = new LinearLayout(this);
        lLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        lLayout.addView(status);
        root.addView(lLayout);
        this.setContentView(root);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The toast uses the application as its context rather than this activity.
        Toast.makeText(ADDApp.getTheApp(), "Restoring the Application", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        ADDUtil.unRegisterSDCardStateChangeListener(this, _SDCardStateChangeLstnrAdded);
        ADDUtil.unRegisterSDCardStateChangeListener(this, _SDCardStateChangeLstnrRemoved);
        super.onDestroy();
    }
}
