package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg;

/**
 * What every view of the expression store screens takes: its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
