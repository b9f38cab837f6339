package com.privoto.join.sdk.tools;

import android.app.Activity;

public class SessionUtil {

	private static SessionUtil instance;

	public static SessionUtil getInstance() {
		if (instance == null) {
			instance = new SessionUtil();
		}
		return instance;
	}

	public void commitSessionTime(Activity act, int gameId, int appId, String agent) {
	}

	public void startSession(Activity act, int gameId, int appId, String agent) {
	}

	public void setNotLeave() {
	}

	public void stopSession(Activity act) {
	}
}
