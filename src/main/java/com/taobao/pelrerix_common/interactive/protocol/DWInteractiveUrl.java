/*
 * One urlMap entry; fields missing from the message are empty strings, not null.
 */
package com.taobao.pelrerix_common.interactive.protocol;

import java.io.Serializable;

public class DWInteractiveUrl implements Serializable {
    public String url;//卡片入口
    public String urlContent;//weex容器里地址
    public String type;//渲染的类型
    public String urlV2;
}
