/*
 * Imitates the SDK without a server: the registration id is a random hex value made once on the
 * device and kept in the "jpush" preferences, where the SDK gets it from its service, and
 * registering or reconnecting answers after a fixed 1000 ms.
 */
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Small working replacement for the JPush Android SDK (no registry serves it; its push server
 * can't be had here): does the client's part on the device and broadcasts what the service would
 * answer to the app's own package, with the permission <package>.permission.JPUSH_MESSAGE.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final String TAG = "JPush";
	/** How long connecting to the push service takes. */
	private static final long CONNECT_DELAY_MS = 1000;
	/** An alias or a tag: letters, digits, _, Chinese characters and @!#$&*+=.| */
	private static final Pattern NAME = Pattern.compile("[\\w\\p{IsHan}@!#$&*+=.|]*");
	private static final HashMap<Integer, CustomPushNotificationBuilder> builders = new HashMap<Integer, CustomPushNotificationBuilder>();
	private static final Set<Long> localNotificationIds = new HashSet<Long>();
	private static boolean debug;

	/** Registers the device, with the id made the first time, unless push is stopped. */
	public static void init(Context context) {
		SharedPreferences preferences = preferences(context);
		String registrationID = preferences.getString("registrationID", null);
		if (registrationID == null) {
			registrationID = Long.toHexString(new SecureRandom().nextLong());
			preferences.edit().putString("registrationID", registrationID).apply();
		}
		if (!preferences.getBoolean("stopped", false)) {
			send(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, registrationID), CONNECT_DELAY_MS);
		}
	}

	public static String getRegistrationID(Context context) {
		return preferences(context).getString("registrationID", "");
	}

	public static void stopPush(Context context) {
		connect(context, false);
	}

	public static void resumePush(Context context) {
		connect(context, true);
	}

	public static void setDebugMode(boolean enable) {
		debug = enable;
	}

	public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
		// Builders are only kept and logged; no notification here uses them, unlike the SDK.
		builders.put(id, builder);
		log("notification builder " + id + ": " + builder);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** A null alias or tag set leaves that part as it was. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Checks and stores locally and calls the callback at once on the caller's thread, where
		// the SDK answers later, after its server replies.
		int status = alias == null ? 0 : check(alias, 6003);
		for (String tag : tags == null ? new HashSet<String>() : tags) {
			if (status == 0) {
				status = check(tag, 6005);
			}
		}
		if (status == 0) {
			SharedPreferences.Editor editor = preferences(context).edit();
			if (alias != null) {
				editor.putString("alias", alias);
			}
			if (tags != null) {
				editor.putStringSet("tags", tags);
			}
			editor.apply();
		}
		log("alias " + alias + ", tags " + tags + ": " + status);
		callback.gotResult(status, alias, tags);
	}

	/** Schedules the notification-received broadcast at the notification's broadcast time. */
	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		long id = notification.getNotificationId();
		// When the alarm fires only the NOTIFICATION_RECEIVED broadcast is sent; unlike the SDK,
		// no notification is shown.
		Intent intent = toApp(context, new Intent(ACTION_NOTIFICATION_RECEIVED))
			.putExtra(EXTRA_ALERT, notification.getContent())
			.putExtra(EXTRA_NOTIFICATION_TITLE, notification.getTitle())
			.putExtra(EXTRA_EXTRA, notification.getExtras())
			.putExtra(EXTRA_NOTIFICATION_ID, (int) id);
		alarms(context).set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(),
			PendingIntent.getBroadcast(context, (int) id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		localNotificationIds.add(id);
	}

	public static void removeLocalNotification(Context context, long id) {
		PendingIntent scheduled = PendingIntent.getBroadcast(context, (int) id,
			toApp(context, new Intent(ACTION_NOTIFICATION_RECEIVED)), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
		if (scheduled != null) {
			alarms(context).cancel(scheduled);
		}
		localNotificationIds.remove(id);
	}

	public static void clearLocalNotifications(Context context) {
		for (Long id : new ArrayList<Long>(localNotificationIds)) {
			removeLocalNotification(context, id);
		}
	}

	/** 0, or the service's code: invalid, or the next code when longer than 40 bytes. */
	private static int check(String name, int invalid) {
		if (!NAME.matcher(name).matches()) {
			return invalid;
		}
		return name.getBytes(StandardCharsets.UTF_8).length > 40 ? invalid + 1 : 0;
	}

	private static void connect(Context context, boolean connected) {
		preferences(context).edit().putBoolean("stopped", !connected).apply();
		send(context, new Intent(ACTION_CONNECTION_CHANGE).putExtra(EXTRA_CONNECTION_CHANGE, connected),
			connected ? CONNECT_DELAY_MS : 0);
	}

	private static void send(Context context, Intent intent, long delay) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			log("broadcast " + intent.getAction());
			context.sendBroadcast(toApp(context, intent), context.getPackageName() + ".permission.JPUSH_MESSAGE");
		}, delay);
	}

	private static Intent toApp(Context context, Intent intent) {
		return intent.setPackage(context.getPackageName()).addCategory(context.getPackageName());
	}

	private static AlarmManager alarms(Context context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	private static void log(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}
}
