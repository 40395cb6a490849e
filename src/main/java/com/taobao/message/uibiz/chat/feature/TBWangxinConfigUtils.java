/*
 * Reads the business config "bc_enable_msg_readed" with default "1"; the feature is on only when
 * the value is exactly "1".
 */
package com.taobao.message.uibiz.chat.feature;

import com.taobao.message.kit.config.ConfigCenterManager;

public class TBWangxinConfigUtils {

    /**
     * 是否启用已读未读显示功能
     * 总开关，默认开启
     */
    public static boolean enableMessageRead(final String senderId) {
        String readEnable = ConfigCenterManager.getBusinessConfig(
                "bc_enable_msg_readed", "1");
        return "1".equals(readEnable);
    }
}
