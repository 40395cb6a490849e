package com.taobao.message.chat.component.expression.oldwangxin.roam.config;

/**
 * <p>
 *  Roam config，控制漫游是否开启，是否是当前账号拥有漫游
 * </p>
 */

public class RoamConfig {
    /**
     * This field default is only used until RoamConfigManager loads stored values, where the open
     * flag defaults to true.
     */
    public boolean isRoamOpen = false;//默认关闭
    public boolean isMainAccount = false;
}
