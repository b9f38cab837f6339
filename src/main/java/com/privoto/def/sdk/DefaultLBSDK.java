/*
 * Bridges the LB SDK to LBSDKManager. initSDK parses params, stores a device record in
 * preferences, uploads any saved session time, then registers lifecycle callbacks and an
 * OnSDKListener that turns login, logout, exit and payment callbacks into Response or LoginResult
 * objects for LBSDK. Calls into LBSDKManager are posted with runOnMainThread, and network
 * submissions go to ThreadPoolManager. startSession and stopSession measure seconds between resume
 * and stop and persist session_time and logout_time. commitSessionTime later uploads those values
 * with the stored device record and session_username.
 */
package com.privoto.def.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.T;
import com.lb.sdk.utils.ThreadPoolManager;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.LBSDKManager;
import com.privoto.def.sdk.code.bean.CallBackInfo;
import com.privoto.def.sdk.code.bean.LoginErrorMsg;
import com.privoto.def.sdk.code.bean.LogincallBack;
import com.privoto.def.sdk.code.bean.PaymentCallbackInfo;
import com.privoto.def.sdk.code.bean.PaymentErrorMsg;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 用户操作
 */
public class DefaultLBSDK {

	public static final String TAG = "privoto";

	/**
	 * Lazily created on first getInstance and shared by all the Default plugin wrappers, so the
	 * session fields below are process-wide.
	 */
	private static DefaultLBSDK instance;
	private String appid;
	private String gameid;
	private String agent;
	/**
	 * Built by parseSDKParams and passed to LBSDKManager.init; holds only appID, gameID and agent.
	 */
	private Map<String, Object> sdkParams;
	// 免登陆变量
	private long start_time = 0, end_time = 0, session_time = 0;
	/**
	 * A resume no more than this many seconds after the last stop continues the same session
	 * instead of starting a new one.
	 */
	private long sessionContinueSeconds = 30;
	/**
	 * Only ever assigned true, so stopSession saves on every stop.
	 */
	private boolean isContinue = true;
	/**
	 * Makes the first resume without a prior stop set start_time once; later plain resumes keep
	 * it.
	 */
	private boolean isFirstStart = true;
	/**
	 * Set by stopSession in onStop and cleared by setNotLeave in onPause. A pause followed by a
	 * resume without a stop therefore leaves start_time untouched.
	 */
	private boolean isLeft = false;// 标记,表示是否已经划出.

	private DefaultLBSDK() {
	}

	public static DefaultLBSDK getInstance() {
		if (instance == null) {
			instance = new DefaultLBSDK();
		}
		return instance;
	}

