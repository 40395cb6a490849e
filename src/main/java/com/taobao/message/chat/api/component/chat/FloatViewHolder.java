package com.taobao.message.chat.api.component.chat;

import android.view.View;

/**
 * A header view floating over the chat input: the view, whether it takes height from the message
 * flow, its index among the shown headers and its priority (only the highest priority present is
 * shown).
 */
public class FloatViewHolder {
    public View view;
    public boolean influenceHeight;
    public int showIndex;
    public int priority;
}
