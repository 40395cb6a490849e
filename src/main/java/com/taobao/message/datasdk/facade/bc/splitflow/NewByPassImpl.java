/*
 * Routes a buyer's chat with a shop to a seller sub-account chosen by the server, and stamps that
 * route onto outgoing messages. There is one instance per account. checkNeedByPass stores an
 * EServiceContact and a default ConversationContext for a conversation code. It then either sends
 * a dispatch request (the remote redirect call or the MTOP dispatch request, chosen by a sampled
 * switch) or posts a no-dispatch event. A valid dispatch reply replaces the contact's target and
 * the context, and posts a split-flow event. When a message is sent,
 * changeSendMessageReceiveTarget reads both maps to set receivers, nicks, the es_flag/es_groupid
 * markers and the enter_shop_info payload; incoming messages from another user can also repoint a
 * conversation's receiver.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.splitflow.remote.MtopTaobaoQianniuDispatchLightRequest;
import com.taobao.message.datasdk.facade.bc.splitflow.remote.SplitFlowRemoteImpl;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.datasdk.facade.message.util.NewConversationExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taobao.message.linkmonitor.LinkMonitorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Instances come only from getInstance. All per-conversation state sits in the two concurrent maps
 * below, keyed by conversation code.
 */
public class NewByPassImpl implements IByPassService {

    public static final String TAG = "NewBypaas";

    /**
     * Bundle key where checkNeedByPass expects the dispatch parameters, either as a JSON string or
     * as a serializable HashMap.
     */
    public static final String PARAMS_KEY = "fenLiu";

    /**
     * Bundle key whose string value "true" or "false" says whether dispatch is wanted; when the
     * key is absent, dispatch is requested.
     */
    public static final String NEED_BY_PASS_KEY = "needByPass";

    /**
     * localExt key; the value "1" makes handleDispatchTarget take receiver_nick and receiver_id
     * from localExt instead of the stored context.
     */
    public static final String SKIP_DISPATCH_KEY = "skip_dispatch";

    /**
     * Event type posted with the dispatched nick and id after a valid dispatch reply.
     */
    public static final String EVENT_TYPE_SPLIT_FLOW = "bcSplitFlow";

    /**
     * Event type posted with the chat partner's nick when no dispatch request is made.
     */
    public static final String EVENT_TYPE_NO_SPLIT_FLOW = "bcNoNeedSplitFlow";

    /**
     * 己方的消息分流参数
     */
    public static final String ES_FLAG_KEY = "es_flag";

    /**
     * bizDataExt key carrying the contact's group id; it is written only when the group id is
     * positive.
     */
    protected static final String ES_GROPU_KEY = "es_groupid";

    /**
     * Suffix added to the dispatched main-account id to form the preference key that records when
     * enter_shop_info was last attached.
     */
    private static final String KEY_LAST_TIME = "_last_time";

    /**
     * Singletons per account identifier; the concurrent map lets getInstance read without taking
     * the lock.
     */
    private static Map<String, NewByPassImpl> instanceMap = new ConcurrentHashMap<>(2);

    /**
     * Maps a conversation code to its dispatch parameters and result; setDispatchParams reads it
     * when a message is sent.
     */
    private Map<String, EServiceContact> paramsMap = new ConcurrentHashMap<>(20);

    /**
     * Maps a conversation code to the receiver id and nick that outgoing messages in that
     * conversation are addressed to.
     */
    private Map<String, ConversationContext> sConversationContextMap = new ConcurrentHashMap<>(20);

    /**
     * Read once from the config center at construction; only the value "0" lets checkNeedByPass
     * send a dispatch request.
     */
    private String switchRequestByPass = "0";

    private IAccount mAccount;

    /**
     * Own long nick; it stays null when no account is registered for the identifier at
     * construction. doDispatch converts it into the sender id.
     */
    private String longSelfUserId;

    private IConversationCache mIConversationCache;

    private String mChannelType;

    private String mIdentifier;

    private static final String TYPE_IM_BC = "im_bc";

    private SplitFlowRemoteImpl mSplitFlowRemote = new SplitFlowRemoteImpl();

