package org.appcelerator.titanium;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Titanium's TiProperties (the Titanium runtime is a host program that no registry
 * serves): the app's properties in SharedPreferences, so they survive a restart. A list is kept
 * as its length and one entry per item.
 */
public class TiProperties {
	private final SharedPreferences preferences;

	public TiProperties(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String[] getList(String key, String[] defaultValue) {
		int length = preferences.getInt(key + ".length", -1);
		if (length < 0) {
			return defaultValue;
		}
		String[] list = new String[length];
		for (int i = 0; i < length; i++) {
			list[i] = preferences.getString(key + "." + i, null);
		}
		return list;
	}

	public void setList(String key, String[] value) {
		SharedPreferences.Editor editor = preferences.edit();
		for (int i = 0; i < value.length; i++) {
			editor.putString(key + "." + i, value[i]);
		}
		editor.putInt(key + ".length", value.length).apply();
	}
}
