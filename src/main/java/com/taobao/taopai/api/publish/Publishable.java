package com.taobao.taopai.api.publish;

/**
 * 可发布的接口
 */
public interface Publishable {
}
