/*
 * Merges several asynchronous tasks into one DataCallback. Data passes through as it arrives, but
 * the wrapped onComplete fires only when the number of onComplete calls reaches maxCount.
 * beginTask raises that target and endTask counts one completion, so the two are used in pairs.
 * The first onError is forwarded and sets a latch that blocks later data, errors and completion.
 */
package com.taobao.message.datasdk.service.callback;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class MergeCallBack<T> implements DataCallback<T> {

    private DataCallback dataCallback;
    private int maxCount;
    private AtomicBoolean isError = new AtomicBoolean(false);
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);
    private String TAG = "MergeCallBack";
    /**
     * Construction time, used only for the elapsed time logged when completion is forwarded.
     */
    private long startTime = System.currentTimeMillis();

    public MergeCallBack(DataCallback dataCallback, int need) {
        this.dataCallback = dataCallback;
        this.maxCount = need;
    }

    public MergeCallBack(String tag, DataCallback dataCallback, int need) {
        this.dataCallback = dataCallback;
        this.maxCount = need;
        this.TAG = tag;

    }

    public synchronized void beginTask() {
        MessageLog.e(TAG, " beginTask ");
        this.maxCount++;
    }

    public synchronized void endTask() {
        MessageLog.e(TAG, " endTask ");
        onComplete();
    }

    @Override
    public void onData(T data) {
        if (this.dataCallback != null && !isError.get()) {
            this.dataCallback.onData(data);
        }
    }


    @Override
    public void onComplete() {
        // Each call increments the counter before comparing. With need 2, the first completion
        // yields 1 and is held back; the second yields 2 and is forwarded.
        onAllComplete(mAtomicInteger.addAndGet(1), maxCount);
    }

    @Override
    public void onError(String code, String info, Object data) {
        MessageLog.e(TAG, " onError  is " + code + " " + info + " " + data);
        // getAndSet lets only the first error through, even when several tasks fail concurrently;
        // every error is still logged above.
        if (this.dataCallback != null && !isError.getAndSet(true)) {
            this.dataCallback.onError(code, info, data);
        }
    }

    private void onAllComplete(int now, int need) {
        if (now >= need && !isError.get() && this.dataCallback != null) {
            MessageLog.e(TAG, " onAllComplete  use time is " + (System.currentTimeMillis() - startTime));
            this.dataCallback.onComplete();
        }
    }
}