    /**
     * Key looked up in the mpm_data_switch sampling config to choose between the new and the old
     * dispatch request.
     */
    private static final String DISPATCH_SWITCH = "dispatchSwitch";

    /**
     * The switch value, the account and the conversation cache are looked up once here and kept
     * for the life of the instance.
     */
    private NewByPassImpl(String identify, String channelType) {
        switchRequestByPass = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("switch_request_by_pass", "0");
        mAccount = AccountContainer.getInstance().getAccount(identify);
        if (mAccount != null) {
            longSelfUserId = mAccount.getLongNick();
        }
        mIConversationCache = GlobalContainer.getInstance().get(IConversationCache.class, identify, "");
        mChannelType = channelType;
        mIdentifier = identify;
    }

    /**
     * Double-checked creation keyed only by identify. The first caller's channelType is kept, and
     * later calls for the same identify get that instance whatever channelType they pass.
     */
    public static NewByPassImpl getInstance(String identify, String channelType) {
        NewByPassImpl newByPass = instanceMap.get(identify);
        if (newByPass == null) {
            synchronized (NewByPassImpl.class) {
                newByPass = instanceMap.get(identify);
                if (newByPass == null) {
                    newByPass = new NewByPassImpl(identify, channelType);
                    instanceMap.put(identify, newByPass);
                }
            }
        }
        return newByPass;
    }

