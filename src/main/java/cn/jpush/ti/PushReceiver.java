/*
 * Receives JPush broadcasts and the package-replaced broadcast and passes their data to the module
 * through its static fields. Registration and connection events store the registration ID and then
 * trigger the JPushLoginSuccess event. An opened notification is written both to the module's
 * static fields and to the PushPayloads app property. The app is then brought to the front and the
 * module is asked to fire pushCallBack. If no module or activity is available, the stored payload
 * waits until a listener is added.
 */
package cn.jpush.ti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

public class PushReceiver extends BroadcastReceiver {
    private static String TAG = "JpushModuleReceiver";
    
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Logging to adb showing contents of the Receiver
    	
        // An intent with no extras, as the package-replaced broadcast may be, reads as an empty
        // bundle.
        Bundle bundle = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        // printBundle turns every extra into a key/value line for the log.
        Log.d(TAG, "PushReceiver - " + intent.getAction() + ", extras: " + printBundle(bundle));
        
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
        	Log.d(TAG,"ACTION_MY_PACKAGE_REPLACED - " + intent.getAction());
            launchApp(context);
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        	Log.d(TAG,"REGISTERED - " + intent.getAction());
        	
        	// Get Registration ID
        	String regID = regIDFromBundle(bundle);
			// Stored before firing because sendLoginCallback reads the ID from this static field.
			CnJpushTiAndroidModule.registrationID = regID;
			CnJpushTiAndroidModule.processLoginCallback();
        	
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        	Log.d(TAG,"CONNECTION_CHANGE - " + intent.getAction());

            // A missing extra counts as disconnected, so nothing is sent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            
            if (connected){
            	Log.d(TAG,"Logged In - Send Back Registration ID");
            	// On reconnect the ID is taken from the SDK rather than from the intent.
            	String regid = JPushInterface.getRegistrationID(context);
    			CnJpushTiAndroidModule.registrationID = regid;
    			CnJpushTiAndroidModule.processLoginCallback();
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Message, received-notification and rich-push broadcasts are only logged.
            Log.d(TAG,"MESSAGE RECEIVED - " + intent.getAction());
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG,"NOTIFICATION RECEIVED - " + intent.getAction());
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG,"NOTIFICATION OPENED - " + intent.getAction());
            handlingNotificationOpen(context, intent);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG,"RICHPUSH CALLBACK - " + intent.getAction());
            
        } else {
        	Log.d(TAG,"UNHANDELED INTENT - " + intent.getAction());
        }
    }
    
    private void handlingNotificationOpen(Context context, Intent intent) {
		Log.d(TAG,"Handeling Notification Opened");
		String notificationAlert = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
		String notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        CnJpushTiAndroidModule.notificationAlert = notificationAlert;
        CnJpushTiAndroidModule.notificationTitle = notificationTitle;
        CnJpushTiAndroidModule.notificationExtras = notificationExtras;
        
      
        //Add notification to Appcelerator TiProperties to see if it is available later
        String[] pushPayload = new String[]{ notificationAlert, notificationTitle, notificationExtras};
        TiProperties p = TiApplication.getInstance().getAppProperties();
        p.setList("PushPayloads", pushPayload);
                
        // Bring the app to the front
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	// NEW_TASK is needed to start an activity from a receiver context, and SINGLE_TOP reuses
    	// the top activity instead of stacking a copy.
    	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	context.startActivity(launchIntent);
    	// With a module and a current activity this fires pushCallBack now and clears the stored
    	// payload; otherwise the payload stays in the properties.
    	CnJpushTiAndroidModule.processCallBack();
	}
    
    /**
     * Starts the app again after it has been updated, using the same launch intent flags as
     * opening a notification.
     */
    private void launchApp(Context context) {
    	Log.d(TAG, "Relaunch App Function");
    	
    	Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    	launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	context.startActivity(launchIntent);
    }
    
    /**
     * The notification id is read with getInt because it is stored as an integer; every other key
     * is read as a string.
     */
    private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
    
    /**
     * Returns the registration ID, or an empty string when the bundle has no registration-ID key.
     */
    private static String regIDFromBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_REGISTRATION_ID)) {
				 sb.append(bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
