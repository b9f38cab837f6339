package com.alipay.security.mobile.module.a;

public final class a_2 {
	public static String a(String s) {
		return s;
	}
}
