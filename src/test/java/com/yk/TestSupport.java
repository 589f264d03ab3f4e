/*
 * Helpers shared by the Robolectric tests for the main looper's clock, the log, the network state,
 * System.exit and static fields. idle and advance drive the paused main looper, so work posted by
 * the app runs only when a test asks for it. Several checks read the captured log through logs
 * instead of inspecting the app. awaitFetches combines the log and a thread scan to wait for the
 * background config fetch, and resetMoney, openSetting and field reach private static state
 * through reflection.
 */
package com.yk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.yk.util.EventUtil;
import com.yk.util.MoneyUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the Robolectric tests: the main looper's clock, the log, the network and the
 * static state that outlives one test in the same sandbox.
 */
public final class TestSupport {

    /**
     * ad_init_url of strings.xml, where the config-server stand-in listens.
     */
    public static final String AD_INIT_URL = "http://localhost:18765/ad/config";

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task on the main looper that is due at the current fake time; the clock does
        // not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(long seconds) {
        // Moves the main looper's fake clock forward and runs what becomes due on the way, so a
        // task posted 30 seconds ahead runs when advance(30) is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits up to five seconds for a background thread's work, such as the start's config fetch.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart, which gives the five seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that turns true during the last sleep
        // still passes.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Creates the app if Robolectric has not yet, then waits until the config fetch has been made
     * count times (answered, or failed) and no thread is still in it.
     */
    public static void awaitFetches(int count) throws InterruptedException {
        app();
        // Answers are counted from the ConfigServer log and failures from the WebUtil log; the
        // stack scan also makes sure no thread is still inside subInitServerData, so its results
        // are applied before the test goes on.
        await(() -> logs("ConfigServer", "query") + logs("WebUtil", "get url error") >= count
                && Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().equals("subInitServerData"))));
    }

    public static long logs(String tag, String text) {
        // Matches by substring, so a message prefix counts every message that contains it under
        // that tag.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    public static void online(boolean online) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // Capabilities without NET_CAPABILITY_INTERNET are what the tests treat as offline.
        if (online) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /**
     * Runs the action and reports whether it called System.exit, which is stopped there.
     */
    public static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        // Every permission is allowed except exit, so the action runs normally until it calls
        // System.exit.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            // The previous manager is put back even when the action throws something else.
            System.setSecurityManager(before);
        }
    }

    /**
     * MoneyUtil's setting and attribution back to None, with no queued open event.
     */
    public static void resetMoney() throws Exception {
        for (String name : new String[]{"_openState", "_openSetting"}) {
            Field field = MoneyUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            // The raw Class cast lets Enum.valueOf accept the field's enum type without naming it;
            // both fields must have a constant called None.
            field.set(null, Enum.valueOf((Class) field.getType(), "None"));
        }
        EventUtil.clearEvent(MoneyUtil.class.getName());
    }

    public static String openSetting() {
        // String.valueOf gives the enum constant's name, or "null" if the field holds null.
        return String.valueOf(field(MoneyUtil.class, "_openSetting"));
    }

    public static Object field(Object owner, String name) {
        // A Class argument means a static field read with a null target; any other object means an
        // instance field of its own class, not an inherited one.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
