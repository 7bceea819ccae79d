/*
 * Shows Toast messages from a string, styled text or resource id, at a default or given length.
 * Every call catches and prints any exception from making or showing the toast, so a failed toast
 * never reaches the caller.
 */
package com.zallavan.habit.util;

import android.content.Context;
import android.text.SpannableString;
import android.widget.Toast;

public class ToastHelper {
	
    /**
     * SpannableString keeps its styling spans in the toast text.
     */
    public static void show(Context context, SpannableString word) {
    	try {
    		Toast.makeText(context, word, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    
    public static void show(Context context, String word) {
    	try {
    		Toast.makeText(context, word, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public static void showLong(Context context, String word) {
    	try {
    		Toast.makeText(context, word, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The resource id is resolved through the context; an unknown id throws, and that is caught
     * below.
     */
    public static void show(Context context, int resId) {
    	try {
    		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * duration is meant to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(Context context, String word, int duration) {
    	try {
    		Toast.makeText(context, word, duration).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same as the resource overload above, with the length chosen by the caller.
     */
    public static void show(Context context, int resId, int duration) {
    	try {
    		Toast.makeText(context, resId, duration).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
}
