/*
 * Calls set three static fields, and each call is logged through Log.i only after
 * setDebugMode(true).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push SDK, which no registry serves: it lets the app's calls run.
 * It keeps the state those calls set (debug mode, initialised, the resumed screen) and logs it;
 * it delivers no pushes.
 */
public class JPushInterface {

	private static final String TAG = "JPushInterface";

	private static boolean debugMode = false;
	private static Context appContext;
	private static String resumedScreen;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		log("init " + appContext.getPackageName());
	}

	public static void onResume(Context context) {
		resumedScreen = context.getClass().getName();
		log("onResume " + resumedScreen);
	}

	public static void onPause(Context context) {
		if (context.getClass().getName().equals(resumedScreen)) {
			resumedScreen = null;
		}
		log("onPause " + context.getClass().getName());
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.i(TAG, msg + (appContext == null ? " (init not called)" : ""));
		}
	}
}
