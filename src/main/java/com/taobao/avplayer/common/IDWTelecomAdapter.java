package com.taobao.avplayer.common;

/**
 * 流量查询接口
 *
 */

public interface IDWTelecomAdapter {

    /**
     * 是否免流量
     * @param url
     */
    public void checkFreeDataFlow(String url,IDWTelecomCallback dwTelecomCallback);
}
