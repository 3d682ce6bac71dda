/*
 * Shows prompts to the user: modal OK or OK/Cancel alerts tied to a screen activity, a plain
 * one-button dialog, and toast status messages. The two interface show overloads find the
 * ADDScreenActivity, one from a composite and one from a container's screen, and forward to the
 * activity overload. That overload builds the alert, registers it as the activity's current dialog
 * and asks the activity to show it. Button presses reach the caller's ICallBack through
 * MessageBoxHandler, carrying OK or CANCEL.
 */
package renvolia.mobile.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;

public class ADDConfirmation implements IDevConfirmation {
    public ADDConfirmation () {
    }
    
    @Override
    public int show(String msg, int type, ICallBack cb, IDevComposite dc) {
        ADDComposite composite = (ADDComposite)dc;

        // The composite's _activity must be an ADDScreenActivity, or the cast throws.
        return (show(msg, type, cb, ((ADDScreenActivity)composite._activity)));
    }

    @Override
    public int show(String msg, int type, ICallBack cb, IDevContainer dc) {
        ADDContainer c = (ADDContainer)dc;

        // The container's screen activity must likewise be an ADDScreenActivity.
        return (show(msg, type, cb, ((ADDScreenActivity)c.screen.getScreenActivity())));
    }

    public int show(String msg, int type, ICallBack cb, ADDScreenActivity activity)
    {
        // The builder is bound to the given activity, and the same activity is later set as the
        // alert's owner.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Same callback for both buttons; the two handlers are told apart only by the response
        // they are built with.
        MessageBoxHandler mbok = new MessageBoxHandler(cb, Constants.ConfirmationResponse.OK);
        MessageBoxHandler mbcancel = new MessageBoxHandler(cb, Constants.ConfirmationResponse.CANCEL);

        switch (type)
        {
            case Constants.Dialog.OKCANCEL:
            case Constants.Dialog.OK:
            

                builder.setMessage(msg)
                       .setCancelable(false)
                       .setPositiveButton("OK", mbok);

                // Only OKCANCEL gets a Cancel button. Any type but OKCANCEL or OK shows nothing.
                if (type == Constants.Dialog.OKCANCEL) {
                    builder.setNegativeButton("Cancel", mbcancel);
                }
                AlertDialog alert = builder.create();
                // The built alert is stored on the activity first, and the type constant is then
                // passed to showDialog as the dialog id.
                alert.setOwnerActivity(activity);
                activity.setCurrentDialog(alert);
                activity.showDialog(type);

                
                break;
        }

        // Always returns 0 whatever the user picks; the actual answer arrives later through the
        // callback.
        return 0;
    }
    
    @Override
    public void showStatus(String message) {
        // Runs on the caller's thread and uses the application object as the toast context.
        Toast toast = Toast.makeText(ADDApp.getTheApp(), message, Toast.LENGTH_LONG);
        toast.show();
    }
    
    public static void showStatus1(final String message) {

        // Unlike showStatus, the toast is built inside a runnable passed to the application's
        // Enqueue, not on the calling thread.
        ADDApp.getTheApp().Enqueue(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(ADDApp.getTheApp(), message, Toast.LENGTH_LONG);
                toast.show();
            }
         });
     
    }
    
    @Override
    public void ShowDialog(String message, final ICallBack cb) {
        // Uses the application's current activity rather than a passed one, and the alert is shown
        // directly instead of through setCurrentDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(ADDApp.getTheApp().getActivity());
   
        builder.setMessage(message)
        .setCancelable(false)
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() 
        {
              public void onClick(DialogInterface dialog, int id) 
              {
                  // Called only from the single Ok button with null and 0; the dialog cannot be
                  // cancelled any other way.
                  cb.Call(null, 0);
              }
        });
      
    	AlertDialog alert = builder.create();
        alert.show();
    }
    

}
