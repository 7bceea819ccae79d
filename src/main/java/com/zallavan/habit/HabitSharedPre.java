/*
 * Wraps one private SharedPreferences file, app_preference, behind a lazily created singleton and
 * offers typed getters and setters with fixed defaults. Each setter opens its own editor and calls
 * apply, so the write shows in memory at once and reaches disk in the background. Lists are joined
 * into one string with STR_DIVIDER and split again on read. The first instance() call must come
 * after Application.onCreate has set sContext, because the constructor reads it.
 */
package com.zallavan.habit;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * SharedPreference management.
 * <p/>
 * 偏好设置管理类
 */
public class HabitSharedPre {

    // 桌面部件 置顶条颜色
    public static final String WIDGET_TOP_COLOR = "widget_top_color";
    // 桌面部件 置顶条透明度
    public static final String WIDGET_TOP_ALPHA = "widget_top_alpha";

    // 桌面部件 置底条颜色
    public static final String WIDGET_BOTTOM_COLOR = "widget_bottom_color";
    // 桌面部件 置底条透明度
    public static final String WIDGET_BOTTOM_ALPHA = "widget_bottom_alpha";
    // 桌面部件 置顶标题文字颜色
    public static final String WIDGET_TOP_TEXT_ICON_COLOR = "widget_top_text_icon_color";
    // 桌面部件 置底列表文字颜色
    public static final String WIDGET_BOTTOM_TEXT_COLOR = "widget_bottom_text_color";
    public static final String COMMENT_SHOW_DATE = "comment_show_date";
    public static final String COMMENT_CLICK = "comment_click";
    public static final String LAST_HABIT_LIST_CACHE = "last_habit_list_cache";
    public static final String HAVE_SHOW_TODO_GUIDE = "have_show_todo_guide";
    public static final String LOCK_KEY = "lock_key";
    public static final String ALIPAY_ID = "alipayId";
    public static final String EXP = "exp";
    public static final String EXP_OPEN = "exp_open";
    public static final String TODAY_TOTAL_ADD = "todayTotalAdd";
    public static final String TODAY_TOTAL_ADD_TIME = "todayTotalAddTime";
    public static final String LEVEL_NAME = "levelName";
    public static final String LEVEL = "level";
    public static final String IS_FIRST_OPEN_731 = "is_first_open_731";
    public static final String SHOW_AGREEMENT = "show_agreement";
    public static final String SOUND_OPEN = "sound_open";
    public static final String VIBRATE_OPEN = "vibrate_open"; //震动
    public static final String CURRENT_THEME = "current_theme";
    public static final String TOKEN = "token";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";
    public static final String HEAD = "head";
    public static final String IS_VIP = "isVip";
    public static final String VIP_DEAD_TIME = "vipDeadTime";
    public static final String CREATE_TIME = "createTime";
    public static final String HABIT_LIST = "widget_habit_list"; //习惯列表
    public static final String HABIT_REMINDER_BUNCH = "habitReminder";
    public static final String LAST_SYNC_TIME = "last_sync_time";

    public static final String PHONE = "phone";
    public static final String ALI_RED = "ali_red"; //红点状态
    public static final String ALI_RED_OPEN = "ali_red_open";

    public static final String GOODS_EX_NAME = "goods_ex_name";
    public static final String GOODS_EX_PHONE = "goods_ex_phone";
    public static final String GOODS_EX_ADDRESS = "goods_ex_address"; //地址
    public static final String GOODS_EX_MAIL = "goods_ex_mail"; //邮件

    /**
     * Separator between list entries; an entry that itself contains this sequence comes back split
     * into several entries.
     */
    private static final String STR_DIVIDER = "^#";
    public final String APP_PREFERENCE_NAME = "app_preference";
    /**
     * The volatile field lets the double-checked locking in instance() hand a fully constructed
     * object to other threads.
     */
    private volatile static HabitSharedPre sPreference;
    private SharedPreferences mAppPreference;

    /**
     * Reads Application.sContext, which stays null until Application.onCreate runs, so calling
     * instance() earlier throws a NullPointerException.
     */
    private HabitSharedPre() {
        mAppPreference = Application.sContext.getSharedPreferences(APP_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Swaps the backing store for the file of the same name opened through the given context, so
     * the stored keys remain the same.
     */
    public void init(Context context) {
        mAppPreference = context.getSharedPreferences(APP_PREFERENCE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from building two instances.
     */
    public static HabitSharedPre instance() {
        if (sPreference == null) {
            synchronized (HabitSharedPre.class) {
                if (sPreference == null) {
                    sPreference = new HabitSharedPre();
                }
            }
        }
        return sPreference;
    }


    public String getString(String key) {
        return mAppPreference.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mAppPreference.getString(key, defaultValue);
    }

    /**
     * Passing null removes the key, so getString returns its default again afterwards.
     */
    public void setString(String key, String value) {
        mAppPreference.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return mAppPreference.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return mAppPreference.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        mAppPreference.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return mAppPreference.getLong(key, 0);
    }

    public void setLong(String key, long value) {
        mAppPreference.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mAppPreference.getBoolean(key, false);
    }

    /**
     * Reads an absent key as true, for options that stay on until switched off.
     */
    public boolean getBooleanDefTrue(String key) {
        return mAppPreference.getBoolean(key, true);
    }

    public void setBoolean(String key, boolean value) {
        mAppPreference.edit().putBoolean(key, value).apply();
    }

    /**
     * A null list leaves the old value in place; an empty list stores an empty string, which
     * getList reports as null. For example, [a, b] is stored as a^#b.
     */
    public void setList(String key, List<String> list) {
        if (list == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            // The divider goes only between entries, so the stored text never ends with it.
            if (i != list.size() - 1) {
                builder.append(STR_DIVIDER);
            }
        }
        mAppPreference.edit().putString(key, builder.toString()).apply();
    }

    /**
     * Returns a fixed-size list backed by the split array, or null when the key is absent or
     * empty. String.split drops trailing empty entries, so a stored a^# reads back as [a].
     */
    public List<String> getList(String key) {
        String value = mAppPreference.getString(key, "");
        if (!TextUtils.isEmpty(value)) {
            // the divider holds regex metacharacters, so match it literally
            return Arrays.asList(value.split(Pattern.quote(STR_DIVIDER)));
        }
        return null;
    }

    /**
     * Resets the account keys one apply at a time: strings are removed by writing null, numbers
     * are set to 0 and IS_VIP to false. Theme, widget, sound and goods address keys are left as
     * they were.
     */
    public void logout() {
        setInt(USER_ID, 0);
        setString(USER_NAME, null);
        setString(HEAD, null);
        setString(TOKEN, null);
        setString(PHONE, null);
        setBoolean(IS_VIP, false);
        setLong(VIP_DEAD_TIME, 0);
        setString(LOCK_KEY, null);
        setString(ALIPAY_ID, null);
        setInt(EXP, 0);
        setInt(TODAY_TOTAL_ADD, 0);
        setLong(TODAY_TOTAL_ADD_TIME, 0);
        setInt(LEVEL, 0);
        setString(LAST_HABIT_LIST_CACHE, null);
    }

}
