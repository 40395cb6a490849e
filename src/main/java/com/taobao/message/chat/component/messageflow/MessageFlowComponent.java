/*
 * Builds a chat message list from three parts, each created lazily on first request: a
 * MessageVOModel holding converted messages, a MessageFlowWidget view and a MessageFlowPresenter.
 * componentWillMount has to run before the rest. It stores the props, builds the converter and the
 * item-name mapping, configures the view and the model, registers the menu, resend and lost-cursor
 * extensions, and only then calls the base mount. After that, nearly every public method forwards
 * to the view (scrolling, headers, masks, backgrounds, tags) or to the model (list data, memory
 * messages, loading, hooks, selection). The presenter is built from the view, the model and the
 * props saved at mount.
 */
package com.taobao.message.chat.component.messageflow;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnComponentCreatedListener;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.data.source.MessageVOModel;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.chat.component.messageflow.menuitem.MessageFlowMenuFeature;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.component.messageflow.message.LostCursorDialogFeature;
import com.taobao.message.chat.component.messageflow.message.ResendDialogFeature;
import com.taobao.message.chat.component.messageflow.preload.processor.MessageViewPreInflateProcessor;
import com.taobao.message.chat.component.messageflow.presenter.MessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.view.MessageFlowWidget;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Message flow component
 */

@ExportComponent(name = MessageFlowComponent.NAME, preload = true)
public class MessageFlowComponent extends BaseComponentGroup<MessageFlowContract.Props, MessageFlowContract.State, AbMessageFlowView, AbMessageFlowPresenter, IMessageVOModel> implements MessageFlowContract.IMessageFlow {
    /**
     * Used both in the ExportComponent annotation and as the return value of getName, so the two
     * always match.
     */
    public static final String NAME = "component.message.chat.flow";
    public static final String ID   = "DefaultMessageFlowComponent";
    /**
     * Created by getPresenterImpl; smartReload reads this field directly.
     */
    private AbMessageFlowPresenter mMessageFlowPresenter;
    /**
     * Protected, so a subclass may assign its own model here; getModelImpl creates a
     * MessageVOModel only when this is still null.
     */
    protected IMessageVOModel       mIMessageVOModel;
    private AbMessageFlowView messageFlowWidget;
    /**
     * Saved at mount and passed to the presenter when getPresenterImpl first builds it.
     */
    private MessageFlowContract.Props messageFlowProps;
    /**
     * Built in componentWillMount and handed to the model, which convertMessage later reads back
     * through getMessageVOConverter.
     */
    private IMessageVOConverter mConvert;
    /**
     * Mapping the view uses to name list items. When nothing was set before mount, it defaults to
     * a ComponentMapping for the channel and business type.
     */
    private IGetItemNameListener mMapping;


    /**
     * Creates the model at once, because it has to hold the data provider; the view and the
     * presenter stay unset until requested.
     */
    public MessageFlowComponent(MessageDataProvider messageDataProvider) {
        super();
        getModelImpl().setMessageDataProvider(messageDataProvider);
    }

    /**
     * Creates the view right away; the model is created later, at the latest during
     * componentWillMount.
     */
    public MessageFlowComponent() {
        super();
        getViewImpl();
    }

