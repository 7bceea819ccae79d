// Stand-in for TalkingData's analytics agent TCAgent: the page and event records the app makes are
// written to the log (while LOG_ON) and sent nowhere.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static boolean LOG_ON = true;

    public static void init(Context context) {
        log("init");
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onPageStart(Context context, String page) {
        log("page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        log("page end " + page);
    }

    public static void onEvent(Context context, String event) {
        log("event " + event);
    }

    private static void log(String text) {
        if (LOG_ON) {
            Log.i("TCAgent", text);
        }
    }
}
