/*
 * Routes debug logging to android.util.Log, tagged with the caller class's simple name and
 * prefixed with "devlog ". Every level drops null messages and logs only while Application.DEBUG
 * is true.
 */
package com.zallavan.habit.util;

import android.util.Log;

import com.zallavan.habit.Application;

public class LogHelper {
	private static String msgPrefix = "devlog ";
	/**
	 * Null is checked first, so a null message never reaches Log.
	 */
	public static void i(Class<?> cls, String msg) {
		if (null == msg)
			return;
		if (Application.DEBUG) {
			Log.i(cls.getSimpleName(), msgPrefix + msg);
		}
	}
	
	public static void v(Class<?> cls, String msg) {
		if (null == msg)
			return;
		if (Application.DEBUG) {
			Log.v(cls.getSimpleName(), msgPrefix + msg);
		}
	}
	
	public static void d(Class<?> cls, String msg) {
		if (null == msg)
			return;
		if (Application.DEBUG) {
			Log.d(cls.getSimpleName(), msgPrefix + msg);
		}
	}
	
	public static void e(Class<?> cls, String msg) {
		if (null == msg)
			return;
		if (Application.DEBUG) {
			Log.e(cls.getSimpleName(), msgPrefix + msg);
		}
	}
	
	public static void w(Class<?> cls, String msg) {
		if (null == msg)
			return;
		if (Application.DEBUG) {
			Log.w(cls.getSimpleName(), msgPrefix + msg);
		}
	}
}
