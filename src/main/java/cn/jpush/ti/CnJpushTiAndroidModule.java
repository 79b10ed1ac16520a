/*
 * Exposes JPush push features to Titanium JavaScript: alias and tag registration with result
 * callbacks, stopping and resuming push, a custom notification style, and scheduling or removing
 * local notifications. Incoming data arrives through static fields that PushReceiver writes. The
 * static processCallBack and processLoginCallback reach the most recently constructed module
 * through a weak reference and fire pushCallBack or JPushLoginSuccess only while an activity is
 * current. An opened notification is also saved in the PushPayloads app property. If no
 * pushCallBack listener exists yet, adding a listener later replays it once, and whichever path
 * fires the event empties that list.
 */
package cn.jpush.ti;

import android.app.Activity;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;
import org.appcelerator.titanium.util.TiRHelper;
import org.json.JSONObject;

@Kroll.module(
    name="CnJpushTiAndroid",
    id="cn.jpush.ti"
)
public class CnJpushTiAndroidModule extends KrollModule {

	// Standard Debugging variables
	private static final String LCAT = "CnJpushTiAndroidModule";
	private static final boolean DBG = TiConfig.LOGD;
	private ExecutorService threadPool = Executors.newFixedThreadPool(1); // has length of 1
	/**
	 * Written by PushReceiver on registration and on reconnect, and read by sendLoginCallback.
	 */
	public static String registrationID; 
	/**
	 * These three hold the most recently opened notification. PushReceiver writes them before
	 * calling processCallBack, and sendNotification reads them.
	 */
	public static String notificationTitle;
	public static String notificationAlert;
	public static String notificationExtras;
	private static CnJpushTiAndroidModule instance;
	/**
	 * Held weakly so that this reference does not keep the module alive. Each constructor call
	 * replaces it, so only the newest instance receives static callbacks.
	 */
	private static WeakReference<CnJpushTiAndroidModule> lastInstance;
	private static final List<String> methodList = Arrays.asList(new String[]{"setTags", "setTagAlias", "setAlias",
			"getNotification", "setBasicPushNotificationBuilder", "setCustomPushNotificationBuilder", "setPushTime",
			"init", "setDebugable", "stopPush", "resumePush", "isPushStopped", "setLatestNotificationNum",
			"setPushTime"});
	private static boolean activityVisible = false;
	
	/**
	 * Static hook for application start, which initializes the JPush SDK with the application as
	 * context.
	 */
	public static void onAppCreate(TiApplication app) {
		Log.d(LCAT, "inside onAppCreate");
		JPushInterface.init(app);
	}
	
	public CnJpushTiAndroidModule() {
		super();
		// Each new module replaces the previous one as the target of processCallBack and
		// processLoginCallback.
		lastInstance = new WeakReference<CnJpushTiAndroidModule>(this);
	}
	
	@Kroll.method
	public void stopPush() {
		JPushInterface.stopPush(TiApplication.getInstance());
	}
	
	@Kroll.method
	public void resumePush() {
		JPushInterface.resumePush(TiApplication.getInstance());
	}

	@Kroll.method
	public void enableDebug() {
		Log.d(LCAT, "Enable Debug called");
		JPushInterface.setDebugMode(true);
	}

	
	@Kroll.method 
	public void setStyleCustom() throws TiRHelper.ResourceNotFoundException {
	    // Get custom push notification builder
	    Log.d(LCAT, "set Style Custom");	    
	    TiApplication appContext = TiApplication.getInstance();
	    // Resources are looked up by name in the app's resources. If the app lacks layout
	    // custom_layout or the views icon, title and text, a ResourceNotFoundException is thrown
	    // and no builder is registered.
	    int customLayout = TiRHelper.getApplicationResource("layout.custom_layout");
	    int icon = TiRHelper.getApplicationResource("id.icon");
	    int title = TiRHelper.getApplicationResource("id.title");
	    int text = TiRHelper.getApplicationResource("id.text");
	    
	    CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(appContext, customLayout, icon, title, text);
	    // Register this notification builder under builder id 2
	    JPushInterface.setPushNotificationBuilder(2, builder);
	}
	
