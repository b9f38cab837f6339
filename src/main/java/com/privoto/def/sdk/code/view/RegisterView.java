/*
 * Collects a new account and password and submits them through LoginView.Request in register mode.
 * A successful registration therefore logs in, saves the account, tells the listeners and finishes
 * the Activity, just like a login. A toggle shows or hides the password, and a link opens the user
 * agreement page. setRegisterOnClick lets the owner handle both the back link and the login link
 * with one listener.
 */
package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.utils.DialogUtil;
import com.privoto.def.sdk.tools.DefaultConfigs;

import java.util.List;

/**
 * 账号注册界面，注册成功即登录
 */
public class RegisterView extends BaseView {

	private Activity act;
	private List<OnSDKListener> listeners;
	private EditText accountEt;
	private EditText passwordEt;
	/**
	 * Its selected state records whether the password is shown as plain text.
	 */
	private View switchIv;

	public RegisterView(Activity act, List<OnSDKListener> listeners) {
		this.act = act;
		this.listeners = listeners;
		inflater = LayoutInflater.from(act);
		content_view = inflater.inflate(MResource.getIdByName(act, "layout", "default_lb_user_register"), null);
		accountEt = (EditText) find("lb_account_random_et");
		passwordEt = (EditText) find("lb_password_random_et");
		switchIv = find("lb_switch_iv");
		switchIv.setOnClickListener(this);
		find("lb_commit_tv").setOnClickListener(this);
		find("lb_agreement_tv").setOnClickListener(this);
	}

	public void setRegisterOnClick(View.OnClickListener listener) {
		find("lb_go_back_tv").setOnClickListener(listener);
		find("lb_register_tv").setOnClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(act, "id", "lb_commit_tv")) {
			String username = accountEt.getText().toString().trim();
			String password = passwordEt.getText().toString().trim();
			// Trimmed values are checked, so spaces alone count as empty.
			if ("".equals(username) || "".equals(password)) {
				T.showShort(act, "账号和密码不能为空");
				return;
			}
			DialogUtil.showDialog(act, "正在注册...");
			// The plain Request only calls done, so there is no failure counting or captcha here,
			// unlike LoginView.
			new LoginView.Request(act, listeners, true).execute(username, password);
		} else if (v == switchIv) {
			// 显示或隐藏密码
			switchIv.setSelected(!switchIv.isSelected());
			// Selected shows the text plainly; unselected masks it.
			passwordEt.setTransformationMethod(switchIv.isSelected() ? HideReturnsTransformationMethod.getInstance()
					: PasswordTransformationMethod.getInstance());
			// Puts the cursor back at the end of the text after the transformation changes.
			passwordEt.setSelection(passwordEt.length());
		} else if (v.getId() == MResource.getIdByName(act, "id", "lb_agreement_tv")) {
			LoginView.web(act, "用户协议", DefaultConfigs.DEFAULT_URL_USER_AGREMENT);
		}
	}
}
