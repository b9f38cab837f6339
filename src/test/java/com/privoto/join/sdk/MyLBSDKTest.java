/*
 * Tests the SDK of the channel package, whose resources ChannelTestRunner swaps in. start grants
 * the phone-state permission, launches the game, and returns once GameChannelAPI.context is set.
 * Tests press game buttons through click, which returns the text of the next toast, and read
 * requests recorded by the test server through await, which expects exactly one request to a path.
 * The tests set GameChannelAPI's static fields to steer login and pay results and read back what
 * it received; TestSupport.reset clears those fields before each test.
 */
package com.privoto.join.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.lb.sdk.bean.PayParams;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.SPUtils;
import com.obmerex.channel.lib.FileUtil;
import com.obmerex.channel.sdk.GameChannelAPI;
import com.privoto.join.sdk.tools.GetDataImpl;
import com.privoto.join.sdk.tools.SessionUtil;
import com.ralvitor.lb.MainActivity;
import com.ralvitor.lb.TestSupport;
import com.ryg.dynamicload.internal.DLPluginManager;

import gameserver.GameServer;

/** The game as a channel package (lb_channel_config.properties and plugins in its assets). */
@RunWith(ChannelTestRunner.class)
public class MyLBSDKTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	private ActivityController<MainActivity> start() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> GameChannelAPI.context != null);
		return game;
	}

	private String click(Activity game, String button) {
		// Counts the toasts first so the wait needs a new one. Comparing only the latest text
		// would pass on an earlier toast with the same text.
		int shown = ShadowToast.shownToastCount();
		game.findViewById(MResource.getIdByName(game, "id", button)).performClick();
		TestSupport.await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private Map<String, String> await(String path) {
		// Waits for exactly one request; a second request to the same path makes this time out.
		TestSupport.await(() -> GameServer.requests(path).size() == 1);
		return GameServer.requests(path).get(0);
	}

	@Test
	public void startStoresDeviceUploadsSessionCopiesLoadsAndSwapsPlugin() throws Exception {
		// Session values stored by a previous run. At start they are uploaded, so session_time 100
		// arrives as sessiontime "100" for username ch_1.
		SPUtils.put(app, "session_time", 100L);
		SPUtils.put(app, "logout_time", 1000L);
		SPUtils.put(app, "session_username", "ch_1");
		start();
		// The device info is stored as JSON holding gameid 101.
		assertTrue(((String) SPUtils.get(app, "device", "")).contains("\"gameid\":101"));
		Map<String, String> session = await("sdk/login/usertime.action");
		assertEquals("ch_1", session.get("username"));
		assertEquals("100", session.get("sessiontime"));
		// The plugin apk is copied from the assets into the cache plugins directory and loaded
		// under its package name.
		File plugins = new File(FileUtil.getDiskCacheDir(app), "plugins");
		assertTrue(new File(plugins, "channelsdk.apk").exists());
		assertNotNull(DLPluginManager.getInstance(app).getPackage("com.obmerex.channel.sdk"));

		// Places a second apk with the same package name in the plugins directory. The next start
		// removes it and leaves its content, ending in "v=2", in channelsdk.apk.
		Files.write(new File(plugins, "channelsdk2.apk").toPath(), "package=com.obmerex.channel.sdk\nv=2".getBytes());
		// reset clears the singletons so that start runs the plugin setup again.
		TestSupport.reset();
		start();
		assertFalse(new File(plugins, "channelsdk2.apk").exists());
		assertTrue(new String(Files.readAllBytes(new File(plugins, "channelsdk.apk").toPath())).endsWith("v=2"));
	}

	@Test
	public void loginVerifiesChannelAccountAtServer() {
		String toast = click(start().get(), "login");
		// Login code 1 with username "ch_" plus the channel userId, after the server has verified
		// the account.
		assertEquals("登录 1 登录成功 ch_" + GameChannelAPI.userId, toast);
		assertEquals(Boolean.TRUE, GameChannelAPI.verified);
	}

	@Test
	public void loginRefusedOrFailedReportsCode0() {
		Activity game = start().get();
		// An empty userId, a failed login and a cancelled login each give code 0 and a null
		// username. Only the first reaches the server's login path, so exactly one request is
		// recorded.
		GameChannelAPI.userId = "";
		assertEquals("登录 0 登录失败，请重试！ null", click(game, "login"));
		assertEquals(Boolean.FALSE, GameChannelAPI.verified);
		GameChannelAPI.loginFails = true;
		assertEquals("登录 0 登录失败，请重试！ null", click(game, "login"));
		GameChannelAPI.loginFails = false;
		GameChannelAPI.loginCancelled = true;
		assertEquals("登录 0 登录失败，请重试！ null", click(game, "login"));
		assertEquals(1, GameServer.requests("sdk/third/login/login.action").size());
	}

	@Test
	public void payNeedsLoginThenOrdersAndCallsChannelPay() {
		Activity game = start().get();
		assertEquals("请先登录！", click(game, "pay"));
		click(game, "login");
		// Before paid is set, the order is still sent but the channel reports failure. The price 6
		// goes to the server as money "6" and to the channel as "600", so the channel amount is in
		// hundredths.
		assertEquals("支付 0 支付失败", click(game, "pay"));
		Map<String, String> order = GameServer.requests("sdk/third/pay/send.action").get(0);
		assertEquals("ch_" + GameChannelAPI.userId, order.get("username"));
		assertEquals("6", order.get("money"));
		assertEquals("600", GameChannelAPI.lastPay[0]);
		assertTrue(GameChannelAPI.lastPay[1].startsWith("LB"));
		assertEquals("gold60", GameChannelAPI.lastPay[2]);
		GameChannelAPI.paid = true;
		assertEquals("支付 1 支付成功", click(game, "pay"));
		PayParams half = new PayParams();
		half.setPrice("6.5");
		LBPay.getInstance().pay(half);
		// Price 6.5 becomes "650", so the fraction survives the conversion.
		TestSupport.await(() -> "支付 1 支付成功".equals(ShadowToast.getTextOfLatestToast()) && "650".equals(GameChannelAPI.lastPay[0]));
	}

	@Test
	public void roleDataAndLogoutLogReachServer() {
		Activity game = start().get();
		click(game, "login");
		game.findViewById(MResource.getIdByName(game, "id", "data")).performClick();
		Map<String, String> data = await("sdk/login/submitUserData.action");
		assertEquals("10001", data.get("roleid"));
		assertEquals("ch_" + GameChannelAPI.userId, data.get("username"));
		// The logout request carries the same username as the role data.
		MyLBSDK.getInstance().submitLogoutInfo();
		assertEquals("ch_" + GameChannelAPI.userId, await("sdk/login/logout.action").get("username"));
	}

	/**
	 * Sets a private SessionUtil time field to the current time in seconds minus secondsAgo, which
	 * stands for elapsed time without waiting.
	 */
	private static void setTime(String field, long secondsAgo) throws Exception {
		Field f = SessionUtil.class.getDeclaredField(field);
		f.setAccessible(true);
		f.setLong(SessionUtil.getInstance(), System.currentTimeMillis() / 1000 - secondsAgo);
	}

	@Test
	public void sessionContinuesWithin30sAndUploadsAfter() throws Exception {
		ActivityController<MainActivity> game = start();
		click(game.get(), "login");
		// The session started 100 s ago and the stop time is moved to 25 s ago. A restart within
		// 30 s continues the session, so the kept time lies from 100 to under 110. With the stop
		// moved to 31 s ago, the restart uploads the kept value and a new session begins, under 10
		// s long.
		setTime("start_time", 100);
		game.pause().stop();
		setTime("end_time", 25);
		game.restart().start().resume();
		game.pause().stop();
		long kept = (Long) SPUtils.get(app, "session_time", 0L);
		assertTrue("whole session: " + kept, kept >= 100 && kept < 110);
		setTime("end_time", 31);
		game.restart().start().resume();
		assertEquals(String.valueOf(kept), await("sdk/login/usertime.action").get("sessiontime"));
		game.pause().stop();
		assertTrue((Long) SPUtils.get(app, "session_time", 0L) < 10);
	}

	@Test
	public void swKeyAndVersionRepliesAsMaps() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("gameid", "101");
		params.put("appid", "1001");
		assertEquals(Md5Util.md5("1011001"), GetDataImpl.getInstance(app).getSwKey(params).get("md5key"));
		params.put("version", "1");
		Map<String, Object> version = GetDataImpl.getInstance(app).checkVersionInfo(params);
		assertEquals(true, version.get("result"));
		assertEquals("2", String.valueOf(version.get("version")));
	}
}