	@Kroll.method 
	public void setAliasAndTags(final String alias, Object tags[], final KrollFunction callback) {		
		// Each tag is turned into its string form and the set drops duplicates, so tags [1, "1"]
		// become the single tag "1".
		Set<String> SetTags = new HashSet<String>();
		for(Object tag : tags){
			SetTags.add(tag.toString());
		}
	    JPushInterface.setAliasAndTags(TiApplication.getInstance(), alias, SetTags, new TagAliasCallback() {
	          @Override
	         public void gotResult(int status, String alias, Set<String> tags) {
	        	 Log.d("JPush","Jpush setAliasAndTags status: " + status);
	        	 // The callback is optional. When given, it is called asynchronously with {code:
	        	 // status}, where status is the JPush result code.
	        	 if (callback != null) {
                 KrollDict map = new KrollDict();
                 map.put("code", status);
                 callback.callAsync(getKrollObject(), map);
	        	 }
	         }
	     });
	}
	
	@Kroll.method 
	public void setAlias(final String userAlias, final KrollFunction callback) {
		// Sets Alias
	    JPushInterface.setAlias(TiApplication.getInstance(), userAlias, new TagAliasCallback() {
		@Override
		public void gotResult(int status, String alias, Set<String> tags) {
			Log.d("JPush","Jpush setAlias status: " + status);
			 // The optional callback gets the same {code: status} map as setAliasAndTags.
			 if (callback != null) {
           		KrollDict map = new KrollDict();
                 map.put("code", status);
                 callback.callAsync(getKrollObject(), map);
			 }
		}
		});
	}
	
	@Kroll.method
	public void setTags(Object tags[], final KrollFunction callback){
		Set<String> SetTags = new HashSet<String>();
		for(Object tag : tags){
			SetTags.add(tag.toString());
		}
			
		JPushInterface.setTags(TiApplication.getInstance(), SetTags, new TagAliasCallback() {

			@Override
			public void gotResult(int status, String alias, Set<String> tags) {
				Log.d("JPush","Jpush setTags status: " + status);
				// As with alias calls, a null callback means the result is only logged.
				if (callback != null) {
	        		KrollDict map = new KrollDict();
	                 map.put("code", status);
	                 callback.callAsync(getKrollObject(), map);
				}
			}
		});
	}
	
	
	public static CnJpushTiAndroidModule getModule() {
		// Returns null when no activity is current or no module has been constructed, so callers
		// skip firing. An opened notification then waits in PushPayloads for
		// sendQueuedNotification.
		CnJpushTiAndroidModule module = null;
		TiApplication appContext = TiApplication.getInstance();
		Activity activity = appContext.getCurrentActivity();
		Log.d(LCAT, "Activity:" + activity);
		Log.d(LCAT, "lastinstance" + lastInstance);
		if (activity != null && lastInstance != null) {
			module = lastInstance.get();
		}
		return module;
	}
	
	public static void processCallBack() {
		CnJpushTiAndroidModule module = CnJpushTiAndroidModule.getModule();
		if (module != null) {
			module.sendNotification();
		}
	}

	public static void processLoginCallback() {
		CnJpushTiAndroidModule module = CnJpushTiAndroidModule.getModule();
		if (module != null) {
			module.sendLoginCallback();
		}
	}
	
	
	//An event was added so now send the queued notification
	@Override
	public void listenerAdded(String type, int count, final KrollProxy proxy) {
		// Runs for every event type, not just pushCallBack; sendQueuedNotification checks for a
		// pushCallBack listener itself.
		super.listenerAdded(type, count, proxy);
		// Immediately send callback if one is queued
		sendQueuedNotification();
	}

	public void sendLoginCallback() {
		Log.d(LCAT, "Send sendLoginCallback");	
		if (hasListeners("JPushLoginSuccess")) {
			Log.d(LCAT, "Has Listener: JPushLoginSuccess");	
			HashMap evt = new HashMap();
			// registrationID is null if no registration or connection broadcast has stored one
			// yet.
			evt.put("registrationID", registrationID);
			fireEvent("JPushLoginSuccess", evt);
		}
		else {
			Log.d(LCAT, "No Listener JPushLoginSuccess found");	
		}
	}

