package com.lb.sdk.utils;

/**
 * The key that the sign of the SDK's web pages uses.
 */
public class AuthCode {

	public static String appkey = "lbsdk_web_key";
}
