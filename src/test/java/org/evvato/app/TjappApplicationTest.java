/*
 * Checks the app's wiring under Robolectric: its application and app info classes, that the
 * current activity follows the activity's lifetime, and that require finds the module the
 * bootstrap bound.
 */
package org.evvato.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.jpush.ti.CnJpushTiAndroidModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TjappApplicationTest {
	@Test
	public void startsWithItsAppInfoAndTheLiveActivityCurrent() {
		TiApplication app = (TiApplication) RuntimeEnvironment.getApplication();
		assertTrue(app instanceof TjappApplication);
		assertTrue(app.getAppInfo() instanceof TjappAppInfo);
		assertEquals("3.0.1", app.getAppInfo().getVersion());
		ActivityController<TjappActivity> activity = Robolectric.buildActivity(TjappActivity.class).setup();
		assertSame(activity.get(), app.getCurrentActivity());
		// Destroying the only live activity sets the current activity back to null.
		activity.destroy();
		assertNull(app.getCurrentActivity());
	}

	@Test
	public void requireGivesTheModuleThatTheNativeBootstrapRegistered() {
		TiApplication app = TiApplication.getInstance();
		KrollModule module = app.require("cn.jpush.ti");
		assertTrue(module instanceof CnJpushTiAndroidModule);
		// A second require returns the cached instance, not a new one.
		assertSame(module, app.require("cn.jpush.ti"));
	}
}
