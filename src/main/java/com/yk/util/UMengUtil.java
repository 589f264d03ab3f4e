/*
 * Initializes the UMeng analytics SDK from resource strings and forwards activity resume and pause
 * to it.
 */
package com.yk.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yk.unity.R;

public class UMengUtil {

    public static void initUMeng(Application application) {
        String UMengAppKey = application.getString(R.string.umeng_app_key);
        String UMengChannel = application.getString(R.string.umeng_channel);
        // Only the app key gates initialization; the channel is passed as read, even if it is
        // empty.
        if (TextUtils.isEmpty(UMengAppKey)) {
            return;
        }
        // Uses the phone device type and a null push secret, and then turns on automatic page-view
        // collection.
        UMConfigure.init(application,
                UMengAppKey,
                UMengChannel,
                UMConfigure.DEVICE_TYPE_PHONE,
                null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    public static void setLogEnabled(boolean log) {
        UMConfigure.setLogEnabled(log);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
