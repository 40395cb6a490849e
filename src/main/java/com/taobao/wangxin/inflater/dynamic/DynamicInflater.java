/*
 * Routes a message to one of two view inflaters, a flex-grid one and an H5 one, both created in
 * the constructor from the same context, click listeners and action handler. inflateTemplate,
 * inflate and isSupport each ask the flex-grid inflater first, so a message both accept always
 * goes to flex grid; when neither accepts, inflateTemplate and inflate return null.
 */
package com.taobao.wangxin.inflater.dynamic;

import android.content.Context;
import android.view.View;

import com.taobao.wangxin.inflater.data.IViewInlfater;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IButtonStyleInflater;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.adapter.ITemplateInjector;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.flex.FlexGridViewInflater;
import com.taobao.wangxin.inflater.h5.H5ViewInflater;

public class DynamicInflater implements IViewInlfater {
	private H5ViewInflater h5ViewInflater;
	private FlexGridViewInflater flexGridViewInflater;

	/**
	 * Package-private, so code outside this package makes instances through
	 * DynamicInflaterBuilder; only the flex-grid inflater receives the image loader, template
	 * injector and button style inflater.
	 */
	DynamicInflater(Context context, IActionHandler actionHandler, ITemplateInjector templateInjector
			, IImageLoader imageLoader, IButtonStyleInflater buttonStyleInflater
			, View.OnClickListener itemViewOnClickListener, View.OnLongClickListener itemViewOnLongClickListener) {
		h5ViewInflater = new H5ViewInflater(
				context,
				itemViewOnLongClickListener,
				itemViewOnClickListener,
				actionHandler
		);
		flexGridViewInflater = new FlexGridViewInflater(
				context,
				itemViewOnLongClickListener,
				itemViewOnClickListener,
				imageLoader,
				templateInjector,
				buttonStyleInflater,
				actionHandler
		);

	}

	@Override
	public Template inflateTemplate(String message) {
		if (h5ViewInflater != null && flexGridViewInflater != null) {
			if (flexGridViewInflater.isSupport(message)) {
				return flexGridViewInflater.inflateTemplate(message);
			}
			else if (h5ViewInflater.isSupport(message)) {
				return h5ViewInflater.inflateTemplate(message);

			}
		}
		return null;
	}

	@Override
	public View inflate(String message) {
		if (h5ViewInflater != null && flexGridViewInflater != null) {
			if (flexGridViewInflater.isSupport(message)) {
				return flexGridViewInflater.inflate(message);
			}
			else if (h5ViewInflater.isSupport(message)) {
				return h5ViewInflater.inflate(message);

			}
		}
		return null;
	}

	/**
	 * Unlike the other two methods this does not check the fields for null; the constructor always
	 * sets both.
	 */
	@Override
	public boolean isSupport(String message) {
		return flexGridViewInflater.isSupport(message) || h5ViewInflater.isSupport(message);
	}
}
