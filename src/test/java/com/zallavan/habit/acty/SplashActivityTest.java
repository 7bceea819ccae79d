/*
 * Runs the splash screen with native graphics on a fixed 360x640 dp screen and moves the main
 * looper forward by set amounts to pass its timed steps. On first open the logo and the begin
 * button start hidden. The button shows within seven seconds, and a tap on it clears is_first_open
 * and opens login; a PNG of the screen is written under target/screens. On later opens the logo
 * shows at once, and one second later the screen routes to login when there is no token, to the
 * habit list when there is one, and to the lock screen when a lock_key is also set.
 */
package com.zallavan.habit.acty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zallavan.habit.AppTest;
import com.zallavan.habit.HabitSharedPre;
import com.zallavan.habit.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The first open plays the intro and waits for the begin button; a later open routes by login and lock. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashActivityTest extends AppTest {

    @Test
    public void firstOpenShowsIntroThenBeginOpensLogin() throws Exception {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.begin).getVisibility());
        // Seven seconds of looper time is enough for the intro to show the begin button.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        View begin = activity.findViewById(R.id.begin);
        assertEquals(View.VISIBLE, begin.getVisibility());
        screenshot(activity, "splash.png");
        begin.performClick();
        assertFalse(HabitSharedPre.instance().getBooleanDefTrue("is_first_open"));
        assertEquals(LoginActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void laterOpenRoutesByTokenAndLock() {
        HabitSharedPre.instance().setBoolean("is_first_open", false);
        // Each routed() call builds a new splash, so each check sees the preferences as set so
        // far.
        assertEquals(LoginActivity.class.getName(), routed());
        HabitSharedPre.instance().setString("token", "t");
        assertEquals(HabitListActivity.class.getName(), routed());
        HabitSharedPre.instance().setString("lock_key", "1234");
        assertEquals(LockActivity.class.getName(), routed());
        // Sent to the background during the wait, it routes once, after it is back.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // While paused, the wait passes without routing.
        assertNull(nextStarted(controller.get()));
        controller.resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LockActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
        // Only one screen is started after resuming.
        assertNull(nextStarted(controller.get()));
    }

    private String routed() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.logo).getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return nextStarted(controller.get()).getComponent().getClassName();
    }

    /**
     * Draws the decor view into an ARGB bitmap of its laid-out size and writes it as a PNG, which
     * relies on the class's native graphics mode for real pixels.
     */
    private static void screenshot(SplashActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
