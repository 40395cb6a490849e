package com.taobao.live4anchor.aiAgent.dbCompat.task;

/** A queued task with one argument, handed to process when the dispatcher runs it. */
public abstract class SingleArgTask<T> implements Runnable {
    private final T arg;

    public SingleArgTask(T arg) {
        this.arg = arg;
    }

    public abstract void process(T arg);

    @Override
    public void run() {
        process(arg);
    }
}
