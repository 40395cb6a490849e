/*
 * Shows a live-room text notice that slides down from above, stays or scrolls, then slides back
 * up. An engine listener receives notice and live-end messages, and a notice's JSON 'notice' text
 * goes through updateNotice to showNotice. When the entry animation ends, startMarquee runs: text
 * that fits schedules a hide message five seconds later, while longer text scrolls once and hides
 * when the marquee completes. Either way hideNotice animates the container out and sets it GONE.
 * onCreateView must run first, since it inflates the container and text view that every later step
 * uses, and onDestroy unregisters the listener.
 */
package com.taobao.taolive.room.ui.notice;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.view.MarqueeTextView;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.pelrerix_common.utils.IHandler;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.taobao.pelrerix_common.utils.WeakHandler;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

/**
 * 文本公告
 */
public class NoticeFrame extends ViewComponent implements IHandler {

    /**
     * Handler message id that triggers hideNotice; it is removed before each new notice so an
     * older timer cannot hide fresh text.
     */
    private static final int MSG_HIDE_NOTICE = 1000;

    private MarqueeTextView mNoticeContent;

    /**
     * Delivers MSG_HIDE_NOTICE back to handleMessage on this component, which implements IHandler.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    /**
     * Receives only the two message types accepted by the filter registered in onCreateView.
     */
    private MessageCenter.MessageListener mMessageListener = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int msgId, Object obj) {
            if (msgId == MessageCenter.MSG_TYPE_LIVE_END) {
                // Live end hides the container at once, without the slide-out animation.
                mContainer.setVisibility(View.GONE);
            } else if (msgId == MessageCenter.MSG_TYPE_NOTICE_MSG
                    && obj != null
                    //仅在配置允许时显示原生公告
                    && TaoLiveConfig.showNativeNotice()) {
                try {
                    TLiveMsg tLiveMsg = (TLiveMsg) obj;
                    // The payload bytes are decoded with the platform default charset and must
                    // form a JSON object with a 'notice' string; a failed cast, null data or bad
                    // JSON lands in the catch below and is only logged.
                    JSONObject json = JsonUtils.parseObject(new String(tLiveMsg.data));
                    if (json != null) {
                        String text = json.getString("notice");
                        updateNotice(text);
                    }
                } catch (Exception e) {
                    // When no log adapter is installed, a parse error is dropped without a trace.
                    if (TLiveAdapter.getInstance().getTLogAdapter() != null) {
                        TLiveAdapter.getInstance().getTLogAdapter().loge(e.toString(), "parser notice error");
                    }
                }
            }
        }
    };

    public NoticeFrame(Context context) {
        super(context);
    }

    public NoticeFrame(Context context, boolean leftRight) {
        super(context, leftRight);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        if (parent != null) {
            parent.setLayoutResource(R.layout.taolive_frame_notice);
            // The inflated root becomes mContainer, which show, hide and both animations depend
            // on.
            mContainer = parent.inflate();
            //刘海屏兼容
            if (!PelreRixGlobals.sLandScape) {
                // In portrait the stored cutout height is added to the layout's top margin so the
                // notice sits below the notch; landscape keeps the layout margin.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
                layoutParams.topMargin = layoutParams.topMargin + PelreRixGlobals.sCutoutHeight;
            }
            mNoticeContent = (MarqueeTextView) mContainer.findViewById(R.id.taolive_notice_content);
            // Registering here rather than in the constructor means messages only arrive once the
            // views they touch exist.
            PelreRixVideoEngine.getInstance().registerMessageListener(mMessageListener, new MessageFilter2() {
                @Override
                public boolean accept(int msgType) {
                    return msgType == MessageCenter.MSG_TYPE_NOTICE_MSG || msgType == MessageCenter.MSG_TYPE_LIVE_END;
                }
            });
            //默认隐藏
            mContainer.setVisibility(View.GONE);
            //公告内容宽度调整
            mContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    TLiveAdapter.getInstance().getTLogAdapter().logi("PelreRix", " left = " + left + " top = " + top + " right = " + right + " bottom = " + bottom + "oldLeft = " + oldLeft + " oldTop = " + oldTop + " oldRight = " + oldRight + " oldBottom = " + oldBottom);
                    int width = right - left;
                    // Only a widening layout updates the text width; a narrowing or unchanged one
                    // keeps the last value. If 32dp converts to 96 px, a container growing to 1080
                    // px gives the text a parent width of 984 px.
                    if (width > oldRight - oldLeft) {
                        //容器变宽时调整公告内容宽度,即容器宽度减去32dp
                        mNoticeContent.setParentWidth(width - AndroidUtils.dip2px(mContext, 32));
                    }
                }
            });

        }
    }

    @Override
    public void hide() {
        super.hide();
        // Besides the base-class hide, the container itself is set GONE.
        mContainer.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
        mContainer.setVisibility(View.VISIBLE);
    }

    private void updateNotice(String text) {
        // Null or empty notice text is ignored, leaving any current notice untouched.
        if (!TextUtils.isEmpty(text)) {
            mNoticeContent.setText(text);
            showNotice();
        }
    }

    private void startMarquee() {
        // When outOfBounds is false the notice stays 5 * 1000 = 5000 ms until the handler message
        // calls hideNotice; removing earlier messages first keeps a single pending hide.
        if (!mNoticeContent.outOfBounds() && mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_NOTICE);
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_NOTICE, 5 * 1000);
        } else {
            // Otherwise the text scrolls once, and the completion listener, not a timer, starts
            // the slide-out.
            mNoticeContent.setMarqueeRepeatLimit(1);
            mNoticeContent.startScroll();
            mNoticeContent.setOnMarqueeCompleteListener(new MarqueeTextView.OnMarqueeCompleteListener() {
                @Override
                public void onMarqueeComplete() {
                    hideNotice();
                }
            });
        }
    }

    private void stopMarquee() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_NOTICE);
        }
        mNoticeContent.stopScroll();
    }

    private void showNotice() {
        // Cancels the pending hide and any scroll left from a previous notice so the new one
        // restarts the cycle.
        stopMarquee();
        // Slides over 1000 ms from one own-height above (Y of -1 relative to self) down to its
        // resting place; both X values are 0, so it never moves sideways.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_SELF,
                -1f,
                Animation.RELATIVE_TO_PARENT,
                0);
        animation.setDuration(1000);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mContainer.clearAnimation();
        mContainer.setAnimation(animation);
        // The container is made visible before the animation starts so the slide is drawn;
        // startMarquee runs only when this animation ends.
        mContainer.setVisibility(View.VISIBLE);
        animation.start();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation p1) {

            }

            @Override
            public void onAnimationRepeat(Animation p1) {

            }

            @Override
            public void onAnimationEnd(Animation p1) {
                startMarquee();
            }
        });
    }

    private void hideNotice() {
        // Mirror of the entry: moves from the resting place up by one own-height over 1000 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_PARENT,
                0,
                Animation.RELATIVE_TO_SELF,
                -1f);
        animation.setDuration(1000);
        animation.setInterpolator(new DecelerateInterpolator());
        mContainer.clearAnimation();
        mContainer.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation p1) {

            }

            @Override
            public void onAnimationRepeat(Animation p1) {

            }

            @Override
            public void onAnimationEnd(Animation p1) {
                // Visibility is dropped only after the slide finishes; setting GONE earlier would
                // remove the container before it moved.
                mContainer.setVisibility(View.GONE);
            }
        });
        animation.start();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only MSG_HIDE_NOTICE is handled; other message ids are ignored.
        if (msg.what == MSG_HIDE_NOTICE) {
            hideNotice();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps engine messages from reaching a destroyed component.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(mMessageListener);
        mNoticeContent.clearAnimation();
        mNoticeContent.stopScroll();
    }
}
