package com.taobao.pelrerix_opensdk.publish4.livevideo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Footer of the time-moving lists: it holds the paging state of its list and shows it (nothing
 * while idle, loading, no more data, or the failure).
 */
public class LoadingFooter extends TextView {

    public enum State {
        Idle, Loading, TheEnd, Error
    }

    private State mState = State.Idle;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        switch (state) {
            case Loading:
                setText("\u52a0\u8f7d\u4e2d...");
                break;
            case TheEnd:
                setText("\u6ca1\u6709\u66f4\u591a\u4e86");
                break;
            case Error:
                setText("\u52a0\u8f7d\u5931\u8d25");
                break;
            default:
                setText("");
                break;
        }
    }
}
