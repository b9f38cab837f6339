/*
 * Checks the game activity's start-up with the default SDK, and the network helper against the
 * test server. setUp resets state and grants READ_PHONE_STATE before any activity is built. The
 * first test reads the SDK singletons, the stored device JSON and the static fields of the started
 * service. The second posts to the register path, reads the password back, logs in, and posts to
 * an unreachable address.
 */
package com.ralvitor.lb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lb.sdk.LBSDK;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.SPUtils;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.tools.DefaultConfigs;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.util.HashMap;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;

	@Before
	public void setUp() {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void startInitsTheDefaultSdkFromTheConfig() {
		// The config values gameID 101, appid 1001 and agentid 1000 should appear in the SDK
		// params, the device JSON and LBAppService's static fields.
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertSame(game, LBSDK.getInstance().getContext());
		assertEquals("101", LBSDK.getInstance().getSDKParams().getString("gameID"));
		assertTrue(LBPay.getInstance().isSupport("pay"));
		Map<String, Object> device = JsonUtil.jsonToMap((String) SPUtils.get(game, "device", ""));
		assertEquals("2", device.get("device"));
		assertEquals("1001", device.get("appid"));
		// Robolectric only records the started service, so the test checks the component of the
		// intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(LBAppService.class.getName(), service.getComponent().getClassName());
		assertEquals("1001", LBAppService.appid);
		assertEquals("101", LBAppService.gameid);
		assertEquals("1000", LBAppService.agentid);
	}

	@Test
	public void requestsReachTheServerAndAFailedOneGivesNull() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", "tester");
		// The password holds a space and an ampersand. Reading it back unchanged from the server
		// shows that it was encoded, so the & did not split the form value.
		params.put("password", "pw 1&2");
		assertNotNull(NetworkImpl.doRequestPost(app, DefaultConfigs.DEFAULT_USER_REGISTER, params));
		assertEquals("pw 1&2", GameServer.requests("sdk/login/register.action").get(0).get("password"));
		Map<String, Object> reply = DefaultGetDataImpl.getInstance(app).login(params);
		assertEquals("tester", reply.get("username"));
		// Port 1 on the loopback address gives no connection, and doRequestPost returns null
		// instead of throwing.
		assertNull(NetworkImpl.doRequestPost(app, "https://127.0.0.1:1/none", params));
	}
}
