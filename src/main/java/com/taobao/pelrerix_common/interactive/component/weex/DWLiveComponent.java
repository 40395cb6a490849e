/*
 * Weex container for live interactive content that, on top of DWWXComponent, forwards render
 * errors to the live render listener tagged with the message id. It reports success only once the
 * container holds a rendered child view. A MSG_HIDE message routed through handleMessage hides,
 * detaches and destroys the component, and destroy also clears pending handler messages.
 */
package com.taobao.pelrerix_common.interactive.component.weex;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.pelrerix_common.interactive.utils.DWLiveRenderListener;
import com.taobao.pelrerix_common.interactive.utils.DWMessageHandler;
import com.taobao.weex.WXSDKInstance;

/**
 * 通用组件：WEEX容器
 */
public class DWLiveComponent extends DWWXComponent implements DWLiveRenderListener {

    /**
     * Message code that handleMessage maps to hideComponent; other codes are ignored.
     */
    private static final int MSG_HIDE = 10000;

    private DWMessageHandler mHandler = null;

    public DWLiveComponent(Context context) {
        super(context);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        super.onException(instance, errCode, msg);
        // The parent handler has already hidden the view and reported the failure, so this only
        // adds the listener callback. For errCode "E1", msg "bad" and msgId "42" the listener gets
        // "msgId=42, errMsg=E1_bad".
        if(mDWLiveRenderListener != null) {
            String errMsg = errCode + "_" + msg;
            if(!TextUtils.isEmpty(this.mMsgId)) {
                errMsg = "msgId=" + this.mMsgId + ", errMsg=" + errMsg;
            }
            mDWLiveRenderListener.onRenderError(errMsg);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // Does not call super, so the parent's layout-param update and monitor commit are skipped
        // here.
        View view = mComView.getChildAt(0);
        if(view == null) {
            return;
        }
        if(mDWLiveRenderListener != null) {
            mDWLiveRenderListener.onRenderSuccess(this);
        }

        mRenderFinished = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
            this.mHandler = null;
        }
    }

    private void hideComponent() {
        if (mComView != null) {
            mComView.setVisibility(View.GONE);
            ViewGroup parent = (ViewGroup) mComView.getParent();
            if (parent != null) {
                parent.removeView(mComView);
            }
            destroy();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE: {
                hideComponent();
            }
            break;
        }
    }
}
