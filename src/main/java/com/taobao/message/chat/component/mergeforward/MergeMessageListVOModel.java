/*
 * Supplies a fixed message flow for a merge-forward message by rebuilding the forwarded entries in
 * its custom body as local Message objects. componentWillMount stores props, open context,
 * conversation identifier and account, then calls parseMessages, which reads the JSON "data"
 * array, looks up sender profiles via getProfiles and passes array and profiles to buildMessages.
 * buildMessages converts each entry by subType, fills sender, receiver, time and view values, then
 * posts a UI-thread task that converts the list with the injected converter and notifies every
 * registered callback. Paging, selection, sending and hook methods do nothing.
 */
package com.taobao.message.chat.component.mergeforward;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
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
import com.taobao.message.chat.component.messageflow.dp.IMessageLoadHook;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.datasdk.facade.message.NewMessageBuilder;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.message.param.VideoParam;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MergeMessageListVOModel implements IMessageVOModel {

    private static final String TAG = "MergeMessageListVOModel";

    /**
     * Source of the forwarded entries; its conversation code is reused for every rebuilt message.
     */
    private Message mergeForwardMessage;
    private IAccount                            account;
    private IMessageVOConverter messageVOConverter;
    /**
     * Rebuilt messages in array order; synchronized because it is filled inside the profile
     * callback and read again in a task posted to the UI thread.
     */
    private List<Message>                       forwardMessageList;
    /**
     * Reused output list: getMessageVOList clears and refills it on each call, so callers hold the
     * same instance with fresh contents.
     */
    private List<MessageVO>                     forwardMessageVOList;
    /**
     * Guarded by synchronizing on the list itself, both when adding callbacks and while notifying
     * them.
     */
    private final List<OnListChangedCallback<List<MessageVO>>> onListChangedCallbackList = new ArrayList<>();
    /**
     * Built in componentWillMount; getProfiles and buildMessages read it, so they rely on mount
     * having happened first.
     */
    private ConversationIdentifier conversationIdentifier;
    private MessageFlowContract.Props messageFlowProps;
    private OpenContext mOpenContext;

    public MergeMessageListVOModel(Message mergeForwardMessage) {
        this.forwardMessageList = Collections.synchronizedList(new ArrayList<Message>());
        this.forwardMessageVOList = Collections.synchronizedList(new ArrayList<MessageVO>());
        this.mergeForwardMessage = mergeForwardMessage;
    }

    /**
     * Builds messages only once the profile lookup answers; on a lookup error the build still runs
     * with an empty profile map, so entries come out without avatars and keep only the senderId
     * found in the JSON.
     */
    private void parseMessages() {
        String originData = mergeForwardMessage.getOriginalData();
        CustomMsgBody customMsgBody = new CustomMsgBody(originData);
        JSONObject data = JSON.parseObject(customMsgBody.getInternal());
        final JSONArray array = data.getJSONArray("data");
        // This replaces the list from the constructor with a synchronized list sized for the array.
        forwardMessageList = Collections.synchronizedList(new ArrayList<Message>(array.size()));
        getProfiles(array, new DataCallback<Map<String, Profile>>() {
            @Override
            public void onData(Map<String, Profile> data) {
                buildMessages(array, data);
            }

            @Override
            public void onError(String errorCode, String errorInfo, Object postData) {
                MessageLog.e(TAG, "getProfiles error:" + errorCode + "|" + errorInfo);
                buildMessages(array, new HashMap<String, Profile>());
            }

            // Nothing to do here, since onData and onError each start the build themselves.
            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Turns each JSON entry into a Message, dropping entries of unsupported types, then notifies
     * listeners once if anything was built.
     */
    private void buildMessages(JSONArray array, Map<String, Profile> prfiles) {
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            //消息类型
            int subType = jsonObject.getIntValue("subType");
            // Falls back to "msgid" when "messageId" is missing or empty.
            String messageId = jsonObject.getString("messageId");
            if(TextUtils.isEmpty(messageId)){
                messageId = jsonObject.getString("msgid");
            }
            String senderId = jsonObject.getString("senderId");
            String sender = jsonObject.getString("from");
            // Profiles are keyed by nick, so the sender name goes through getShortNick before
            // lookup; on a miss the entry keeps whatever senderId the JSON gave, possibly empty.
            Profile profile = prfiles.get(AccountUtils.getShortNick(sender));
            if(profile != null){
                if(TextUtils.isEmpty(senderId)){
                    senderId = profile.getTarget().getTargetId();
                }
            }else {
                MessageLog.e(TAG, sender+":profile is null");
            }
            // When "receiverId" is empty the "to" value is used; if both are empty, the receiver
            // is chosen further down from the conversation.
            String receiverId = jsonObject.getString("receiverId");
            if(TextUtils.isEmpty(receiverId)){
                String receiver = jsonObject.getString("to");
                receiverId = receiver;
            }
            String content = jsonObject.getString("content");
            String extContent = jsonObject.getString("displayName");
            // fastjson's getLongValue gives 0 for a missing key, so a missing millisecond time
            // falls back to seconds times 1000: msgtime 12 with no msgTimeMills gives 12000.
            long msgTimeInSecond = jsonObject.getLongValue("msgtime");
            long msgTimeInMills = jsonObject.getLongValue("msgTimeMills");
            if (msgTimeInMills == 0) {
                msgTimeInMills = msgTimeInSecond * 1000;
            }
            Message message = null;
            // subType selects the builder; most kinds are accepted under two codes, video only
            // under 105, and any other code yields no message.
            switch (subType) {
                case 0:
                case 101:
                    message = NewMessageBuilder.createTextMessage(new TextParam(content), mergeForwardMessage.getConversationCode());
                    break;
                case 1:
                case 102: {
                    int width = jsonObject.getIntValue("width");
                    int height = jsonObject.getIntValue("height");
                    String url = jsonObject.getString("url");
                    // The image source is content, or url when content is empty; the format is
                    // fixed to jpg.
                    message = NewMessageBuilder.createImageMessage(new ImageParam(content, width, height, "jpg", TextUtils.isEmpty(content) ? url : content), false, false, mergeForwardMessage.getConversationCode());
                }
                break;
                // 表情
                case 4:
                case 103:
                    int width = jsonObject.getIntValue("width");
                    int height = jsonObject.getIntValue("height");
                    String url = jsonObject.getString("url");
                    // Same fields as an image, but built as an extended image message with format
                    // gif.
                    message = NewMessageBuilder.createImageExMessage(new ImageParam(content, width, height, "gif", TextUtils.isEmpty(content) ? url : content), mergeForwardMessage.getConversationCode());
                    break;
                case 8:
                case 116:
                    //坐标
                    String address;
                    double longitude = 0;
                    double latitude = 0;
                    // content is read as longitude,latitude,address split at the first two commas:
                    // "120.5,30.25,A,B" gives longitude 120.5, latitude 30.25 and address "A,B".
                    // With fewer than two commas the address is a fixed unknown-location label and
                    // both coordinates stay 0; a number that fails to parse is logged and leaves
                    // that coordinate and any after it at 0 while the address is kept.
                    int commaIndex = content.indexOf(",");
                    if (commaIndex != -1) {
                        int markIndex = commaIndex + 1;
                        markIndex = content.indexOf(",", markIndex);
                        if (markIndex != -1) {
                            address = content.substring(markIndex + 1);
                            try {
                                longitude = Double.parseDouble(content.substring(0, commaIndex));
                                latitude = Double.parseDouble(content.substring(commaIndex + 1, markIndex));
                            } catch (NumberFormatException ignored) {
                                MessageLog.e(TAG, "convertGeoMsg", ignored);
                            }
                        } else {
                            address = "未知位置";
                        }
                    } else {
                        address = "未知位置";
                    }
                    message = NewMessageBuilder.createMapMessage(latitude, longitude, address, null, mergeForwardMessage.getConversationCode());
                    break;
                case 105:
                    int videoWidth = jsonObject.getIntValue("width");
                    int videoHeight = jsonObject.getIntValue("height");
                    String videoPic = jsonObject.getString("pic");
                    String videoUrl = jsonObject.getString("url");
                    String videoId = jsonObject.getString("videoId");
                    int duration = jsonObject.getIntValue("duration");
                    // The cover comes from "pic" and the duration and videoId from their keys; the
                    // format is fixed to mp4.
                    message = NewMessageBuilder.createVideoMessage(new VideoParam(content, duration, videoWidth, videoHeight, videoPic, videoId, "mp4"), mergeForwardMessage.getConversationCode());
                    break;
                default:
                    // Debug builds fail fast on an unknown subType; release builds leave message
                    // null, so the entry is dropped.
                    if (Env.isDebug()) {
                        throw new IllegalArgumentException("不支持的消息类型");
                    }
                    break;
            }
            if (message != null) {
                message.setCode(MsgCode.obtain(messageId, WXUtil.getUUID() + ""));
                message.setStatus(12);
                // The sender's target type always comes from the conversation, since the JSON
                // carries only ids.
                message.setSender(Target.obtain(conversationIdentifier.getTarget().getTargetType(), senderId));
                message.setSendTime(msgTimeInMills);
                // With no receiver in the JSON: if the sender is the conversation's target, the
                // receiver is the current account with the account's target type; otherwise the
                // receiver is the conversation target itself.
                if (TextUtils.isEmpty(receiverId)) {
                    String targetType;
                    String targetId;
                    if(TextUtils.equals(senderId,conversationIdentifier.getTarget().getTargetId())){
                        targetType = account.getTargetType() + "";
                        targetId = account.getUserId() + "";
                    }else{
                        targetType = conversationIdentifier.getTarget().getTargetType();
                        targetId = conversationIdentifier.getTarget().getTargetId();
                    }
                    message.setReceiver(Target.obtain(targetType,targetId));
                } else {
                    message.setReceiver(Target.obtain(conversationIdentifier.getTarget().getTargetType(), receiverId));
                }
                // The JSON displayName becomes the shown name with name display turned on; an
                // avatar is set only when a profile was found.
                message.setViewMapValue("displayName", extContent);
                message.setViewMapValue("showName",true);
                if(profile != null){
                    message.setViewMapValue("avatarURL", profile.getAvatarURL());
                }
                message.setExtValue("sender_nick",AccountUtils.hupanIdToTbId(sender));
                // SEND only when senderId matches the current account's user id, so an entry with
                // an empty senderId counts as RECEIVE.
                NewMessageExtUtil.setDirection(message, TextUtils.equals(senderId,account.getUserId() + "")?NewMessageExtUtil.Direction.SEND:NewMessageExtUtil.Direction.RECEIVE);
                message.setLocalExtValue("MergeForwardMessage",true);
                forwardMessageList.add(message);
            }

        }
        // No callback fires when the array was empty or held only unsupported types.
        if (forwardMessageList.size() > 0) {
            // Notification runs on the UI thread under the callback lock: every callback gets
            // onChanged first, then every callback gets onItemRangeInserted covering the whole
            // list from 0, e.g. 3 messages give the range 0 to 3.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (onListChangedCallbackList) {
                        // Needs a converter set through setMessageVOConverter before this task
                        // runs.
                        List<MessageVO> messageVOList = getMessageVOList();
                        Iterator<OnListChangedCallback<List<MessageVO>>> iterator = onListChangedCallbackList.iterator();
                        while(iterator.hasNext()) {
                            OnListChangedCallback<List<MessageVO>> onListChangedCallback = iterator.next();
                            onListChangedCallback.onChanged(messageVOList);
                        }
                        iterator = onListChangedCallbackList.iterator();
                        while(iterator.hasNext()) {
                            OnListChangedCallback<List<MessageVO>> onListChangedCallback = iterator.next();
                            onListChangedCallback.onItemRangeInserted(messageVOList,0,messageVOList.size());
                        }
                    }
                }
            });
        }
    }




    /**
     * Sends one profile request per distinct "from" value to the profile service of the data
     * source mapped from the flow's bizType, collects results keyed by nick in onData, and hands
     * the map over in onComplete.
     */
    private void getProfiles(JSONArray array  , final DataCallback<Map<String, Profile>> callback) {
        // A null or empty array is reported as an error at once; parseMessages still answers that
        // with buildMessages on an empty map.
        if(array == null || array.size() == 0){
            callback.onError("0", "data is empty!", array);
            return;
        }
        List<ProfileParam> profileParams = new ArrayList<>(array.size());
        Set<String> userNicks = new HashSet<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            String senderId = jsonObject.getString("senderId");
            String sender = jsonObject.getString("from");
            if(TextUtils.isEmpty(senderId)){
                senderId = "";
            }
            // Deduplicates by sender name: several entries from one sender give one request
            // carrying the first entry's senderId, or an empty string if it had none.
            if(!userNicks.contains(sender)) {
                ProfileParam profileParam = new ProfileParam();
                userNicks.add(sender);
                profileParam.setTarget(Target.obtain("3", senderId));
                profileParam.setBizType(conversationIdentifier.getBizType());
                profileParam.setExtInfoValue("userNick", AccountUtils.hupanIdToTbId(sender));
                profileParams.add(profileParam);
            }
        }
        // Capacity is twice the request count, e.g. 5 distinct senders give 10, so the map need
        // not grow when all profiles come back.
        final Map<String, Profile> profileMap = new HashMap<>(profileParams.size() << 1);

        ICvsBizTypeMapperProvider.Types mappedTypes = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(messageFlowProps.getBizType() + "");
        MsgSdkAPI.getInstance().getDataService(mOpenContext.getIdentifier(), mappedTypes.dataSourceType).getProfileService().listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                // Each batch is merged into profileMap; a later profile with the same nick
                // replaces an earlier one.
                if(data != null) {
                    for(Profile profile: data) {
                        profileMap.put(profile.getNick(),profile);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorInfo, Object postData) {
                // Errors are passed on unchanged; parseMessages answers them by building with an
                // empty map.
                callback.onError(errorCode, errorInfo, postData);
            }

            @Override
            public void onComplete() {
                // Delivers the collected map, possibly empty, before signalling completion.
                callback.onData(profileMap);
                callback.onComplete();
            }
        });
    }

    /**
     * The loading, paging, hook and selection methods below do nothing, because the whole list is
     * built once from the merge-forward body at mount.
     */
    @Override
    public void addEventListener(EventListener loadMoreReadyListener) {
        //NO-OP
    }

    @Override
    public <T> void addMessageHook(IDataProviderHook<T> hook) {
        //NO-OP
    }

    @Override
    public void addOnListChangedStickyCallback(OnListChangedEvent<MessageVO> onListChangedEvent) {
        //NO-OP
    }

    /**
     * Null callbacks are ignored and the same callback added twice is notified twice; a callback
     * added after the posted task has run gets no earlier notification.
     */
    @Override
    public void addOnListChangedCallback(OnListChangedCallback<List<MessageVO>> onListChangedCallback) {
        if (onListChangedCallback != null) {
            synchronized (onListChangedCallbackList) {
                onListChangedCallbackList.add(onListChangedCallback);
            }
        }
    }

    @Override
    public void clearData() {
        //NO-OP
    }
    /**
     * Reported as 0 because this list is not paged.
     */
    @Override
    public int getPageSize() {
        return 0;
    }
    @Override
    public void loadLastMessage(MessageVO lastVisibleMessage) {
        //NO-OP
    }

    @Override
    public void loadMessage() {
        //NO-OP
    }

    @Override
    public void loadMoreMessage(int count, DataCallback<List<Message>> dataCallback) {
        //NO-OP
    }

    @Override
    public void loadMoreMessage(MessageVO firstVisibleMessage) {
        //NO-OP
    }

    @Override
    public void loadSpecificRangeMessage(FetchType pullDirection, int count, Map<String, Object> extInfo, MsgCode findMsgTime, DataCallback<List<Message>> dataCallback) {
        //NO-OP
    }
    /**
     * Converts the full message list anew on every call and refills the shared VO list; it relies
     * on a converter having been set through setMessageVOConverter.
     */
    @Override
    public List<MessageVO> getMessageVOList() {
        forwardMessageVOList.clear();
        forwardMessageVOList.addAll(getMessageVOConverter().convert(forwardMessageList));
        return forwardMessageVOList;
    }
    /**
     * Merged-message lookup is not supported here, so this returns null.
     */
    @Override
    public Message getMergeMessage(MsgCode code) {
        return null;
    }

    @Override
    public void notifyMessageDataChanged() {
        //NO-OP
    }

    @Override
    public void removeMemoryMessage(MessageVO messageViewModel) {
        //NO-OP
    }

    @Override
    public <T> void removeMessageHook(IDataProviderHook<T> hook) {
        //NO-OP
    }

    @Override
    public void selectedMessage(MessageVO messageDataVO, boolean select) {
        //NO-OP
    }

    @Override
    public void clearSelectedMessages() {
        //NO-OP
    }

    /**
     * Selection is not tracked, so this returns null rather than an empty list.
     */
    @Override
    public List<MessageVO> getSelectedMessages() {
        return null;
    }

    @Override
    public void sendMemoryMessage(MessageVO messageDataModel) {
        //NO-OP
    }

    @Override
    public void sendMemoryMessage(Message message) {
        //NO-OP
    }

    @Override
    public void sendOldMemoryMessage(MessageVO messageDataModel) {
        //NO-OP
    }

    @Override
    public void sendOldMemoryMessage(Message message) {
        //NO-OP
    }

    /**
     * The order matters: props, open context, conversation identifier and account must be stored
     * before parseMessages, because getProfiles and buildMessages read them.
     */
    @Override
    public void componentWillMount(MessageFlowContract.Props props, OpenContext mOpenContext) {
        this.messageFlowProps = props;
        this.mOpenContext = mOpenContext;
        // Combines the flow's target, its bizType as a string and its entity type; the target
        // supplies the sender type for every rebuilt message.
        conversationIdentifier = new ConversationIdentifier(messageFlowProps.getTarget(),
                String.valueOf(messageFlowProps.getBizType()), messageFlowProps.getEntityType());
        account = AccountContainer.getInstance().getAccount(mOpenContext.getIdentifier());
        this.messageFlowProps = props;
        parseMessages();
    }

    @Override
    public void setMessageDataProvider(MessageDataProvider messageDataProvider) {
        //NO-OP
    }

    @Override
    public void setMessageLoadHook(IMessageLoadHook messageLoadHook) {
        //NO-OP
    }

    /**
     * Must be set before the posted notification runs, since getMessageVOList converts with it.
     */
    @Override
    public void setMessageVOConverter(IMessageVOConverter messageVOConverter) {
        this.messageVOConverter = messageVOConverter;
    }

    @Override
    public void setPageSize(int i) {
        ////NO-OP
    }

    @Override
    public boolean getSpecificRangeMessageFlag() {
        return false;
    }

    @Override
    public IMessageVOConverter getMessageVOConverter() {
        return messageVOConverter;
    }

    @Override
    public void onDestroy() {
        //NO-OP

    }

    @Override
    public void onStart() {
        //NO-OP
    }

    @Override
    public IMessageLoadHook getMessageLoadHook() {
        return null;
    }

    @Override
    public boolean smartReloadMessage() {
        return false;
    }
}
