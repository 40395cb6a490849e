/*
 * Records chat-window analytics: it turns bubble and notify events into UT click and exposure
 * records through ChatTBSUtil and UTWrapper. intercept sorts events by name and always returns
 * false, so recording never stops other handlers. Message exposure (built on a worker through
 * MsgAsyncMonitor) and message click (built on the calling thread) assemble the same core
 * parameter map. That map is built by makeUpTemplateId, optOtherParams and makeupMessageType with
 * its getArg1..getArg4 segments. The onMessageShow and onMessageClick hooks can then reshape it.
 * Shared state is the page name fixed at mount or derived lazily, plus an LRU cache of parsed
 * template URLs.
 */
package com.taobao.message.chat.track;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.MessageBodyUtil;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.AmpUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.statistic.CT;
import com.taobao.unit.center.templatesync.ITemplateSyncService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Analytics-only chat feature; intercept never consumes an event, and handleEvent/onReceive record
 * first and then defer to the base class.
 */
@ExportExtension
public class ChatUTFeature extends ChatBizFeature {
    /**
     * Key looked up in a message's ext, then its biz-data ext, and also written under the same
     * name into the reported parameter maps.
     */
    public static final String BIZ_UT_PARAM = "bizUtParam";
    private static final String TAG = "ChatUTFeature";
    public static final String NAME = "extension.message.chat.ut";
    private static final String KEY_MESSAGE_ID = "messageId";
    private static final String KEY_CCODE = "ccode";
    private static final String KEY_BIZTYPE = "bizType";

    private static final String KEY_RECEIVER_ID = "receiverId";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_TARGET_ID = "targetId";
    protected static final String KEY_TEMPLATE_ID = "templateId";
    private static final String KEY_SENDTIME = "sendTime";
    private static final String KEY_SHOWTIME = "showTime";
    private static final String KEY_CLICKTIME = "clickTime";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_HAS_GOODS = "hasGoods";
    private static final String KEY_CLICK_POSITION = "clickposition";
    private static final String KEY_SPM = "spm";
    /**
     * Ext key read only when the data source is "imba"; it supplies both the templateId parameter
     * and the fourth messageType segment.
     */
    protected static final String KEY_ORI_TEMPLATEID = "oriTemplateId";
    /**
     * A utArgs key whose string value is itself JSON; optOtherParams re-parses it to pull layoutId
     * and cardBizId into otherParamMap.
     */
    private static final String KEY_TEMPLATE_INFO = "templateInfo";
    protected static final String KEY_CARD_BIZ_ID = "cardBizId";
    protected static final String KEY_LAYOUT_ID = "layoutId";
    /**
     * Set from the runtime param at mount; if it is still empty, getPageName derives a value and
     * stores it here, so it is computed at most once.
     */
    private String mPageName;
    private String mSPM;

