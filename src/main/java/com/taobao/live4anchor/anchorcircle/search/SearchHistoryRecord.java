/*
 * Keeps up to 30 recent search keywords in a bounded FIFO queue, with the newest at the tail.
 * addRecord moves a repeated keyword to the tail and drops the oldest entry when the queue is
 * full. getStringArray returns the entries newest first. The constructor calls readRecord, and
 * destroy calls storeRecord before clearing the queue.
 */
package com.taobao.live4anchor.anchorcircle.search;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ArrayBlockingQueue;

public class SearchHistoryRecord {
    /**
     * Capacity is the compile-time constant 30, so using it before its declaration is valid.
     */
    ArrayBlockingQueue<String> mHistoryRecord = new ArrayBlockingQueue<String>(MAX_QUEUE_ELEMENT_NUM);
    public final static int MAX_QUEUE_ELEMENT_NUM = 30;
    public final static String SEARCH_HISTORY_RECORD = "search-history";

    public SearchHistoryRecord(Context ctx) {
        if (mHistoryRecord == null) {
            mHistoryRecord = new ArrayBlockingQueue<String>(MAX_QUEUE_ELEMENT_NUM);
        }
        readRecord(ctx);
    }

    public String[] getStringArray() {
        if (mHistoryRecord == null
            || mHistoryRecord.size() == 0) {
            // Returns null rather than an empty array when there is no history.
            return null;
        }
        Object[] source = mHistoryRecord.toArray();
        String[] dest = new String[source.length];
        // Copies in reverse so index 0 holds the most recently added keyword; for example, queue
        // [a, b, c] yields [c, b, a].
        int i = source.length - 1;
        int j = 0;
        for (; i >= 0 && j <= (source.length - 1); i--, j++) {
            dest[j] = "" + source[i];
        }
        return dest;
    }

    public void addRecord(String item) {
        if (TextUtils.isEmpty(item)) {
            return;
        }
        mHistoryRecord.remove(item);
        //先移除相同的记录，保证新插入的数据位于队尾
        boolean addSucceeded = mHistoryRecord.offer(item);
        if (!addSucceeded) {
            //队列满，移除头部旧的数据
            mHistoryRecord.remove();
            //将新数据插入到队尾
            mHistoryRecord.offer(item);
        }
    }

    public void destroy(Context ctx) {
        storeRecord(ctx);
        // storeRecord runs before removeAll so it still sees the current entries.
        removeAll();
    }

    public void removeAll() {
        if (mHistoryRecord != null) {
            mHistoryRecord.clear();
        }
    }

    private void readRecord(Context ctx) {
        // 暂未实现
    }

    private void storeRecord(Context ctx) {
        // 暂未实现
    }
}
