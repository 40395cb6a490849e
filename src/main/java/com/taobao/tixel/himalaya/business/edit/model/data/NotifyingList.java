/*
 * Raw ArrayList bound to an ObservableList owner. Its add and remove overrides route through
 * versions typed to TimedItem and then read the owner's listener field.
 */
package com.taobao.tixel.himalaya.business.edit.model.data;

import android.support.annotation.Nullable;

import com.taobao.tixel.himalaya.business.edit.model.TimedItem;

import java.util.ArrayList;

class NotifyingList extends ArrayList {

    /**
     * Set once at construction; each add and remove dereferences it, so it must not be null.
     */
    final ObservableList owner;

    NotifyingList(ObservableList owner) {
        this.owner = owner;
    }

    @Override
    public void add(int index, Object element) {
        // The cast sends untyped add calls to the TimedItem overloads, and a non-TimedItem element
        // throws ClassCastException before anything is stored.
        add(index, (TimedItem) element);
    }

    @Override
    public boolean add(Object object) {
        return add((TimedItem) object);
    }

    public boolean add(TimedItem object) {
        boolean result = super.add(object);
        ObservableList.Listener listener = owner.listener;
        return result;
    }

    public void add(int index, TimedItem element) {
        super.add(index, element);
        ObservableList.Listener listener = owner.listener;
    }

    @Override
    public TimedItem remove(int index) {
        // Narrows the removed element to TimedItem; an index out of range throws from ArrayList
        // before the listener is read.
        TimedItem result = (TimedItem) super.remove(index);
        ObservableList.Listener listener = owner.listener;
        return result;
    }

    @Override
    public boolean remove(@Nullable Object object) {
        // Removes the first equal element, or returns false and leaves the list unchanged when
        // none matches.
        boolean result = super.remove(object);
        ObservableList.Listener listener = owner.listener;
        return result;
    }

}
