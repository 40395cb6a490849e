package com.taobao.message.tree.task;

/**
 * A job for a tree: its type (1 init/refresh, 2 release, 100 list, 101-105 node jobs, 10000 and up
 * the node adapters' own jobs) and its data.
 */
public class Task<T> {

    private final int type;
    private final T data;

    public Task(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
