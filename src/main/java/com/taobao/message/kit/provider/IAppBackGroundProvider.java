/*
 * Lets the host app report whether it is in the background.
 */
package com.taobao.message.kit.provider;

public interface IAppBackGroundProvider {
    /**
     * 业务方提供前后台判断接口
     */
    public boolean isAppBackGround();
}
