package org.appcelerator.kroll.common;

/**
 * Stand-in for Titanium's TiConfig (the Titanium runtime is a host program that no registry
 * serves): whether the runtime logs at debug level.
 */
public class TiConfig {
	public static boolean LOGD = false;
}
