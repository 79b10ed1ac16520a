package org.appcelerator.kroll;

/**
 * Stand-in for Titanium's KrollExternalModule (the Titanium runtime is a host program that no
 * registry serves): a module's bootstrap, run once its native library is loaded.
 */
public interface KrollExternalModule {
	void bootstrap();
}
