package com.taobao.taobao.message.monitor.log

/**
 * A server's request to pull ("drag") the stored logs of one user: userKey names the user, extra
 * carries the notify id that the answers to the server quote.
 */
interface DragParam {
    val userKey: String
    val extra: String?
}