    @Override
    public void componentWillMount(@NonNull MessageFlowContract.Props props) {
        this.messageFlowProps = props;
        // Shares the conversation and its code through the runtime parameters under "conversation"
        // and "conversation_code". Both are skipped when the props carry no conversation.
        if(messageFlowProps.getConversation()!=null) {
            getRuntimeContext().getParam().putSerializable("conversation", messageFlowProps.getConversation());
            getRuntimeContext().getParam().putString("conversation_code", messageFlowProps.getConversation().getConversationCode());
        }
        String channelType = messageFlowProps.getChannelType();
        IAccount account = AccountContainer.getInstance().getAccount(getRuntimeContext().getIdentifier());
        // The conversation identifier takes the business type as text, so a bizType of 11 becomes
        // "11".
        this.mConvert = new MessageViewConverter(
            account,
            getRuntimeContext().getIdentifier(),
            channelType,
                new ConversationIdentifier(props.getTarget(), String.valueOf(props.getBizType()), props.getEntityType()));
        // A mapping set through setItemNameListener before mount is kept; only when none exists is
        // the default used.
        if(getItemNameListener() == null){
           setItemNameListener(new ComponentMapping(channelType, props.getBizType()));
        }
        // The view receives the mapping only here. Changing it after mount updates the field but
        // not the view.
        getViewImpl().setGetItemNameLisenter(getItemNameListener());
        getViewImpl().setReversed(props.isReversed());
        getViewImpl().setScrollToPositionAlignment(getRuntimeContext().getParam().getString("scrollToPosition"));
        getViewImpl().setMergeTimeInterval(props.getMergeTimeInterval());
        getViewImpl().enableMergeTimeInterval(props.isEnableMergeTimeInterval());
        getViewImpl().enableImmersiveSendTime(props.isEnableImmersiveSendTime());
        getViewImpl().showDivideLine(props.isShowHeaderDivide());
        // The converter and the page size are given to the model before the model's own
        // componentWillMount runs.
        getModelImpl().setMessageVOConverter(mConvert);
        getModelImpl().setPageSize(props.getPageSize());
        getModelImpl().componentWillMount(props, getRuntimeContext());
        // messageFlowProps is already set by this point, so a presenter created by this call
        // receives the props.
        getPresenterImpl().setReversed(props.isReversed());
        addExtension(new MessageFlowMenuFeature());
        addExtension(new ResendDialogFeature());
        addExtension(new LostCursorDialogFeature());
        getViewImpl().setOverScrollBounceConfig(messageFlowProps != null ? messageFlowProps.getOverScrollBounceConfig() : null);
        // The base mount runs last, after the view, the model, the presenter and the extensions
        // are configured.
        super.componentWillMount(props);

    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // The model is destroyed after the base unmount, then the shared
        // MessageViewPreInflateProcessor singleton is cleared; that singleton outlives this
        // component.
        getModelImpl().onDestroy();
        MessageViewPreInflateProcessor.getInstance().clear();
    }

