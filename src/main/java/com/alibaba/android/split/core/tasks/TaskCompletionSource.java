package com.alibaba.android.split.core.tasks;

/**
 * The completing side of a split-install task: the service callbacks hand the result (or the
 * failure) to it once, and the waiting caller reads it.
 */
public class TaskCompletionSource<T> {
    private final Object lock = new Object();
    private boolean complete;
    private T result;
    private Exception exception;

    public void setResult(T result) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
        }
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.exception = exception;
        }
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public T getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }
}
