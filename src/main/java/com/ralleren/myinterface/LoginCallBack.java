package com.ralleren.myinterface;

/**
 * Login result. Success carries the channel's reply as JSON, and failure carries no reason.
 */
public interface LoginCallBack {
    void onSuccess(String json);

    void onFail();
}
