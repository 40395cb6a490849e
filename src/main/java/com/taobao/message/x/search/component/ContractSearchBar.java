/*
 * Declares the search bar's contract. Props are the inputs given when the component is created,
 * State is what the presenter hands to the view, and Event holds the event names the view
 * dispatches or the page sends. PresenterSearchBar copies Props.searchScopePlaceholder, hintText
 * and allowBack into State.tagText, hintText and allowBack. Only ViewSearchBar reads keyword,
 * autoFocus and disableInput.
 */
package com.taobao.message.x.search.component;

import com.taobao.message.container.common.mvp.BaseState;

/**
 * description 搜索条Contract
 *
 */
public class ContractSearchBar {

    public static class Props {
        /**
         * 顶部标签
         */
        public String searchScopePlaceholder = null;

        /**
         * 搜索框提示文字
         */
        public String hintText = null;

        /**
         * 标识能否点返回
         */
        public boolean allowBack = false;

        /**
         * 搜索框内容
         */
        public String keyword = null;

        /**
         * 是否自动弹出键盘
         */
        public boolean autoFocus = false;

        /**
         * 是否禁用输入
         */
        public boolean disableInput = false;
    }

    public static class State extends BaseState {
        private static final long serialVersionUID = 1L;

        public State() {
            // Every new State starts with the inherited state field set to "normal".
            state = "normal";
        }

        /**
         * 顶部标签
         */
        public String tagText = null;

        /**
         * 搜索框提示文字
         */
        public String hintText = null;

        /**
         * 标识能否点返回
         */
        public boolean allowBack = false;
    }

    /**
     * Holds only constants, read as ContractSearchBar.Event.NAME without creating an instance.
     * ON_SEARCH_BACK_CLICK is the name SearchFragment checks to pop its back stack, and
     * ON_SEARCH_PAGE_WILL_APPEAR is sent to layers as a NotifyEvent.
     */
    public class Event {

        /**
         * 搜索框输入内容改变
         */
        public final static String ON_SEARCH_TEXT_CHANGED = "event.message.search.bar.textChanged";

        /**
         * 点击搜索栏
         */
        public final static String ON_SEARCH_AREA_CLICK = "event.message.search.bar.click";

        /**
         * 取消按钮被点击
         */
        public final static String ON_SEARCH_CANCEL_CLICK = "event.message.search.bar.cancel.click";

        /**
         * 返回按钮被点击
         */
        public final static String ON_SEARCH_BACK_CLICK = "event.message.search.bar.back.click";

        /**
         * 更改提示文字
         */
        public final static String ON_SEARCH_CHANGE_HINT = "event.message.search.bar.change.hint";
        /**
         * 百灵容器pageWillAppear信号
         */
        public static final String ON_SEARCH_PAGE_WILL_APPEAR = "event.message.search.pageWillAppear";

    }

}
