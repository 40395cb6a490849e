/*
 * Shows a live notice text for five seconds each time a notice message arrives. The constructor
 * registers a listener with the video engine, and a filter lets only notice-type messages through.
 * onCreateView inflates the notice layout from the stub and keeps its root and text view. When a
 * message arrives, the listener parses its bytes as JSON, puts the "notice" field into the text
 * view and shows the root. It then posts a delayed task that hides the root again. The listener
 * uses the views set by onCreateView, so a notice can only be shown after that method has run.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.live4anchor.utils.JsonUtils;

public class NoticeFrame extends BaseFrame {

    private TextView mNoticeTv;

    private View mRoot;

    private MessageCenter.MessageListener notice = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object msg) {
            // The type is checked again here even though the registration filter already accepts
            // only this type.
            if (type == MessageCenter.MSG_TYPE_NOTICE_MSG) {
                if (msg != null) {
                    try {
                        TLiveMsg message = (TLiveMsg) msg;
                        // new String(byte[]) decodes the payload with the platform's default
                        // charset before it is parsed as JSON.
                        JSONObject data = JsonUtils.parseObject(new String(message.data));
                        if(data != null){
                            String noticeContent = data.getString("notice");
                            mNoticeTv.setText(noticeContent);
                            mRoot.setVisibility(View.VISIBLE);
                            // The hide runs 5000 ms after this notice is shown, so each notice
                            // stays visible for about five seconds.
                            mNoticeTv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRoot != null) {
                                        mRoot.setVisibility(View.GONE);
                                    }
                                }
                            },5000);
                        }
                    } catch (Exception e) {
                        Log.e(e.toString(), "parser notice error");
                    }
                }
            }
        }

    };



    public NoticeFrame(Context context, boolean isMain) {
        super(context, isMain);
        // Registration happens at construction, so messages can arrive before onCreateView has
        // inflated the views.
        PelreRixVideoEngine.getInstance().registerMessageListener(notice, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_NOTICE_MSG;
            }
        });
    }


    public NoticeFrame(Context context) {
        this(context,false);
    }

    @Override
    public void onCreateView(ViewStub stubView) {
        // With no stub, nothing is inflated and both view fields stay null.
        if (stubView == null) {
            return;
        }

        stubView.setLayoutResource(R.layout.tb_live_notice_layout);
        mRoot = stubView.inflate();
        mNoticeTv = (TextView)mRoot.findViewById(R.id.notice);
    }
}
