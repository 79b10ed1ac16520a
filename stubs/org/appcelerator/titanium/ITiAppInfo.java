package org.appcelerator.titanium;

/**
 * Stand-in for Titanium's ITiAppInfo (the Titanium runtime is a host program that no registry
 * serves): the app's metadata, as the app's build gives it.
 */
public interface ITiAppInfo {
	String getDeployType();
	String getId();
	String getName();
	String getVersion();
	String getPublisher();
	String getUrl();
	String getCopyright();
	String getDescription();
	String getIcon();
	boolean isAnalyticsEnabled();
	String getGUID();
	boolean isFullscreen();
	String getBuildType();
}
