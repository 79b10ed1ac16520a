package org.evvato.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.jpush.ti.CnJpushTiAndroidModule;

import java.time.Duration;

import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (mvn -q test -Dtest=Start): runs the app as Robolectric hosts it and plays its
 * JavaScript part: requires cn.jpush.ti, adds the two listeners, calls a few module methods and
 * prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// An activity must live for the module's events to fire.
		Robolectric.buildActivity(TjappActivity.class).setup();
		TiApplication app = TiApplication.getInstance();
		System.out.println("app: " + app.getAppInfo().getName() + " " + app.getAppInfo().getVersion());
		CnJpushTiAndroidModule jpush = (CnJpushTiAndroidModule) app.require("cn.jpush.ti");
		System.out.println("require(\"cn.jpush.ti\"): " + jpush);
		jpush.addEventListener("JPushLoginSuccess", print("JPushLoginSuccess"));
		jpush.addEventListener("pushCallBack", print("pushCallBack"));
		// Lets the registration broadcast land so JPushLoginSuccess prints before the other calls.
		runFor(2);
		jpush.setStyleCustom();
		jpush.setAlias("reader_01", print("setAlias(\"reader_01\")"));
		// Prints code 6003, because a space is not allowed in an alias.
		jpush.setAlias("reader 01", print("setAlias(\"reader 01\")"));
		// The number 3 stands for a non-string value coming from the JavaScript.
		jpush.setTags(new Object[] {"torah", "psalms", 3}, print("setTags"));
		jpush.stopPush();
		jpush.resumePush();
		// The stop is broadcast at once and the resume after 1 s, so 2 s delivers both.
		runFor(2);
	}

	private static KrollFunction print(String name) {
		return (self, args) -> System.out.println(name + ": " + args);
	}

	private static void runFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
