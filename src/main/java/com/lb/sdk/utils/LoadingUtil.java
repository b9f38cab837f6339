/*
 * Keeps at most one non-cancelable loading dialog in a static field; showing a new one first
 * dismisses the old.
 */
package com.lb.sdk.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * A loading dialog of layout default_lb_loading.
 */
public class LoadingUtil {

	private static Dialog dialog;

	public static void showLoading(Context ctx) {
		hideLoading();
		dialog = new Dialog(ctx);
		dialog.setContentView(MResource.getIdByName(ctx, "layout", "default_lb_loading"));
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void hideLoading() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared even when not showing, so a repeated hideLoading does nothing.
			dialog = null;
		}
	}
}
