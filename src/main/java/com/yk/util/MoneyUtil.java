/*
 * Combines two inputs into one "open" decision: an OpenSetting supplied by the caller and an
 * OpenState set by AdjustUtil from install attribution. Callbacks added while the decision is not
 * open are queued in EventUtil under this class's name. Once both inputs are known, checkAndDo
 * runs the queued callbacks if the decision is open and then discards the queue. The attribution
 * result is also stored in shared preferences so that a later launch can start open.
 */
package com.yk.util;

import android.content.Context;

public class MoneyUtil {

    private static final String PREF_KEY = "money_state";
    private static OpenState _openState = OpenState.None;
    private static OpenSetting _openSetting = OpenSetting.None;

    public static void setOpenState(boolean open) {
        // Open is sticky: once it is reached, later calls, including ones passing false, are
        // ignored and do not run checkAndDo again.
        if (_openState != OpenState.Open) {
            _openState = open ? OpenState.Open : OpenState.Close;
            checkAndDo();
        }
    }

    private static void checkAndDo() {
        // Waits until both the setting and the state have left None. The queue is cleared whether
        // or not the callbacks ran, so a closed result discards them.
        if (_openSetting == OpenSetting.None || _openState == OpenState.None) {
            return;
        }
        if (getOpenState()) {
            doOpenEvent();
        }
        clearOpenEvent();
    }

    public static boolean getOpenState() {
        // Close and None force false and Open forces true. Third defers to the attribution state,
        // so Third with state Close gives false.
        if (_openSetting == OpenSetting.Close || _openSetting == OpenSetting.None) {
            return false;
        }
        if (_openSetting == OpenSetting.Open) {
            return true;
        }
        return _openState == OpenState.Open;
    }

    public static void setOpenSetting(OpenSetting openSetting) {
        _openSetting = openSetting;
        checkAndDo();
    }

    public static void setOpenSetting(int openSetting) {
        setOpenSetting(OpenSetting.toEnum(openSetting));
    }

    /**
     * Falls back to Third, letting attribution decide, when no setting has arrived.
     */
    public static void checkOpenSettingValid() {
        if (_openSetting == OpenSetting.None) {
            setOpenSetting(OpenSetting.Third);
        }
    }

    public static boolean getLocalOpenState(Context context) {
        return Util.getSharedPreferencesValue(context, PREF_KEY, false);
    }

    public static void setLocalOpenState(Context context, boolean open) {
        Util.setSharedPreferencesValue(context, PREF_KEY, open);
    }

    public static void addOpenEvent(Runnable openCallback) {
        // With setting Close the callback is dropped. When the decision is open it runs at once on
        // the calling thread; otherwise it is queued as one-shot and runs only if a later
        // checkAndDo finds the decision open.
        if (_openSetting == OpenSetting.Close) {
            return;
        }
        if (getOpenState()) {
            if (openCallback != null) {
                openCallback.run();
            }
        } else {
            EventUtil.registerEvent(MoneyUtil.class.getName(), openCallback, true);
        }
    }

    public static void removeOpenEvent(Runnable openCallback) {
        EventUtil.unregisterEvent(MoneyUtil.class.getName(), openCallback);
    }

    private static void clearOpenEvent() {
        EventUtil.clearEvent(MoneyUtil.class.getName());
    }

    private static void doOpenEvent() {
        EventUtil.invokeEvent(MoneyUtil.class.getName());
    }

    private enum OpenState {
        None,
        Close,
        Open,
    }

    public enum OpenSetting {
        None,
        Close,
        Open,
        Third;

        public static OpenSetting toEnum(int value) {
            // Anything other than -1, 0 or 1 maps to Third, for example 2 or 99.
            OpenSetting openSetting = Third;
            switch (value) {
                case -1:
                    openSetting = None;
                    break;
                case 0:
                    openSetting = Close;
                    break;
                case 1:
                    openSetting = Open;
                    break;
            }
            return openSetting;
        }
    }
}
