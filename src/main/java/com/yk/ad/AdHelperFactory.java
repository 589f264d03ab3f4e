/*
 * Static registry that maps each AdType to one helper and forwards load, show, readiness, dispose
 * and callback calls to it. Any type without an entry falls back to the NULL helper. The
 * Application onCreate starts UMengUtil and AdjustUtil, requests server settings on a background
 * thread and initializes Ads; the Ads success event lets interstitial helpers finish their setup.
 * The Activity onCreate builds the helpers, and onDestroy disposes of them and empties the map.
 * Until the Activity onCreate has run, or after onDestroy, not even a NULL helper exists, so the
 * forwarding methods need that order.
 */
package com.yk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.iap.ads.Ads;
import com.ironsource.mediationsdk.IronSource;
import com.yk.parse.IWebParse;
import com.yk.parse.WebParseDefault;
import com.yk.unity.R;
import com.yk.util.AdjustUtil;
import com.yk.util.EventUtil;
import com.yk.util.MoneyUtil;
import com.yk.util.NetworkUtil;
import com.yk.util.UMengUtil;
import com.yk.util.Util;
import com.yk.util.WebUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * ad helper factory
 */
public final class AdHelperFactory {

    private static final Map<AdType, AdHelper> HELPERS;
    private static final String LOG_TARGET = "ykAd";
    /**
     * Optional parser for the settings response; when null, WebParseDefault is used. To take
     * effect, it must be set before the background request reads it.
     */
    private static IWebParse WEB_PARSE;

    static {
        HELPERS = new HashMap<>(AdType.values().length);
        WEB_PARSE = null;
    }

    public static void setWebParse(IWebParse parse) {
        WEB_PARSE = parse;
    }

    public static void loadAd(AdType adType) {
        get(adType).loadAd();
    }

    public static void showAd(AdType adType) {
        get(adType).showAd();
    }

    public static void showAd(AdType adType, int taskId, String adExtras) {
        get(adType).showAd(taskId, adExtras);
    }

    public static boolean isReady(AdType adType) {
        return get(adType).isReady();
    }

    public static void disposeAd(AdType adType) {
        get(adType).dispose();
    }

    public static void setCallback(AdType type, IAdCallback.Type callbackType, IAdCallback callback) {
        get(type).setCallback(callbackType, callback);
    }

    /**
     * Unknown names map to NULL and are logged; a null string also maps to NULL, because valueOf
     * throws for null.
     */
    public static AdType toAdType(String type) {
        try {
            return AdType.valueOf(type);
        } catch (Exception e) {
            logError("convert AdType Error: " + type);
            e.printStackTrace();
        }
        return AdType.NULL;
    }

    public static AdHelper get(String type) {
        return get(toAdType(type));
    }

    public static AdHelper get(AdType adType) {
        if (!HELPERS.containsKey(adType)) {
            return HELPERS.get(AdType.NULL);
        }
        return HELPERS.get(adType);
    }

    public static void logInfo(String msg) {
        // Info logs appear only in debug builds, while errors are always logged.
        if (Util.isDebug()) {
            Log.i(AdHelperFactory.LOG_TARGET, msg);
        }
    }

    public static void logError(String msg) {
        Log.e(AdHelperFactory.LOG_TARGET, msg);
    }

    private static void dispose() {
        for (AdHelper helper : AdHelperFactory.HELPERS.values()) {
            helper.dispose();
        }
        // Cleared only after every helper has been disposed, so get falls back to nothing until
        // init runs again.
        AdHelperFactory.HELPERS.clear();
    }

    private static void init(Activity activity) {
        HELPERS.put(AdType.NULL, new AdHelper_Null(activity, AdType.NULL));
        HELPERS.put(AdType.INTER, new AdHelper_Inter(activity, AdType.INTER));
        HELPERS.put(AdType.REWARD, new AdHelper_Reward(activity, AdType.REWARD));
    }

    private static void initServerData(Application application) {
        // Keeps the settings request off the caller's thread; the callers are not told when it
        // finishes.
        new Thread(() -> subInitServerData(application)).start();
    }

    private static void subInitServerData(Application application) {

        String url = application.getString(R.string.ad_init_url);

        // An invalid url skips the request, but MoneyUtil.checkOpenSettingValid still runs in both
        // cases.
        if (WebUtil.checkUrlValid(url)) {
            String versionName = "";
            try {
                PackageManager pManager = application.getPackageManager();
                PackageInfo info = pManager.getPackageInfo(application.getPackageName(), 0);
                // versionName stays empty if the package lookup fails.
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>(4);

            params.put("app_id", application.getString(R.string.app_id));
            params.put("channel_id", application.getString(R.string.channel_id));
            params.put("version", versionName);
            // The query parameters and the app secret both go to formatAdUrl, which returns the
            // url to request.
            url = WebUtil.formatAdUrl(url, params, application.getString(R.string.app_secret));
            AdHelperFactory.logInfo("initServerData url: " + url);

            String result = WebUtil.get(url, WebUtil.TYPE_FORM_DATA);

            IWebParse parse = AdHelperFactory.WEB_PARSE;
            if (parse == null) {
                new WebParseDefault().parse(application, result);
            } else {
                parse.parse(application, result);
            }
        }
        MoneyUtil.checkOpenSettingValid();
    }

    public static void onCreate(Application application) {
        UMengUtil.initUMeng(application);
        AdjustUtil.initAdjust(application);
        initServerData(application);
        Ads.initialize(application,
                () -> {
                    logInfo("Ads initialize success");
                    EventUtil.invokeEvent(Ads.class.getName());
                },
                () -> logError("Ads initialize fail")
        );
    }

    public static void onCreate(Activity activity) {
        init(activity);
        NetworkUtil.onCreate(activity);
    }

    public static void onDestroy(Activity activity) {
        dispose();
        NetworkUtil.onDestroy(activity);
    }

    public static void onPause(Activity activity) {
        UMengUtil.onPause(activity);
        IronSource.onPause(activity);
        NetworkUtil.onPause(activity);
    }

    public static void onResume(Activity activity) {
        UMengUtil.onResume(activity);
        IronSource.onResume(activity);
        NetworkUtil.onResume(activity);
    }


}