    @Override
    protected Object getChildProps(String name, MessageFlowContract.Props props) {
        return props;
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        // Only the configuration-change event asks the model to report a data change; every event
        // still reaches the base first.
        if (TextUtils.equals(event.name, "event.message.msgflow.configurationChange")){
            getModelImpl().notifyMessageDataChanged();
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    public IGetItemNameListener getItemNameListener() {
        return mMapping;
    }

    @Deprecated
    public void setItemNameListener(IGetItemNameListener mapping) {
       this.mMapping = mapping;
    }

    @Override
    public void scrollToPositionWithOffset(int position, int offset) {
       getViewImpl().scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void scrollToBottom() {
       getViewImpl().scrollToBottom();
    }

    /**
     * Unlike the other scroll calls, which go straight to the view, this one goes through the
     * presenter, which holds both the view and the model.
     */
    @Override
    public void scrollToMessage(MsgCode code) {
        getPresenterImpl().scrollToMessage(code);
    }

    @Override
    public void smoothScrollToPosition(int position) {
      getViewImpl().smoothScrollToPosition(position);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return getViewImpl().canScrollVertically(direction);
    }

    @Override
    public int getFirstVisiblePosition() {
        return getViewImpl().getFirstVisiblePosition();
    }

    @Override
    public View getFirstVisibleView() {
        return getViewImpl().getFirstVisibleView();
    }

    @Override
    public int getLastVisiblePosition() {
        return getViewImpl().getLastVisiblePosition();
    }

    @Override
    public View getLastVisibleView() {
        return getViewImpl().getLastVisibleView();
    }

    @Override
    public View findViewByPosition(int position) {
        return getViewImpl().findViewByPosition(position);
    }

    @Override
    public void setOverScroll(boolean overScroll) {
        getViewImpl().setOverScroll(overScroll);
    }

    /**
     * Header, footer and mask views are all added to and removed from the view directly.
     */
    @Override
    public void addFixedHeaderView(View view) {
       getViewImpl().addFixedHeaderView(view);
    }
    @Override
    public void removeFixedHeaderView(View view) {
       getViewImpl().removeFixedHeaderView(view);
    }

    @Override
    public void addHeaderView(View view) {
        getViewImpl().addHeaderView(view);
    }

    @Override
    public void removeHeaderView(View view) {
        getViewImpl().removeHeaderView(view);
    }

    @Override
    public void addFooterView(View view) {
        getViewImpl().addFooterView(view);
    }

    @Override
    public void removeFooterView(View view) {
        getViewImpl().removeFooterView(view);
    }

    @Override
    public void addBottomMaskView(View bottomMaskView,int height) {
        getViewImpl().addBottomMaskView(bottomMaskView,height);
    }

    @Override
    public void removeBottomMaskView(View bottomMaskView) {
        getViewImpl().removeBottomMaskView(bottomMaskView);
    }

    @Override
    public void addTopMaskView(View topMaskView) {
        getViewImpl().addTopMaskView(topMaskView);
    }

    @Override
    public void removeTopMaskView(View topMaskView) {
        getViewImpl().removeTopMaskView(topMaskView);
    }

    /**
     * The list is the model's converted MessageVO list.
     */
    @Override
    public List<MessageVO> getMessageVOList() {
        return getModelImpl().getMessageVOList();
    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback callback) {
        getModelImpl().addOnListChangedCallback(callback);
    }

    @Override
    public void addOnListChangedStickyCallback(OnListChangedEvent event) {
        getModelImpl().addOnListChangedStickyCallback(event);
    }

    @Override
    public void showMessageTime() {
        getViewImpl().showMessageTime();
    }

    @Override
    public void showEmptyView() {
        getViewImpl().showEmptyView();
    }

    @Override
    public void hideMessageTime() {
        getViewImpl().hideMessageTime();
    }

    @Override
    public void showOrHideForward(boolean forward) {
        getViewImpl().showOrHideForward(forward);
    }

    @Override
    public boolean getForwardFlag() {
        return getViewImpl().getForwardFlag();
    }

    @Override
    public boolean getShowTimeFlag() {
        return getViewImpl().getShowTimeFlag();
    }

    @Override
    public void notifyDataSetChanged() {
       getModelImpl().notifyMessageDataChanged();
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads) {
       getViewImpl().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }

    @Override
    public void notifyAllRangeChanged() {
      getViewImpl().notifyAllRangeChanged();
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
       // A range removal is reported to the view as notifyRemoveMessage.
       getViewImpl().notifyRemoveMessage(positionStart, itemCount);
    }

    @NonNull
    @Override
    protected AbMessageFlowView getViewImpl() {
        // Created once and given this component; later calls return the same widget.
        if (messageFlowWidget == null) {
            messageFlowWidget = new MessageFlowWidget(this);
        }
        return messageFlowWidget;
    }

    @Nullable
    @Override
    protected AbMessageFlowPresenter getPresenterImpl() {
        // Built on first request from the view and the model, each created on demand, and from
        // messageFlowProps as it stands at that moment.
        if (mMessageFlowPresenter == null) {
            mMessageFlowPresenter = new MessageFlowPresenter(getViewImpl(), getModelImpl(), messageFlowProps);
        }
        return mMessageFlowPresenter;
    }

    @Nullable
    @Override
    protected IMessageVOModel getModelImpl() {
        // Created only if the constructor, a subclass or an earlier call has not already set the
        // model.
        if (mIMessageVOModel == null) {
            mIMessageVOModel = new MessageVOModel();
        }
        return mIMessageVOModel;
    }


    @Override
    public void sendMemoryMessage(MessageVO message) {
        mIMessageVOModel.sendMemoryMessage(message);
    }

    /**
     * A plain Message is sent as a new memory message, like the MessageVO overload.
     */
    @Override
    public void sendMemoryMessage(Message message) {
        mIMessageVOModel.sendMemoryMessage(message);
    }

    @Override
    public void sendOldMemoryMessage(MessageVO message) {
        mIMessageVOModel.sendOldMemoryMessage(message);
    }

    @Override
    public void sendOldMemoryMessage(Message message) {
        mIMessageVOModel.sendOldMemoryMessage(message);
    }

    @Override
    public void addMessageHook(IDataProviderHook hook) {
        getModelImpl().addMessageHook(hook);
    }

    @Override
    public void removeMessageHook(IDataProviderHook hook) {
        getModelImpl().removeMessageHook(hook);
    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        getModelImpl().removeMemoryMessage(messageVO);
    }

    @Override
    public void showGotoNewMsgTopView(int unReadCount) {
       getViewImpl().showGotoNewMsgTopView(unReadCount);

    }

    @Override
    public void showGotoNewMsgTopView(String text) {
        getViewImpl().showGotoNewMsgTopView(text);
    }

    @Override
    public void hideGotoNewMsgTopView() {
      getViewImpl().hideGotoNewMsgTopView();
    }

    @Override
    public void showGotoChatBottomView(int unReadCount) {
      getViewImpl().showGotoChatBottomView(unReadCount);
    }

    @Override
    public void hideGotoChatBottomView() {
       getViewImpl().hideGotoChatBottomView();
    }

    @Override
    public void setOnComponentCreatedListener(OnComponentCreatedListener onComponentCreatedListener) {
        getViewImpl().setOnComponentCreatedListener(onComponentCreatedListener);
    }

    /**
     * Replaces whatever data provider the model held, including one given to the constructor.
     */
    public void setMessageDataProvider(MessageDataProvider dataProvider) {
        getModelImpl().setMessageDataProvider(dataProvider);
    }

    @Override
    public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
        getViewImpl().addScrollListener(scrollListener);
    }

    @Override
    public void removeScrollListener(RecyclerView.OnScrollListener scrollListener) {
        getViewImpl().removeScrollListener(scrollListener);
    }

    @Override
    public void addRecycleListener(RecyclerView.RecyclerListener listener) {
        getViewImpl().addRecycleListener(listener);
    }

    @Override
    public void removeRecycleListener(RecyclerView.RecyclerListener listener) {
        getViewImpl().removeRecycleListener(listener);
    }

    @Override
    public void setBackground(String image, int color) {
        if(!StringUtils2.isEmpty(image)){
            getViewImpl().setBackgroundImage(image);
        }
        if(color != 0){
            getViewImpl().setBackgroundColor(color);
        }
    }

    @Override
    public void setForeground(String image) {
        if(!StringUtils2.isEmpty(image)) {
            getViewImpl().setForegroundImage(image);
        }
    }

    @Override
    public Object getTag(int key) {
        return getViewImpl().getTag(key);
    }

    @Override
    public void setTag(int key, Object tag) {
        getViewImpl().setTag(key, tag);
    }

    @Override
    public MessageVO convertMessage(Message message) {
        if (message == null) {
            return null;
        }
        List<MessageVO> messageVOList = getModelImpl().getMessageVOConverter().convert(Arrays.asList(message));
        if (!messageVOList.isEmpty()) {
            return messageVOList.get(0);
        }
        return null;
    }

    @Override
    public Message getMergeMessage(MsgCode code) {
      return getModelImpl().getMergeMessage(code);
    }


    @Override
    public long getMergeTimeInterval() {
        return getViewImpl().getMergeTimeInterval();
    }

    @Override
    public boolean isEnableMergeTimeInterval() {
        return getViewImpl().isEnableMergeTimeInterval();
    }

    @Override
    public boolean isEnableImmersiveSendTime() {
        return getViewImpl().isImmersiveSendTime();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        getViewImpl().setVerticalScrollBarEnabled(enable);
    }

    @Override
    public void loadMoreMessage(int requestSize, DataCallback<List<Message>> callback) {
        getModelImpl().loadMoreMessage(requestSize, callback);
    }

    @Override
    public void loadSpecificRangeMessage(FetchType fetchType, int requestSize, Map<String, Object> focus, MsgCode code, DataCallback<List<Message>> dataKeeper) {
        getModelImpl().loadSpecificRangeMessage(fetchType, requestSize, focus, code, dataKeeper);
    }

    @Override
    public int getHeaderViewsCount() {
        return getViewImpl().getHeaderViewsCount();
    }
    @Override
    public int getFooterViewsCount() {
        return getViewImpl().getFooterViewsCount();
    }

    @Override
    public boolean smartReload() {
        return mMessageFlowPresenter.smartReload();
    }

    @Override
    public void enterMultiChoiceMode(boolean multiChoiceMode) {
        getViewImpl().enterMultiChoiceMode(multiChoiceMode);
        getModelImpl().clearSelectedMessages();
    }

    @Override
    public boolean isMultiChoiceMode() {
        return getViewImpl().isMultiChoiceMode();
    }

    @Override
    public List<MessageVO> getSelectedMessages(){
        return getModelImpl().getSelectedMessages();
    }

    @Override
    public void selectedMessage(MessageVO messageVO, boolean select) {
        getModelImpl().selectedMessage(messageVO, select);
    }
}
