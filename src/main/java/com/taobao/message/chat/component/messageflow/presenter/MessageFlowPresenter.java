/*
 * Binds a message view-model list to a message flow view, forwarding list changes to the view and
 * turning model events into scroll actions and upward bubble events. The presenter registers
 * itself as the model's list-change callback, and each insert, remove, change or move is replayed
 * on the main thread. When the load-more animation is enabled, a data-provider hook and a wrapping
 * load hook keep a placeholder loading message at the head of the list and step past it when a
 * cursor is chosen. Range-based mode adds listeners for message arrival and for loads. start()
 * binds the data and then triggers loading, and end() removes the placeholder and the hook.
 */
package com.taobao.message.chat.component.messageflow.presenter;

import android.annotation.SuppressLint;
import android.databinding.ObservableList;
import android.graphics.Color;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowPresenter;
import com.taobao.message.chat.component.messageflow.base.AbMessageFlowView;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.data.LoadingMessageHelper;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.IMessageResPreLoadCallBack;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.taobao.message.monitor.FullLinkIdHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Receives list changes through the onItemRange callbacks because the constructor passes this
 * instance to addOnListChangedCallback.
 */
public class MessageFlowPresenter extends AbMessageFlowPresenter {

    IMessageVOModel mMessageVOModel;

    AbMessageFlowView mView;

    /**
     * Cleared by the first insert batch; only that batch scrolls to the bottom or to the initial
     * message.
     */
    private boolean mFirstLoadFlag = true;

    /**
     * Lets only the first upward scroll (intArg1 < 0) before loading finishes push the placeholder
     * into memory.
     */
    private boolean mFirstScrollFlag = true;

    /**
     * true is reverve of native
     */
    private boolean isReversed = false;

    /**
     * Holds the single placeholder loading message, built from the first real message the first
     * time one is seen.
     */
    private LoadingMessageHelper mLoadingHelper = new LoadingMessageHelper();

    /**
     * Set by the load-all-finish event; after that the hook stops re-inserting the placeholder and
     * scrolling no longer sends it.
     */
    private boolean loadingFinish = false;
    /**
     * Prefix that customCursor uses to recognise placeholder message ids.
     */
    private static final String LOADING_ID_PRE = "loading";
    /**
     * Non-null means the flow opens at a given message; it selects range-based mode and the
     * first-load scroll target.
     */
    private MsgCode mInitMsgCode;

    private MessageFlowContract.Props messageFlowProps;

    /**
     * Stays null unless the load-more animation is on; it is also invoked directly for the
     * add-loading event.
     */
    private IDataProviderHook mHook;

    private static final String TAG = "MessageFlowPresenter";

