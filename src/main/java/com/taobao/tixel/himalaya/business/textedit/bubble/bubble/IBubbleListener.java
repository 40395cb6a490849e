package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

/**
 * Notified when a bubble is selected, changed or removed. Every call passes the affected
 * BubbleDrawer.
 */
public interface IBubbleListener {
    /**
     * call when show the bubble
     *
     * @param bubbleDrawer
     */
    void onBubbleSelected(BubbleDrawer bubbleDrawer);

    /**
     * call when change the bubble content
     *
     * @param bubbleDrawer
     */
    void onBubbleChange(BubbleDrawer bubbleDrawer);

    /**
     * call when remove the bubble
     *
     * @param bubbleDrawer
     */
    void onBubbleRemove(BubbleDrawer bubbleDrawer);

}
