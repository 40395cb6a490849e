/*
 * Forwards a RecyclerView's scroll state changes and scroll deltas to one MsgVideoLayout, calling
 * the base implementation first each time.
 */
package com.taobao.message.chat.component.messageflow.view.extend.playvideo.callback;

import android.support.v7.widget.RecyclerView;

import com.taobao.message.chat.component.messageflow.view.extend.playvideo.widget.MsgVideoLayout;

public class ScrollListener extends RecyclerView.OnScrollListener{
    private MsgVideoLayout mMsgVideoLayout;
    /**
     * The layout must not be null, because both callbacks use it without a check.
     */
    public  ScrollListener(MsgVideoLayout layout){
        this.mMsgVideoLayout =layout;
    }
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the new state is forwarded; the RecyclerView is not passed on.
        mMsgVideoLayout.onScrollStateChange(newState);
    }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        mMsgVideoLayout.onScrolled(recyclerView,dx,dy);
    }
}
