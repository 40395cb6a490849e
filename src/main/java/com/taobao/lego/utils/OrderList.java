/*
 * A LinkedList whose offer rejects an item that the name comparator ranks equal to an existing
 * one. Otherwise offer inserts the item in descending order by the order comparator. Only offer is
 * overridden, so add, push and the other inherited methods skip both rules.
 */
package com.taobao.lego.utils;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 含有名称检查和顺序控制的链表
 */
public class OrderList<E> extends LinkedList<E> {

    private Comparator<? super E> mNameComparator;
    private Comparator<? super E> mOrderComparator;

    public OrderList(Comparator<? super E> nameComparator, Comparator<? super E> orderComparator) {
        mNameComparator = nameComparator;
        mOrderComparator = orderComparator;
    }

    @Override
    public boolean offer(E item) {
        if (mNameComparator != null) {
            for (E e : this) {
                if (mNameComparator.compare(e, item) == 0) {
                    // 名称冲突，返回插入失败
                    return false;
                }
            }
        }
        // The iterator stops at the first element that orders below the new item and steps back,
        // so add places the item in front of that element. With natural Integer order and list
        // [5,3,1], offering 4 passes 5, stops at 3 and gives [5,4,3,1]. Items that order equal go
        // after existing ones, and with no order comparator the item is appended.
        ListIterator<E> iterator = (ListIterator<E>) iterator();
        while (iterator.hasNext()) {
            E e = iterator.next();
            if (mNameComparator != null && mNameComparator.compare(e, item) == 0) {
                // 名称冲突，返回插入失败
                return false;
            }
            if (mOrderComparator != null && mOrderComparator.compare(e, item) < 0) {
                iterator.previous();
                break;
            }
        }
        iterator.add(item);
        return true;
    }

}
