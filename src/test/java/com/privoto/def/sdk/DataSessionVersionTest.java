/*
 * Tests role-data upload, play-time sessions and the update check through MainActivity and
 * GameServer. login signs in through TestSupport and saves session_username as a successful login
 * would. updateDialog returns the latest dialog only while it is showing and holds lb_update_now.
 * setTime writes DefaultLBSDK's private time fields by reflection, so session clocks can be moved
 * back without waiting.
 */
package com.privoto.def.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.SPUtils;
import com.ralvitor.lb.MainActivity;
import com.ralvitor.lb.TestSupport;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class DataSessionVersionTest {

	private static final String DATA = "sdk/login/submitUserData.action", TIME = "sdk/login/usertime.action";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.reset();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	/** Logs in as a successful login does. */
	private static void login(Activity act) {
		TestSupport.login(act, "player1", "123456");
		// The session tests wait for this key to become empty as the sign that an upload has run.
		SPUtils.put(act, "session_username", "player1");
	}

	private int id(String name) {
		return MResource.getIdByName(app, "id", name);
	}

	private Dialog updateDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Checking isShowing and lb_update_now keeps other dialogs, or a closed update dialog,
		// from counting.
		return d != null && d.isShowing() && d.findViewById(id("lb_update_now")) != null ? d : null;
	}

	private static void setTime(String field, long seconds) throws Exception {
		Field f = DefaultLBSDK.class.getDeclaredField(field);
		f.setAccessible(true);
		// The long is boxed to Long and unwrapped by Field.set, so these fields must be long or
		// Long.
		f.set(DefaultLBSDK.getInstance(), seconds);
	}

	@Test
	public void roleDataReachesServerWithUsername() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(act);
		// Sends MainActivity's fixed sample role; the int moneyNum of 120 arrives as the text
		// "120".
		act.findViewById(id("data")).performClick();
		TestSupport.await(() -> !GameServer.requests(DATA).isEmpty());
		Map<String, String> p = GameServer.requests(DATA).get(0);
		assertEquals("player1", p.get("username"));
		assertEquals("10001", p.get("roleid"));
		assertEquals("勇者", p.get("rolename"));
		assertEquals("10", p.get("rolelevel"));
		assertEquals("1", p.get("serverid"));
		assertEquals("120", p.get("moneynum"));
	}

	@Test
	public void roleDataNeedsLoginAndNetwork() {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		act.findViewById(id("data")).performClick();
		// Without login only a toast appears.
		assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
		login(act);
		// A null active network makes the SDK report a connection error; the server must receive
		// nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		act.findViewById(id("data")).performClick();
		assertEquals("网络连接错误，请检查网络", ShadowToast.getTextOfLatestToast());
		TestSupport.await(() -> true);
		assertTrue(GameServer.requests(DATA).isEmpty());
	}

	@Test
	public void returnWithin30sKeepsSessionLaterReturnUploadsIt() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		SPUtils.put(app, "session_username", "player1");
		// start_time 100 s back makes the first stop save about 100 s.
		setTime("start_time", System.currentTimeMillis() / 1000 - 100);
		c.pause().stop();
		// end_time 25 s back is within the 30 s limit, so the return below continues the session.
		setTime("end_time", System.currentTimeMillis() / 1000 - 25);
		c.restart().resume();
		c.pause().stop();
		long kept = (Long) SPUtils.get(app, "session_time", 0L);
		// Continuing keeps start_time, so the second stop saves the whole span of 100 s or a
		// little more; nothing has been uploaded.
		assertTrue("whole session: " + kept, kept >= 100 && kept < 110);
		assertTrue(GameServer.requests(TIME).isEmpty());
		// 31 s is past the limit, so this return uploads the saved session.
		setTime("end_time", System.currentTimeMillis() / 1000 - 31);
		c.restart().resume();
		TestSupport.await(() -> "".equals(SPUtils.get(app, "session_username", "")));
		List<Map<String, String>> sent = GameServer.requests(TIME);
		assertEquals(1, sent.size());
		assertEquals("player1", sent.get(0).get("username"));
		// The uploaded values must equal the saved ones: sessiontime the kept length, logouttime
		// the saved leave time.
		assertEquals(String.valueOf(kept), sent.get(0).get("sessiontime"));
		assertEquals(String.valueOf(SPUtils.get(app, "logout_time", 0L)), sent.get(0).get("logouttime"));
		c.pause().stop();
		// The return restarted the clock, so the stop saves only a few seconds.
		assertTrue((Long) SPUtils.get(app, "session_time", 0L) < 10);
	}

	@Test
	public void nextInitUploadsStoredSession() {
		// Values as if saved by an earlier run; building the activity must upload them without any
		// new session.
		SPUtils.put(app, "session_time", 50L);
		SPUtils.put(app, "logout_time", 1700000000L);
		SPUtils.put(app, "session_username", "player1");
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> "".equals(SPUtils.get(app, "session_username", "")));
		Map<String, String> p = GameServer.requests(TIME).get(0);
		assertEquals("player1", p.get("username"));
		assertEquals("50", p.get("sessiontime"));
		assertEquals("1700000000", p.get("logouttime"));
		assertEquals("101", p.get("gameid"));
	}

	@Test
	public void newerVersionOpensDialogAndConfirmInstallsDownload() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> updateDialog() != null);
		// The client sends version 1; with no setLatestVersion in this test the dialog is
		// expected, so after reset the server offers a newer version.
		assertEquals("1", GameServer.requests("game/checkGameVersion.action").get(0).get("version"));
		Dialog d = updateDialog();
		d.findViewById(id("lb_update_now")).performClick();
		assertFalse(d.isShowing());
		Intent[] started = new Intent[1];
		// The install intent comes after a download, so it is polled; the array carries it out of
		// the lambda, which can only capture effectively final locals.
		TestSupport.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		byte[] apk = Files.readAllBytes(new File(started[0].getData().getPath()).toPath());
		// 'P' and 'K' open every ZIP archive, and an APK is one, so these two bytes check that an
		// APK was saved.
		assertEquals('P', apk[0]);
		assertEquals('K', apk[1]);
	}

	@Test
	public void cancelClosesUpdateDialog() {
		Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.await(() -> updateDialog() != null);
		Dialog d = updateDialog();
		d.findViewById(id("lb_update_cancel")).performClick();
		assertFalse(d.isShowing());
		// Cancel must close the dialog and start nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void latestVersionOpensNoDialog() {
		GameServer.setLatestVersion(1);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until the check has gone out and the latest dialog is not showing, then requires
		// no update dialog.
		TestSupport.await(() -> !GameServer.requests("game/checkGameVersion.action").isEmpty()
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertNull(updateDialog());
	}
}
