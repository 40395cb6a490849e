package com.taobao.ugc.mini.logic;

// Reports success to the wrapped callback only once the target number of successes arrived.
public class CountingCallback implements LogicCallback {

    private int count;
    private int target;
    private LogicCallback callback;


    public CountingCallback(LogicCallback callback, int target) {
        this.callback = callback;
        this.target = target;
    }

    @Override
    public void onSuccess() {
        // Counting is synchronized so concurrent successes are not lost and the wrapped onSuccess
        // fires once, when count equals target.
        synchronized (this) {
            count++;
            if (count == target)
                callback.onSuccess();
        }
    }

    @Override
    public void onError(String msg) {
        // Errors pass straight through, once per failing source, without affecting the count.
        callback.onError(msg);
    }
}
