/*
 * Shows a draggable floating button as an overlay window through WindowManager, together with a
 * side menu, a drop zone near the bottom edge and a full-screen confirm dialog, each as its own
 * overlay window. getInstance builds one instance, whose init measures the screen, clears windows
 * left by an earlier instance, adds the button window and starts a shake listener. The button's
 * touch listener drives the rest: moves reposition the window, a release either snaps it to the
 * nearer edge or, for a tap at an edge, toggles the menu, and a release over the drop zone removes
 * the button and opens a dialog. Views, layout params and the window manager live in static
 * fields, so the static removal helpers act on whatever windows the current instance created. Idle
 * timers swap the button image, and menu items open a web page or a logout prompt only while
 * logged in.
 */
package com.privoto.def.sdk.code.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.AuthCode;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.Md5Util;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.LBSDKManager;
import com.privoto.def.sdk.code.ui.FloatWebActivity;

import java.net.URLEncoder;
import java.util.List;

/**
 * 悬浮球的核心类
 */
@SuppressLint("NewApi")
public class FloatViewImpl {

	/**
	 * Holds the application context given to init; static so the static helpers such as
	 * removeFloat can reach resources and the window manager.
	 */
	private static Context mContext;

	/**
	 * Root of the button window; it counts as shown while getParent() is non-null.
	 */
	private static LinearLayout mFloatLayout;
	private ImageView floatBtn;
	private LinearLayout floatHelpLayout, floatUserCenterLayout,
			floatSwitchAccount;
	/**
	 * Inflated once per instance and repeatedly added and removed by showMenu and removeMenu;
	 * getParent() non-null means the menu is on screen.
	 */
	private static LinearLayout menuFloatlayout;
	/**
	 * Both confirm dialogs share popWindow, so while one is showing the other cannot be created
	 * and shakes are ignored.
	 */
	private static LinearLayout popWindow, floatHidePlace;
	public static boolean isShow = false;

	/**
	 * Drop-zone size and bottom offset are in dp and go through AppUtil.dip2px before use.
	 */
	private static final int FLOAT_HIDE_WIDTH = 170;
	private static final int FLOAT_HIDE_HEIGHT = 34;
	private static final int FLOAT_HIDE_X = 170;
	private static final int FLOAT_HIDE_Y = 108;
	/**
	 * These three thresholds are compared with pixel values as they are: edge tolerance for
	 * opening the menu, drift that closes an open menu while dragging, and the release distance
	 * separating a tap from a drag.
	 */
	private static final int FLOAT_MENU_DISTANCE = 10;
	private static final int FLOAT_MENU_REMOVE = 20;
	private static final int FLOAT_MOVE_SIZE = 10;
	/**
	 * Button size in dp; dip2px of this value is used as the button's pixel width for snapping and
	 * zone checks.
	 */
	private static final int FLOAT_WIDTH_HEIGHT = 48;
	/**
	 * API 19 is Android 4.4; below it the overlays use phone or system-alert window types, from it
	 * on the toast type.
	 */
	private static final int SDK_VERSION = 19;
	/**
	 * Screen width and height minus the status bar, filled in by resetParams before any window is
	 * placed.
	 */
	private static int Max_X, Max_Y;
	/**
	 * Raw screen coordinates at ACTION_DOWN, used to tell a tap from a drag.
	 */
	private int startX;
	private int startY;
	/**
	 * Latest raw screen coordinates, also read by isReady to test the drop zone.
	 */
	private int endX;
	private int endY;
	/**
	 * Finger offset inside the button, kept so the window's corner follows the finger without
	 * jumping.
	 */
	private int mTouchX;
	private int mTouchY;
	/**
	 * leftFlag marks a menu opened while the button sits at the right edge, rightFlag one opened
	 * at the left edge; isRight records which edge the button last snapped to.
	 */
	private boolean leftFlag, rightFlag, isRight;
	/**
	 * True between ACTION_DOWN and ACTION_UP; the idle timers and updateViewStatus branch on it.
	 */
	private boolean isPressed = false;
	private static WindowManager.LayoutParams wmParamsMenu;
	private static WindowManager.LayoutParams placeParams;
	private static WindowManager.LayoutParams popParams;
	private static WindowManager.LayoutParams wmParams;

