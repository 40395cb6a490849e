/*
 * Turns chat-page bubble events and notifications into analytics expose and click records; it
 * never consumes an event. `intercept` branches on the event name. Menu, tip and input-button
 * events go straight to `ChatTBSUtil` or `UTWrapper`, with conversation parameters read from
 * `mParam`. Message-card events first unwrap a `MessageVO` into its `Message`, then go through
 * `showMessageCard` or `clickMessageCard`. Those two build the same `ext` map, fill `templateInfo`
 * from the message's `utArgs`, and derive `arg3`, `arg4` and a composite `messageType` string
 * through `getArg1` to `getArg4`. `componentWillMount` captures the page name and spm from runtime
 * params, and `getPageName` fills the name lazily when it is empty.
 */
package com.taobao.message.chat.component.messageflow.view.extend.compat;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.UserActionTrack;
import com.taobao.message.account.AccountUtils;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.dynamic.DynamicTemplate;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.chat.track.UTWrapper;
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
import com.taobao.message.launcher.utils.WXUtils;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.statistic.CT;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.wangxin.inflater.data.bean.Template;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 聊天页点击事件管控
 *
 */
@ExportExtension
public class ChatUTFeature extends ChatBizFeature {

    /**
     * Set from the `mpm_page_spm` runtime param in `componentWillMount`; the parameter builders
     * below read that key again from `mParam` instead of from this field.
     */
    private String mSPM;

    /**
     * Page name captured at mount; `getPageName` replaces an empty value with a fallback once and
     * keeps it from then on.
     */
    private String mPageName;
    private static final String TAG = "ChatUTFeature";
    private static final String KEY_LAYOUT_ID = "layoutId";
    private static final String KEY_TEMPLATE_ID = "templateId";
    //属性是个JSON格式   "templateInfo":"{\"cardBizId\":66316,\"layoutId\":5501}",
    private static final String KEY_TEMPLATE_INFO = "templateInfo";
    private static final String KEY_GROUP_ID = "groupId";
    private static final String KEY_CCODE = "ccode";
    private static final String KEY_MESSAGE_ID = "messageId";
    /**
     * Extension key returned by `getName`.
     */
    public static final String NAME = "extension.message.chat.ut";
    private static final String KEY_SENDER_ID = "senderId";
    private static final String KEY_RECEIVER_ID = "receiverId";
    private static final String KEY_HAS_GOODS = "hasGoods";
    private static final String KEY_SENDTIME = "sendTime";
    private static final String KEY_CLICKTIME = "clickTime";
    private static final String KEY_SPM = "spm";
    private static final String KEY_CARD_BIZ_ID = "cardBizId";
    private static final String KEY_MESSAGE_TYPE = "messageType";
    private static final String KEY_SHOWTIME = "showTime";
    private static final String KEY_USER_ID = "userId"; // 用户id
    private static final String KEY_BIZTYPE = "bizType";
    private static final String KEY_ORI_TEMPLATEID = "oriTemplateId";
    private static final String KEY_CLICK_POSITION = "clickposition";
    private static final String KEY_TARGET_ID = "targetId";
    /**
     * Key looked up first in the message ext and then in the message biz data ext; the value found
     * is copied into `ext` and into the next-page params.
     */
    public static final String BIZ_UT_PARAM = "bizUtParam";

    /**
     * Maps a full `wxTplUrl` to the segment that `parseWxTplUrl` extracted, holding at most 50
     * entries with least-recently-used eviction. Only successful parses are stored, so a URL
     * without the markers is parsed again on every call.
     */
    private LruCache<String, String> wxTplUrlCache = new LruCache<>(50);

    @NonNull
    @Override
    public String getName() {
        // Name under which this extension is identified.
        return NAME;
    }

