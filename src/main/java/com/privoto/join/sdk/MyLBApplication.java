/*
 * Holds the SDK's fixed server base addresses as public constants; the first two have the same
 * value.
 */
package com.privoto.join.sdk;

/**
 * The channel SDK's server hosts.
 */
public class MyLBApplication {

	public static final String MY_HTTP_ADDRESS = "https://sdk.gameportal.example/";

	public static final String MY_HTTP_ADDRESS_DATA = "https://sdk.gameportal.example/";

	public static final String VERSION_HTTP_ADDR = "https://gamelist.gameportal.example/";
}
