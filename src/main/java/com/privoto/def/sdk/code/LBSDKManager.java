/*
 * Exposes the SDK's public entry points for login, account switching, logout, payment, exit
 * confirmation, a floating view and version checks, and keeps the SDK's shared state in static
 * fields of LBAppService. init must run first: it stores the context every other method uses,
 * creates the listener list, starts the service and records the device data and IDs. Network work
 * runs in AsyncTasks whose background step sends a request through DefaultGetDataImpl. Their UI
 * step then either starts LoginActivity or PayActivity, opens an update dialog, or reports to each
 * registered OnSDKListener. The listener list is static and handed by reference to both
 * activities, so later additions reach them too.
 */
package com.privoto.def.sdk.code;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.lb.sdk.LBApplication;
import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.CrashHandler;
import com.lb.sdk.utils.LoadingUtil;
import com.lb.sdk.utils.Logger;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.SDKTools;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.bean.CallBackInfo;
import com.privoto.def.sdk.code.bean.DeviceMsg;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.ui.PayActivity;
import com.privoto.def.sdk.code.utils.DialogUtil;
import com.privoto.def.sdk.code.utils.FloatViewImpl;
import com.privoto.def.sdk.code.utils.UpdateManager;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK管理类
 */
@SuppressLint("NewApi")
public class LBSDKManager {

	/*SDK的生命周期监听器集合*/
	private static List<OnSDKListener> listeners;
	/*上下文*/
	private Context context;
	/*单例模式*/
	private static LBSDKManager instance;
	/**
	 * The private constructor forces callers through getInstance, so one instance holds the stored
	 * context.
	 */
	private LBSDKManager() {}
	/**
	 * The null check and creation are unsynchronized, so the first call is expected on a single
	 * thread, normally the UI thread.
	 */
	public static LBSDKManager getInstance() {
		if (instance == null) instance = new LBSDKManager();
		return instance;
	}
	/**
	 * 网络未响应时使用<br>
	 */
	public static final String NO_NETWORK_RESPONSE = "noresponse";

