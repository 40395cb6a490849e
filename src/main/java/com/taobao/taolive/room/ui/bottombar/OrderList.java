/*
 * A LinkedList whose offer keeps elements unique by one comparator and ordered by another. An
 * element the name comparator reports equal is replaced in place, keeping its position. Otherwise
 * the new element goes before the first element the order comparator ranks below it, or at the
 * end. Only offer applies these rules; the inherited add methods do not.
 */
package com.taobao.taolive.room.ui.bottombar;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 列表排序
 */
public class OrderList<E> extends LinkedList<E> {

    private Comparator<? super E> mNameComparator;
    private Comparator<? super E> mOrderComparator;

    public OrderList(Comparator<? super E> mNameComparator, Comparator<? super E> mOrderComparator) {
        this.mNameComparator = mNameComparator;
        this.mOrderComparator = mOrderComparator;
    }

    @Override
    public boolean offer(E e) {
        // A null comparator switches off its rule; with both null, offer simply appends.
        if (mNameComparator != null) {
            for (ListIterator<E> same = listIterator(); same.hasNext(); ) {
                if (mNameComparator.compare(same.next(), e) == 0) {
                    same.set(e);
                    return true;
                }
            }
        }
        ListIterator<E> it = listIterator();
        while (it.hasNext()) {
            E foo = it.next();
            if (mNameComparator != null && mNameComparator.compare(foo, e) == 0) {
                it.set(e);
                return true;
            }
            // With natural integer order, offering 4 to [5, 3, 1] passes 5, stops at 3, steps back
            // and gives [5, 4, 3, 1]; an equal value lands after existing equals.
            if (mOrderComparator != null && mOrderComparator.compare(foo, e) < 0) {
                it.previous();
                break;
            }
        }
        it.add(e);
        return true;
    }

}
