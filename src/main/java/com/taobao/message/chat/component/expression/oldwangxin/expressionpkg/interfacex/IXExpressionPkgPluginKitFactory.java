/*
 * Factory contract that yields an IXExpressionPkgKit implementation.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex;

/**
 * 表情包相关接口工厂
 * 
 */

public interface IXExpressionPkgPluginKitFactory {

	IXExpressionPkgKit createExpressionPkgKit();
}
