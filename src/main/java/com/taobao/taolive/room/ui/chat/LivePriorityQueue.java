/*
 * Orders pending elements by descending rank. It can fold a new element into a queued one of the
 * same type by raising that element's count instead of adding the new one.
 */
package com.taobao.taolive.room.ui.chat;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

public class LivePriorityQueue {
    /**
     * This is the initial capacity only; a PriorityQueue grows past it.
     */
    private static final int QUEUE_CAPACITY = 20;
    /**
     * Puts higher rank first: compare(rank 1, rank 0) gives 0 - 1 = -1, so rank 1 is polled first.
     */
    private PriorityQueue<PriorityElem> mPriorityQueue = new PriorityQueue<>(QUEUE_CAPACITY, new Comparator<PriorityElem>() {
        @Override
        public int compare(PriorityElem lhs, PriorityElem rhs) {
            //让rank大的排在前面
            return rhs.getRank() - lhs.getRank();
        }
    });

    //flag为true时，必须满足两个条件才可以merge
    //1.flag为true
    //2.type相同
    public void offerTopQueue(PriorityElem topmsg, boolean flag) {
        //队列中有相同type的话，且允许合并的话，做合并
        if (flag == true) {
            // The iterator visits elements in no set order, so the first same-type match it finds
            // takes the count, whatever its rank.
            Iterator<PriorityElem> iterator = mPriorityQueue.iterator();
            while (iterator.hasNext()) {
                PriorityElem msg = iterator.next();
                if (msg.getType() == topmsg.getType()) {
                    msg.setMsgCnt(msg.getMsgCnt() + 1);
                    //满足条件的话，可以走merge逻辑，就没必要再入队列了
                    return;
                }
            }
        }
        //不允许合并，或者队列中没有type相同的话，就直接入队列
        mPriorityQueue.offer(topmsg);
    }

    public PriorityElem pollMessage() {
        // Returns null when the queue is empty.
        return mPriorityQueue.poll();
    }

    public void clearTopMessage() {
        if (mPriorityQueue != null) {
            mPriorityQueue.clear();
        }
    }
}
