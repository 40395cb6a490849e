/*
 * Read-only holder describing a list change: the list, a Type code, and the from, count and to
 * positions.
 */
package com.taobao.message.container.common.custom.appfrm;

import java.util.Collections;
import java.util.List;

/**
 * 列表变化事件，type取值见{@link Type}
 */
public class ListChangedEvent<T> {
    /**
     * The only constructor overwrites these defaults, so the empty list and -1 values never appear
     * in a built event.
     */
    private List<T> list = Collections.emptyList();
    private int from = -1;
    private int count = -1;
    private int to = -1;
    private int type;

    public ListChangedEvent(List<T> list, int type, int from, int count, int to) {
        this.list = list;
        this.type = type;
        this.from = from;
        this.count = count;
        this.to = to;
    }

    public List<T> getList() {
        return list;
    }

    public int getType() {
        return type;
    }

    public int getFrom() {
        return from;
    }

    public int getCount() {
        return count;
    }

    public int getTo() {
        return to;
    }

    /**
     * Integer codes for the type field; nothing checks that a type passed to the constructor is
     * one of them.
     */
    public static class Type {
        public static final int INSERTED = 0;
        public static final int MOVED = 1;
        public static final int CHANGED = 2;
        public static final int REMOVED = 3;
    }
}
