/*
 * Base for Robolectric tests that run the app against a stub server inside the same process.
 * Before each test, startServer makes sure the server is up, resets it, points HttpRestClient at
 * it, prepares the shared preferences and registers the two content providers. The helpers then
 * drive the app: call pumps the main looper until an Api request answers, login uses call to sign
 * in by SMS code, and the dialog helpers search the newest dialog's views.
 */
package com.zallavan.habit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.zallavan.habit.api.AbsApi;
import com.zallavan.habit.api.ApiPhoneLogin;
import com.zallavan.habit.api.ApiSmsCode;
import com.zallavan.habit.api.HttpRestClient;
import com.zallavan.habit.api.OnApiListener;
import com.zallavan.habit.model.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.zallavan.habit.stubs.CalendarStubProvider;

import server.HabitServer;

/** Starts the stub server in-process and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The server is static, so it starts once on a port the system picks (0) and is reused by
        // later tests; reset still runs before every test.
        if (server == null) {
            server = HabitServer.start(0);
        }
        HabitServer.reset();
        HttpRestClient.BASE_URL = HabitServer.base;
        HabitSharedPre.instance().init(RuntimeEnvironment.getApplication());
        ProviderInfo calendar = new ProviderInfo();
        calendar.authority = CalendarStubProvider.AUTHORITY;
        // The ProviderInfo carries the authority under which Robolectric registers the stub
        // provider.
        Robolectric.buildContentProvider(CalendarStubProvider.class).create(calendar);
        // The manifest's providers are not started by Robolectric; Picasso.get() needs its one.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Idles the main looper until the condition holds (the async-http reply arrives on it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 30 seconds of wall time. Each round runs the main looper's queued tasks,
        // checks, then sleeps 20 ms so the HTTP threads can deliver.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Sends one request through HttpRestClient and waits for its answer; a failure fails the test. */
    protected static Object call(AbsApi api) {
        // reply[1] marks completion: "ok" after Success, the message after Failed; reply[0] keeps
        // the result. An array is used because the anonymous listener can only write through an
        // effectively final local.
        Object[] reply = new Object[2];
        HttpRestClient.api(api, new OnApiListener() {
            @Override
            public void Success(String tag, Object result) {
                reply[0] = result;
                reply[1] = "ok";
            }

            @Override
            public void Failed(String tag, String msg) {
                reply[1] = msg;
            }
        });
        waitFor(() -> reply[1] != null);
        if (!"ok".equals(reply[1])) {
            throw new AssertionError(api.getKeyUrl() + ": " + reply[1]);
        }
        return reply[0];
    }

    /** Logs in by SMS code through the app's Api classes and stores the account as LoginActivity does. */
    protected static HabitServer.User login() {
        String phone = "13800138000";
        call(new ApiSmsCode(phone));
        // The code that ApiSmsCode had the server issue is read straight from the server's
        // smsCodes map, so no SMS is needed.
        User user = (User) call(new ApiPhoneLogin(RuntimeEnvironment.getApplication(), phone, HabitServer.smsCodes.get(phone)));
        HabitSharedPre.instance().setInt("userId", user.getUserId());
        HabitSharedPre.instance().setString("token", user.getToken());
        HabitSharedPre.instance().setBoolean("isVip", user.isVip());
        return HabitServer.users.get(user.getUserId());
    }

    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the button showing this text in the latest dialog (androidx AlertDialog or NDialog). */
    protected static void dialogClick(String text) {
        // EditText is excluded because it is itself a TextView and could hold the same text as the
        // button.
        inDialog(v -> v instanceof TextView && !(v instanceof EditText) && text.equals(((TextView) v).getText().toString()))
                .performClick();
    }

    /** Types into the latest dialog's text field (an NDialog input dialog). */
    protected static void dialogType(String text) {
        ((EditText) inDialog(v -> v instanceof EditText)).setText(text);
    }

    private static View inDialog(Predicate<View> test) {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), test);
        if (found == null) {
            throw new AssertionError("not in the dialog");
        }
        return found;
    }

    private static View find(View view, Predicate<View> test) {
        // Depth-first: a view is tested before its children, and children in index order, so the
        // first match in that order wins; for a non-ViewGroup the loop ends at once.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
