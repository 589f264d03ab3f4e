// Stand-in for the Cocos game project's SDK forwarder: there are no SDKs behind it here, so each
// call only logs.
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

/**
 * A single shared instance made when the class loads; init and setGLSurfaceView keep nothing they
 * are given, so the lifecycle calls have no state to act on.
 */
public class SDKWrapper {

    private static final String TAG = "SDKWrapper";
    private static final SDKWrapper INSTANCE = new SDKWrapper();

    public static SDKWrapper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Log.i(TAG, "init");
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        Log.i(TAG, "setGLSurfaceView " + view);
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }
}
