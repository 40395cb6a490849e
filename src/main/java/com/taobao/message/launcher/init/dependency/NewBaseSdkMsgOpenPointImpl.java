/*
 * Supplies the message SDK's hooks for one account identity by passing work to helper objects
 * built in the constructor: at-me and at-all checks, pre-send processing, search indexing with
 * goods saving, and per-message summaries. The storage and sync hooks return their input list
 * unchanged, so subclasses override them to add behaviour. The protected updateMainMsg scans a
 * batch for certain message types. For each match it uses the identity's IMessageService to find
 * the message named by srcMsgId and writes an ext map onto it asynchronously.
 */
package com.taobao.message.launcher.init.dependency;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.bc.NewMessageSaveGoodsOpenPoint;
import com.taobao.message.datasdk.facade.init.BaseMessageSendOpenPointProvider;
import com.taobao.message.datasdk.facade.init.IMessageSendOpenPointProvider;
import com.taobao.message.datasdk.facade.init.MessageSearchDataProcessor;
import com.taobao.message.datasdk.facade.init.ReceiveMessagePointImpl;
import com.taobao.message.datasdk.facade.message.newmsgbody.BaseMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.goods.NewGoodsOpenProviderImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.host.IMessageOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageKey;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses reuse the helpers and account through the protected fields and call updateMainMsg
 * from the hooks they override.
 */
public class NewBaseSdkMsgOpenPointImpl implements IMessageOpenPoint {
    private static final String TAG = "NewBaseSdkMsgOpenPointImpl";

    /**
     * Identity and type key every helper and the IMessageService lookup, so one instance serves
     * exactly one account.
     */
    protected String mIdentity;
    protected String mIdentityType;
    private NewMessageSaveGoodsOpenPoint mSaveGoodsOpenProvider;
    private NewMessageSummaryUtil mMessageSummaryUtil;
    private MessageSearchDataProcessor mMessageSearchDataProcessor;
    private ReceiveMessagePointImpl mReceiveMessagePoint;
    private IMessageSendOpenPointProvider mIMessageSendOpenPointProvider;
    /**
     * Looked up once at construction and also given to the receive helper; updateMainMsg
     * null-checks it before comparing user ids.
     */
    protected IAccount mAccount;

    /**
     * All helpers are created eagerly from the same identity pair and stay bound to it for the
     * object's lifetime.
     */
    public NewBaseSdkMsgOpenPointImpl(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
        mAccount = AccountContainer.getInstance().getAccount(identity);
        mSaveGoodsOpenProvider = new NewGoodsOpenProviderImpl(mIdentity, mIdentityType);
        mMessageSearchDataProcessor = new MessageSearchDataProcessor(mIdentity, mIdentityType);
        mReceiveMessagePoint = new ReceiveMessagePointImpl(mAccount);
        mIMessageSendOpenPointProvider =
            new BaseMessageSendOpenPointProvider(mIdentity, mIdentityType);
        mMessageSummaryUtil = new NewMessageSummaryUtil(mIdentity, mIdentityType);
    }

    @Override
    public boolean isAtMeMessage(Conversation conversation, Message message) {
        return mReceiveMessagePoint.isAtMeMessage(conversation, message);
    }

    @Override
    public boolean isAtAllMessage(Conversation conversation, Message message) {
        return mReceiveMessagePoint.isAtAllMessage(conversation, message);
    }

    @Override
    public boolean processBeforeSendRemote(List<Message> messages,
                                           DataCallback<List<SendMessageProgress>> callback) {
        return mIMessageSendOpenPointProvider.processBeforeSendRemote(messages, callback);
    }

