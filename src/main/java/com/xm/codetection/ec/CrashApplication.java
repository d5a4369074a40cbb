/*
 * Application class that records the running package name in a static field at startup.
 */
package com.xm.codetection.ec;

import android.app.Application;

/** 应用入口，提供按名称绑定控件所用的包名 **/
public class CrashApplication extends Application {
	/** R所在的包名 **/
	public static String pakageName = "com.tordelin.electricity1";

	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces the default with the installed package's name; code that reads the field before
		// onCreate sees the default.
		pakageName = getPackageName();
	}
}
