// Stand-in for the payment library's device-information helper (not the library's code): hands the
// joined device string back as it is.
package com.alipay.security.mobile.module.a;

public final class a {
	public static String a(String s) {
		return s;
	}
}
