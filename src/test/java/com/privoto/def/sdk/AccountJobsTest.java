/*
 * Drives account flows end to end through MainActivity, LoginActivity and GameServer. Before each
 * test, state is reset, the server's latest version is set to 1, and the phone-state permission
 * and a device id are in place before the game activity is built. Helpers find views by resource
 * name, click and type, wait for a toast, and count requests the server received at a path.
 * register creates an account through the form and waits for the login screen to finish, so later
 * steps start logged in with saved accounts.
 */
package com.privoto.def.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.tools.DefaultConfigs;
import com.ralvitor.lb.MainActivity;
import com.ralvitor.lb.TestSupport;

import java.lang.reflect.Field;
import java.time.Duration;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private MainActivity game;

	@Before
	public void setUp() {
		TestSupport.reset();
		// Version 1 is what the client sends, so the startup check finds nothing newer and shows
		// no update dialog.
		GameServer.setLatestVersion(1);
		// This has to come before setup below, which runs onCreate and with it LBSDK.init.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static View view(Activity a, String id) {
		// A view not in this activity gives null, so click throws NullPointerException and the
		// test fails there.
		return a.findViewById(MResource.getIdByName(a, "id", id));
	}

	private static void click(Activity a, String id) {
		view(a, id).performClick();
	}

	private static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	private static void heard(String toast) {
		// showedToast matches any toast shown since the last reset, not only the latest, which is
		// why loops reset before each attempt.
		TestSupport.await(() -> ShadowToast.showedToast(toast));
	}

	private static int sent(String path) {
		// Counts every request recorded at that path since TestSupport.reset.
		return GameServer.requests(path).size();
	}

	/** The game's login button opens the login screen; a quick login there is switched off. */
	private LoginActivity openLogin(boolean toForm) {
		click(game, "login");
		// Robolectric records the started intent without running it, so the login activity is
		// built by hand from that intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The welcome panel shows when an account is saved; clicking the switch link leaves it for
		// the form, while toForm false keeps it for tests that watch the quick login.
		if (toForm && view(a, "lb_switch_account_loading").getVisibility() == View.VISIBLE) {
			click(a, "lb_switch_account_tv");
		}
		return a;
	}

	private LoginActivity register(String user, String password) {
		LoginActivity a = openLogin(true);
		click(a, "lb_register_layout");
		type(a, "lb_account_random_et", user);
		type(a, "lb_password_random_et", password);
		click(a, "lb_commit_tv");
		// Success finishes the login screen, so this wait ends only once the account is created
		// and logged in.
		TestSupport.await(a::isFinishing);
		return a;
	}

	@Test
	public void registerLogsInAfterEmptyFieldToastAndAgreementLink() {
		LoginActivity a = openLogin(true);
		click(a, "lb_register_layout");
		type(a, "lb_account_random_et", "alice");
		click(a, "lb_commit_tv");
		// The empty password stops the request; the count of 1 at the end shows only the full
		// attempt was sent.
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		click(a, "lb_agreement_tv");
		assertEquals(DefaultConfigs.DEFAULT_URL_USER_AGREMENT, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		type(a, "lb_password_random_et", "pw1");
		click(a, "lb_commit_tv");
		heard("登录 1 登录成功 alice");
		assertTrue(LBAppService.isLogin && a.isFinishing());
		assertEquals(1, sent("sdk/login/register.action"));
	}

	@Test
	public void refusedLoginsOpenCodeScreenThenRightPasswordLogsIn() throws Exception {
		register("alice", "pw1");
		LoginActivity a = openLogin(true);
		// Two seconds on the form send no login request, unlike two seconds on the welcome panel
		// in the quick-login test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, sent("sdk/login/login.action"));
		type(a, "lb_password_et", "");
		click(a, "lb_login_tv");
		assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, "lb_password_et", "bad");
		// Three wrong passwords in a row; each round resets toasts so heard matches only that
		// round.
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			click(a, "lb_login_tv");
			heard("登录 0 密码错误 null");
			assertFalse(LBAppService.isLogin);
		}
		// After the third refusal a code screen shows; its code view is the refresh icon's click
		// listener, and its private code field is read by reflection.
		View refresh = view(a, "lb_refresh_iv");
		Object codeView = shadowOf(refresh).getOnClickListener();
		Field code = codeView.getClass().getDeclaredField("code");
		code.setAccessible(true);
		// The test relies on "0000" not being the generated code.
		type(a, "lb_code_et", "0000");
		click(a, "lb_confrim_tv");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		String first = (String) code.get(codeView);
		refresh.performClick();
		// Refreshing must generate a different code.
		assertNotEquals(first, code.get(codeView));
		// Entering the code in lower case must still pass, since the login that follows is
		// expected to succeed.
		type(a, "lb_code_et", ((String) code.get(codeView)).toLowerCase());
		click(a, "lb_confrim_tv");
		type(a, "lb_password_et", "pw1");
		click(a, "lb_login_tv");
		heard("登录 1 登录成功 alice");
	}

	@Test
	public void quickLoginUsesSavedAccountBehindWelcomePanel() {
		register("alice", "pw1");
		ShadowToast.reset();
		LoginActivity a = openLogin(false);
		// With a saved account and toForm false the welcome panel is showing, and idling two
		// seconds logs in by itself.
		assertEquals(View.VISIBLE, view(a, "lb_switch_account_loading").getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		heard("登录 1 登录成功 alice");
		assertTrue(a.isFinishing());
		// back on the welcome panel stops its login for good, even when the game opens login again at once
		int logins = sent("sdk/login/login.action");
		openLogin(false).onBackPressed();
		heard("登录 -1 用户取消登录 null");
		LoginActivity again = openLogin(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestSupport.await(again::isFinishing);
		// Exactly one more request: the second opening logs in, and the cancelled panel sends
		// nothing even after time passes.
		assertEquals(logins + 1, sent("sdk/login/login.action"));
	}

	@Test
	public void accountListPicksAndDeletes() {
		register("alice", "pw1");
		register("bob", "pw2");
		LoginActivity a = openLogin(true);
		click(a, "lb_user_select_layout");
		// The account list popup appears asynchronously, so it is polled for.
		TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		assertEquals(2, list.getAdapter().getCount());
		// Builds the row for position 1 and clicks its delete control; the request checked at the
		// end shows that row held bob.
		list.getAdapter().getView(1, null, list).findViewById(MResource.getIdByName(a, "id", "lb_delete_layout"))
				.performClick();
		TestSupport.await(() -> list.getAdapter().getCount() == 1);
		// Picking the remaining row fills the form with alice's saved password.
		list.performItemClick(null, 0, 0);
		assertEquals("alice", ((TextView) view(a, "lb_account_et")).getText().toString());
		assertEquals("pw1", ((TextView) view(a, "lb_password_et")).getText().toString());
		assertEquals("bob", GameServer.requests("sdk/login/deleteImeiLoginInfo.action").get(0).get("username"));
	}

	@Test
	public void oneKeyRegisterShowsAccountSavesScreenshotAndStarts() {
		LoginActivity a = openLogin(true);
		click(a, "lb_register_layout");
		click(a, "lb_register_tv");
		TestSupport.await(() -> view(a, "lb_start") != null);
		// substring(3) drops the three-character label ShowView puts before the name.
		String user = ((TextView) view(a, "lb_account_et")).getText().toString().substring(3);
		// One idle second lets the screenshot-saved toast appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("账号截图已保存到相册", ShadowToast.getTextOfLatestToast());
		click(a, "lb_start");
		heard("登录 1 登录成功 " + user);
	}

	@Test
	public void forgotPasswordLinkThenBackOnLoginFormCancels() {
		register("alice", "pw1");
		LoginActivity a = openLogin(true);
		click(a, "lb_forget_pwd_tv");
		assertEquals(DefaultConfigs.DEFAULT_URL_Forgetpwd, shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.onBackPressed();
		heard("登录 -1 用户取消登录 null");
		assertTrue(a.isFinishing());
	}

	@Test
	public void logoutNeedsLoginThenLogsOut() {
		// Before login, logout only toasts; after register it sends one request and clears
		// isLogin.
		click(game, "logout");
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		register("alice", "pw1");
		click(game, "logout");
		heard("注销 1 注销账号成功");
		assertEquals(1, sent("sdk/login/logout.action"));
		assertFalse(LBAppService.isLogin);
	}

	@Test
	public void switchAccountLogsOut() {
		register("alice", "pw1");
		// Called on DefaultLBSDK directly and expected to log out just as the logout button does.
		DefaultLBSDK.getInstance().switchAccount();
		heard("注销 1 注销账号成功");
		assertEquals(1, sent("sdk/login/logout.action"));
	}

	@Test
	public void exitCancelThenConfirm() {
		click(game, "exit");
		// Cancel reports code 0 and keeps the game open; confirm reports 1, on which MainActivity
		// finishes.
		ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(game, "id", "lb_cancel_tv")).performClick();
		heard("退出 0 取消退出");
		click(game, "exit");
		ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(game, "id", "lb_confirm_tv")).performClick();
		heard("退出 1 退出成功");
		assertTrue(game.isFinishing());
	}
}
