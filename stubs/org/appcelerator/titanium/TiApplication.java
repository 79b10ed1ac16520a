package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;

import org.appcelerator.kroll.KrollExternalModule;
import org.appcelerator.kroll.KrollModule;

/**
 * Stand-in for Titanium's TiApplication (the Titanium runtime is a host program that no registry
 * serves): the app's Application, its live activity, its properties and app info, and the
 * module bindings that require() reads.
 */
public class TiApplication extends Application {
	private static TiApplication instance;
	private final HashMap<String, Class<?>> bindings = new HashMap<String, Class<?>>();
	private final HashMap<String, KrollModule> modules = new HashMap<String, KrollModule>();
	private Activity currentActivity;
	private TiProperties appProperties;
	protected ITiAppInfo appInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appProperties = new TiProperties(this, "titanium");
	}

	public static TiApplication getInstance() {
		return instance;
	}

	public ITiAppInfo getAppInfo() {
		return appInfo;
	}

	public TiProperties getAppProperties() {
		return appProperties;
	}

	/** The live activity, or null when none. */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** Loads the module's native library (lib<id>.so) and runs its bootstrap. */
	public void addExternalModule(String id, Class<? extends KrollExternalModule> bootstrap) {
		System.loadLibrary(id);
		try {
			bootstrap.getDeclaredConstructor().newInstance().bootstrap();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Called by a module's native bootstrap. */
	public static void addBinding(String id, Class<?> module) {
		instance.bindings.put(id, module);
	}

	/** The JavaScript's require(id): one module instance per id. */
	public KrollModule require(String id) {
		KrollModule module = modules.get(id);
		if (module == null) {
			Class<?> binding = bindings.get(id);
			if (binding == null) {
				throw new IllegalArgumentException("Requested module not found: " + id);
			}
			try {
				module = (KrollModule) binding.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			modules.put(id, module);
		}
		return module;
	}
}
