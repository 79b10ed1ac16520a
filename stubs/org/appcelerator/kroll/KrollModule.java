package org.appcelerator.kroll;

/**
 * Stand-in for Titanium's KrollModule (the Titanium runtime is a host program that no registry
 * serves): the proxy that require() gives the JavaScript.
 */
public class KrollModule extends KrollProxy {
}
