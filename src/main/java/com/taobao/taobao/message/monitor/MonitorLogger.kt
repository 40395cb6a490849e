/*
 * Writes monitor messages at error level in debug builds and at warning level otherwise. One to
 * three messages go under the fixed "MonitorManager" tag as separate arguments. Any other count,
 * including none, goes under the caller's tag with the whole array.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

object MonitorLogger {
    fun log(tag: String, vararg msgs: String) {
        if (Env.isDebug()) {
            when {
                msgs.size == 1 -> MessageLog.e("MonitorManager", msgs[0])
                msgs.size == 2 -> MessageLog.e("MonitorManager", msgs[0], msgs[1])
                msgs.size == 3 -> MessageLog.e("MonitorManager", msgs[0], msgs[1], msgs[2])
                else -> MessageLog.e(tag, msgs)
            }
        } else {
            if (msgs.size == 1) {
                MessageLog.w("MonitorManager", msgs[0])
            } else if (msgs.size == 2) {
                MessageLog.w("MonitorManager", msgs[0], msgs[1])
            } else if (msgs.size == 3) {
                MessageLog.w("MonitorManager", msgs[0], msgs[1], msgs[2])
            } else {
                MessageLog.w(tag, msgs)
            }

        }
    }
}
