package org.appcelerator.kroll.annotations;

/**
 * Stand-in for Titanium's Kroll annotations (the Titanium runtime is a host program that no
 * registry serves): mark what the JavaScript sees.
 */
public @interface Kroll {
	public @interface module {
		String name();
		String id();
	}

	public @interface method {
	}
}
