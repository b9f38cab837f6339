/*
 * Tracks the process's activities in a static list through lifecycle callbacks registered in
 * onCreate: each one is added when created and removed when destroyed. killActivity then finishes
 * every listed activity except the one given to LBSDK.init. The list fills only when this class
 * runs as the app's Application.
 */
package com.lb.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that killActivity can close the SDK's screens (after a logout).
 */
public class LBApplication extends Application {

	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * Finishes every open activity but the game's own.
	 */
	public static void killActivity() {
		// Loops over a copy so that removals by onActivityDestroyed cannot disturb the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Compared by identity; before LBSDK.init runs getContext is null, so every listed
			// activity is finished.
			if (activity != LBSDK.getInstance().getContext()) {
				activity.finish();
			}
		}
	}
}
