package com.taobao.message.zhouyi.databinding;

import com.taobao.message.zhouyi.databinding.observable.Observer;

/**
 * An observable field of a view model: its value, the tag of the last change, and its observers.
 */
public interface IObserableField<T> {

    T get();

    void set(T value);

    /**
     * Sets a value that comes from a view (two-way binding), converted to the field's type; the tag
     * names where the change comes from.
     */
    void set(Object value, String tag);

    String getTag();

    void notifyDataChange();

    boolean isDoubbleBinding();

    void addObserver(Observer observer);

    void deleteObservers();
}