    public MessageFlowPresenter(AbMessageFlowView view, IMessageVOModel model, MessageFlowContract.Props messageFlowProps) {
        this.messageFlowProps = messageFlowProps;
        this.mInitMsgCode = this.messageFlowProps.getInitMsgCode();
        mMessageVOModel = model;
        mMessageVOModel.addOnListChangedCallback(this);
        if(messageFlowProps.isShowLoadMoreAnimation()) {
            // Leaves incoming data as it is and adjusts the provider's list only after it has been
            // handled.
            mHook =  new IDataProviderHook<Message>() {
                @Override
                public List hookBeforeDataHandle(List list, CallContext callContext) {
                    return list;
                }

                @Override
                public List hookAfterDataHandle(ListDataProvider listDataProvider) {
                    ObservableList observableList = listDataProvider.getObservableList();
                    if(observableList==null||observableList.size()<=0){
                        return observableList;
                    }
                    // Replaced on the first pass of the loop, so the new placeholder copies
                    // whatever message sits at index 0.
                    Message firstMessage = new Message(null);
                    for (int i = 0; i < observableList.size(); i++) {
                        Message msg = (Message) observableList.get(i);
                        if (i==0) {
                            firstMessage = msg;
                        }
                        // A placeholder found at any index other than 0 is moved to the head. For
                        // example [A, B, L] becomes [A, B] and then [L', A, B], where L' is
                        // rebuilt from A. If loading has finished, the placeholder is only
                        // removed. The scan stops at the first match.
                        if (i !=0&& msg != null && msg.getCode()!=null&&mLoadingHelper.getLoadingId(false).equals(msg.getCode().getMessageId())) {
                            listDataProvider.removeDataList(Collections.singletonList(msg));
                            if (!loadingFinish) {
                                listDataProvider.addDataByIndex(mLoadingHelper.createLoadingMessage(firstMessage).originMessage, 0);
                            }
                            break;
                        }
                    }
                    return observableList;
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {

                }
            };
            mMessageVOModel.addMessageHook(mHook);


            // Keeps the existing load hook so that the wrapper delegates loadMessageAfter and
            // arriveMessageAfter to it and replaces only customCursor.
            IMessageLoadHook imessageLoadHook =this.mMessageVOModel.getMessageLoadHook();
            this.mMessageVOModel.setMessageLoadHook(new IMessageLoadHook() {
                @Override
                public void loadMessageAfter(Conversation conversation, Map<String, Object> ext, Message springboard, List<Message> out, IMessageResPreLoadCallBack callBack) {
                    if(imessageLoadHook!=null){
                        imessageLoadHook.loadMessageAfter(conversation,ext,springboard,out,callBack);
                    }
                }

                @Override
                public Message customCursor(Conversation conversation, Message springboard, List<Message> out) {
                    // When the springboard is a placeholder, the nearest real message is used as
                    // the cursor. For example, out [L, M1, M2] gives M1, and [M1, M2, L] gives M2.
                    // Any exception, such as a one-element list or a null code, falls through and
                    // returns the springboard unchanged.
                    try {
                        if (out != null && out.size() > 0 && springboard != null) {
                            if (springboard.getCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                if (out.get(0).getCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                    return out.get(1);
                                } else if(out.get(out.size() - 1).getCode().getMessageId().startsWith(LOADING_ID_PRE)) {
                                    return out.get(out.size() - 2);
                                }
                            }
                        }
                    }catch (Exception e){

                    }
                    return springboard;
                }

                @Override
                public void arriveMessageAfter(Conversation conversation, Map<String, Object> ext, Message springboard, List<Message> out, IMessageResPreLoadCallBack callBack) {
                    if(imessageLoadHook!=null){
                        imessageLoadHook.arriveMessageAfter(conversation,ext,springboard,out,callBack);
                    }
                }
            });

        }

        // Active in every mode; it handles load completion, placeholder re-insertion and
        // first-page notification.
        mMessageVOModel.addEventListener(new EventListener() {
            @Override
            public void onEvent(Event event) {
                if("event_type_message_load_all_finish".equals(event.type)){
                    loadingFinish = true;
                    // The placeholder is no longer needed once every message has been loaded, so
                    // it is dropped from the model's memory.
                    mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
                }else if("event_type_message_add_loading".equals(event.type)){
                    ListDataProvider dataProvider = (ListDataProvider) event.arg1;
                    if(dataProvider==null){
                        return;
                    }
                    MessageLog.e("messageUILoad","-EVENT_TYPE_MESSAGE_ADD_LOADING- ");
                    if(mHook!=null){
                        // Reapplies the head-placeholder rule to the provider that the event
                        // carries.
                        mHook.hookAfterDataHandle(dataProvider);
                    }
                }else if("event_type_message_load".equals(event.type)) {
                    Object isFirstPage = event.arg2;
                    if (isFirstPage == null) {
                        return;
                    }
                    // Only an arg2 equal to Boolean true counts as the first page; the bubble
                    // carries the event content, with the event name in strArg0.
                    if (isFirstPage instanceof Boolean && (Boolean)isFirstPage) {
                        MessageLog.e(TAG, " first page event dispatch ");
                        BubbleEvent bubbleEvent =  new BubbleEvent("event.message.first.page",event.content);
                        bubbleEvent.strArg0 = event.name;
                        bubbleEvent.boolArg0 = true;
                        dispatch(bubbleEvent);
                    }
                }
            }
        });

        // Range-based mode cannot rely on tail-append auto-scroll (onInnerItemRangeInserted
        // returns early there), so scrolling is driven by these events instead.
        if (useNewVersion()) {
            mMessageVOModel.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event event) {
                    if (MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE.equals(event.type)) {
                        // Arrival without content is still reported, with boolArg0 false meaning
                        // the list did not scroll.
                        if (event.content == null) {
                            BubbleEvent bubbleEvent =  new BubbleEvent("event.message.msgflow.arrive",null);
                            bubbleEvent.strArg0 = event.name;
                            bubbleEvent.boolArg0 = false;
                            dispatch(bubbleEvent);
                            return;
                        }

                        // An arrival named "1" always jumps to the bottom and reports that it
                        // scrolled.
                        if ("1".equals(event.name)) {
                            mView.scrollToBottom();
                            List<Message> msgresult1 = (List<Message>) event.content;
                            BubbleEvent bubbleEvent =  new BubbleEvent("event.message.msgflow.arrive", msgresult1);
                            bubbleEvent.strArg0 = event.name;
                            bubbleEvent.boolArg0 = true;
                            dispatch(bubbleEvent);
                            return;
                        }
                        List<Message> msgresult1 = (List<Message>) event.content;
                        List<MessageVO> models = mMessageVOModel.getMessageVOList();
                        // An empty list has no last item, so it never auto-scrolls on arrival.
                        MessageVO lastHeaderModel = models.size() - 1 >= 0 ? models.get(models.size() - 1) : null;
                        boolean needToScrollToBottom =
                                lastHeaderModel != null
                                        && needToScrollToBottomNew(models, lastHeaderModel, msgresult1.size());

                        if (needToScrollToBottom) {
                            mView.scrollToBottom();
                        }
                        BubbleEvent bubbleEvent =  new BubbleEvent("event.message.msgflow.arrive", msgresult1);
                        bubbleEvent.strArg0 = event.name;
                        bubbleEvent.boolArg0 = needToScrollToBottom;
                        dispatch(bubbleEvent);
                    } else if ("event_type_message_load".equals(event.type)) {
                        // A load event whose arg1 is Integer 1 scrolls to the bottom; other values
                        // or types are ignored.
                        if (event.arg1 instanceof Integer) {

                            if (((Integer) event.arg1).intValue() == 1) {
                                mView.scrollToBottom();
                            }

                        }
                    } else if ("event_type_lost_init_message_cursor".equals(event.type)
                            ){
                        // Tells the container that the cursor for the initial message could not be
                        // found.
                        dispatch(new BubbleEvent<>("event.message.msgflow.initCursorLost"));
                    }
                }
            });

