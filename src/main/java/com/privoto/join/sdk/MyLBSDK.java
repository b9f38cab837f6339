/*
 * Bridges the game's LBSDK layer to a GameChannel plugin. initSDK stores the game id, app id and
 * agent, caches a device JSON under the "device" preference key, starts session tracking and
 * registers lifecycle callbacks. login, pay, submitUserData and submitLogoutInfo each post work to
 * the main thread, make their server call through GetDataImpl inside an AsyncTask, and read the
 * cached device map back for the request. A successful login sets isLogin and username; pay
 * requires isLogin, and the other requests send username. Login and pay outcomes reach the game
 * through LBSDK's onLoginResult and onPayResult.
 */
package com.privoto.join.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;

import com.obmerex.channel.lib.GameChannel;
import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.SDKParams;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.IActivityCallback;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.LoadingUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.SDKTools;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.T;
import com.privoto.join.sdk.tools.GetDataImpl;
import com.privoto.join.sdk.tools.SessionUtil;
import com.ralleren.myinterface.LoginCallBack;
import com.ralleren.myinterface.PayCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化sdk,登录，注销,支付,切换账号，回调处理
 * 在获取登录结果,支付结果之后调用 LBSDK.getInstance()提供的 onXXXResult 方法
 */
public class MyLBSDK {
	/**
	 * Created lazily on the first getInstance call; later calls return the same object, so the
	 * fields below are shared by every caller.
	 */
	private static MyLBSDK instance;

	private MyLBSDK() {
	}

	public static MyLBSDK getInstance() {
		if (instance == null) {
			instance = new MyLBSDK();
		}
		return instance;
	}
	
	//游戏参数
    private boolean isLogin = false;
	/**
	 * gameId, appId and agent are filled by parseSDKParams and sent with every server request and
	 * session call.
	 */
	private int gameId;
	private int appId;
	/**
	 * The activity given to initSDK. It is used for logging, preferences, toasts and GameChannel
	 * calls, even when login or pay receives a different activity.
	 */
	private Activity mContext;
	private String agent;
	/**
	 * Set only after the server accepts a login. pay, submitUserData and submitLogoutInfo send it
	 * as is, so it is null before the first successful login.
	 */
	private String username;

	/**
	 * 初始化SDK
	 * 
	 * @param act
	 *            上下文对象
	 * @param params
	 */
	public void initSDK(Activity act, SDKParams params) {
		// mContext must be set first because initDevice logs through it. parseSDKParams must run
		// before initDevice, because the device JSON embeds appId, gameId and agent; called the
		// other way round they would be cached as 0, 0 and null.
		mContext = act;
		parseSDKParams(params);
		initDevice(act);
		//启动session统计
		SessionUtil.getInstance().commitSessionTime(act, gameId, appId, agent);

		// Registers the lifecycle callbacks with LBSDK before the channel plugin resources are set
		// up.
		initSDK(act);
		
		init(act);
	}
	
	/**
	 * Reads the keys "gameID", "appID" and "agent" from the params LBSDK supplies.
	 */
	private void parseSDKParams(SDKParams params) {
		gameId = params.getInt("gameID");
		appId = params.getInt("appID");
		agent = params.getString("agent");
	}
	
	private void init(final Activity act){
		GameChannel.createInstance(act).initPluginsResource();
	}
	
