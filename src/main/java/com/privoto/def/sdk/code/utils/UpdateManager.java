/*
 * Asks whether to update and, on confirm, downloads the package at url on ThreadPoolManager's pool
 * into the app's external downloads folder as update.apk, then opens it with an install intent on
 * the main thread. Both buttons dismiss the dialog, but only lb_update_now starts the download.
 * Errors during the download are printed and dropped, so the user sees no message.
 */
package com.privoto.def.sdk.code.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lb.sdk.LBSDK;
import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: the update dialog; confirm downloads the package and hands it to the installer.
 */
public class UpdateManager {

	private static UpdateManager instance;

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	public void showDialog(final Context context, final String url) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(MResource.getIdByName(context, "layout", "default_lb_update"));
		// Not cancelable, so the dialog closes only through its two buttons.
		dialog.setCancelable(false);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == MResource.getIdByName(context, "id", "lb_update_now")) {
					download(context, url);
				}
			}
		};
		dialog.findViewById(MResource.getIdByName(context, "id", "lb_update_now")).setOnClickListener(listener);
		dialog.findViewById(MResource.getIdByName(context, "id", "lb_update_cancel")).setOnClickListener(listener);
		dialog.show();
	}

	/**
	 * 下载安装包到存储, 完成后调起安装
	 */
	private void download(final Context context, final String url) {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// The file name is the same each time, so a new download overwrites the
					// previous file.
					final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
					conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					// The install intent is posted only after the whole body is written and both
					// streams are closed.
					LBSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							// NEW_TASK is required for startActivity when context is not an
							// Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The connection is released on success and on failure alike.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}
}
