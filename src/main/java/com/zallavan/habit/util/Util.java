/*
 * Static helpers shared across the app: they read screen metrics into Global, tint the status and
 * navigation bars with icons that stay readable, read the package version and meta-data, check and
 * request storage and calendar permissions, and do day and time arithmetic with Calendar. Both bar
 * tints go through the private setBarColor, and the check on signing yesterday compares days
 * through the private dayKey. Only initParameters writes shared state, into Global.
 */
package com.zallavan.habit.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zallavan.habit.Global;
import com.zallavan.habit.R;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.widget.calendarview.CalendarDay;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 工具方法：屏幕参数、状态栏、版本、权限与时间
 */
public class Util {

    /**
     * Indexed by month minus one, so index 0 is January.
     */
    private static final String[] ENG_MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * One day in milliseconds, 24*60*60*1000 = 86,400,000; the L makes the last multiply long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Fills Global with the screen size in pixels, the density and the status bar height.
     */
    public static void initParameters(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Global.density = dm.density;
        Global.windowsWidth = dm.widthPixels;
        Global.windowsHeight = dm.heightPixels;
        // Looks up the system's own status_bar_height dimen by name; getIdentifier returns 0 when
        // no such resource exists, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        Global.statusBarHeight = context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Status bar in the theme's colorPrimaryDark.
     */
    public static void setStatusBarColor(Activity activity) {
        setBarColor(activity, ViewUtil.getAttrColor(activity, R.attr.colorPrimaryDark), true);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setBarColor(activity, ViewUtil.getColor(activity, colorRes), true);
    }

    /**
     * Navigation bar in the theme's background colour.
     */
    public static void setNavigationBarColor(Activity activity) {
        setBarColor(activity, ViewUtil.getAttrColor(activity, android.R.attr.colorBackground), false);
    }

    public static void setNavigationBarAttrColor(Activity activity, int attr) {
        setBarColor(activity, ViewUtil.getAttrColor(activity, attr), false);
    }

    /**
     * A light bar gets dark icons, so they stay readable.
     */
    private static void setBarColor(Activity activity, int color, boolean statusBar) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds itself, or setStatusBarColor and
        // setNavigationBarColor have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Luminance above 0.6 counts as light: white at 1.0 gets dark icons, while black at 0.0
        // keeps light ones.
        boolean light = Color.luminance(color) > 0.6f;
        View decor = window.getDecorView();
        // Starts from the current flags so that other system UI bits are kept; only the light-bar
        // bit is set or cleared.
        int flags = decor.getSystemUiVisibility();
        if (statusBar) {
            // A translucent status bar would override the solid colour, so that flag is cleared
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(color);
            // Light status icons exist from Android 6.0 (M); on older versions the colour is set
            // but the icons stay as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            window.setNavigationBarColor(color);
            // Light navigation icons exist from Android 8.0 (O).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        // Applied once for either bar, after the light bit has been decided.
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Reads the int versionCode field, which newer platforms deprecate in favour of
     * getLongVersionCode; returns 0 when the package is not found.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package lookup fails.
            return "";
        }
    }

    /**
     * month is 1 to 12, e.g. 1 gives "Jan".
     */
    public static String getEngMon(int month) {
        // No range check: 0 or 13 throws ArrayIndexOutOfBoundsException.
        return ENG_MONTHS[month - 1];
    }