	private static WindowManager mWindowManager;
	private static LayoutInflater inflater;
	private static FloatViewImpl instance = null;
	public static SensorManagerHelper sensor;

	/**
	 * FLOAT_SINGLE is idle, FLOAT_MENU has the menu open, FLOAT_TICK_FIX follows the first idle
	 * timer and FLOAT_TICK the second; menuOutSide ignores outside touches in FLOAT_TICK.
	 */
	private enum FloatStatus {
		FLOAT_SINGLE, FLOAT_MENU, FLOAT_TICK, FLOAT_TICK_FIX
	}

	private FloatStatus windowState = FloatStatus.FLOAT_SINGLE;
	/**
	 * Holds only the outer idle timer so a new mWindowchangView call can cancel it.
	 */
	private CountDownTimer countDownTimer = null;

	// 点击事件
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks do nothing while logged out; each item first calls removeFloat, which also
			// stops the shake sensor and clears the instance.
			if (LBAppService.isLogin) {
				if (floatHelpLayout != null
						&& v.getId() == floatHelpLayout.getId()) {
					removeFloat();
					// The help page opens without query parameters, while the user center URL goes
					// through url() to append signed account data.
					web("帮助", "http://sdk.example/page/member/helpcenter.html");
				} else if (floatUserCenterLayout != null
						&& v.getId() == floatUserCenterLayout.getId()) {
					removeFloat();
					web("个人中心",
							url("https://sdk.example/member/beforeUserCenter_sdk.action"));
				} else if (floatSwitchAccount != null
						&& v.getId() == floatSwitchAccount.getId()) {
					removeFloat();
					// Works after removeFloat because the dialog uses only static fields such as
					// inflater and mWindowManager.
					createSwitchAccountWindow(mContext);
				}
			}
		}
	};

	/***
	 * getViewId 获得控件id
	 */
	private void getViewId() {
		// Ids are resolved by name at runtime, so both inflated layouts must contain these names;
		// must run after both layouts are inflated.
		floatBtn = (ImageView) mFloatLayout.findViewById(MResource.getIdByName(
				mContext, "id", "lb_float_btn"));
		floatHelpLayout = (LinearLayout) menuFloatlayout
				.findViewById(MResource.getIdByName(mContext, "id",
						"lb_float_help_layout"));
		floatUserCenterLayout = (LinearLayout) menuFloatlayout
				.findViewById(MResource.getIdByName(mContext, "id",
						"lb_float_user_center_layout"));
		floatSwitchAccount = (LinearLayout) menuFloatlayout
				.findViewById(MResource.getIdByName(mContext, "id",
						"lb_float_logout_layout"));
		floatHelpLayout.setOnClickListener(click);
		floatUserCenterLayout.setOnClickListener(click);
		floatSwitchAccount.setOnClickListener(click);
	}

	/***
	 * createFloatView 创建悬浮球, 菜单布局
	 */
	private void createFloatView() {
		// Kept static because the static createPopWindow and createFloatHidePlace inflate with it.
		inflater = LayoutInflater.from(mContext);
		mFloatLayout = (LinearLayout) inflater.inflate(MResource.getIdByName(
				mContext, "layout", "default_lb_float_circle"), null);
		menuFloatlayout = (LinearLayout) inflater.inflate(MResource
				.getIdByName(mContext, "layout", "default_lb_float_menu"), null);
		// 设置LayoutParams(全局变量）相关参数
		wmParams = new LayoutParams();
		wmParamsMenu = new LayoutParams();
		Logger.msg(mContext, "当前android版本：" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT < SDK_VERSION) {
			wmParams.type = LayoutParams.TYPE_PHONE;
			wmParamsMenu.type = LayoutParams.TYPE_PHONE;
		} else { // 适配android 4.4系统
			wmParams.type = LayoutParams.TYPE_TOAST;
			wmParamsMenu.type = LayoutParams.TYPE_TOAST;
		}
		wmParams.format = PixelFormat.RGBA_8888;
		wmParamsMenu.format = PixelFormat.RGBA_8888;

		// FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches elsewhere, which closes the
		// menu; FLAG_NOT_TOUCH_MODAL lets those touches still reach the app.
		wmParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParamsMenu.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParamsMenu.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;// 悬浮窗起始位置
		wmParamsMenu.x = 0;
		// Centers the button vertically: with Max_Y 1800 and a 144 px button, y = (1800 - 144) / 2
		// = 828.
		wmParams.y = (Max_Y - AppUtil.dip2px(FLOAT_WIDTH_HEIGHT)) / 2;
		wmParamsMenu.y = (Max_Y - AppUtil.dip2px(FLOAT_WIDTH_HEIGHT)) / 2;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParamsMenu.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParamsMenu.height = LayoutParams.WRAP_CONTENT;

		// Only the button is added here; the menu window is added later by showMenu.
		mWindowManager.addView(mFloatLayout, wmParams);// 创建悬浮球

		getViewId();
		// Measuring with UNSPECIFIED gives showMenu measured sizes before the menu has ever been
		// attached.
		mFloatLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		menuFloatlayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));

		// 设置悬浮球监听事件
		mFloatLayout.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Resetting state to FLOAT_SINGLE makes any running idle timer cancel itself on
				// its next tick.
				case MotionEvent.ACTION_DOWN:
					isPressed = true;
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					mTouchX = (int) event.getX();
					mTouchY = (int) event.getY();
					floatBtn.setImageResource(MResource.getIdByName(mContext,
							"drawable", "default_lb_float_icon"));
					windowState = FloatStatus.FLOAT_SINGLE;
					break;
				case MotionEvent.ACTION_MOVE:
					isPressed = true;
					endX = (int) event.getRawX();
					endY = (int) event.getRawY();
					updateFloatPosition(true);
					// True once the finger drifts more than 20 px from the start on either axis:
					// start (100, 500) and now (100, 530) gives -30, so an open menu closes.
					if (!(startY - endY <= FLOAT_MENU_REMOVE
							&& startY - endY >= -FLOAT_MENU_REMOVE
							&& startX - endX <= FLOAT_MENU_REMOVE && startX
							- endX >= -FLOAT_MENU_REMOVE)) {
						if (rightFlag) {
							removeMenu();
							windowState = FloatStatus.FLOAT_SINGLE;
							rightFlag = false;
						}
						if (leftFlag) {
							removeMenu();
							windowState = FloatStatus.FLOAT_SINGLE;
							leftFlag = false;
						}
						// With isPressed true this shows the drop zone when logged in.
						updateViewStatus();
						break;
					}
					break;
				case MotionEvent.ACTION_OUTSIDE:
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Closes the menu when the outside touch falls beyond its bounds.
					menuOutSide(x, y);
					break;
				case MotionEvent.ACTION_UP:
					isPressed = false;
					endX = (int) event.getRawX();
					endY = (int) event.getRawY();
					// Moving 8 px across and 6 px down stays within 10 px on both axes, so the
					// release counts as a tap.
					int xMove = Math.abs(endX - startX);
					int yMove = Math.abs(endY - startY);
					if (xMove > FLOAT_MOVE_SIZE || yMove > FLOAT_MOVE_SIZE) {// 超过移动距离就不显示菜单
						if (rightFlag) {
							removeMenu();
							windowState = FloatStatus.FLOAT_SINGLE;
							rightFlag = false;
						}
						if (leftFlag) {
							removeMenu();
							windowState = FloatStatus.FLOAT_SINGLE;
							leftFlag = false;
						}
						updateFloatPosition(false);
					} else {
						// A tap toggles the menu only when the button sits within 10 px of the
						// right-snapped x (Max_X minus button width) or of the left edge; a tap
						// elsewhere just snaps.
						if (Math.abs(wmParams.x
								- (Max_X - AppUtil
										.dip2px(FLOAT_WIDTH_HEIGHT))) <= FLOAT_MENU_DISTANCE) {
							isRight = true;
							if (!leftFlag) {
								leftFlag = true;
								windowState = FloatStatus.FLOAT_MENU;
								showMenu(true);
							} else {
								leftFlag = false;
								removeMenu();
								windowState = FloatStatus.FLOAT_SINGLE;
							}
						}
						if (wmParams.x <= FLOAT_MENU_DISTANCE) {
							isRight = false;
							if (!rightFlag) {
								rightFlag = true;
								windowState = FloatStatus.FLOAT_MENU;
								showMenu(false);
							} else {
								rightFlag = false;
								removeMenu();
								windowState = FloatStatus.FLOAT_SINGLE;
							}
						}
						// Snaps after a tap too, so a button tapped mid-screen moves to an edge.
						updateFloatPosition(false);
					}
					// With isPressed now false, a release inside the drop zone removes the button
					// and opens the exit dialog.
					updateViewStatus();
					// Restarts the idle timers so the image changes after the button rests.
					mWindowchangView(isRight);
					break;
				default:
					break;
				}
				return true;
			}

		});
		mWindowchangView(isRight);
	}

	/**
	 * Closes the menu and resets both toggle flags, so the next edge tap opens it again.
	 */
	private void menuListen() {
		removeMenu();
		leftFlag = false;
		rightFlag = false;
		windowState = FloatStatus.FLOAT_SINGLE;
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
		mWindowchangView(isRight);
	}

	/**
	 * Coordinates are relative to the button window: at the right edge the menu lies left of the
	 * button, so x between minus the menu's right and 0 is inside; at the left edge it lies
	 * between the button's right and that plus the menu's right.
	 */
	private void menuOutSide(int x, int y) {
		if (windowState == FloatStatus.FLOAT_TICK)
			return;
		int menuTop = menuFloatlayout.getTop();
		int menuBottom = menuFloatlayout.getBottom();

		if (isRight) {
			if (x <= -menuFloatlayout.getRight()
					|| x >= 0
					|| (y <= menuTop || y >= menuBottom))
				menuListen();
		} else {
			int FloatBtnRight = floatBtn.getRight();
			int menuRight = menuFloatlayout.getRight();
			if (x <= FloatBtnRight || x >= FloatBtnRight + menuRight
					|| (y <= menuTop || y >= menuBottom))
				menuListen();
		}
	}

	/***
	 * createPopWindow 创建退出提示窗口
	 */
	private static void createPopWindow(final Context context) {
		// Needs inflater from createFloatView; does nothing while any dialog is showing.
		if (popWindow == null) {
			popWindow = (LinearLayout) inflater.inflate(MResource.getIdByName(
					context, "layout", "default_lb_float_exit"), null);
			popWindow.findViewById(
					MResource.getIdByName(context, "id", "lb_alert_msg_tv"))
					.setVisibility(View.VISIBLE);
			popWindow.findViewById(
					MResource.getIdByName(context, "id", "lb_confirm_tv"))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closePopWindow();
						}
					});
			popWindow.findViewById(
					MResource.getIdByName(context, "id", "lb_cancel_tv"))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// removeFloatView cleared instance, so this rebuilds the button;
							// init's resetParams already removes the dialog, leaving the next
							// closePopWindow with nothing to do.
							getInstance(mContext);
							closePopWindow();
						}
					});
			popParams = new LayoutParams();
			// MATCH_PARENT with these flags makes the dialog cover the whole screen.
			popParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT < SDK_VERSION) {
				popParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			} else { // 适配android 4.4系统
				popParams.type = LayoutParams.TYPE_TOAST;
			}
			popParams.format = PixelFormat.RGBA_8888;
			popParams.width = LayoutParams.MATCH_PARENT;
			popParams.height = LayoutParams.MATCH_PARENT;
			mWindowManager.addView(popWindow, popParams);
		}
	}

	/***
	 * closePopWindow 关闭退出提示窗口
	 */
	private static void closePopWindow() {
		// The getParent check keeps removeView from running on a detached view.
		if (popWindow != null && popWindow.getParent() != null) {
			isShow = false;
			mWindowManager.removeView(popWindow);
			popWindow = null;
		}
	}

	/***
	 * createFloatHidePlace 悬浮球可放置区
	 */
	public static void createFloatHidePlace(Context context) {
		if (floatHidePlace == null) {
			floatHidePlace = (LinearLayout) inflater
					.inflate(
							MResource.getIdByName(context, "layout",
									"default_lb_float_hide"), null);
			placeParams = new LayoutParams();
			// Centers the zone horizontally: Max_X 1080 and a 510 px zone give x = (1080 - 510) /
			// 2 = 285, with its top 108 dp above Max_Y.
			placeParams.x = (Max_X - AppUtil.dip2px(FLOAT_HIDE_WIDTH)) / 2;
			placeParams.y = Max_Y - AppUtil.dip2px(FLOAT_HIDE_Y);
			placeParams.flags = LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| LayoutParams.FLAG_NOT_FOCUSABLE
					| LayoutParams.FLAG_NOT_TOUCH_MODAL;
			if (Build.VERSION.SDK_INT < SDK_VERSION) {
				placeParams.type = LayoutParams.TYPE_PHONE;
			} else { // 适配android 4.4系统
				placeParams.type = LayoutParams.TYPE_TOAST;
			}
			placeParams.format = PixelFormat.RGBA_8888;
			placeParams.gravity = Gravity.LEFT | Gravity.TOP;
			placeParams.width = AppUtil.dip2px(FLOAT_HIDE_WIDTH);
			placeParams.height = AppUtil.dip2px(FLOAT_HIDE_HEIGHT);
			mWindowManager.addView(floatHidePlace, placeParams);
		}
	}

	/***
	 * removeFloatHidePlace 移除悬浮球放置区
	 */
	private static void removeFloatHidePlace(Context context) {
		if (floatHidePlace != null && floatHidePlace.getParent() != null) {
			mWindowManager.removeView(floatHidePlace);
			floatHidePlace = null;
		}
	}

	/***
	 * removeFloatView 移除菜单和悬浮球
	 */
	public static void removeFloatView() {
		// Clears instance so the next getInstance builds a fresh button; the shake sensor keeps
		// running.
		if (mFloatLayout != null && mFloatLayout.getParent() != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		if (menuFloatlayout != null && menuFloatlayout.getParent() != null) {
			mWindowManager.removeView(menuFloatlayout);
		}
		instance = null;
	}

	private void removeMenu() {
		// Called on every menu toggle; only removes a menu that is attached.
		if (menuFloatlayout.getParent() != null && menuFloatlayout != null)
			mWindowManager.removeView(menuFloatlayout);
	}

	/***
	 * showMenu 显示悬浮球菜单
	 */
	private void showMenu(boolean isRight) {
		// Aliases wmParamsMenu, so the shared params object itself is changed.
		WindowManager.LayoutParams menuParams = wmParamsMenu;
		if (isRight) {
			// Right edge: Max_X 1080, button 144, menu 400 gives x = 1080 - 144 - 400 - 10 = 526;
			// y centers the menu on the button's middle.
			menuParams.x = Max_X - AppUtil.dip2px(FLOAT_WIDTH_HEIGHT)
					- menuFloatlayout.getMeasuredWidth() - FLOAT_MENU_DISTANCE;
			menuParams.y = wmParams.y + AppUtil.dip2px(FLOAT_WIDTH_HEIGHT) / 2
					- menuFloatlayout.getMeasuredHeight() / 2;
		} else {
			menuParams.x = AppUtil.dip2px(FLOAT_WIDTH_HEIGHT)
					+ FLOAT_MENU_DISTANCE;
			menuParams.y = wmParams.y + AppUtil.dip2px(FLOAT_WIDTH_HEIGHT) / 2
					- menuFloatlayout.getMeasuredHeight() / 2;
		}
		floatBtn.setImageResource(MResource.getIdByName(mContext, "drawable",
				"default_lb_float_icon"));
		// leftFlag and rightFlag track the shown menu so the touch handler closes it before
		// opening it again.
		mWindowManager.addView(menuFloatlayout, menuParams);
	}

	/***
	 * getInstance 创建FloatViewImpl的实例
	 */
	public static synchronized FloatViewImpl getInstance(final Context context) {
		// Lazy creation under the class lock; after removeFloatView clears instance, the next call
		// builds a new button.
		if (instance == null) {
			instance = new FloatViewImpl(context);
		}
		return instance;
	}

	private FloatViewImpl(Context context) {
		// The application context keeps the overlays from being bound to one activity.
		init(context.getApplicationContext());
	}

	/***
	 * init 初始化操作
	 */
	protected void init(Context context) {
		// Order matters: the window manager must exist before resetParams reads the display, and
		// Max_X and Max_Y must be set before createFloatView places the button.
		mContext = context;
		mWindowManager = (WindowManager) mContext.getSystemService(
				Context.WINDOW_SERVICE);
		resetParams();
		createFloatView();
		// resetParams has already stopped any earlier sensor through removeFloat before this one
		// replaces it.
		sensor = new SensorManagerHelper(mContext);
		sensor.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
			@Override
			public void onShake() {
				// 检测到摇晃，执行操作！
				if (LBAppService.isLogin && popWindow == null) {
					// A shake while the app is in front rebuilds the button if it was removed;
					// with a live instance it has no effect.
					if (isShowFloatView()) {
						getInstance(mContext);
					}
				}
			}
		});
	}

	/*** isShowFloatView 判断Activity是否在应用内显示 */
	public boolean isShowFloatView() {
		boolean isCurApp = false;
		try {
			ActivityManager activityManager = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			// Reads only the top task; any exception, including an empty list, leaves the result
			// false.
			List<ActivityManager.RunningTaskInfo> list = activityManager
					.getRunningTasks(1);
			if (AppUtil.getPackageName(mContext).equals(
					list.get(0).topActivity.getPackageName())) {
				isCurApp = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCurApp;
	}

	/***
	 * updateFloatPosition 更新Float View的位置
	 */
	private void updateFloatPosition(boolean isMove) {
		if (isMove) {
			// The window's corner follows the finger; on API 19+ the status bar height is taken
			// off, so endY 900, mTouchY 40 and a 60 px bar give y = 800.
			wmParams.x = endX - mTouchX;
			if (Build.VERSION.SDK_INT < SDK_VERSION) {
				wmParams.y = endY - mTouchY;
			} else
				wmParams.y = endY - mTouchY
						- AppUtil.getStatusBarHeight(mContext);
			floatBtn.setImageResource(MResource.getIdByName(mContext,
					"drawable", "default_lb_float_icon"));
		} else {
			// Snaps to the nearer edge: on a 1080 px screen x = 600 is past 540, so x becomes 1080
			// - 144 = 936.
			if (wmParams.x <= (Max_X / 2)) {
				wmParams.x = 0;
				isRight = false;
			} else {
				wmParams.x = Max_X - AppUtil.dip2px(FLOAT_WIDTH_HEIGHT);
				isRight = true;
			}
		}
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);
	}

	/***
	 * updateViewStatus 更新float view状态
	 */
	private void updateViewStatus() {
		if (floatBtn.getVisibility() == View.VISIBLE) {
			if (isPressed) {
				if (LBAppService.isLogin) {
					createFloatHidePlace(mContext);
					showFloatHideBg();
				}
			} else {
				if (isReady()) {
					// The button is removed before the dialog; the dialog's cancel button rebuilds
					// it.
					removeFloatView();
					createPopWindow(mContext);
				}
				removeFloatHidePlace(mContext);
			}
		} else { // float wind gone
			removeFloatHidePlace(mContext);
		}
	}

	/***
	 * isReady 悬浮球可移动的区域
	 */
	private boolean isReady() {
		// placeParams stays null until the zone is first created and keeps its last geometry after
		// the zone is removed.
		if (null == placeParams) {
			return false;
		} else if (endX > placeParams.x && endX < placeParams.x
				+ placeParams.width - AppUtil.dip2px(FLOAT_WIDTH_HEIGHT)
				&& endY > placeParams.y) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * showFloatHideBg 提示用户悬浮球可以放置的区域
	 */
	private void showFloatHideBg() {
		// Highlights the zone only while the finger is over it.
		if (floatHidePlace != null && isReady()) {
			TextView hide = (TextView) floatHidePlace
					.findViewById(MResource.getIdByName(mContext, "id",
							"lb_hide"));
			hide.setBackgroundResource(MResource.getIdByName(mContext,
					"drawable", "default_lb_yellow"));
			hide.setTextColor(Color.BLACK);
		}
	}

	private void resetParams() {
		Display display = mWindowManager.getDefaultDisplay(); // 手机屏幕尺寸的相关参数
		Point size = new Point();
		display.getSize(size);
		Max_X = size.x;
		// The height excludes the status bar, matching the y offset updateFloatPosition uses on
		// API 19+.
		Max_Y = size.y - AppUtil.getStatusBarHeight(mContext);
		rightFlag = false;
		leftFlag = false;
		// Clears windows and the sensor left by any earlier instance before new ones are created.
		removeFloat();
		removeFloatHidePlace(mContext);
		closePopWindow();
	}

	/***
	 * removeFloat 移除菜单和悬浮球,停止监听摇晃动作
	 */
	public static void removeFloat() {
		// Tears down in order: dialog, drop zone, button and menu, then the shake sensor.
		closePopWindow();
		removeFloatHidePlace(mContext);
		removeFloatView();
		stop();
	}

	public static void stop() {
		if (sensor != null) {
			sensor.stop();
		}
	}

	/**
	 * 创建切换账号确认窗口
	 */
	public void createSwitchAccountWindow(final Context context) {
		// The same null guard as createPopWindow, so only one dialog can exist; isShow stays true
		// until closePopWindow.
		if (popWindow == null) {
			isShow = true;
			popWindow = (LinearLayout) inflater.inflate(MResource.getIdByName(
					context, "layout", "default_lb_float_exit"), null);
			popWindow.findViewById(
					MResource.getIdByName(context, "id", "lb_alert_msg_tv"))
					.setVisibility(View.GONE);
			TextView msg_tv = (TextView) popWindow.findViewById(MResource
					.getIdByName(context, "id", "lb_msg_tv"));
			msg_tv.setText("是否注销账号？");
			popWindow.findViewById(
					MResource.getIdByName(context, "id", "lb_confirm_tv"))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							closePopWindow();
							// The dialog is closed before logout runs.
							LBSDKManager.getInstance().logout();
						}
					});
			popWindow.findViewById(
					MResource.getIdByName(context, "id", "lb_cancel_tv"))
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rebuilds the button that removeFloat took away, then closes the
							// dialog.
							getInstance(mContext);
							closePopWindow();
						}
					});
			popParams = new LayoutParams();
			popParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| LayoutParams.FLAG_FULLSCREEN;
			if (Build.VERSION.SDK_INT < SDK_VERSION) {
				popParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			} else { // 适配android 4.4系统
				popParams.type = LayoutParams.TYPE_TOAST;
			}
			popParams.format = PixelFormat.RGBA_8888;
			popParams.width = LayoutParams.MATCH_PARENT;
			popParams.height = LayoutParams.MATCH_PARENT;
			mWindowManager.addView(popWindow, popParams);
		}
	}

	/*** 圆形悬浮球动画 ***/
	public void mWindowchangView(final boolean isRight) {
		 //判断悬浮球的当前布局，如果显示的是图标，则显示三角形
		if (!isPressed || (windowState == FloatStatus.FLOAT_SINGLE)) {
			// Cancels the previous outer timer so repeated calls do not stack.
			if (countDownTimer != null)
				countDownTimer.cancel();

			// Two-stage idle: after 3 s untouched in FLOAT_SINGLE the image changes and state
			// becomes FLOAT_TICK_FIX; 2 s later it changes again and state becomes FLOAT_TICK.
			countDownTimer = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long l) {
					// Any touch or state change stops the timer on its next one-second tick.
					if (isPressed || windowState != FloatStatus.FLOAT_SINGLE) {
						cancel();
					}
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onFinish() {
					if (!isPressed && windowState == FloatStatus.FLOAT_SINGLE) {
						floatBtn.setImageResource(MResource
								.getIdByName(mContext,
										"drawable",
										"default_lb_float_icon_press"));
						windowState = FloatStatus.FLOAT_TICK_FIX;

						// This inner timer is not stored in countDownTimer, so only its own tick
						// check stops it.
						new CountDownTimer(2000, 1000) {
							@Override
							public void onTick(long l) {
								if (isPressed
										|| windowState != FloatStatus.FLOAT_TICK_FIX) {
									cancel();
								}
							}

							@Override
							public void onFinish() {
								if (!isPressed
										&& windowState == FloatStatus.FLOAT_TICK_FIX) {
									// 这个函数用来调节当前布局，不同的风格可进行更换
									floatBtn.setImageResource(MResource
											.getIdByName(mContext,
													"drawable",
													"default_lb_float_icon_right"));
									// The right-facing image is set first and replaced when the
									// button sits at the right edge.
									if (isRight) {
										floatBtn.setImageResource(MResource
												.getIdByName(mContext,
														"drawable",
														"default_lb_float_icon_left"));
									}
									windowState = FloatStatus.FLOAT_TICK;
								}
							}
						}.start();
					}
				}

			}.start();
		}
	}

	public String url(String url) {
		// When logged out no URL is built.
		if (!LBAppService.isLogin)
			return "";
		try {
			// random is 0 to 999 as text; sign is the MD5 of random followed by the app key.
			String random = (int) (Math.random() * 1000) + "";
			String sign = Md5Util.md5(random + AuthCode.appkey);

			// The app name is URL-encoded twice in UTF-8; if encoding throws, the right side fails
			// before assignment and the bare url is returned.
			url += "?gameid=" + LBAppService.gameid + "&username="
					+ LBAppService.userinfo.getUsername() + "&appid="
					+ LBAppService.appid + "&gamename="
					+ URLEncoder.encode(
							URLEncoder.encode(AppUtil.getAppName(mContext),
									"utf-8"), "utf-8") + "&agent="
					+ LBAppService.agentid + "&gameid=" + LBAppService.gameid
					+ "&random=" + random + "&sign=" + sign;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/** 跳转web页面 **/
	public void web(String title, String url) {
		// Without a network only a short message is shown and no page opens.
		if (!NetworkImpl.isNetWorkConneted(mContext)) {
			T.showShort(mContext, "网络连接错误，请检查网络");
			return;
		}
		// Stops the shake sensor before leaving for the web page.
		stop();
		Intent intent = new Intent(mContext, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
