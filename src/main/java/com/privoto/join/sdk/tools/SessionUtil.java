/*
 * Measures play time across visits with one lazily created instance. stopSession saves the elapsed
 * time and the leave time in shared preferences. On return, startSession either keeps counting or,
 * after more than sessionContinueSeconds away, uploads the saved values through commitSessionTime
 * and restarts the clock. commitSessionTime does nothing while any saved value is missing;
 * otherwise it sends them from a pool thread. Calls are meant to alternate, stop then start,
 * because only isLeft tells a return from a first start.
 */
package com.privoto.join.sdk.tools;

import android.app.Activity;

import com.lb.sdk.LBSDK;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.ThreadPoolManager;

import java.util.Map;

/**
 * 在线时长统计：离开后30秒内回到游戏算同一次会话，超过则上传上次会话的时长。
 */
public class SessionUtil {

	private static SessionUtil instance;
	/**
	 * All three are whole seconds (currentTimeMillis / 1000); session_time is end_time minus
	 * start_time.
	 */
	private long start_time = 0, end_time = 0, session_time = 0;
	/** 秒 */
	private long sessionContinueSeconds = 30;
	private boolean isContinue = true;
	private boolean isFirstStart = true;
	private boolean isLeft = false;// 标记,表示是否已经划出.

	public static SessionUtil getInstance() {
		if (instance == null) {
			instance = new SessionUtil();
		}
		return instance;
	}

	/**
	 * 提交保存的在线时长
	 */
	public void commitSessionTime(final Activity act, final int gameId, final int appId, final String agent) {
		try {
			// Going through String.valueOf and parseLong accepts whatever numeric type was stored;
			// a missing key reads as 0.
			final long sp_session_time = Long.parseLong(String.valueOf(SPUtils.get(act, "session_time", 0L)));
			final long logout_time = Long.parseLong(String.valueOf(SPUtils.get(act, "logout_time", 0L)));
			final String sessionUsername = (String) SPUtils.get(act, "session_username", "");
			// Zero or an empty name means nothing was saved, so there is no upload.
			if (sp_session_time == 0 || logout_time == 0 || "".equals(sessionUsername)) {
				return;
			}
			LBSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							Map<String, Object> deviceMap = JsonUtil.jsonToMap((String) SPUtils.get(act, "device", ""));
							deviceMap.put("gameid", gameId);
							deviceMap.put("appid", appId);
							deviceMap.put("agent", agent);
							// The name is read again at upload time rather than reusing the value
							// checked above.
							deviceMap.put("username", SPUtils.get(act, "session_username", ""));
							deviceMap.put("sessiontime", sp_session_time);
							deviceMap.put("logouttime", logout_time);
							Logger.msg(act, "统计时长数据：" + deviceMap);
							GetDataImpl.getInstance(act).collectUserNameTime(deviceMap);
							// Only the name is removed, so session_time and logout_time stay; a
							// later call uploads again only after a name is saved again.
							SPUtils.remove(act, "session_username");
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNotLeave() {
		isLeft = false;
	}

	/**
	 * 进入游戏或离开不到30秒又回来时继续计时，否则提交上次时长并重新计时
	 */
	public void startSession(Activity act, int gameId, int appId, String agent) {
		if (isLeft) {
			// Example: with end_time 1000, a return at 1030 gives 30 ≤ 30 and continues; a return
			// at 1031 uploads and restarts.
			if ((System.currentTimeMillis() / 1000 - end_time) <= sessionContinueSeconds) {
				isContinue = true;
			} else {
				// A continued session leaves start_time alone, so the next stopSession counts the
				// time spent away as well.
				isContinue = true;
				commitSessionTime(act, gameId, appId, agent);
				start_time = System.currentTimeMillis() / 1000;
			}
		} else {
			// Without a leave, only the first call sets start_time; later calls keep the running
			// session.
			if (isFirstStart) {
				start_time = System.currentTimeMillis() / 1000;
				isFirstStart = false;
			}
		}
	}

	/**
	 * 标记已划出，保存本次会话时长和退出时间
	 */
	public void stopSession(Activity act) {
		isLeft = true;
		end_time = System.currentTimeMillis() / 1000;
		// Example: start at 1000 and stop at 1100 save 100; a continued return and a stop at 1160
		// then save 160.
		session_time = end_time - start_time;
		if (isContinue) {
			SPUtils.put(act, "session_time", session_time);
			SPUtils.put(act, "logout_time", System.currentTimeMillis() / 1000);
		}
	}
}
