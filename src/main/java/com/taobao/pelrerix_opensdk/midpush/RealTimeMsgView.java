/*
 * Shows a real-time push card built from a JSON message, with a title, detail text, an optional
 * link label and an icon. onCreateView inflates the card and attaches a gesture detector, so an
 * upward fling dismisses it. showMessage fills the views, shows the card and can schedule the
 * shared hideTask to close it after a given number of seconds. Every close path removes pending
 * hideTask posts: the fling, a tap on the link label and onDestroy. onCreateView must run before
 * showMessage, because showMessage reads rootView and the child views without checking them.
 */
package com.taobao.pelrerix_opensdk.midpush;

import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RealTimeMsgView extends BaseComponent2 {

    /** 渲染根view */
    private View rootView;
    /** 消息标题 */
    private TextView titleView;
    /** 消息详情 */
    private TextView detailView;
    /** 跳转文字 */
    private TextView msgView;
    /** 渲染图片 */
    private TUrlImageView imageView;
    /**
     * Created in onCreateView and fed every touch on the root view.
     */
    private GestureDetector gestureDetector;
    public RealTimeMsgView(Context context) {
        super(context,false);
    }

    @Override
    public void onCreateView(ViewStub parent) {
        if(parent == null) {
            return;
        }
        parent.setLayoutResource(R.layout.tb_live_real_time_push_msg_layout);
        rootView = parent.inflate();
        titleView = rootView.findViewById(R.id.tv_real_time_msg_title);
        detailView = rootView.findViewById(R.id.tv_real_time_msg_detail);
        msgView = rootView.findViewById(R.id.tv_real_time_msg);
        imageView = rootView.findViewById(R.id.iv_real_time_msg);

        gestureDetector = new GestureDetector(rootView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float deltaY = e2.getY() - e1.getY();
                if (Math.abs(deltaY) > 100.f && Math.abs(velocityY) > 100.f) {
                    // Screen y grows downward, so a negative delta is an upward swipe. For
                    // example, a start at y=400 and an end at y=250 give -150, which hides the
                    // card. A downward swipe returns false.
                    if (deltaY < 0) {
                        rootView.setVisibility(View.GONE);
                        // Removes the pending auto-hide so it cannot fire later on a card that is
                        // shown again.
                        rootView.removeCallbacks(hideTask);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            // Removes a pending auto-hide so it does not run after the component is destroyed.
            rootView.removeCallbacks(hideTask);
        }
    }


    /**
     * Requires a non-null msgBean and a prior onCreateView.
     */
    public void showMessage(final JSONObject msgBean) {
        // While a card is visible, new messages are dropped rather than queued.
        if (rootView.getVisibility() == View.VISIBLE) {
            return;
        }
        final String title = msgBean.getString("title");
        final String content = msgBean.getString("content");
        final String targetUrl = msgBean.getString("targetUrl");
        final String iconUrl = msgBean.getString("iconUrl");
        final Integer delaySecondClose = msgBean.getInteger("delaySecondClose");
        // 由于显示效果不一定，icon优先重设
        if (TextUtils.isEmpty(iconUrl)){
            imageView.setImageResource(R.drawable.icon_real_time_msg);
        }else {
            imageView.setSkipAutoSize(true);
            imageView.setImageUrl(iconUrl);
        }

        // When title, content and targetUrl are all empty, nothing is shown.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(targetUrl)) {
            return;
        }

        titleView.setText(title);
        detailView.setText(content);
        // The link label is shown only when there is a URL for the tap to open.
        if (!TextUtils.isEmpty(targetUrl)) {
            msgView.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }
        rootView.setVisibility(View.VISIBLE);
        // Without delaySecondClose there is no auto-hide; a value of 3 hides after 3000 ms.
        if (delaySecondClose != null) {
            rootView.postDelayed(hideTask, delaySecondClose * 1000);
        }

        // The listener is replaced on every shown message, so a tap opens the URL of the latest
        // message and closes the card.
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.actionClick(targetUrl);
                rootView.setVisibility(View.GONE);
                rootView.removeCallbacks(hideTask);
            }
        });
    }
    /**
     * Shared by the timed close and by every path that must remove that timed close.
     */
    Runnable hideTask = new Runnable() {

        @Override
        public void run() {
            if(rootView != null) {
                rootView.setVisibility(View.GONE);
            }
        }
    };
}