	/**
	 * 初始化SDK时调用 <br>
	 * 在map中填写提供的appID、gameID及agent<br>
	 * @param context 上下文，参数<b>必填</b>
	 * @param map     包含appID、gameID、agent的参数，参数<b>必填</b>
	 */
	public void init(final Context context,final Map<String, Object> map) {
		// Every later method uses this context for toasts, dialogs, starting activities and
		// stopping the service. So no other method may be called before init.
		this.context = context;
		//初始化监听器集合
		listeners = new ArrayList<OnSDKListener>();
		//SDK服务线程开启
		LBAppService.startService(this.context);
		//设置应用程序异常捕获器
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this.context);
		//获取设备信息
		DeviceMsg dm =new DeviceMsg();
		dm.setMac(AppUtil.getMobileMacAddr(this.context));
		dm.setImei(AppUtil.getMobileImei(this.context));
		dm.setDeviceinfo(AppUtil.getMobile(this.context) + "||" + "android" + Build.VERSION.RELEASE);
		//获取用户Ua
		dm.setUserua(SDKTools.getUserUa(this.context));
		// The device data and IDs go into static fields of LBAppService. The request maps built
		// later, such as in CheckVersion, read them from there.
		LBAppService.dm = dm;
		// String.valueOf turns a missing key into the text "null", not a Java null. So an omitted
		// appID is sent as that word.
		LBAppService.appid = String.valueOf(map.get("appID"));
		LBAppService.gameid = String.valueOf(map.get("gameID"));
        LBAppService.agentid = String.valueOf(map.get("agent"));
	}

	/**
	 * 当适当的时候调用 <br>
	 * 手动切换游戏账号<br>
	 * 当登陆状态才有效,否则会有提示
	 */
	public void switchAccount() {
		// With no network, only a toast is shown and nothing else happens. The login check below
		// is then skipped.
		if (!NetworkImpl.isNetWorkConneted(this.context)) {
			T.showShort(this.context, "网络连接错误，请检查网络");
		}
		else {
			// After the checks, this runs the same UserLogout request as logout. The two calls
			// give the same result and the same listener callbacks.
			if (!LBAppService.isLogin) {
				T.showShort(this.context, "请先登录！");
				return ;
			}
			//加载对话框
			LoadingUtil.showLoading(this.context);
			//执行切换帐号请求
			new UserLogout().execute();
		}
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 游戏显示SDK登陆界面时调用<br>
	 * 无网络时不显示一键登陆
	 * @param isShowQuikLogin 是否显示一键登陆
	 */
	public void showLogin(boolean isShowQuikLogin) {
		// The same list object is shared, not copied, so LoginActivity sees listeners registered
		// after this call.
		LoginActivity.listeners = listeners;
		if (!NetworkImpl.isNetWorkConneted(this.context)) {
			T.showShort(this.context, "网络连接错误，请检查网络");
			// Without a network, quick login is forced off however the caller asked.
			isShowQuikLogin = false;
		}
		//当LBAppService.userinfo有值,说明是切换账号
		if (LBAppService.userinfo != null) {
			//调用回收接口
			recycle();
		}
		// At this point recycle may already have cleared the login flag and stopped the service,
		// when user info existed from an earlier session.
		Intent intent = new Intent(this.context,LoginActivity.class);
		intent.putExtra("isShowQuikLogin", isShowQuikLogin);
		// NEW_TASK is needed because the stored context may not be an Activity. Starting an
		// activity from such a context without this flag fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 游戏退出时，调用本接口，显示退出确认框并回调监听器<br>
	 */
	public void exit() {
		//显示确认框
		DialogUtil.showDialog(context, "是否确认退出？", true, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallBackInfo cbi = new CallBackInfo();
				// The dialog's resource IDs are looked up by name at click time. The confirm view
				// reports exitSuccess with code 1 to every listener.
				if (v.getId() == MResource.getIdByName(context, "id", "lb_confirm_tv")) {
					cbi.setCode(1);
					cbi.setMsg("退出成功");
					for (OnSDKListener listener : listeners) {
						listener.exitSuccess(cbi);
					}
					//关闭对话框
					DialogUtil.dismissDialog();
					return;
				}
				// The cancel view reports exitError with code 0. A click on any other view matches
				// neither ID, so the dialog stays open and no listener is called.
				if (v.getId() == MResource.getIdByName(context, "id", "lb_cancel_tv")) {
					cbi.setCode(0);
					cbi.setMsg("取消退出");
					for (OnSDKListener listener : listeners) {
						listener.exitError(cbi);
					}
					//关闭对话框
					DialogUtil.dismissDialog();
					return;
				}
			}
		});
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 提供充值功能，当玩家进入商城，充值等时，使用本充值接口.<br>
	 * 参数：充值角色名，充值金额，充值的服务器，商品名字，商品描述然后调起充值界面<br>
	 * @param roleid 角色名字(选填)
	 * @param money 充值金额(必填)
	 * @param serverid 服务器ID(选填)
	 * @param productname 商品名字(必填)
	 * @param productdesc 商品描述(必填)
	 * @param attach 扩展参数(选填)
	 */
	public void showPay(String roleid, String money, String serverid, String productname, String productdesc, String attach) {
		if (!NetworkImpl.isNetWorkConneted(this.context)) {
			T.showShort(this.context, "网络连接错误，请检查网络");
		}
		else {
			if (!LBAppService.isLogin) {
				T.showShort(this.context, "请先登录！");
				return ;
			}
			// Only plain digit strings pass. "600" passes, while "6.00", "-5" and "" are rejected
			// with a toast.
			if (money == null || "".equals(money) || !money.matches("[0-9]+")) {
				T.showShort(this.context, "请输入金额,金额为数字");
				return ;
			}
			if (productname == null || "".equals(productname)) {
				T.showShort(this.context, "请输入购买的商品名称");
				return ;
			}
			if (productdesc == null || "".equals(productdesc)) {
				T.showShort(this.context, "请输入购买的商品描述");
				return ;
			}
			// This parse cannot fail on format, because the regex above has already allowed digits
			// only.
			int iMoney = Integer.parseInt(money);
			DialogUtil.showDialog(context, "正在载入中...");
			// The floating view is removed before the payment flow opens. The loading dialog shown
			// just above is dismissed in TokenMemberInfo.onPostExecute.
			FloatViewImpl.removeFloat();
			new TokenMemberInfo(roleid,iMoney,serverid,productname,productdesc,attach).execute();
		}
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 提供注销帐号功能<br>
	 * 注销结果通过监听器回调
	 */
	public void logout() {
		T.showShort(this.context, "注销账号");
		if (!NetworkImpl.isNetWorkConneted(this.context)) {
			T.showShort(this.context, "网络连接错误，请检查网络");
		}
		else {
			if (!LBAppService.isLogin) {
				T.showShort(this.context, "请先登录！");
				return ;
			}
			//加载对话框
			LoadingUtil.showLoading(this.context);
			//执行注销帐户请求
			new UserLogout().execute();
		}
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 手动回收游戏数据<br>
	 * 只在需要手动重置SDK相关参数时调用<br>
	 * 它会移除悬浮框并关闭SDK服务<br>
	 */
	public void recycle() {
		Logger.msg(this.context, "回收资源");
		//修改登陆标识
		if (LBAppService.userinfo != null) {
			// The login flag is cleared only when user info exists. The float view and service are
			// torn down in either case.
			LBAppService.isLogin = false;
		}
		//移除悬浮框
		removeFloatView();
		//关闭SDK守护服务线程
		Intent serviceIntent = new Intent(context, LBAppService.class);
		context.stopService(serviceIntent);
	}
	
	/**
	 * 当追加SDK接口监听器时调用<br>
	 * @param listener 实现了OnSDKListener接口的实例对象,参数<b>必填</b>
	 */
	public void setOnSDKListener(OnSDKListener listener) {
		// Null and duplicate listeners are ignored, so each listener gets each callback once.
		// listeners is created in init, so this must be called after it.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * 显示悬浮框<br>
	 * 仅在已登录且悬浮框和对话框均未显示时有效<br>
	 */
	public void showFloatView() {
		// The float view appears only when logged in and neither it nor a DialogUtil dialog is
		// already showing.
		if (!LBAppService.isLogin) return ;
		if (!FloatViewImpl.isShow
			&& !DialogUtil.ISSHOW) {
			//显示悬浮框
			Logger.msg(context, "浮点启动");	
			FloatViewImpl.getInstance(context);
		}
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 隐藏悬浮框<br>
	 */
	public void removeFloatView() {
		FloatViewImpl.removeFloat();
	}
	
	/**
	 * 当适当的时候调用 <br>
	 * 检测新版本
	 */
	public void checkVersion() {
		if (!NetworkImpl.isNetWorkConneted(this.context)) {
			T.showShort(this.context, "网络连接错误，请检查网络");
		}
		else {
			//加载对话框
			LoadingUtil.showLoading(this.context);
			//执行检测游戏升级
			new CheckVersion().execute();
		}
	}
	
	/**
	 * 异步任务类<br>
	 * 异步注销帐户
	 */
	private class UserLogout extends AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			//请求参数
			Map<String, Object> map = LBAppService.deviceParams();
			// Runs on a background thread and reads userinfo without a null check. The isLogin
			// check in the callers is what comes before this.
			map.put("username", LBAppService.userinfo.getUsername());
			return DefaultGetDataImpl.getInstance(context).logout(map);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			//隐藏加载框
			LoadingUtil.hideLoading();
			CallBackInfo cbi = new CallBackInfo();
			// The code is compared as text, so an Integer 200 and a String "200" both count as
			// success.
			if (result != null && !result.isEmpty()
				&& "200".equals(String.valueOf(result.get("code")))) {
				//调用回收接口
				recycle();
				//杀死全部Activity
				LBApplication.killActivity();
				// The teardown happens first: recycle clears the login flag and stops the service,
				// and killActivity closes the activities. Only then are listeners told the logout
				// succeeded.
				cbi.setCode(1);
				cbi.setMsg("注销账号成功");
				for (OnSDKListener listener : listeners) {
					listener.logoutSuccess(cbi);
				}
			}
			else {
				cbi.setCode(0);
				cbi.setMsg("注销账号失败");
				for (OnSDKListener listener : listeners) {
					listener.logoutError(cbi);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 异步任务<br>
	 * 异步获取手机号码和支付密码
	 */
	private class TokenMemberInfo extends AsyncTask<Void, Void, Map<String, Object>> {
		private String roleid;
		private int money;
		private String serverid;
		private String productname;
		private String productdesc;
		private String attach;
		public TokenMemberInfo(String roleid, int money, String serverid,
							   String productname, String productdesc,
							   String attach) {
			this.roleid = roleid;
			this.money = money;
			this.serverid = serverid;
			this.productname = productname;
			this.productdesc = productdesc;
			this.attach = attach;
		}
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The map carries the stored username, user ID and password. The reply's mobile and
			// pay_password fields go into the payment screen.
			map.put("username",LBAppService.userinfo.getUsername());
			map.put("userid",LBAppService.userinfo.getUid());
			map.put("password",LBAppService.userinfo.getPassword());
			return DefaultGetDataImpl.getInstance(context).getMemberInfo(map);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// Dismisses the "loading" dialog opened in showPay. This happens before either path
			// starts PayActivity.
			DialogUtil.dismissDialog();
			//避免空指针
			if (result != null && !result.isEmpty()
				&& "200".equals(String.valueOf(result.get("code")))) {
				String mobile = "";
				String pay_password = "";
				// A missing or empty field leaves the value as "". So PayActivity gets "" rather
				// than null on a successful reply.
				if (result.get("mobile") != null && !"".equals(String.valueOf(result.get("mobile")))) {
					mobile = String.valueOf(result.get("mobile"));
				}
				if (result.get("pay_password") != null && !"".equals(String.valueOf(result.get("pay_password")))) {
					pay_password = String.valueOf(result.get("pay_password"));
				}
				//调起充值
				goPayActivityView(roleid,money,serverid,productname,productdesc,attach,mobile,pay_password);
			}
			else {
				//网络未响应
				goPayActivityView(roleid,money,serverid,productname,productdesc,attach,NO_NETWORK_RESPONSE,null);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 调起支付界面
	 * @param roleid 角色名字(选填)
	 * @param money 充值金额(必填)
	 * @param serverid 服务器ID(选填)
	 * @param productname 商品名字(必填)
	 * @param productdesc 商品描述(必填)
	 * @param attach 扩展参数(选填)
	 * @param mobile 手机号码
	 * @param payPasswrod 支付密码
	 */
	private void goPayActivityView(String roleid, int money,String serverid,
			String productname, String productdesc, String attach,String mobile,String payPasswrod) {
		//调起支付界面
		Intent intent = new Intent(this.context,PayActivity.class);
		// Payment results reach the same shared listener list through PayActivity's static field.
		PayActivity.listeners = listeners;
		intent.putExtra("roleid", roleid);
		// money is put as an int extra, so the receiver must read it as an int and not as a
		// String.
		intent.putExtra("money", money);
		intent.putExtra("serverid", serverid);
		intent.putExtra("productname", productname);
		intent.putExtra("productdesc", productdesc);
		intent.putExtra("attach", attach);
		intent.putExtra("mobile",mobile);
		intent.putExtra("payPassword", payPasswrod);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 异步任务类<br>
	 * 检测新版本
	 */
	private class CheckVersion extends AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			//请求参数
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("gameid", LBAppService.gameid);
			map.put("appid", LBAppService.appid);
			map.put("agent", LBAppService.agentid);
			map.put("version", AppUtil.getVersion(context));
			map.put("versionname",AppUtil.getVersionName(context));
			Logger.debug(context, "(默认)升级数据："+ map.toString());
			return DefaultGetDataImpl.getInstance(context).checkVersion(map);
		}
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			//隐藏加载框
			LoadingUtil.hideLoading();
			// The update dialog opens only when "result" reads as "true", ignoring case, and url
			// is not the empty string. For example "TRUE" with a url passes, while "1" or a
			// missing result does nothing beyond hiding the loading view.
			if (result != null 
				&& !result.isEmpty() 
				&& Boolean.parseBoolean(String.valueOf(result.get("result")))
				&& !"".equals(result.get("url"))) {
				//执行更新
				UpdateManager.getInstance().showDialog(context, String.valueOf(result.get("url")));
			}
			super.onPostExecute(result);
		}
	}

}
