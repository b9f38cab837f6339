/*
 * Network helpers: a connectivity check and a blocking form POST that returns the reply text. Each
 * request gets a 15-second connect and read timeout. Every failure, an exception or a non-200
 * status, is logged and returned as null, so callers test for null instead of catching.
 */
package com.lb.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class NetworkImpl {

	/**
	 * Milliseconds, used for both connecting and reading.
	 */
	private static final int TIMEOUT = 15000;

	public static boolean isNetWorkConneted(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * POSTs the params form-encoded and returns the reply body, or null when the request fails.
	 */
	public static String doRequestPost(Context ctx, String url, Map<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined by & in the map's own iteration order, and a null value is sent
			// empty: {a=1, b=null} gives a=1&b=.
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200, other 2xx codes included, is treated as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.msg(ctx, "请求失败：" + url + " " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4 KB chunks to end of stream, then decodes the whole body at once, so
			// multibyte UTF-8 characters split across chunks stay intact.
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			Logger.msg(ctx, "请求失败：" + url + " " + e);
			return null;
		} finally {
			// Releases the connection on every path, the early null returns included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
