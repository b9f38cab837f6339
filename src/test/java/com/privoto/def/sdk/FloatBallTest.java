/*
 * Tests the floating ball the SDK adds as a window over the game. Each test resets state and
 * reaches the SDK's windows through the shadow WindowManager: window finds the top-level view
 * holding an id, click clicks inside it, and touch sends motion events to the ball's window. The
 * tests cover when the ball is shown, the menu's help, user-centre and logout entries, and hiding
 * the ball by dragging it onto the hide area and bringing it back with a shake.
 */
package com.privoto.def.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.ralvitor.lb.MainActivity;
import com.ralvitor.lb.TestSupport;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

	private Application app;
	private WindowManager wm;

	@Before
	public void setUp() {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		wm = app.getSystemService(WindowManager.class);
	}

	/** As a successful login: an account on the stand-in, then the SDK's login state. */
	private void login() {
		TestSupport.login(app, "ball01", "pw1234");
	}

	/** The window holding the view with this id, or null. */
	private View window(String id) {
		// getViews lists the views added and not yet removed; the first one holding the id is
		// returned.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (v.findViewById(MResource.getIdByName(app, "id", id)) != null) {
				return v;
			}
		}
		return null;
	}

	private void click(String id) {
		// A missing window gives null here, so the click throws and the test fails.
		window(id).findViewById(MResource.getIdByName(app, "id", id)).performClick();
	}

	private void touch(int action, int x, int y) {
		// Coordinates go to the window view as given; both times are 0, so every event looks
		// instantaneous.
		window("lb_float_btn").dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tapAtEdge() {
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		// The test relies on a 2-pixel move near the left edge counting as a tap, not a drag.
		touch(MotionEvent.ACTION_UP, 12, 100);
	}

	@Test
	public void ballShowsOnResumeOnlyWhenLoggedInAndStopRemovesIt() {
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		// Without login the first resume adds no ball.
		assertNull(window("lb_float_btn"));
		login();
		// The ball appears on resume once logged in, so a pause and resume are needed after login.
		game.pause().resume();
		assertNotNull(window("lb_float_btn"));
		// Stopping the game removes the ball window.
		game.pause().stop();
		assertNull(window("lb_float_btn"));
	}

	@Test
	public void edgeTapOpensMenuWhoseHelpAndUserCenterOpenTheirPages() {
		// Logging in before setup lets the first resume already show the ball.
		login();
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
		tapAtEdge();
		click("lb_float_help_layout");
		// Picking a menu entry removes the ball while the page opens.
		assertNull(window("lb_float_btn"));
		Intent help = shadowOf(app).getNextStartedActivity();
		assertEquals(FloatWebActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://sdk.example/page/member/helpcenter.html", help.getStringExtra("url"));

		// The ball is gone after the help page, so a pause and resume bring it back for the next
		// tap.
		game.pause().resume();
		tapAtEdge();
		click("lb_float_user_center_layout");
		Intent center = shadowOf(app).getNextStartedActivity();
		assertEquals("个人中心", center.getStringExtra("title"));
		Uri url = Uri.parse(center.getStringExtra("url"));
		assertEquals("https", url.getScheme());
		assertEquals("/member/beforeUserCenter_sdk.action", url.getPath());
		// The url was parsed before the web activity was built, so these checks read the intent's
		// query as sent; building the activity only has to succeed.
		assertNull(url.getQueryParameter("pwd"));
		Robolectric.buildActivity(FloatWebActivity.class, center).setup();
		assertEquals("101", url.getQueryParameter("gameid"));
		assertEquals("ball01", url.getQueryParameter("username"));
		assertEquals("1001", url.getQueryParameter("appid"));
		// sign must be the MD5 of the random value followed by AuthCode.appkey.
		assertEquals(Md5Util.md5(url.getQueryParameter("random") + AuthCode.appkey), url.getQueryParameter("sign"));
	}

	@Test
	public void logoutEntryAsksFirstCancelBringsBallBackConfirmLogsOut() {
		login();
		Robolectric.buildActivity(MainActivity.class).setup();
		tapAtEdge();
		click("lb_float_logout_layout");
		// The logout entry hides the ball while the confirmation shows.
		assertNull(window("lb_float_btn"));
		click("lb_cancel_tv");
		// Cancel closes the confirmation and brings the ball back.
		assertNull(window("lb_confirm_tv"));
		assertNotNull(window("lb_float_btn"));

		tapAtEdge();
		click("lb_float_logout_layout");
		click("lb_confirm_tv");
		TestSupport.await(() -> "注销 1 注销账号成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LBAppService.isLogin);
	}

	@Test
	public void dragOntoHideAreaHidesBallAndShakeBringsItBack() {
		SensorManager sm = app.getSystemService(SensorManager.class);
		// An accelerometer is added so the SDK has one to register its listener on.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		login();
		Robolectric.buildActivity(MainActivity.class).setup();
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		touch(MotionEvent.ACTION_DOWN, 10, 100);
		// The ball is dragged to the bottom middle, one pixel above the edge; the hide area window
		// appears during the move.
		touch(MotionEvent.ACTION_MOVE, size.x / 2, size.y - 1);
		assertNotNull(window("lb_hide"));
		touch(MotionEvent.ACTION_UP, size.x / 2, size.y - 1);
		// Dropping on the hide area removes the ball and the hide area and shows a message with a
		// confirm button.
		assertNull(window("lb_float_btn"));
		assertNull(window("lb_hide"));
		assertEquals(View.VISIBLE, window("lb_alert_msg_tv")
				.findViewById(MResource.getIdByName(app, "id", "lb_alert_msg_tv")).getVisibility());
		click("lb_confirm_tv");

		// Reports MainActivity as the top task before the shake events are sent.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		// At rest only gravity acts on z; this first reading must leave the ball hidden.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f })
				.setTimestamp(1000000000L).build());
		assertNull(window("lb_float_btn"));
		// 100,000,000 ns later, which is 0.1 s, x and y jump to 30; this change must count as a
		// shake and bring the ball back.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 30, 30, 9.8f })
				.setTimestamp(1100000000L).build());
		assertNotNull(window("lb_float_btn"));
	}
}
