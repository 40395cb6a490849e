/*
 * Shows a five-second countdown overlay that, unless it is cancelled, posts the given live id on
 * the event bus when it ends. show() resets the label to the full count and tracks the exposure,
 * and start() runs the timer. Each tick rewrites the label in whole seconds, and the finish
 * callback calls doChangeLive. The cancel button and onDestroy both set mCanceled and stop the
 * timer, so nothing is posted.
 */
package com.taobao.taolive.room.ui.fandom;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.utils.TrackUtils;

import java.util.HashMap;

public class FandomLiveStartFrame extends ViewComponent {

    private static final int MAX_TIME = 5;

    private TextView mCount;

    /**
     * Guards doChangeLive: once it is set, a finishing timer posts nothing until start() clears it
     * again.
     */
    private boolean mCanceled = false;

    private String mLiveId;

    public FandomLiveStartFrame(Context context, boolean portrait) {
        super(context, portrait);
    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.taolive_fandom_live_start_frame);
            mContainer = stub.inflate();
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before cancelling, so a finish callback that still arrives is ignored.
        mCanceled = true;
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }

    public void start() {
        // Clears any earlier cancel so a restarted countdown can post again; the timer comes from
        // a field initializer, so it exists even before the view is inflated.
        mCanceled = false;
        mCountTimer.start();
    }

    public void setLiveId(String liveId) {
        mLiveId = liveId;
    }

    @Override
    public void show() {
        super.show();
        if (mCount != null) {
            // The label starts at the full count; show() does not start the timer, start() does.
            mCount.setText(String.valueOf(MAX_TIME));
        }
        HashMap<String, String> trackParams = new HashMap<>();
        trackParams.put("feed_id", mLiveId);
        TrackUtils.trackShow("Show-countddown", trackParams);
    }

    private void initViews() {
        mCount = (TextView) mContainer.findViewById(R.id.taolive_start_live_delay_text);
        mContainer.findViewById(R.id.taolive_start_live_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCanceled = true;
                        if (mCountTimer != null) {
                            mCountTimer.cancel();
                        }
                        hide();
                        TrackUtils.trackBtnWithExtras("countddown_cancel", "feed_id=" + mLiveId);
                    }
                }
        );
    }

    /**
     * Counts 5000 ms in 1000 ms steps; onTick passes the remaining milliseconds, so with 3990 ms
     * left downAnimation shows 3 after integer division.
     */
    private CountDownTimer mCountTimer = new CountDownTimer(MAX_TIME * 1000, 1000) {
        @Override
        public void onTick(long l) {
            downAnimation((int) l);
        }

        @Override
        public void onFinish() {
            doChangeLive();
        }
    };

    // l is the remaining time in milliseconds; shown in whole seconds
    private void downAnimation(int l) {
        if (mCount != null) {
            mCount.setText(String.valueOf(l / 1000));
        }
    }

    private void doChangeLive() {
        // Posts the live id under the start-to-live event only if the countdown was not cancelled,
        // and tracks the enter action only in that case.
        if (!mCanceled) {
            TrackUtils.trackBtnWithExtras("countddown_enter", "feed_id=" + mLiveId);
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.start_to_live", mLiveId);
        }
    }

}
