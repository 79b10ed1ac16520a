/*
 * Sends the broadcasts the SDK would to the app's own package and checks the receiver's reactions:
 * events on the JPush module, a relaunch of the activity and a payload kept in app properties.
 * Whether an activity lives decides the path: with one, events fire at once; without, no login
 * fires and an opened notification is kept until the first pushCallBack listener arrives.
 */
package cn.jpush.ti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.appcelerator.titanium.TiApplication;
import org.evvato.app.Manifest;
import org.evvato.app.TjappActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object> events = new ArrayList<Object>();
	/**
	 * What pushCallBack should receive from the intent's ALERT, NOTIFICATION_TITLE and EXTRA
	 * extras.
	 */
	private final Map<String, String> opened = Map.of("alert", "Read today", "title", "Torah", "extras", "{}");

	private CnJpushTiAndroidModule module(String event) {
		CnJpushTiAndroidModule module = (CnJpushTiAndroidModule) TiApplication.getInstance().require("cn.jpush.ti");
		module.addEventListener(event, (self, args) -> events.add(args));
		return module;
	}

	/** Broadcasts as the SDK does, and lets the receiver run. */
	private void sdkSends(Intent intent) {
		// Same package, category and permission as JPushInterface uses, so the receiver matches;
		// idle then runs it.
		app.sendBroadcast(intent.setPackage(app.getPackageName()).addCategory(app.getPackageName()),
			Manifest.permission.JPUSH_MESSAGE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void sdkSendsOpened() {
		sdkSends(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_ALERT, "Read today")
			.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Torah").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
	}

	/**
	 * Null when never written; an empty array once the kept payload was cleared.
	 */
	private String[] storedPayload() {
		return TiApplication.getInstance().getAppProperties().getList("PushPayloads", null);
	}

	private void assertAppLaunched() {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TjappActivity.class.getName(), started.getComponent().getClassName());
		// Compared whole, so exactly these two flags must be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
	}

	@Test
	public void registrationAndConnectionFireLoginSuccessOnlyWhileAnActivityLives() {
		module("JPushLoginSuccess");
		sdkSends(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a2b"));
		// No activity yet: the id is kept in the static field, but no event fires.
		assertEquals(List.of(), events);
		assertEquals("1a2b", CnJpushTiAndroidModule.registrationID);
		Robolectric.buildActivity(TjappActivity.class).setup();
		sdkSends(new Intent(JPushInterface.ACTION_CONNECTION_CHANGE).putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true));
		// The event carries the id from the SDK's preferences, not the "1a2b" broadcast earlier.
		assertEquals(List.of(Map.of("registrationID", JPushInterface.getRegistrationID(app))), events);
	}

	@Test
	public void openedNotificationBringsTheAppForwardAndFiresPushCallBack() {
		Robolectric.buildActivity(TjappActivity.class).setup();
		module("pushCallBack");
		sdkSendsOpened();
		assertAppLaunched();
		assertEquals(List.of(opened), events);
		// With an activity the payload goes out at once and the kept list is empty, not null.
		assertEquals(0, storedPayload().length);
	}

	@Test
	public void openedNotificationOnColdStartWaitsForTheFirstListener() {
		sdkSendsOpened();
		// Without an activity the payload is kept as alert, title and extras, in that order.
		assertEquals(List.of("Read today", "Torah", "{}"), List.of(storedPayload()));
		Robolectric.buildActivity(TjappActivity.class).setup();
		module("pushCallBack").addEventListener("pushCallBack", (self, args) -> events.add(args));
		// Only one event: the first listener gets the kept payload, which is then emptied, so the
		// second listener added right after gets nothing.
		assertEquals(List.of(opened), events);
		assertEquals(0, storedPayload().length);
	}

	@Test
	public void packageReplacedRelaunchesTheApp() {
		// Sent as the system would, without the JPush category or permission.
		app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertAppLaunched();
	}

	@Test
	public void otherSdkActionsAreLogged() {
		sdkSends(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		sdkSends(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
		sdkSends(new Intent(JPushInterface.ACTION_RICHPUSH_CALLBACK).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		String log = ShadowLog.getLogsForTag("JpushModuleReceiver").toString();
		assertTrue(log, log.contains("MESSAGE RECEIVED") && log.contains("NOTIFICATION RECEIVED")
			&& log.contains("RICHPUSH CALLBACK"));
	}
}
