package com.taobao.gardelix.framework.weex;

/**
 * Weex事件监听器
 *
 */
public interface WeexEventListener {

}
