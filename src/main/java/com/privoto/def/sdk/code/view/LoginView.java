/*
 * Runs the account login screen. It fills the form from the saved account and may log in
 * automatically after a welcome pause. Logins go through the shared Request task, and repeated
 * failures switch to the captcha view. A dropdown lists the accounts used on this device, each
 * with a delete button. Request also serves RegisterView: its done method records the login in
 * LBAppService, saves the account, tells every listener and finishes the Activity. The static flag
 * is shared by all instances and tells a pending quick login to stand down.
 */
package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.SPUtils;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.bean.LoginErrorMsg;
import com.privoto.def.sdk.code.bean.LogincallBack;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.FloatWebActivity;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.utils.DialogUtil;
import com.privoto.def.sdk.tools.DefaultConfigs;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号登录界面：快速登录、账号列表、忘记密码
 */
public class LoginView extends BaseView {

	/** 切换账号或返回时为true，快速登录的结果不再处理 */
	public static boolean flag = false;

	/** 连续登录失败该次数后显示验证码 */
	private static final int MAX_ERROR = 3;
	/** 快速登录前的等待（毫秒） */
	private static final int QUICK_DELAY = 2000;

	private Activity act;
	/**
	 * Passed on to each Request, which calls every listener on each reply.
	 */
	private List<OnSDKListener> listeners;
	/**
	 * Called after MAX_ERROR failed logins in a row, to show the captcha.
	 */
	private LoginActivity.OnShowView onShowView;
	private EditText accountEt;
	private EditText passwordEt;
	private View loginLayout;
	private View loadingLayout;
	private View registerLayout;
	/**
	 * Set each time the account dropdown is shown; item clicks and deleting the last entry dismiss
	 * it.
	 */
	private PopupWindow popup;
	/**
	 * Counts consecutive failed logins of this view; it is reset to 0 when it reaches MAX_ERROR,
	 * and a success finishes the screen instead.
	 */
	private int errorCount = 0;

