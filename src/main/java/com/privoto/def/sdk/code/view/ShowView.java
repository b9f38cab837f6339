package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.view.View;

import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.LoginActivity;

import java.util.List;

public class ShowView extends BaseView {

	public ShowView(Activity act, List<OnSDKListener> listeners) {
	}

	public void OneKeyRegister(LoginActivity.onRegisterBack back) {
	}

	@Override
	public void onClick(View v) {
	}
}
