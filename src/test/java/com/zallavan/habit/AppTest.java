package com.zallavan.habit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zallavan.habit.api.HttpRestClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.HabitServer;

/** Starts the stub server in-process and points the app at it, as the program joins its parts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static HttpServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = HabitServer.start(0);
        }
        HabitServer.reset();
        HttpRestClient.BASE_URL = HabitServer.base;
        HabitSharedPre.instance().init(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds (the async-http reply arrives on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