            // Reacts to the same load event with arg1 equal to 1 by scrolling to the bottom.
            mMessageVOModel.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event event) {
                    if ("event_type_message_load".equals(event.type)) {
                        if (event.arg1 instanceof Integer) {

                            if (((Integer) event.arg1).intValue() == 1) {
                                mView.scrollToBottom();
                            }

                        }
                    }
                }
            });
        }


        // The listeners above read mView only when an event runs, so they see this value.
        mView = view;

    }


    /**
     * Range-based loading is used when an initial message code is given or the model asks for a specific range.
     */
    private boolean useNewVersion() {
        return mInitMsgCode != null || mMessageVOModel.getSpecificRangeMessageFlag();
    }


    @Override
    public void clearData() {
        mMessageVOModel.clearData();
    }

    @Override
    public void setReversed(boolean reversed) {
        isReversed = reversed;
    }

    @Override
    public boolean smartReload() {
        return mMessageVOModel.smartReloadMessage();
    }

    /**
     * Scrolls to the merged form of msgCode if it is already in the list; otherwise it fetches a
     * range around it and then scrolls to the top.
     */
    @Override
    public void scrollToMessage(MsgCode msgCode) {
        if (msgCode == null) {
            return;
        }

        List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();
        if (messageVOList.size() <= 0) {
            return;
        }
        // The scroll target is the merged message's code whenever the model reports a distinct
        // merged message.
        final MsgCode mergeMsgCode = getMergeMessage(msgCode);

        if (containsMsg4VO(messageVOList, mergeMsgCode)) {
            // containsMsg4VO has confirmed a match, so the loop always sets position before
            // breaking.
            int position = 0;
            for (int i = 0; i < messageVOList.size(); i++) {
                if (((Message)messageVOList.get(i).originMessage).getCode().equals(mergeMsgCode)) {
                    position = i;
                    break;
                }
            }
            mView.scrollToPositionWithOffset(position, 0);
            return;
        }

        // Fetches 15 newer messages starting at the target. When the data returns, the merge code
        // is resolved again on the main thread, and the view jumps to position 0 only if the
        // target is now present.
        mMessageVOModel.loadSpecificRangeMessage(FetchType.FetchTypeNew, 15, null, mergeMsgCode, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                UIHandler.post(() -> {
                    MsgCode newMsgCode = getMergeMessage(mergeMsgCode);
                    if (containsMsg4VO(mMessageVOModel.getMessageVOList(), newMsgCode)) {
                        mView.scrollToPositionWithOffset(0, 0);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "errorCode:" + errorCode + ", errorMsg:" + errorMsg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Linear scan comparing codes with equals. msgCode must be non-null, and every originMessage
     * is cast to Message.
     */
    final boolean containsMsg4VO(List<MessageVO> messageVOList, MsgCode msgCode) {
        for (MessageVO vo : messageVOList) {
            if (msgCode.equals(((Message)vo.originMessage).getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the merged message's code only when that code has a non-empty id that differs,
     * ignoring case, from the input id. In every other case, including exceptions, it returns
     * msgCode unchanged.
     */
    final MsgCode getMergeMessage(MsgCode msgCode) {
        try {
            Message msg = mMessageVOModel.getMergeMessage(msgCode);
            if (msg != null && msg.getCode() != null && !TextUtils.isEmpty(msg.getCode().getMessageId()) && !msg.getCode()
                    .getMessageId().equalsIgnoreCase(msgCode.getMessageId())) {
                return msg.getCode();
            }
        } catch (Exception e) {
            if (Env.isDebug()) {
                MessageLog.d("MessageFlowPresenter", "MessageFlowComponent getMergeMessage error");
                e.printStackTrace();
            }
        }
        return msgCode;

    }

    /**
     * Binds the current list first and replays any existing items as one insert so that the
     * first-load scroll happens. Only then does it start the model and, unless disabled by props,
     * load messages.
     */
    @Override
    public void start() {
        mView.setData(mMessageVOModel.getMessageVOList());
        int size = mMessageVOModel.getMessageVOList().size();
        if(size>0){
            onItemRangeInserted(mMessageVOModel.getMessageVOList(),0,size);
        }
        MessageLog.e("messageUILoad"," present start ui get size is "+size);
        mMessageVOModel.onStart();

        if(!messageFlowProps.isDisableLoadMessages()) {
            mMessageVOModel.loadMessage();
        }
    }

    /**
     * Returns true when the event was consumed here. The send-status click is consumed without any
     * action.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if(event==null){
            return false;
        }
        if (TextUtils.equals("event.message.msgflow.sendStatusClick", event.name)) {
            return true;
        }

        if(TextUtils.equals("event.message.msgflow.listScrolled", event.name)){
            // The first upward scroll before all messages are loaded inserts the placeholder, so
            // the loading indicator appears above the history.
            if(mFirstScrollFlag&&event.intArg1<0&&(!loadingFinish)){
                mFirstScrollFlag = false;
                mMessageVOModel.sendOldMemoryMessage(mLoadingHelper.getLoadingMessage());
            }
            return true;
        }
        // The pull direction maps to older or newer messages according to isReversed. In the
        // normal orientation, pulling down loads older messages, and pulling up loads the latest
        // ones only in range-based mode; otherwise that event is left unhandled.
        if (isReversed) {
            if (TextUtils.equals(event.name, "event.message.msgflow.listPullUpToLoad")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullDownToLoad")) {
                mMessageVOModel.loadLastMessage(null);
                return true;
            }
        } else {
            if (TextUtils.equals(event.name, "event.message.msgflow.listPullDownToLoad")) {
                mMessageVOModel.loadMoreMessage(null);
                return true;
            } else if (TextUtils.equals(event.name, "event.message.msgflow.listPullUpToLoad")) {
                if (useNewVersion()) {
                    mMessageVOModel.loadLastMessage(null);
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    @Override
    public void onChanged(List<MessageVO> sender) {

    }

    @Override
    @SuppressLint("NewApi")
    public void onItemRangeRemoved(final List<MessageVO> messageList,final int positionStart,final int itemCount) {
        // View notifications must run on the main thread, so calls from other threads are posted
        // to UIHandler with the same arguments.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyRemoveMessage(positionStart, itemCount);

        } else {

            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyRemoveMessage(positionStart, itemCount);

                }
            });


        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onItemRangeInserted(final List<MessageVO> sender,final int positionStart,final int itemCount) {
        // Creates the placeholder lazily from the first message the first time a non-empty list
        // arrives, and only when the load-more animation is on.
        if(sender!=null&&sender.size()>0&&mLoadingHelper.getLoadingMessage()==null&&messageFlowProps.isShowLoadMoreAnimation()){
            mLoadingHelper.createLoadingMessage((Message) sender.get(0).originMessage);
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            onInnerItemRangeInserted(sender, positionStart, itemCount);
        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    onInnerItemRangeInserted(sender, positionStart, itemCount);
                }
            });


        }
    }

    /**
     * Reports a full-link monitor record and then refreshes the view. The first batch positions
     * the list, and later batches appended at the tail may scroll to the bottom.
     */
    private void onInnerItemRangeInserted(List<MessageVO> messageList,final int positionStart,final int itemCount) {
        MessageLog.e("messageUILoad"," ui onInnerItemRangeInserted");
        // full link monitor
        MonitorProvider monitorProviderFactory = ConfigManager.getInstance().getMonitorAdapter();
        // The business type is 5 for the "im_bc" channel and 4 for any other channel; nothing is
        // reported when no monitor adapter is configured.
        FullLinkParam.Builder builder = new FullLinkParam.Builder(TextUtils.equals("im_bc", messageFlowProps.getChannelType())
                 ? 5 : 4, FullLinkIdHelper.createId("1", "2"), "1", "2", "600", "500", "1000",1)
                .deviceId(Env.getUtDeviceId())
                .appKey(Env.getAppKey("im_cc"));
        if(null != monitorProviderFactory){
            monitorProviderFactory.fullLink(builder.build());
        }
        mView.setData(messageList);
        mView.notifyAddMessageNew(positionStart, itemCount);
        if (mFirstLoadFlag) {
            mFirstLoadFlag = false;
            if (mInitMsgCode == null) {
                mView.scrollToBottom();
            } else {
                // Scrolls to the initial message when it is in the list, adding the header count
                // because view positions include header rows.
                int position = findMessagePositon(mInitMsgCode);
                if (position >= 0) {
                    mView.scrollToPositionWithOffset(position + mView.getHeaderViewsCount(), 0);

                    ConfigurableInfoProvider configProvider = ConfigManager.getInstance().getConfigurableInfoProvider();

                    // Highlights the item after 100 ms when the "shimmerItem" switch is "1", which
                    // is also its default value.
                    if (configProvider != null
                            && "1".equals(configProvider.getConfig("mpm_business_switch", "shimmerItem", "1"))) {
                        UIHandler.postDelayed(() -> mView.shimmerItemByPosition(position, Color.parseColor("#27FFC300")), 100);
                    }

                }
            }

            MessageLog.e("messageUILoad","onInnerItemRangeInserted end--"+itemCount);
            return;
        }

        if(messageList.size()==0){

            return;
        }


        // Only a tail append qualifies for auto-scroll. For example, with size 20, positionStart
        // 18 and itemCount 2, the sum 18+2 equals 20.
        if(positionStart+itemCount==messageList.size()){

            if (useNewVersion()) {
                return;


            }


            // The last item is passed as the VO whose head type is checked.
            if (needToScrollToBottom(messageList,messageList.get(messageList.size()-1),positionStart,itemCount)) {
                mView.scrollToBottom();
            }
        }


    }

    /**
     * Returns the index of the first entry whose Message code equals msgCode, or -1. Null entries
     * and non-Message origins are skipped.
     */
    private int findMessagePositon(MsgCode msgCode) {
        if (msgCode == null) {
            return -1;
        }

        List<MessageVO> messageVOList = mMessageVOModel.getMessageVOList();

        for (int i = 0; i < messageVOList.size(); i++) {
            if (messageVOList.get(i) != null
                    && messageVOList.get(i).originMessage instanceof Message
                    && msgCode.equals(((Message)messageVOList.get(i).originMessage).getCode())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sends the same monitor report as an insert and then notifies the change on the main thread
     * with a null payload.
     */
    @Override
    @SuppressLint("NewApi")
    public void onItemRangeChanged(List<MessageVO> messageList, final int startPosition,final int itemCount) {
        MonitorProvider monitorProviderFactory =ConfigManager.getInstance().getMonitorAdapter();
        FullLinkParam.Builder builder = new FullLinkParam.Builder(TextUtils.equals("im_bc", messageFlowProps.getChannelType())
                ? 5 : 4, FullLinkIdHelper.createId("1", "2"), "1", "2", "600", "500", "1000",1)
                .deviceId(Env.getUtDeviceId())
                .appKey(Env.getAppKey("im_cc"));
        if(null != monitorProviderFactory){
            monitorProviderFactory.fullLink(builder.build());
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeChanged(startPosition, itemCount, null);

        } else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mView.notifyItemRangeChanged(startPosition, itemCount, null);
                }
            });
        }
    }

    @Override
    @RequiresApi(api = 3)
    public void onItemRangeMoved(List<MessageVO> sender,final int fromPosition, final int toPosition) {
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            mView.notifyItemRangeMoved(fromPosition, toPosition);
        }else{
            UIHandler.post(() -> mView.notifyItemRangeMoved(fromPosition, toPosition));
        }
    }

    @Override
    public void onItemLoad(int position) {

    }

    /**
     * Removes the placeholder from the model's memory if one was ever created, then detaches the
     * data-provider hook added in the constructor.
     */
    @Override
    public void end() {
        super.end();
        if(mLoadingHelper.getLoadingMessage()!=null){
            mMessageVOModel.removeMemoryMessage(mLoadingHelper.getLoadingMessage());
        }
        mMessageVOModel.removeMessageHook(mHook);
    }

    /**
     * Scrolls when the VO is right-headed, when the insert starts just after the last visible row
     * and reaches the end, or when the last visible row is within 4 rows of the end. For example,
     * with size 20 and last visible 16, 16 >= 16 is true.
     */
    private boolean needToScrollToBottom(List<MessageVO> messageList,MessageVO firstVO,int positionStart,int itemCount){
        boolean needToScrollToBottom = false;
        if (firstVO.headType == MessageVO.HEAD_TYPE_RIGHT) {
            needToScrollToBottom = true;
        } else if (mView.getLastVisiblePosition() + 1 == positionStart
                && positionStart + itemCount == messageList.size()) {
            needToScrollToBottom = true;
        } else if (mView.getLastVisiblePosition() >= messageList.size() - 4) {
            needToScrollToBottom = true;
        }

        return needToScrollToBottom;

    }

    /**
     * The threshold widens with the number of arrivals. For example, with 30 items and 2 new
     * messages the threshold is 25, so the list scrolls only if row 25 or later is visible.
     */
    private boolean needToScrollToBottomNew(List<MessageVO> messageList,MessageVO firstVO,int size){
        return  mView.getLastVisiblePosition()>= messageList.size()-3-size;
    }


}
