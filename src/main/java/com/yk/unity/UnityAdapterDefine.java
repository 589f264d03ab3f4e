package com.yk.unity;

/**
 * 环境参数
 */
interface UnityAdapterDefine {
    /**
     * unity 消息接收目标
     */
    String UNITY_TARGET = "AndroidCallUnity";

    /*
     * unity 回调函数名称，在 [UNITY_TARGET] 中定义
     */
    // 广告加载成功
    String AD_CALLBACK_ON_LOAD = "AdCallbackOnLoad";
    // 广告显示
    String AD_CALLBACK_ON_SHOW = "AdCallbackOnShow";
    // 关闭完成（激励视频成功）
    String AD_CALLBACK_ON_REWARD = "AdCallbackOnReward";
    // 关闭未完成或插屏关闭
    String AD_CALLBACK_ON_CLOSE = "AdCallbackOnClose";
    // 加载失败
    String AD_CALLBACK_ON_FAIL = "AdCallbackOnFail";
    // 点击广告
    String AD_CALLBACK_ON_CLICK = "AdCallbackOnClick";
}
