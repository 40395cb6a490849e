package com.taobao.message.datasdk.openpoint.old;

/**
 * openpoint基类
 */
public interface IBaseSdkPoint {
    /**
     * 设置上下文内容类
     * @param userContext
     */
    void onInitContext(UserContext userContext);

}
