package renvolia.mobile.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.ICustomRunnable;
import renvolia.mobile.framework.IDevApp;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.common.IDevInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/*
 * This is the basic entry point to the Android OS. It implements the
 * IDevApp interface and initializes all the components that are necessary.
 */

public class ADDApp extends android.app.Application implements IDevApp {

    /**
     * theApp is set only in onCreate, so getTheApp returns null before the Application instance is
     * created.
     */
    private static ADDApp theApp;
    private static Handler hdlr;
    private static Vector customStack;
    private static int homeScreenId;
    private IDevInfo deviceInfo;
    private Activity activity;
    /**
     * The flag is static, so it survives across activities. Only setActivity2 forces the full
     * first-time setup to run again.
     */
    private static boolean init = false;
    private IDevFactory classFactory;

    /**
     * Errors from Init are logged and passed to RenvoliaException.InnerException, not thrown to the
     * caller. The download status is reset to "0" after every successful Init.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        try {
            Init();

            ADDUtil.updateFileDownloadStatus(null, null, "0");

        } catch (Exception e) {
            e.printStackTrace();
            RenvoliaException.InnerException(e);
        }
    }

    /**
     * Clearing init makes Init rebuild the device info, factory, handler and screen stack, and
     * reset the home screen id to -1. Unlike setActivity, exceptions reach the caller.
     */
    public void setActivity2(Activity activity) throws Exception {
        this.activity = activity;
        init = false;
        ADDMainScreen.ctr = 0;
        Init();
    }

    public Activity getActivity() {
        return this.activity;
    }

    @Override
	/*
	 * This is called when Application instance is created.
	 */
    public void onCreate() {
        ADDApp.theApp = this;
        super.onCreate();
    }

    /*
     * Framework invokes this method to uninitialize. Here actually nothing
     * need to be done.
     */
    public void UnInit() {
    }

    /*
	 * On the first call this creates the device info, the class factory, the
	 * main handler and the screen stack and initializes the framework. On
	 * later calls it resets the home screen and active layout and
	 * re-initializes the framework, ending the application on failure.
	 */
    private void Init() throws Exception {
        if (init == false) {
            deviceInfo = new ADDInfo();
            classFactory = new ADDFactory();

            // A Handler binds to the looper of the thread that creates it. Init is reached from
            // Activity.onCreate, so this is the main thread.
            hdlr = new Handler();
            renvolia.mobile.framework.Application.init(this);
            customStack = new Vector();
            // -1 means no home screen has been set yet.
            homeScreenId = -1;
            init = true;
        } else {
            try {
                renvolia.mobile.framework.Application.setHomeScreenInfo(null);
                if (renvolia.mobile.framework.Application.getTheLM() != null) {
                    renvolia.mobile.framework.Application.getTheLM().setActiveLayout(null);
                }
                renvolia.mobile.framework.Application.init2();
            } catch (Exception e) {
                // A failure while re-initializing ends the application instead of being thrown.
                ADDUtil.EndApp();
            }
        }
    }

    /*
     * This method returns the Application name
     */