	/**
	 * 隐藏浮点按钮
	 */
	private void hideFloat() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().removeFloatView();
			}
		});
	}

	/**
	 * 初始化SDK
	 * 
	 * @param act
	 */
	private void init(final Activity act) {

		// Registered before LBSDKManager.init so lifecycle events reach the float button and the
		// session timer.
		LBSDK.getInstance().setActivityCallback(new IActivityCallback() {

			@Override
			public void onStop() {
				Logger.msg(act, "(默认)MyLBSDK========onStop");
				hideFloat();// 隐藏浮点按钮
				stopSession(act);// 免登陆
			}

			@Override
			public void onStart() {
				Logger.msg(act, "(默认)MyLBSDK========onStart");
			}

			@Override
			public void onResume() {
				Logger.msg(act, "(默认)MyLBSDK========onResume");
				showFloat();// 显示浮点按钮
				startSession(act); // 免登陆:重新进入游戏,开始时间。游戏开始后只走一次。
			}

			@Override
			public void onRestart() {
				Logger.msg(act, "(默认)MyLBSDK========onRestart");
			}

			@Override
			public void onPause() {
				Logger.msg(act, "(默认)MyLBSDK========onPause");
				setNotLeave();
			}

			@Override
			public void onNewIntent(Intent intent) {
				Logger.msg(act, "(默认)MyLBSDK========onNewIntent");
			}

			@Override
			public void onDestroy() {
				Logger.msg(act, "(默认)MyLBSDK========onDestroy");
				// Saves the final session times, then deletes the device record. The next launch
				// rewrites it in initDevice before initSession reads it.
				recycle();
				stopSession(act);// 免登陆
				SPUtils.remove(act, "device");
			}

			@Override
			public void onCreate() {
				Logger.msg(act, "(默认)MyLBSDK========onCreate");
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				Logger.msg(act, "(默认)MyLBSDK========onConfigurationChanged");
				hideFloat();
			}

			@Override
			public void onBackPressed() {
				Logger.msg(act, "(默认)MyLBSDK========onBackPressed");
				// Back press starts the exit flow; its result arrives later through exitSuccess or
				// exitError.
				exit();
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				Logger.msg(act, "(默认)MyLBSDK========onActivityResult");
			}
		});

		// 初始化
		LBSDKManager.getInstance().init(act, sdkParams);

		LBSDKManager.getInstance().setOnSDKListener(new OnSDKListener() {

			@Override
			public void exitSuccess(CallBackInfo callbackInfo) {
				Response response = new Response();
				response.setCode(callbackInfo.getCode());
				response.setMsg(callbackInfo.getMsg());
				LBSDK.getInstance().onExit(response);
			}

			@Override
			public void exitError(CallBackInfo callbackInfo) {
				Response response = new Response();
				response.setCode(callbackInfo.getCode());
				response.setMsg(callbackInfo.getMsg());
				LBSDK.getInstance().onExit(response);
			}

			@Override
			public void logoutSuccess(CallBackInfo callbackInfo) {
				Response response = new Response();
				response.setCode(callbackInfo.getCode());
				response.setMsg(callbackInfo.getMsg());
				LBSDK.getInstance().onLogout(response);
			}

			@Override
			public void logoutError(CallBackInfo callbackInfo) {
				Response response = new Response();
				response.setCode(callbackInfo.getCode());
				response.setMsg(callbackInfo.getMsg());
				LBSDK.getInstance().onLogout(response);
			}

			// Success is reported with code 1. The username is kept so the next launch's
			// commitSessionTime can attach it to the upload.
			@Override
			public void loginSuccess(LogincallBack logincallBack) {
				LoginResult loginResult = new LoginResult();
				loginResult.setCode(1);
				loginResult.setLogintime(logincallBack.getLogintime());
				loginResult.setMsg("登录成功");
				loginResult.setSign(logincallBack.getSign());
				loginResult.setUsername(logincallBack.getUsername());
				LBSDK.getInstance().onLoginResult(loginResult);

				// 免登陆
				SPUtils.put(act, "session_username", logincallBack.getUsername());
			}

			@Override
			public void loginError(LoginErrorMsg loginErrorMsg) {
				LoginResult loginResult = new LoginResult();
				loginResult.setCode(loginErrorMsg.getCode());
				loginResult.setMsg(loginErrorMsg.getMsg());
				LBSDK.getInstance().onLoginResult(loginResult);
			}

			// A cancelled login is reported exactly like a failed one, with the cancel message's
			// code and text.
			@Override
			public void loginCancel(LoginErrorMsg loginErrorMsg) {
				loginError(loginErrorMsg);
			}

			// Payment success uses code 1 and carries the paid money as data; error and cancel
			// pass their own code through.
			@Override
			public void paymentSuccess(
					PaymentCallbackInfo paymentCallbackInfo) {
				Response response = new Response();
				response.setCode(1);
				response.setMsg(paymentCallbackInfo.getMsg());
				response.setData(paymentCallbackInfo.getMoney());
				LBSDK.getInstance().onPayResult(response);
			}

			@Override
			public void paymentError(PaymentErrorMsg paymentErrorMsg) {
				Response response = new Response();
				response.setCode(paymentErrorMsg.getCode());
				response.setMsg(paymentErrorMsg.getMsg());
				response.setData(paymentErrorMsg.getMoney());
				LBSDK.getInstance().onPayResult(response);
			}

			@Override
			public void paymentCancel(PaymentErrorMsg paymentErrorMsg) {
				Response response = new Response();
				response.setCode(paymentErrorMsg.getCode());
				response.setMsg(paymentErrorMsg.getMsg());
				response.setData(paymentErrorMsg.getMoney());
				LBSDK.getInstance().onPayResult(response);
			}
		});
	}

	/**
	 * 初始化设备信息
	 * 
	 * @param activity
	 */
	private void initDevice(Activity activity) {
		// Builds the device record that commitSessionTime later loads as the base map for the
		// session upload. It is stored as a JSON string under the "device" key.
		try {
			JSONObject deviceObj = new JSONObject();
			// Without phone-state permission, or where the device id is refused, the imei and the
			// line number are empty and the device info is still stored.
			deviceObj.put("imei", AppUtil.getMobileImei(activity));
			deviceObj.put("deviceinfo",
					AppUtil.getMobile(activity) + "||android" + Build.VERSION.RELEASE);
			deviceObj.put("device", "2");
			deviceObj.put("appid", appid);
			deviceObj.put("gameid", gameid);
			deviceObj.put("agent", agent);
			Logger.msg(activity, "默认初始化设备信息：" + deviceObj);
			SPUtils.put(activity, "device", deviceObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化会话信息
	 * 
	 * @param activity
	 */
	private void initSession(final Activity activity) {
		commitSessionTime(activity);// 上传时间
	}

	/**
	 * 解析sdk参数
	 * 
	 * @param sdkParams
	 */
	private void parseSDKParams(Activity activity, SDKParams sdkParams) {
		// agent comes first from the SDK params, then may be replaced by AppUtil.getAgent for this
		// activity; the map is rebuilt on every call.
		appid = sdkParams.getString("appID");
		gameid = sdkParams.getString("gameID");
		agent = sdkParams.getString("agent");// 母包号直接作为渠道号
		this.sdkParams = new HashMap<String, Object>();
		// 导入渠道包覆盖原有渠道号
		agent = AppUtil.getAgent(activity, agent);
		this.sdkParams.put("appID", appid);
		this.sdkParams.put("gameID", gameid);
		this.sdkParams.put("agent", agent);
	}

	/**
	 * 回收
	 */
	private void recycle() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().recycle();
			}
		});
	}

	/**
	 * 显示浮点按钮
	 */
	private void showFloat() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().showFloatView();
			}
		});
	}

	/**
	 * 版本更新
	 */
	public void checkVersion() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().checkVersion();
			}
		});
	}

	/**
	 * 提交免登陆在线时长
	 * 
	 * @param act
	 */
	public void commitSessionTime(final Activity act) {
		// Returns early when session_time or logout_time is 0 or session_username is empty, as on
		// a first launch. Otherwise it uploads on a pool thread and then removes session_username,
		// so a second commit without a new login returns early too.
		try {
			// Values go through String.valueOf before parsing, so any stored type that prints as
			// digits is accepted; a parse failure lands in the catch below.
			final long sp_session_time = Long.parseLong(String.valueOf(SPUtils
					.get(act, "session_time", 0L)));
			final long logout_time = Long.parseLong(String.valueOf(SPUtils.get(
					act, "logout_time", 0L)));
			final String sessionUsername = (String) SPUtils.get(act, "session_username", "");
			if (sp_session_time == 0 || logout_time == 0 || "".equals(sessionUsername)) {
				return;
			}
			LBSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							String deviceStr = (String) SPUtils.get(act,
									"device", "");
							Map<String, Object> deviceMap = JsonUtil
									.jsonToMap(deviceStr);
							// The username is read again at send time rather than using the value
							// checked above.
							deviceMap.put("username",
									SPUtils.get(act, "session_username", ""));
							deviceMap.put("sessiontime", sp_session_time);
							deviceMap.put("logouttime", logout_time);

							Logger.msg(act, "默认统计时长数据：" + deviceMap);
							DefaultGetDataImpl
									.getInstance(act)
									.collectUserNameTime(
											deviceMap);
							SPUtils.remove(act, "session_username");
						}
					});
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出
	 */
	public void exit() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().exit();
			}
		});
	}

	/**
	 * 初始化SDK
	 * 
	 * @param sdkParams
	 */
	public void initSDK(final Activity activity, SDKParams sdkParams) {
		// Order matters: initSession needs the device record written by initDevice, and init needs
		// the sdkParams map built by parseSDKParams.
		parseSDKParams(activity, sdkParams);
		initDevice(activity);
		initSession(activity);
		init(activity);
	}

	/**
	 * 登录
	 * 
	 * @param activity
	 */
	public void login(final Activity activity) {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().showLogin(true);
			}
		});
	}

	/**
	 * 注销
	 */
	public void logout() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().logout();
			}
		});
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 * @param params
	 */
	public void pay(final Activity activity, final PayParams params) {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Only these six PayParams fields reach the pay screen, passed in this order.
				LBSDKManager.getInstance().showPay(params.getRoleId(),
						params.getPrice(), params.getServerId(),
						params.getProductName(), params.getProductDesc(),
						params.getAttach());
			}
		});
	}

	/**
	 * 暂停游戏时,标记状态:false <br>
	 * 
	 * 自动调用 , (无需修改此方法) .
	 */
	public void setNotLeave() {
		isLeft = false;
	}

	/**
	 * 进入游戏或重新进入游戏间隔30秒内, 自动调用计算在线时长.
	 * 
	 * @param activity
	 */
	public void startSession(Activity activity) {
		// Example: a stop at end_time 1000 and a resume at 1020 gives 20 ≤ 30, so start_time stays
		// and the next stop counts from the original start. A resume at 1100 gives 100 > 30, so
		// the saved session is uploaded and timing restarts at 1100.
		if (isLeft) {
			if ((System.currentTimeMillis() / 1000 - end_time) <= sessionContinueSeconds) {
				isContinue = true;
			} else {
				// 新会话从现在开始计时,离开时照常保存
				isContinue = true;
				// 如果切换用户之后,会话中断,存储的上次免登陆帐号会被清空
				commitSessionTime(activity);
				start_time = System.currentTimeMillis() / 1000;
			}
		} else {
			if (isFirstStart) {
				start_time = System.currentTimeMillis() / 1000;
				isFirstStart = false;
			}
		}
	}

	/**
	 * 标记已划出,计算本次游戏时长;保存本次会话时长和退出时间.
	 * 
	 * @param activity
	 */
	public void stopSession(Activity activity) {
		isLeft = true;
		// 在活动中计算出打开活动到程序暂停的时间
		end_time = System.currentTimeMillis() / 1000;
		session_time = end_time - start_time;
		// Saved for the running session, continued or started anew; commitSessionTime uploads these
		// values later.
		if (isContinue) {
			SPUtils.put(activity, "session_time", session_time);
			SPUtils.put(activity, "logout_time",
					System.currentTimeMillis() / 1000);
		}
	}

	/**
	 * 用户信息收集
	 * 
	 * @param act
	 * @param userData
	 */
	public void submitUserData(final Activity act, final UserExtraData userData) {
		// Both checks run on the caller's thread and only show a toast on failure; nothing is
		// queued or retried.
		if (!NetworkImpl.isNetWorkConneted(act)) {
			T.showShort(act, "网络连接错误，请检查网络");
			return;
		}

		if (!LBAppService.isLogin) {
			T.showShort(act, "请先登录！");
			return;
		}

		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						// Starts from LBAppService's device parameters and adds the role fields
						// plus the logged-in username.
						Map<String, Object> upData = LBAppService.deviceParams();
						upData.put("uid", userData.getUid());
						upData.put("roleid", userData.getRoleID());
						upData.put("datatype", userData.getDataType());
						upData.put("rolename", userData.getRoleName());
						upData.put("rolelevel", userData.getRoleLevel());
						upData.put("serverid", userData.getServerID());
						upData.put("servername", userData.getServerName());
						upData.put("moneynum", userData.getMoneyNum());
						upData.put("username",
								LBAppService.userinfo.getUsername());
						upData.put("attach", userData.getAttach());

						Logger.debug(act, "(默认)数据统计：" + upData);
						DefaultGetDataImpl.getInstance(act).submitUserData(
								upData);
					}
				});
			}
		});
	}

	/**
	 * 切换账号
	 */
	public void switchAccount() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				LBSDKManager.getInstance().switchAccount();
			}
		});
	}
}
