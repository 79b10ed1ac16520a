/*
 * Native half of cn.jpush.ti.CnJpushTiAndroidBootstrap: registers the module's binding
 * (id "cn.jpush.ti" -> CnJpushTiAndroidModule) with the runtime, so that require() finds it.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_cn_jpush_ti_CnJpushTiAndroidBootstrap_nativeBootstrap(JNIEnv *env, jobject bootstrap)
{
	jclass runtime = (*env)->FindClass(env, "org/appcelerator/titanium/TiApplication");
	if (runtime == NULL) {
		return;
	}
	jclass module = (*env)->FindClass(env, "cn/jpush/ti/CnJpushTiAndroidModule");
	if (module == NULL) {
		return;
	}
	jmethodID addBinding = (*env)->GetStaticMethodID(env, runtime, "addBinding",
		"(Ljava/lang/String;Ljava/lang/Class;)V");
	if (addBinding == NULL) {
		return;
	}
	(*env)->CallStaticVoidMethod(env, runtime, addBinding, (*env)->NewStringUTF(env, "cn.jpush.ti"), module);
}
