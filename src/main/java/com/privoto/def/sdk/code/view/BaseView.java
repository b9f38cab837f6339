package com.privoto.def.sdk.code.view;

import android.view.LayoutInflater;
import android.view.View;

import com.lb.sdk.utils.MResource;

/**
 * A screen's content view, inflated by the subclass, which also handles its clicks.
 */
public abstract class BaseView implements View.OnClickListener {

	protected LayoutInflater inflater;
	protected View content_view;

	public View getContentView() {
		return content_view;
	}

	/**
	 * The content view's view with the given id name.
	 */
	protected View find(String id) {
		return content_view.findViewById(MResource.getIdByName(content_view.getContext(), "id", id));
	}
}
