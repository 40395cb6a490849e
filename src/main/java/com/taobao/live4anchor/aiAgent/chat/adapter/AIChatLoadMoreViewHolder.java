/*
 * Shows the tip text of the load-more row with a coloured, clickable two-character span that calls
 * the adapter's LoadMoreListener. The span is built once in the constructor. The adapter swaps the
 * listener in through setListener on each bind and clears it on detach. The click handler reads
 * the field when tapped, so it always uses whichever listener is current.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.taobao.live4anchor.R;

public class AIChatLoadMoreViewHolder extends RecyclerView.ViewHolder {

    public AIChatAdapter.LoadMoreListener listener;

    public AIChatLoadMoreViewHolder(@NonNull View itemView) {
        super(itemView);
        TextView tipsView = itemView.findViewById(R.id.load_more_tip_view);
        SpannableString spannableString = new SpannableString("已经是新会话，点击回顾历史");
        int color = Color.parseColor("");
        int textIndex = "已经是新会话，点击回顾历史".indexOf("");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The colour span and the click span cover the same two characters starting at textIndex.
        // Their exclusive bounds mean text inserted at either edge is not drawn into them.
        spannableString.setSpan(colorSpan, textIndex, textIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The listener is read at click time, not when the span is created, so after the adapter
        // clears it on detach a tap does nothing.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null) {
                    listener.onLoadMore();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the rest of ClickableSpan's default drawing but removes the link
                // underline.
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(clickSpan, textIndex, textIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.setText(spannableString);
        // A TextView only delivers taps to a ClickableSpan with LinkMovementMethod set. The
        // transparent highlight colour hides the press background over the span.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setHighlightColor(Color.TRANSPARENT);
    }

    public void setListener(AIChatAdapter.LoadMoreListener listener) {
        this.listener = listener;
    }
}