    @Override
    public void getMessageSearchInfo(List<Message> messageList,
                                     Map<SearchMessageKey, SearchMessageInfo> resultList) {
        // Search data is written into resultList before goods info is saved. Any exception from
        // either step is printed and swallowed, so a failure in process also skips the goods save
        // and the caller is never told.
        try {
            mMessageSearchDataProcessor.process(messageList, resultList);
            mSaveGoodsOpenProvider.saveMessageGoodsInfo(messageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<String> calculateMsgSummary(List<Message> messageList) {
        MessageLog.e(TAG, " start calculateMsgSummary ");
        // Returns one summary per input message, in input order; null or empty input yields an
        // empty mutable list rather than null.
        List<String> summaries = new ArrayList<>();
        if (CollectionUtil.isEmpty(messageList)) {
            return summaries;
        }
        for (Message message:messageList) {
            summaries.add(mMessageSummaryUtil.getMessageSummary(message));
        }
        MessageLog.e(TAG, " end calculateMsgSummary ");
        return summaries;
    }

    /**
     * Pass-through hooks: the base behaviour returns the same list instance untouched, so
     * overriding any one of them does not affect the others.
     */
    @Override
    public List<Message> preProcessMessages(List<Message> messages) {
        return messages;
    }

    @Override
    public List<Message> beginHandleRoamMsgs(List<Message> roamMsgs, Map<String, Object> resultMap) {
        return roamMsgs;
    }

    @Override
    public List<Message> beforeMessageSaveDB(List<Message> messages, Map<String, Object> ext) {
        return messages;
    }

    @Override
    public List<Message> beginHandleSyncNotifyMsgs(List<Message> messages, Map<String, Object> resultMap) {
        return messages;
    }

    @Override
    public List<Message> afterMessageSaveDB(List<Message> messages, ResultCode resultCode, Map<String, Object> ext) {
        return messages;
    }

    /**
     * Two asynchronous steps: fetch the message at msgLocate, then write updateMap onto it. It
     * returns silently if the service for this identity is absent, the locate is null, or the map
     * is null or empty. Callers pass a map of the form {"ext": {...}}.
     */
    private void updateMainMsgByExtMap(final MsgLocate msgLocate, final Map updateMap) {
        final IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mIdentityType);
        if (messageService == null) {
            return;
        }
        if (msgLocate == null) {
            return;
        }
        if (updateMap == null || updateMap.isEmpty()) {
            return;
        }


        messageService.listMessageByMessageCode(Collections.singletonList(msgLocate), null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                if(data != null && !data.isEmpty()) {
                    // Only a returned message whose code equals the requested code is updated,
                    // keyed by its own code and conversation code, with updateMap passed
                    // unchanged.
                    for (Message msg:data) {
                        //更新主msg
                        if(msg.getCode().equals(msgLocate.getCode())) {
                            MessageUpdateData updateData = new MessageUpdateData();
                            updateData.setCode(msg.getCode());
                            updateData.setConversationCode(msg.getConversationCode());
                            updateData.setUpdate(updateMap);
                            messageService.updateMessage(Collections.singletonList(updateData), null, new DataCallback<List<MessageUpdateData>>() {
                                @Override
                                public void onData(List<MessageUpdateData> data) {
                                    if (MessageLog.isDebug()) {
                                        MessageLog.d(TAG, ">>>>>>updateMessage \n" + JSON.toJSONString(data));
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {
                                    // Failures in either step are only logged; nothing retries and
                                    // the caller gets no result.
                                    MessageLog.e(TAG, ">>>>>>updateMessage errorCode \n" + errorCode + " errorMsg " + errorMsg);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, ">>>>>>updateMessage errorCode \n" + errorCode + " errorMsg " + errorMsg);
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Each message is handled independently; null messages and those without ext are skipped. The
     * method only schedules updates and returns before any of them finish.
     */
    protected void updateMainMsg(List<Message> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (Message msg : data) {
            if (msg == null || msg.getExt() == null || msg.getExt().isEmpty()) {
                continue;
            }
            Map ext = msg.getExt();
            //点赞消息更新被赞消息信息
            if (msg.getMsgType() == 56001) {
                // srcMsgId names the message to update, likeTotal is copied as is, and
                // likeUpdateTime defaults to 0 when absent, so any positive send time counts as
                // newer.
                String srcMsgId = ValueUtil.getString(ext, "srcMsgId");
                int likeTotal = ValueUtil.getInteger(ext, "likeTotal");
                long lastUpdateTime = ValueUtil.getLong(ext, "likeUpdateTime", 0);
                long msgSendTime = msg.getSendTime();


                Map extMap = new HashMap();
                extMap.put("likeTotal", likeTotal);

                // Only a newer event advances likeUpdateTime. For example, a send time of 2000
                // against a stored 1500 writes 2000 and sets likeStatus if this account sent it. A
                // send time of 1200 writes neither, leaving only likeTotal.
                if (msgSendTime > lastUpdateTime) {
                    MessageLog.d(TAG, ">>>>> likeUpdateTime is " + msgSendTime + ">>>>>>lastUpdateTime is " + lastUpdateTime);
                    extMap.put("likeUpdateTime", msgSendTime);
                    if (msg.getSender().getTargetId().equals(AccountContainer.getUserId(mIdentity))) {
                        extMap.put("likeStatus", true);
                    }
                }

                //增加消息like列表，判断点赞状态
                BaseMsgBody likeBody = new BaseMsgBody(msg.getOriginalData());

                // Second route to likeStatus: any entry in the body's userList that matches this
                // account's user id, ignoring case, marks it true. No path in this method writes
                // false.
                if (likeBody.getBodyExt() != null && !likeBody.getBodyExt().isEmpty()) {
                    Object userList = likeBody.getBodyExt().get("userList");
                    if (userList != null && userList instanceof List) {
                        for (Object o : (List) userList) {
                            String likeUserId = String.valueOf(o);
                            if (mAccount != null && String.valueOf(mAccount.getUserId())
                                .equalsIgnoreCase(likeUserId)) {
                                extMap.put("likeStatus", true);
                            }
                        }
                    }
                }
                // The ext map is wrapped under "ext" and aimed at srcMsgId inside the current
                // message's conversation.
                Map updateData = new HashMap();
                updateData.put("ext", extMap);
                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(MsgCode.obtain(srcMsgId, null));
                msgLocate.setCid(msg.getConversationCode());
                updateMainMsgByExtMap(msgLocate, updateData);
            } else if (msg.getMsgType() == 55001 || msg.getMsgType() == 108 || msg.getStatus() == 2) {
                //[点赞][被点赞][撤回]更新被点赞消息ext 状态
                String srcMsgId = ValueUtil.getString(ext, "srcMsgId");
                // For type 108 or status 2, an empty srcMsgId skips only this message with
                // continue, so later messages in the batch are still processed. Type 55001 goes on
                // even with an empty id.
                if ((msg.getMsgType() == 108 || msg.getStatus() == 2) && TextUtils.isEmpty(srcMsgId)) {
                    MessageLog.d(TAG, "REVOKE commentParentMsgId is null return");
                    continue;
                }

                // The update carries an empty ext map. It still passes the emptiness check in
                // updateMainMsgByExtMap because the outer map holds the "ext" key.
                Map extMap = new HashMap();
                Map updateData = new HashMap();
                updateData.put("ext", extMap);

                MsgLocate msgLocate = new MsgLocate();
                msgLocate.setCode(MsgCode.obtain(srcMsgId, null));
                msgLocate.setCid(msg.getConversationCode());
                updateMainMsgByExtMap(msgLocate, updateData);
            }
        }
    }

}
