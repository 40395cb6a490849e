/*
 * Keeps per-conversation routing state for customer-service chats and uses it to change who
 * outgoing messages are sent to. checkNeedByPass builds an EServiceContact from a Bundle. It then
 * either asks a remote dispatch service which account to route to, or posts a no-dispatch event.
 * changeConversationContext updates the stored target from incoming messages.
 * changeSendMessageReceiveTarget later reads the entry to set the receivers and attach the stored
 * params to bizDataExt. All of this shares paramsMap, keyed by conversation code. There is one
 * instance per identifier, and the dispatch reply updates the map from a pool thread.
 */
package com.taobao.message.launcher.bypass;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.ext.wx.utils.ImPreferencesUtil;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.EServiceContact;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.datasdk.facade.inter.impl.all.IConversationCache;
import com.taobao.message.kit.ConfigManager;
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
import com.taobao.message.datasdk.facade.bc.splitflow.remote.MtopTaobaoQianniuDispatchLightRequest;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taobao.message.push.LinkMonitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class NewByPassImpl implements IByPassService {

    public static final String TAG = "NewBypaas";

    public static final String ES_FLAG_KEY = "es_flag";
    protected static final String ES_GROPU_KEY = "es_groupid";
    public static final String SKIP_DISPATCH_KEY = "skip_dispatch";
    public static final String NEED_BY_PASS_KEY = "needByPass";
    public static final String PARAMS_KEY = "fenLiu";

    /**
     * poatevent need byPass
     */
    public static final String EVENT_TYPE_SPLIT_FLOW = "bcSplitFlow";

    /**
     * post event no need by pass
     */
    public static final String EVENT_TYPE_NO_SPLIT_FLOW = "bcNoNeedSplitFlow";

    /**
     * Read once in the constructor from the business config, with a default of "0". The remote
     * dispatch request is made only while the value equals "0".
     */
    private String switchRequestByPass = "0";

    private IAccount mAccount;

    private String mIdentifier;

    private IConversationCache mIConversationCache;

    private String mChannelType;

    /**
     * Holds one instance per account identifier. The type passed on the first call is the one
     * kept; later calls with another type get the existing instance.
     */
    private static Map<String, NewByPassImpl> instanceMap = new ConcurrentHashMap<String, NewByPassImpl>(2);

    /**
     * Keyed by conversation code. It is written by callers, by conversation-cache callbacks and by
     * the pool thread that handles the dispatch reply, so it is a concurrent map.
     */
    private Map<String, EServiceContact> paramsMap = new ConcurrentHashMap<String, EServiceContact>(20);

    /**
     * Appended to a conversation code to form the preferences key that stores when the last trace
     * was saved, in milliseconds.
     */
    private static final String KEY_LAST_TIME = "_last_time";

    /**
     * The account and conversation cache are looked up once here for the identifier and are not
     * refreshed for the life of the instance.
     */
    private NewByPassImpl(String identifier, String type) {
        switchRequestByPass = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("switch_request_by_pass", "0");
        mAccount = AccountContainer.getInstance().getAccount(identifier);
        mIConversationCache = GlobalContainer.getInstance().get(IConversationCache.class, identifier, "");
        this.mChannelType = type;
        this.mIdentifier = identifier;
    }

    /**
     * Returns the cached instance for the identifier, creating and registering one if none is
     * stored. The type is used only at creation.
     */
    public static NewByPassImpl getInstance(String identifier, String type) {
        NewByPassImpl instance = instanceMap.get(identifier);
        if (instance == null) {
            synchronized (NewByPassImpl.class) {
                if (instance == null) {
                    instance = new NewByPassImpl(identifier, type);
                    instanceMap.put(identifier, instance);
                }
            }
        }
        return instance;
    }

    /**
     * If no conversation is given, it is fetched asynchronously and the model is changed in
     * onComplete, after this method has already returned. On a lookup error or an empty result the
     * receivers stay as they were.
     */
    @Override
    public void changeSendMessageReceiveTarget(final SendMessageModel sendMessageModel, final Conversation conversation) {
        if (conversation == null) {
            mIConversationCache.getConversationList(Arrays.asList(sendMessageModel.getConversationCode()), false, new DataCallback<List<Conversation>>() {

                // Only the first conversation delivered is kept. onComplete acts on it once
                // delivery has finished.
                Conversation mConversation;

                @Override
                public void onData(List<Conversation> data) {
                    if (data != null && data.size() > 0) {
                        mConversation = data.get(0);
                    }
                }

                @Override
                public void onComplete() {
                    if (mConversation == null) {
                        MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList is null  " + sendMessageModel.getConversationCode());
                        return;
                    }
                    updateReceiveTarget(mConversation, sendMessageModel);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    {
                        MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList error " + errorCode + " " + errorMsg + " " + data);
                    }
                }
            },  mChannelType);
        } else {
            updateReceiveTarget(conversation, sendMessageModel);
        }
    }

    /**
     * Only conversations whose entity type is "U" are rewritten. Receivers are set first, then
     * params are attached, and both read the same paramsMap entry.
     */
    private void updateReceiveTarget(Conversation conversation, SendMessageModel sendMessageModel) {
        if ("U".equals(conversation.getConversationIdentifier().getEntityType())) {
            final String conversationCode = sendMessageModel.getConversationCode();
            MessageLog.e(TAG, "changeSendMessageReceiveTarget  " + conversation.getConversationCode());
            handleDispatchTarget(conversation, sendMessageModel);
            setDispatchParams(conversationCode, sendMessageModel);
        }
    }

    /**
     * Both arguments are required; if either is null the call only logs. The "fenLiu" extra may be
     * a JSON string or a HashMap, and if it cannot be read the params stay null. The entry is
     * stored before any request is made, so a send that happens before the dispatch reply still
     * finds the bundle's targetId.
     */
    @Override
    public void checkNeedByPass(Bundle bundle, Conversation conversationWrapper) {
        if (bundle == null || conversationWrapper == null) {
            MessageLog.e(TAG, "checkNeedSplitFlow params is error ");
            return;
        }
        boolean needByPass = true;
        EServiceContact eServiceContact = new EServiceContact();
        Map params = null;
        if (bundle.containsKey("fenLiu")) {
            try {
                Serializable serializable = bundle.getSerializable("fenLiu");
                if (serializable instanceof String) {
                    params = ValueUtil.getMapForJson((String) serializable);
                } else {
                    params = (HashMap) serializable;
                }
            } catch (Exception e) {
                MessageLog.e(TAG, " " + Log.getStackTraceString(e));
                e.printStackTrace();
            }
        }

        // needByPass defaults to true. Once the key is present, Boolean.parseBoolean makes any
        // value other than "true" (ignoring case), including a missing string, count as false.
        if (bundle.containsKey("needByPass")) {
            needByPass = Boolean.parseBoolean(bundle.getString("needByPass"));
        }

        eServiceContact.needByPass = needByPass;
        eServiceContact.conversationCode = conversationWrapper.getConversationCode();
        eServiceContact.dispatchId = bundle.getString("targetId");
        eServiceContact.dispatchTargetType = conversationWrapper.getConversationIdentifier().getTarget().getTargetType();
        MessageLog.e(TAG, " eServiceContact :" + eServiceContact.toString());
        // A non-empty params map becomes eserviceParam, which doNewDispatch later sends as
        // extParams.
        if (params != null && params.size() > 0) {
            eServiceContact.eserviceParam = params;
        }
        paramsMap.put(eServiceContact.conversationCode, eServiceContact);
        boolean result = needByPass;
        // The remote dispatch happens only when needByPass is true and the switch is "0".
        // Otherwise, if params were read, the entry is marked needByPass and the params are
        // serialized into fenliuParams, so setDispatchParams can attach them without a dispatch
        // reply.
        if (result && TextUtils.equals("0", switchRequestByPass)) {
            requestDispatch(eServiceContact);
        } else {
            MessageLog.e(TAG, " not need split flow " + Env.isSellerApp() + " " + mIdentifier);
            if (params != null) {
                needByPass = true;
                eServiceContact.needByPass = needByPass;
                try {
                    eServiceContact.fenliuParams = JSON.toJSONString(eServiceContact.eserviceParam);
                    paramsMap.put(eServiceContact.conversationCode, eServiceContact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // In every non-dispatch case the bundle's targetId is posted, and it may be null.
            postNoDispatchEvent(eServiceContact.dispatchId);
        }
    }

    /**
     * Returns null when the conversation has no stored entry.
     */
    @Override
    public EServiceContact getServiceContact(String code) {
        return paramsMap.get(code);
    }

    @Override
    public void newChangeConversationContext(Conversation conversation, String targetId, String targetType) {
        changeConversationContext(conversation.getConversationCode(), targetId, targetType);
    }

    /**
     * Looks up the conversations of all the messages in one batch. For each incoming message in a
     * "U" conversation that the logged-in user did not send, it stores the sender's id and type as
     * the new dispatch target.
     */
    @Override
    public void changeConversationContext(final List<Message> messages) {

        List<String> conversationCodes = new ArrayList<String>();

        for (Message message : messages) {
            conversationCodes.add(message.getConversationCode());
        }

        mIConversationCache.getConversationList(conversationCodes, false, new DataCallback<List<Conversation>>() {

            // Collects every list passed to onData, keyed by conversation code, so that onComplete
            // can match each message to its conversation.
            Map<String, Conversation> mConversationMap = new HashMap<String, Conversation>();

            @Override
            public void onData(List<Conversation> data) {
                if (data != null) {
                    for (Conversation conversation : data) {
                        mConversationMap.put(conversation.getConversationCode(), conversation);
                    }
                }
            }

            @Override
            public void onComplete() {

                for (Message message : messages) {
                    Conversation conversation = mConversationMap.get(message.getConversationCode());
                    // A message whose conversation was not returned is skipped, and the rest of
                    // the batch continues.
                    if (conversation == null) {
                        MessageLog.e(TAG, "changeConversationContext getConversation is null " + message.getConversationCode());
                        continue;
                    }

                    if ("U".equals(conversation.getConversationIdentifier().getEntityType())
                            && !TextUtils.equals("" + mAccount.getUserId(), message.getSender().getTargetId())) {
                        String senderNick = null;
                        senderNick = ValueUtil.getString(message.getExt(), "sender_nick");
                        if (TextUtils.isEmpty(senderNick)) {
                            MessageLog.e(TAG, " changeConversationContext message  dispatchNick is null ");
                            // Only this message is skipped, so later messages in the batch are
                            // still processed.
                            continue;
                        }
                        String mainSenderUserId = AccountUtils.getMainAccountId(senderNick);
                        String mainLogUserId = AccountUtils.getMainAccountId(mAccount.getLongNick());
                        // A sender under the same main account as the logged-in user (a
                        // sub-account) does not change the target. Here too only this message is skipped.
                        if (TextUtils.equals(mainLogUserId, mainSenderUserId)) {
                            MessageLog.e(TAG, " changeConversationContext message  mainUserNick is equals ");
                            continue;
                        }

                        // The sender's targetId and targetType replace the stored dispatch target,
                        // so the next outgoing message in this conversation goes to this sender.
                        changeConversationContext(message.getConversationCode(), message.getSender().getTargetId(),
                                message.getSender().getTargetType());
                    }
                }

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "changeMessageReceiveTargetV2  getConversationList error " + errorCode + " " + errorMsg + " " + data);
            }
        }, mChannelType);

    }

    /**
     * Creates an empty entry when none exists, even if the nick turns out to be empty. With an
     * empty nick the fields stay unchanged; debug builds throw instead of only logging.
     */
    private void changeConversationContext(String conversationCode, String nick, String targetType) {
        EServiceContact eServiceContact = paramsMap.get(conversationCode);
        if (eServiceContact == null) {
            eServiceContact = new EServiceContact();
            paramsMap.put(conversationCode, eServiceContact);
        }
        if (TextUtils.isEmpty(nick)) {
            String result = " hi brother  message  targetId or targetNick is null " + nick;
            if (Env.isDebug()) {
                throw new RuntimeException(result);
            } else {
                MessageLog.e(TAG, result);
            }
            return;
        }
        eServiceContact.dispatchId = nick;
        eServiceContact.dispatchTargetType = targetType;
    }

    /**
     * After removal, the next send rebuilds the entry from the conversation's own target in
     * handleDispatchTarget.
     */
    @Override
    public void clearConversationContext(String conversationCode) {
        paramsMap.remove(conversationCode);
    }

    private void requestDispatch(EServiceContact eServiceContact) {

        doNewDispatch(eServiceContact);

    }

    /**
     * Builds the receiver list in this order: dispatch target first, then the current account. For
     * example, with dispatchId "123" and an empty type, the receivers are ("123","3") followed by
     * (userId, account type).
     */
    private void handleDispatchTarget(Conversation conversation, SendMessageModel sendMessageModel) {

        EServiceContact serviceContact = paramsMap.get(conversation.getConversationCode());
        // With no stored entry, the conversation's own target is used and saved as the default.
        if (serviceContact == null) {
            serviceContact = new EServiceContact();
            serviceContact.dispatchId = conversation.getConversationIdentifier().getTarget().getTargetId();
            serviceContact.dispatchTargetType = conversation.getConversationIdentifier().getTarget().getTargetType();
            paramsMap.put(conversation.getConversationCode(), serviceContact);
        }
        String targetId = serviceContact.dispatchId;
        // When localExt has skip_dispatch set to "1", receiver_id replaces the target for this
        // message only. The stored entry is not changed.
        if (sendMessageModel.getLocalExt().containsKey(SKIP_DISPATCH_KEY)
                && TextUtils.equals(ValueUtil.getString(sendMessageModel.getLocalExt(), SKIP_DISPATCH_KEY), "1")) {
            String nick = ValueUtil.getString(sendMessageModel.getLocalExt(), "receiver_nick");
            targetId = ValueUtil.getString(sendMessageModel.getLocalExt(), "receiver_id");
            MessageLog.e(TAG, " skip by pass " + nick + " " + targetId);
        }

        List<Target> targetList = new ArrayList<Target>();
        Target target = new Target();
        target.setTargetId("" + mAccount.getUserId());
        target.setTargetType("" + mAccount.getTargetType());
        Target fenliuTarget = new Target();
        if (TextUtils.isEmpty(serviceContact.dispatchTargetType)) {
            fenliuTarget.setTargetType("3");
        } else {
            fenliuTarget.setTargetType(serviceContact.dispatchTargetType);
        }
        fenliuTarget.setTargetId("" + targetId);

        targetList.add(fenliuTarget);
        targetList.add(target);
        sendMessageModel.setReceivers(targetList);
        MessageLog.e(TAG, "handleDispatchTarget  receiveTargetList " + targetList.toString() + " :" + mAccount.getLongNick() + " ");

    }

    /**
     * Does nothing unless an entry exists, needByPass is true and fenliuParams is non-empty. The
     * params are therefore attached only after a dispatch reply or a non-dispatch bundle has
     * filled them.
     */
    private void setDispatchParams(String code, SendMessageModel sendMessageModel) {

        EServiceContact serviceContact = paramsMap.get(code);
        if (serviceContact == null || !serviceContact.needByPass || TextUtils.isEmpty(serviceContact.fenliuParams)) {
            return;
        }

        MessageLog.e(TAG, "setSplitFlowParams");
        if (sendMessageModel.getExt() == null) {
            sendMessageModel.setExt(new HashMap<String, Object>());
        }

        Map<String, String> params = (Map<String, String>) sendMessageModel.getExt().get("bizDataExt");
        boolean result = serviceContact.needByPass;
        // Because of the guard above, needByPass is always true here. This block therefore runs
        // only when groupId is positive, writing es_flag "1" and es_groupid into bizDataExt.
        if (!result || serviceContact.groupId > 0) {
            if (params == null) {
                params = new HashMap<String, String>();
            }
            if (result) {
                params.put(ES_FLAG_KEY, String.valueOf(1));
            } else {
                params.put(ES_FLAG_KEY, String.valueOf(0));
            }
            if (serviceContact.groupId > 0) {
                params.put(ES_GROPU_KEY, String.valueOf(serviceContact.groupId));
            }

            if (params != null && params.size() > 0) {
                sendMessageModel.getExt().put("bizDataExt", params);
            }
        }
        String fenliuParams = serviceContact.fenliuParams;

        if (TextUtils.isEmpty(fenliuParams)) {
            return;
        }
        // The trace is the value used to tell whether the params changed. Later keys override
        // earlier ones: pageSource, then shopId, then orderId, then itemId. For example,
        // {"itemId":"5","shopId":"9"} gives "9", and adding pageSource "p" gives the conversation
        // code followed by "p".
        JSONObject jsonObject = null;
        String trace = null;
        try {
            jsonObject = new JSONObject(fenliuParams);
            trace = jsonObject.optString("itemId");
            if (TextUtils.isEmpty(trace)) {
                trace = null;
            }
            String orderId = jsonObject.optString("orderId");
            if (!TextUtils.isEmpty(orderId)) {
                trace = orderId;
            }
            String shopId = jsonObject.optString("shopId");
            if (!TextUtils.isEmpty(shopId)) {
                trace = shopId;
            }
            String pageSource = jsonObject.optString("pageSource");
            if (!TextUtils.isEmpty(pageSource)) {
                trace = sendMessageModel.getConversationCode() + pageSource;
            }
            // A missing expiry defaults to 180. It is read as seconds, since it is later compared
            // with expired * 1000 against a millisecond difference.
            String expired = jsonObject.optString("expired");
            if (TextUtils.isEmpty(expired)) {
                jsonObject.put("expired", 180);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no trace, or if parsing failed before a trace was found, only the flags above are
        // attached.
        if (TextUtils.isEmpty(trace)) {
            return;
        }
        try {
            long expired = jsonObject.optLong("expired");
            if (!TextUtils.isEmpty(code) && expired > 0) {
                long currentTimeStamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();

                // Attach the shop info again only when the trace changed or the stored one has expired
                boolean needUpdate = true;
                // The preferences store the last trace under the conversation code and its save
                // time under code + KEY_LAST_TIME. For example, with the same trace, saved at
                // 100000, now at 200000 and expired 180, the difference is 100000, which is at
                // most 180000, so nothing is attached.
                String local = ImPreferencesUtil.getString("BY_PASS_PREFS", code, "");
                if (!TextUtils.isEmpty(local)) {
                    long localTime = Long.parseLong(ImPreferencesUtil.getString("BY_PASS_PREFS", code + KEY_LAST_TIME, "0"));
                    if (trace.equals(local) && (currentTimeStamp - localTime) <= expired * 1000) {
                        needUpdate = false;
                    }
                }

                // The original fenliuParams string is attached; the expired default added to
                // jsonObject is used only for the check above. Clearing fenliuParams makes later
                // sends return at the guard until a new dispatch reply or bundle sets it again.
                if (needUpdate) {
                    if (sendMessageModel.getExt().get("bizDataExt") == null) {
                        sendMessageModel.getExt().put("bizDataExt", new HashMap<String, String>());
                    }
                    ((Map<String, String>) sendMessageModel.getExt().get("bizDataExt")).put("enter_shop_info", fenliuParams);
                    ImPreferencesUtil.putString("BY_PASS_PREFS", code, trace, true);
                    ImPreferencesUtil.putString("BY_PASS_PREFS", code + KEY_LAST_TIME, currentTimeStamp + "", true);
                    serviceContact.fenliuParams = null;
                    MessageLog.e(TAG, "enter_shop_info:" + fenliuParams);
                }
            }
        } catch (Throwable e) {
            // Any failure, including a malformed stored time, is only logged. Flags already put
            // into bizDataExt remain.
            MessageLog.e(TAG, e.getMessage(), e);
        }

    }

    /**
     * Sends the dispatch request from the current account to the stored target. The to-domain
     * depends on whether the target type is "8". A dispatchId that is not numeric is logged and
     * the request is sent without a toId.
     */
    private void doNewDispatch(EServiceContact serviceContact) {
        IAccount account = AccountContainer.getInstance().getAccount(mIdentifier);
        MtopTaobaoQianniuDispatchLightRequest request = new MtopTaobaoQianniuDispatchLightRequest();
        request.setFromDomain(account.prefix());
        request.setFromId(account.getUserId());
        String longNick = null;
        if (TextUtils.equals(serviceContact.dispatchTargetType, "8")) {
            longNick = "cnalichn";
        } else {
            longNick = "cntaobao";
        }
        if (TextUtils.isEmpty(longNick)) {
            MessageLog.e(TAG, "long nick is null ");
            request.setToDomain(account.prefix());
        } else {
            request.setToDomain(longNick);
        }
        if (!TextUtils.isEmpty(serviceContact.dispatchId)) {
            try {
                request.setToId(Long.parseLong(serviceContact.dispatchId));
            } catch (Exception e) {
                e.printStackTrace();
                MessageLog.e(TAG, "doNewDispatch dispatchId error " + serviceContact.dispatchId);
            }
        }
        if (serviceContact.eserviceParam != null) {
            request.setExtParams(JSON.toJSONString(serviceContact.eserviceParam));
        } else {
            MessageLog.e(TAG, " doNewDispatch  params is null ");
        }

        // The request is built with the account's user id. onSuccess hands its work to the thread
        // pool, while both error callbacks only log or report.
        CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID(),
                Long.valueOf(AccountContainer.getInstance().getAccount(mIdentifier).getUserId())).registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "onSystemError code=" + mtopResponse.getRetCode() + " info=" + mtopResponse.getRetMsg());
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {

                // Parsing and the map update run on a pool thread. A send that reads the entry
                // before this finishes uses the earlier dispatchId and params.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        try {
                            JSONObject resultJSONObject = mtopResponse.getDataJsonObject().optJSONObject("module");
                            // fenliuParams takes the whole module JSON before the id check, so the
                            // params are attached on the next send even when no account id came
                            // back.
                            serviceContact.fenliuParams = resultJSONObject.toString();
                            String dispatchedAccountId = resultJSONObject.optString("dispatchedAccountId");
                            String mainAccountId = resultJSONObject.optString("mainAccountId");
                            MessageLog.e(TAG, serviceContact.fenliuParams + " --> " + mIdentifier);
                            // dispatchId is overwritten only when the response carries an id, so
                            // an empty response keeps the previous target.
                            if (TextUtils.isEmpty(dispatchedAccountId)) {
                                MessageLog.e(TAG, "asyncNewSplitFlow  response is error ");
                                return;
                            } else {
                                serviceContact.dispatchId = dispatchedAccountId;
                                paramsMap.put(serviceContact.conversationCode, serviceContact);
                                postDispatchEvent(mainAccountId, dispatchedAccountId);
                            }

                        } catch (Exception e) {
                            // A missing module or data object lands here, and the params are
                            // cleared, so nothing is attached to later sends.
                            serviceContact.fenliuParams = null;
                            MessageLog.e(TAG, "handleFenliuResult e=" + e.getMessage());
                        }
                    }
                });
            }

            // The failure is reported to LinkMonitor with the return code, message and target id.
            // The entry keeps the dispatchId taken from the bundle.
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                MessageLog.e(TAG, "onError code=" + mtopResponse.getRetCode() + " info=" + mtopResponse.getRetMsg());
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("toId", serviceContact.dispatchId);
                LinkMonitor.getInstance(mIdentifier).report(
                        new MonitorErrorInfo("" + mtopResponse.getRetCode(), mtopResponse.getRetMsg(), " newByPass ", mChannelType, map),
                        "byPassImpl");
            }
        }).startRequest();

    }

    /**
     * Does nothing when no BcEventService is registered. arg1 carries the main account id and arg2
     * the dispatched account id.
     */
    private void postDispatchEvent(String mainAccountId, String dispatchedAccountId) {

        BcEventService bcEventService = GlobalContainer.getInstance().get(BcEventService.class);
        if (bcEventService != null) {

            Event event = new Event();
            event.type = EVENT_TYPE_SPLIT_FLOW;
            event.arg1 = mainAccountId;
            event.arg2 = dispatchedAccountId;
            bcEventService.postEvent(event);
        }

    }

    /**
     * Does nothing when no BcEventService is registered. arg1 carries the targetId taken from the
     * bundle.
     */
    private void postNoDispatchEvent(String accountId) {
        BcEventService bcEventService = GlobalContainer.getInstance().get(BcEventService.class);
        if (bcEventService != null) {

            Event event = new Event();
            event.type = EVENT_TYPE_NO_SPLIT_FLOW;
            event.arg1 = accountId;
            bcEventService.postEvent(event);
        }
    }

}