    /**
     * Reads page name and spm from the component's runtime params; either may come back null, and
     * `getPageName` copes with an empty name later.
     */
    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mPageName = component.getRuntimeContext().getParam()
                .getString("mpm_page_name");
        mSPM = component.getRuntimeContext().getParam()
                .getString("mpm_page_spm");
    }

    /**
     * Every branch ends by returning false, so this method only records tracking and never stops
     * the event from propagating. Branches are tested in order, and the first match wins.
     */
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        // A null event or an empty name records nothing.
        if (event == null) {
            return false;
        }
        String action = event.name;

        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // The tip text under key `text` in `event.data` becomes `summaryType`; when `data` is
        // null, `summaryType` is put as null.
        if(TextUtils.equals(action, "event.message.msgflow.tipsShow")){
            UTWrapper.recordExpose(getPageName(), "ChatWindow_ReachMessage_Show", String.valueOf(mBizType), appendTipsParams(event.data!=null?ValueUtil.getString(event.data,"text"):null));
        }else if(TextUtils.equals(action, "event.message.msgflow.scrollToTopUnreadMsg") ||
                TextUtils.equals(action, "event.message.msgflow.goToBottom")){
            UTWrapper.recordClick(getPageName(),CT.Button,"ChatWindow_ReachMessage_Click", String.valueOf(mBizType), appendTipsParams(event.data!=null?ValueUtil.getString(event.data,"text"):null));
        }else if(TextUtils.equals(action, "event.message.input.btnsShow")){
            // An input button is recorded as a goods-entry expose only when its action is `url`
            // and it sits at the `EXT_RIGHT` position; any other button shown is ignored.
            if(event.object instanceof ChatInputItemVO && "url".equals(((ChatInputItemVO) event.object).actionName)
                    && ((ChatInputItemVO) event.object).position == IChatInputView.ChatInputPosition.EXT_RIGHT){
                UTWrapper.recordExpose(getPageName(),"Plugin_GoodsEnter_Show", String.valueOf(mBizType),appendConvParams());
            }
        }else if(TextUtils.equals(action, "url")){
            if(event.object instanceof ChatInputItemVO && ((ChatInputItemVO) event.object).position == IChatInputView.ChatInputPosition.EXT_RIGHT){
                UTWrapper.recordClick(getPageName(),CT.Button,"Plugin_GoodsEnter_Click", String.valueOf(mBizType),appendConvParams());
            }
        }else if (TextUtils.equals(action, "event.message.chat.menuCopy")) {
            // Each long-press menu action maps one-to-one to a fixed control-click name.
            ChatTBSUtil.ctrlClick("Message_Copy");
        }else if (TextUtils.equals(action, "event.message.chat.menuDelete")) {
            ChatTBSUtil.ctrlClick("Message_Delete");
        }else if (TextUtils.equals(action, "event.message.chat.menuForward")) {
            ChatTBSUtil.ctrlClick("Message_Forward");
        }else if (TextUtils.equals(action, "event.message.chat.menuShowTime")) {
            ChatTBSUtil.ctrlClick("Message_ViewTime");
        }else if (TextUtils.equals(action, "event.message.chat.menuRevoke")) {
            ChatTBSUtil.ctrlClick("Message_Recall");
        }else if (TextUtils.equals(action, "event.message.chat.menuRecognize")) {
            ChatTBSUtil.ctrlClick("Message_LongPress_recognition");
        }else {
            // 聊天流自定义气泡上报
            Object object = event.object;

            // Every action below needs a `MessageVO` whose `originMessage` is a `Message`. Without
            // one, nothing is recorded. This also applies to resend, unread, @ and smart-input
            // actions that do not otherwise use the message.
            if (object == null || !(object instanceof MessageVO)) {
                return false;
            }
            final MessageVO messageVO = (MessageVO) object;
            Object originMessage = messageVO.originMessage;
            if (originMessage == null || !(originMessage instanceof Message)) {
                return false;
            }
            final Message message = (Message) originMessage;

            // Item exposes run on `MsgAsyncMonitor`, so the template lookup and JSON parsing in
            // `showMessageCard` happen off the calling thread. The fold-area and comment-area
            // exposes below run synchronously.
            if (TextUtils.equals(action, "event.message.msgflow.itemExpose")) {
                MsgAsyncMonitor.doAsync(new BaseRunnable() {
                    @Override
                    public void execute() {
                        showMessageCard(messageVO, message, "TBMSGMessage_Show", event);
                    }
                });
            }else if (TextUtils.equals(action, "event.message.msgflow.cardClick")) {
                // Card clicks are recorded on the calling thread, matching the `MainThread`
                // annotation on `clickMessageCard`.
                clickMessageCard(messageVO, message, "TBMSGMessage_Click", event);
            }else if (TextUtils.equals(action, "MPMMIEventBubbleLongPress")) {
                ChatTBSUtil.ctrlClick("Message_LongPress");
            }
            else if (TextUtils.equals(action, "event.message.msgflow.moreShow")) {
                // An empty expose name would fall back to `TBMSGMessage_Show` inside
                // `showMessageCard`; these constants give the folded area its own event names.
                showMessageCard(messageVO, message, TraceConstant.CARD_FOLD_SHOW, event);
            }else if (TextUtils.equals(action, "event.message.msgflow.moreClick")) {
                clickMessageCard(messageVO, message, TraceConstant.CARD_FOLD_CLICK, event);
            }
            else if (TextUtils.equals(action, "event.message.msgflow.quickFollowShow")) {
                // Quick-follow events use group id and biz type only, both taken from the page
                // params rather than from the message.
                UTWrapper.recordExpose(getPageName(),"InteractCopycat_Show", String.valueOf(mBizType), appendQuickParams());
            } else if (TextUtils.equals(action, "event.message.msgflow.quickFollowClick")) {
                UTWrapper.recordClick(getPageName(), CT.Button,"InteractCopycat_Click", String.valueOf(mBizType), appendQuickParams());
            } else if(TextUtils.equals(action, "EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE")){ // 点赞按钮曝光
                MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_LIKE_EXPOSE");
                MsgAsyncMonitor.doAsync(new BaseRunnable() {
                    @Override
                    public void execute() {
                        showMessageCard(messageVO, message, TraceConstant.CHATINTERACT_LIKE_SHOW, event);
                    }
                });
            } else if(TextUtils.equals(action, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE")){ // 点赞按钮点击
                MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK_TRACE");
                clickMessageCard(messageVO, message, TraceConstant.CHATINTERACT_LIKE_CLICK, event);
            } else if(TextUtils.equals(action, "EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE")){ // 查看评论
                MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_COMM_CLICK_TRACE");
                clickMessageCard(messageVO, message, TraceConstant.CHATINTERACT_COMMENT_CLICK, event);
            } else if(TextUtils.equals(action, "EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE")){ // 评论区曝光
                MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_COMM_EXPOSE");
                showMessageCard(messageVO, message, TraceConstant.CHATINTERACT_COMMENT_SHOW, event);
            }
            else if(TextUtils.equals(action, "associationInput")){ // 标准接聊设置点击
                // The nick recorded is the main account that `WXUtils` derives from `mTargetNick`.
                String sellerNick = WXUtils.getMainAccount(mTargetNick) ;
                Map<String, String> param = new HashMap<>(1);
                param.put("nick", sellerNick);
                ChatTBSUtil.ctrlClick("Smartinput-Settings", param);
            } else if(TextUtils.equals(action, "MPMEventQuote")){ // 回复
                Object menuObject = event.object;
                // Execution only reaches here after the guard above accepted a `MessageVO`, so
                // `Message_Reply` is recorded for every quote event that gets this far.
                if(menuObject!=null && menuObject instanceof MessageVO){
                    ChatTBSUtil.ctrlClick("Message_Reply");
                }
            } else if (TextUtils.equals(action, "event.message.chat.resendMsg")) {
                ChatTBSUtil.ctrlClick("Message_Resend");
            } else if (TextUtils.equals(action, "event.message.chat.newCommentMsg")) {
                ChatTBSUtil.ctrlClick("ChatWindow_NewComeMessages");
            } else if (TextUtils.equals(action, "event.message.chat.newUnreadMsg")) {
                ChatTBSUtil.ctrlClick("ChatWindow_UnReadMessages");
            } else if (TextUtils.equals(action, "event.message.chat.atMsg")) {
                ChatTBSUtil.ctrlClick("ChatWindow_AtMessage");
            }

        }
        // Returning false lets the event continue to other handlers after recording.
        return false;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Records through the overload that takes the whole event, then returns whatever the
        // parent handler decides.
        ChatTBSUtil.ctrlClick(event);
        return super.handleEvent(event);
    }

    @Override
    public void onReceive(NotifyEvent<?> notify) {
        // The parent handles the notification first, then it is recorded with the current biz
        // type.
        super.onReceive(notify);
        ChatTBSUtil.ctrlClick(notify,mBizType);
    }

    private String getPageName(){
        // The fallback is computed on the first call with an empty name. Entity type `G` gives the
        // subgroup chat page name, and anything else gives `Page_Chat`. The result is stored, so
        // later calls skip the check.
        if(TextUtils.isEmpty(mPageName)){
            if("G".equals(mParam.getString("entityType"))){
                mPageName = "Page_SubGroupchatDialog";
            }else {
                mPageName = "Page_Chat";
            }
        }
        return mPageName;
    }

    private Map<String,String> appendQuickParams(){
        // Keys are lowercase here (`groupid`, `biztype`), unlike the other builders. The biz type
        // comes from the `bizType` param, not from `mBizType`.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", mParam.getString("targetId"));
        map.put("biztype", String.valueOf(mParam.getInt("bizType")));
        return map;
    }

    private Map<String,String> appendTipsParams(String text){
        // Parameters for reach-message tips. `text` may be null, in which case `summaryType` is
        // stored as null.
        Map<String, String> map = new HashMap<>();
        map.put("summaryType", text);
        map.put("tbmsg_groupId", mParam.getString("targetId"));
        map.put("conversationId", mParam.getString("conversation_code"));
        map.put(KEY_CCODE, mParam.getString("ccode"));
        map.put("bizType", String.valueOf(mParam.getInt("bizType")));
        map.put(KEY_SPM, mParam.getString("mpm_page_spm"));
        return map;
    }

    private Map<String, String> appendConvParams() {
        // The page's `targetId` is written under both `groupId` and `targetId`.
        Map<String, String> map = new HashMap<>();
        map.put(KEY_GROUP_ID, mParam.getString("targetId"));
        map.put(KEY_TARGET_ID, mParam.getString("targetId"));
        map.put("conversationId", mParam.getString("conversation_code"));
        map.put(KEY_CCODE, mParam.getString("ccode"));
        map.put(KEY_BIZTYPE, String.valueOf(mParam.getInt("bizType")));
        map.put(KEY_SPM, mParam.getString("mpm_page_spm"));
        return map;
    }

    /**
     * 1. 根据消息类型arg1
     * 2. 其他类型 0_消息类型_样式id_卡片数据流绑定id
     * 3. 商品卡片 0_64001_样式保留id_卡片数据流绑定id
     * 4. 快递短信 arg4可以为快递号
     * <p>
     * spmCnt=a2396r.b168.c1076.d0
     * msgtype=0_105_6002_0
     * </p>
     */
    private void showMessageCard(MessageVO messageVO, Message message, String exposeName, BubbleEvent<?> event) {
        // `ext` collects every field sent with the expose. Fields are put in order, and later puts
        // win: `optOtherParams` runs after the fixed fields, so a `utArgs` key such as `bizType`
        // or `layoutId` overrides the value set earlier.
        Map<String, String> ext = new HashMap<>();
        // The biz type can be replaced by a sender-specific code; `getUTBizType` supplies the
        // default.
        ext.put(KEY_BIZTYPE, getBizType(message, getUTBizType()));
        String layoutId = "0";
        String layout = "";
        // The template service may not be available yet. Then `layout` stays empty, the local
        // `layoutId` stays "0" and no `layoutId` is put into `ext`; `clickMessageCard` behaves
        // differently and always puts one.
        ITemplateSyncService templateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        if (templateSyncService != null && templateSyncService.containTemplate(message.getMsgType())) {
            layout = templateSyncService.getTemplateData(message.getMsgType());
        }
        if (!TextUtils.isEmpty(layout)) {
            // A parse error is logged and leaves `ext` without `layoutId`. A layout of
            // `{"layoutId":"5501"}` gives "5501", and a layout object without that key puts "0".
            try {
                JSONObject object = JSON.parseObject(layout);
                if (object.containsKey(KEY_LAYOUT_ID)) {
                    layoutId = object.getString(KEY_LAYOUT_ID);
                }
                ext.put(KEY_LAYOUT_ID, layoutId);
            } catch (JSONException e) {
                MessageLog.e(TAG, e);
            }
        }

        // Template id depends on the data source; see `makeUpTemplateId`.
        makeUpTemplateId(message, ext);

        // A biz type in the range 0 to 9999 counts as group chat, which records a group code
        // converted from the target id; otherwise the target id is recorded as `userId`.
        if (isGroup(mBizType)) {
            ext.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId()));
        } else {
            ext.put(KEY_USER_ID, mTarget.getTargetId());
        }
        String ccode = message.getConversationCode();
        if (ccode != null) {
            ext.put(KEY_CCODE, "" + ccode);
        }
        MsgCode code = message.getCode();
        if (code != null) {
            ext.put(KEY_MESSAGE_ID, "" + code.getMessageId());
        }
        String pageName = getPageName();

        // Sender and receiver ids are added only when the message has them.
        if(message.getSender()!=null){
            ext.put(KEY_SENDER_ID, "" + message.getSender().getTargetId());
        }
        if(message.getReceiver()!=null){
            ext.put(KEY_RECEIVER_ID, "" + message.getReceiver().getTargetId());
        }
        try {
            // Any error from the goods check is swallowed. `hasGoods` is only ever put as "true"
            // and is otherwise absent.
            if(MessageBodyUtil.hasGoodsInfo(message.getOriginalData())){
                ext.put(KEY_HAS_GOODS,Boolean.TRUE.toString());
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        ext.put(KEY_SENDTIME, "" + message.getSendTime());

        // Show time comes from `AmpTimeStampManager`, not from `System.currentTimeMillis`.
        ext.put(KEY_SHOWTIME, "" + AmpTimeStampManager.instance().getCurrentTimeStamp());

        Map<String, String> templateInfo = new HashMap<>(2);
        // This must run before `makeupMessageType` and `getArg3`/`getArg4`: it fills
        // `templateInfo` from `utArgs.templateInfo`, whose `layoutId` and `cardBizId` take
        // precedence for message types 129 and 503.
        optOtherParams(message, ext, templateInfo);

        // `makeupMessageType` may also write this value back into the message ext under
        // `biMsgType`.
        ext.put(KEY_MESSAGE_TYPE, makeupMessageType(message, messageVO, layoutId,templateInfo));

        // `arg3` and `arg4` are built without the source prefix and are passed to `UTWrapper` next
        // to the biz type; `clickMessageCard` builds its spm from the same three values.
        StringBuilder tempsb = new StringBuilder();
        getArg3(messageVO,message,layoutId,templateInfo,tempsb);
        String arg3 = tempsb.toString();

        StringBuilder spmDBuilder = new StringBuilder();
        getArg4(messageVO,message,templateInfo,spmDBuilder);
        String arg4 = spmDBuilder.toString();

        String bizUtParam = getBizUtParam(message);
        ext.put(BIZ_UT_PARAM, bizUtParam);

        // Goods and group-broadcast messages each get an extra expose besides the named one, so
        // one message can produce up to three records.
        if(isGoodMessage(messageVO, message)){
            UTWrapper.recordExpose(pageName,"ChatGoodsCard_Show", ""+mBizType, arg3, arg4, ext);
        }
        if (isGroupBroadCastMsg(message)) {
            UTWrapper.recordExpose(pageName,"groupBroadcast_Show", mBizType + "", arg3, arg4, ext);
        }
        // An empty expose name falls back to the generic message-show event.
        if (TextUtils.isEmpty(exposeName)) {
            UTWrapper.recordExpose(pageName,"TBMSGMessage_Show", mBizType + "", arg3, arg4, ext);
        } else {
            UTWrapper.recordExpose(pageName,exposeName, mBizType + "", arg3, arg4, ext);
        }

        // Kick-button exposes are recorded last, after all message exposes.
        recordKickMsgExpose(messageVO);
    }

    private void makeUpTemplateId(Message message, Map<String, String> ext) {
        // For data source `imba`, the template id is the message ext `oriTemplateId`, or -1 when
        // that key is absent; for every other source it is the numeric message type. An exception
        // is logged and leaves `templateId` unset.
        try {
            if (TextUtils.equals(mDataSource, "imba")) {
                if(message.getExt() != null && message.getExt().containsKey(KEY_ORI_TEMPLATEID)){
                    ext.put(KEY_TEMPLATE_ID,""+message.getExt().get(KEY_ORI_TEMPLATEID));
                }else {
                    ext.put(KEY_TEMPLATE_ID, "" + -1);
                }
            } else {
                ext.put(KEY_TEMPLATE_ID, "" + message.getMsgType());
            }
        }catch (Throwable e){
            MessageLog.e(TAG,e);
        }
    }

    private String getBizType(Message message, int defaultBizType) {
        // Only three fixed sender ids map to fixed codes; sender `1002`, for example, returns
        // "20422". A missing sender or any other id returns the default as a string.
        Target target = message.getSender();

        if (target == null) {
            return "" + defaultBizType;
        }

        if (TextUtils.equals(target.getTargetId(), "821")) {
            return "20421";
        }

        if (TextUtils.equals(target.getTargetId(), "1002")) {
            return "20422";
        }

        if (TextUtils.equals(target.getTargetId(), "20141013170024")) {
            return "20423";
        }

        return "" + defaultBizType;
    }

    /**
     * 1. 点卡片上报
     * 2. 查看更多上报
     * 3. 商品点卡片上报
     * @param clickName 传空值，上报默认值
     */
    @MainThread
    private void clickMessageCard(MessageVO messageVO, Message message, String clickName, BubbleEvent<?> event) {
        // Start time is kept only for the cost log at the end.
        long startTime = System.currentTimeMillis();
        Map<String, String> ext = new HashMap<>();

        ext.put(KEY_BIZTYPE, getBizType(message, getUTBizType()));

        String layoutId = "0";
        // Uses the service's local layout id without waiting for a template sync. Unlike
        // `showMessageCard`, `layoutId` is always put into `ext`, as "0" when nothing is found.
        try {
            //非阻塞方式获取模板layoutId信息
            ITemplateSyncService service = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
            //模板信息未获取到时,先拿本地的
            String localLayoutId = service != null ? service.getLayoutId(message.getMsgType()) : null;
            // layoutId stays "0" when the service is missing or has no local layout for this
            // message type.
            if (localLayoutId != null) {
                layoutId = localLayoutId;
            }
            ext.put(KEY_LAYOUT_ID, layoutId);
        } catch (JSONException e) {
            MessageLog.e(TAG, e);
        }

        makeUpTemplateId(message, ext);

        if (isGroup(mBizType)) {
            ext.put(KEY_GROUP_ID, AmpUtil.getOldGroupCcodeFromGroupId(mTarget.getTargetId()));
        } else {
            ext.put(KEY_USER_ID, mTarget.getTargetId());
        }
        String ccode = message.getConversationCode();
        if (ccode != null) {
            ext.put(KEY_CCODE, "" + ccode);
        }
        MsgCode code = message.getCode();
        if (code != null) {
            ext.put(KEY_MESSAGE_ID, "" + code.getMessageId());
        }
        String pageName = getPageName();

        if(message.getSender()!=null){
            ext.put(KEY_SENDER_ID, "" + message.getSender().getTargetId());
        }
        if(message.getReceiver()!=null){
            ext.put(KEY_RECEIVER_ID, "" + message.getReceiver().getTargetId());
        }

        // Click time comes from the same timestamp manager as show time.
        ext.put(KEY_SENDTIME, "" + message.getSendTime());

        ext.put(KEY_CLICKTIME, "" + AmpTimeStampManager.instance().getCurrentTimeStamp());

        Map<String, String> templateInfo = new HashMap<>(2);
        // As in `showMessageCard`, `utArgs` keys can override any field put above, and
        // `templateInfo` must be filled before the message type and `arg3`/`arg4` are derived.
        optOtherParams(message, ext, templateInfo);

        ext.put(KEY_MESSAGE_TYPE, makeupMessageType(message, messageVO, layoutId,templateInfo));

        try {
            if(MessageBodyUtil.hasGoodsInfo(message.getOriginalData())){
                ext.put(KEY_HAS_GOODS,Boolean.TRUE.toString());
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        StringBuilder tempsb = new StringBuilder();
        getArg3(messageVO,message,layoutId,templateInfo,tempsb);
        String arg3 = tempsb.toString();

        StringBuilder spmDBuilder = new StringBuilder();
        getArg4(messageVO,message,templateInfo,spmDBuilder);
        String arg4 = spmDBuilder.toString();

        // `nextPageSpmC` and `nextPageSpmD` in the message ext replace the computed `arg3` and
        // `arg4` independently. For example, only C present changes `arg3` and keeps the computed
        // `arg4`. The pair is then handed to `record4NextPage` together with the context.
        if(message.getExt() != null && (message.getExt().containsKey("nextPageSpmC") || message.getExt().containsKey("nextPageSpmD"))){
            if(message.getExt().containsKey("nextPageSpmC")){
                arg3 = "" + message.getExt().get("nextPageSpmC");
            }
            if(message.getExt().containsKey("nextPageSpmD")){
                arg4 = "" + message.getExt().get("nextPageSpmD");
            }
            UTWrapper.record4NextPage(mContext,"" + mBizType,arg3,arg4);
        }

        // The spm is built after any override, so both the next-page spm and the click records use
        // the replaced values.
        ext.put(KEY_SPM, UTWrapper.getSpm(String.valueOf(mBizType), arg3, arg4));

        String bizUtParam = getBizUtParam(message);
        ext.put(BIZ_UT_PARAM, bizUtParam);
        // Runs after `ext` is complete, because `getNextUTParam` copies its fields out of `ext`.
        UTWrapper.recordUTParam4NextPage(getNextUTParam(message, ext, event, bizUtParam));

        // For message type 118, the item id is read from the `goods.id` field of the JSON in the
        // original data's `internal` entry. A tap is committed under a fixed page name, with an
        // spm built without C and D parts. An empty item id is logged but the tap is still
        // committed.
        if (message != null && message.getMsgType() == 118) {
            try {
                String itemID = parseItemId(message.getOriginalData().get("internal") + "");
                if (TextUtils.isEmpty(itemID)) {
                    MessageLog.e(TAG, "itemid is empty");
                }
                String[] trackParams = TraceUtils
                        .toArgs(TraceUtils.putSpmCnt2Map(UTWrapper.getSpm("" + mBizType, null, null), ext));

                UserActionTrack.commitTap("Page_Chat",
                        "Page_Chat_Button-kefulive_senditem_wangwang_click_tokefu", null, itemID, trackParams);
            } catch (Throwable e) {
                MessageLog.e("ChatUTFeature", e.getMessage());
            }
        }

        if(isGoodMessage(messageVO, message)){
            // Goods cards and group broadcasts each add an extra click record besides the named
            // one.
            UTWrapper.recordClick(pageName, CT.Button, "ChatGoodsCard_Click", "" + mBizType, arg3, arg4, ext);
        }

        if (isGroupBroadCastMsg(message)) {
            UTWrapper.recordClick(pageName, CT.Button, "groupBroadcast_Click", "" + mBizType,
                    arg3, arg4, ext);
        }


        // An empty click name falls back to the generic message-click event.
        if (TextUtils.isEmpty(clickName)) {
            UTWrapper.recordClick(pageName,CT.Button,"TBMSGMessage_Click",""+mBizType,arg3,arg4,ext);
        } else {
            UTWrapper.recordClick(pageName, CT.Button, clickName, "" + mBizType, arg3, arg4, ext);
        }

        // Logs how long building and recording the click took.
        MessageLog.d(TAG, "clickMessageCard cost: " + (System.currentTimeMillis() - startTime));

    }



    /**
     * Copies a fixed subset of `ext` for the next page. `groupId` is null for one-to-one chats,
     * because only `userId` was put for them. `clickposition` is added only when `event.strArg0`
     * is non-empty, and `bizUtParam` only when it is non-null.
     */
    private HashMap<String, String> getNextUTParam(Message message, Map<String, String> ext, BubbleEvent<?> event, String bizUtParam) {
        HashMap<String, String> utParams = new HashMap<String, String>();
        utParams.put(KEY_BIZTYPE, ext.get("bizType"));
        utParams.put(KEY_LAYOUT_ID, ext.get("layoutId"));
        utParams.put(KEY_TEMPLATE_ID, ext.get("templateId"));
        utParams.put(KEY_GROUP_ID, ext.get(KEY_GROUP_ID));
        utParams.put(KEY_CCODE, ext.get("ccode"));
        utParams.put(KEY_MESSAGE_ID, ext.get(KEY_MESSAGE_ID));
        utParams.put(KEY_MESSAGE_TYPE, ext.get(KEY_MESSAGE_TYPE));
        utParams.put(KEY_TARGET_ID, mTarget.getTargetId());
        if (!TextUtils.isEmpty(event.strArg0)) {
            utParams.put(KEY_CLICK_POSITION, event.strArg0);
        }
        if (bizUtParam != null) {
            utParams.put(BIZ_UT_PARAM, bizUtParam);
        }
        return utParams;
    }

    /**
     * @param message
     * @return 获取埋点参数
     */
    private String getBizUtParam(Message message) {
        // The message ext takes precedence over the biz data ext. Non-string values in either
        // place are ignored, and null is returned when neither holds a string.
        if (message.getExt() != null && message.getExt().containsKey(BIZ_UT_PARAM)) {
            Object obj = message.getExt().get(BIZ_UT_PARAM);
            if (obj instanceof String) {
                return String.valueOf(obj);
            }
        }
        Object obj = NewMessageExtUtil.getMsgBizDataExt(message, BIZ_UT_PARAM, null);
        if (obj instanceof  String) {
            return String.valueOf(obj);
        }
        return null;
    }

    /**
     * Returns the `goods.id` of a JSON string; `{"goods":{"id":"123"}}` gives "123". Invalid JSON
     * or a missing `goods` object is logged and gives "". A `goods` object without `id` gives
     * null.
     */
    public static String parseItemId(String original) {
        String string_itemId = "";
        try {
            JSONObject jsonObject = JSON.parseObject(original);
            JSONObject item = jsonObject.getJSONObject("goods");
            string_itemId = item.getString("id");
        } catch (Exception e) {

            MessageLog.e(TAG, e.getMessage());
        }


        return string_itemId;
    }


    /**
     * sub_source（来源）_消息类型ID_卡片样式ID/样式数据类型_数据流绑定ID/其他（标题等）
     *
     */
    private String makeupMessageType(Message message, MessageVO messageVO, String layoutId, Map<String, String> templateInfo) {
        // Goods messages get `<source>_<type>_64001_<type>`; an `im_cc` message of type 111
        // becomes `cc_111_64001_111`. If the message ext already has `biMsgType`, it is
        // overwritten with that value.
        if (isContainGoodMessage(messageVO, message)) {
            StringBuilder sb = new StringBuilder();
            try {
                getArg1(mDataSource, sb);
                sb.append("_");
                sb.append(message.getMsgType());
                sb.append("_");
                sb.append("64001");
                sb.append("_");
                sb.append(message.getMsgType());
            } catch (Throwable t) {
                MessageLog.e(TAG, t);
            }
            String msgType = sb.toString();

            if (message.getExt().containsKey("biMsgType")) {
                message.getExt().put("biMsgType", msgType);
            }

            return msgType;
        } else {
            // For non-goods messages, an existing `biMsgType` is returned unchanged and nothing is
            // computed.
            if (message.getExt().containsKey("biMsgType")) {
                String biMsgType = ValueUtil.getString(message.getExt(), "biMsgType");
                String msgType = biMsgType;
                return msgType;
            } else {
                // Otherwise the four parts are joined with underscores. Source `im_bc`, type 105
                // and layout "6002" give `bc_105_6002_105`, since `getArg4` falls back to the type
                // for 105. A failure part-way keeps whatever was appended before it.
                StringBuilder sb = new StringBuilder();
                try {
                    getArg1(mDataSource, sb);
                    sb.append("_");
                    getArg2(messageVO, message, sb);
                    sb.append("_");
                    getArg3(messageVO, message, layoutId,templateInfo, sb);
                    sb.append("_");
                    getArg4(messageVO,message,templateInfo,sb);
                } catch (Throwable t) {
                    MessageLog.e(TAG, t);
                }
                String msgType = sb.toString();
                return msgType;
            }
        }
    }


    /**
     * Type 111 always counts as goods. Type 101 counts when it holds a goods URL, with errors from
     * that check ignored. Any message with `goodsExt` in its local ext also counts.
     * `isGoodMessage` omits the 101 URL test.
     */
    private static boolean isContainGoodMessage(MessageVO messageVO, Message message) {
        if (message == null) {
            return false;
        }
        if (message.getMsgType() == 111) {
            return true;
        } else if (message.getMsgType() == 101) {
            try {
                if (NewMessageExtUtil.containGoodsUrlMessage(message)) {
                    return true;
                }
            } catch (Throwable t) {

            }
        }
        if (message.getLocalExt().containsKey("goodsExt")) {
            return true;
        }
        return false;
    }

    /**
     * For `imba`, the part is `oriTemplateId` or "-1". Otherwise it depends on the type. Dynamic
     * (129) and flex (503) cards prefer `templateInfo.cardBizId` over the template title. Types
     * 110 and 141 use the segment parsed from `wxTplUrl`, and 109 uses the custom message type.
     * Any other type uses the numeric type.
     */
    private void getArg4(MessageVO messageVO, Message message, Map<String, String> templateInfo, StringBuilder sb) {

        if (TextUtils.equals(mDataSource, "imba")) {
            if(message.getExt() != null && message.getExt().containsKey(KEY_ORI_TEMPLATEID)){
                sb.append(message.getExt().get(KEY_ORI_TEMPLATEID));
            }else {
                sb.append("-1");
            }
        } else {
            if (message.getMsgType() == 129 && DynamicTemplate.class.isInstance(messageVO.content)) {
                if(templateInfo.containsKey(KEY_CARD_BIZ_ID)){
                    sb.append(templateInfo.get(KEY_CARD_BIZ_ID));
                }else {
                    DynamicTemplate temp = (DynamicTemplate) DynamicTemplate.class.cast(
                            messageVO.content);
                    sb.append(temp.title);
                }
            } else if (message.getMsgType() == 503 && FlexTemplate.class.isInstance(messageVO.content)) {
                if(templateInfo.containsKey(KEY_CARD_BIZ_ID)){
                    sb.append(templateInfo.get(KEY_CARD_BIZ_ID));
                }else {
                    FlexTemplate temp = (FlexTemplate) FlexTemplate.class.cast(messageVO.content);
                    if(temp.getTemplate()!=null){
                        sb.append(temp.getTemplate().getTitle());
                    }else {
                        // A flex card without a template falls back to the message type.
                        sb.append(message.getMsgType());
                    }
                }
            } else if (message.getMsgType() == 110
                    || message.getMsgType() == 141) {
                //取tempid
                sb.append(parseWxTplUrl(String.valueOf(message.getOriginalData().get("wxTplUrl"))));
            } else if (message.getMsgType() == 109) {
                sb.append(CustomMsgBodyExtUtil.getCustomMsgType(new CustomMsgBody(message.getOriginalData())));
            } else {
                sb.append(message.getMsgType());
            }
        }
    }

    /**
     * Appends exactly one value, returning early when a branch succeeds. Dynamic (129) and flex
     * (503) cards prefer `templateInfo.layoutId` and then the template's `tmpid`. Every other
     * case, including a card without a template, falls back to the `layoutId` argument.
     */
    private void getArg3(MessageVO messageVO, Message message, String layoutId, Map<String, String> templateInfo, StringBuilder sb) {

        if (message.getMsgType() == 129 && DynamicTemplate.class.isInstance(messageVO.content)) {
            if(templateInfo.containsKey(KEY_LAYOUT_ID)){
                sb.append(templateInfo.get(KEY_LAYOUT_ID));
                return;
            }else {
                DynamicTemplate temp = (DynamicTemplate) DynamicTemplate.class.cast(
                        messageVO.content);
                Template template = temp.mTemplate;
                if (template != null) {
                    sb.append(template.getTmpid());
                    return;
                }
            }
        } else if (message.getMsgType() == 503 && FlexTemplate.class.isInstance(messageVO.content)) {
            if(templateInfo.containsKey(KEY_LAYOUT_ID)){
                sb.append(templateInfo.get(KEY_LAYOUT_ID));
                return;
            }else {
                FlexTemplate temp = (FlexTemplate) FlexTemplate.class.cast(
                        messageVO.content);
                if(temp.getTemplate()!=null){
                    sb.append(temp.getTemplate().getTmpid());
                    return;
                }
            }
        }
        sb.append(layoutId);
    }

    /**
     * The listed basic types keep their own number. Type 101 gives "0" when `isGoodMessage` holds,
     * which for 101 means only through `goodsExt`, and "101" otherwise.
     */
    private void getArg2(MessageVO messageVO, Message message, StringBuilder sb) {
        int msgtype = message.getMsgType();
        if (msgtype == 102
                || msgtype == 104
                || msgtype == 105
                || msgtype == 103
                || msgtype == 106
                || msgtype == 12
                || msgtype == 108) {
            sb.append(msgtype);
        } else if (msgtype == 101) {
            if (isGoodMessage(messageVO, message)) {
                sb.append("0");
            } else {
                sb.append(msgtype);
            }
        } else {
            //其他类型写死
            sb.append("0");
        }
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field. Unknown or null
     * sources give "other".
     */
    private void getArg1(String mDataSource, StringBuilder sb) {
        if (TextUtils.equals("im_bc", mDataSource)) {
            sb.append("bc");
        } else if (TextUtils.equals("im_cc", mDataSource)) {
            sb.append("cc");
        } else if (TextUtils.equals("imba", mDataSource)) {
            sb.append("imba");
        } else {
            sb.append("other");
        }
    }

    // 取wxTplUrl中"com/"与"?"之间的部分作为模板标识
    private String parseWxTplUrl(String wxTplUrl) {
        // For "a/com/tpl1?x=1" the result is "tpl1". Empty or null input is returned as is, not as
        // "0". The first `?` in the whole string is used, so a `?` before `com/`, or `com/?` with
        // nothing between, gives "0".
        String ret = "0";
        if (!TextUtils.isEmpty(wxTplUrl)) {
            // A cache hit returns without parsing.
            if (wxTplUrlCache.get(wxTplUrl) != null) {
                return wxTplUrlCache.get(wxTplUrl);
            }
            final String flag = "com/";
            int start = wxTplUrl.indexOf(flag);
            int end = wxTplUrl.indexOf("?");
            if (start != -1 && end != -1 && end > start + flag.length()) {
                String subMsgType = wxTplUrl.substring(start + flag.length(), end);
                wxTplUrlCache.put(wxTplUrl, subMsgType);
                return subMsgType;
            }
        } else {
            return wxTplUrl;
        }
        return ret;
    }

    /**
     * 解析扩展字段中的参数
     */
    private void optOtherParams(Message message, Map<String, String> ext, Map<String, String> templateInfo) {
        // Errors anywhere are logged and stop processing, keeping whatever was already copied into
        // `ext` and `templateInfo`.
        try {
            Map<String, Object> map = message.getExt();
            Map<String, Object> localExt = message.getLocalExt();
            // Recommendation fields come from the local ext: `pvid` and `scm` are read from
            // `individuation.sort` and copied when non-empty. Any failure here is ignored
            // silently, and processing continues with `utArgs`.
            if(!CollectionUtil.isEmpty(localExt) && localExt.containsKey("individuation")) {
                try {
                    String individuationVal = ValueUtil. getString(localExt, "individuation");
                    JSONObject individuationJSON = JSON.parseObject(individuationVal);
                    JSONObject sort = individuationJSON.getJSONObject("sort");
                    String pvid = sort.getString("pvid");
                    String scm = sort.getString("scm");
                    if(!TextUtils.isEmpty(pvid)) {
                        ext.put("pvid", pvid);
                    }

                    if(!TextUtils.isEmpty(scm)) {
                        ext.put("scm", scm);
                    }
                }catch (Exception e) {
                }
            }
            if (map == null || map.isEmpty()) {
                return;
            }
            Object obj = map.get("utArgs");
            if (obj == null) {
                return;
            }

            // `utArgs` may be a JSON string or an already-parsed `JSONObject`; values of any other
            // type are skipped.
            if (!String.class.isInstance(obj) && !JSONObject.class.isInstance(obj)) {
                return;
            }

            JSONObject utArgJSONObject = null;
            if (String.class.isInstance(obj)) {
                String utArgs = (String) String.class.cast(obj);
                utArgJSONObject = JSON.parseObject(utArgs);
            } else {
                utArgJSONObject = (JSONObject) JSONObject.class.cast(obj);
            }

            if (utArgJSONObject == null) {
                return;
            }
            Set<String> keySet = utArgJSONObject.keySet();
            if (keySet == null || keySet.isEmpty()) {
                return;
            }

            Iterator<String> iterator = keySet.iterator();
            String key = null;
            String value = null;
            JSONObject templateInfoJSON = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                if (key == null) {
                    continue;
                }

                value = utArgJSONObject.getString(key);
                if (value == null) {
                    continue;
                }

                // Every key with a non-null string value is copied into `ext`, overwriting earlier
                // fields of the same name.
                ext.put(key, value);

                // A `templateInfo` of `{"cardBizId":66316,"layoutId":5501}` also yields
                // `templateInfo` entries "5501" and "66316", which `getArg3` and `getArg4` prefer.
                if (TextUtils.equals(KEY_TEMPLATE_INFO, key)) {
                    templateInfoJSON = JSON.parseObject(value);
                    if (templateInfoJSON != null) {
                        if (templateInfoJSON.containsKey(KEY_LAYOUT_ID)) {
                            templateInfo.put(KEY_LAYOUT_ID, "" + templateInfoJSON.getString(KEY_LAYOUT_ID));
                        }
                        if (templateInfoJSON.containsKey(KEY_CARD_BIZ_ID)) {
                            templateInfo.put(KEY_CARD_BIZ_ID, "" + templateInfoJSON.getString(KEY_CARD_BIZ_ID));
                        }
                    }
                }
            }
        } catch (Throwable t) {
            MessageLog.e(TAG, t);
        }
    }


    private static boolean isGroup(int bizType) {
        // For example, 9999 counts as a group and 10000 or -1 do not.
        if (bizType >= 0 && bizType < 10000) {
            return true;
        }
        return false;
    }


    private static boolean isGoodMessage(MessageVO messageVO, Message message) {
        // Type 111, or `goodsExt` in the local ext, makes a message a goods message.
        if (message == null) {
            return false;
        }
        if (message.getMsgType() == 111) {
            return true;
        }
        if (message.getLocalExt().containsKey("goodsExt")) {
            return true;
        }
        return false;
    }


    private boolean isGroupBroadCastMsg(Message message) {
        // True only when `vipMsgType` in the message ext has the string form "1" (case ignored);
        // for example, a `Long` 1 gives "1" and matches.
        if (message == null) {
            return false;
        }
        Map<String, Object> bodyExt = message.getExt();
        if (bodyExt != null && !bodyExt.isEmpty()) {
            try {
                if (bodyExt.get("vipMsgType") != null) {
                    if ("1".equalsIgnoreCase(String.valueOf(bodyExt.get("vipMsgType")))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                MessageLog.e(">>Exception", MessageLog.getStackTrace(e));
            }
        }
        return false;
    }

    /**
     * get上报业务类型
     */
    private int getUTBizType() {
        // -1 from `CurrentUserInfoUtil` means no override, so the page's `mBizType` is used.
        return CurrentUserInfoUtil.getUTBizType() == -1 ? mBizType : CurrentUserInfoUtil.getUTBizType();
    }

    /**
     * Event names passed as `exposeName` or `clickName` to the card recorders.
     */
    public class TraceConstant{
        /** Card Fold **/
        public static final String CARD_FOLD_SHOW = "CardFoldArea_Expose";
        public static final String CARD_FOLD_CLICK = "CardFoldArea_Click";

        /** ChatInteract - Like **/
        public static final String CHATINTERACT_LIKE_SHOW = "ChatInteract_Like_Show";
        public static final String CHATINTERACT_LIKE_CLICK = "ChatInteract_Like_Click";

        /** ChatInteract - Comment **/
        public static final String CHATINTERACT_COMMENT_SHOW = "ChatInteract_Comment_Show";
        public static final String CHATINTERACT_COMMENT_CLICK = "ChatInteract_Comment_Click";

        /** ChatInteract - CancleLike **/
        public static final String CHATINTERACT_CANCLELIKE_CLICK = "ChatInteract_CancleLike_Click";

        public static final String ChatInteract_IntereactTips_Show = "ChatInteract_IntereactTips_Show";

    }

    /**
     * Both records can fire for one message, and both use the fixed page name `Page_Chat` rather
     * than `getPageName`. `msg_kick_type` is read as a `Long`, and only the value 2 records the
     * downvote-button expose. `kick_send_system_msg_type` in the local ext records the
     * system-message expose with that type. The shop id comes from the conversation view map's
     * `profileExt`.
     */
    private void recordKickMsgExpose(MessageVO messageVO) {
        Message message = (Message) messageVO.originMessage;
        //气泡旁小按钮曝光
        if (message.getExt().containsKey("msg_kick_type")) {
            int msgKickType = ((Long) message.getExt().get("msg_kick_type")).intValue();
            if (2 == msgKickType) {
                Map<String, String> utParams = new HashMap<>();
                utParams.put("messageId", message.getCode().getMessageId());
                utParams.put("conversationId", mConversation.getConversationCode());
                utParams.put("sendTime", String.valueOf(message.getSendTime()));
                utParams.put("shopId", String.valueOf(((Map) mConversation.getViewMap().get("profileExt")).get("shopId")));
                utParams.put("buyerId", AccountUtils.getUserId(mIdentity));
                UTWrapper.recordExpose("Page_Chat", "Button-Downvote-Show", String.valueOf(mBizType), utParams);
            }
        }
        if(message.getLocalExt().containsKey("kick_send_system_msg_type")){
            Map<String, String> utParams = new HashMap<>();
            utParams.put("conversationId", mConversation.getConversationCode());
            utParams.put("sendTime", String.valueOf(message.getSendTime()));
            utParams.put("shopId", String.valueOf(((Map) mConversation.getViewMap().get("profileExt")).get("shopId")));
            utParams.put("buyerId", AccountUtils.getUserId(mIdentity));
            utParams.put("type", String.valueOf(message.getLocalExt().get("kick_send_system_msg_type")));
            UTWrapper.recordExpose("Page_Chat", "Button-DownvoteSystemMsg-Show", String.valueOf(mBizType), utParams);
        }
    }

}
