/*
 * Sends messages from native code to whichever game engine is bundled, Unity or Cocos2d-x, which
 * is found by reflection when the class loads; it also wraps shared preferences. call switches to
 * the engine's own thread before sending, while callRaw sends on the current thread. Unity
 * messages go through UnitySendMessage, and Cocos messages are run as JavaScript strings.
 * Preference values live in one private file and are typed by the boxed class of the value or
 * default.
 */
package com.yk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

public class Util {

    private static Class<?> _unityPlayer;
    private static Class<?> _cocos2dxActivity;
    private static Class<?> _cocos2dxBridge;

    static {
        // Each engine is probed separately, and a missing class leaves its field null. For Cocos
        // the bridge is looked up first, so if it is absent the activity class stays null too.
        try {
            _unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
        } catch (ClassNotFoundException ignored) {
        }
        try {
            _cocos2dxBridge = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            _cocos2dxActivity = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
        } catch (ClassNotFoundException ignored) {
        }
    }

    public static boolean isUnity() {
        return _unityPlayer != null;
    }

    /**
     * Returns a constant false, which AdjustUtil uses to choose production mode and suppressed
     * logging.
     */
    public static boolean isDebug() {
        return false;
    }

    public static void call(String gameObjectName, String methodName, String parameter) {
        // Routing depends only on whether Unity was found. Without Unity the Cocos path runs, and
        // it does nothing if Cocos is also absent.
        if (isUnity()) {
            callUnity(gameObjectName, methodName, parameter);
        } else {
            callCocos(gameObjectName, methodName, parameter);
        }
    }

    public static void callRaw(String gameObjectName, String methodName, String parameter) {
        if (isUnity()) {
            callUnityRaw(gameObjectName, methodName, parameter);
        } else {
            callCocosRaw(gameObjectName, methodName, parameter);
        }
    }

    private static void callUnity(String gameObjectName, String methodName, String parameter) {
        if (_unityPlayer == null) {
            return;
        }
        try {
            // currentActivity is a static field, so the receiver passed to get is ignored.
            // runOnUiThread is looked up on the field's declared type, and the message is then
            // sent from the UI thread.
            Field cur = _unityPlayer.getField("currentActivity");
            Class<?> activityClass = cur.getType();
            Object activity = cur.get(_unityPlayer);

            Method runOnUiThread = activityClass.getMethod("runOnUiThread", Runnable.class);
            runOnUiThread.invoke(activity, (Runnable) () -> callUnityRaw(gameObjectName, methodName, parameter));
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static void callCocos(String gameObjectName, String methodName, String parameter) {
        if (_cocos2dxActivity == null) {
            return;
        }
        try {
            // getContext is called as a static method to get the running Cocos activity, and
            // runOnGLThread on that activity queues the script on the GL thread.
            Method getContext = _cocos2dxActivity.getMethod("getContext");
            Object context = getContext.invoke(_cocos2dxActivity);
            Method runOnGLThread = _cocos2dxActivity.getMethod("runOnGLThread", Runnable.class);
            runOnGLThread.invoke(context, (Runnable) () -> callCocosRaw(gameObjectName, methodName, parameter));
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static void callUnityRaw(String gameObjectName, String methodName, String parameter) {
        if (_unityPlayer == null) {
            return;
        }
        try {
            // Calls the static UnitySendMessage(objectName, methodName, parameter); reflection
            // failures are printed, not thrown.
            Method invoker = _unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            invoker.invoke(_unityPlayer, gameObjectName, methodName, parameter);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private static void callCocosRaw(String className, String methodName, String parameter) {
        if (_cocos2dxBridge == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Joins class and method with no separator, so className must carry its own trailing dot.
        // For example, ("Game.", "onAd", "ok") gives Game.onAd('ok');. The parameter is placed
        // between single quotes as it stands.
        builder.append(className).append(methodName).append("('").append(parameter).append("');");
        try {
            Method invoker = _cocos2dxBridge.getMethod("evalString", String.class);
            invoker.invoke(_cocos2dxBridge, builder.toString());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        // All values share the private "yk_pref" file.
        return context.getSharedPreferences("yk_pref", Context.MODE_PRIVATE);
    }

    public static void setSharedPreferencesValue(Context context, String key, Object value) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        // Dispatch is on the exact boxed class, and on instanceof for a string set, as the getter
        // does. A non-null value is required, and other types write nothing but still call apply().
        if (value.getClass().equals(Integer.class)) {
            edit.putInt(key, (int) value);
        } else if (value.getClass().equals(Float.class)) {
            edit.putFloat(key, (float) value);
        } else if (value.getClass().equals(Boolean.class)) {
            edit.putBoolean(key, (boolean) value);
        } else if (value.getClass().equals(String.class)) {
            edit.putString(key, (String) value);
        } else if (value.getClass().equals(Long.class)) {
            edit.putLong(key, (long) value);
        } else if (value instanceof Set) {
            edit.putStringSet(key, (Set<String>) value);
        }
        edit.apply();
    }

    public static <T> T getSharedPreferencesValue(Context context, String key, T defaultValue) {
        SharedPreferences pref = getSharedPreferences(context);
        // The default's class picks the typed getter and therefore the stored type that is read. A
        // null default cannot be dispatched, and an unsupported type returns null.
        if (defaultValue.getClass().equals(Integer.class)) {
            return (T) (Object) pref.getInt(key, (int) defaultValue);
        } else if (defaultValue.getClass().equals(Float.class)) {
            return (T) (Object) pref.getFloat(key, (float) defaultValue);
        } else if (defaultValue.getClass().equals(Boolean.class)) {
            return (T) (Object) pref.getBoolean(key, (boolean) defaultValue);
        } else if (defaultValue.getClass().equals(String.class)) {
            return (T) pref.getString(key, (String) defaultValue);
        } else if (defaultValue.getClass().equals(Long.class)) {
            return (T) (Object) pref.getLong(key, (long) defaultValue);
        } else if (defaultValue instanceof Set) {
            return (T) pref.getStringSet(key, (Set<String>) defaultValue);
        }
        return null;
    }
}
