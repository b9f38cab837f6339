/*
 * Acts as the game side of the SDK. onCreate wires five buttons by resource name, registers one
 * listener that turns each callback into a toast, then calls init, onCreate and the version check
 * in that order. Each lifecycle and system callback is passed to LBSDK after the superclass
 * handles it; back presses go to LBSDK alone. Buttons start login, exit or logout, or build fixed
 * sample payment or role data and hand them to the plugin singletons.
 */
package com.ralvitor.lb;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;
import com.lb.sdk.bean.UserExtraData;
import com.lb.sdk.listener.ILBSDKListener;
import com.lb.sdk.plugin.LBData;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;
import com.lb.sdk.plugin.LBVersion;
import com.lb.sdk.utils.MResource;

/**
 * The example game: sets its listener, starts the SDK, forwards its lifecycle and calls the SDK
 * from its buttons; every result is shown in a Toast.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_main"));
		// Ids are looked up by name; onClick compares against the same names, so a new button must
		// be added in both places.
		for (String name : new String[] { "login", "pay", "data", "exit", "logout" }) {
			findViewById(MResource.getIdByName(this, "id", name)).setOnClickListener(this);
		}
		LBSDK.getInstance().setSDKListener(new ILBSDKListener() {
			@Override
			public void onLoginResult(LoginResult result) {
				// Concatenation prints a null username as "null", as after a refused login.
				show("登录 " + result.getCode() + " " + result.getMsg() + " " + result.getUsername());
			}

			@Override
			public void onPayResult(Response response) {
				show("支付 " + response.getCode() + " " + response.getMsg());
			}

			@Override
			public void onLogout(Response response) {
				show("注销 " + response.getCode() + " " + response.getMsg());
			}

			@Override
			public void onExit(Response response) {
				show("退出 " + response.getCode() + " " + response.getMsg());
				// Only code 1 closes the game; any other code, such as a cancelled exit, keeps it
				// open.
				if (response.getCode() == 1) {
					finish();
				}
			}
		});
		LBSDK.getInstance().init(this);
		LBSDK.getInstance().onCreate();
		// Runs only after the SDK has been initialised and created above.
		LBVersion.getInstance().checkVersion();
	}

	private void show(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Each id is looked up again on every click; an id matching no branch does nothing.
		if (v.getId() == MResource.getIdByName(this, "id", "login")) {
			LBUser.getInstance().login();
		} else if (v.getId() == MResource.getIdByName(this, "id", "pay")) {
			// Fixed sample order; the price is passed as text.
			PayParams params = new PayParams();
			params.setPrice("6");
			params.setProductId("gold60");
			params.setProductName("60元宝");
			params.setProductDesc("60元宝礼包");
			params.setRoleId("10001");
			params.setServerId("1");
			params.setAttach("example");
			LBPay.getInstance().pay(params);
		} else if (v.getId() == MResource.getIdByName(this, "id", "data")) {
			// Fixed sample role; moneyNum is an int while the other fields are strings.
			UserExtraData data = new UserExtraData();
			data.setDataType(1);
			data.setRoleID("10001");
			data.setRoleName("勇者");
			data.setRoleLevel("10");
			data.setServerID("1");
			data.setServerName("一区");
			data.setMoneyNum(120);
			data.setUid("10001");
			data.setAttach("0");
			LBData.getInstance().submitUserData(data);
		} else if (v.getId() == MResource.getIdByName(this, "id", "exit")) {
			LBUser.getInstance().exit();
		} else if (v.getId() == MResource.getIdByName(this, "id", "logout")) {
			LBUser.getInstance().logout();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LBSDK.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LBSDK.getInstance().onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LBSDK.getInstance().onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LBSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LBSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LBSDK.getInstance().onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LBSDK.getInstance().onNewIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back does not finish the activity here; what
		// happens is left to LBSDK.
		LBSDK.getInstance().onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LBSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LBSDK.getInstance().onConfigurationChanged(newConfig);
	}
}
