/*
 * Hosts the login flow as a stack of views pushed and popped through BaseActivity. The static flag
 * tracks the top view: 0 for the login view, 1 for the captcha or one-key register view, 2 for the
 * register view. onBackPressed reads the flag to ignore back, return to login, or cancel login.
 * The static listeners list must be assigned before launch; it is passed to each view and notified
 * on cancel.
 */
package com.privoto.def.sdk.code.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lb.sdk.utils.AppUtil;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.NetworkImpl;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.bean.LoginErrorMsg;
import com.privoto.def.sdk.code.domain.OnSDKListener;
import com.privoto.def.sdk.code.view.CodeView;
import com.privoto.def.sdk.code.view.LoginView;
import com.privoto.def.sdk.code.view.RegisterView;
import com.privoto.def.sdk.code.view.ShowView;

import java.util.List;

public class LoginActivity extends BaseActivity {

	public static List<OnSDKListener> listeners;
	public static int flag = 0;
	
	private Handler handler = new Handler();

	/** 显示验证码界面的回调 */
	private OnShowView onShowView = new OnShowView() {

		@Override
		public void show() {
			// Back is ignored while the captcha view is shown; its callback pops the view and
			// returns the flag to 0.
			flag = 1;
			CodeView codeView = new CodeView(LoginActivity.this,
					new OnShowLoginView() {

						@Override
						public void show() {
							popViewFromStack();
							flag = 0;
						}
					});
			pushView2Stack(codeView.getContentView());
		}
	};

	/** 监听当前页面所有组件 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == MResource.getIdByName(LoginActivity.this,"id","lb_register_layout")) {
				// Back from the register view pops to the login view rather than cancelling.
				flag = 2;
				RegisterView view = new RegisterView(LoginActivity.this,
						listeners);
				view.setRegisterOnClick(onclick);
				pushView2Stack(view.getContentView());
			} else if (v.getId() == MResource.getIdByName(LoginActivity.this,"id","lb_go_back_tv")) {
				popViewFromStack();
				flag = 0;
			} else {
				// Only the one-key register action is gated on network; the register and back
				// actions above work offline.
				if (!NetworkImpl.isNetWorkConneted(LoginActivity.this)) {
					T.showShort(LoginActivity.this, "网络连接错误，请检查当前网络状态！");
					return;
				}

				if (v.getId() == MResource.getIdByName(LoginActivity.this,"id","lb_register_tv")) {
					flag = 1;
					final ShowView showView = new ShowView(LoginActivity.this,
							listeners);
					showView.OneKeyRegister(new onRegisterBack() {

						@Override
						public void toRegister() {

							pushView2Stack(showView.getContentView());
							// Runs AppUtil.saveImage one second after the one-key register view is
							// pushed.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									AppUtil.saveImage(LoginActivity.this);
								}
							}, 1000);
						}
					});

				}
			}
		}
	};

	/**
	 *  返回键：回退视图，位于登录首页时通知取消登录
	 */
	@Override
	public void onBackPressed() {
		// Flag 1 ignores back; flag 0 pops the login view and reports loginCancel with code -1 to
		// each listener; flag 2 pops back to the login view and resets the flag to 0.
		if (flag != 1) {
			LoginView.flag = true;
			popViewFromStack();
			if (flag ==0) {
				LoginErrorMsg msg = new LoginErrorMsg(-1, "用户取消登录");
				for (OnSDKListener l : listeners) {
					l.loginCancel(msg);
				}
			} else {
				flag=0;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset because the static flag keeps the value left by an earlier instance.
		flag = 0;
		LoginView view = new LoginView(this, listeners,onShowView);
		view.setRegisterOnClick(onclick);
		pushView2Stack(view.getContentView());
	}

	/**
	 * 跳转到验证码界面
	 */
	public interface OnShowView {

		public void show();
	}

	public interface OnShowLoginView {

		public void show();
	}

	public interface onRegisterBack {

		public void toRegister();
	}

}
