/*
 * Defines the message-flow component's contract: Event lists string keys for list events,
 * Interface declares the list operations (loading, selection and multi-choice mode, time display,
 * header, footer and mask views, scrolling and adapter notifications), IMessageFlow joins
 * Interface with IComponentParent<Props> under a NAME key and adds getMergeMessage, Props carries
 * the configuration, and State is an empty BaseState subclass. Props is a plain mutable bean whose
 * defaults, merging on, a 300000 merge interval, page size 20 and a gap from
 * DisplayUtil.dip2px(9.0f), apply until its write methods change them.
 */
package com.taobao.message.chat.api.component.messageflow;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.chat.component.messageflow.base.BaseMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.IMessageViewHolder;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.IComponentParent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.widget.overscroll.OverScrollBounceConfig;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

public class MessageFlowContract {
    /**
     * MessageFlow 相关的 Event
     */
    public static class Event {
        /**MessageFlow 点击消息*/
        public final static String EVENT_MESSAGE_SELECTED = "event.message.msgflow.selected";
        /**
         * Most keys share the event.message.msgflow. prefix; a new key should keep that prefix and
         * a distinct suffix so its value cannot equal an existing one.
         */
        public final static String EVENT_MESSAGE_UNREAD_CLICK = "event.message.msgflow.unreadClick";
        public final static String EVENT_TAG_CLICK = "event.message.msgflow.tagClick";
        public final static String EVENT_QUICK_FOLLOW_CLICK = "event.message.msgflow.quickFollowClick";
        public final static String EVENT_QUICK_FOLLOW_SHOW = "event.message.msgflow.quickFollowShow";
        public final static String EVENT_EXPAND_MORE_CLICK = "event.message.msgflow.moreClick";
        public final static String EVENT_EXPAND_MORE_SHOW = "event.message.msgflow.moreShow";

        /**
         * Keys for send-status, avatar, multi-choice and card interactions; DX cards and other
         * message cards have separate click keys.
         */
        public final static String EVENT_SEND_STATUS_CLICK = "event.message.msgflow.sendStatusClick";
        public final static String EVENT_HEAD_CLICK = "event.message.msgflow.headClick";
        public final static String EVENT_HEAD_LONG_CLICK = "event.message.msgflow.headLongClick";
        public final static String EVENT_ENTER_MULTI_CHOICE_MODE = "event.message.msgflow.enterMultiChoiceMode";
        public final static String EVENT_DX_CARD_CLICK = "event.message.msgflow.DXCardClick";
        public final static String EVENT_DX_CARD_LONG_CLICK = "event.message.msgflow.DXCardLongClick";
        public final static String EVENT_MESSAGE_CARD_CLICK = "event.message.msgflow.cardClick";
        /**
         * Unlike its neighbours this value is the bare word refresh with no prefix, so code
         * matching it must use this constant rather than assume the shared prefix.
         */
        public final static String EVENT_MESSAGE_CARD_REFRESH = "refresh";
        public final static String EVENT_MESSAGE_CARD_ENVENT_DISPATCH = "event.message.msgflow.cardEventDispatch";

        /**
         * Keys for a touch on the list as a whole and for a menu-item click.
         */
        public final static String EVENT_MESSAGE_FLOW_TOUCH = "event.message.msgflow.touch";
        public final static String EVENT_MESSAGE_MENUITEM_CLICK = "event.message.msgflow.menuitem.click";

        public final static String EVENT_BUBBLE_EXPOSE = "event.message.msgflow.itemExpose";

