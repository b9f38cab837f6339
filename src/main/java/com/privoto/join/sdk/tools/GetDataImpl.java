/*
 * Sends SDK requests to backend endpoints and turns each JSON reply into a Map. One shared
 * instance holds the Context from its first use. Every method follows the same path: build a URL
 * from a base address in MyLBApplication, POST the caller's map through NetworkImpl.doRequestPost,
 * and parse a non-empty reply with JsonUtil.jsonToMap. Exceptions are caught and logged rather
 * than thrown, so callers must check the result: the first five methods return an empty map on
 * failure, while logout and checkVersionInfo return null.
 */
package com.privoto.join.sdk.tools;

import android.content.Context;

import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.NetworkImpl;
import com.privoto.join.sdk.MyLBApplication;

import java.util.HashMap;
import java.util.Map;

public class GetDataImpl {
	
	private static final String TAG = GetDataImpl.class.getSimpleName();
	private Context ctx;
	/**
	 * Lazily created shared instance; it keeps the Context from the first getInstance call for all
	 * later requests.
	 */
	private static GetDataImpl getdataImpl;
	private GetDataImpl(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * Only the first call's Context is used; a later call with another Context still returns the
	 * instance built with the first one.
	 */
	public static GetDataImpl getInstance(Context ctx){
		if(getdataImpl==null){
			getdataImpl = new GetDataImpl(ctx);
		}
		return getdataImpl;
	}
	
	/**
	 * 第三方登录
	 * @Title: thirdLogin 
	 * @param submitUserData
	 * @return Map<String,Object>
	 */
	public Map<String, Object> thirdLogin(Map<String, Object> submitUserData) {
		String resultJson = "";
		// Starts as an empty map, so a failed or empty reply returns an empty map instead of null.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String url = MyLBApplication.MY_HTTP_ADDRESS + "sdk/third/login/login.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, submitUserData);
			
			// A null or empty reply skips parsing and leaves resultMap as the empty map created
			// above.
			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			// A failure in the request or in parsing lands here; it is logged, and the method
			// returns whatever resultMap held, normally the empty map.
			Logger.msg(ctx, "登录异常=>"+e.getMessage());
		}
		return resultMap;
	}
	
	/**
	 * 获取顺网相关秘钥信息
	 * @Title: getSwKey 
	 * @param submitUserData
	 * @return Map<String,Object>
	 */
	public Map<String, Object> getSwKey(Map<String, Object> submitUserData) {
		String resultJson = "";
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String url = MyLBApplication.MY_HTTP_ADDRESS + "sdk/third/login/shunwangGetMD5RSA.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, submitUserData);
			
			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			Logger.msg(ctx, "获取顺网相关key异常=>"+e.getMessage());
		}
		return resultMap;
	}
	
	/**
	 * 第三方支付
	 * @Title: thirdPay 
	 * @param submitPayData
	 * @return Map<String,Object>
	 */
	public Map<String, Object> thirdPay(Map<String, Object> submitPayData) {
		String resultJson = "";
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String url = MyLBApplication.MY_HTTP_ADDRESS + "sdk/third/pay/send.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, submitPayData);
			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			Logger.msg(ctx, "支付异常=>"+e.getMessage());
		}
		return resultMap;
	}

	/**
	 * 提交用户相关信息统计（包括游戏信息）
	 * @param submitUserData:提交的数据
	 * @return 服务器返回的数据，失败时为空Map
	 */
	public Map<String, Object> submitUserData(Map<String, Object> submitUserData)  {
		String resultJson = "";
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			// Statistics requests go to MY_HTTP_ADDRESS_DATA, while the login, key and pay
			// requests above use MY_HTTP_ADDRESS.
			String url = MyLBApplication.MY_HTTP_ADDRESS_DATA + "sdk/login/submitUserData.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, submitUserData);
			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			Logger.msg(ctx, "数据统计异常=>"+e.getMessage());
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * @Description:游戏时长统计
	 * @param submitUserData:提交的数据
	 */
	public Map<String, Object> collectUserNameTime(Map<String, Object> submitUserData) {
		String resultJson = "";
		Map<String, Object> resultMap = new HashMap<String, Object>();
		try {
			String url = MyLBApplication.MY_HTTP_ADDRESS_DATA + "sdk/login/usertime.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, submitUserData);

			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			Logger.msg(ctx, "统计用户使用时长异常=>"+e.getMessage());
			e.printStackTrace();
		}
		return resultMap;
	}

	/***
	 * 注销账号
	 */
	public Map<String, Object> logout(Map<String, Object> logoutInfo) {
		String resultJson = "";
		// Unlike the methods above, this starts as null, so callers receive null when the reply is
		// empty or the request throws.
		Map<String, Object> resultMap = null;
		try {
			String url = MyLBApplication.MY_HTTP_ADDRESS_DATA + "sdk/login/logout.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, logoutInfo);

			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			Logger.msg(ctx, "注销账号异常=>"+e.getMessage());
		}
		return resultMap;
	}
	
	/**
	 * 连接服务器检测更新
	 */
	public Map<String, Object> checkVersionInfo(Map<String,Object> parame) {
		String resultJson = "";
		Map<String, Object> resultMap = null;
		try {
		    // Version checks use a third base address, VERSION_HTTP_ADDR.
		    String url = MyLBApplication.VERSION_HTTP_ADDR + "game/checkGameVersion.action";
			resultJson = NetworkImpl.doRequestPost(ctx, url, parame);
			if (resultJson != null && !"".equals(resultJson)) {
				resultMap = JsonUtil.jsonToMap(resultJson);
			}
		} catch (Exception e) {
			Logger.msg(ctx, "检测版本异常=>"+e.getMessage());
		}
		return resultMap;
	}
}
