/*
 * Base class for one ad placement. The constructor queues onInit and a first load on the
 * activity's UI thread. Public load, show and readiness calls reach the subclass hooks only after
 * a subclass has set adInitializeState. Listeners are kept one per callback type and each fires at
 * most once: invokeCallback posts it to the UI thread and then drops it, so callers must register
 * again for later events. A close or early-close event always triggers a new load.
 */
package com.yk.ad;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * ad helper abstract class
 */
public abstract class AdHelper {

    protected AdType adType;
    protected Activity activity;
    protected State state;
    protected Map<IAdCallback.Type, IAdCallback> callbackMap;
    protected boolean adInitializeState;

    /**
     * Number of callback types; setCallback(int, ...) reads one bit per type, in the enum's
     * declared order.
     */
    private final static int callbackLen = IAdCallback.Type.values().length;

    public AdHelper(Activity activity, AdType adType) {
        this.adType = adType;
        this.activity = activity;
        this.state = State.None;
        this.callbackMap = new HashMap<>(callbackLen);
        this.adInitializeState = false;
        runOnUiThread(this::initialize);
    }

    private void initialize() {
        onInit();
        loadAd();
    }

    public void loadAd() {
        if (adInitializeState) {
            runOnUiThread(this::onLoadAd);
        }
    }

    public void showAd() {
        if (adInitializeState) {
            runOnUiThread(this::onShowAd);
        }
    }

    public void showAd(int taskId, String adExtras) {
        if (adInitializeState) {
            runOnUiThread(() -> this.onShowAd(taskId, adExtras));
        }
    }

    public boolean isReady() {
        if (adInitializeState) {
            return onIsReady();
        }
        return false;
    }

    /**
     * Clears state and listeners but leaves adInitializeState as it is, so later load and show
     * calls still reach the hooks.
     */
    public void dispose() {
        this.state = State.None;
        this.callbackMap.clear();
        runOnUiThread(this::onDispose);
    }

    public void setCallback(IAdCallback.Type type, IAdCallback callback) {
        if (callback != null) {
            callbackMap.put(type, callback);
        }
    }

    public void setCallback(int types, IAdCallback callback) {
        for (int i = 0; i < callbackLen; i++) {
            // Example: types 5, binary 101, registers the callback for the first and third Type
            // values; bits beyond callbackLen are ignored.
            if (((1 << i) & types) > 0) {
                setCallback(IAdCallback.Type.values()[i], callback);
            }
        }
    }

    protected void invokeCallback(IAdCallback.Type type) {
        IAdCallback callback = callbackMap.get(type);
        if (callback != null) {
            runOnUiThread(() -> callback.invoke(adType));
            // Removed right after posting, so a second event of the same type finds no callback
            // unless one was set again.
            callbackMap.remove(type);
        }
        if (type == IAdCallback.Type.onClose || type == IAdCallback.Type.onCloseEarly) {
            loadAd();
        }
    }

    protected void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    protected void logInfo(String msg) {
        AdHelperFactory.logInfo(msg);
    }

    protected void logError(String msg) {
        AdHelperFactory.logError(msg);
    }

    protected abstract void onInit();

    protected abstract void onLoadAd();

    protected abstract void onShowAd();

    protected abstract void onShowAd(int taskId, String adExtras);

    protected abstract boolean onIsReady();

    protected abstract void onDispose();

    protected enum State {
        None,
        Loading,
        Loaded,
        Showing
    }
}
