/*
 * Shows live notices pushed through the video engine's message center. The constructor registers a
 * listener filtered to notice messages, and onCreateView inflates the panel it writes into. Each
 * accepted message is parsed as JSON, and its "notice" text is shown for 5 seconds before the
 * panel is hidden again. onDestroy unregisters the listener.
 */
package com.taobao.live4anchor.live;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.frame.BaseFrame;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.utils.JsonUtils;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;

/**
 * @Description 公告板 Frame，目前是接受到的公告仅仅显示5s
 */
public class NoticeFrame extends BaseFrame {
    private View mRoot;
    private TextView mNoticeTv;

    /**
     * Registration happens at construction, before the views exist, so messages can arrive before
     * onCreateView has run.
     */
    public NoticeFrame(Context context, boolean isLand) {
        super(context, isLand);
        PelreRixVideoEngine.getInstance().registerMessageListener(notice, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                if (type == MessageCenter.MSG_TYPE_NOTICE_MSG) {
                    return true;
                }
                return false;
            }
        });
    }

    public NoticeFrame(Context context) {
        this(context, false);
    }

    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.tb_live_notice_layout);
            mRoot = stub.inflate();
            mNoticeTv = (TextView) mRoot.findViewById(R.id.notice);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops notices from reaching the frame while it is
        // torn down.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(notice);
        super.onDestroy();
    }

    private MessageCenter.MessageListener notice = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object message) {
            try {
                // The type is checked again here even though the filter passed to registration
                // already accepts only notice messages.
                if (MessageCenter.MSG_TYPE_NOTICE_MSG == type && message != null) {
                    PowerMessage powerMessage = (PowerMessage) message;
                    // The payload bytes are decoded with the platform default charset, which is
                    // UTF-8 on Android; a null parse result is skipped.
                    JSONObject msg = JsonUtils.parseObject(new String(powerMessage.data));
                    if (msg != null) {
                        String content = msg.getString("notice");
                        mNoticeTv.setText(content);
                        mRoot.setVisibility(View.VISIBLE);
                        // Each notice schedules its own hide 5 s after it is shown.
                        mNoticeTv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mRoot != null) {
                                    mRoot.setVisibility(View.GONE);
                                }
                            }
                        }, 5 * 1000);
                    }

                }
            } catch (Exception e) {
                // Any exception, including a failed cast or a message that arrives before
                // onCreateView set the views, is logged and the notice is dropped.
                Log.e(e.toString(), "parser notice error");
            }
        }


    };

}
