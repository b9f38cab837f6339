/*
 * Holds compile-time string constants: storage key names, two result codes and the SDK request
 * addresses. Every request address except the version check is DEFAULT_HTTP_ADDRESS plus a
 * relative path. The version check is built on DEFAULT_HTTP_VERSION instead, so changing either
 * base moves every address built on it. These are static final String constant expressions, so the
 * compiler copies their values into the code that uses them, and that code must be recompiled
 * after a change.
 */
package com.privoto.def.sdk.tools;

/**
 * 内容摘要：本地存储SharedPreferences所使用的key数据及sdk请求地址
 */
public final class DefaultConfigs {
	
	public static final String DEFAULT_CONFIG = "config";
	
	/**
	 * If any of these key strings is renamed, values already stored under the old string are no
	 * longer found under the new one.
	 */
	public static final String DEFAULT_ISFIRST_INSTALL = "isfirst_install_config";
	
	/**
	 * Username and password use separate keys, and each key here must stay distinct from the
	 * others, or one stored value would overwrite another.
	 */
	public static final String DEFAULT_LOGIN_USER_USERNAME = "login_user_username";
	
	public static final String DEFAULT_LOGIN_USER_PWD = "login_user_pwd";
	
	/**
	 * Result codes are strings, so compare them with equals. Exit is "1" and logout is "2", and
	 * the two must differ for a receiver to tell them apart.
	 */
	public static final String DEFAULT_TYPE_RESULT_CODE_EXIT = "1";
	
	public static final String DEFAULT_TYPE_RESULT_CODE_LOGOUT = "2";
	
	//默认sdk主域名
	public static final String DEFAULT_HTTP_ADDRESS = "https://sdk.gameportal.example/";
	
	//默认sdk检查版本主域名
	public static final String DEFAULT_HTTP_VERSION = "https://gamelist.gameportal.example/";
	
	//默认sdk一键注册地址
	public static final String DEFAULT_ONE_KEY_REGISTER = DEFAULT_HTTP_ADDRESS + "sdk/login/registerOneKey.action";
	
	//默认sdk登陆地址
	public static final String DEFAULT_USER_LOGIN = DEFAULT_HTTP_ADDRESS + "sdk/login/login.action";
	
	//默认sdk注册地址
	public static final String DEFAULT_USER_REGISTER = DEFAULT_HTTP_ADDRESS + "sdk/login/register.action";
	
	//默认sdk注销地址
	public static final String DEFAULT_URL_EXIT = DEFAULT_HTTP_ADDRESS + "sdk/login/logout.action";
	
	//默认sdk获取用户信息
	public static final String DEFAULT_URL_MEMBER_INFO = DEFAULT_HTTP_ADDRESS + "sdk/login/getMemeberInfo.action";
	
	
	//默认sdk获取用户协议
	public static final String DEFAULT_URL_USER_AGREMENT = DEFAULT_HTTP_ADDRESS + "page/member/xieyi.html";
	
	//默认sdk支付帮助
	public static final String DEFAULT_URL_PAY_HELP = DEFAULT_HTTP_ADDRESS + "page/member/helpcenter.html";
	
	
	//默认sdk提交用户数据
	public static final String DEFAULT_URL_SUBMIT_DATA = DEFAULT_HTTP_ADDRESS + "sdk/login/submitUserData.action";
	
	//默认sdk统计用户设备上的用户信息及时间
	public static final String DEFAULT_URL_USERNAME_TIME_DATA = DEFAULT_HTTP_ADDRESS + "sdk/login/usertime.action";
	
	//默认sdk支付地址
	public static final String DEFAULT_USER_ALIPAY_PAY = DEFAULT_HTTP_ADDRESS + "sdk/pay/send.action";
	
	//默认sdk获取登陆用户IMEI及用户名
	public static final String DEFAULT_SEARCH_USER_BY_IMEI = DEFAULT_HTTP_ADDRESS+ "sdk/login/getloginImeiList.action";
	
	//默认sdk删除已登陆用户
	public static final String DEFAULT_DELETE_USER_BY_IMEI = DEFAULT_HTTP_ADDRESS+ "sdk/login/deleteImeiLoginInfo.action";
	
	//默认sdk查询用户代币
	public static final String DEFAULT_URL_TOKEN_PAY_MONEY= DEFAULT_HTTP_ADDRESS +"member/getAccountMoney.action";
	
	//默认sdk代币支付
	public static final String DEFAULT_URL_TOKEN_PAY=DEFAULT_HTTP_ADDRESS+"member/goAccount_sdk.action";
	
	//默认sdk玩家中心
	public static final String DEFAULT_URL_Float_USER=DEFAULT_HTTP_ADDRESS+"member/beforeUserCenter_sdk.action";
	
	//默认sdk忘记密码
	public static final String DEFAULT_URL_Forgetpwd=DEFAULT_HTTP_ADDRESS+"member/beforeFindPwd_sdk.action";
	
	//默认sdk客服
	public static final String DEFAULT_URL_Float_Kefu=DEFAULT_HTTP_ADDRESS+"cysdkfloat/kefu.php";
	
	
	//默认sdk检查版本地址
	public static final String DEFAULT_URL_CHECK_VERSION = DEFAULT_HTTP_VERSION + "game/checkGameVersion.action";
	
	
}
