/*
 * Accepts every full-link log; FilterDispatcher maps types "5" and "100" to it.
 */
package com.taobao.taobao.message.monitor.filter

import com.taobao.taobao.message.monitor.log.FullLinkLog

/**
 * 全通过筛选器
 */
class AllPassFilter : LogFilter {
    override fun accept(param: FullLinkLog): Boolean {
        //前置白名单过滤已经执行过了 走到这里就全部接受
        return true
    }
}
