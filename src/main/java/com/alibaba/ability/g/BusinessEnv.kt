/*
 * Plain environment keyed by business ID and namespace, holding a weak Context reference and the
 * hub last bound to it.
 */
package com.alibaba.ability.g

import android.content.Context
import com.alibaba.ability.h.AbilityHub
import java.lang.ref.WeakReference

/**
 * 运行期环境
 */
open class BusinessEnv(
    override val businessID: String,
    override val namespace: String,
) : AbilityEnv {

    override var contextRef: WeakReference<Context>? = null

    override var hub: AbilityHub? = null
}