	public void sendNotification() {
		Log.d(LCAT, "Send Notification");	
		if (hasListeners("pushCallBack")) {
			Log.d(LCAT, "Has Listener: pushCallBack");	
			HashMap evt = new HashMap();
			evt.put("alert", notificationAlert);
			evt.put("title", notificationTitle);
			evt.put("extras", notificationExtras);
			fireEvent("pushCallBack", evt);
			// Clears the stored copy written by PushReceiver so that a later listenerAdded does
			// not deliver the same notification a second time.
			TiProperties p = TiApplication.getInstance().getAppProperties();
			String[] pushPayload = new String[0];
			p.setList("PushPayloads", pushPayload);
		} else {
			Log.d(LCAT, "No Listener pushCallBack found");	
		}
	}

	public void sendQueuedNotification() {
		Log.d(LCAT, "Send Queued Notification Start");	
		if (hasListeners("pushCallBack")) {
			Log.d(LCAT, "Has Listener: pushCallBack");	
			TiProperties p = TiApplication.getInstance().getAppProperties();
			String[] pushPayload = new String[] {};
			// Reads the list saved by PushReceiver, falling back to the empty default when the
			// property is unset.
			pushPayload = p.getList("PushPayloads", pushPayload);
			if (pushPayload != null && pushPayload.length > 0) {
				Log.d(LCAT, "Payloads Has Content");	 
				HashMap evt = new HashMap();
				// Indexes follow the order PushReceiver stores them in: alert, title, extras.
				evt.put("alert", pushPayload[0]);
				evt.put("title", pushPayload[1]);
				evt.put("extras", pushPayload[2]);
				fireEvent("pushCallBack", evt );
				// Emptied after firing so each stored notification is delivered once.
				p.setList("PushPayloads", new String[] {});
			} else {
				Log.d(LCAT, "Payloads null");	
			}
		}
		else {
			Log.d(LCAT, "No Listener pushCallBack found");	
		}
	}

	@Kroll.method
	public void addLocalNotification(KrollDict args) {
		Log.d(LCAT, "addLocalNotification");
		
		JPushLocalNotification localNotification = new JPushLocalNotification();
		//Set build id used to choose the style of notiication.
		localNotification.setBuilderId(0L);
		
		Object content = args.get("content");
		if (content != null) {
			String contentString = content.toString();
			localNotification.setContent(contentString);
		}

		Object title = args.get("title"); 
		if (title != null) {
			String titleString = title.toString();
			localNotification.setTitle(titleString);
		}
		
		Object notificationID = args.get("id"); 
		if (notificationID != null) {
			// The id may be a number or a numeric string; any other text makes Long.valueOf throw
			// NumberFormatException. Without an id every notification gets id 1, so two
			// notifications added without ids share the same id.
			Long notificationIDLong = Long.valueOf(notificationID.toString());
			localNotification.setNotificationId(notificationIDLong);	
		} else {
			localNotification.setNotificationId(1L);
		}
		
		Object broadcastTime = args.get("time"); 
		if (broadcastTime != null) {
			Long broadCastTime = Long.valueOf(broadcastTime.toString());
			// time is a delay in milliseconds from now, not an absolute time: time 60000 schedules
			// the notification one minute after this call.
			localNotification.setBroadcastTime(System.currentTimeMillis() + broadCastTime);	
		} else {
			// Without a time nothing is scheduled; the method only logs and returns.
			Log.e(LCAT, "localNotification time must be set");
			return;
		}
		
		Object extras = args.get("extras"); 
		if (extras != null) {
			// extras must arrive as a map of strings and is serialized to a JSON object string, so
			// {a: "1"} becomes {"a":"1"}.
			HashMap<String,String> extrasMap = (HashMap<String,String>)extras;
			JSONObject json = new JSONObject(extrasMap);
			localNotification.setExtras(json.toString());
		}
				
		TiApplication appContext = TiApplication.getInstance();
		JPushInterface.addLocalNotification(appContext, localNotification);

	}

	@Kroll.method
	public void removeLocalNotification(String notificationID) {
		Log.d(LCAT, "removeLocalNotification");
		// The id arrives as a string and is parsed to the same Long form that addLocalNotification
		// uses.
		Long notificationIDLong = Long.valueOf(notificationID);
		TiApplication appContext = TiApplication.getInstance();
		JPushInterface.removeLocalNotification(appContext, notificationIDLong);
	}
	
	@Kroll.method
	public void clearLocalNotifications() {
		Log.d(LCAT, "clearLocalNotifications");
		TiApplication appContext = TiApplication.getInstance();
		JPushInterface.clearLocalNotifications(appContext);
	}
	
}