        /**
         * Scroll and paging keys: pull-up and pull-down loading, going to the bottom or to the top
         * unread message, clicks on the top and bottom masks, preloading and the scroll-idle
         * state.
         */
        public final static String EVENT_LIST_SCROLLED = "event.message.msgflow.listScrolled";
        public final static String EVENT_LIST_PULL_UP_TO_LOAD = "event.message.msgflow.listPullUpToLoad";
        public final static String EVENT_LIST_PULL_DOWN_TO_LOAD = "event.message.msgflow.listPullDownToLoad";
        public final static String EVENT_LIST_GO_TO_BOTTOM = "event.message.msgflow.goToBottom";
        public final static String EVENT_LIST_SCROLL_TO_BOTTOM = "event.message.msgflow.scrollToBottom";
        public final static String EVENT_LIST_SCROLL_TO_TOP_UNREAD_MSG = "event.message.msgflow.scrollToTopUnreadMsg";
        public final static String EVENT_MASK_TOP_CLICK = "event.message.msgflow.maskTopClick";
        public final static String EVENT_MASK_BOTTOM_CLICK = "event.message.msgflow.maskBottomClick";
        public final static String EVENT_LIST_PRELOAD_MORE = "event.message.msgflow.preloadMore";
        public final static String EVENT_LIST_SCROLL_IDLE = "event.message.msgflow.listScrollIdle";
        /**
         * Keys for the read/unread marker, VIP tips and generic tips; their suffixes mix
         * lowercase, dotted and underscore styles, so copy the constant rather than the pattern.
         */
        public static final String EVENT_READ_UNREAD_CLICK = "event.message.msgflow.readunread.click";
        public static final String EVENT_VIP_TIPS_CLICK = "event.message.msgflow.vipTips_click";
        public static final String EVENT_TIPS_SHOW = "event.message.msgflow.tipsShow";
        public static final String EVENT_TIPS_CLICK = "event.message.msgflow.tipsClick";

        /**
         * MESSAGE_FIRST_PAGE uses event.message.first.page, outside the msgflow namespace, while
         * the other two keys stay inside it.
         */
        public static final String MESSAGE_FIRST_PAGE = "event.message.first.page";
        public static final String MESSAGE_LOAD_INIT_CURSOR_LOST = "event.message.msgflow.initCursorLost";
        public static final String MESSAGE_ARRIVE = "event.message.msgflow.arrive";

        /**
         * The constant is spelled EVENT_CONFIGRATIONCHANGE, so references must use that exact
         * name.
         */
        public static final String EVENT_CONFIGRATIONCHANGE = "event.message.msgflow.configurationChange";
    }

    /**
     * Implementations must satisfy both Interface and IComponentParent parameterised by Props;
     * NAME is the flow's component key.
     */
    public interface IMessageFlow extends Interface, IComponentParent<Props> {
        String NAME = "component.message.chat.flow";

        /**
         * Takes a MsgCode, the same key type used by scrollToMessage and Props.setInitMsgCode.
         */
        Message getMergeMessage(MsgCode msgCode);
    }


    /**
     * MessageFlow组件的 Inferface
     */
    public interface Interface {


        /**
         * The sticky variant takes an OnListChangedEvent while addOnListChangedCallback takes an
         * OnListChangedCallback; Interface declares no matching remove method for either.
         */
        void addOnListChangedStickyCallback(OnListChangedEvent onListChangedEvent);

        void addOnListChangedCallback(OnListChangedCallback onListChangedEvent);


        void scrollToBottom();

        /**
         * adjust the forward
         * @param prepareForward
         */
        void showOrHideForward(boolean prepareForward);

        /**
         * 设置消息的多选模式
         */
        void enterMultiChoiceMode(boolean mode);

        /**
         * 是不是在多选模式
         * @return
         */
        boolean isMultiChoiceMode();

        /**
         * Returns the messages marked through selectedMessage; the List return type does not say
         * whether it is a live view or a copy, so treat it as read-only.
         */
        List<MessageVO> getSelectedMessages();

        /**
         * 得到转发的状态
         * @return
         */
        boolean getForwardFlag();

        /**
         * 选中消息列表相关的消息
         * @param messageVO
         * @param isSelected
         */
        void selectedMessage(MessageVO messageVO, boolean isSelected);

        /**
         * 追加一个list
         * @param count
         * @param callback
         */
        void loadMoreMessage(int count, DataCallback<List<Message>> callback);

        /**
         * 加载指定范围的消息
         * @param secondMsgCode
         * @param textCount
         * @param params
         * @param msgCode
         * @param dataCallback
         */
        void loadSpecificRangeMessage(FetchType secondMsgCode, int textCount, Map<String, Object> params, MsgCode msgCode, DataCallback<List<Message>> dataCallback);

