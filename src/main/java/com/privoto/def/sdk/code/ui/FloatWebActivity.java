/*
 * Shows a web page in an in-app WebView with a title bar, back and close buttons and a progress
 * bar, taking the URL and title from the launching intent. The WebViewClient records each started
 * page URL in the static loadHistoryUrls list, and the back button and back key pop that list and
 * reload the previous entry rather than using WebView history. Pages with a payment title use the
 * WebView's own history instead, and leaving them reports a payment failure to the listeners held
 * by PayActivity. The isBack flag links the back handlers to the client: it is set before a
 * history entry is reloaded so that entry is not recorded twice, and cleared when a link is
 * followed.
 */
package com.privoto.def.sdk.code.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.bean.PaymentErrorMsg;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.utils.CloseWindowJavaScriptInterface;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class FloatWebActivity extends BaseActivity implements View.OnClickListener {

	// Static, so it outlives any one screen; it is cleared whenever back or close finishes this
	// screen so the next instance starts with an empty history.
	public static List<String> loadHistoryUrls = new ArrayList<String>();
	private WebView wv;
	private LinearLayout goBackTv;
	private Handler handler = new Handler();
	private LinearLayout cancelIv;
	private String url;
	private String title;
	private TextView titleTv;
	private ProgressBar progress;
    // True while a page reloaded from loadHistoryUrls is loading, so onPageStarted skips recording
    // it.
    private boolean isBack=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MResource.getIdByName(this.getApplication(),"layout","default_lb_float_web"));
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title=intent.getStringExtra("title");
		wv = (WebView) findViewById(MResource.getIdByName(this.getApplication(),"id","lb_content_wv"));
		goBackTv = (LinearLayout) findViewById(MResource.getIdByName(this.getApplication(),"id","lb_go_back_tv"));
		cancelIv = (LinearLayout) findViewById(MResource.getIdByName(this.getApplication(),"id","lb_cancel_iv"));
		titleTv = (TextView) findViewById(MResource.getIdByName(this.getApplication(),"id","lb_title_tv"));
		progress = (ProgressBar) findViewById((MResource.getIdByName(this.getApplication(),"id","lb_myProgressBar")));
		titleTv.setText(title);
		goBackTv.setOnClickListener(this);
		cancelIv.setOnClickListener(this);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Example: history [A,B,C], back pressed: C is removed and B is reloaded with
				// isBack true, so B is not appended again and the list stays [A,B].
				if(!isBack){
					loadHistoryUrls.add(url);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from handling the URL itself, so tel: links are
				// dropped and every other link is loaded here with isBack cleared, which lets the
				// new page be recorded.
				if(!url.startsWith("tel:")) /* 协议类型 */
				{
					view.loadUrl(url);
					isBack=false;
				}
				return true;
			}
		});

		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden 200 ms later; a later load that reports less than 100
				// shows it again.
				if (newProgress >= 100) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progress.setVisibility(View.GONE);
						}
					}, 200);
				} else {
					if (progress.getVisibility() == View.GONE) {
						progress.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleTv.setText(title);
			}
		});
		// Exposes this activity and the WebView to page JavaScript under the name lb_web.
		CloseWindowJavaScriptInterface cwjsi = new CloseWindowJavaScriptInterface();
		cwjsi.ctx = this;
		cwjsi.wv = wv;
		wv.addJavascriptInterface(cwjsi, "lb_web");
		// The title picks the request: the personal center page gets a POST body pwd=<encoded
		// password>, and any other title gets a plain GET.
		if (title.equals("个人中心")) {
			// 个人中心的密码放在 POST 正文里提交，不进地址
			wv.postUrl(url, ("pwd=" + Uri.encode(LBAppService.userinfo.getPassword())).getBytes());
		} else {
			wv.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		
		Logger.msg(this, "loadHistoryUrls.size=" + loadHistoryUrls.size());
		
		if (goBackTv != null && v.getId() == goBackTv.getId()) {

			// 支付页只用网页自身的后退，离开页面时才报支付失败
			if (isPayPage()) {
				// The return skips the list-based back below, which would otherwise also run on
				// payment pages.
				backOnPayPage();
				return;
			}
			
			// With zero or one entry there is no earlier page, so the screen closes; with [A,B]
			// the B entry is removed and A is reloaded.
			if (loadHistoryUrls.size() <= 1) {
				loadHistoryUrls.clear();
				this.finish();
			} else {
				isBack=true;
				loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
				wv.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			}
		}
		if (cancelIv != null && v.getId() == cancelIv.getId()) {

			// Closing a payment page counts as a failed payment before the screen closes.
			if (isPayPage()) {
				reportPayFailure();
			}
			
			
			loadHistoryUrls.clear();
			this.finish();
		}

	}

	private boolean isPayPage() {
		// Payment pages are recognised only by an exact title match.
		return title.equals("一键支付") || title.equals("代金币支付");
	}

	/**
	 * 支付页的后退：网页能后退就后退，否则报支付失败并关闭
	 */
	private void backOnPayPage() {
		if (wv.canGoBack() == false) {
			reportPayFailure();
			loadHistoryUrls.clear();
			this.finish();
		} else {
			wv.goBack();
		}
	}

	// Sends code 0 and money 0 to each listener in PayActivity.listeners, so that list must have
	// been assigned before a payment page is closed here.
	private void reportPayFailure() {
		PaymentErrorMsg m = new PaymentErrorMsg();
		m.setCode(0);
		m.setMsg("支付失败");
		m.setMoney(0);
		for (OnSDKListener listener : PayActivity.listeners) {
			listener.paymentError(m);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the WebView together with the activity.
		wv.destroy();
		this.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// On payment pages the back key follows the same rule as the back button and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && isPayPage()) {
			backOnPayPage();
			return true;
		}
		
		// Same pop and reload as the back button; with one entry or fewer the key falls through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && loadHistoryUrls.size() > 1) {
			isBack=true;
			loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
			wv.loadUrl(loadHistoryUrls.get(loadHistoryUrls.size() - 1));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		loadHistoryUrls.clear();
		this.finish();
	}
}