    public static String getAppName() {
        // This needs setActivity to have run first; getActivity is null until then. If the package
        // lookup fails, the name falls back to "New Folder".
        PackageManager pm = ADDApp.getTheApp().getActivity().getPackageManager();
        String s;
        try {
            s = pm.getApplicationLabel(pm.getApplicationInfo(ADDApp.getTheApp().getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            RenvoliaException.InnerException(e);
            e.printStackTrace();
            s = "New Folder";
        }
        return s;
    }

    /*
     * Returns the single instance of this class.
     */
    public static ADDApp getTheApp() {
        return ADDApp.theApp;

    }

    /*
     * Returns the Handler pointer that should be used to dispatch a new task in
     * the main application thread. Handler is a part of android package. It is
     * used to place a task in the MessageQueue. This queue is processed by
     * Message thread. Here user interface creation is also part of Message
     * Thread
     */
    public static Handler getMainHandler() {
        return ADDApp.hdlr;
    }

    public static Vector getcustomStack() {
        return customStack;
    }

    /**
     * This method returns the the HomeScreen id
     *
     * @return int
     */

    public static int getHomeScreenId() {
        return homeScreenId;
    }

    /**
     * This method sets the id of HomeScreen.
     */
    public static void setHomeScreenId(int i) {
        homeScreenId = i;
    }

    @Override
    public IDevInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    @Override
    /*
     * This method returns the default class factory used to instantiate any
     * object for the Android Device. Generally this belongs to ADD Component
     */
    public IDevFactory GetDeviceFactory() {
        return this.classFactory;
    }

    /**
     * The argument is not used: the top element of the stack is always removed, and an empty stack
     * is left as it is.
     */
    protected static void RemoveScreen(Object currentScreen) {
        // Check if the Vector is Empty or not.
        if (getcustomStack().size() != 0) {
            int indexOfVectorElement = getcustomStack().size() - 1;
            getcustomStack().removeElementAt(indexOfVectorElement);
        }
    }

    protected static void PopAndRemoveScreen(Object currentScreen) {
        ADDApp.RemoveScreen(currentScreen);
    }

    @Override
    /*
     * This method is used to display the given screen. Here nothing has to
     * be done.
     */
    public void Display(Object Obj) {
    }

    @Override
    /*
     * This method is used to destroy the given screen, or the current screen
     * if none is given, by finishing its activity.
     */
    public void End(Object Obj) {
        // Obj must be an Activity, otherwise the cast throws ClassCastException. With null, the
        // current screen activity is finished, if there is one.
        if (Obj != null) {
            ((Activity) Obj).finish();
        } else if (ADDScreenActivity._currentActivity != null)
            ADDScreenActivity._currentActivity.finish();

    }

    @Override
    public void End1(Object Obj) {
    }

    @Override
    /*
     * This method kills the current process.
     */
    public void killProcess() {

        // This ends the process at once, with no further lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    @Override
    /*
     * This method is used to get the pointer to Current Screen Object.
     */
    public Object getCurrentScreen() {
        return ADDScreenActivity._currentActivity;
    }

    /*
     * The following two methods show and hide progress
     */
    @Override
    public void showProgress() {
        ADDScreenActivity.showProgress();

    }

    @Override
    public void hideProgress() {
        ADDScreenActivity.stopProgress();

    }

    @Override
    /*
     * This method is used to place a runnable in the main thread. At any time
	 * only the main thread is responsible for drawing the screen.
	 */
    public void Enqueue(Runnable r) {
        // If the handler was never created, it is created here on the calling thread. On a thread
        // without a Looper, new Handler() throws.
        if (ADDApp.getMainHandler() == null) {
            hdlr = new Handler();
        }
        ADDApp.getMainHandler().post(r);
    }

    @Override
    /*
     * This method is used to run the Task.
     */
    public void runTask(ICustomRunnable runnable) {

        try {
            // The task runs only when its scheduler thread id is -1; otherwise this does nothing.
            // Exceptions are only traced, by message.
            if (runnable.getSchdeulerThrdId() == -1) {
                long threadId = Thread.currentThread().getId();
                // A Looper is prepared so that Handlers created while the task runs can be built
                // on this worker thread. It is quit afterwards.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                runnable.runTask(threadId);
                if (Looper.myLooper().getThread().isAlive()) {
                    Looper.myLooper().quit();
                }
            }

        } catch (Exception e) {
            Trace.WriteInfo("Scheduler.run", e.getMessage());
        }
    }

    /*
     * This method purpose is used to test the connectivity and returns the
     * result
     */
    @Override
    public boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) ADDApp.getTheApp().getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, getActiveNetworkInfo returns null and the result is false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /*
     * Resolves the given host name and returns its address packed into an
     * int, or -1 if the host is unknown.
     */
    private static int lookupHost(String hostname) {

        int ip = -1;

        InetAddress inetAddress;
        try {
            inetAddress = InetAddress.getByName(hostname);
        } catch (UnknownHostException e) {
            return ip;
        }

        byte[] addrBytes;

        addrBytes = inetAddress.getAddress();

        ip = ((addrBytes[3] & 0xff) << 24) | ((addrBytes[2] & 0xff) << 16)
                | ((addrBytes[1] & 0xff) << 8) | (addrBytes[0] & 0xff);

        return ip;
    }

    @Override
    public void EnqueueAndWait(Runnable r) {
        if (ADDApp.getMainHandler() == null) {
            hdlr = new Handler();
        }
        // This does not block. r runs on the handler's thread about 3000 ms later.
        ADDApp.getMainHandler().postDelayed(r, 3000);
    }

    @Override
    public boolean isStackableScreen(Object screen) {
        return ((screen instanceof ADDScreenActivity) || (screen instanceof ADDHomeScreenActivity));
    }

    @Override
    public void SimulateBack() {

        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // This copies the key-down event with event time 0 and repeat count 0. Only a down event
        // is delivered; there is no up event.
        KeyEvent keyEvent1 = new KeyEvent(keyEvent, 0L, 0);

        if (ADDScreenActivity._currentActivity != null)
            ADDScreenActivity._currentActivity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent1);
    }

}
