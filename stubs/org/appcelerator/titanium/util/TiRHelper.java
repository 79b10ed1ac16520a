package org.appcelerator.titanium.util;

import org.appcelerator.titanium.TiApplication;

/**
 * Stand-in for Titanium's TiRHelper (the Titanium runtime is a host program that no registry
 * serves): resolves "type.name" in the app's own resources.
 */
public class TiRHelper {
	public static class ResourceNotFoundException extends Exception {
		public ResourceNotFoundException(String path) {
			super("Resource not found: " + path);
		}
	}

	public static int getApplicationResource(String path) throws ResourceNotFoundException {
		TiApplication app = TiApplication.getInstance();
		int dot = path.indexOf('.');
		int id = dot < 0 ? 0
			: app.getResources().getIdentifier(path.substring(dot + 1), path.substring(0, dot), app.getPackageName());
		if (id == 0) {
			throw new ResourceNotFoundException(path);
		}
		return id;
	}
}
