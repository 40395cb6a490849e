/*
 * LinkedList capped at lruSize: add and addAll first drop the oldest elements from the head so the
 * new ones fit.
 */
package com.taobao.taobao.message.monitor.store

import java.util.LinkedList

class LruLinkedList<E>(private val lruSize: Int) : LinkedList<E>() {

    override fun addAll(elements: Collection<E>): Boolean {
        checkLru(elements.size)
        return super.addAll(elements)
    }

    override fun add(element: E): Boolean {
        checkLru(1)
        return super.add(element)
    }

    // 超出容量时移除最早加入的元素
    private fun checkLru(size: Int) {
        if (this.size + size > lruSize) {
            // For lruSize 5, size 4, adding 3: fixSize is 2 and two head elements go. Adding more
            // than lruSize at once empties the list, and then removeAt throws.
            val fixSize = size + this.size - lruSize
            for (i in 0 until fixSize) {
                removeAt(0)
            }
        }
    }

}
