package com.taobao.message.uikit.util

import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog

/**
 * Throws the message as a RuntimeException in debug builds, otherwise logs it under [tag].
 */
fun String.throwOrLog(tag: String) {
    if (Env.isDebug()) {
        throw RuntimeException(this)
    }

    // Only reached outside debug builds, since the debug branch throws first.
    MessageLog.e(tag, this)
}
