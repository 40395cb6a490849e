package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

/**
 * What every presenter of the expression store screens does: start when its view shows.
 */
public interface BasePresenter {
    void start();
}
