/*
 * Rank, type and merge count an element exposes to LivePriorityQueue.
 */
package com.taobao.taolive.room.ui.chat;

public interface PriorityElem {
    int getRank();
    int getType();
    int getMsgCnt();
    void setMsgCnt(int cnt);
}
