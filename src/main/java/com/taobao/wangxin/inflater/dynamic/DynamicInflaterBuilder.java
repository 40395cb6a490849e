/*
 * Collects the dependencies for a DynamicInflater through chainable setters and passes them to its
 * constructor in build. Only the context is taken at construction; any setter left uncalled passes
 * null, except the button style inflater, which build fills with a default.
 */
package com.taobao.wangxin.inflater.dynamic;

import android.content.Context;
import android.view.View;

import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IButtonStyleInflater;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.adapter.ITemplateInjector;

public class DynamicInflaterBuilder {
	private Context context;
	private IImageLoader imageLoader;
	private ITemplateInjector templateInjector;
	private IButtonStyleInflater buttonStyleInflater;
	private IActionHandler actionHandler;
	private View.OnClickListener onclickListener;
	private View.OnLongClickListener onLongClickListener;

	/**
	 * The context is handed to both inflaters that the built DynamicInflater creates.
	 */
	public DynamicInflaterBuilder(Context context) {
		this.context = context;
	}

	public DynamicInflaterBuilder setImageLoader(IImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public DynamicInflaterBuilder setTemplateInjector(ITemplateInjector templateInjector) {
		this.templateInjector = templateInjector;
		return this;
	}

	public DynamicInflaterBuilder setButtonStyleInflater(IButtonStyleInflater buttonStyleInflater) {
		this.buttonStyleInflater = buttonStyleInflater;
		return this;
	}

	public DynamicInflaterBuilder setActionHandler(IActionHandler actionHandler) {
		this.actionHandler = actionHandler;
		return this;
	}

	/**
	 * The click and long-click listeners go to both inflaters for their item views.
	 */
	public DynamicInflaterBuilder setOnclickListener(View.OnClickListener onclickListener) {
		this.onclickListener = onclickListener;
		return this;
	}

	public DynamicInflaterBuilder setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
		return this;
	}

	/**
	 * Storing the default in the field means later build calls on this builder reuse it; each call
	 * creates a new DynamicInflater with its own pair of inflaters.
	 */
	public DynamicInflater build() {
		if (buttonStyleInflater == null) {
			buttonStyleInflater = IButtonStyleInflater.TaobaoButtonStyleInflater;
		}

		return new DynamicInflater(
				context,
				actionHandler,
				templateInjector,
				imageLoader,
				buttonStyleInflater,
				onclickListener,
				onLongClickListener
		);
	}

}
