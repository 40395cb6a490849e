package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response;

/**
 * The base of the expression package results that MsgBus carries.
 */
public class MsgRoot {
}