	public LoginView(Activity act, List<OnSDKListener> listeners, LoginActivity.OnShowView onShowView) {
		this.act = act;
		this.listeners = listeners;
		this.onShowView = onShowView;
		// Reset for each new view, so a switch made on an earlier screen does not block this quick
		// login.
		flag = false;
		inflater = LayoutInflater.from(act);
		content_view = inflater.inflate(MResource.getIdByName(act, "layout", "default_lb_login"), null);
		accountEt = (EditText) find("lb_account_et");
		passwordEt = (EditText) find("lb_password_et");
		loginLayout = find("lb_login_layout");
		loadingLayout = find("lb_switch_account_loading");
		registerLayout = find("lb_register_layout");
		for (String id : new String[] { "lb_login_tv", "lb_forget_pwd_tv", "lb_user_select_layout", "lb_switch_account_tv" }) {
			find(id).setOnClickListener(this);
		}

		// Saved by Request.done after each successful login; empty when none was saved.
		final String username = (String) SPUtils.get(act, DefaultConfigs.DEFAULT_LOGIN_USER_USERNAME, "");
		final String password = (String) SPUtils.get(act, DefaultConfigs.DEFAULT_LOGIN_USER_PWD, "");
		accountEt.setText(username);
		passwordEt.setText(password);
		// 快速登录：欢迎界面稍后用保存的账号登录，其间可切换账号
		if (act.getIntent().getBooleanExtra("isShowQuikLogin", false) && !"".equals(username)) {
			loginLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			((TextView) find("lb_welcome_tv")).setText("欢迎回来，" + username);
			// Runs on the looper of the constructing thread. After 2000 ms it logs in only if
			// switch account was not pressed and the Activity is not finishing.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!flag && !act.isFinishing()) {
						login(username, password, true);
					}
				}
			}, QUICK_DELAY);
		}
	}

	public void setRegisterOnClick(View.OnClickListener listener) {
		registerLayout.setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(act, "id", "lb_login_tv")) {
			// Trimmed, so input made only of spaces counts as empty.
			String username = accountEt.getText().toString().trim();
			String password = passwordEt.getText().toString().trim();
			if ("".equals(username) || "".equals(password)) {
				T.showShort(act, "账号和密码不能为空");
				return;
			}
			// Only manual logins show this dialog, because a quick login shows the welcome layout
			// instead; done dismisses it either way.
			DialogUtil.showDialog(act, "正在登录...");
			login(username, password, false);
		} else if (v.getId() == MResource.getIdByName(act, "id", "lb_switch_account_tv")) {
			// Makes both the pending delayed runnable and any quick-login reply still in flight be
			// ignored.
			flag = true;
			showForm();
		} else if (v.getId() == MResource.getIdByName(act, "id", "lb_forget_pwd_tv")) {
			web(act, "忘记密码", DefaultConfigs.DEFAULT_URL_Forgetpwd);
		} else if (v.getId() == MResource.getIdByName(act, "id", "lb_user_select_layout")) {
			// Each tap starts a new lookup, and the dropdown appears only after the reply arrives.
			new UserList().execute();
		}
	}

	/**
	 * Runs Request in login mode and adds failure handling on top of done.
	 */
	private void login(String username, String password, final boolean quick) {
		new Request(act, listeners, false) {
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				// A quick login stopped by switch account or by a finishing Activity returns
				// before done, so no toast, dialog change or listener call happens. Otherwise done
				// runs, and a true result (success) ends here.
				if ((quick && (flag || act.isFinishing())) || done(result)) {
					return;
				}
				// A failed quick login would leave the welcome layout up, so the form is shown
				// again.
				showForm();
				// Example: with MAX_ERROR 3, the third failure in a row resets the count to 0 and
				// opens the captcha, and the next three failures open it again.
				if (++errorCount >= MAX_ERROR) {
					errorCount = 0;
					onShowView.show();
				}
			}
		}.execute(username, password);
	}

	private void showForm() {
		loadingLayout.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 打开网页
	 */
	static void web(Activity act, String title, String url) {
		// Also used by RegisterView for the user agreement page.
		Intent intent = new Intent(act, FloatWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		act.startActivity(intent);
	}

	/**
	 * 登录或注册（参数：账号、密码）；成功则记录登录状态、保存账号、通知监听器并关闭界面，失败则提示并通知监听器
	 */
	static class Request extends AsyncTask<String, Void, Map<String, Object>> {

		private Activity act;
		private List<OnSDKListener> listeners;
		/**
		 * True sends the account to the register endpoint, false to the login endpoint.
		 */
		private boolean register;

		Request(Activity act, List<OnSDKListener> listeners, boolean register) {
			this.act = act;
			this.listeners = listeners;
			this.register = register;
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			// The device fields come from deviceParams, which needs LBAppService.dm set; the
			// account fields are added to that fresh map.
			Map<String, Object> map = LBAppService.deviceParams();
			map.put("username", params[0]);
			map.put("password", params[1]);
			DefaultGetDataImpl data = DefaultGetDataImpl.getInstance(act);
			// Both endpoints' replies go to the same done handling.
			return register ? data.register(map) : data.login(map);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			// RegisterView uses this plain form; LoginView's subclass overrides it to act on
			// failures.
			done(result);
		}

		/** 处理结果，返回是否登录成功 */
		boolean done(Map<String, Object> result) {
			// The loading dialog is dismissed first, on every path.
			DialogUtil.dismissDialog();
			// Success is a code of 200 as either an Integer or a String, since both become "200"
			// through String.valueOf; a null reply means the request itself failed.
			if (result != null && "200".equals(String.valueOf(result.get("code")))) {
				LogincallBack info = new LogincallBack();
				info.setUsername(String.valueOf(result.get("username")));
				info.setUid(String.valueOf(result.get("uid")));
				info.setPassword(String.valueOf(result.get("password")));
				info.setLogintime(String.valueOf(result.get("logintime")));
				info.setSign(String.valueOf(result.get("sign")));
				LBAppService.userinfo = info;
				LBAppService.isLogin = true;
				// The stored username and password are the server's values, not what was typed,
				// and they feed the next quick login.
				SPUtils.put(act, DefaultConfigs.DEFAULT_LOGIN_USER_USERNAME, info.getUsername());
				SPUtils.put(act, DefaultConfigs.DEFAULT_LOGIN_USER_PWD, info.getPassword());
				for (OnSDKListener l : listeners) {
					l.loginSuccess(info);
				}
				// Runs after every listener is told, closing the login screen.
				act.finish();
				return true;
			}
			// A reply without msg shows the text "null".
			String msg = result == null ? "网络请求失败请重试" : String.valueOf(result.get("msg"));
			T.showShort(act, msg);
			// Code 0 is used for network and server failures alike.
			LoginErrorMsg error = new LoginErrorMsg(0, msg);
			for (OnSDKListener l : listeners) {
				l.loginError(error);
			}
			return false;
		}
	}

	/**
	 * 本机登录过的账号列表：选择则填入，可删除
	 */
	private class UserList extends AsyncTask<Void, Void, Map<String, Object>> {

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Accounts are looked up by the device's imei from LBAppService.dm.
			map.put("imei", LBAppService.dm.getImei());
			return DefaultGetDataImpl.getInstance(act).searchUserByImei(map);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result == null || !"200".equals(String.valueOf(result.get("code")))) {
				T.showShort(act, "网络请求失败请重试");
				return;
			}
			// Each entry is read as a map with username and password keys; the cast is unchecked.
			final List<Map<String, Object>> users = (List<Map<String, Object>>) result.get("data");
			if (users == null || users.isEmpty()) {
				T.showShort(act, "暂无登录过的账号");
				return;
			}
			// Only the ListView inside the inflated layout becomes the popup content.
			final ListView list = (ListView) inflater.inflate(MResource.getIdByName(act, "layout", "default_lb_user_list"), null)
					.findViewById(MResource.getIdByName(act, "id", "lb_user_list"));
			list.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return users.size();
				}

				@Override
				public Object getItem(int position) {
					return users.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public View getView(int position, View view, ViewGroup parent) {
					if (view == null) {
						// Rows are inflated once and then reused; the delete listener is set again
						// on each bind, so it refers to the row's current user.
						view = inflater.inflate(MResource.getIdByName(act, "layout", "default_lb_user_list_item"), parent, false);
					}
					final Map<String, Object> user = users.get(position);
					((TextView) view.findViewById(MResource.getIdByName(act, "id", "lb_username_tv")))
							.setText(String.valueOf(user.get("username")));
					view.findViewById(MResource.getIdByName(act, "id", "lb_delete_layout")).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									deleteUser(users, user, list);
								}
							});
					return view;
				}
			});
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a row fills both fields from that list entry.
					accountEt.setText(String.valueOf(users.get(position).get("username")));
					passwordEt.setText(String.valueOf(users.get(position).get("password")));
					popup.dismiss();
				}
			});
			// As wide as the account field, shown just below it; the true argument makes the popup
			// focusable.
			popup = new PopupWindow(list, accountEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popup.showAsDropDown(accountEt);
		}
	}

	/**
	 * Asks the server to delete this account for the device's imei. Only on a 200 reply does it
	 * remove the entry from the shared list, refresh the adapter, and close the popup once the
	 * list is empty.
	 */
	private void deleteUser(final List<Map<String, Object>> users, final Map<String, Object> user, final ListView list) {
		new AsyncTask<Void, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("imei", LBAppService.dm.getImei());
				map.put("username", user.get("username"));
				return DefaultGetDataImpl.getInstance(act).deleteUserByImei(map);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				if (result == null || !"200".equals(String.valueOf(result.get("code")))) {
					T.showShort(act, result == null ? "网络请求失败请重试" : String.valueOf(result.get("msg")));
					return;
				}
				// users is the same list the adapter reads, so removing here and then calling
				// notifyDataSetChanged updates the rows.
				users.remove(user);
				((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				if (users.isEmpty()) {
					popup.dismiss();
				}
			}
		}.execute();
	}
}
