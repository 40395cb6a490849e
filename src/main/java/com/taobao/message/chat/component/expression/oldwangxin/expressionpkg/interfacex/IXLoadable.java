/*
 * Contract for anything that exposes a dynamic image path to load.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

/**
 * 可加载接口
 */

public interface IXLoadable {
    String getDynamicPath();
}
