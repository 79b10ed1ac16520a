/*
 * Activity subclass that adds nothing, so all its behavior comes from TiRootActivity.
 */
package org.evvato.app;

import org.appcelerator.titanium.TiRootActivity;

public final class TjappActivity extends TiRootActivity
{
}
