package com.taobao.message.x.decoration.inputmenu.fatigue.model.local;

import java.io.Serializable;

/**
 * One exposure counter: the index of the period it counts in (minute of the hour, day or week of
 * the year, month) and how many exposures that period has had.
 */
public class LocalExposureItem implements Serializable {
    private int index;
    private int count;

    public LocalExposureItem() {
    }

    public LocalExposureItem(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
