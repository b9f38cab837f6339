/*
 * Checks the Lua bridge's SendUserInfo call against the test server. A user is logged in first,
 * because the request carries the logged-in username. A role JSON without uid returns an empty
 * string and sends nothing, while the same JSON with a uid sends one request with its keys
 * renamed.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ralvitor.lb.MainActivity;
import com.ralvitor.lb.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class AppInterfaceTest {

	private static final String PATH = "sdk/login/submitUserData.action";

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	@Test
	public void sendUserInfoSubmitsRoleDataAndAMissingKeySubmitsNothing() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.login(activity, "luauser", "123456");

		AppInterface bridge = new AppInterface(activity);
		// The JSON is left unclosed so that each call supplies its own ending; the first call has
		// no uid.
		String json = "{\"DataType\":\"1\",\"gold\":\"120\",\"server_id\":\"7\",\"server_name\":\"一区\","
				+ "\"role_name\":\"勇者\",\"role_id\":\"r9\",\"user_level\":\"12\"";
		assertEquals("", bridge.call("SendUserInfo", json + "}", ""));
		bridge.call("SendUserInfo", json + ",\"uid\":\"u5\"}", "");
		// Waits for the first request. The size check that follows proves the call without a uid
		// sent nothing.
		TestSupport.await(() -> !GameServer.requests(PATH).isEmpty());

		List<Map<String, String>> sent = GameServer.requests(PATH);
		assertEquals(1, sent.size());
		Map<String, String> p = sent.get(0);
		// The JSON keys map to server names: DataType becomes datatype, gold becomes moneynum,
		// server_id becomes serverid, and so on. The username comes from the logged-in user, not
		// from the JSON.
		assertEquals("1", p.get("datatype"));
		assertEquals("120", p.get("moneynum"));
		assertEquals("7", p.get("serverid"));
		assertEquals("一区", p.get("servername"));
		assertEquals("勇者", p.get("rolename"));
		assertEquals("r9", p.get("roleid"));
		assertEquals("12", p.get("rolelevel"));
		assertEquals("u5", p.get("uid"));
		assertEquals("luauser", p.get("username"));
	}
}
