/*
 * Interface that receives a BubbleController on handle down, handle up and handle move.
 */
package com.taobao.tixel.himalaya.business.textedit.bubble.bubble;

public interface BubbleCallback {
    void onHandleDown(BubbleController controller);

    void onHandleUp(BubbleController controller);

    void onHandleMove(BubbleController controller);
}
