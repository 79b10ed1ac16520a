package org.appcelerator.kroll.common;

/**
 * Stand-in for Titanium's Log (the Titanium runtime is a host program that no registry serves):
 * writes to Android's log.
 */
public class Log {
	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
