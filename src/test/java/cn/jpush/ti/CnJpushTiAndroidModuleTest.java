/*
 * Calls the JPush module's Java methods as the app's JavaScript would, under Robolectric, and
 * checks what comes back: listener events, log lines, the "jpush" preferences and alarms. The SDK
 * posts its answers on the paused main looper, some after 1000 ms, so a test sees them only after
 * runFor moves the clock on.
 */
package cn.jpush.ti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.evvato.app.R;
import org.evvato.app.TjappActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CnJpushTiAndroidModuleTest {
	/**
	 * Each recorder appends "name args", so tests compare exact order and the map's printed form,
	 * e.g. "login {registrationID=...}".
	 */
	private final List<String> events = new ArrayList<String>();
	private TiApplication app;
	private CnJpushTiAndroidModule module;

	@Before
	public void startApp() {
		Robolectric.buildActivity(TjappActivity.class).setup();
		app = TiApplication.getInstance();
		module = (CnJpushTiAndroidModule) app.require("cn.jpush.ti");
		module.addEventListener("JPushLoginSuccess", record("login"));
	}

	private KrollFunction record(String name) {
		return (self, args) -> events.add(name + " " + args);
	}

	/**
	 * Advances the main looper's clock and runs every task due in that span; 2 s covers the 1000
	 * ms connect delay.
	 */
	private static void runFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).toString();
	}

	@Test
	public void registrationFiresLoginSuccessWithTheDevicesId() {
		// Registration is posted 1000 ms after start, so no event exists before this; afterwards
		// exactly one login event carries the stored id.
		runFor(2);
		String id = JPushInterface.getRegistrationID(app);
		assertFalse(id.isEmpty());
		assertEquals(List.of("login {registrationID=" + id + "}"), events);
	}

	@Test
	public void stopPushDisconnectsAndResumePushLogsInAgain() {
		runFor(2);
		// The disconnect is posted with no delay; the receiver logs it but no login fires, so the
		// count stays 1, while reconnecting fires a second login with the same id.
		module.stopPush();
		runFor(2);
		assertEquals(1, events.size());
		assertTrue(log("JpushModuleReceiver").contains("CONNECTION_CHANGE"));
		module.resumePush();
		runFor(2);
		assertEquals(List.of(events.get(0), events.get(0)), events);
	}

	@Test
	public void enableDebugTurnsOnTheSdkLog() {
		// The debug flag is static and an earlier test may have left it on, so it is cleared
		// first; the registration broadcast then writes nothing under JPush.
		JPushInterface.setDebugMode(false);
		runFor(2);
		assertEquals("[]", log("JPush"));
		module.enableDebug();
		module.stopPush();
		runFor(1);
		assertTrue(log("JPush").contains("broadcast " + JPushInterface.ACTION_CONNECTION_CHANGE));
	}

	@Test
	public void setStyleCustomRegistersTheAppsLayoutAsBuilder2() throws Exception {
		module.enableDebug();
		module.setStyleCustom();
		assertTrue(log("JPush").contains("notification builder 2: layout " + R.layout.custom_layout + " (icon "
			+ R.id.icon + ", title " + R.id.title + ", text " + R.id.text + ")"));
	}

	@Test
	public void aliasAndTagsAnswerTheServicesCode() {
		// Worked codes: "reader_01" fits the name pattern in 9 bytes, 0; "reader 01" has a space,
		// 6003; fourteen Han characters are 42 UTF-8 bytes, over 40, so 6003+1=6004.
		module.setAlias("reader_01", record("alias"));
		module.setAlias("reader 01", record("alias"));
		module.setAlias("天经天经天经天经天经天经天经", record("alias"));
		// The duplicate "torah" collapses and the number 3 is stored as "3", and the set is
		// accepted with 0.
		module.setTags(new Object[] {"torah", "torah", 3}, record("tags"));
		// A hyphen is not allowed in a tag, so 6005 and nothing is stored: the kept alias stays
		// "reader_01".
		module.setAliasAndTags("reader_02", new Object[] {"bad-tag"}, record("both"));
		assertEquals(List.of("alias {code=0}", "alias {code=6003}", "alias {code=6004}", "tags {code=0}",
			"both {code=6005}"), events);
		assertEquals("reader_01", app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null));
		assertEquals(Set.of("torah", "3"), app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getStringSet("tags", null));
	}

	@Test
	public void localNotificationReachesTheAppWhenDue() {
		// Time 60000 is milliseconds from now, as the alarm check shows; the clock does not move
		// between the two reads under Robolectric's paused looper.
		KrollDict args = notification("7", 60000);
		args.put("content", "Read today");
		KrollDict extras = new KrollDict();
		extras.put("chapter", "1");
		args.put("extras", extras);
		long now = System.currentTimeMillis();
		module.addLocalNotification(args);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		assertEquals(now + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runFor(1);
		String log = log("JpushModuleReceiver");
		assertTrue(log, log.contains("NOTIFICATION RECEIVED") && log.contains("ALERT, value:Read today"));
		assertTrue(log, log.contains("EXTRA, value:{\"chapter\":\"1\"}") && log.contains("NOTIFICATION_ID, value:7"));
	}

	@Test
	public void localNotificationsAreRemovedOrClearedAndNeedATime() {
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// Entries 1 and 2 get alarms; entry 3, with a null time, is refused with a log line and no
		// alarm.
		module.addLocalNotification(notification("1", 1000));
		module.addLocalNotification(notification("2", 1000));
		module.addLocalNotification(notification("3", null));
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertTrue(log("CnJpushTiAndroidModule").contains("localNotification time must be set"));
		module.removeLocalNotification("1");
		assertEquals(1, alarms.getScheduledAlarms().size());
		module.clearLocalNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	private static KrollDict notification(String id, Integer time) {
		KrollDict args = new KrollDict();
		args.put("id", id);
		args.put("time", time);
		return args;
	}
}
