/*
 * Shows a fixed set of messages, chosen by id, together with one extra feedback system message.
 * componentWillMount stores the props and context, derives the conversation identifier and code,
 * and then calls parseMessages. parseMessages asks the message service for every id. When that
 * request completes, buildMessages merges the results, appends the system message, sorts the list
 * and calls refreshMessageList. refreshMessageList converts the list to view objects on the UI
 * thread and notifies the registered callbacks. A converter must be set through
 * setMessageVOConverter before any refresh runs, because getMessageVOList always converts through
 * it.
 */
package com.taobao.message.uibiz.chat.marketingmsg;

import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.base.IMessageVOModel;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.base.OnListChangedEvent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.data.source.MessageComparator;
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.dependency.NewMessageSummaryUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeMessageListVOModel implements IMessageVOModel {

    private static final String TAG = "MergeMessageListVOModel";
    /**
     * Guarded by synchronizing on the list itself, both when a callback is added and while the
     * UI-thread refresh iterates it.
     */
    private final List<OnListChangedCallback<List<MessageVO>>> onListChangedCallbackList = new ArrayList<>();
    /**
     * Holds the fetched messages plus the system message. The wrapper synchronizes each single
     * call, but the loop in removeMemoryMessage and the conversion iterate it without taking its
     * lock.
     */
    private List<Message> mergeMessageList = Collections.synchronizedList(new ArrayList<Message>());
    /**
     * A reused buffer that getMessageVOList clears and refills. Callers therefore get the same
     * instance back, and it changes on the next call.
     */
    private List<MessageVO> forwardMessageVOList = Collections.synchronizedList(new ArrayList<MessageVO>());
    private Comparator<Message> messageDOComparator = new MessageComparator();
    /**
     * The ids passed to the constructor; parseMessages iterates them, so the list must be non-null
     * by componentWillMount.
     */
    private List<String> mergeMessageIdList;
    private IMessageVOConverter messageVOConverter;
    private MessageFlowContract.Props messageFlowProps;
    private IAccount account;
    private OpenContext mOpenContext;
    private ConversationIdentifier conversationIdentifier;
    private String conversationCode;

    public MergeMessageListVOModel(List<String> ids) {
        mergeMessageIdList = ids;
    }

    @Override
    public void loadMoreMessage(int size, DataCallback<List<Message>> dataCallback) {

    }

    @Override
    public void loadMessage() {

    }

    @Override
    public void loadMoreMessage(MessageVO messageVO) {

    }

    @Override
    public void loadLastMessage(final MessageVO messageVO) {

    }

    /**
     * Reads messageFlowProps, mOpenContext, conversationCode and mergeMessageIdList, so it may
     * only run after componentWillMount has set them. It builds one locate per id, all in the same
     * conversation, and fetches them in a single request.
     */
    private void parseMessages() {
        // The biz type is turned into its string form to look up the types, whose dataSourceType
        // selects the data service here and again in addSystemMessage.
        final ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance()
                .getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(messageFlowProps.getBizType() + "");
        IMessageServiceFacade messageServiceFacde = MsgSdkAPI.getInstance().getDataService(mOpenContext.getIdentifier(), types.dataSourceType).getMessageService();
        List<MsgLocate> msgLocateList = new ArrayList<>();
        for(String messageId:mergeMessageIdList){
            MsgLocate locate = new MsgLocate();
            locate.setCode(new MsgCode(messageId));
            locate.setCid(conversationCode);
            msgLocateList.add(locate);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("needComposeData", true);
        params.put("need_report_message_first", false);
        messageServiceFacde.listMessageByMessageCode(msgLocateList, params, new DataCallback<List<Message>>() {
            // Batches may arrive over several onData calls, so they are accumulated here until
            // onComplete; null or empty batches are skipped.
            private List<Message> messageList = new ArrayList<>();
            @Override
            public void onData(List<Message> messages) {
                if(messages!=null&&messages.size()>0){
                    messageList.addAll(messages);
                }
            }

            @Override
            public void onComplete() {
                // Runs with whatever batches arrived, even none, so the feedback system message is
                // still added and a refresh still happens.
                MergeMessageListVOModel.this.buildMessages(messageList, new HashMap<String, Profile>(), types);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object o) {
                // The error is only logged; buildMessages is not reached, so no system message is
                // added and listeners are not notified.
                MessageLog.e(TAG, " listMessageByMessageCode "+errorCode+" "+errorMsg);
            }
        });
    }

    /**
     * Appends to the existing contents rather than replacing them. The system message is built
     * from the fetched messages only, and the whole list is re-sorted with MessageComparator
     * before notifying.
     */
    private void buildMessages(List<Message> messages, Map<String, Profile> profileMap, ICvsBizTypeMapperProvider.Types targetTypes) {
        mergeMessageList.addAll(messages);
        Message systemMessage = addSystemMessage(targetTypes, messages);
        mergeMessageList.add(systemMessage);
        Collections.sort(mergeMessageList, messageDOComparator);
        refreshMessageList();
    }

    /**
     * Requests one profile per message sender, tagged with the conversation's biz type. Results
     * are keyed by target id, so repeated senders collapse into one entry. The map is handed to
     * dataCallback in onComplete, followed by its completion; errors are forwarded unchanged.
     */
    private void getProfiles(ICvsBizTypeMapperProvider.Types targetTypes, List<Message> messages, final DataCallback<Map<String, Profile>> dataCallback) {
        List<ProfileParam> paramList = new ArrayList<>();
        for (Message messageDO : messages) {
            ProfileParam profileParam = new ProfileParam(messageDO.getSender());
            profileParam.setBizType(conversationIdentifier.getBizType());
            paramList.add(profileParam);
        }

        final Map<String, Profile> profileMap = new HashMap<>(messages.size());
        MsgSdkAPI.getInstance().getDataService(mOpenContext.getIdentifier(), targetTypes.dataSourceType).getProfileService().listProfile(paramList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> profiles) {
                if(profiles!=null) {
                    for (Profile profile : profiles) {
                        profileMap.put(profile.getTarget().getTargetId(), profile);
                    }
                }
            }

            @Override
            public void onComplete() {
                dataCallback.onData(profileMap);
                dataCallback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                dataCallback.onError(errorCode, errorMsg, data);
            }
        });
    }


    @Override
    public void loadSpecificRangeMessage(FetchType fetchType, int i, Map<String, Object> map, MsgCode msgCode, DataCallback<List<Message>> dataCallback) {

    }

    @Override
    public void sendMemoryMessage(MessageVO messageVO) {

    }

    @Override
    public void sendMemoryMessage(Message message) {
        // Null messages and ones already present by equals are ignored. The list is not re-sorted
        // here, so a new message stays at the end.
        if(message!=null&&!mergeMessageList.contains(message)){
            mergeMessageList.add(message);
        }
        // Called even when nothing was added, which re-sends the current list to the callbacks.
        refreshMessageList();
    }

    @Override
    public void sendOldMemoryMessage(Message message) {
        sendMemoryMessage(message);
    }

    @Override
    public void sendOldMemoryMessage(MessageVO messageVO) {

    }

    @Override
    public void removeMemoryMessage(MessageVO messageVO) {
        // A null view object returns without a refresh.
        if(messageVO==null)
            return ;
        Message messageDOToRemove = null;
        for(Message messageDO:mergeMessageList){
            // Matches on the message id of the view object's originMessage, which must be a
            // Message; only the first match is removed.
            if(TextUtils.equals(messageDO.getCode().getMessageId(),((Message)messageVO.originMessage).getCode().getMessageId())){
                messageDOToRemove = messageDO;
                break;
            }
        }
        if(messageDOToRemove!=null) {
            mergeMessageList.remove(messageDOToRemove);
        }
        // Refreshes even when no message matched. If the list is now empty, refreshMessageList
        // sends nothing.
        refreshMessageList();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback) {
        if (onListChangedCallback != null) {
            // Locked because refreshMessageList iterates this list under the same monitor on the
            // UI thread.
            synchronized (onListChangedCallbackList) {
                onListChangedCallbackList.add(onListChangedCallback);
            }
        }
    }

    @Override
    public void addOnListChangedStickyCallback(OnListChangedEvent<MessageVO> messageVOOnListChangedEvent) {

    }

    @Override
    public List<MessageVO> getMessageVOList() {
        // Converts the whole mergeMessageList on every call, so the result always mirrors the
        // current messages in their current order.
        forwardMessageVOList.clear();
        forwardMessageVOList.addAll(getMessageVOConverter().convert(mergeMessageList));
        return forwardMessageVOList;
    }

    @Override
    public void componentWillMount(MessageFlowContract.Props bundle, OpenContext openContext) {
        this.messageFlowProps = bundle;
        this.mOpenContext = openContext;
        // Built from the target, the biz type as a string, and the entity type. Its target id
        // later becomes the sellerId in the feedback payload.
        conversationIdentifier = new ConversationIdentifier(this.messageFlowProps.getTarget(), this.messageFlowProps.getBizType() + "",this.messageFlowProps.getEntityType());
        account = AccountContainer.getInstance().getAccount(openContext.getIdentifier());
        // Used as the cid of every locate in parseMessages and as the conversation of the system
        // message.
        conversationCode = mOpenContext.getParam().getString("conversation_code");
        // Must come last, because parseMessages reads every field assigned above.
        parseMessages();
    }

    @Override
    public void onStart() {

    }

    @Override
    public <T> void addMessageHook(IDataProviderHook<T> tiDataProviderHook) {

    }

    @Override
    public <T> void removeMessageHook(IDataProviderHook<T> tiDataProviderHook) {

    }

    @Override
    public void setMessageVOConverter(IMessageVOConverter messageVOConverter) {
        this.messageVOConverter = messageVOConverter;
    }

    @Override
    public void setMessageDataProvider(MessageDataProvider messageDataprovider) {

    }

    @Override
    public IMessageVOConverter getMessageVOConverter() {
        return messageVOConverter;
    }

    @Override
    public void addEventListener(EventListener eventListener) {

    }

    @Override
    public void selectedMessage(MessageVO messageVO, boolean b) {

    }

    @Override
    public void clearSelectedMessages() {

    }

    @Override
    public List<MessageVO> getSelectedMessages() {
        return null;
    }

    @Override
    public void notifyMessageDataChanged() {

    }

    @Override
    public void clearData() {

    }

    @Override
    public void setPageSize(int pageSize) {

    }

    @Override
    public int getPageSize() {
        return 0;
    }

    @Override
    public boolean smartReloadMessage() {
        return false;
    }

    @Override
    public boolean getSpecificRangeMessageFlag() {
        return false;
    }

    @Override
    public void setMessageLoadHook(IMessageLoadHook iMessageLoadHook) {

    }

    @Override
    public IMessageLoadHook getMessageLoadHook() {
        return null;
    }

    @Override
    public Message getMergeMessage(MsgCode msgCode){
        return null;
    }

    /**
     * The prompt's last four characters form the highlighted active part. The prompt is 11
     * characters long, so lastIndexOf gives index 7, and a length of 4 covers characters 7 through
     * 10, exactly to the end of the text.
     */
    private Message addSystemMessage(ICvsBizTypeMapperProvider.Types targetTypes, List<Message> messages) {
        String feedBackMessage = "信息折叠有误？快速反馈";
        ActivePart activePart = new ActivePart();
        activePart.index = feedBackMessage.lastIndexOf("快速反馈");
        activePart.length = 4;
        activePart.text = "快速反馈";
        // The highlight color is opaque orange, given as a hex string.
        activePart.color = Color.parseColor("#FF5F00");
        NewMessageSummaryUtil newMessageSummaryUtil = new NewMessageSummaryUtil(mOpenContext.getIdentifier(), targetTypes.dataSourceType);
        // The feedback payload carries the conversation target id and one entry per fetched
        // message: sender id, message id, send time and a summary text from NewMessageSummaryUtil.
        JSONObject jsonData = new JSONObject();
        JSONArray msgList = new JSONArray();
        for(Message message:messages){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("senderId", message.getSender().getTargetId());
            jsonObject.put("msgId", message.getCode().getMessageId());
            jsonObject.put("msgTime", message.getSendTime());
            jsonObject.put("content", newMessageSummaryUtil.getMessageSummary(message));
            msgList.add(jsonObject);
        }

        jsonData.put("sellerId", conversationIdentifier.getTarget().getTargetId());
        jsonData.put("messageList", msgList);
        Message message = NewMessageBuilder.createSystemMessage(feedBackMessage,null,Arrays.asList(activePart),conversationCode);
        // Every build uses this same fixed code. removeMemoryMessage can therefore match it by id,
        // just as it matches real messages.
        message.setCode(new MsgCode("MarkingSystemMessage"));
        message.getOriginalData().put("feedBack", jsonData.toJSONString());
        // The send time is the current timestamp, so the comparator's placement of this message
        // depends on its order over time. The microsecond sort time is the send time times 1000;
        // for example, 1500 becomes 1500000.
        message.setSendTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        message.setSortTimeMicrosecond(message.getSendTime()*1000);
        return  message;
    }


    /**
     * Does nothing while the list is empty. Otherwise it posts to the UI thread and, holding the
     * callbacks lock, converts the list once. Every callback gets onChanged and then
     * onItemRangeInserted for the range from 0 to the list size, all with the same list instance.
     */
    private void refreshMessageList(){
        if (mergeMessageList.size() > 0) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (onListChangedCallbackList) {
                        final List<MessageVO> freshMessageVOList = getMessageVOList();
                        for (OnListChangedCallback<List<MessageVO>> callback : onListChangedCallbackList) {
                            callback.onChanged(freshMessageVOList);
                        }

                        for (OnListChangedCallback<List<MessageVO>> callback : onListChangedCallbackList) {
                            callback.onItemRangeInserted(freshMessageVOList, 0, freshMessageVOList.size());
                        }
                    }
                }


            });
        }
    }

}
