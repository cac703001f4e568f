/*
 * Wraps android.util.Log behind one switch, isLogShow, which every method checks before writing.
 * Overloads taking an Object pass it to StringUtil.getClassName for the tag, so the tag becomes
 * the caller's simple class name.
 */
package com.gallazo.gift.util;

import android.util.Log;

public class MyLog {
	
	/**
	 * Constant false, so every method here returns without logging; setting it to true enables all
	 * output.
	 */
	public static final boolean isLogShow = false;
		
	public static void i(String PAGETAG, String msg) {
		if (isLogShow) {
			// Delegates to the three-argument form with a null throwable, which checks the flag a
			// second time.
			i(PAGETAG, msg, null);
		}
	}
	public static void i(String PAGETAG, String msg, Throwable e) {
		if (isLogShow) {
			Log.i(PAGETAG, msg, e);
		}
	}	
	/**
	 * Example: an instance of com.example.Foo$Bar logs under the tag "Foo"; a null obj gives a
	 * null tag from getClassName.
	 */
	public static void i(Object obj, String msg) {
		if (isLogShow) {
			Log.i(StringUtil.getClassName(obj), msg);
		}
	}
	
	public static void d(String PAGETAG, String msg) {
		if (isLogShow) {
			Log.d(PAGETAG, msg);
		} 
	}
	public static void d(Object obj, String msg) {
		if (isLogShow) {
			Log.d(StringUtil.getClassName(obj), msg);
		} 
	}
	
	public static void e(String PAGETAG, String msg) {
		if (isLogShow) {
			Log.e(PAGETAG, msg);
		}
	}
	public static void e(Object obj, String msg) {
		if (isLogShow) {
			Log.e(StringUtil.getClassName(obj), msg);
		}
	}
	public static void e(String PAGETAG, String msg, Throwable tr) {
		if (isLogShow) {
			Log.e(PAGETAG, msg, tr);
		} 
	}

	public static void v(String PAGETAG, String msg) {
		if (isLogShow) {
			Log.v(PAGETAG, msg);
		} 
		
	}
	
	public static void w(String PAGETAG, String msg, Exception e) {
		if (isLogShow) {
			Log.w(PAGETAG, msg, e);
		}
	}
	
	public static void w(String PAGETAG, String msg) {
		if (isLogShow) {
			Log.w(PAGETAG, msg);
		}
	}
	
	public static void w(Object obj, String msg) {
		if (isLogShow) {
			Log.w(StringUtil.getClassName(obj), msg);
		}
	}
	
	public static void w(String PAGETAG, String msg, Throwable tr) {
		if (isLogShow) {
			Log.w(PAGETAG, msg, tr);
		}
	}
}
