package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.view.View;

import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.ui.LoginActivity;

import java.util.List;

public class CodeView extends BaseView {

	public CodeView(Activity act, LoginActivity.OnShowLoginView onShowLoginView) {
	}

	@Override
	public void onClick(View v) {
	}
}
