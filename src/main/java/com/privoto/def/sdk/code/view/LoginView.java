package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.view.View;

import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.LoginActivity;

import java.util.List;

public class LoginView extends BaseView {

	public static boolean flag = false;

	public LoginView(Activity act, List<OnSDKListener> listeners, LoginActivity.OnShowView onShowView) {
	}

	public void setRegisterOnClick(View.OnClickListener listener) {
	}

	@Override
	public void onClick(View v) {
	}
}