    /**
     * 校验是否需要开启分流
     *
     * @param params
     * @param longChatUserNick
     */
    @Override
    public void checkNeedByPass(Bundle params, final String conversationCode, final String longChatUserNick) {
        // Invalid input is logged and ignored, so no contact or context is stored for the
        // conversation.
        if (params == null || TextUtils.isEmpty(longChatUserNick) || TextUtils.isEmpty(conversationCode)) {
            MessageLog.e(TAG, "checkNeedSplitFlow params is error ");
            return;
        }
        EServiceContact sContact = new EServiceContact(longChatUserNick);
        Map<String, String> eserviceParam = null;
        // The parameters may come as a JSON string or as a HashMap. Any other type fails the cast;
        // the exception is caught and eserviceParam stays null.
        if (params.containsKey(PARAMS_KEY)) {
            try {
                Object param = params.getSerializable(PARAMS_KEY);
                if (param instanceof String) {
                    eserviceParam = ValueUtil.getMapForJson((String) param);
                } else {
                    eserviceParam = (HashMap) param;
                }
            } catch (Exception e) {
                MessageLog.e(TAG, " " + Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }
        // Dispatch is wanted by default. An explicit value goes through Boolean.parseBoolean, so
        // anything but "true" (case ignored), including a null string, turns dispatch off.
        boolean needByPass = true;
        if (params.containsKey(NEED_BY_PASS_KEY)) {
            needByPass = Boolean.parseBoolean(params.getString(NEED_BY_PASS_KEY));
        }
        sContact.needByPass = needByPass;
        sContact.conversationCode = conversationCode;
        sContact.dispatchNick = longChatUserNick;
        sContact.dispatchId = params.getString("targetId");
        MessageLog.e(TAG, " dispatchId :" + sContact.dispatchId);
        if (eserviceParam != null && eserviceParam.size() > 0) {
            sContact.setEserviceParam(eserviceParam);
        }
        // The chat partner serves as the receiver until a dispatch reply or an incoming message
        // replaces it.
        setDefaultConversationContext(conversationCode, sContact.dispatchId, longChatUserNick);
        // Stored before any request is made, so messages sent while the request is in flight still
        // find the contact.
        paramsMap.put(sContact.conversationCode, sContact);
        // A request is sent only when dispatch is wanted and the config switch is "0"; otherwise
        // the contact keeps the chat partner as its target.
        if (needByPass && TextUtils.equals("0", switchRequestByPass)) {
            requestDispatch(sContact);
        } else {
            MessageLog.e(TAG, " not need split flow " + Env.isSellerApp() + " " + mIdentifier);
            // With no dispatch reply to wait for, the given parameters become fenliuParams, with
            // dispatchedNick set to the chat partner. needByPass is forced to true so
            // setDispatchParams still attaches enter_shop_info for them.
            if (eserviceParam != null) {
                sContact.needByPass = true;
                try {
                    sContact.eserviceParam.put("dispatchedNick", longChatUserNick);
                    sContact.fenliuParams = JSON.toJSONString(sContact.eserviceParam);
                    paramsMap.put(sContact.conversationCode, sContact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Posted in this branch whether or not parameters were supplied.
            postNoDispatchEvent(longChatUserNick);
        }
    }

    /**
     * Replaces any existing context for the code, so each checkNeedByPass call resets the receiver
     * to the given id and nick.
     */
    private void setDefaultConversationContext(String conversationCode, String targetId, String nick) {
        MessageLog.e(TAG, "setDefaultConversationContext conversationCode :" + conversationCode + "targetId  " + targetId
                + " targetNick " + nick + " --> " + mIdentifier);
        ConversationContext conversationContext = new ConversationContext();
        conversationContext.setTargetId(targetId);
        conversationContext.setTargetNick(nick);
        sConversationContextMap.put(conversationCode, conversationContext);
    }

    /**
     * Looks up by conversation code. It returns null when checkNeedByPass has not run for the code
     * and no message has been sent or received there, or after clearConversationContext.
     */
    @Override
    public ConversationContext getByPassDispatchTargetContext(String cvsTargetId) {
        ConversationContext conversationContext = sConversationContextMap.get(cvsTargetId);
        return conversationContext;
    }

    @Override
    public EServiceContact getServiceContact(String conversationCode) {
        return paramsMap.get(conversationCode);
    }

    /**
     * Public entry to the same check and update as the private overload: an empty id or nick
     * throws in debug builds and is ignored otherwise.
     */
    @Override
    public void newChangeConversationContext(String conversationCode, String dispatchedId, String dispatchNick) {
        changeConversationContext(conversationCode, dispatchedId, dispatchNick);
    }

    /**
     * Repoints a conversation's receiver to the sender of an incoming message. All conversations
     * are first fetched in one cache call.
     */
    @Override
    public void changeConversationContext(final List<Message> messageList) {
        List<String> ccodeList = new ArrayList<>();
        for (Message message : messageList) {
            ccodeList.add(message.getConversationCode());
        }
        mIConversationCache.getConversationList(ccodeList, false, new DataCallback<List<Conversation>>() {
            // Filled by onData, which may deliver several batches, and read in onComplete.
            Map<String, Conversation> mConversationMap = new HashMap<>();

            @Override
            public void onData(List<Conversation> conversationList) {
                if (conversationList != null) {
                    for (Conversation conversation : conversationList) {
                        mConversationMap.put(conversation.getConversationCode(), conversation);
                    }
                }
            }

            @Override
            public void onComplete() {
                for (Message message : messageList) {
                    Conversation conversation = mConversationMap.get(message.getConversationCode());
                    if (conversation == null) {
                        MessageLog.e(TAG, "changeConversationContext getConversation is null " + message.getConversationCode());
                        continue;
                    }
                    // Only conversations whose entity type is "U" are repointed, and only by
                    // messages whose sender id differs from the own user id. When several
                    // qualifying messages share a conversation, the last one in list order wins.
                    if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                        if (!TextUtils.equals("" + mAccount.getUserId(), message.getSender().getTargetId())) {
                            String dispatchNick = ValueUtil.getString(message.getExt(), "sender_nick");
                            if(TextUtils.isEmpty(dispatchNick)){
                                MessageLog.e(TAG, " changeConversationContext message  dispatchNick is null ");
                                continue;
                            }
                            changeConversationContext(message.getConversationCode(), message.getSender().getTargetId(),
                                    dispatchNick);
                        }
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList error " + errorCode + " " + errorMsg
                        + " " + errorObj);
            }
        }, mChannelType);
    }

    /**
     * Reuses the stored context or creates a new one. An empty id or nick throws in debug builds;
     * otherwise it is logged and the map is left unchanged.
     */
    private void changeConversationContext(String conversationId, String targetId, String targetNick) {
        ConversationContext conversationContext = sConversationContextMap.get(conversationId);
        if (conversationContext == null) {
            conversationContext = new ConversationContext();
        }
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(targetNick)) {
            String errorinfo = " hi brother  message  targetId or targetNick is null " + targetId + " targetNick is    "
                    + targetNick + " conversation nick " + conversationContext.getTargetNick();
            if (Env.isDebug()) {
                throw new RuntimeException(errorinfo);
            } else {
                MessageLog.e(TAG, errorinfo);
                return;
            }
        }
        conversationContext.setTargetNick(targetNick);
        conversationContext.setTargetId(targetId);
        sConversationContextMap.put(conversationId, conversationContext);
    }


    /**
     * Removes both the receiver context and the dispatch contact for the code. The next send then
     * rebuilds the context from the conversation's own target and attaches no dispatch markers.
     */
    @Override
    public void clearConversationContext(String cvsTargetId) {
        sConversationContextMap.remove(cvsTargetId);
        paramsMap.remove(cvsTargetId);
    }

    /**
     * 发起分流请求
     *
     * @param eserviceContact
     */
    private void requestDispatch(final EServiceContact eserviceContact) {
        if (eserviceContact == null) {
            return;
        }
        // When the sampled switch is on, the MTOP request (doNewDispatch) is used; when off, the
        // older remote redirect call (doDispatch). On a valid reply both write the same contact
        // fields and context.
        boolean isOpen = ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", DISPATCH_SWITCH, 10000L);
        MessageLog.e(TAG, " DISPATCH_SWITCH " + isOpen);
        if (isOpen) {
            doNewDispatch(eserviceContact);
        } else {
            doDispatch(eserviceContact);
        }
    }


    /**
     * Rewrites the receivers and ext of a message about to be sent. Without a conversation object,
     * the conversation is first fetched by code and this method runs again with the first result;
     * if none is found, the message is left as it is.
     */
    @Override
    public void changeSendMessageReceiveTarget(final SendMessageModel sendMessageModel, Conversation conversation) {
        if (conversation == null) {
            mIConversationCache.getConversationList(Arrays.asList(sendMessageModel.getConversationCode()), false,
                    new DataCallback<List<Conversation>>() {
                        Conversation mConversation;

                        @Override
                        public void onData(List<Conversation> conversationList) {
                            if (conversationList != null && conversationList.size() > 0) {
                                mConversation = conversationList.get(0);
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (mConversation == null) {
                                MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList is null "
                                        + " " + sendMessageModel.getConversationCode());
                                return;
                            }
                            changeSendMessageReceiveTarget(sendMessageModel, mConversation);
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object errorObj) {
                            MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList error " + errorCode + " " + errorMsg
                                    + " " + errorObj);
                        }
                    }, mChannelType);
        } else {
            // Only "U" conversations are rewritten. The receiver is set first and the dispatch
            // markers after; both read state stored by checkNeedByPass or by dispatch replies.
            if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
                String conversationId = sendMessageModel.getConversationCode();
                MessageLog.e(TAG, "changeSendMessageReceiveTarget  " + conversation.getConversationCode());
                handleDispatchTarget(conversation, sendMessageModel);
                setDispatchParams(conversationId, sendMessageModel);
            }
        }
    }

    /**
     * 设置发送消息所需要的分流信息接待规则参数，主交易等
     *
     * @param cvsTargetId
     * @param sendMessageModel
     */
    private void setDispatchParams(String cvsTargetId, SendMessageModel sendMessageModel) {
        // Messages in conversations without a stored contact get neither markers nor
        // enter_shop_info.
        EServiceContact eserviceContact = paramsMap.get(cvsTargetId);
        if (eserviceContact == null) {
            return;
        }
        MessageLog.e(TAG, "setSplitFlowParams");
        if (sendMessageModel.getExt() == null){
            sendMessageModel.setExt(new HashMap<String, Object>());
        }
        Map<String, Object> bizDataExt = (Map)sendMessageModel.getExt().get("bizDataExt");
        /**不需要分流或者分组id大于0时，设置分流标记**/
        if (!eserviceContact.needByPass || eserviceContact.groupId > 0) {
            if (bizDataExt == null){
                bizDataExt = new HashMap<String, Object>();
            }
            // The flag is "1" only when dispatch is wanted and a group id is set, and "0" whenever
            // dispatch is not wanted. This block always puts es_flag, so bizDataExt is always
            // stored back.
            if (eserviceContact.needByPass) {
                bizDataExt.put(ES_FLAG_KEY, String.valueOf(1));
            } else {
                bizDataExt.put(ES_FLAG_KEY, String.valueOf(0));
            }
            // For example, needByPass true with groupId 5 gives es_flag "1" and es_groupid "5";
            // needByPass false with groupId 0 gives only es_flag "0".
            int groupId = eserviceContact.groupId;
            if (groupId > 0) {
                bizDataExt.put(ES_GROPU_KEY, String.valueOf(groupId));
            }
            if (bizDataExt.size() > 0) {
                sendMessageModel.getExt().put("bizDataExt", bizDataExt);
            }
        }

        // enter_shop_info is attached only for contacts that want dispatch and still hold
        // fenliuParams that have not yet been attached.
        if (!eserviceContact.needByPass || TextUtils.isEmpty(eserviceContact.fenliuParams)) {
            return;
        }

        String data = eserviceContact.fenliuParams;
        JSONObject data_json = null;
        String identifi = null;
        try {

            // The entry identifier is picked by precedence: pageSource beats shopId, which beats
            // orderId, which beats itemId. For example, itemId "1" with orderId "2" gives "2", and
            // adding pageSource "p" gives the conversation code followed by "p".
            data_json = new JSONObject(data);
            String itemid = data_json.optString("itemId");
            if (!TextUtils.isEmpty(itemid)) {
                identifi = itemid;
            }
            String orderid = data_json.optString("orderId");
            if (!TextUtils.isEmpty(orderid)) {
                identifi = orderid;
            }
            String shopid = data_json.optString("shopId");
            if (!TextUtils.isEmpty(shopid)) {
                identifi = shopid;
            }

            String pageSource = data_json.optString("pageSource");
            if (!TextUtils.isEmpty(pageSource)) {
                identifi = (sendMessageModel.getConversationCode() + pageSource);
            }

            // A missing expiry defaults to 180 seconds in the parsed object only; the string
            // attached as enter_shop_info is the unchanged data.
            String dataexpired = data_json.optString("expired");
            if (TextUtils.isEmpty(dataexpired)) {
                data_json.put("expired", 180);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Unparsable JSON, or parameters with none of the four keys, end here with nothing
        // attached.
        if (TextUtils.isEmpty(identifi)) {
            return;
        }

        try {
            String dispatchedNick = data_json.optString("dispatchedNick");
            long expired = data_json.optLong("expired");

            // Nothing is attached without a dispatched nick or with an expiry of zero or less. The
            // preference entries are keyed by the main account id derived from the nick.
            if (!TextUtils.isEmpty(dispatchedNick) && expired > 0) {
                dispatchedNick = AccountUtils.getMainAccountId(dispatchedNick);
                boolean showEnterShop = false;
                long now = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();

                // Preferences hold, per dispatched account, the last identifier attached and when
                // it was attached. enter_shop_info is attached when no identifier is stored, when
                // the identifier changed, or when the same one is older than expired seconds. With
                // expired 180, a repeat 200000 ms later is attached again and one 100000 ms later
                // is not.
                String lastEnterShop = ImPreferencesUtil.getString("BY_PASS_PREFS", dispatchedNick, "");
                if (!TextUtils.isEmpty(lastEnterShop)) {
                    String lastSendShopEnterTime = ImPreferencesUtil.getString("BY_PASS_PREFS", dispatchedNick + KEY_LAST_TIME, "0");
                    // A stored time that is not a number throws here; the catch below handles it
                    // and this message gets no enter_shop_info.
                    long lastTimeStampSend = Long.parseLong(lastSendShopEnterTime);
                    if (!identifi.equals(lastEnterShop)) {
                        showEnterShop = true;
                    } else if (now - lastTimeStampSend > expired * 1000) {
                        showEnterShop = true;
                    }
                } else {
                    showEnterShop = true;
                }
                if (showEnterShop) {
                    // The flag block above may not have created bizDataExt, so it is created here
                    // when absent.
                    if (sendMessageModel.getExt().get("bizDataExt") == null) {
                        sendMessageModel.getExt().put("bizDataExt", new HashMap<String, Object>());
                    }
                    ((Map<String, Object>) (sendMessageModel.getExt().get("bizDataExt"))).put("enter_shop_info", data);
                    // Records what was attached and when, then clears fenliuParams. Later messages
                    // in this conversation then skip enter_shop_info until fenliuParams is set
                    // again.
                    ImPreferencesUtil.putString("BY_PASS_PREFS", dispatchedNick, identifi, true);
                    ImPreferencesUtil.putString("BY_PASS_PREFS", dispatchedNick + KEY_LAST_TIME, ("" + now), true);
                    eserviceContact.fenliuParams = null;
                    MessageLog.e(TAG, "enter_shop_info:" + data);
                }
            }
        } catch (Throwable t) {
            MessageLog.e(TAG, t.getMessage(), t);
        }

    }

    /**
     * 设置分流接待Id ，设置发送消息的招待参数
     *
     * @param conversation
     * @param sendMessageModel
     */
    private void handleDispatchTarget(Conversation conversation, SendMessageModel sendMessageModel) {
        // Without a stored context, the conversation's own target id and nick become the receiver
        // and are cached for later sends.
        ConversationContext conversationContext = sConversationContextMap.get(conversation.getConversationCode());
        if (conversationContext == null) {
            conversationContext = new ConversationContext();
            conversationContext.setTargetId(conversation.getConversationIdentifier().getTarget().getTargetId());
            conversationContext.setTargetNick(NewConversationExtUtil.getUserNick(conversation));
            if(TextUtils.isEmpty(conversationContext.getTargetNick())){
                MessageLog.e(TAG, " handleDispatchTarget init ConversationContext targetNick is null  ");
            }
            sConversationContextMap.put(conversation.getConversationCode(), conversationContext);
        }

        String receiverNick = conversationContext.getTargetNick();
        String receiverId = conversationContext.getTargetId();
        //skip_dispatch 为 1 时，直接使用 localExt 中指定的接收方
        if (sendMessageModel.getLocalExt().containsKey(SKIP_DISPATCH_KEY) && TextUtils.equals(ValueUtil
                .getString(sendMessageModel.getLocalExt(), SKIP_DISPATCH_KEY), "1")) {
            receiverNick = ValueUtil.getString(sendMessageModel.getLocalExt(), "receiver_nick");
            receiverId = ValueUtil.getString(sendMessageModel.getLocalExt(), "receiver_id");
            MessageLog.e(TAG, " skip by pass " + receiverNick + " " + receiverId);
        }

        // The receiver list holds the resolved receiver first and the own account second.
        List<Target> receiveTargetList = new ArrayList<>();
        Target sderTarget = new Target();
        sderTarget.setTargetId("" + mAccount.getUserId());
        sderTarget.setTargetType(mAccount.getTargetType() + "");
        Target receiverTarget = new Target();

        // A receiver whose nick passes isCnAliChnUserId gets target type 8; any other receiver
        // takes the own account's target type.
        if (AccountUtils.isCnAliChnUserId(receiverNick)) {
            MessageLog.e(TAG, " --isCnAliChnUserId ");
            receiverTarget.setTargetType(String.valueOf(8));
        } else {
            receiverTarget.setTargetType(mAccount.getTargetType() + "");
        }
        receiverTarget.setTargetId(receiverId + "");
        receiveTargetList.add(receiverTarget);
        receiveTargetList.add(sderTarget);
        sendMessageModel.setReceivers(receiveTargetList);
        if (sendMessageModel.getExt() == null) {
            sendMessageModel.setExt(new HashMap<String, Object>());
        }
        // sender_nick and receiver_nick in ext match the receivers chosen above.
        sendMessageModel.getExt().put("sender_nick", mAccount.getLongNick());
        sendMessageModel.getExt().put("receiver_nick", receiverNick);
        MessageLog.e(TAG, "handleDispatchTarget " + " receiveTargetList " + receiveTargetList.toString() + " :" + mAccount.getLongNick() + " "
                + receiverNick);
    }



    /**
     * 旧的分流
     * @param serviceContact
     */
    private void doDispatch(final EServiceContact serviceContact) {
        // Working on a copy lets toId be removed for this request without changing the contact's
        // own map; the remaining entries go as extra request parameters.
        Map<String, String> tempMap = new HashMap<>(serviceContact.getEserviceParam());
        String fromId = AccountUtils.hupanIdToTbId(longSelfUserId);
        // toId gets the own account's prefix unless it is empty or a group account.
        final String to = getToUserId(tempMap.remove("toId"));
        mSplitFlowRemote.asyncNewRedirectChildAccount(
                fromId, to, tempMap, new IWxCallback() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(Object... result) {
                        try {
                            // The raw reply is kept as fenliuParams before parsing, so a later
                            // send can attach it as enter_shop_info. If parsing fails,
                            // fenliuParams is cleared and the raw data is reported.
                            serviceContact.fenliuParams = (String) result[0];
                            JSONObject jsonObject = new JSONObject(serviceContact.fenliuParams);
                            String dispatchedNick = jsonObject.optString("dispatchedNick");
                            String dispatchId = jsonObject.optString("dispatchedAccountId", "");
                            MessageLog.e(TAG, "asyncNewSplitFlow dispatchedNick " + dispatchedNick + " dispatchId " + dispatchId
                                    + " " + mIdentifier);
                            // A reply lacking either the nick or the id keeps fenliuParams but
                            // leaves the target and context unchanged and posts no event.
                            if (TextUtils.isEmpty(dispatchedNick) || TextUtils.isEmpty(dispatchId)) {
                                MessageLog.e(TAG, "asyncNewSplitFlow  response is error ");
                                return;
                            }
                            // After a valid reply, the contact, the receiver context and the event
                            // listeners all switch to the dispatched account.
                            serviceContact.dispatchNick = dispatchedNick;
                            serviceContact.dispatchId = dispatchId;
                            paramsMap.put(serviceContact.conversationCode, serviceContact);
                            changeConversationContext(serviceContact.conversationCode, dispatchId, dispatchedNick);
                            postDispatchEvent(dispatchedNick, dispatchId);
                        } catch (Exception e) { //解析异常，分流返回错误
                            serviceContact.fenliuParams = null;
                            MessageLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                            Map<String, Object> extMap = new HashMap<>();
                            extMap.put("data", (String) result[0]);
                            LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo("data is error", "-10001", " byPass ", mChannelType, extMap), "byPassImpl");
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // The failure is reported with the resolved toId; the contact keeps its
                        // earlier target.
                        MessageLog.e(TAG, "asyncRedirectChildAccountForLongUserId code=" + code + " info=" + info);
                        Map<String, Object> extMap = new HashMap<>();
                        extMap.put("toId", to);
                        LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo("" + code, info, "byPass", mChannelType, extMap), "byPassImpl");
                    }
                });
    }

    /**
     * 新的分流
     * @param serviceContact
     */
    private void doNewDispatch(final EServiceContact serviceContact) {
        // The request names the own account as sender and the chat partner as receiver, with the
        // dispatch parameters sent as JSON.
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        MtopTaobaoQianniuDispatchLightRequest request = new MtopTaobaoQianniuDispatchLightRequest();
        request.setFromDomain(iAccount.prefix());
        request.setFromId(iAccount.getUserId());
        request.setToNick(AccountUtils.getShortNick(serviceContact.dispatchNick));
        // The receiver domain comes from the long nick's prefix. When none is found, the own
        // account's prefix is used.
        String receiveDomain = AccountUtils.getPrefixFromUserLongNick(serviceContact.dispatchNick);
        if(TextUtils.isEmpty(receiveDomain)){
            MessageLog.e(TAG, "long nick is null ");
            request.setToDomain(iAccount.prefix());
        }else {
            request.setToDomain(receiveDomain);
        }

        // A dispatchId that is not a number is logged, and the request goes out without toId.
        if (!TextUtils.isEmpty(serviceContact.dispatchId)) {
            try {
                request.setToId(Long.parseLong(serviceContact.dispatchId));
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e(TAG, "doNewDispatch dispatchId error " + serviceContact.dispatchId);
            }
        }
        if(serviceContact.getEserviceParam() != null){
            request.setExtParams(JSON.toJSONString(serviceContact.getEserviceParam()));
        }else {
            MessageLog.e(TAG, "doNewDispatch  params error " + serviceContact.getEserviceParam());
        }

        // The request carries the own user id as a Long; startRequest at the end of the chain
        // sends it.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(),
                request, Env.getTTID(), Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId()));
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {

                // Parsing of the reply is handed to the thread pool.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        try {
                            JSONObject dataObj = mtopResponse.getDataJsonObject();
                            // The dispatch result is the module object. If it is absent, toString
                            // throws and the catch clears fenliuParams; nothing else changes.
                            JSONObject jsonObject = dataObj.optJSONObject("module");
                            serviceContact.fenliuParams = jsonObject.toString();
                            String dispatchedNick = jsonObject.optString("dispatchedNick");
                            String dispatchId = jsonObject.optString("dispatchedAccountId", "");
                            MessageLog.e(TAG, serviceContact.fenliuParams + " --> " + mIdentifier);
                            // As in doDispatch, a reply lacking either the nick or the id keeps
                            // fenliuParams but changes neither the target nor the context.
                            if (TextUtils.isEmpty(dispatchedNick) || TextUtils.isEmpty(dispatchId)) {
                                MessageLog.e(TAG, "asyncNewSplitFlow  response is error ");
                                return;
                            }
                            serviceContact.dispatchNick = dispatchedNick;
                            serviceContact.dispatchId = dispatchId;
                            paramsMap.put(serviceContact.conversationCode, serviceContact);
                            changeConversationContext(serviceContact.conversationCode, dispatchId, dispatchedNick);
                            postDispatchEvent(dispatchedNick, dispatchId);
                        } catch (Exception e) { //解析异常，分流返回错误
                            serviceContact.fenliuParams = null;
                            MessageLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                        }
                    }
                });

            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object requestContext) {
                // Business errors are reported to link monitoring with the dispatch nick. System
                // errors below are only logged.
                MessageLog.e(TAG, "onError code=" + mtopResponse.getRetCode() + " info=" + mtopResponse.getRetMsg());
                Map<String, Object> extMap = new HashMap<>();
                extMap.put("toId",serviceContact.dispatchNick );
                LinkMonitorManager.getInstance(mIdentifier).reportError(new MonitorErrorInfo( "" + mtopResponse.getRetCode(), mtopResponse.getRetMsg(), " newByPass ", mChannelType, extMap), "byPassImpl");
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object requestContext) {
                MessageLog.e(TAG, "onSystemError code=" + mtopResponse.getRetCode() + " info=" + mtopResponse.getRetMsg());
            }


        }).startRequest();

    }




    /**
     * Posted only when a BcEventService is registered; arg1 carries the nick and arg2 the id.
     */
    private void postDispatchEvent(String chatToNick, String chatToUid) {
        BcEventService bcService = GlobalContainer.getInstance().get(BcEventService.class);
        if (bcService != null) {
            Event<String> event = new Event<>();
            event.type = EVENT_TYPE_SPLIT_FLOW;
            event.arg1 = chatToNick;
            event.arg2 = chatToUid;
            bcService.postEvent(event);
        }
    }

    /**
     * Like postDispatchEvent, but carries only the chat partner's nick.
     */
    private void postNoDispatchEvent(String chatToNick) {
        BcEventService bcService = GlobalContainer.getInstance().get(BcEventService.class);
        if (bcService != null) {
            Event<String> event = new Event<>();
            event.type = EVENT_TYPE_NO_SPLIT_FLOW;
            event.arg1 = chatToNick;
            bcService.postEvent(event);
        }
    }

    /**
     * Empty ids and group accounts are returned unchanged. Any other id gets the own account's
     * prefix; for example, prefix "p" and toId "123" give "p123".
     */
    private String getToUserId(String toId) {
        if (TextUtils.isEmpty(toId)) {
            return toId;
        }
        if (AccountUtils.isAliGroupAccount(toId)) {
            return toId;
        }
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentifier);
        return iAccount.prefix() + toId;
    }
}
