/*
 * Holds AbilityContext state in plain fields that all start null; the second constructor presets
 * env, which AbilityHub otherwise fills on the first call.
 */
package com.alibaba.ability.g

import android.view.View
import java.lang.ref.WeakReference

class ContextImpl : AbilityContext {

    override var env: AbilityEnv? = null

    constructor()

    constructor(env: AbilityEnv?) : this() {
        this.env = env
    }

    override var viewRef: WeakReference<View>? = null

    override var data: Any? = null

    override var params: MutableMap<String, Any?>? = null

    override val name: String? = null
}
