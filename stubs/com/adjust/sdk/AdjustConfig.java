// Stand-in for the Adjust SDK's start configuration.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";
    final String appToken;
    final String environment;
    OnAttributionChangedListener listener;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        // Only logs; the Adjust SDK's config keeps the level for its own logger.
        Log.i("Adjust", "log level " + logLevel);
    }

    public void setSendInBackground(boolean sendInBackground) {
        Log.i("Adjust", "send in background " + sendInBackground);
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        this.listener = listener;
    }
}
