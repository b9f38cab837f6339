/*
 * Shows PayView on BaseActivity's view stack, passing the static listeners, which must be assigned
 * before launch.
 */
package com.privoto.def.sdk.code.ui;

import android.os.Bundle;

import com.privoto.def.sdk.code.bean.PaymentErrorMsg;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.view.PayView;

import java.util.List;

public class PayActivity extends BaseActivity {

	public static List<OnSDKListener> listeners;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayView view = new PayView(this, listeners);
		pushView2Stack(view.getContentView());
	}

	@Override
	public void onBackPressed() {
		// Back reports a cancelled payment, code -1 and money 0, to each listener.
		super.onBackPressed();
		PaymentErrorMsg m = new PaymentErrorMsg();
		m.setCode(-1);
		m.setMsg("支付取消");
		m.setMoney(0);
		for (OnSDKListener listener : listeners) {
			listener.paymentError(m);
		}
	}

}
