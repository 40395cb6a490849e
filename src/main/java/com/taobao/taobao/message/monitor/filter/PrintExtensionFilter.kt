/*
 * Accepts a full-link log when the "infos" list in its tileExt holds a FullLinkMsgInfo whose
 * extension has the key isPrint.
 */
package com.taobao.taobao.message.monitor.filter

import com.taobao.messagesdkwrapper.messagesdk.host.model.FullLinkMsgInfo
import com.taobao.taobao.message.monitor.log.FullLinkLog

/**
 * 消息扩展信息中带有 isPrint 标记时接受
 */
class PrintExtensionFilter : LogFilter {
    override fun accept(param: FullLinkLog): Boolean {
        val tileExt = param.tileExt
        if (tileExt != null) {
            val infos = tileExt.get("infos")
            if (infos != null && infos is List<*>) {
                for (info in infos) {
                    // Any other element, including null, rejects at once even if a later element
                    // would match; an empty list falls through to false.
                    if (info !is FullLinkMsgInfo) {
                        return false
                    }

                    val ext = info.extension
                    if (ext != null && ext.containsKey("isPrint")) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
