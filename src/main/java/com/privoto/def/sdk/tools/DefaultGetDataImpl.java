/*
 * Sends the SDK's server requests. Each public method posts the caller's parameter map through
 * NetworkImpl.doRequestPost to one fixed DefaultConfigs address, and turns a non-empty JSON reply
 * into a map with JsonUtil.jsonToMap. All methods share one lazily created instance and the
 * Context it was built with. Every method catches any Exception and prints its stack trace instead
 * of throwing. Most return null when the reply is null or empty or a step fails, but
 * collectUserNameTime and submitUserData return an empty map in those cases.
 */
package com.privoto.def.sdk.tools;

import android.content.Context;

import com.lb.sdk.utils.JsonUtil;
import com.lb.sdk.utils.NetworkImpl;

import java.util.HashMap;
import java.util.Map;

public class DefaultGetDataImpl {

	/**
	 * Single shared instance, null until the first getInstance call.
	 */
	private static DefaultGetDataImpl getdataImpl;
	/**
	 * Set once in the constructor and passed to every doRequestPost call.
	 */
	private Context ctx;
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DefaultGetDataImpl(Context ctx){
		this.ctx=ctx;
	}
	
	/**
	 * Creates the instance on the first call only. The Context from that first call is kept, and
	 * Contexts passed on later calls are ignored.
	 */
	public static DefaultGetDataImpl getInstance(Context act){
		if(getdataImpl==null){
			getdataImpl = new DefaultGetDataImpl(act);
		}
		return getdataImpl;
	}
	
	/**
	 * 检查版本
	 * @param params
	 * @return
	 */
	public Map<String,Object> checkVersion(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_URL_CHECK_VERSION, params);
			// A null reply and an empty reply both skip parsing, so the method falls through to
			// return null.
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on an empty reply, or when doRequestPost or jsonToMap threw.
		return null;
	}
	
	public Map<String,Object> collectUserNameTime(Map<String,Object> params){
		// Starts as an empty map and is replaced only if parsing succeeds. If jsonToMap throws,
		// the assignment never happens and the empty map is returned.
		Map<String, Object> mapResult=new HashMap<String, Object>();
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_URL_USERNAME_TIME_DATA, params);
			if(result!=null&&!"".equals(result)){
				mapResult=JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapResult;
	}
	
	public Map<String,Object> deleteUserByImei(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_DELETE_USER_BY_IMEI, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用户信息
	 * @param params
	 * @return
	 */
	public Map<String,Object> getMemberInfo(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_URL_MEMBER_INFO, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 登陆
	 * @param params
	 * @return
	 */
	public Map<String,Object> login(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_USER_LOGIN, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 注销
	 * @param params
	 * @return
	 */
	public Map<String,Object> logout(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_URL_EXIT, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 一键注册
	 * @param params
	 * @return
	 */
	public Map<String,Object> oneRegister(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_ONE_KEY_REGISTER, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 支付
	 * @param params
	 * @return
	 */
	public Map<String,Object> pay(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_USER_ALIPAY_PAY, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 注册
	 * @param params
	 * @return
	 */
	public Map<String,Object> register(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_USER_REGISTER, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据imei查询用户
	 * @param params
	 * @return
	 */
	public Map<String,Object> searchUserByImei(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_SEARCH_USER_BY_IMEI, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 提交游戏参数
	 * @param params
	 * @return
	 */
	public Map<String,Object> submitUserData(Map<String,Object> params){
		// Uses the same empty-map default as collectUserNameTime, so a failed submit returns an
		// empty map rather than null.
		Map<String, Object> mapResult=new HashMap<String, Object>();
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_URL_SUBMIT_DATA, params);
			if(result!=null&&!"".equals(result)){
				mapResult=JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mapResult;
	}
	
	/**
	 * Posts to DEFAULT_URL_TOKEN_PAY_MONEY, and on failure returns null like the other
	 * null-returning methods.
	 */
	public Map<String,Object> tokenMoneyPay(Map<String,Object> params){
		try {
			String result = NetworkImpl.doRequestPost(ctx,DefaultConfigs.DEFAULT_URL_TOKEN_PAY_MONEY, params);
			if(result!=null&&!"".equals(result)){
				return JsonUtil.jsonToMap(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
