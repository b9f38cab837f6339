/*
 * Shows the account and password produced by a one-key registration and then logs in with them.
 * OneKeyRegister shows a progress dialog, sends the device parameters from an AsyncTask, and on
 * the main thread either toasts the failure or fills both text views, keeps the pair in fields and
 * calls the callback. A click on the start button hands that stored pair to LoginView.Request.
 * username and password are set only by a successful OneKeyRegister and are null before it, so a
 * click must come after one.
 */
package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.LBAppService;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.LoginActivity;
import com.privoto.def.sdk.code.utils.DialogUtil;
import com.privoto.def.sdk.tools.DefaultGetDataImpl;

import java.util.List;
import java.util.Map;

/**
 * 一键注册：显示生成的账号和密码，开始游戏即登录
 */
public class ShowView extends BaseView {

	private Activity act;
	private List<OnSDKListener> listeners;
	private TextView accountTv;
	private TextView passwordTv;
	private String username;
	private String password;

	public ShowView(Activity act, List<OnSDKListener> listeners) {
		this.act = act;
		this.listeners = listeners;
		inflater = LayoutInflater.from(act);
		content_view = inflater.inflate(MResource.getIdByName(act, "layout", "default_lb_show_user"), null);
		accountTv = (TextView) find("lb_account_et");
		passwordTv = (TextView) find("lb_password_et");
		// Only the start button gets this listener, so onClick does not check which view was
		// clicked.
		find("lb_start").setOnClickListener(this);
	}

	public void OneKeyRegister(final LoginActivity.onRegisterBack back) {
		// Both outcomes in onPostExecute dismiss this dialog first, so it never stays open after
		// the reply.
		DialogUtil.showDialog(act, "正在注册...");
		new AsyncTask<Void, Void, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				// Runs off the main thread; a null return is treated below as a failed request.
				return DefaultGetDataImpl.getInstance(act).oneRegister(LBAppService.deviceParams());
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				DialogUtil.dismissDialog();
				// Success needs the code's string form to be exactly "200", so an Integer 200 and
				// the String "200" both pass, while a missing code becomes "null" and fails.
				if (result == null || !"200".equals(String.valueOf(result.get("code")))) {
					// A null result gives the fixed network message; otherwise the server's msg is
					// shown, and the callback is not called.
					T.showShort(act, result == null ? "网络请求失败请重试" : String.valueOf(result.get("msg")));
					return;
				}
				// String.valueOf turns a missing key into the text "null" rather than throwing.
				username = String.valueOf(result.get("username"));
				password = String.valueOf(result.get("password"));
				accountTv.setText("账号：" + username);
				passwordTv.setText("密码：" + password);
				// Runs only after both texts are set.
				back.toRegister();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		DialogUtil.showDialog(act, "正在登录...");
		new LoginView.Request(act, listeners, false).execute(username, password);
	}
}
