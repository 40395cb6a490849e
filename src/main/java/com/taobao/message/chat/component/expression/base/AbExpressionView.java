package com.taobao.message.chat.component.expression.base;

import android.support.annotation.UiThread;

import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.container.common.mvp.BaseReactView;

import java.util.List;

/**
 * View contract for the expression panel. The EVENT_ constants name the click events the view
 * emits.
 */
public abstract class AbExpressionView extends BaseReactView<ExpressionContract.State>{

    public static final String EVENT_CLICK_EXPRESSION = "click_expression";
    public static final String EVENT_CLICK_EXPRESSION_PACKAGE_ADD = "click_expression_package_add";
    public static final String EVENT_CLICK_EXPRESSION_PACKAGE_CTRL = "click_expression_package_ctrl";
    public static final String EVENT_CLICK_EXPRESSION_PACKAGE_MANAGER = "click_expression_package_manager";

    /**
     * set expression data
     * @param data
     */
    @UiThread
    public abstract void setExpressionData(List<ExpressionPackageVO> data);

    /**
     * refresh Expression Panel
     */
    public abstract void refreshExpressPanel();

    /**
     * reset Expression Panel
     */
    public abstract void resetExpressPanel();

    /**
     * set current bar item
     * @param currentItem
     */
    public abstract void setCurrentBarItem(int currentItem);

    /**
     * gif搜索icon 按钮显示开关
     */
    public abstract void setGifSearchBtnVisibility(boolean visibility);

    /**
     * only display expression and change bar
     * @param notEmotion
     */
    public abstract void enableBar(boolean notEmotion);
}
