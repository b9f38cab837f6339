package com.ralleren.myinterface;

/**
 * Login result. Success carries only the uid, and failure carries no reason.
 */
public interface LoginCallBack {
    void onSuccess(String uid);

    void onFail();
}
