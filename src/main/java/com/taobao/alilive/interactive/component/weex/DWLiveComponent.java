/*
 * Extends the Weex-rendered component so that render results reach mDWLiveRenderListener, and adds
 * a hide path driven by a MSG_HIDE handler message. Render errors are forwarded with the message
 * id when one is set. Success is reported only once the container has a child. destroy drops
 * pending handler messages before the component goes away.
 */
package com.taobao.alilive.interactive.component.weex;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.alilive.interactive.utils.MessageCallback;
import com.taobao.alilive.interactive.utils.SafeHandler;
import com.taobao.weex.WXSDKInstance;

public class DWLiveComponent extends DWWXComponent implements MessageCallback {
    private static final int MSG_HIDE = 10000;
    private SafeHandler mHandler = null;

    public DWLiveComponent(Context context) {
        super(context);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String errMsg) {
        // The parent hides the container and logs the failure first. The listener then gets
        // "errCode_errMsg"; for example, msgId "42", errCode "E1" and errMsg "bad" give "msgId=42,
        // errMsg=E1_bad".
        super.onException(instance, errCode, errMsg);
        if (mDWLiveRenderListener != null) {
            String errorMsg = errCode + "_" + errMsg;
            if (!TextUtils.isEmpty(mMsgId)) {
                errorMsg = "msgId=" + mMsgId + ", errMsg=" + errorMsg;
            }
            mDWLiveRenderListener.onRenderError(errorMsg);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        // This replaces the parent's handling without calling super, so the layout params are not
        // reset and no monitor record is sent. With no child view from onViewCreated, success is
        // neither reported nor marked.
        if (mComView.getChildAt(0) == null) {
            return;
        }
        if (mDWLiveRenderListener != null) {
            mDWLiveRenderListener.onRenderSuccess(this);
        }
        mRenderFinished = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(mHandler != null) {
            // A null token removes every pending message, so a queued MSG_HIDE cannot run on a
            // destroyed component.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void hideComponent() {
        if (mComView == null) {
            return;
        }
        mComView.setVisibility(View.GONE);
        ViewGroup parent = (ViewGroup) mComView.getParent();
        if (parent != null) {
            parent.removeView(mComView);
        }
        // Runs after the detach, so the parent lookup inside destroy finds none.
        destroy();
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        if(msg.what == MSG_HIDE) {
            hideComponent();
        }
    }
}
