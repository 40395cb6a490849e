/*
 * Abstract presenter over ExpressionContract.State that the expression component calls into;
 * subclasses supply the default-only mode, the gif search button toggle, refresh and event
 * handling.
 */
package com.taobao.message.chat.component.expression.base;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;

public abstract class AbExpressionPresenter extends BaseReactPresenter<ExpressionContract.State>{


    /**
     * only Default Expression
     */
    public abstract void onlyDefaultExpression();

    /**
     * gif搜索icon 按钮显示开关
     */
    public abstract void setGifSearchBtnVisibility(boolean show);

    /**
     * 通知刷新
     */
    public abstract void notifyUpdate();

    /**
     * on receive msg
     * @param notifyEvent
     */
    public abstract void onReceive(NotifyEvent notifyEvent);
}
