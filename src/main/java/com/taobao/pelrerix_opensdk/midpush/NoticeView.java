/*
 * Shows a notice banner for live-room notice messages and hides it again five seconds later. The
 * constructor registers a message listener with the PelreRixVideoEngine singleton, with a filter
 * that passes only the notice message type. onCreateView inflates the banner layout and keeps its
 * root and text views. The listener then decodes each message payload as JSON and shows its
 * "notice" string. Those views are assigned only in onCreateView, so the listener relies on that
 * call having already happened.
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
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.JsonUtils2;

public class NoticeView extends BaseComponent2 {

    private View noticeView;
    private TextView noticeText;

    public NoticeView(Context context, boolean init2){
        super(context, init2);
        // Field initializers run after super(...) returns and before this statement, so
        // messageListener is already assigned when it is passed here.
        PelreRixVideoEngine.getInstance().registerMessageListener(messageListener, new MessageFilter2() {
            @Override
            public boolean accept(int i) {
                return i == MessageCenter.MSG_TYPE_NOTICE_MSG;
            }
        });
    }

    public NoticeView(Context context) {
        this(context, false);

    }

    @Override
    public void onCreateView(ViewStub parent) {
        if(parent == null){
            return;
        }
        parent.setLayoutResource(R.layout.tb_live_notice_layout);
        // The inflated root is what gets shown and hidden, and the text view inside it receives
        // the notice.
        noticeView = parent.inflate();
        noticeText = noticeView.findViewById(R.id.notice);
    }

    private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgType, Object msg) {
            // Repeats the filter's type check, so the listener ignores other types even if it is
            // registered elsewhere.
            if (msgType == MessageCenter.MSG_TYPE_NOTICE_MSG) {
                if(msg != null) {
                    // A payload that is not a TLiveMsg, or JSON that fails to parse, lands in the
                    // catch below and the banner is left unchanged.
                    try {
                        TLiveMsg tLiveMsg = (TLiveMsg) msg;
                        // Decodes the raw payload bytes with the platform default charset.
                        String data = new String(tLiveMsg.data);
                        JSONObject jsonObject = JsonUtils2.parseJsonObject(data);
                        if(jsonObject != null){
                            String notice = jsonObject.getString("notice");
                            noticeText.setText(notice);
                            noticeView.setVisibility(View.VISIBLE);
                            // Each notice schedules its own hide after 5000 ms, and earlier
                            // scheduled hides are not removed.
                            noticeText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(noticeView != null) {
                                        noticeView.setVisibility(View.GONE);
                                    }
                                }
                            }, 5000);
                        }
                    } catch (Exception e) {
                        Log.e(e.toString(), "parser notice error");
                    }
                }
            }
        }
    };
}
