/*
 * Base for weex modules that stores a Context set through a chainable setter.
 */
package com.taobao.message.message_open_api_adapter.weexbase

import android.content.Context

/**
 * Base class of weex module
 */
abstract class WXModuleMsg {

    private lateinit var mContext: Context

    /**
     * Throws if called before setContext, since the lateinit field is then unset.
     */
    fun getContext(): Context {
        return mContext
    }

    fun setContext(ctx: Context): WXModuleMsg {
        this.mContext = ctx
        return this
    }


    fun fireGlobalEventCallback(eventName: String, params: Map<String, Any>) {
    }
}
