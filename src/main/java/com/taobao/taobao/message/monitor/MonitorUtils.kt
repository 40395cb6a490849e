/*
 * Supplies a random UUID as each log's id and maps the environment type to the value that gets
 * reported.
 */
package com.taobao.taobao.message.monitor

import com.taobao.message.kit.util.Env
import java.util.UUID

object MonitorUtils {
    
    fun newTraceId(): String = UUID.randomUUID().toString()

    // Env.getType() 映射为上报的环境值
    fun getEnvTypeId(): Int? = when (Env.getType()) {
        0 -> 2
        1 -> 1
        else -> 0
    }
    
}
