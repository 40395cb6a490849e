/*
 * Marks chat messages as read in local storage for one message flow, along two paths.
 * checkMessageReadStatus collects unread messages from the current list and fetches fresh copies
 * by code from the message service. It then hands them to updateMsgReadStatus, which writes back
 * only those whose fresh unread count is zero. The list callbacks registered in the constructor
 * run markMsgReadForSpecialCase: when an incoming message without the real-read feature appears,
 * earlier unread sent messages nearby are zeroed and written through the same updateMsgReadStatus.
 * readStatusReqCache persists across checks so each message code is queried once unless its query
 * fails.
 */
package com.taobao.message.uibiz.chat.feature;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.wx.utils.MsgFeatureUtil;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uibiz.chat.BcChatBizComponentAdapter;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BcMessageReadHelper {

    private static final String TAG = "BcMessageReadHelper";

    /**
     * Source of the message list on every check; its range-change and item-load events also drive
     * the special-case marking.
     */
    private final MessageFlowContract.IMessageFlow messageFlowOpenComponent;

    /**
     * Codes already submitted for a status lookup. Codes are added before the async query and
     * removed only on error, so a code whose query succeeded or is still pending is not queried
     * again by this helper.
     */
    private Set<MsgCode> readStatusReqCache = new HashSet<>();

    /**
     * Together with identifierType, selects the account and the IMessageService instance used for
     * queries and updates.
     */
    private final String identifier;
    private final String identifierType;

    public BcMessageReadHelper(MessageFlowContract.IMessageFlow messageFlowOpenComponent, String identifier, String identifierType) {
        this.messageFlowOpenComponent = messageFlowOpenComponent;
        // Only range-changed, range-inserted and item-load events trigger marking. Each handler
        // catches any Throwable and logs it, so a failure never propagates into the list
        // notification.
        this.messageFlowOpenComponent.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onChanged(List<MessageVO> sender) {

            }

            @Override
            public void onItemRangeChanged(List<MessageVO> sender, int positionStart, int itemCount) {
                try {
                    // Reads the component's current list rather than the sender argument, then
                    // scans from positionStart onward.
                    markMsgReadForSpecialCase(messageFlowOpenComponent.getMessageVOList(), positionStart, itemCount);
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onItemRangeChanged::markMsgReadForSpecialCase::::" + e.getMessage());
                }
            }

            @Override
            public void onItemRangeInserted(List<MessageVO> sender, int positionStart, int itemCount) {
                try {
                    markMsgReadForSpecialCase(messageFlowOpenComponent.getMessageVOList(), positionStart, itemCount);
                } catch (Throwable e) {
                    MessageLog.e(TAG, "onItemRangeInserted::markMsgReadForSpecialCase::::" + e.getMessage());
                }
            }

            @Override
            public void onItemRangeMoved(List<MessageVO> sender, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> sender, int positionStart, int itemCount) {

            }

            // 收到一般消息，加载后marrkread
            @Override
            public void onItemLoad(int position) {
                try {
                    // Scanning starts at index 0 with the loaded position used as itemCount. For
                    // position 0, itemCount is 0, so the guard in markMsgReadForSpecialCase
                    // returns without doing anything.
                    markMsgReadForSpecialCase(messageFlowOpenComponent.getMessageVOList(), 0, position);
                }catch (Throwable e){
                    MessageLog.e(TAG, "onItemRangeInserted::markMsgReadForSpecialCase::::" + e.getMessage());
                }
            }
        });
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    public void checkMessageReadStatus() {
        IAccount account = AccountContainer.getInstance().getAccount(identifier);
        // A missing account does not stop the check; only a present account whose config switch is
        // off does.
        if (account != null && !TBWangxinConfigUtils.enableMessageRead(account.getLongNick())) {
            return;
        }
        List<MessageVO> dataSource = messageFlowOpenComponent.getMessageVOList();
        final List<MsgCode> msgCodes = new ArrayList<>();
        Map<MsgCode, String> msgCodeConversationMap = new HashMap<>();
        // Candidates need an origin message, headType 2, status 0 and isUnread true. Each new code
        // is cached immediately, so another scroll-idle before the reply does not request it
        // again.
        for (MessageVO messageVO : dataSource) {
            Message message = (Message) messageVO.originMessage;
            if (message != null && messageVO.headType == 2
                    && isUnread(message) && message.getStatus() == 0) {
                MsgCode msgCode = ((Message) messageVO.originMessage).getCode();
                if (!readStatusReqCache.contains(msgCode)) {
                    msgCodes.add(msgCode);
                    // Keeps the conversation code per message so each MsgLocate can carry both
                    // code and cid.
                    msgCodeConversationMap.put(msgCode, ((Message) messageVO.originMessage).getConversationCode());
                    readStatusReqCache.add(msgCode);
                }
            }
        }
        // Nothing new to query, so no service call is made.
        if (msgCodes.size() == 0) {
            return;
        }
        IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class, identifier, identifierType);
        if (messageService != null) {
            List<MsgLocate> msgLocates = new ArrayList<>();
            for (MsgCode msgCode : msgCodes) {
                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(msgCode);
                msgLocate.setCid(msgCodeConversationMap.get(msgCode));
                msgLocates.add(msgLocate);
            }

            // The fetched copies go to updateMsgReadStatus, which decides per message whether it
            // is now fully read.
            messageService.listMessageByMessageCode(msgLocates, null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> messages) {
                    if (messages != null && messages.size() > 0) {
                        updateMsgReadStatus(messages);
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // Removes this batch's codes so the next check retries them.
                    readStatusReqCache.removeAll(msgCodes);
                }
            });
        }
    }

    /**
     * Builds one update per message whose receiver unread count is zero or less. In the
     * special-case path, the count was zeroed beforehand so those messages pass; in the check
     * path, the fresh count from the service decides.
     */
    private void updateMsgReadStatus(List<Message> msgList) {
        List<MessageUpdateData> updateDataList = new ArrayList<>();
        for (Message message : msgList) {
            int unreadCount = getMsgReceiverUnreadCount(message);
            if (unreadCount > 0) continue;
            // Messages whose id starts with "loading" or that have an empty client id are logged
            // and left out of the update.
            if (message.getCode().getMessageId().startsWith("loading")
                    || TextUtils.isEmpty(message.getCode().getClientId())) {
                MessageLog.e(TAG, "msgCode is invalid:" + message.getCode());
                continue;
            }
            MessageUpdateData updateData = new MessageUpdateData();
            updateData.setCode(message.getCode());
            updateData.setConversationCode(message.getConversationCode());
            //处理receiverUnreadCount
            MessageReceiverState messageReceiverState = message.getReceiverState();
            // Mutates the message's own receiver-state object and stores that object as the new
            // value.
            messageReceiverState.getUnread().setCount(0);
            updateData.setUpdateValue("receiverState", messageReceiverState);
            //处理localExt
            Map<String, Object> localExt = message.getLocalExt();
            if (localExt == null) {
                localExt = new HashMap<>();
            }
            // isUnread checks this flag, so once stored, a message reads as not unread even if its
            // count later becomes nonzero.
            localExt.put("receiverState", 1);
            updateData.setUpdateValue("localExt", localExt);

            updateDataList.add(updateData);
        }
        IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class, identifier, identifierType);
        if (messageService != null) {
            messageService.updateMessage(updateDataList, null, new DataCallback<List<MessageUpdateData>>() {

                @Override
                public void onData(List<MessageUpdateData> messageUpdateDataList) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "markMessageRead success!");
                    }
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object postData) {
                    // Failure is only logged. The codes stay in readStatusReqCache, so
                    // checkMessageReadStatus will not request them again.
                    MessageLog.e(TAG, "markMessageRead failed!" + errorCode + ", " + errorMsg);
                }
            });
        }
    }

    /**
     * For each incoming message from positionStart to the end of the list that lacks the real-read
     * feature, collects earlier unread sent messages and marks them read in one update.
     */
    private void markMsgReadForSpecialCase(List<MessageVO> dataSource, final int positionStart, final int itemCount) {
        // Global switch; when off, list events never mark anything.
        if (!BcChatBizComponentAdapter.sEnableMarkReadForSpecialCase) {
            return;
        }
        // itemCount is only checked to be positive. The scan itself always runs from positionStart
        // to the list's end.
        if (dataSource == null || positionStart < 0 || positionStart >= dataSource.size() || itemCount <= 0) {
            return;
        }
        List<Message> unreadMsgList = new ArrayList<>();
        for (int index = positionStart; index < dataSource.size(); ++index) {
            Message message = (Message) dataSource.get(index).originMessage;
            if (message == null) {
                continue;
            }
            // Only messages that are not sent by this side trigger the backward scan.
            if (NewMessageExtUtil.getDirection(message) == MessageExtUtil.Direction.SEND.getValue()) {
                continue;
            }
            // Messages for which the real-read feature is enabled are left to the normal read
            // flow.
            if (enableMarkRead(message)) {
                continue;
            }
            // Walks backward, skipping null and received messages. The counter stops the walk only
            // at a non-received message at least ten positions back. Example: from index 15, it
            // stops at the first such message at index 5 or lower, or at index 0.
            int counter = 0, maxCount = 10;
            for (int tmpIndex = index - 1; tmpIndex >= 0; --tmpIndex) {
                ++counter;
                Message earlierMessage = (Message) dataSource.get(tmpIndex).originMessage;
                if (earlierMessage == null) {
                    continue;
                }
                if (NewMessageExtUtil.getDirection(earlierMessage) == MessageExtUtil.Direction.RECEIVE.getValue()) {
                    continue;
                }
                // Types 104 and 105 are excluded. Zeroing the count in place lets
                // updateMsgReadStatus accept the message. It also makes isUnread false for this
                // object, so a later incoming message scanning over it will not add it twice.
                if (!(earlierMessage.getMsgType() == 104 || earlierMessage.getMsgType() == 105) && isUnread(earlierMessage)) {
                    MessageReceiverState receiverState = earlierMessage.getReceiverState();
                    receiverState.getUnread().setCount(0);
                    unreadMsgList.add(earlierMessage);
                }
                if (counter >= maxCount) {
                    break;
                }
            }
        }
        if (unreadMsgList.size() > 0) {
            updateMsgReadStatus(unreadMsgList);
        }
    }

    /**
     * The flag string comes from "unfix_readflag" in the bizDataExt JSON when that key exists,
     * otherwise from "msg_feature" in the msg_ext_info map. MsgFeatureUtil decides what the string
     * means.
     */
    private boolean enableMarkRead(Message message) {
        String readed = "";
        if (message.getExt().containsKey("bizDataExt")) {
            JSONObject bizJson = ((JSONObject) message.getExt().get("bizDataExt"));
            if (bizJson != null) {
                readed = bizJson.getString("unfix_readflag");
            }
        }else{
            Map<String, Object> extInfo = ValueUtil.getMap(message.getExt(), "msg_ext_info");
            if (extInfo != null) {
                readed = (String) extInfo.get("msg_feature");
            }
        }
        return MsgFeatureUtil.isMsgRealReadedFeatureEnable(readed);
    }

    /**
     * Unread requires both a positive receiver count and a localExt "receiverState" flag other
     * than 1.
     */
    private boolean isUnread(Message message) {
        return getMsgReceiverUnreadCount(message) > 0 && ValueUtil.getInteger(message.getLocalExt(), "receiverState") != 1;
    }

    /**
     * Returns 0 when the receiver state cannot be read, so such a message counts as having no
     * unread receivers. In debug builds the failure is rethrown instead.
     */
    private int getMsgReceiverUnreadCount(Message message){
        int unreadCount = 0;
        try {
            unreadCount = message.getReceiverState().getUnread().getCount();
        }catch (Exception e){
            if (Env.isDebug()){
                throw new RuntimeException(e);
            }
        }
        return unreadCount;
    }


}
