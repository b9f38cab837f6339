package com.privoto.def.sdk.code.ui;

import android.app.Activity;
import android.view.View;

import java.util.Stack;

/**
 * Shows the top of a stack of content views; popping the last one finishes the screen.
 */
public class BaseActivity extends Activity {

	private Stack<View> views = new Stack<View>();

	public void pushView2Stack(View view) {
		views.push(view);
		setContentView(view);
	}

	public void popViewFromStack() {
		if (!views.isEmpty()) {
			views.pop();
		}
		if (views.isEmpty()) {
			finish();
		} else {
			setContentView(views.peek());
		}
	}
}
