/*
 * Hands out message ids from -127 to 127, 255 in all, in queue order; released ids rejoin at the
 * back, and reset refills the whole range, forgetting ids in use.
 */
package com.aliyun.mindlive.mobile.btnetworkconfig;

import java.util.LinkedList;

public class MessageIdPool {
    private LinkedList<Integer> ids = new LinkedList<>();

    public MessageIdPool() {
        fill();
    }

    public int nextId() {
        return ids.poll();
    }

    public void releaseId(int id) {
        ids.add(id);
    }

    public void reset() {
        fill();
    }

    private void fill() {
        ids.clear();
        for (int i = -127; i <= 127; i++) {
            ids.add(i);
        }
    }
}
