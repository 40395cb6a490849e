/*
 * Countdown popup that back and outside touches can't cancel. It shows the remaining seconds once
 * a second and, when they run out, closes itself and posts the game-start event.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.game;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtebex.core.event.center.EventCenter;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;

public class LiveGameWaitStartPopup extends LiveBasePopupWindow {

    private int mSeconds;
    private TextView mTvCountDown;
    private ConstraintLayout mContentView;

    public LiveGameWaitStartPopup(Context context, int seconds) {
        super(context);
        // A non-positive count falls back to 10 seconds.
        mSeconds = seconds <= 0 ? 10 : seconds;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Removing the runnable stops the countdown, so an early dismiss never posts the start
        // event.
        if (mTvCountDown != null) {
            mTvCountDown.removeCallbacks(mRunnable);
        }
        super.dismiss();
    }

    @Override
    public View onCreateContentView() {
        mContentView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.kb_game_wait_start_layout, null);
        mTvCountDown = (TextView) mContentView.findViewById(R.id.tv_count_down);
        return mContentView;
    }

    @Override
    public void show() {
        super.show();
        mTvCountDown.post(mRunnable);
    }

    /**
     * Each run shows mSeconds, schedules itself 1000 ms later and then decrements. Starting from
     * 3, it shows 3, 2 and 1, and on the fourth run, at 0, it dismisses and posts the start event.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSeconds <= 0) {
                dismiss();
                EventCenter.getInstance().postEvent("gardelix_anchor_live_game_start");
                return;
            }
            if (mTvCountDown != null) {
                mTvCountDown.setText(String.valueOf(mSeconds));
                mTvCountDown.postDelayed(mRunnable, 1000);
            }
            mSeconds--;
        }
    };

}
