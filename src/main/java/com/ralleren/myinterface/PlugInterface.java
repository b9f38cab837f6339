package com.ralleren.myinterface;

import android.content.Context;

/**
 * Contract for a platform plugin. All pay fields are passed as strings, so callers must format
 * numbers and amounts themselves.
 */
public interface PlugInterface {
    /**
     * 初始化SDK功能
     *
     * @param context 上下文对象
     */
    void init(Context context);

    /**
     * 登陆功能
     *
     * @param isChange    是否切换登陆
     * @param loginCallBack 登陆的回调结果
     */
    void login(boolean isChange, LoginCallBack loginCallBack);

    /**
     * 支付功能
     *
     * @param appUserId     用户uid
     * @param payCallback   支付的回调结果
     */
    void pay(String amount, String appName, String appOrderId, String appUserId, String appUserName, String productId,
             String productName, String productContent, String ext, PayCallBack payCallback);

    void verifySign(boolean verifySign);

}
