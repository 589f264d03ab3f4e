/*
 * Hosts a Cocos2d-x game and connects it to the ad helper and the SDK wrapper. Lifecycle, intent,
 * result and state callbacks go to SDKWrapper, and create, resume, pause and destroy also go to
 * AdHelperFactory. The ad methods look up a helper by name through AdHelperFactory.get on every
 * call and delegate to it. callCocos sends results back to script by evaluating a JavaScript call
 * on the GL thread.
 */
package com.yk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosActivity extends Cocos2dxActivity {

    /**
     * Set only in onKeyDown; holds the time of the last back press that came more than 2000 ms
     * after the previously stored one.
     */
    private long mTime; // 两次点击的时间，用于判断是否超过两秒

    /**
     * Calls cc.AppsFlyerCallbackManager.callback.<target> with message as a single-quoted JS
     * string, and target goes in unescaped. Backslashes are doubled first so the ones added for
     * quotes and line breaks are not doubled again; for example it's becomes it\'s. A null message
     * becomes the JS string 'null', because Java concatenation prints null.
     */
    public void callCocos(String target, String message) {
        try {
            // 转义后放入 JS 单引号字符串
            String escaped = message == null ? null : message.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r");
            String msg = "cc.AppsFlyerCallbackManager.callback." + target + "('" + escaped + "');";
            // Queued onto the GL thread, so callCocos returns before the script runs and the catch
            // below never sees errors thrown by evalString.
            runOnGLThread(() -> {
                Cocos2dxJavascriptJavaBridge.evalString(msg);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 概率检测
     */
    protected boolean rateTest(int adRate, String tag) {
        // Gives 0..99, so adRate 30 passes for the 30 values 0..29; adRate 0 or less never passes,
        // and 100 or more always does.
        int random = (int)(Math.random() * 100);
        AdHelperFactory.logInfo(String.format("概率检测: %s. 总概率：%s, 随机值: %s", tag, adRate, random));
        return adRate > random;
    }

    protected boolean showAdByRate(AdType type, int adRate, String tag) {
        if (rateTest(adRate, tag)) {
            showAd(type);
            return true;
        }
        return false;
    }

    protected void showAd(AdType type) {
        AdHelperFactory.showAd(type);
    }

    /**
     * 显示广告
     */
    public void showAd(final String adName) {
        AdHelperFactory.get(adName).showAd();
    }

    /**
     * 显示广告
     */
    public void showAd(final String adName, final int startType, final String addUser) {
        AdHelperFactory.get(adName).showAd(startType, addUser);
    }

    /**
     * 隐藏广告
     */
    public void hideAd(final String adName) {
        AdHelperFactory.get(adName).dispose();
    }

    /**
     * 广告是否可用
     */
    public boolean adIsReady(final String adName) {
        return AdHelperFactory.get(adName).isReady();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true, so super.onKeyDown never receives it; the
        // press at most refreshes mTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(System.currentTimeMillis() - mTime > 2000) {
                mTime = System.currentTimeMillis();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same isTaskRoot test gates init here and SDKWrapper.onDestroy below, so an instance
        // opened on top of an existing task leaves the wrapper alone.
        if(this.isTaskRoot()){
            // 如果这个页面是应用的根页，说明是从桌面点击起来，需要调用 SDKWrapper
            SDKWrapper.getInstance().init(this);
        }
        AdHelperFactory.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(this.isTaskRoot()){
            // 如果这个页面是应用的根页，说明是从桌面点击起来，需要调用 SDKWrapper
            SDKWrapper.getInstance().onDestroy();
        }
        AdHelperFactory.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        AdHelperFactory.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        AdHelperFactory.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Red 5, green 6 and blue 5 bits, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        return glSurfaceView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }
}
