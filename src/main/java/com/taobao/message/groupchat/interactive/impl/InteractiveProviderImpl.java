/*
 * Connects group-chat interactions to the message SDK and MTOP network calls: like sends a like
 * request carrying a comment string, list turns message codes into full messages through the local
 * message service, clearConversationLikeMessage blanks the conversation's stored likeMessageId,
 * and pullRemoteLikesAndComms fetches like data for a batch of messages. Every method is
 * asynchronous and reports through the DataCallback passed in; like, list and
 * clearConversationLikeMessage check that callback for null. The pull path first looks up the
 * conversation by identifier, then starts one remote request for each conversation returned.
 */
package com.taobao.message.groupchat.interactive.impl;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.interactive.InteractiveProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.groupchat.interactive.impl.like.MtopTaobaoWirelessAmp2ImMessageLikeRequest;
import com.taobao.message.groupchat.interactive.impl.like.MtopTaobaoWirelessAmp2ImMessageLikeResponse;
import com.taobao.message.groupchat.interactive.impl.pull.MtopWirelessAmpInteractGetInteractItemsRequest;
import com.taobao.message.groupchat.interactive.impl.pull.MtopWirelessAmpInteractGetInteractItemsResponse;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class InteractiveProviderImpl implements InteractiveProvider {

    /**
     * Tag for every error this class logs.
     */
    private static final String TAG = ">>>>>>InteractiveProviderImpl";

    public InteractiveProviderImpl() {
    }

    /**
     * Only reorders the arguments and delegates to pullAndUpdateLikesAndComms.
     */
    @Override
    public void pullRemoteLikesAndComms(Map<String, Object> params, ConversationIdentifier identifier, List<Message> messages, DataCallback<Map<String, Map<String, String>>> callback) {
        pullAndUpdateLikesAndComms(messages, identifier, params, callback);
    }

    @Override
    public void like(MsgCode msgCode, String comment, String conversationCode, String entityType, String groupId, String bizType, DataCallback callback) {

        // The request takes its access key and secret from Env under "im_cc"; the comment string
        // is sent as forkMsg and the message id comes from msgCode.
        MtopTaobaoWirelessAmp2ImMessageLikeRequest request = new MtopTaobaoWirelessAmp2ImMessageLikeRequest();
        request.setAccessKey(Env.getMtopAccessKey("im_cc"));
        request.setAccessSecret(Env.getMtopAccessToken("im_cc"));
        request.setSdkVersion("1.0");
        request.setBizType(bizType);
        request.setEntityType(entityType);
        request.setSessionViewId(conversationCode);
        request.setForkMsg(comment);
        request.setGroupId(groupId);
        request.setMsgId(msgCode.getMessageId());
        // The listener is registered before startRequest, so its callbacks are in place when the
        // request runs.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID());
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                if (null!=callback){
                    callback.onData(baseOutDo);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                // Both error paths log and forward the serialized MtopResponse as message and the
                // raw response as error object; only the error code differs, "SystemError" here
                // and "MTOPERR" for business errors.
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (null!=callback){
                    callback.onError("SystemError", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                if (null!=callback){
                    callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                }
            }
        });
        // The response class tells the network layer which type to parse the reply into for
        // onSuccess.
        remoteBusiness.startRequest(MtopTaobaoWirelessAmp2ImMessageLikeResponse.class);
    }

    @Override
    public void list(List<MsgCode> msgCodes, String conversationCode, Map<String, Object> params, DataCallback<List<Message>> callback) {
        // Null or empty input only logs; the callback is never invoked.
        if (null == msgCodes || msgCodes.isEmpty()) {
            MessageLog.e(TAG, "msgCodes err");
            return;
        }
        // If the facade or its message service is missing, the method also returns without
        // invoking the callback.
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (dataSDKServiceFacade != null) {
            IMessageServiceFacade messageServiceFacade = dataSDKServiceFacade.getMessageService();
            if (messageServiceFacade != null) {
                // Each code becomes one MsgLocate in the same conversation; for example three
                // codes give three locates, all with cid set to conversationCode.
                List<MsgLocate> msgLocateList = new ArrayList<>();
                for (MsgCode code : msgCodes) {
                    MsgLocate locate = new MsgLocate();
                    locate.setCode(code);
                    locate.setCid(conversationCode);
                    msgLocateList.add(locate);
                }
                // Writes into the caller's map, so params must be non-null and mutable; the flag
                // asks the service to compose message data.
                params.put("needComposeData", true);
                messageServiceFacade.listMessageByMessageCode(
                        msgLocateList, params, new DataCallback<List<Message>>() {
                            @Override
                            public void onData(List<Message> data) {
                                if (callback != null) {
                                    callback.onData(data);
                                }
                            }

                            @Override
                            public void onComplete() {
                                if (callback != null) {
                                    callback.onComplete();
                                }
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object errorObj) {
                                if (callback != null) {
                                    callback.onError(errorCode, errorMsg, errorObj);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void clearConversationLikeMessage(String identity, String dataSource, String conversationCode,
                  Map<String, Object> map,DataCallback<Boolean> dataCallback) {
        // Unlike the other methods, the service is resolved from the caller's identity and data
        // source rather than the fixed identifier and "im_cc".
        IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class,
                identity, dataSource);
        ConversationUpdateWithCCode con = new ConversationUpdateWithCCode();
        con.setConversationCode(conversationCode);
        Map<String,String> localExt = new HashMap<>();
        // Storing an empty string under likeMessageId inside localExt is what clears the
        // conversation's like record.
        localExt.put("likeMessageId","");
        con.setDataValue("localExt",localExt);
        // Any successful update reports true, whatever the returned list contains.
        conversationService.updateConversation(Collections.singletonList(con), map, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> data) {
                if(null!=dataCallback){
                    dataCallback.onData(true);
                }
            }

            @Override
            public void onComplete() {
                if(null!=dataCallback){
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                if(null!=dataCallback){
                    dataCallback.onError(errorCode,errorMsg,errorObj);
                }
            }
        });
    }

    /**
     * Reports like data for the given messages: it collects their ids, resolves the conversation
     * code, then queries the remote interaction service once per conversation found.
     */
    private void pullAndUpdateLikesAndComms(final List<Message> messages, final ConversationIdentifier conversationIdentifier, Map<String, Object> params,
                                            final DataCallback<Map<String, Map<String, String>>> callback) {
        // Null or empty input returns without invoking the callback.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<String> msgIds = new ArrayList<>(messages.size());
        for (Message msg : messages) {
            // Every message needs a non-null code; ids keep the order of messages.
            msgIds.add(msg.getCode().getMessageId());
        }

        final MtopWirelessAmpInteractGetInteractItemsRequest request = new MtopWirelessAmpInteractGetInteractItemsRequest();
        // Ids go out as one JSON array string, for example two messages give ["id1","id2"].
        request.setMsgId(JSON.toJSONString(msgIds));

        // Resolved from the global container with the fixed identifier and "im_cc", the same
        // lookup used by list.
        IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class,
                TaoIdentifierProvider.getIdentifier(), "im_cc");
        // Only the single given identifier is queried, with null options.
        conversationService.listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), null,
                new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(final List<Conversation> data) {
                        if (data != null) {
                            // One request object is shared: its sessionViewId is overwritten with
                            // each conversation code before a new RemoteBusiness is built and
                            // started for it.
                            for (Conversation conversation : data) {//遍历会话code集合
                                String ccode = conversation.getConversationCode();
                                request.setSessionViewId(ccode);
                                RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request,
                                        Env.getTTID());
                                remoteBusiness.registerListener(new IRemoteBaseListener() {
                                    @Override
                                    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo response,
                                                          Object o) {
                                        // Data is reported only when the response is non-null, its
                                        // retCode equals "SUCCESS" ignoring case and the HTTP code
                                        // is 200; otherwise onSuccess reports nothing.
                                        if (mtopResponse != null && "SUCCESS".equalsIgnoreCase(
                                                mtopResponse.getRetCode()) && mtopResponse.getResponseCode() == 200) {
                                            // The result map is keyed by message id, which is how
                                            // LikeCommentDanmakuServiceImpl reads it; onComplete
                                            // follows right after onData.
                                            MtopWirelessAmpInteractGetInteractItemsResponse r = (MtopWirelessAmpInteractGetInteractItemsResponse)response;
                                            callback.onData(r.getData());
                                            callback.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onSystemError(int requestType, MtopResponse mtopResponse, Object o) {
                                        MessageLog.e(TAG, JSON.toJSONString(mtopResponse));
                                    }

                                    @Override
                                    public void onError(int requestType, MtopResponse mtopResponse, Object o) {
                                        // Business errors reach the callback with code "MTOPERR"
                                        // and the serialized response.
                                        callback.onError("MTOPERR", JSON.toJSONString(mtopResponse), mtopResponse);
                                    }
                                });
                                remoteBusiness.startRequest(MtopWirelessAmpInteractGetInteractItemsResponse.class);
                            }
                        }
                    }

                    // Completion and failure of the conversation lookup are ignored, so a failed
                    // lookup leaves the callback uncalled.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {

                    }
                });
    }
}
