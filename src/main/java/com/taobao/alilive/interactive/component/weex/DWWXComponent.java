/*
 * Renders a component's content with a Weex instance into a FrameLayout container. init creates a
 * WXComponentInstance bound to this component and registers this class for its render callbacks;
 * initView creates the container. renderView loads the URL asynchronously, passing mData as JSON
 * text. Weex then calls onViewCreated to attach its root view, and onSuccess or onException to set
 * mRenderFinished, notify the listener and record the outcome with the app monitor. Because
 * renderView and destroy use mWXSDKInstance and the callbacks use mComView, init and initView must
 * have run first.
 */
package com.taobao.alilive.interactive.component.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.alilive.interactive.utils.InteractiveUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

//使用weex作为解析引擎的组件
public class DWWXComponent extends DWComponent implements IWXRenderListener{
	private WXComponentInstance mWXSDKInstance;

	public DWWXComponent(Context context) {
		super(context);
	}

	protected void init() {
		super.init();
		// The instance keeps a reference to this component, so module calls coming from JS can
		// reach it.
		mWXSDKInstance = new WXComponentInstance(mContext, this);
		mWXSDKInstance.registerRenderListener(this);
	}

	protected void initView() {
		super.initView();
		mComView = new FrameLayout(mContext);
	}

	public void renderView() {
		super.renderView();

		// With no URL, nothing is rendered and no render callback follows.
		if (mDWUrl == null || TextUtils.isEmpty(mDWUrl.url)) {
			return;
		}

		String url = mDWUrl.url;
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// mData must be non-null here, because its string form is sent to the page as initial
		// data.
		mWXSDKInstance.renderByUrl("DW", url, null, mData.toString(), WXRenderStrategy.APPEND_ASYNC);
	}

	@Override
	public void onViewCreated(WXSDKInstance instance, View view) {
		if (view == null) {
			return;
		}
		// A View can have only one parent, and addView throws if it is still attached elsewhere.
		// It is therefore detached first.
		ViewParent parent = view.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(view);
		}
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mComView.addView(view, param);
		// Records a successful attach, keyed by the message id.
		TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "weex_addview", InteractiveUtils.buildMonitorArg(mMsgId));
	}

	@Override
	public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
		if (mComView == null) {
			return;
		}
		// Keeps any layout params already set by the host and falls back to wrap_content on both
		// axes only when none exist.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mComView.getLayoutParams();
		if (param == null) {
			param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		mComView.setLayoutParams(param);

		mRenderFinished = true;
		if (mDWLiveRenderListener != null) {
			mDWLiveRenderListener.onRenderSuccess(this);
		}

		TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "weex_execute", InteractiveUtils.buildMonitorArg(mMsgId));
	}

	@Override
	public void onException(WXSDKInstance instance, String errCode, String errMsg) {
		// Hides the container instead of removing it, and clears mRenderFinished so the component
		// counts as not rendered.
		if (mComView != null) {
			mComView.setVisibility(View.GONE);
		}
		mRenderFinished = false;

		TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive", "weex_execute", InteractiveUtils.buildMonitorArg(mMsgId), errCode + "_" + errMsg);
	}

	public void destroy() {
		super.destroy();
		// Detaches the container from whatever view holds it, then releases the Weex instance;
		// mComView must already exist.
		ViewGroup parent = (ViewGroup) mComView.getParent();
		if (parent != null) {
			parent.removeView(mComView);
		}
		mWXSDKInstance.destroy();
	}

	@Override
	public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

	}
}