        /**
         * 屏蔽时间显示 调用前时间可以被点击来显示
         */
        void hideMessageTime();

        /**
         * 打开时间显示 在时间点击的时候也会打开 点击列表相对应的消息会关闭显示
         */
        void showMessageTime();

        /**
         * 得到是不是时间显示
         * @return
         */

        boolean getShowTimeFlag();

        /**
         * 获取消息列表
         * @return
         */
        List<MessageVO> getMessageVOList();
        /**
         * //source not null，add a message ,post not add
         * @param message
         */
        @Deprecated
        void sendMemoryMessage(MessageVO message);

        /**
         * //source not null，add a message ,post not add
         * @param message
         */
        void sendMemoryMessage(Message message);

        /**
         * 发送多条消息
         * @param message
         */
        @Deprecated
        void sendOldMemoryMessage(MessageVO message);

        /**
         * 发送多条消息
         * @param message
         */
        void sendOldMemoryMessage(Message message);

        /**
         * Position index paired with getLastVisiblePosition; getFirstVisibleView and
         * findViewByPosition return views rather than positions.
         */
        int getFirstVisiblePosition();

        /**
         * Counterpart of the two showGotoNewMsgTopView overloads, one taking a description string
         * and one an unread count.
         */
        void hideGotoNewMsgTopView();

        /**
         * Counterpart of showGotoChatBottomView, which takes the unread count to display.
         */
        void hideGotoChatBottomView();

        /**
         * Header and footer views come in add/remove pairs; getHeaderViewsCount and
         * getFooterViewsCount report the current counts.
         */
        void removeHeaderView(View view);

        void removeFooterView(View view);

        void addHeaderView(View view);

        void addFooterView(View view);

        /**
         * Fixed headers have their own add/remove pair, separate from addHeaderView and
         * removeHeaderView.
         */
        void removeFixedHeaderView(View view);

        void addFixedHeaderView(View view);

        /**
         * Takes the MessageVO form, while the non-deprecated sendMemoryMessage and
         * sendOldMemoryMessage overloads take a Message.
         */
        void removeMemoryMessage(MessageVO message);

        /**
         * Turns a Message into the MessageVO type that getMessageVOList and getSelectedMessages
         * return.
         */
        MessageVO convertMessage(Message message);

        void notifyItemRangeRemoved(int fromIdx, int position);

        View getFirstVisibleView();

        /**
         * Scroll and recycle listeners use RecyclerView's own listener types and come in
         * add/remove pairs.
         */
        void addScrollListener(RecyclerView.OnScrollListener listener);

        void removeScrollListener(RecyclerView.OnScrollListener listener);

        void addRecycleListener(RecyclerView.RecyclerListener listener);

        void removeRecycleListener(RecyclerView.RecyclerListener listener);

        void scrollToPositionWithOffset(int itemCount, int offset);

        void notifyDataSetChanged();

        void smoothScrollToPosition(int focusPosition);

        void notifyItemRangeChanged(int positionStart, int itemCount, List payloads);

        /**
         * Tag storage keyed by int, read back with getTag(int) using the same key.
         */
        void setTag(int key, Object value);

        Object getTag(int key);

        int getLastVisiblePosition();

        boolean smartReload();

        /**
         * The argument is the unread count for the bottom jump view.
         */
        void showGotoChatBottomView(int unreadCount);

        /**
         * Overloaded with showGotoNewMsgTopView(int): this form shows a caller-supplied
         * description, the other an unread count.
         */
        void showGotoNewMsgTopView(String desc);

        void showGotoNewMsgTopView(int unreadCount);

        void notifyAllRangeChanged();

        /**
         * Props has a getter of the same name whose default is 300000, and
         * isEnableMergeTimeInterval reports whether merging by interval is on.
         */
        long getMergeTimeInterval();

        /**
         * 添加bottom layout
         * @param header
         * @param height
         */
        void addBottomMaskView(View header, int height);

        /**
         * Mask views: addBottomMaskView also takes a height, while addTopMaskView takes only the
         * view.
         */
        void removeBottomMaskView(View header);

