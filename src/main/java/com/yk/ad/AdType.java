package com.yk.ad;

/**
 * Ad formats passed to each helper and to IAdCallback.invoke.
 */
public enum AdType {
    NULL,

    INTER, // 插屏

    REWARD, // 激励
}
