/*
 * Placeholder helper for AdType.NULL: it never becomes ready and its hooks do nothing.
 */
package com.yk.ad;

import android.app.Activity;

/**
 * do nothing ad
 */
public class AdHelper_Null extends AdHelper {

    public AdHelper_Null(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
    }

    @Override
    protected void onLoadAd() {
    }

    @Override
    protected void onShowAd() {
        // Never reached through showAd, since adInitializeState stays false here and the base
        // class gates every show on it.
        showAd(-1, "");
    }

    @Override
    protected void onShowAd(int taskId, String adExtras) {

    }

    @Override
    public boolean onIsReady() {
        return false;
    }

    @Override
    protected void onDispose() {

    }
}
