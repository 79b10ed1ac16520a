package org.appcelerator.kroll;

import java.util.HashMap;

/**
 * Stand-in for Titanium's KrollFunction (the Titanium runtime is a host program that no registry
 * serves): a JavaScript function handed to Java, as a listener or a callback.
 */
public interface KrollFunction {
	void callAsync(KrollProxy thisObject, HashMap args);
}
