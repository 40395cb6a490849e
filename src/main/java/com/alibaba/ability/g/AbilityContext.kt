/*
 * Defines a call context with default helpers: a weakly held view, a lazily created extras map,
 * and an env that must be set before requireEnv is called.
 */
package com.alibaba.ability.g

import android.view.View
import java.lang.ref.WeakReference

interface AbilityContext {

    val name: String?

    var env: AbilityEnv?
    var viewRef: WeakReference<View>?
    var data: Any?
    var params: MutableMap<String, Any?>?

    fun bindView(view: View?): AbilityContext {
        // A null view leaves any earlier reference in place.
        if (view != null) {
            viewRef = WeakReference(view)
        }
        return this
    }

    fun getView(): View? = viewRef?.get()

    fun putExtra(key: String, data: Any): AbilityContext {
        if (params == null) {
            params = LinkedHashMap()
        }
        params!!.put(key, data)
        return this
    }

    fun <T> getExtra(key: String): T? {
        return params?.get(key) as? T
    }

    /**
     * Throws NullPointerException when env is unset.
     */
    fun requireEnv(): AbilityEnv = env!!
}
