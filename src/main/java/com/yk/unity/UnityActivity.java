/*
 * Hosts the Unity player, exposes ad controls to Unity and sends ad events back through
 * UnitySendMessage. Each named operation looks up its helper through AdHelperFactory.get and
 * delegates to it. Create, resume, pause and destroy go to AdHelperFactory after super. Events for
 * an ad name reach Unity only after setAdCallbackState has been called with that name.
 */
package com.yk.unity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.yk.ad.AdHelper;
import com.yk.ad.AdHelperFactory;
import com.yk.ad.AdType;
import com.yk.ad.IAdCallback;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * Sends message to the method named target on the UNITY_TARGET object, posted to the UI thread
     * of UnityPlayer.currentActivity. An exception while posting, such as from a null
     * currentActivity, is printed and dropped.
     */
    public static void callUnity(String target, String message) {
        try {
            UnityPlayer.currentActivity.runOnUiThread(() -> UnityPlayer.UnitySendMessage(UnityAdapterDefine.UNITY_TARGET, target, message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 概率检测
     */
    protected boolean rateTest(int adRate, String tag) {
        // Gives 0..99, so adRate is the pass chance in percent: 30 passes for the values 0..29.
        int random = (int)(Math.random() * 100);
        AdHelperFactory.logInfo(String.format("概率检测: %s. 总概率：%s, 随机值: %s", tag, adRate, random));
        return adRate > random;
    }

    protected boolean showAdByRate(AdType type, int adRate, String tag) {
        if (rateTest(adRate, tag)) {
            // True means the ad was requested, not that it was actually shown.
            showAd(type);
            return true;
        }
        return false;
    }

    protected void showAd(AdType type) {
        AdHelperFactory.showAd(type);
    }

    /**
     * 加载广告
     */
    public void loadAd(String adName) {
        AdHelperFactory.get(adName).loadAd();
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
     * 设置广告回调状态
     */
    public void setAdCallbackState(final String adName) {
        // Wires all six event types to the matching Unity method and passes the state's name() as
        // the message.
        AdHelper helper = AdHelperFactory.get(adName);
        // 加载广告
        helper.setCallback(IAdCallback.Type.onLoad, state -> callUnity(UnityAdapterDefine.AD_CALLBACK_ON_LOAD, state.name()));
        // 显示
        helper.setCallback(IAdCallback.Type.onShow, state -> callUnity(UnityAdapterDefine.AD_CALLBACK_ON_SHOW, state.name()));
        // 关闭完成（激励视频成功）
        helper.setCallback(IAdCallback.Type.onReward, state -> callUnity(UnityAdapterDefine.AD_CALLBACK_ON_REWARD, state.name()));
        // 关闭未完成或插屏关闭
        helper.setCallback(IAdCallback.Type.onClose, state -> callUnity(UnityAdapterDefine.AD_CALLBACK_ON_CLOSE, state.name()));
        // 加载失败
        helper.setCallback(IAdCallback.Type.onFail, state -> callUnity(UnityAdapterDefine.AD_CALLBACK_ON_FAIL, state.name()));
        // 点击广告
        helper.setCallback(IAdCallback.Type.onClick, state -> callUnity(UnityAdapterDefine.AD_CALLBACK_ON_CLICK, state.name()));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdHelperFactory.onCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelperFactory.onDestroy(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdHelperFactory.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdHelperFactory.onPause(this);
    }
}