    public ChatUTFeature() {
        // Entry-count bounded: the default LruCache sizeOf counts each entry as 1, so at most 50
        // URL→segment pairs are kept.
        wxTplUrlCache = new LruCache<>(50);
    }

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // May be null or empty when the page param is absent; getPageName then falls back to an
        // entity-type based name.
        mPageName = componentGroup.getRuntimeContext().getParam().getString("mpm_page_name");
        mSPM = componentGroup.getRuntimeContext().getParam().getString("mpm_page_spm");
    }

    /**
     * @return true，拦截掉该事件，外部不要继续处理
     */
    @Override
    public boolean intercept(BubbleEvent<?> bubbleEvent) {
        // Null events and events without a name are ignored.
        if (bubbleEvent == null) {
            return false;
        }
        String name = bubbleEvent.name;
        if (TextUtils.isEmpty(name)) {
            return false;
        }

        // Long-press menu actions each map to one fixed control name and never need the event
        // payload.
        if (TextUtils.equals(name, "event.message.chat.menuCopy")) {
            ChatTBSUtil.ctrlClick("Message_Copy");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuDelete")) {
            ChatTBSUtil.ctrlClick("Message_Delete");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuForward")) {
            ChatTBSUtil.ctrlClick("Message_Forward");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuMore")) {
            ChatTBSUtil.ctrlClick("Message_More");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuShowTime")) {
            ChatTBSUtil.ctrlClick("Message_ViewTime");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuRevoke")) {
            ChatTBSUtil.ctrlClick("Message_Recall");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuRecognize")) {
            ChatTBSUtil.ctrlClick("Message_LongPress_recognition");
            return false;
        }
        if (TextUtils.equals(name, "event.message.chat.menuRecognizeDetail")) {
            ChatTBSUtil.ctrlClick("LongPress_recognition");
            return false;
        }
        if (TextUtils.equals(name, "EVENT_RECENT_IMAGE_CLICK")) {
            // The quick-photo click carries mBizType as its only parameter.
            Map<String, String> _dataMap = new HashMap<>();
            _dataMap.put("bizType", String.valueOf(mBizType));
            ChatTBSUtil.ctrlClick("Quickphoto_Click", _dataMap);
            return false;
        }
        if (TextUtils.equals(name, "EVENT_RECENT_IMAGE_SHOW")) {
            Map<String, String> _dataMap = new HashMap<>();
            _dataMap.put("bizType", String.valueOf(mBizType));
            // The exposure is recorded with mBizType both as the argument and inside the parameter
            // map.
            UTWrapper.recordExpose(getPageName(), "Quickphoto_Exposure", String.valueOf(mBizType), _dataMap);
            return false;
        }

        // Every branch below, including long-press, quote, resend and unread/at shortcuts, is
        // recorded only when the payload is a MessageVO wrapping a Message; any other payload
        // passes through untracked.
        if (!(bubbleEvent.object instanceof MessageVO)) {
            return false;
        }
        MessageVO messageVO = (MessageVO) bubbleEvent.object;
        if (!(messageVO.originMessage instanceof Message)) {
            return false;
        }
        Message message = (Message) messageVO.originMessage;

        //event.message.msgflow.itemExpose
        if (TextUtils.equals(name, "event.message.msgflow.itemExpose")) {
            // Exposure is assembled off the calling thread. Template lookup, JSON parsing and URL
            // parsing then do not run on the caller, which matters because item exposures fire for
            // each message shown.
            MsgAsyncMonitor.doAsync(new BaseRunnable() {
                @Override
                public void execute() {
                    showMessageCard(messageVO, message, "TBMSGMessage_Show", bubbleEvent);
                }
            });

            return false;
        }
        //call event.message.msgflow.cardClick
        if (TextUtils.equals(name, "event.message.msgflow.cardClick")) {
            // Click is assembled synchronously on the calling thread, matching the @MainThread
            // annotation on clickMessageCard.
            clickMessageCard(messageVO, message, "TBMSGMessage_Click", bubbleEvent);
            return false;
        }
        if(TextUtils.equals(name,"MPMMIEventBubbleLongPress")){
            ChatTBSUtil.ctrlClick("Message_LongPress");
            return false;
        }
        if(TextUtils.equals(name,"MPMEventQuote")){
            if(bubbleEvent.object!=null && bubbleEvent.object instanceof MessageVO) {
                ChatTBSUtil.ctrlClick("Message_Reply");
            }
            return false;
        }
        if(TextUtils.equals(name,"event.message.chat.resendMsg")){
            ChatTBSUtil.ctrlClick("Message_Resend");
            return false;
        }
        if(TextUtils.equals(name,"event.message.chat.newCommentMsg")){
            ChatTBSUtil.ctrlClick("ChatWindow_NewComeMessages");
            return false;
        }
        if(TextUtils.equals(name,"event.message.chat.newUnreadMsg")){
            ChatTBSUtil.ctrlClick("ChatWindow_UnReadMessages");
            return false;
        }
        if(TextUtils.equals(name,"event.message.chat.atMsg")){
            ChatTBSUtil.ctrlClick("ChatWindow_AtMessage");
            return false;
        }
        // Unrecognised names also fall through with false.
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        // Each bubble event reaching handleEvent is recorded before the base class decides whether
        // it is handled.
        ChatTBSUtil.ctrlClick(bubbleEvent);
        return super.handleEvent(bubbleEvent);
    }

    @Override
    public void onReceive(NotifyEvent<?> notifyEvent) {
        super.onReceive(notifyEvent);
        // Notify events are recorded after the base class has processed them, tagged with
        // mBizType.
        ChatTBSUtil.ctrlClick(notifyEvent, mBizType);
    }

    /**
     * Example: with no mount-time page name and entityType "G" this yields
     * "Page_SubGroupchatDialog"; any other entity type, including null, yields "Page_Chat". The
     * result is cached in mPageName.
     */
    protected String getPageName() {
        if (TextUtils.isEmpty(mPageName)) {
            String entityType = mParam.getString("entityType");
            if ("G".equals(entityType)) {
                mPageName = "Page_SubGroupchatDialog";
            } else {
                mPageName = "Page_Chat";
            }
        }
        return mPageName;
    }

    /**
     * Fixed keys are filled first; optOtherParams then copies utArgs entries over them, and
     * messageType and bizUtParam are written last. A utArgs entry can therefore override bizType
     * or templateId, but not messageType or bizUtParam.
     */
    protected void showMessageCard(MessageVO messageVO, Message message, String expoName, BubbleEvent<?> bubbleEvent) {
        Map<String, String> argMap = new HashMap<>();
        argMap.put("bizType", getBizType(message, getUTBizType()));
        ITemplateSyncService syncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        String tempData = "";
        // Template data is read only when the sync service exists and already holds a template for
        // this message type.
        if (syncService != null && syncService.containTemplate(message.getMsgType())) {
            tempData = syncService.getTemplateData(message.getMsgType());
        }
        // Default used in arg3 and messageType. The layoutId key reaches argMap only when template
        // data was found and parsed; otherwise the map has no layoutId, although "0" still feeds
        // the type segments.
        String layoutId = "0";
        if (!TextUtils.isEmpty(tempData)) {
            try {
                JSONObject jsonObject1 = JSONObject.parseObject(tempData);
                if (jsonObject1.containsKey("layoutId")) {
                    layoutId = jsonObject1.getString("layoutId");
                }
                argMap.put(KEY_LAYOUT_ID, layoutId);
            } catch (JSONException e) {
                MessageLog.e(TAG, e);
            }
        }
        makeUpTemplateId(message, argMap);
        // bizType in [0, 10000) counts as a group chat and reports the group's old ccode. Anything
        // else reports the peer id as userId; both come from mTarget.
        if (isGroup(this.mBizType)) {
            argMap.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId()));
        } else {
            argMap.put(KEY_USER_ID, mTarget.getTargetId());
        }
        String ccode = message.getConversationCode();
        if (ccode != null) {
            argMap.put(KEY_CCODE, "" + ccode);
        }

        MsgCode msgCode = message.getCode();
        if (msgCode != null) {
            argMap.put(KEY_MESSAGE_ID, "" + msgCode.getMessageId());
        }
        String pageName = getPageName();
        if (message.getSender() != null) {
            argMap.put(KEY_SENDER_ID, "" + message.getSender().getTargetId());
        }
        if (message.getReceiver() != null) {
            argMap.put(KEY_RECEIVER_ID, "" + message.getReceiver().getTargetId());
        }

        try {
            // hasGoods appears only when true; absence means false or that the check threw, which
            // is swallowed.
            if (MessageBodyUtil.hasGoodsInfo(message.getOriginalData())) {
                argMap.put(KEY_HAS_GOODS, Boolean.TRUE.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        argMap.put(KEY_SENDTIME, "" + message.getSendTime());
        // Show time comes from AmpTimeStampManager rather than the device clock, while sendTime
        // comes from the message itself.
        argMap.put(KEY_SHOWTIME, "" + AmpTimeStampManager.instance().getCurrentTimeStamp());

        // Receives layoutId and cardBizId from the utArgs templateInfo; the base getArg3/getArg4
        // ignore it, but overrides receive it.
        Map<String, String> otherParamMap = new HashMap<>(2);
        //fill otherParamMap
        optOtherParams(message, argMap, otherParamMap);

        String messageType = makeupMessageType(message, messageVO, layoutId, otherParamMap);
        argMap.put(KEY_MESSAGE_TYPE, messageType);

        // arg3 and arg4 reuse the same helpers as messageType. Example: data source "im_bc",
        // msgType 102, layoutId "5" gives messageType "bc_102_5_102", utArg3 "5" and utArg4 "102".
        StringBuilder arg3 = new StringBuilder();
        getArg3(messageVO, message, layoutId, otherParamMap, arg3);

        StringBuilder arg4 = new StringBuilder();
        getArg4(messageVO, message, otherParamMap, arg4);
        String utArg3 = arg3.toString();
        String utArg4 = arg4.toString();
        argMap.put(BIZ_UT_PARAM, getBizUtParam(message));

        // The hook's returned map is what gets recorded; the base hook returns argMap unchanged.
        Map<String, String> resultMap = onMessageShow(messageVO, message, argMap, utArg3, utArg4);

        // An empty expoName falls back to the default event name; intercept already passes that
        // same name.
        if (TextUtils.isEmpty(expoName)) {
            UTWrapper.recordExpose(pageName, "TBMSGMessage_Show", "" + this.mBizType, utArg3, utArg4, resultMap);
        } else {
            UTWrapper.recordExpose(pageName, expoName, "" + this.mBizType, utArg3, utArg4, resultMap);
        }
    }

    /**
     * Example: data source "im_cc" with msgType 101 gives templateId "101"; data source "imba"
     * without oriTemplateId in ext gives "-1". Errors are logged and leave templateId unset.
     */
    private void makeUpTemplateId(Message message, Map<String, String> argMap) {
        try {
            if (!TextUtils.equals(mDataSource, "imba")) {
                argMap.put(KEY_TEMPLATE_ID, "" + message.getMsgType());
            } else {
                if (message.getExt() != null && message.getExt().containsKey(KEY_ORI_TEMPLATEID)) {
                    argMap.put(KEY_TEMPLATE_ID, "" + message.getExt().get(KEY_ORI_TEMPLATEID));
                } else {
                    argMap.put(KEY_TEMPLATE_ID, "-1");
                }
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable);
        }
    }

    /**
     * Three fixed sender ids map to fixed bizType strings; example: sender "1002" → "20422". A
     * null sender or any other id returns the given bizType as text.
     */
    private String getBizType(Message message, int bizType) {
        Target sender = message.getSender();
        if (sender == null) {
            return "" + bizType;
        }
        if (TextUtils.equals(sender.getTargetId(), "821")) {
            return "20421";
        } else if (TextUtils.equals(sender.getTargetId(), "1002")) {
            return "20422";
        } else if (TextUtils.equals(sender.getTargetId(), "20141013170024")) {
            return "20423";
        }
        return "" + bizType;

    }

    /**
     * Mirrors showMessageCard with clickTime instead of showTime. It also applies optional
     * next-page SPM overrides, an spm key and the next-page parameter hand-off, then logs elapsed
     * milliseconds.
     */
    @MainThread
    protected void clickMessageCard(MessageVO messageVO, Message message, String utArg, BubbleEvent<?> bubbleEvent) {


        long createTime = System.currentTimeMillis();
        Map<String, String> argMap = new HashMap<>();
        argMap.put("bizType", getBizType(message, getUTBizType()));

        String layoutId = "0";
        try {
            ITemplateSyncService syncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
            // A null syncService falls back to "0". Only JSONException is caught, so any other
            // failure propagates to the caller instead of falling back to "0".
            String tmpLayoutId = syncService != null ? syncService.getLayoutId(message.getMsgType()) : null;
            // Unlike exposure, layoutId is put into argMap here whenever the lookup does not
            // throw, "0" included.
            layoutId = tmpLayoutId != null ? tmpLayoutId : "0";
            argMap.put(KEY_LAYOUT_ID, layoutId);
        } catch (JSONException e) {
            MessageLog.e(TAG, e);
        }
        makeUpTemplateId(message, argMap);

        if (isGroup(this.mBizType)) {
            argMap.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId()));
        } else {
            argMap.put(KEY_USER_ID, mTarget.getTargetId());
        }
        String ccode = message.getConversationCode();
        if (ccode != null) {
            argMap.put(KEY_CCODE, "" + ccode);
        }
        MsgCode msgCode = message.getCode();
        if (msgCode != null) {
            argMap.put(KEY_MESSAGE_ID, "" + msgCode.getMessageId());
        }
        String pageName = getPageName();
        if (message.getSender() != null) {
            argMap.put(KEY_SENDER_ID, "" + message.getSender().getTargetId());
        }
        if (message.getReceiver() != null) {
            argMap.put(KEY_RECEIVER_ID, "" + message.getReceiver().getTargetId());
        }
        argMap.put(KEY_SENDTIME, "" + message.getSendTime());
        argMap.put(KEY_CLICKTIME, "" + AmpTimeStampManager.instance().getCurrentTimeStamp());

        Map<String, String> otherParamMap = new HashMap<>(2);
        //fill otherParamMap
        optOtherParams(message, argMap, otherParamMap);

        String messageType = makeupMessageType(message, messageVO, layoutId, otherParamMap);
        argMap.put(KEY_MESSAGE_TYPE, messageType);

        // hasGoods is checked after messageType here, whereas exposure checks it before
        // optOtherParams, so a utArgs hasGoods survives here only when the check does not add it.
        try {
            if (MessageBodyUtil.hasGoodsInfo(message.getOriginalData())) {
                argMap.put(KEY_HAS_GOODS, Boolean.TRUE.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        StringBuilder arg3 = new StringBuilder();
        getArg3(messageVO, message, layoutId, otherParamMap, arg3);

        StringBuilder arg4 = new StringBuilder();
        getArg4(messageVO, message, otherParamMap, arg4);
        String utArg3 = arg3.toString();
        String utArg4 = arg4.toString();

        // Ext values nextPageSpmC/nextPageSpmD replace utArg3/utArg4 and are forwarded to
        // record4NextPage. Example: only nextPageSpmD "x" gives utArg3 = layoutId and utArg4 =
        // "x". The replaced values also flow into spm and the click record.
        if (message.getExt() != null && (message.getExt().containsKey("nextPageSpmC") || message.getExt().containsKey("nextPageSpmD"))) {
            if (message.getExt().containsKey("nextPageSpmC")) {
                utArg3 = String.valueOf(message.getExt().get("nextPageSpmC"));
            }
            if (message.getExt().containsKey("nextPageSpmD")) {
                utArg4 = String.valueOf(message.getExt().get("nextPageSpmD"));
            }
            UTWrapper.record4NextPage(mContext, "" + mBizType, utArg3, utArg4);
        }

        // spm is derived after any override above, so it reflects the next-page values when
        // present.
        argMap.put(KEY_SPM, UTWrapper.getSpm(String.valueOf(mBizType), utArg3, utArg4));
        String bizUtParam = getBizUtParam(message);
        argMap.put(BIZ_UT_PARAM, bizUtParam);
        // Next-page parameters are recorded before the click itself, with the bizUtParam already
        // computed, so the lookup is not repeated.
        HashMap<String, String> nextUTParams = getNextUTParam(message, argMap, bubbleEvent, bizUtParam);
        UTWrapper.recordUTParam4NextPage(nextUTParams);

        Map<String, String> resultMap = onMessageClick(messageVO, message, argMap, utArg3, utArg4);

        if (TextUtils.isEmpty(utArg)) {
            UTWrapper.recordClick(pageName, CT.Button, "TBMSGMessage_Click", "" + this.mBizType, utArg3, utArg4, resultMap);
        } else {
            UTWrapper.recordClick(pageName, CT.Button, utArg, "" + this.mBizType, utArg3, utArg4, resultMap);
        }

        long cost = System.currentTimeMillis() - createTime;
        MessageLog.d(TAG, "clickMessageCard cost: " + cost);

    }

    /**
     * Copies a fixed subset of argMap; keys missing there become null values, for example groupId
     * in a one-to-one chat or layoutId when the lookup threw. bubbleEvent must be non-null, and
     * clickposition is added only when strArg0 is non-empty.
     */
    private HashMap<String, String> getNextUTParam(Message message, Map<String, String> argMap, BubbleEvent<?> bubbleEvent, String bizUtParam) {
        HashMap<String, String> nextUTParams = new HashMap<>();
        nextUTParams.put("bizType", argMap.get("bizType"));
        nextUTParams.put(KEY_LAYOUT_ID, argMap.get(KEY_LAYOUT_ID));
        nextUTParams.put("templateId", argMap.get("templateId"));
        nextUTParams.put(KEY_GROUP_ID, argMap.get(KEY_GROUP_ID));
        nextUTParams.put(KEY_CCODE, argMap.get(KEY_CCODE));
        nextUTParams.put(KEY_MESSAGE_ID, argMap.get(KEY_MESSAGE_ID));
        nextUTParams.put("messageType", argMap.get("messageType"));
        nextUTParams.put(KEY_TARGET_ID, this.mTarget.getTargetId());
        if (!TextUtils.isEmpty(bubbleEvent.strArg0)) {
            nextUTParams.put(KEY_CLICK_POSITION, bubbleEvent.strArg0);
        }
        if (bizUtParam != null) {
            nextUTParams.put(BIZ_UT_PARAM, bizUtParam);
        }
        return nextUTParams;
    }

    /**
     * The message ext is checked before the biz-data ext; a non-String value in either is ignored,
     * and null means neither source had a string.
     */
    private String getBizUtParam(Message message) {
        if (message.getExt() != null && message.getExt().containsKey(BIZ_UT_PARAM)) {
            Object object = message.getExt().get(BIZ_UT_PARAM);
            if (object instanceof String) {
                return String.valueOf(object);
            }
        }
        Object object = NewMessageExtUtil.getMsgBizDataExt(message, BIZ_UT_PARAM, null);
        if (object instanceof String) {
            return String.valueOf(object);
        }
        return null;
    }

    /**
     * A biMsgType in ext replaces the whole composed value. Otherwise the four segments are joined
     * by "_"; if one throws, the segments built so far are returned, for example "bc_0_" when arg3
     * fails.
     */
    protected String makeupMessageType(Message message, MessageVO messageVO, String layoutId, Map<String, String> otherParamMap) {
        if (message.getExt() != null && message.getExt().containsKey("biMsgType")) {
            return ValueUtil.getString(message.getExt(), "biMsgType");
        }
        StringBuilder messageType = new StringBuilder();
        try {
            getArg1(mDataSource, messageType);
            messageType.append("_");
            getArg2(messageVO, message, messageType);
            messageType.append("_");
            getArg3(messageVO, message, layoutId, otherParamMap, messageType);
            messageType.append("_");
            getArg4(messageVO, message, otherParamMap, messageType);
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable);
        }
        return messageType.toString();
    }

    /**
     * Example: in a non-"imba" source, msgType 110 without wxTplUrl gives String.valueOf(null) =
     * "null", which parseWxTplUrl turns into "0". msgType 109 reports the custom body type, and
     * other types report the number.
     */
    protected void getArg4(MessageVO messageVO, Message message, Map<String, String> otherParamMap, StringBuilder temp) {
        if (TextUtils.equals(mDataSource, "imba")) {
            if (message.getExt() != null && message.getExt().containsKey(KEY_ORI_TEMPLATEID)) {
                temp.append(message.getExt().get(KEY_ORI_TEMPLATEID));
            } else {
                temp.append("-1");
            }
        } else {
            if (message.getMsgType() == 110 || message.getMsgType() == 141) {
                temp.append(parseWxTplUrl(String.valueOf(message.getOriginalData().get("wxTplUrl"))));
            } else if (message.getMsgType() == 109) {
                temp.append(CustomMsgBodyExtUtil.getCustomMsgType(new CustomMsgBody(message.getOriginalData())));
            } else {
                temp.append(message.getMsgType());
            }
        }
    }

    /**
     * Base segment is just the layout id; protected so a subclass can build arg3 from the message
     * or otherParamMap.
     */
    protected void getArg3(MessageVO messageVO, Message message, String layoutId, Map<String, String> otherParamMap, StringBuilder temp) {
        temp.append(layoutId);
    }

    /**
     * Only the listed message types keep their number; example: 12 → "12", 101 → "0".
     */
    protected void getArg2(MessageVO messageVO, Message message, StringBuilder temp) {
        int msgtype = message.getMsgType();
        if (msgtype == 102 || msgtype == 104 || msgtype == 105 || msgtype == 103 || msgtype == 106 ||
                msgtype == 12 || msgtype == 108) {
            temp.append(msgtype);
        } else {
            temp.append("0");
        }
    }

    /**
     * The parameter shadows the field of the same name; unknown or null sources map to "other".
     */
    protected void getArg1(String mDataSource, StringBuilder messageType) {
        if (TextUtils.equals("im_bc", mDataSource)) {
            messageType.append("bc");
        } else if (TextUtils.equals("im_cc", mDataSource)) {
            messageType.append("cc");
        } else if (TextUtils.equals("imba", mDataSource)) {
            messageType.append("imba");
        } else {
            messageType.append("other");
        }
    }

    /**
     * Override point for the exposure map; the returned map, not argMap, is what gets recorded.
     */
    protected Map<String, String> onMessageShow(MessageVO messageVO, Message message, Map<String, String> argMap, String utArg3, String utArg4) {
        return argMap;
    }

    protected Map<String, String> onMessageClick(MessageVO messageVO, Message message, Map<String, String> argMap, String utArg3, String utArg4) {
        return argMap;
    }

    /**
     * Keyed by the full URL; only successful extractions are stored, so URLs that yield "0" are
     * parsed again each time.
     */
    private LruCache<String, String> wxTplUrlCache;

    /**
     * Returns the text between the first "com/" and the first "?". Example: "a.com/T1?k=v" → "T1";
     * "a?b.com/T1" → "0" because "?" comes first. Null or empty input is returned unchanged.
     */
    protected String parseWxTplUrl(String wxTplUrl) {
        if (TextUtils.isEmpty(wxTplUrl)) {
            return wxTplUrl;
        }
        if (wxTplUrlCache.get(wxTplUrl) != null) {
            return wxTplUrlCache.get(wxTplUrl);
        }

        int index = wxTplUrl.indexOf("com/");
        int index1 = wxTplUrl.indexOf("?");
        if (index == -1 || index1 == -1) {
            return "0";
        }
        index = index + 4;
        if (index1 <= index) {
            return "0";
        }
        String result = wxTplUrl.substring(index, index1);
        wxTplUrlCache.put(wxTplUrl, result);
        return result;
    }

    /**
     * Personalisation pvid/scm come from localExt's individuation.sort, with parse errors silently
     * ignored. Each non-null utArgs entry from ext, given as a JSON string or JSONObject, is then
     * copied into argMap. Any later failure is logged and skips the remaining entries.
     */
    private void optOtherParams(Message message, Map<String, String> argMap, Map<String, String> otherParamMap) {
        try {
            Map<String, Object> ext = message.getExt();
            Map<String, Object> localExt = message.getLocalExt();
            if (!CollectionUtil.isEmpty(localExt) && localExt.containsKey("individuation")) {
                try {
                    JSONObject sort = JSON.parseObject(ValueUtil.getString(localExt, "individuation")).getJSONObject("sort");
                    String pvid = sort.getString("pvid");
                    String scm = sort.getString("scm");
                    if (!TextUtils.isEmpty(pvid)) {
                        argMap.put("pvid", pvid);
                    }
                    if (!TextUtils.isEmpty(scm)) {
                        argMap.put("scm", scm);
                    }

                } catch (Exception e) {
                }
            }
            // pvid and scm have already been applied, so returning here keeps them.
            if (ext == null || ext.isEmpty()) {
                return;
            }
            Object utArgs = ext.get("utArgs");
            if (utArgs == null) {
                return;
            }
            if (!String.class.isInstance(utArgs) && !JSONObject.class.isInstance(utArgs)) {
                return;
            }
            JSONObject args;
            if (String.class.isInstance(utArgs)) {
                args = JSONObject.parseObject(String.class.cast(utArgs));
            } else {
                args = JSONObject.class.cast(utArgs);
            }

            if (args == null) {
                return;
            }
            Set<String> keys = args.keySet();
            Iterator iter;
            if (keys != null && !keys.isEmpty()) {
                iter = keys.iterator();
                while (iter.hasNext()) {
                    String key = (String) iter.next();
                    if (key != null) {
                        // getString stringifies non-string JSON values, so numbers and nested
                        // objects are reported as text.
                        String value = args.getString(key);
                        if (value != null) {
                            argMap.put(key, value);
                            // templateInfo is kept in argMap as raw JSON text and is also parsed
                            // to fill otherParamMap.
                            if (TextUtils.equals(KEY_TEMPLATE_INFO, key)) {
                                JSONObject jo = JSON.parseObject(value);
                                if (jo != null) {
                                    if (jo.containsKey(KEY_LAYOUT_ID)) {
                                        otherParamMap.put(KEY_LAYOUT_ID, "" + jo.getString(KEY_LAYOUT_ID));
                                    }
                                    if (jo.containsKey(KEY_CARD_BIZ_ID)) {
                                        otherParamMap.put(KEY_CARD_BIZ_ID, "" + jo.getString(KEY_CARD_BIZ_ID));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable);
        }

    }

    /**
     * -1 from CurrentUserInfoUtil is a sentinel meaning "not set", in which case the feature's own
     * mBizType is used.
     */
    private int getUTBizType() {
        if (CurrentUserInfoUtil.getUTBizType() == -1) {
            return mBizType;
        } else {
            return CurrentUserInfoUtil.getUTBizType();
        }
    }

    /**
     * Example: 0 and 9999 are groups; 10000 and -1 are not.
     */
    private static boolean isGroup(int bizType) {
        return bizType >= 0 && bizType < 10000;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Event names for like/comment interaction tracking and folded-card exposure/click.
     */
    public class TraceConstant {
        //chat交互
        public static final String CHATINTERACT_LIKE_SHOW = "ChatInteract_Like_Show";
        public static final String CHATINTERACT_LIKE_CLICK = "ChatInteract_Like_Click";
        public static final String CHATINTERACT_CANCLELIKE_CLICK = "ChatInteract_CancleLike_Click";
        public static final String CHATINTERACT_COMMENT_SHOW = "ChatInteract_Comment_Show";
        public static final String CHATINTERACT_COMMENT_CLICK = "ChatInteract_Comment_Click";
        public static final String ChatInteract_IntereactTips_Show = "ChatInteract_IntereactTips_Show";

        //折叠
        public static final String CARD_FOLD_SHOW="CardFoldArea_Expose";
        public static final String CARD_FOLD_CLICK="CardFoldArea_Click";

    }
}