        void addTopMaskView(View header);

        void removeTopMaskView(View header);

        int getHeaderViewsCount();

        int getFooterViewsCount();

        /**
         * overscroller 的开启和关闭
         * @param enable
         */
        void setOverScroll(boolean enable);

        /**
         * 设置颜色背景色
         * @param color
         * @param status
         */
        void setBackground(String color, int status);

        /**
         * 垂直滚动条
         */
        void setVerticalScrollBarEnabled(boolean enable);

        /**
         * 是不是可以滑动
         * @param direction
         * @return true if scrollable
         */
        boolean canScrollVertically(int direction);

        /**
         * get last visible view ,include footer view.
         * @return
         */
        View getLastVisibleView();

        /**
         * Message hooks are IDataProviderHook instances, added and removed in pairs.
         */
        void addMessageHook(IDataProviderHook messageHook);

        void removeMessageHook(IDataProviderHook messageHook);

        /**
         * 前景颜色
         * @param color
         */
        void setForeground(String color);

        /**
         * 查找view
         * @param pos
         * @return
         */
        View findViewByPosition(int pos);

        /**
         * Registers an OnComponentCreatedListener through a setter rather than an add/remove pair.
         */
        void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener);

        /**
         * Scrolls by MsgCode rather than by list position, unlike smoothScrollToPosition and
         * scrollToPositionWithOffset.
         */
        void scrollToMessage(MsgCode msgCode);

        /**
         * 是否打开合并消息
         * @return
         */
        boolean isEnableMergeTimeInterval();

        /**
         * 是不是打开沉浸式发送时间
         * @return
         */
        boolean isEnableImmersiveSendTime();

