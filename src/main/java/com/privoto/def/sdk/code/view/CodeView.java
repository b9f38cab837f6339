/*
 * Shows a four-character captcha drawn locally into a bitmap and redraws it when lb_refresh_iv is
 * tapped. On confirm it compares the input, ignoring case and surrounding spaces, and calls
 * onShowLoginView.show on a match or shows an error toast otherwise.
 */
package com.privoto.def.sdk.code.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lb.sdk.utils.MResource;
import com.lb.sdk.utils.T;
import com.privoto.def.sdk.code.ui.LoginActivity;

import java.util.Random;

/**
 * 验证码界面：本机绘制验证码，输入正确后回到登录
 */
public class CodeView extends BaseView {

	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

	private Activity act;
	private LoginActivity.OnShowLoginView onShowLoginView;
	private EditText codeEt;
	private ImageView codeIv;
	private Random random = new Random();
	/** 当前验证码 */
	private String code;

	public CodeView(Activity act, LoginActivity.OnShowLoginView onShowLoginView) {
		this.act = act;
		this.onShowLoginView = onShowLoginView;
		inflater = LayoutInflater.from(act);
		content_view = inflater.inflate(MResource.getIdByName(act, "layout", "default_lb_code"), null);
		codeEt = (EditText) find("lb_code_et");
		codeIv = (ImageView) find("lb_code_iv");
		find("lb_refresh_iv").setOnClickListener(this);
		find("lb_confrim_tv").setOnClickListener(this);
		// draw needs codeIv, so it runs after the find calls.
		draw();
	}

	/**
	 * 生成4位验证码并画出，加干扰线
	 */
	private void draw() {
		StringBuilder sb = new StringBuilder();
		Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(48);
		for (int i = 0; i < 4; i++) {
			char c = CHARS.charAt(random.nextInt(CHARS.length()));
			sb.append(c);
			paint.setColor(Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
			// Characters sit 45 px apart starting at x=15, e.g. the fourth at 15+3*45=150, with a
			// random baseline from 50 to 69 in the 80 px tall bitmap. Each channel stays below
			// 160, so the text is dark on the white ground.
			canvas.drawText(String.valueOf(c), 15 + i * 45, 50 + random.nextInt(20), paint);
		}
		for (int i = 0; i < 4; i++) {
			paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
			// Four lines with random ends and full-range colors cross the text as noise.
			canvas.drawLine(random.nextInt(200), random.nextInt(80), random.nextInt(200), random.nextInt(80), paint);
		}
		// Set only here, after all four characters are drawn, so it matches the image that is
		// shown.
		code = sb.toString();
		codeIv.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdByName(act, "id", "lb_refresh_iv")) {
			draw();
		} else if (code.equalsIgnoreCase(codeEt.getText().toString().trim())) {
			onShowLoginView.show();
		} else {
			T.showShort(act, "验证码错误");
		}
	}
}
