package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

/**
 * What the bubble container tells its owner about a bubble's handles: the bubble is moved or
 * scaled, the finger is lifted, or the bubble is closed.
 */
public interface BubbleHandleCallback {

    void onHandleMove(BubbleController controller);

    void onHandleUp(BubbleController controller);

    void onBubbleClosed(BubbleController controller);
}