        /**
         * 展示空页面
         */
        void showEmptyView();
    }

    /**
     * Configuration bean for the flow: every field has a read and a write method, and fields
     * without an initializer start at Java defaults (null, false or 0).
     */
    public static class Props{
        private Target target;
        private int bizType;
        private String tag;
        private String entityType;
        /**
         * Exposed as setReversed and isReversed, so the property reads as reversed without the is
         * prefix in the setter.
         */
        private boolean isReversed;
        /**
         * Null until setInitMsgCode is called.
         */
        private MsgCode initMsgCode;
        private String channelType;
        private boolean skipMerge;
        private boolean showLoadMoreAnimation;
        private boolean showHeaderDivide;
        /**
         * Defaults to true, so merging stays on unless enableMergeTimeInterval(false) is called;
         * both toggles use enable-prefixed writers rather than set-prefixed ones.
         */
        private boolean enableMergeTimeInterval = true;
        /**
         * Defaults to false; switched on with enableImmersiveSendTime(true).
         */
        private boolean enableImmersiveSendTime;
        /**
         * merge time interval
         */
        private long mergeTimeInterval = 300000;
        /**
         * init page size
         */
        private int pageSize = 20;
        /**
         * 气泡暴露接口
         */
        @JSONField(serialize = false)
        private IMessageViewHolder<BaseMessageViewHolder> messageViewHolder;
        /**
         * item gap
         */
        private int itemGap = DisplayUtil.dip2px(9.0f);

        /**
         * conversation
         */
        private Conversation conversation;
        /**
         * 禁止自动加载更多消息
         */
        private boolean disableLoadMessages;

        /**
         * 回弹效果的自定义配置
         */
        @Nullable
        private OverScrollBounceConfig overScrollBounceConfig;

        /**
         * itemGap is computed by DisplayUtil.dip2px(9.0f) when each Props is constructed, not held
         * as a constant, so its default is whatever that conversion returns at that moment.
         */
        public int getItemGap() {
            return itemGap;
        }

        public void setItemGap(int itemGap) {
            this.itemGap = itemGap;
        }

        public void setReversed(boolean reversed) {
            isReversed = reversed;
        }

        public boolean isReversed() {
            return isReversed;
        }

        public boolean isSkipMerge() {
            return skipMerge;
        }

        public void setSkipMerge(boolean skipMerge) {
            this.skipMerge = skipMerge;
        }

        /**
         * The no-argument constructor sets nothing, so the field initializers are the only
         * defaults.
         */
        public Props() {
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public int getBizType() {
            return bizType;
        }

        public void setBizType(int bizType) {
            this.bizType = bizType;
        }

        public String getEntityType() {
            return entityType;
        }

        public void setEntityType(String entityType) {
            this.entityType = entityType;
        }

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public MsgCode getInitMsgCode() {
            return initMsgCode;
        }

        public void setInitMsgCode(MsgCode initMsgCode) {
            this.initMsgCode = initMsgCode;
        }

        public boolean isShowLoadMoreAnimation() {
            return showLoadMoreAnimation;
        }

        public void setShowLoadMoreAnimation(boolean showLoadMoreAnimation) {
            this.showLoadMoreAnimation = showLoadMoreAnimation;
        }

        public void setShowHeaderDivide(boolean showHeaderDivide) {
            this.showHeaderDivide = showHeaderDivide;
        }

        public boolean isShowHeaderDivide() {
            return showHeaderDivide;
        }

        public void enableMergeTimeInterval(boolean isEnable) {
            enableMergeTimeInterval = isEnable;
        }

        public boolean isEnableMergeTimeInterval() {
            return enableMergeTimeInterval;
        }

        public void enableImmersiveSendTime(boolean isEnable) {
            enableImmersiveSendTime = isEnable;
        }

        public boolean isEnableImmersiveSendTime() {
            return enableImmersiveSendTime;
        }

        /**
         * No range check: any long, including zero or a negative value, replaces the 300000
         * default, which the parameter name reads as milliseconds (five minutes).
         */
        public void setMergeTimeInterval(long millisecond) {
            mergeTimeInterval = millisecond;
        }

        public long getMergeTimeInterval() {
            return mergeTimeInterval;
        }

        /**
         * No range check either; a value such as 0 or -1 is stored as given in place of the
         * default 20.
         */
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public IMessageViewHolder<BaseMessageViewHolder> getMessageViewHolder() {
            return messageViewHolder;
        }

        public void setMessageViewHolder(IMessageViewHolder<BaseMessageViewHolder> messageViewHolder) {
            this.messageViewHolder = messageViewHolder;
        }

        public Conversation getConversation() {
            return conversation;
        }

        public void setConversation(Conversation conversation) {
            this.conversation = conversation;
        }

        public boolean isDisableLoadMessages() {
            return disableLoadMessages;
        }

        public void setDisableLoadMessages(boolean disableLoadMessages) {
            this.disableLoadMessages = disableLoadMessages;
        }

        /**
         * Null is the expected value when no custom bounce configuration has been set.
         */
        @Nullable
        public OverScrollBounceConfig getOverScrollBounceConfig() {
            return overScrollBounceConfig;
        }

        public void setOverScrollBounceConfig(@Nullable OverScrollBounceConfig overScrollBounceConfig) {
            this.overScrollBounceConfig = overScrollBounceConfig;
        }

        @Override
        public String toString() {
            // Serializes target with fastjson's JSONObject.toJSONString, so a null target prints
            // as null, and appends the other values directly; channelType, showHeaderDivide,
            // itemGap, conversation, disableLoadMessages, overScrollBounceConfig and the view
            // holder are not printed.
            return "Props{" +
                    "target=" + JSONObject.toJSONString(target) +
                    ", bizType=" + bizType +
                    ", tag=" + tag +
                    ", entityType='" + entityType + '\'' +
                    ", initMsgCode=" + initMsgCode +
                    ", isReversed=" + isReversed +
                    ", skipMerge=" + skipMerge +
                    ", showLoadMoreAnimation=" + showLoadMoreAnimation +
                    ", enableMergeTimeInterval=" + enableMergeTimeInterval +
                    ", enableImmersiveSendTime=" + enableImmersiveSendTime +
                    ", mergeTimeInterval=" + mergeTimeInterval +
                    ", pageSize=" + pageSize +
                    '}';
        }
    }

    /**
     * Empty BaseState subclass that adds no fields of its own.
     */
    public static class State extends BaseState {

    }

}
