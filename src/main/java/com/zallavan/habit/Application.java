/*
 * Runs once at process start: it stores the application context in a static, starts the TCAgent
 * SDK, resolves the saved theme, initialises Util and HttpRestClient, loads a bundled font and
 * creates the IWXAPI and Tencent clients. The remaining members are static fields that any code in
 * the process can read and write, with no locking. sContext must be set first, because
 * HabitSharedPre.instance() builds its preferences from it.
 */
package com.zallavan.habit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.StrictMode;

import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.model.Goods;
import com.zallavan.habit.model.Habit;
import com.zallavan.habit.model.SignDiary;
import com.zallavan.habit.model.User;
import com.zallavan.habit.util.Util;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tendcloud.tenddata.TCAgent;

public class Application extends android.app.Application {

    public static Context sContext;
    public static IWXAPI api;
    public static Tencent mTencent;
    /**
     * 微信appId
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Not final, so it can be changed at runtime; it starts true.
     */
    public static boolean DEBUG = true;
    public static int currentTheme;
    public static int syncTotal;
    /**
     * These flags start false, and this class never sets or clears them, so any reset happens
     * elsewhere.
     */
    public static boolean tempNeedRefreshUser;
    public static boolean tempNeedRefreshDiary;
    public static boolean tempNeedRefreshList;
    public static boolean tempNeedRefreshUserHead;
    public static boolean tempNeedRefreshDetail;

    /**
     * 喝鸡汤时的临时变量
     */
    public static String tempSoupUrl;
    public static String tempSoupTitle;
    public static boolean WechatPayRequest;
    public static String WechatLoginCode = "";
    public static SignDiary tempSignDiary;
    public static Habit tempHabit;
    public static Goods tempGoods;
    public static Habit tempDepositHabit;
    public static User tempUser;
    public static Typeface fontFace;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // A failure in the SDK setup is printed and swallowed, so the rest of startup still runs.
        try {
            TCAgent.LOG_ON = false;
            TCAgent.init(this);
            TCAgent.setReportUncaughtExceptions(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unset key reads as 0, which getThemeStyle maps to AppTheme; a stored 3 gives
        // AppThemeBlue.
        currentTheme = getThemeStyle(HabitSharedPre.instance().getInt(HabitSharedPre.CURRENT_THEME));
        Util.initParameters(this);
        HttpRestClient.initClient();
        // Unlike the SDK block above, this call is not inside a try block, so a missing font asset
        // stops onCreate.
        fontFace = Typeface.createFromAsset(getAssets(), "fonts/Butler-Bold.ttf");

        api = WXAPIFactory.createWXAPI(this, Application.WECHAT_APP_ID, false);
        api.registerApp(Application.WECHAT_APP_ID);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initPhotoError();
    }

    /**
     * Installs a VM policy built from a fresh builder, replacing whatever policy was active; any
     * exception is printed, not rethrown.
     */
    private void initPhotoError() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps stored theme numbers 1 to 6 to style resources; 0, negative numbers and anything above
     * 6 fall through to AppTheme.
     */
    public static int getThemeStyle(int theme) {
        switch (theme) {
            case 1:
                return R.style.AppThemeRed;
            case 2:
                return R.style.AppThemeOrange;
            case 3:
                return R.style.AppThemeBlue;
            case 4:
                return R.style.AppThemeYellow;
            case 5:
                return R.style.AppThemePink;
            case 6:
                return R.style.AppThemeWeChat;

            default:
                return R.style.AppTheme;
        }
    }

}
