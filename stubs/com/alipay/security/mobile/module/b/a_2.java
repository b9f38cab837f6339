package com.alipay.security.mobile.module.b;

import android.content.Context;

public final class a_2 {
	public static a_2 a() {
		return new a_2();
	}
	public String c() {
		return "";
	}
	public static String a(Context context) {
		return "";
	}
	public static String b(Context context) {
		return "";
	}
	public static String c(Context context) {
		return "";
	}
	public static String d(Context context) {
		return "";
	}
	public static String e(Context context) {
		return "";
	}
	public static String f(Context context) {
		return "";
	}
	public static String g(Context context) {
		return "";
	}
	public static String h(Context context) {
		return "";
	}
	public static String i(Context context) {
		return "";
	}
	public static String j(Context context) {
		return "";
	}
	public static String b() {
		return "";
	}
	public static String d() {
		return "";
	}
	public static String e() {
		return "";
	}
	public static String f() {
		return "";
	}
	public static String g() {
		return "";
	}
	public static String h() {
		return "";
	}
	public static String i() {
		return "";
	}
}
