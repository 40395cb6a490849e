/*
 * Groups the expression panel's API: Interface declares panel controls, IExpression joins it with
 * IComponentized<Object> under a NAME key, Event holds three int codes, and State carries the
 * expression package list.
 */
package com.taobao.message.chat.api.component.expression;

import com.taobao.message.chat.component.expression.base.BaseExpressionPackageVO;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;

public class ExpressionContract {
    /**
     * 表情面板的Interface
     */
    public interface Interface {
        /**
         * 设置表情搜索按钮是否可用
         * @param enable false:不可用,true: 可用
         */
        void setGifSearchBtnVisibility(boolean enable);

        /**
         * 设置tab栏是否可用
         * @param enable false:不可用,true: 可用
         */
        void enableBar(boolean enable);

        /**
         * 获取当前的表情列表
         * @return 返回表情列表大小
         */
        int getExpressioPackageVOSize();

        /**
         * 刷新表情列表
         */
        void notifyUpdate();

        /**
         * 滚动到指定的表情tab
         * @param position 位置
         */
        void setCurrentBarItem(int position);

    }

    /**
     * Implementations must supply both the panel controls of Interface and the
     * IComponentized<Object> contract; NAME holds the component's string key.
     */
    public interface IExpression extends Interface, IComponentized<Object> {
        String NAME = "component.message.chat.expression";
    }

    /**
     * The three codes are the distinct values 1, 2 and 3, so code comparing against them can tell
     * the three cases apart.
     */
    public static class Event {
        /**
         * 添加淘宝或者天猫表情
         */
        public static final int REQUEST_CODE_ADD_SHOP = 0x01;
        /**
         * 表情管理Module
         */
        public static final int REQUEST_CODE_MANAGER = 0x02;
        /**
         * 添加自定义表情
         */
        public static final int REQUEST_CODE_ADD_CUSTOM = 0x03;

    }

    public static class State extends BaseState {
        /**
         * Public mutable list with no initializer, so it is null until something assigns it.
         */
        public List<BaseExpressionPackageVO> expressionPackageVOList;
    }
}
