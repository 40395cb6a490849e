/*
 * Shows a notice pushed through the video engine's message center as a banner that hides itself
 * after five seconds. The constructor registers a listener filtered to notice messages, and
 * onDestroy unregisters it. onCreateView inflates the layout and keeps the root and text views.
 * Each message is parsed as JSON from its bytes, and its "notice" field is shown. The listener
 * writes to mRoot and mNoticeTv, which are only assigned in onCreateView.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.live4anchor.utils.JsonUtils;

public class NoticeFrameAnchor extends AnchorBaseFrame {
    private View mRoot;
    private TextView mNoticeTv;

    public NoticeFrameAnchor(Context context, boolean isPortrait) {
        super(context, isPortrait);
        // Passing the field here works because field initializers run right after super() and
        // before the rest of the constructor body, so notice is already non-null.
        PelreRixVideoEngine.getInstance().registerMessageListener(notice, new MessageFilter2() {

            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_NOTICE_MSG;
            }
        });
    }

    public NoticeFrameAnchor(Context context) {
        this(context, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(notice);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }

        viewStub.setLayoutResource(R.layout.tb_live_notice_layout);
        mRoot = viewStub.inflate();
        mNoticeTv = mRoot.findViewById(R.id.notice);
    }

    private MessageCenter.MessageListener notice = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int msgType, Object msg) {
            // The filter already limits delivery to notice messages; this also drops null payloads
            // before the cast.
            if (msgType == MessageCenter.MSG_TYPE_NOTICE_MSG && msg != null) {
                try {
                    TLiveMsg msg1 = (TLiveMsg) msg;
                    byte[] data = msg1.data;
                    // Each notice payload is a JSON object, for example {"notice":"hello"}, which
                    // shows "hello". The bytes are decoded with the platform default charset.
                    JSONObject noticeObj = JsonUtils.parseObject(new String(data));
                    if (noticeObj != null) {
                        String content = noticeObj.getString("notice");
                        mNoticeTv.setText(content);
                        mRoot.setVisibility(View.VISIBLE);
                        // Each notice schedules its own hide 5000 ms after it arrives.
                        mNoticeTv.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (mRoot != null) {
                                    mRoot.setVisibility(View.GONE);
                                }
                            }
                        }, 5000L);
                    }
                } catch (Exception e) {
                    // Catches a failed cast to TLiveMsg or a failed parse, so a bad message is
                    // only logged.
                    Log.e(e.toString(), "parser notice error");
                }
            }
        }
    };
}
