package com.privoto.def.sdk.code.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.lb.sdk.utils.MResource;

/**
 * The default SDK's one dialog: a message while loading, or a confirm/cancel question.
 */
public class DialogUtil {

	/** True while a dialog is shown. */
	public static boolean ISSHOW = false;
	private static Dialog dialog;

	/**
	 * A loading dialog with the message.
	 */
	public static void showDialog(Context ctx, String msg) {
		show(ctx, "default_lb_loading", msg);
		dialog.setCancelable(false);
	}

	/**
	 * A question whose lb_confirm_tv and lb_cancel_tv views go to the listener; showCancel false
	 * hides the cancel view.
	 */
	public static void showDialog(Context ctx, String msg, boolean showCancel, View.OnClickListener listener) {
		show(ctx, "default_lb_float_exit", msg);
		dialog.setCancelable(false);
		dialog.findViewById(MResource.getIdByName(ctx, "id", "lb_alert_msg_tv")).setVisibility(View.GONE);
		dialog.findViewById(MResource.getIdByName(ctx, "id", "lb_confirm_tv")).setOnClickListener(listener);
		View cancel = dialog.findViewById(MResource.getIdByName(ctx, "id", "lb_cancel_tv"));
		cancel.setOnClickListener(listener);
		cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
	}

	private static void show(Context ctx, String layout, String msg) {
		dismissDialog();
		dialog = new Dialog(ctx);
		dialog.setContentView(MResource.getIdByName(ctx, "layout", layout));
		TextView msgTv = (TextView) dialog.findViewById(MResource.getIdByName(ctx, "id", "lb_msg_tv"));
		msgTv.setText(msg);
		dialog.show();
		ISSHOW = true;
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		ISSHOW = false;
	}

	/**
	 * An endless turn, for a refresh icon.
	 */
	public static Animation rotaAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}
}
