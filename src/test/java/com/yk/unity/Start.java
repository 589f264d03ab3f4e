/*
 * Launches the app as Android would, with Robolectric creating GameApplication from the manifest
 * and then LaunchActivity, and prints the result instead of asserting. Log output is sent to
 * standard out, and the config server starts before the application exists, so the start fetch
 * gets an answer. The single test waits for that fetch, then prints whether a dialog is showing
 * and the text of every TextView in it.
 */
package com.yk.unity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.yk.TestSupport;
import com.yk.server.ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does, with Robolectric as Android: the config-server stand-in answers
 * first, Robolectric creates GameApplication from the manifest, then the launcher activity
 * LaunchActivity. Prints what the screen shows and what the app logged; clicks nothing.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Robolectric's log is printed to standard out as it happens, so the run shows what the
        // app logged.
        ShadowLog.stream = System.out;
        server = ConfigServer.start(TestSupport.AD_INIT_URL);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Waits for the start fetch, so what it logs appears before the screen is printed.
        TestSupport.awaitFetches(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("=== screen: " + (dialog != null && dialog.isShowing() ? "dialog" : "no dialog"));
        if (dialog != null) {
            // The dialog's texts are printed only if a dialog exists, even when it is no longer
            // showing.
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // Depth-first walk: each TextView's text is printed and every other leaf view is skipped.
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
