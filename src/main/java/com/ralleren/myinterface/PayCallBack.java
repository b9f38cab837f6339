/*
 * Pay result callback; a failure reports a numeric code and a message.
 */
package com.ralleren.myinterface;

public interface PayCallBack {
    void onSuccess();

    void onFail(int code, String msg);
}
