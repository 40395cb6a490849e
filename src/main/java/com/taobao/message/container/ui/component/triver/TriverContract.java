/*
 * Declares the props, an empty interface and the bubble event names used by the Triver component.
 */
package com.taobao.message.container.ui.component.triver;

import com.alibaba.fastjson.JSONObject;

public class TriverContract {

	public static class Props{
		public String url;
		/**
		 * Width and height are scaled with WXViewUtils.getRealPxByWidth before rendering.
		 */
		public int width;
		public int height;
		/**
		 * May be null on input; the component creates it and merges the page parameters into it.
		 */
		public JSONObject data;
	}

	public interface Interface{

	}

	public static class Event{
		public static final String EVENT_TRIVER_RENDER_SUCCESS = "event.base.triver.renderSuccess";
		public static final String EVENT_TRIVER_RENDER_FAIL = "event.base.triver.renderFail";
	}
}
