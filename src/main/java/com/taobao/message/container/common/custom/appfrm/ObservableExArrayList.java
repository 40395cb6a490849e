package com.taobao.message.container.common.custom.appfrm;

import android.databinding.ObservableArrayList;

import java.util.Collection;

/**
 * An observable list whose contents can be replaced at once: reset drops the old items and adds
 * the new ones (observers see the removal and the insertion).
 */
public class ObservableExArrayList<T> extends ObservableArrayList<T> {

    public void reset(Collection<? extends T> items) {
        clear();
        if (items != null) {
            addAll(items);
        }
    }
}
