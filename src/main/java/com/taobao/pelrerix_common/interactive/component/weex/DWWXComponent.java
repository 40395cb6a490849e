/*
 * Hosts a Weex page inside a FrameLayout. init creates the DWWXInstance and registers this object
 * for its render callbacks, and renderView loads the page from mDWUrl.url with mData as JSON
 * initial data. The callbacks then move the rendered view into the container and record success or
 * failure with the app monitor. mRenderFinished is set on success and cleared on exception.
 * destroy detaches the container from its parent and destroys the Weex instance.
 */
package com.taobao.pelrerix_common.interactive.component.weex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.tblive_common.interactive.component.DWComponent;
import com.taobao.tblive_common.interactive.utils.TrackUtils;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

/**
 * Weex类型组件
 */
public class DWWXComponent extends DWComponent implements IWXRenderListener {

    /**
     * Created in init; renderView and destroy both dereference it, so init must run first.
     */
    private DWWXInstance mWXSDKInstance = null;

    public DWWXComponent(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mWXSDKInstance = new DWWXInstance(mContext,this);
        mWXSDKInstance.registerRenderListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        this.mComView = new FrameLayout(this.mContext);
    }

    @Override
    public void renderView() {
        super.renderView();
        // Without a URL nothing is rendered and no render callbacks will arrive.
        if(mDWUrl == null || TextUtils.isEmpty(mDWUrl.url)) {
            return;
        }

        String url = mDWUrl.url;
        if(TextUtils.isEmpty(url)) {
            return;
        }

        // Page name "DW", no options, and mData serialized as the initial JSON data; the rendered
        // root view arrives through onViewCreated.
        mWXSDKInstance.renderByUrl(
                "DW"
                ,url
                ,null
                ,mData.toString()
                , WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance weexsdkinstance, View view) {
        if(view == null) {
            return;
        }

        // A view that still has a parent cannot be added again; addView would throw
        // IllegalStateException.
        ViewParent parent = view.getParent();
        if(parent != null) {
            ((ViewGroup)parent).removeView(view);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.mComView.addView(view, params);
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "weex_addview", TrackUtils.buildArgs(mMsgId));
    }

    @Override
    public void onRenderSuccess(WXSDKInstance weexsdkinstance, int width, int height) {
        View view = this.mComView;
        if(view == null) {
            return;
        }
        // Keeps the container's existing params, falling back to wrap-content when it has none
        // yet, and reapplies them.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if(params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(params);
        mRenderFinished = true;
        if(mDWLiveRenderListener != null) {
            mDWLiveRenderListener.onRenderFinished(this);
        }
        TLiveAdapter.getInstance().getAppMonitor().commitSuccess("taolive", "weex_execute", TrackUtils.buildArgs(mMsgId));
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance weexsdkinstance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance weexsdkinstance, String errCode, String msg) {

        // A failed page is hidden rather than removed, so the container stays attached to its
        // parent.
        if(this.mComView != null) {
            this.mComView.setVisibility(View.GONE);
        }
        this.mRenderFinished = false;

        TLiveAdapter.getInstance().getAppMonitor().commitFail("taolive","weex_execute", TrackUtils.buildArgs(mMsgId), errCode + "_" + msg);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Detaches the container before the Weex instance is destroyed, so it is no longer in the
        // view hierarchy.
        ViewGroup parent = (ViewGroup) this.mComView.getParent();
        if(parent != null) {
            parent.removeView(this.mComView);
        }
        mWXSDKInstance.destroy();
    }
}
