package org.appcelerator.titanium;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Titanium's TiRootActivity (the Titanium runtime is a host program that no
 * registry serves): the app's first activity, the runtime's current one while it lives.
 */
public class TiRootActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiApplication.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		TiApplication app = TiApplication.getInstance();
		if (app.getCurrentActivity() == this) {
			app.setCurrentActivity(null);
		}
		super.onDestroy();
	}
}
