package com.lb.sdk.listener;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game's Activity lifecycle, forwarded by LBSDK to the SDK that set this callback.
 */
public interface IActivityCallback {
	void onCreate();

	void onStart();

	void onResume();

	void onRestart();

	void onPause();

	void onStop();

	void onDestroy();

	void onNewIntent(Intent intent);

	void onBackPressed();

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onConfigurationChanged(Configuration newConfig);
}
