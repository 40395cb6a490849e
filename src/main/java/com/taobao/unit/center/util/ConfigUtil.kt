/*
 * Reads a config-center business flag to decide whether vertical layout is supported.
 */
package com.taobao.unit.center.util

import com.taobao.message.kit.config.ConfigCenterManager

object ConfigUtil {


    @JvmStatic
    fun supportVerticalLayout(): Boolean {
        // Only the exact string "1" returns true; any other value, including null, gives false.
        return "1" == ConfigCenterManager.getBusinessConfig("support_vertical_layout_2", "0")
    }
}