	/**
	 * Builds one JSON object and stores it as a string under "device". Each later request parses
	 * it back with JsonUtil.jsonToMap and takes device, imei and deviceinfo from it. If anything
	 * throws, the error is logged and nothing is stored.
	 */
	private void initDevice(Activity act){
		try {
			JSONObject deviceJson = new JSONObject();
			deviceJson.put("imei", AppUtil.getMobileImei(act));
	    	// For example, a model string "M1" on release "11" gives "M1||android11".
	    	deviceJson.put("deviceinfo", AppUtil.getMobile(act) + "||" + "android" + Build.VERSION.RELEASE);
	    	deviceJson.put("device", "2");
	    	deviceJson.put("userua", SDKTools.getUserUa(act));
	    	deviceJson.put("appid", appId);
	    	deviceJson.put("gameid", gameId);
	    	deviceJson.put("agent", agent);
	    	Logger.msg(mContext, "==initDevice=设备信息===>"+deviceJson.toString());
	    	SPUtils.put(act, "device", deviceJson.toString());
		} catch (Exception e) {
			Logger.msg(mContext, "获取设备信息失败==>"+e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Only onResume, onPause, onStop and onDestroy act; the other callbacks just log. onResume
	 * starts a session, onPause calls setNotLeave, and onStop and onDestroy stop the session.
	 */
	private void initSDK(final Activity act) {

	    ///////////////////////////////////////////////////
	    // 游戏生命周期回调
	    ///////////////////////////////////////////////////
	    LBSDK.getInstance().setActivityCallback(new IActivityCallback() {

	        @Override
	        public void onCreate() {
	        	Logger.msg(mContext, "==========onCreate===========");
	        }

	        @Override
	        public void onStart() {
	        	Logger.msg(mContext, "==========onStart===========");
	        }

	        @Override
	        public void onResume() {
	        	Logger.msg(mContext, "==========onResume===========");
	        	//开启session统计
	        	SessionUtil.getInstance().startSession(act, gameId, appId, agent);
	        }

	        @Override
	        public void onRestart() {
	        	Logger.msg(mContext, "==========onRestart===========");
	        }

	        @Override
	        public void onPause() {
	        	Logger.msg(mContext, "==========onPause===========");
	        	SessionUtil.getInstance().setNotLeave();
	        }

	        @Override
	        public void onStop() {
	        	Logger.msg(mContext, "==========onStop===========");
	        	//关闭session统计
	        	SessionUtil.getInstance().stopSession(act);
	        }

	        @Override
	        public void onDestroy() {
	        	Logger.msg(mContext, "==========onDestroy===========");
	        	//关闭session统计
	        	SessionUtil.getInstance().stopSession(act);
	        	// After destroy the cached device entry is gone, so later requests read the
	        	// default "" instead of the device JSON.
	        	SPUtils.remove(mContext, "device");
	        	GameChannel.createInstance(mContext).destory();
	        }

	        @Override
	        public void onNewIntent(Intent newIntent) {
	        	Logger.msg(mContext, "==========onNewIntent===========");
	        }

	        @Override
	        public void onBackPressed() {
	        	Logger.msg(mContext, "==========onBackPressed===========");
	        }

	        @Override
	        public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        	Logger.msg(mContext, "==========onActivityResult===========");
	        }

	        @Override
	        public void onConfigurationChanged(Configuration newConfig) {
	        	Logger.msg(mContext, "==========onConfigurationChanged===========");
	        }
	    });
	}
	
	/**
	 * 登录游戏
	 */
	public void login(final Activity act) {
		// The channel login is started on the main thread. Its callback either verifies the login
		// with the server (onSuccess with code 0) or reports failure to LBSDK with code 0.
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				//登陆
				GameChannel.createInstance(act).login(true, new LoginCallBack() {
					@Override
					public void onSuccess(String json) {
				    	try {
				    		Logger.msg(mContext, "onResponse:"+json);
				    		// Expects
				    		// {"result":{"code":..,"userId":..,"sign":..,"userName":..,"loginTime":..}}.
				    		// A missing key makes getJSONObject or getString throw JSONException,
				    		// which the catch below turns into onFail.
				    		JSONObject reply = new JSONObject(json);
				    		JSONObject jsonObject = reply.getJSONObject("result");
							int code = jsonObject.getInt("code");
							// Only code 0 goes on to server verification. Any other code, or a
							// JSONException, reports a failed login as onFail does.
							if (code == 0) {
								final String userId = jsonObject.getString("userId");
								final String sign = jsonObject.getString("sign");
								final String userName = jsonObject.getString("userName");
								final String loginTime = jsonObject.getString("loginTime");
								// The loading indicator shown here is hidden in onPostExecute on
								// every path, because doInBackground catches its own exceptions
								// and returns null instead of throwing.
								LoadingUtil.showLoading(mContext);
								new AsyncTask<Void, Void, Map<String, Object>>(){
									@Override
									protected Map<String, Object> doInBackground(Void... params) {
										Map<String, Object> result = null;
										try {
											Map<String, Object> dataMap = new HashMap<String, Object>();
						    				// Reads the device JSON cached by initDevice; the
						    				// login request takes device, imei and deviceinfo from
						    				// it.
						    				Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
						    				dataMap.put("userId", userId);
						    				dataMap.put("sign", sign);
						    				dataMap.put("userName", userName);
						    				dataMap.put("loginTime", loginTime);
						    				dataMap.put("device", dm.get("device"));
						    				dataMap.put("gameid", gameId);
						    				dataMap.put("imei", dm.get("imei"));
						    				dataMap.put("agent", agent);
						    				dataMap.put("appid", appId);
						    				dataMap.put("deviceinfo", dm.get("deviceinfo"));
						    				dataMap.put("fromflag", "1");
						    				// thirdLogin's map is returned as the task result; any
						    				// exception while building or sending the request
						    				// leaves it null.
						    				result = GetDataImpl.getInstance(mContext).thirdLogin(dataMap);
										} catch (Exception e) {
											Logger.msg(mContext, "第三方登录，数据提交服务器失败"+e.getMessage());
											e.printStackTrace();
										}
										return result;
									}
									@Override
						    		protected void onPostExecute(Map<String, Object> result) {
						    			Logger.msg(mContext, "登录接口回参：result = " + result);
						        		super.onPostExecute(result);
						        		LoadingUtil.hideLoading();
						        		LoginResult loginRes= new LoginResult();
						        		// There are three outcomes. Code "200" is a success; any
						        		// other code, or a null or empty map, calls
						        		// verifySign(false), shows a toast and reports code 0.
						        		// String.valueOf lets both a numeric 200 and the string
						        		// "200" match.
						        		if (result != null && !result.isEmpty()) {
						        			String resultCode = String.valueOf(result.get("code"));
						        			if ("200".equals(resultCode)) {
						        				Map<String, Object> res = (Map<String, Object>) result.get("data");
						        				// isLogin set here is the gate that pay checks. The
						        				// login fields come from the nested "data" map, and
						        				// an absent key becomes the text "null" through
						        				// String.valueOf.
						        				isLogin = true;
						        				username=String.valueOf(res.get("username"));
						        				String time = String.valueOf(res.get("time"));
						        				String sign = String.valueOf(res.get("sign"));
						        				Logger.msg(mContext, "登录接口回参：username = " + username);
						        				// The username is also persisted under
						        				// "session_username" in preferences.
						        				SPUtils.put(mContext, "session_username", username);
						        				// The channel is told that the server accepted the
						        				// login before LBSDK receives the result.
						        				GameChannel.createInstance(mContext).verifySign(true);
						        				// LoginResult code 1 means success and 0 means
						        				// failure, matching onFail.
						        				loginRes.setCode(1);
						            			loginRes.setMsg("登录成功");
						        				loginRes.setLogintime(time);
						        				loginRes.setSign(sign);
						        				loginRes.setUsername(username);
						        				LBSDK.getInstance().onLoginResult(loginRes);
											}else{
					        				    GameChannel.createInstance(mContext).verifySign(false);
					        					T.showShort(mContext, "登录验证失败，请重试！");
						                		loginRes.setCode(0);
						            			loginRes.setMsg("登录失败，请重试！");
						        				LBSDK.getInstance().onLoginResult(loginRes);
											}
										}else{
					        				GameChannel.createInstance(mContext).verifySign(false);
					        				T.showShort(mContext, "登录验证失败，请重试！");
											loginRes.setCode(0);
					            			loginRes.setMsg("登录失败，请重试！");
					        				LBSDK.getInstance().onLoginResult(loginRes);
										}
									}
								}.execute();
							} else {
								// A non-zero channel code skips the server call and fails right
								// away.
								onFail();
							}
				    	} catch (JSONException e) {
			    			Logger.msg(mContext, "登录出现异常："+e.getMessage());
							e.printStackTrace();
							onFail();
						}
					}
					@Override
					public void onFail() {
						Logger.msg(mContext, "onFail:登录失败");
						LoginResult loginRes= new LoginResult();
	            		loginRes.setCode(0);
	        			loginRes.setMsg("登录失败，请重试！");
						LBSDK.getInstance().onLoginResult(loginRes);
					}
				});
			}
		});

	}


	/**
	 * 用户支付,只是调起支付界面，具体结果通过回调返回
	 *
	 * @param act
	 * @param params
	 */
	public void pay(final Activity act, final PayParams params) {
		// pay runs on the main thread so the isLogin check and the toast happen there. Without a
		// login it returns with no onPayResult call.
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
	    		if (!isLogin) {
	    			T.showShort(mContext, "请先登录！");
	    			return;
	    		}
	    		LoadingUtil.showLoading(mContext);
	    		// params goes in through execute(params) and is read as payParams[0];
	    		// onPostExecute uses the outer params, which is the same object.
	    		new AsyncTask<PayParams, Void, Map<String, Object>>(){
					@Override
					protected Map<String, Object> doInBackground(PayParams... payParams) {
						Map<String, Object> result = null;
						try {
		    				Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
							Map<String, Object> dataMap = new HashMap<String, Object>();
		    				dataMap.put("paytype", "17173");
		    				// money is the raw price text from PayParams; only the channel call
		    				// below gets the converted amount in cents.
		    				dataMap.put("money", payParams[0].getPrice());
		    				dataMap.put("username", username);
		    				dataMap.put("roleid", payParams[0].getRoleId());
		    				dataMap.put("serverid", payParams[0].getServerId());
		    				dataMap.put("gameid", gameId);
		    				dataMap.put("imei", dm.get("imei"));
		    				dataMap.put("appid", appId);
		    				dataMap.put("agent", agent);
		    				dataMap.put("productname", payParams[0].getProductName());
		    				dataMap.put("productdesc", payParams[0].getProductDesc());
		    				dataMap.put("attach", payParams[0].getAttach());
							result = GetDataImpl.getInstance(mContext).thirdPay(dataMap);
						} catch (Exception e) {
							Logger.msg(mContext, "第三方支付，数据提交服务器失败"+e.getMessage());
							e.printStackTrace();
						}
						return result;
					}
					@Override
					protected void onPostExecute(Map<String, Object> result) {
						super.onPostExecute(result);
						LoadingUtil.hideLoading();
						// A server failure or a null result only shows a toast and does not call
						// onPayResult, so the game gets no pay result in that case.
						if (result != null && !result.isEmpty()) {
							String resultCode = String.valueOf(result.get("code"));
							if ("200".equals(resultCode)) {
								// The order id is read from the top level of the result, unlike
								// login, which reads a nested "data" map.
								final String orderId = String.valueOf(result.get("orderid"));
								Logger.msg(mContext, "orderId ="+orderId);
								// The price is in yuan and may have a decimal part. For example, "6"
								// becomes 600 and "6.5" becomes 650, passed on as text.
								final int  price = (int) Math.round(Double.parseDouble(params.getPrice())*100);
								Logger.msg(mContext, "支付参数==》"+price+",猎宝游戏,"+orderId+","+params.getRoleId()+","+username+","+params.getProductId()+","+params.getProductName()+","+params.getProductDesc());
								LBSDK.getInstance().runOnMainThread(new Runnable() {

									@Override
									public void run() {
										// The arguments are the price in cents as text, a fixed
										// title, the server order id, the role id, username,
										// product id, name and description, and gameId as text.
										GameChannel.createInstance(mContext).pay(String.valueOf(price),"猎宝游戏", 
												orderId,params.getRoleId(),
												username, params.getProductId(), 
												params.getProductName(), 
												params.getProductDesc(), String.valueOf(gameId),new PayCallBack() {
											// One Response per pay call, filled by whichever
											// callback fires: code 1 for success, 0 for failure.
											// errorCode and errorMsg are not passed on to LBSDK.
											Response res = new Response();
											@Override
											public void onSuccess() {
												Logger.msg(mContext, "17173支付成功回调");
												res.setCode(1);
												res.setMsg("支付成功");
												LBSDK.getInstance().onPayResult(res);
											}
									
											@Override
											public void onFail(int errorCode, String errorMsg) {
												Logger.msg(mContext, "17173支付失败回调");
												res.setCode(0);
												res.setMsg("支付失败");
												LBSDK.getInstance().onPayResult(res);
											}
										});
									}
								});
							}else{
								T.showShort(mContext, "服务端异常请稍候重试！");
							}
						}else{
							T.showShort(mContext, "服务端异常请稍候重试！");
						}
					}
				}.execute(params);
	    	}
		});
	}

	/**
	 * 数据统计上传接口
	 *
	 * @param userData
	 */
	public void submitUserData(final UserExtraData userData) {
		// There is no login check here, so role data is sent with a null username if no login has
		// succeeded yet.
		Logger.msg(mContext, "========调用数据统计==========");
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				new AsyncTask<Void, Void, Map<String, Object>>(){
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						Map<String, Object> result = null;
						try {
		    				Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
							Map<String, Object> dataMap = new HashMap<String, Object>();
							dataMap.put("uid", userData.getUid());
							dataMap.put("roleid", userData.getRoleID());
							dataMap.put("datatype", userData.getDataType());
							dataMap.put("rolename", userData.getRoleName());
							dataMap.put("rolelevel",  userData.getRoleLevel());
							dataMap.put("serverid", userData.getServerID());
							dataMap.put("servername", userData.getServerName());
							dataMap.put("moneynum", userData.getMoneyNum());
		    				dataMap.put("username", username);
		    				dataMap.put("attach", userData.getAttach());
		    				dataMap.put("device", dm.get("device"));
		    				dataMap.put("gameid", gameId);
		    				dataMap.put("imei", dm.get("imei"));
		    				dataMap.put("agent", agent);
		    				dataMap.put("appid", appId);
		    				dataMap.put("deviceinfo", dm.get("deviceinfo"));
							// The server response is only logged; the caller gets no result or
							// callback either way.
							result = GetDataImpl.getInstance(mContext).submitUserData(dataMap);
						} catch (Exception e) {
							Logger.msg(mContext, "数据统计，提交服务器异常"+e.getMessage());
							e.printStackTrace();
						}
						return result;
					}
					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Logger.msg(mContext, "数据统计接口回参：result = " + result);
						super.onPostExecute(result);
						if (result != null && !result.isEmpty()) {
							String resultCode = String.valueOf(result.get("code"));
							if ("200".equals(resultCode)) {
								Logger.msg(mContext, "=====数据统计成功=====");
							}else{
								Logger.msg(mContext, "=====数据统计异常=====");
							}
						}else{
							Logger.msg(mContext, "=====数据统计异常=====");
						}
					}
				}.execute();

			}
		});
	}
	
	/**
	 * 调用游戏登出日志接口
	 */
	public void submitLogoutInfo() {
		// Sends the same identity and device fields as the other requests. isLogin and username
		// are left unchanged, so pay stays allowed afterwards.
		Logger.msg(mContext, "========调用登出日志接口==========");
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				new AsyncTask<Void, Void, Map<String, Object>>(){
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						Map<String, Object> result = null;
						try {
		    				Map<String, Object> dm = JsonUtil.jsonToMap((String)SPUtils.get(mContext, "device", ""));
							Map<String, Object> dataMap = new HashMap<String, Object>();
		    				dataMap.put("username", username);
		    				dataMap.put("appid", appId);
		    				dataMap.put("gameid", gameId);
		    				dataMap.put("agent", agent);
		    				dataMap.put("device", dm.get("device"));
		    				dataMap.put("imei", dm.get("imei"));
		    				dataMap.put("deviceinfo", dm.get("deviceinfo"));
						// As in submitUserData, the response is only logged, and a failure here
						// has no effect on local state.
						result = GetDataImpl.getInstance(mContext).logout(dataMap);
						} catch (Exception e) {
							Logger.msg(mContext, "调用登出日志接口，提交服务器异常"+e.getMessage());
							e.printStackTrace();
						}
						return result;
					}
					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Logger.msg(mContext, "调用登出日志接口回参：result = " + result);
						super.onPostExecute(result);
						if (result != null && !result.isEmpty()) {
							String resultCode = String.valueOf(result.get("code"));
							if ("200".equals(resultCode)) {
								Logger.msg(mContext, "=====调用登出日志接口成功=====");
							}else{
								Logger.msg(mContext, "=====调用登出日志接口异常=====");
							}
						}else{
							Logger.msg(mContext, "=====调用登出日志接口异常=====");
						}
					}
				}.execute();

			}
		});
	}

	/**
	 * 检查版本更新
 	 */
	public void checkVersion() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * 退出SDK
	 */
	public void exit() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}


	/**
	 * 用户注销
	 */
	public void logout() {
		LBSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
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
			}
		});
	}
}