    /**
     * Android 10 and later save to the album through MediaStore, which needs no storage permission.
     */
    public static boolean isStoragePermissions(Activity activity) {
        // On Android 10 (Q) and later this returns true without any check; before that, only
        // WRITE_EXTERNAL_STORAGE is checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void verifyStoragePermissions(Activity activity) {
        // Asks for both storage permissions with request code 1; the answer arrives in the
        // activity's onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * True when reading and writing the calendar are both granted; otherwise asks for them and
     * returns false.
     */
    public static boolean verifyCalenderPermission(Activity activity) {
        // Both READ_CALENDAR and WRITE_CALENDAR must be granted for true.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Request code 2 tells this request apart from the storage one (code 1) in the activity's
        // result callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR}, 2);
        // Returned at once, before the user has answered the dialog.
        return false;
    }

    /**
     * 0 yesterday can be signed now; 1 the window has passed (a make-up is taken before 23:59);
     * 2 the habit started today; 3 yesterday is already signed.
     */
    public static int canSignYesterday(Habit habit) {
        // Read before the other checks, so the 23:59 test below uses the moment of the call.
        Calendar now = Calendar.getInstance();
        // Compares whole days through dayKey, so a start at 08:00 today with a call at 22:00 gives
        // equal keys and 2, as does any start on a later day.
        if (dayKey(new CalendarDay(new Date(habit.getStartTime()))) >= dayKey(CalendarDay.today())) {
            return 2;
        }
        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so on the first of a month this is the
        // last day of the month before.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // List.contains uses CalendarDay's equals; ApiParser fills signList with days built from
        // epoch ms.
        if (habit.getSignList().contains(new CalendarDay(yesterday.getTime()))) {
            return 3;
        }
        // Only the last minute of the day, 23:59:00 to 23:59:59, gives 1; at 23:58 the result is
        // still 0.
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) >= 59) {
            return 1;
        }
        return 0;
    }

    private static int dayKey(CalendarDay day) {
        // Packs a day into one sortable int, e.g. month 11, day 30 gives year*10000 + 1130;
        // because month and day each stay under 100, ordering the keys orders the days whatever
        // base getMonth counts from.
        return day.getYear() * 10000 + day.getMonth() * 100 + day.getDay();
    }

    /**
     * How long ago millis was, e.g. "刚刚", "3分钟前", "2小时前", "5天前"; a month or more gives
     * the date.
     */
    public static String compareCurrentTime(long millis) {
        // A millis in the future gives a negative diff, which falls into the first case and
        // returns 刚刚.
        long diff = System.currentTimeMillis() - millis;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            // Integer division rounds down, e.g. 119 s gives 1分钟前 and 59 min 59 s gives 59分钟前.
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < DAY) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 30 * DAY) {
            // Shown in days up to 29; from exactly 30 days the plain date is printed instead, e.g.
            // 45 days ago gives the yyyy-MM-dd date.
            return diff / DAY + "天前";
        }
        // Formats in the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The channel in the manifest meta-data "TD_CHANNEL_ID".
     */
    public static String getTDChannel(Context context) {
        try {
            // Reads the string under TD_CHANNEL_ID from the application's meta-data bundle; a
            // missing key gives null.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("TD_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when the package itself cannot be found.
            return "";
        }
    }

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Only the lookup matters: flag 0 asks for no extra info, and NameNotFoundException
            // counts as not installed.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQClientAvailable(Context context) {
        // Either package being installed is enough; the second is checked only when the first is
        // missing.
        return checkApkExist(context, "com.tencent.mobileqq") || checkApkExist(context, "com.tencent.tim");
    }

    public static boolean isValidIntent(Context context, Intent intent) {
        // True when at least one activity can handle the intent, so launching it has a target.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The same time of day, days later.
     */
    public static long getFrontTime(long millis, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // Adding to DAY_OF_MONTH keeps the clock time across a daylight-saving change, unlike
        // adding days*DAY ms; negative days go back.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /**
     * The day of dateMillis at the time of day of timeMillis.
     */
    public static long mergeTime(long dateMillis, long timeMillis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateMillis);
        // Copies hour, minute, second and millisecond while the date fields of dateMillis stay,
        // e.g. a date at 00:00 merged with a time of 07:30:00 gives that date at 07:30:00.
        cal.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, time.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
        return cal.getTimeInMillis();
    }

    public static long getTimeMinutes(long millis, int minutes) {
        // Adds elapsed time, e.g. 90 minutes adds 5,400,000 ms; minutes*60 is computed as an int
        // before the long multiply, so it wraps once minutes passes 35,791,394.
        return millis + minutes * 60 * 1000L;
    }

    /**
     * Two decimals, e.g. 3.14159 gives "3.14".
     */
    public static String float2(float value) {
        // Locale.US fixes a dot as the decimal point whatever the device locale, with no grouping,
        // e.g. 1234.5 gives 1234.50.
        return String.format(Locale.US, "%.2f", value);
    }
}
