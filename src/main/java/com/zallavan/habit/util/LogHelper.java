package com.zallavan.habit.util;

import android.util.Log;

import com.zallavan.habit.Application;

/**
 * Each method drops null messages and logs only while Application.DEBUG is set. The tag is the
 * caller's simple class name, and every message is prefixed with "devlog ".
 */
public class LogHelper {
	private static String tagPrefix = "devlog ";
	public static void i(Class<?> paramClass, String paramString) {
		if (null == paramString)
			return;
		if (Application.DEBUG) {
			Log.i(paramClass.getSimpleName(), tagPrefix + paramString);
		}
	}
	
	public static void v(Class<?> paramClass, String paramString) {
		if (null == paramString)
			return;
		if (Application.DEBUG) {
			Log.v(paramClass.getSimpleName(), tagPrefix + paramString);
		}
	}
	
	public static void d(Class<?> paramClass, String paramString) {
		if (null == paramString)
			return;
		if (Application.DEBUG) {
			Log.d(paramClass.getSimpleName(), tagPrefix + paramString);
		}
	}
	
	public static void e(Class<?> paramClass, String paramString) {
		if (null == paramString)
			return;
		if (Application.DEBUG) {
			Log.e(paramClass.getSimpleName(), tagPrefix + paramString);
		}
	}
	
	public static void w(Class<?> paramClass, String paramString) {
		if (null == paramString)
			return;
		if (Application.DEBUG) {
			Log.w(paramClass.getSimpleName(), tagPrefix + paramString);
		}
	}
}
