/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package org.evvato.app;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "org.evvato.app.permission.JPUSH_MESSAGE";
	}
}
