package com.taobao.tixel.api.media;

/**
 * Called when an object of the media API raises an event: the sender and the event's data.
 */
public interface OnEventCallback<T, U> {
    void onEvent(T sender, U data);
}
