/*
 * Watches connectivity for one activity and shows a blocking dialog when the network stays down.
 * onCreate builds the single instance, onResume and onPause register and unregister it for
 * connectivity broadcasts, and onDestroy cancels any pending check. A lost connection starts a
 * one-minute timer that shows the dialog if the device is still offline, and a restored connection
 * cancels that timer. The dialog's button either reports that the connection is back or closes the
 * app.
 */
package com.yk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yk.unity.R;

public class NetworkUtil extends BroadcastReceiver {

    /**
     * Single receiver shared by the static lifecycle methods; each onCreate replaces it.
     */
    private static NetworkUtil instance;
    /**
     * Non-null from the moment a delayed check is scheduled until removeDelayNetworkCheck runs.
     */
    private Handler delayHandler;
    private Runnable delayAction;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 23 and up check the active network's INTERNET capability; older versions fall back
        // to NetworkInfo.isAvailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = manager.getActiveNetwork();
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
    }

    public static void showNetworkDialog(final Activity activity, NetworkCallback callback) {
        activity.runOnUiThread(() -> {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // The dialog cannot be cancelled, so its button is the only way out.
            dialog.setCancelable(false);
            dialog.show();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.dialog_network, null);
            TextView networkOK = view.findViewById(R.id.network_ok);
            // Checks connectivity again on tap. When connected it calls connected(); otherwise
            // disconnected() decides, and a result of true, or no callback at all, finishes the
            // activity and exits the process.
            networkOK.setOnClickListener(v -> {
                dialog.dismiss();
                if (isConnected(activity)) {
                    if (callback != null) {
                        callback.connected();
                    }
                } else {
                    boolean close = true;
                    if (callback != null) {
                        close = callback.disconnected();
                    }
                    if (close) {
                        activity.finish();
                        System.exit(0);
                    }
                }
            });
            // After show(), the window gets a new background and the inflated layout as its
            // content in place of the builder's default content.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            dialog.getWindow().setContentView(view);
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (isConnected(context)) {
            removeDelayNetworkCheck();
        } else {
            addDelayNetworkCheck();
        }
    }

    private void addDelayNetworkCheck() {
        // Only one check is scheduled at a time. The handler is not cleared when the check fires,
        // so no new check is scheduled until a connected broadcast calls removeDelayNetworkCheck.
        if (delayHandler == null) {
            delayHandler = new Handler();
            delayHandler.postDelayed(delayAction, 60 * 1000);
        }
    }

    private void removeDelayNetworkCheck() {
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayAction);
            delayHandler = null;
        }
    }

    private NetworkUtil(Activity activity) {
        // Captures the activity so the delayed check can test connectivity and show the dialog
        // with no callback, which means a tap while still offline exits the app.
        this.delayAction = () -> {
            if (!isConnected(activity)) {
                showNetworkDialog(activity, null);
            }
        };
    }

    private void dispose() {
        removeDelayNetworkCheck();
        this.delayAction = null;
    }

    public static void onCreate(final Activity activity) {
        instance = new NetworkUtil(activity);
    }

    public static void onResume(final Activity activity) {
        if (instance == null) {
            return;
        }
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Each onResume registers the receiver, so each one needs a matching onPause, which
        // unregisters it.
        activity.registerReceiver(instance, filter);
    }

    public static void onPause(final Activity activity) {
        if (instance == null) {
            return;
        }
        activity.unregisterReceiver(instance);
    }

    public static void onDestroy(final Activity activity) {
        instance.dispose();
        instance = null;
    }

    public interface NetworkCallback {
        void connected();

        boolean disconnected();
    }
}
