/*
 * Drives the default SDK's payment flow end to end under Robolectric. A test clicks the game's pay
 * button, builds the pay screen from the started intent, clicks a pay option there, and waits for
 * the game's listener to receive a Response. setUp resets shared static state and the test server,
 * clears the web activity's static history list, and installs a listener that stores the pay
 * result in paid. The helpers run in order: login seeds the server member that the pay screen
 * later loads, and payScreen returns only once the loading view is gone.
 */
package com.privoto.def.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.ui.PayActivity;
import com.privoto.def.sdk.code.utils.CloseWindowJavaScriptInterface;
import com.privoto.def.sdk.code.utils.DialogUtil;
import com.ralvitor.lb.MainActivity;
import com.ralvitor.lb.TestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

	/**
	 * Server path of the order request. Tests read the parameters sent to it to learn which pay
	 * type was chosen.
	 */
	private static final String SEND = "sdk/pay/send.action";
	private MainActivity game;
	/**
	 * Holds the last pay result given to the listener. It stays null until a flow ends, so tests
	 * wait for it to become non-null.
	 */
	private Response paid;

	@Before
	public void setUp() {
		TestSupport.reset();
		// loadHistoryUrls is static and outlives a test, so without this the pages recorded by an
		// earlier test would still be in the list that the checkout tests expect to be empty.
		FloatWebActivity.loadHistoryUrls.clear();
		// Fixes the version the server reports, so every test starts from the same version.
		GameServer.setLatestVersion(1);
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A new listener is set in each test because reset cleared the LBSDK instance. Only
		// onPayResult records anything.
		LBSDK.getInstance().setSDKListener(new ILBSDKListener() {
			public void onLoginResult(LoginResult r) {}
			public void onPayResult(Response r) { paid = r; }
			public void onLogout(Response r) {}
			public void onExit(Response r) {}
		});
	}

	/** Logged in as a login leaves it; the server keeps the member info. */
	private void login(String mobile, String payPassword, int coins) {
		// TestSupport.login registers the account on the server and sets the SDK's logged-in state
		// directly, without going through the login screens.
		TestSupport.login(game, "player1", "pw1234");
		// An empty mobile or payPassword selects the unbound-mobile or no-password branches tested
		// below, and coins becomes the shown balance; for example, login("13800000000", "", 50)
		// later shows "(50)".
		GameServer.setMember("player1", mobile, payPassword, coins);
	}

	private View view(Activity a, String id) {
		// Ids are resolved by name through MResource rather than through generated R constants.
		return a.findViewById(MResource.getIdByName(a, "id", id));
	}

	private Intent started(Activity from) {
		Intent[] i = new Intent[1];
		// The activity may be started from background work, so the shadow's queue is polled
		// through await. The one-element array lets the lambda store the intent, since a lambda
		// can only capture effectively final locals.
		TestSupport.await(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** The game's pay button, through to the pay screen with its balance loaded. */
	private PayActivity payScreen() {
		view(game, "pay").performClick();
		Intent i = started(game);
		assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
		// Robolectric does not launch the started intent, so the test builds the PayActivity from
		// it.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, i).setup().get();
		// Waits until the loading view is hidden, so the balance and mobile views that the tests
		// check have been filled from the member-info reply.
		TestSupport.await(() -> view(pay, "lb_gold_pay_loading").getVisibility() == View.GONE);
		return pay;
	}

	@Test
	public void payWithoutLoginOnlyToasts() {
		view(game, "pay").performClick();
		// Without a login, the click only shows the login-required toast and starts no activity.
		TestSupport.await(() -> "请先登录！".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void showPayRefusesBadParamsWithoutRequest() {
		login("", "", 0);
		// Each row holds a price, a product name, a description and the expected toast. The first
		// row's price is not a number, and each of the other two rows leaves one text empty.
		String[][] cases = { { "6元", "60元宝", "礼包", "请输入金额,金额为数字" }, { "6", "", "礼包", "请输入购买的商品名称" },
				{ "6", "60元宝", "", "请输入购买的商品描述" } };
		for (String[] c : cases) {
			PayParams p = new PayParams();
			p.setPrice(c[0]);
			p.setProductName(c[1]);
			p.setProductDesc(c[2]);
			LBPay.getInstance().pay(p);
			TestSupport.await(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
		}
		// No member-info request reached the server, so every bad parameter was refused before any
		// network call.
		assertTrue(GameServer.requests("sdk/login/getMemeberInfo.action").isEmpty());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void payScreenShowsMemberInfoAndBalance() {
		login("13800000000", "", 50);
		PayActivity pay = payScreen();
		// The 50 coins seeded by login appear in parentheses as "(50)".
		assertEquals("(50)", ((TextView) view(pay, "lb_gold_pay_value")).getText().toString());
		// A non-empty mobile shows the bound view and hides the unbound one;
		// coinPayWithoutPasswordOffersUserCenter checks the reverse.
		assertEquals(View.VISIBLE, view(pay, "lb_banded_mobile").getVisibility());
		assertEquals(View.GONE, view(pay, "lb_noband_mobile").getVisibility());
	}

	@Test
	public void alipayUnpaidReachesGameAsFailure() {
		login("", "", 0);
		PayActivity pay = payScreen();
		view(pay, "lb_alipay_tv").performClick();
		// PayTask's paid flag is left false, so the pay task reports unpaid. That reaches the game
		// as code 0 with the cancel message, and the pay screen finishes.
		TestSupport.await(() -> paid != null);
		// The first order request for this option carries paytype "zfb".
		assertEquals("zfb", GameServer.requests(SEND).get(0).get("paytype"));
		assertEquals(0, paid.getCode());
		assertEquals("用户取消，未支付", paid.getMsg());
		assertTrue(pay.isFinishing());
	}

	@Test
	public void alipayPaidReachesGameWithMoney() {
		// Set before the flow so the pay task reports success. reset clears this flag again for
		// the other tests.
		PayTask.setPaid(true);
		login("", "", 0);
		view(payScreen(), "lb_alipay_tv").performClick();
		TestSupport.await(() -> paid != null);
		assertEquals(1, paid.getCode());
		// The data is 6, the same amount the coin test finds as "amount" in the coin page URL.
		assertEquals(6, paid.getData());
	}

	@Test
	public void unionOpensCheckoutAndClosingFails() {
		login("", "", 0);
		PayActivity pay = payScreen();
		view(pay, "lb_union_pay_tv").performClick();
		// The union option starts a FloatWebActivity whose title and checkout URL carry an order
		// id beginning with LB.
		Intent i = started(pay);
		assertEquals("一键支付", i.getStringExtra("title"));
		assertTrue(i.getStringExtra("url").startsWith("https://sdk.gameportal.example/pay/checkout.action?orderid=LB"));
		FloatWebActivity w = Robolectric.buildActivity(FloatWebActivity.class, i).setup().get();
		// The cancel icon finishes the web activity, and the game receives code 0, the
		// failed-payment code.
		view(w, "lb_cancel_iv").performClick();
		assertTrue(w.isFinishing());
		TestSupport.await(() -> paid != null);
		assertEquals(0, paid.getCode());
	}

	@Test
	public void checkoutBackStepsWithinPageAndFailsOnlyOnLeaving() {
		login("", "", 0);
		PayActivity pay = payScreen();
		view(pay, "lb_union_pay_tv").performClick();
		FloatWebActivity w = Robolectric.buildActivity(FloatWebActivity.class, started(pay)).setup().get();
		WebView wv = (WebView) view(w, "lb_content_wv");
		// Pushing the loaded URL into the shadow history and firing the page callbacks makes the
		// checkout page an entry before any bank page is visited.
		shadowOf(wv).pushEntryToHistory(shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).getWebViewClient().onPageStarted(wv, shadowOf(wv).getLastLoadedUrl(), null);
		shadowOf(wv).performSuccessfulPageLoadClientCallbacks();
		// Two rounds, each pushing one bank page. Round 0 leaves it with the hardware back key and
		// round 1 with the back text view, and both times the activity must stay open.
		for (int step = 0; step < 2; step++) {
			String page = "https://bank.example/" + step;
			shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, page);
			shadowOf(wv).pushEntryToHistory(page);
			// Waits until the activity has recorded the page in the shared loadHistoryUrls list.
			TestSupport.await(() -> FloatWebActivity.loadHistoryUrls.contains(page));
			if (step == 0) {
				w.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else {
				view(w, "lb_go_back_tv").performClick();
			}
			// A condition that is always true idles the main looper once, so work posted by the
			// back action runs before the assertions.
			TestSupport.await(() -> true);
			// After going back, the WebView reports nothing to go back to and its last loaded URL
			// is still the bank page. The activity stays open and no result has been sent.
			assertFalse(wv.canGoBack());
			assertEquals(page, shadowOf(wv).getLastLoadedUrl());
			assertFalse(w.isFinishing());
			assertNull(paid);
		}
		// A third back press finishes the activity, reports code 0, and leaves the shared history
		// list empty.
		view(w, "lb_go_back_tv").performClick();
		assertTrue(w.isFinishing());
		TestSupport.await(() -> paid != null);
		assertEquals(0, paid.getCode());
		assertTrue(FloatWebActivity.loadHistoryUrls.isEmpty());
	}

	@Test
	public void coinPayWithPasswordOpensSignedCoinPage() {
		// The pay password "123456" is set, so the coin option opens the coin page directly.
		login("13800000000", "123456", 50);
		PayActivity pay = payScreen();
		view(pay, "lb_gold_pay_layout").performClick();
		Intent i = started(pay);
		assertEquals("代金币支付", i.getStringExtra("title"));
		assertEquals("ptb", GameServer.requests(SEND).get(0).get("paytype"));
		Uri u = Uri.parse(i.getStringExtra("url"));
		assertEquals("6", u.getQueryParameter("amount"));
		// sign must equal the MD5 of the random parameter followed by AuthCode.appkey; a random
		// value r gives md5(r + appkey).
		assertEquals(Md5Util.md5(u.getQueryParameter("random") + AuthCode.appkey), u.getQueryParameter("sign"));
	}

	@Test
	public void coinPayWithoutPasswordOffersUserCenter() {
		// An empty mobile and pay password show the unbound view. Clicking coin pay then opens a
		// dialog, and confirming it opens the user center.
		login("", "", 50);
		PayActivity pay = payScreen();
		assertEquals(View.VISIBLE, view(pay, "lb_noband_mobile").getVisibility());
		assertEquals(View.GONE, view(pay, "lb_banded_mobile").getVisibility());
		view(pay, "lb_gold_pay_layout").performClick();
		// ISSHOW is static and reset sets it to false, so it turns true only once this click has
		// shown the dialog.
		TestSupport.await(() -> DialogUtil.ISSHOW);
		ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(pay, "id", "lb_confirm_tv")).performClick();
		Intent i = started(pay);
		assertEquals("个人中心", i.getStringExtra("title"));
		assertEquals("player1", Uri.parse(i.getStringExtra("url")).getQueryParameter("username"));
		// The user-center URL carries the username, but no pwd parameter.
		assertNull(Uri.parse(i.getStringExtra("url")).getQueryParameter("pwd"));
	}

	@Test
	public void closingPayScreenCancels() {
		login("", "", 0);
		PayActivity pay = payScreen();
		// The delete icon and the back key both report code -1, unlike the code 0 of a failed
		// payment. paid is set back to null between them so the second wait needs a new result.
		view(pay, "lb_delete_iv").performClick();
		TestSupport.await(() -> paid != null);
		assertEquals(-1, paid.getCode());
		paid = null;
		pay = payScreen();
		pay.onBackPressed();
		TestSupport.await(() -> paid != null);
		assertEquals(-1, paid.getCode());
	}

	@Test
	public void webPageTitleHistoryAndClosing() {
		login("", "", 0);
		PayActivity pay = payScreen();
		// The note link opens a FloatWebActivity. Its first title comes from the intent, and the
		// title the page reports replaces it.
		view(pay, "lb_pay_note_tv").performClick();
		Intent i = started(pay);
		FloatWebActivity w = Robolectric.buildActivity(FloatWebActivity.class, i).setup().get();
		TextView title = (TextView) view(w, "lb_title_tv");
		assertEquals("帮助", title.getText().toString());
		WebView wv = (WebView) view(w, "lb_content_wv");
		shadowOf(wv).getWebChromeClient().onReceivedTitle(wv, "帮助中心");
		assertEquals("帮助中心", title.getText().toString());
		// Two started pages are recorded. The first go-back loads the earlier URL and keeps the
		// activity open, and the second go-back finishes it.
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://a.example/1", null);
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://a.example/2", null);
		view(w, "lb_go_back_tv").performClick();
		assertEquals("https://a.example/1", shadowOf(wv).getLastLoadedUrl());
		assertFalse(w.isFinishing());
		view(w, "lb_go_back_tv").performClick();
		assertTrue(w.isFinishing());

		// The activity is rebuilt from the same intent to close it through the JavaScript
		// interface registered as "lb_web". closeWindow finishes the activity and leaves the
		// history list empty.
		w = Robolectric.buildActivity(FloatWebActivity.class, i).setup().get();
		wv = (WebView) view(w, "lb_content_wv");
		shadowOf(wv).getWebViewClient().onPageStarted(wv, "https://a.example/3", null);
		((CloseWindowJavaScriptInterface) shadowOf(wv).getJavascriptInterface("lb_web")).closeWindow();
		TestSupport.await(w::isFinishing);
		assertTrue(FloatWebActivity.loadHistoryUrls.isEmpty());
	}
}
