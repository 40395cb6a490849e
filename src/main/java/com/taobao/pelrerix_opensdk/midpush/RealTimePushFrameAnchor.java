/*
 * Displays a real-time push card that can be dismissed. onCreateView inflates the card and routes
 * its touches to a fling detector. process(obj) fills the title, detail and an optional check
 * button from JSON, shows the card, and can schedule myRunnable to hide it. The card hides on an
 * upward fling, on a tap on check (which first opens targetUrl through ActionUtils), or when the
 * timer fires. Every dismissal cancels the pending myRunnable. process reads mRoot, so it must run
 * after onCreateView.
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
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.util.ActionUtils;

public class RealTimePushFrameAnchor extends AnchorBaseFrame {
    private View mRoot;
    private TextView mTitle;
    private TextView mDetail;
    private TextView mCheck;
    private GestureDetector gestureDetector;

    public RealTimePushFrameAnchor(Context context) {
        super(context, false);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub == null) {
            return;
        }

        viewStub.setLayoutResource(R.layout.tb_live_real_time_push_msg_layout);
        mRoot = viewStub.inflate();
        mTitle = mRoot.findViewById(R.id.tv_real_time_msg_title);
        mDetail = mRoot.findViewById(R.id.tv_real_time_msg_detail);
        mCheck = mRoot.findViewById(R.id.tv_real_time_msg);
        gestureDetector = new GestureDetector(mRoot.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Screen Y grows downward, so an upward move gives a negative distance. For
                // example, a fling from y=500 to y=350 gives -150, and it dismisses if |velocityY|
                // is also above 100.
                float distance = e2.getY() - e1.getY();
                // An upward fling dismisses the message
                if (Math.abs(distance) > 100 && Math.abs(velocityY) > 100 && distance < 0) {
                    mRoot.setVisibility(View.GONE);
                    // Cancels the pending auto-close so it cannot later hide a card shown after
                    // this one.
                    mRoot.removeCallbacks(myRunnable);
                    return true;
                } else {
                    return false;
                }
            }
        });
        mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the card goes to the detector, and the detector's return value
                // decides whether this listener consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void process(JSONObject obj) {
        // A push that arrives while a card is showing is dropped, not queued.
        if (mRoot.getVisibility() == View.VISIBLE) {
            return;
        }
        String title = obj.getString("title");
        String content = obj.getString("content");
        String targetUrl = obj.getString("targetUrl");
        // There is no default, so a missing delaySecondClose leaves this null and no
        // auto-close is scheduled. For example, a value of 3 closes the card after 3000 ms.
        Integer delaySecondClose = obj.getInteger("delaySecondClose");
        // The card is skipped only when all three fields are empty; one non-empty field is enough
        // to show it.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(targetUrl)) {
            return;
        }
        mTitle.setText(title);
        mDetail.setText(content);
        if (!TextUtils.isEmpty(targetUrl)) {
            mCheck.setVisibility(View.VISIBLE);
        } else {
            mCheck.setVisibility(View.GONE);
        }
        mRoot.setVisibility(View.VISIBLE);
        if (delaySecondClose != null) {
            // A value of 0 hides the card on the next message-loop pass.
            mRoot.postDelayed(myRunnable, delaySecondClose * 1000);
        }
        // The listener is replaced on every call so it uses this push's targetUrl. When targetUrl
        // is empty, the button is GONE and cannot be tapped.
        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtils.actionClick(targetUrl);
                mRoot.setVisibility(View.GONE);
                mRoot.removeCallbacks(myRunnable);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRoot != null) {
            // Cancels a pending hide so it does not run after the frame is destroyed.
            mRoot.removeCallbacks(myRunnable);
        }
    }

    /**
     * A single shared instance, so each removeCallbacks(myRunnable) cancels whatever auto-close is
     * pending.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (mRoot != null) {
                mRoot.setVisibility(View.GONE);
            }
        }
    };

}
