package com.taobao.live4anchor.aiAgent.dbCompat.task;

/**
 * A queued task with two arguments, handed to process when the dispatcher runs it; the task calls
 * its own onFailure when its work fails.
 */
public abstract class DualArgTask<A, B> implements Runnable {
    private final A first;
    private final B second;

    public DualArgTask(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public abstract void process(A first, B second);

    public abstract void onFailure();

    @Override
    public void run() {
        process(first, second);
    }
}
