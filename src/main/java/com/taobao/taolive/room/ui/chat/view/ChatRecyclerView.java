/*
 * A RecyclerView for the chat list whose bottom fading edge is drawn at zero strength;
 * construction and all other behaviour are inherited unchanged.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ChatRecyclerView extends RecyclerView {

    public ChatRecyclerView(Context context) {
        super(context);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Zero keeps the newest rows at the bottom unfaded, while the top edge keeps the inherited
        // strength.
        return 0;
    }
}
