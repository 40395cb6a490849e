/*
 * Keeps RecyclerView's default item animations but shows newly added rows at full opacity at once
 * instead of fading them in.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

public class ChatItemAnimator extends DefaultItemAnimator {
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // The default add animation first sets the row's alpha to 0 and queues a fade; forcing
        // alpha back to 1 afterwards makes the new row visible immediately.
        boolean ret = super.animateAdd(holder);
        holder.itemView.setAlpha(1f);
        return ret;
    }
}
