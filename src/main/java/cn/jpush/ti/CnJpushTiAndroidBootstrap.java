/*
 * Registers this Titanium module at startup by handing off to a native bootstrap routine.
 */
package cn.jpush.ti;

import org.appcelerator.kroll.KrollExternalModule;

public class CnJpushTiAndroidBootstrap implements KrollExternalModule {

    public void bootstrap() {
	nativeBootstrap();
    }
    private native void nativeBootstrap();
}
