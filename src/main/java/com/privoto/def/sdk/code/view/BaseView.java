package com.privoto.def.sdk.code.view;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A screen's content view, inflated by the subclass, which also handles its clicks.
 */
public abstract class BaseView implements View.OnClickListener {

	protected LayoutInflater inflater;
	protected View content_view;

	public View getContentView() {
		return content_view;
	}
}
