/*
 * Paging direction for main-data loads; getType gives each constant's int code.
 */
package com.taobao.message.datasdk.calucatorcenter.inject;

public enum Direction {
    /**
     * 0.older biggerCursor比cursor的时间要早
     * 1.newer biggerCursor比cursor的时间要晚
     */
    Older(0), Newer(1);
    int type;

    Direction(int value) {
        this.type = value;
    }

    public int getType() {
        return type;
    }
}
