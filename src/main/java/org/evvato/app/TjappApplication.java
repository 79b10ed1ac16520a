package org.evvato.app;

import cn.jpush.ti.CnJpushTiAndroidBootstrap;
import cn.jpush.ti.CnJpushTiAndroidModule;

import org.appcelerator.titanium.TiApplication;

/**
 * The app's Application, as the Titanium build would generate it: sets the app info, registers
 * the push module's bootstrap with the runtime and starts the push SDK.
 */
public final class TjappApplication extends TiApplication
{
	@Override
	public void onCreate()
	{
		// Runs first so the runtime instance exists before the bootstrap registers the module's
		// binding on it.
		super.onCreate();
		appInfo = new TjappAppInfo(this);
		addExternalModule("cn.jpush.ti", CnJpushTiAndroidBootstrap.class);
		CnJpushTiAndroidModule.onAppCreate(this);
	}
}
