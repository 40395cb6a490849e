/*
 * Groups the props, event names and component interface for a Weex rendering component. WeexProps
 * holds the raw size, URL, data, page name, a WeexVO and the cache settings. Event lists the
 * string keys used to set render info, resize and fire events, and to report render results.
 * Interface names the operations a Weex component offers its callers.
 */
package com.taobao.message.container.ui.component.weex;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.weex.WXSDKInstance;

public class WeexContract {

	public static class WeexProps {

		/**
		 * weex原始宽度
		 */
		private int width = 0;

		/**
		 * weex原始高度
		 */
		private int height = 0;

		private String weexUrl;

		private String weexData;

		private String pageName;

		private WeexVO weexVO;

		/**
		 * 缓存时间
		 */
		private int cacheTime;

		/**
		 * 是否支持自适应
		 */
		private boolean sizeable;

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public String getWeexUrl() {
			return weexUrl;
		}

		public void setWeexUrl(String weexUrl) {
			this.weexUrl = weexUrl;
		}

		public String getWeexData() {
			return weexData;
		}

		public void setWeexData(String weexData) {
			this.weexData = weexData;
		}

		public String getPageName() {
			return pageName;
		}

		public void setPageName(String pageName) {
			this.pageName = pageName;
		}

		public WeexVO getWeexVO() {
			return weexVO;
		}

		public void setWeexVO(WeexVO weexVO) {
			this.weexVO = weexVO;
		}

		public int getCacheTime() {
			return cacheTime;
		}

		public void setCacheTime(int cacheTime) {
			// A negative value is ignored and the old value is kept. For example, setCacheTime(-5)
			// leaves the default 0 unchanged.
			if (cacheTime >= 0) {
				this.cacheTime = cacheTime;
			}
		}

		public boolean isSizeable() {
			return sizeable;
		}

		public void setSizeable(boolean sizeable) {
			this.sizeable = sizeable;
		}
	}

	public static class Event {

		/**
		 * SET_ prefixed keys carry requests to the component, while the renderSuccess, renderFail
		 * and viewCreated keys report results outward.
		 */
		public static final String SET_RENDER_INFO = "event.weex.renderInfo.set";

		public static final String SET_RESIZE = "event.weex.resize.set";

		public static final String EVENT_WEEX_RENDER_SUCCESS = "event.base.weex.renderSuccess";

		public static final String EVENT_WEEX_RENDER = "event.weex.render";

		public static final String EVENT_WEEX_RENDER_FAIL = "event.base.weex.renderFail";

		public static final String EVENT_WEEX_VIEW_CREATED = "event.base.weex.viewCreated";

		public static final String SET_FIRE_EVENT = "event.weex.fireEvent.set";

	}

	public interface Interface {

		/**
		 * 渲染weex
		 * @param weexVO
		 */
		void render(WeexVO weexVO);

		/**
		 * Overloads take the same WeexVO, together with either a page name or a cache time.
		 */
		void render(WeexVO weexVO, String pageName);

		void render(WeexVO weexVO, int cacheTime);

		/**
		 * Gives callers the underlying WXSDKInstance for direct use.
		 */
		WXSDKInstance getInstance();

		void resize(int position, int width, int height);

		String getInstanceId();

		void fireEvent(NotifyEvent notifyEvent);

	}
}
