package org.appcelerator.kroll;

import java.util.HashMap;

/**
 * Stand-in for Titanium's KrollDict (the Titanium runtime is a host program that no registry
 * serves): a JavaScript object as it reaches Java.
 */
public class KrollDict extends HashMap<String, Object> {
}
