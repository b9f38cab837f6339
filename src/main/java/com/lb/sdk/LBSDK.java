/*
 * Central singleton between the game and its plugins, and init must run first. init stores the
 * game's Activity and Application, reads the developer config into SDKParams, and then builds the
 * user, pay, data and version plugins in that order. Plugins report through onLoginResult,
 * onPayResult, onLogout and onExit, which hand each result to the game's listener on the main
 * thread. The game's lifecycle calls go to whatever IActivityCallback a plugin has set.
 */
package com.lb.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.SDKTools;

import java.util.Properties;

/**
 * The game's entry to the SDK: init loads the developer config and the plugins, the game forwards
 * its lifecycle here, and every result reaches the game's listener on the main thread.
 */
public class LBSDK {

	/** The developer config in assets: appID, gameID and agent. */
	public static final String DEVELOPER_CONFIG = "developer_config.properties";

	private static LBSDK instance;
	private Activity context;
	private Application application;
	private SDKParams sdkParams;
	private ILBSDKListener listener;
	private IActivityCallback activityCallback;
	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread creates
	 * this object.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	private LBSDK() {
	}

	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static LBSDK getInstance() {
		if (instance == null) {
			instance = new LBSDK();
		}
		return instance;
	}

	public void setSDKListener(ILBSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * The activity passed in is handed to every plugin's constructor by PluginFactory and is
	 * spared by LBApplication.killActivity. Both fields are set before any plugin is built because
	 * plugins read them during their init.
	 */
	public void init(Activity activity) {
		this.context = activity;
		this.application = activity.getApplication();
		Properties values = SDKTools.getAssetProperties(activity, DEVELOPER_CONFIG);
		// A missing or unreadable file gives empty Properties and init still goes on. getString
		// then returns null for every key, and getInt throws.
		if (values.isEmpty()) {
			Logger.msg(activity, "读取开发者配置失败：" + DEVELOPER_CONFIG);
		}
		sdkParams = new SDKParams(values);
		// The user plugin comes first: building it initializes the SDK that the others use.
		LBUser.getInstance().init();
		LBPay.getInstance().init();
		LBData.getInstance().init();
		LBVersion.getInstance().init();
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * Only one callback is kept; a later call replaces the earlier one.
	 */
	public void setActivityCallback(IActivityCallback callback) {
		this.activityCallback = callback;
	}

	/**
	 * Runs at once when already on the main thread, keeping order with the caller; otherwise the
	 * runnable is queued.
	 */
	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public void onLoginResult(final LoginResult result) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the runnable runs, so one set in the meantime still
				// gets the result; with none set the result is dropped.
				if (listener != null) {
					listener.onLoginResult(result);
				}
			}
		});
	}

	public void onPayResult(final Response response) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPayResult(response);
				}
			}
		});
	}

	public void onLogout(final Response response) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLogout(response);
				}
			}
		});
	}

	public void onExit(final Response response) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onExit(response);
				}
			}
		});
	}

	/**
	 * Each lifecycle forward does nothing until a plugin has called setActivityCallback.
	 */
	public void onCreate() {
		if (activityCallback != null) {
			activityCallback.onCreate();
		}
	}

	public void onStart() {
		if (activityCallback != null) {
			activityCallback.onStart();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onBackPressed() {
		if (activityCallback != null) {
			activityCallback.onBackPressed();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallback != null) {
			activityCallback.onConfigurationChanged(newConfig);
		}
	}
}
