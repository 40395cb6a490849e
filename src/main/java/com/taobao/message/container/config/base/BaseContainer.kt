/*
 * Keeps two class-keyed registries: one holds many objects per class, keyed by identifier, and the
 * other holds one object per class. Both maps are created in costlyIdempotentOperation, which must
 * run before any register or get call, or the lateinit fields throw.
 */
package com.taobao.message.container.config.base

import com.taobao.message.kit.core.BaseLazySingleInstance

import java.util.concurrent.ConcurrentHashMap

open class BaseContainer : BaseLazySingleInstance<BaseContainer>() {


    private lateinit var mMap: MutableMap<Class<*>, MutableMap<String, Any>>

    private lateinit var mSimpleMap: MutableMap<Class<*>, Any>

    override fun costlyIdempotentOperation(): BaseContainer {
        mMap = ConcurrentHashMap(16)
        mSimpleMap = ConcurrentHashMap(8)
        return this
    }

    /**
     * The per-class map is created even when o is null, so registering null leaves an empty entry
     * for that class.
     */
    fun <T> register(clazz: Class<in T>, identifier: String, o: T?) {
        var map = mMap[clazz]
        if (map == null) {
            map = ConcurrentHashMap(2)
            mMap[clazz] = map
        }
        o?.let {
            map[identifier] = o
        }
    }

    /**
     * Passing null does nothing and leaves any earlier object in place. Otherwise a later call
     * replaces the earlier object.
     */
    fun <T> register(clazz: Class<in T>, o: T?){
        o?.let {
            mSimpleMap[clazz] = o
        }
    }

    /**
     * An unknown class or identifier is a no-op.
     */
    fun unregister(clazz: Class<*>, identifier: String) {
        val map = mMap[clazz]
        map?.remove(identifier)
    }

    /**
     * Returns null when the class or the identifier has never been registered.
     */
    fun <T> get(clazz: Class<T>, identifier: String): T? {
        val map = mMap[clazz]
        return try {
            map?.get(identifier) as T?
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    fun <T> get(clazz: Class<T>): T? {
        return mSimpleMap[clazz] as T?
    }
}
