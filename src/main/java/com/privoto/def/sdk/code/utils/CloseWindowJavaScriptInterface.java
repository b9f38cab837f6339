/*
 * Gives page script a closeWindow call that empties FloatWebActivity's URL history and finishes
 * ctx on the UI thread; ctx must be set before the page calls it.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.privoto.def.sdk.code.ui.FloatWebActivity;

/**
 * Lets a page close its window: window.lb_web.closeWindow().
 */
public class CloseWindowJavaScriptInterface {

	public Activity ctx;
	public WebView wv;

	@JavascriptInterface
	public void closeWindow() {
		// JavascriptInterface methods run on a WebView background thread, so the finish is posted
		// to the UI thread.
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FloatWebActivity.loadHistoryUrls.clear();
				ctx.finish();
			}
		});
	}
}
