/*
 * Mutable map that forwards reads to the wrapped map and routes put, remove, putAll and clear
 * through the notifying methods, so the listener hears about each single-key change.
 */
package com.taobao.live4anchor.bindingview.observable

open class ObservableMap<K, V>(private val impl: MutableMap<K, V>, open val listener: ObservableListener<K, V>?) :
    MutableMap<K, V> by impl {

    /**
     * 写入数据并通知监听。
     */
    open fun putAndNotify(key: K, value: V): V? {
        val old = impl.put(key, value)
        // Fires even when the new value equals the old one; old is null for a new key.
        listener?.onPut(key, old, value)
        return old
    }

    /**
     * 移除数据，若存在旧值则通知监听。
     */
    open fun removeAndNotify(key: K): V? {
        val old = impl.remove(key)
        // A missing key, or a key that held null, gives no onRemove call.
        old?.let { listener?.onRemove(key, it) }
        return old
    }

    override fun toString(): String {
        return impl.toString()
    }

    override fun put(key: K, value: V): V? = putAndNotify(key, value)

    override fun remove(key: K): V? = removeAndNotify(key)

    override fun putAll(from: Map<out K, V>) {
        for (entry in from) {
            putAndNotify(entry.key, entry.value)
        }
    }

    override fun clear() {
        // 复制键集合，避免遍历时删除
        for (key in keys.toList()) {
            removeAndNotify(key)
        }
    }
}
