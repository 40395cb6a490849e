/*
 * Turns SDK Message objects into MessageVO view objects for the chat list, and converts back by
 * returning the message stored on the VO. Per-type converters and advanced hooks live in static
 * registries shared by all instances and filled through configMessage and addAdvConverter. For
 * each message, the list convert skips nulls and type-109 messages whose custom type is 10, then
 * builds a ConvertContext. It fills base fields (type, head side, read status, name flag), runs
 * the before-hooks, then either the revoke converter or the registered type converters, falling
 * back to a placeholder text VO on error or null. Finally it copies avatar, names and tag from the
 * view map, applies group-name rules, adds the VO and runs the after-hooks.
 */
package com.taobao.message.chat.component.messageflow.convert;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.R;
import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.MessageViewConfigManager;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.message.TagMapping;
import com.taobao.message.chat.message.system.RevokeMessageConverter;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.datasdk.facade.message.util.CustomMsgBodyExtUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MessageViewConverter implements IMessageVOConverter {
    private static final String TAG = "MessageConverter";

    /**
     * Shared by every instance; each hook runs for every message of every converter, in
     * registration order.
     */
    private static List<IAdvMessageConvert> sAdvConverterList = new ArrayList<>();
    /**
     * Keyed by message type; a later configMessage for the same type replaces the earlier list
     * rather than adding to it.
     */
    private static SparseArray<List<? extends ITypeMessageConverter>> sTypeMessageConverterMap = new SparseArray<>();

    private IAccount account;
    private ConversationIdentifier conversationIdentifier;
    private String identity;
    private String dataSource;
    private IMessageViewConfigService messageViewConfigService;

    /**
     * Uses the account registered for identity when none is passed. Looks up the config service in
     * the global container for this identity and data source, then registers it with
     * MessageViewConfigManager.
     */
    public MessageViewConverter(IAccount account, String identity, String dataSource, ConversationIdentifier conversationIdentifier) {
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        if(this.account == null){
            this.account = AccountContainer.getInstance().getAccount(identity);
        }
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageViewConfigService = GlobalContainer.getInstance().get(IMessageViewConfigService.class, identity, dataSource);
        MessageViewConfigManager.getInstance().registerConfig(identity, dataSource, messageViewConfigService);
    }

    /**
     * Same as the other constructor but takes the config service as given; when it is null,
     * direction and read status fall back to the message's own data.
     */
    public MessageViewConverter(IAccount account, String identity, String dataSource,
                                ConversationIdentifier conversationIdentifier, IMessageViewConfigService messageViewConfigService){
        this.account = account;
        this.conversationIdentifier = conversationIdentifier;
        if(this.account == null){
            this.account = AccountContainer.getInstance().getAccount(identity);
        }
        this.identity = identity;
        this.dataSource = dataSource;
        this.messageViewConfigService = messageViewConfigService;
        MessageViewConfigManager.getInstance().registerConfig(identity, dataSource, messageViewConfigService);
    }

    /**
     * Static and synchronized on the class, so a registration affects every converter instance.
     */
    public static synchronized void configMessage(int msgType, List<? extends ITypeMessageConverter> converterList) {
        sTypeMessageConverterMap.put(msgType, converterList);
        MessageLog.e(TAG, "configMessage|" + msgType);
    }

    public static synchronized void configMessage(int msgType, ITypeMessageConverter converter) {
        // Wraps the single converter in an immutable one-element list.
        sTypeMessageConverterMap.put(msgType, Collections.singletonList(converter));
        MessageLog.e(TAG, "configMessage|" + msgType);
    }

    public static synchronized void addAdvConverter(IAdvMessageConvert convert) {
        // contains compares with equals, so adding an equal hook twice keeps one entry.
        if (!sAdvConverterList.contains(convert)) {
            sAdvConverterList.add(convert);
        }
        MessageLog.e(TAG, "addAdvConverter|");
    }

    /**
     * message list convert
     */
    @Override
    public synchronized List<MessageVO> convert(List<Message> messageDOList) {
        // A null input yields an empty list, never null.
        List<MessageVO> convertResultList = new ArrayList<>();
        if (messageDOList == null) {
            MessageLog.e(TAG, "convert() messageDOList is null");
            return convertResultList;
        }
        UiTraceMonitor.getInstance().trace("MessageConverter convert() start messageDOList size=" + messageDOList.size());
        for (Message originMessage : messageDOList) {
            if (originMessage == null) {
                // Null entries are reported and skipped, so the result can be shorter than the
                // input.
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception",
                        account.getLongNick(), "NullMessageDO");
                continue;
            }

            if(originMessage.getMsgType() == 109) {
                try {
                    CustomMsgBody msgBodyV2 = new CustomMsgBody(originMessage.getOriginalData());
                    int actionType = CustomMsgBodyExtUtil.getCustomMsgType(msgBodyV2);
                    // 诊断信息不入消息列表，消息转换层dispose
                    if (actionType == 10) {
                        MessageLog.e(TAG, "DIAGNOSE_MSG:" + msgBodyV2.getOriginDataStr());
                        continue;
                    }
                }catch (Throwable e){
                    // A body that fails to parse is not dropped; the message falls through to
                    // normal conversion.
                    MessageLog.e(TAG, "customMsgPreDispose error:", e);
                }
            }

            // A fresh context is built per message, each holding the whole input list.
            ConvertContext convertContext = new ConvertContext(messageViewConfigService, account, conversationIdentifier, identity, dataSource,
                    messageDOList);
            MessageVO messageVO;
            try {
                messageVO = convert(originMessage, convertContext);
            } catch (Throwable throwable) {
                // Debug builds rethrow conversion errors. Otherwise the error is reported with
                // message id, type and original data, and the placeholder VO takes the message's
                // place.
                if (Env.isDebug()) {
                    throw throwable;
                }
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception",
                        throwable.getMessage(),
                        account.getLongNick(),
                        originMessage.getCode().getMessageId() + "|" + originMessage.getMsgType() + "|" + JSON.toJSONString(originMessage.getOriginalData()));

                messageVO = convertExceptionMessage(originMessage);
            }
            // count exception situation
            if (messageVO == null) {
                // After this point messageVO is non-null for every message that reaches here.
                MessageLinkGuardian.msgConvertMonitor("msg_convert_exception",
                        account.getLongNick(),"NullMessageVO");
                messageVO = convertExceptionMessage(originMessage);
            }

            // headUrl
            messageVO.headUrl = ValueUtil.getString(originMessage.getViewMap(), "avatarURL");

            // headDecorateUrl
            messageVO.headDecorateUrl = ValueUtil.getString(originMessage.getViewMap(),"avatar_decoration");

            // senderName
            messageVO.senderName = ValueUtil.getString(originMessage.getViewMap(), "displayName");
            //quote name
            messageVO.quoteMsgDisplayName = ValueUtil.getString(originMessage.getViewMap(),"quoteDisplayName");
            //quote headurl
            messageVO.quoteMsgHeadUrl = ValueUtil.getString(originMessage.getViewMap(),"quoteHeadUrl");
            // tag data:{"name":"团队A","tagcr":"#FF621E"}
            String tagJson = ValueUtil.getString(originMessage.getViewMap(), "tag");
            // Both tag background colours use this fixed grey.
            String bubbleType = "#F5F5F5";
            // Tag parsing runs only when the tag JSON is non-empty and the view map also has a
            // tag_type key.
            if(!TextUtils.isEmpty(tagJson) && originMessage.getViewMap().containsKey("tag_type")){
                try {
                    JSONObject jsonObject = JSON.parseObject(tagJson);
                    messageVO.tag = jsonObject.getString("name");
                    String tagColor = jsonObject.getString("tagcr");
                    if(!TextUtils.isEmpty(tagColor)){
                        // Color.parseColor throws on a string it cannot read; the catch below
                        // handles that.
                        messageVO.tagColor = Color.parseColor(tagColor);
                    }
                    if (!TextUtils.isEmpty(bubbleType) && !TextUtils.isEmpty(bubbleType)) {
                        messageVO.tagBgColors = new int[]{Color.parseColor(bubbleType), Color.parseColor(bubbleType)};
                    }
                    // Mapping config keyed by tag name supplies the icon type and URL. Its title
                    // colour, when present, overrides the tagcr colour set above.
                    TagMapping.TagConfigInfo configInfo = TagMapping.getTagInfo(messageVO.tag);
                    if(configInfo != null){
                        messageVO.tagIconType = configInfo.iconType;
                        messageVO.tagIconURL = configInfo.iconURL;
                        if(!TextUtils.isEmpty(configInfo.titleColor)){
                            messageVO.tagColor = Color.parseColor(configInfo.titleColor);
                        }
                    }
                }catch (Exception e){
                    // On any parse or colour error, a tag name already set is cleared; colour
                    // fields set before the error keep their values.
                    e.printStackTrace();
                    MessageLog.e(TAG," convert tag error "+ Log.getStackTraceString(e));

                    if(!TextUtils.isEmpty(messageVO.tag)){
                        messageVO.tag = "";
                    }
                }
            }else {
                if(!TextUtils.isEmpty(messageVO.tag)){
                    messageVO.tag = tagJson;
                }
            }

            // needName
            messageVO.needName = ValueUtil.getBoolean(originMessage.getViewMap(), "showName");
            // showName from the view map has just replaced the needName computed in
            // convertBaseInfo. fixNameForGroup runs last, so it can still force needName and a
            // sender name for others' group messages.
            fixNameForGroup(originMessage, messageVO);

            convertResultList.add(messageVO);

            // After-hooks run on the same object that is already in the result list.
            for (IAdvMessageConvert advMessageConvert : sAdvConverterList) {
                advMessageConvert.onConvertBodyAfter(originMessage, convertContext, messageVO);
            }
        }
        return convertResultList;
    }

    /**
     * message convert
     */
    private MessageVO convert(Message messageDO, ConvertContext context) {
        if (messageDO == null) {
            return null;
        }

        // Base fields are set first, so the before-hooks and type converters see the head type,
        // read status and name flag.
        MessageVO vo = convertBaseInfo(messageDO, context);

        //convertExt
        for (IAdvMessageConvert convert : sAdvConverterList) {
            convert.onConvertBodyBefore(messageDO, context, vo);
        }

        //convertBody
        //消息已撤销
        if (messageDO.getStatus() == 2) {
            vo.msgType = 108;//撤销消息
            // Status 2 bypasses the type registry whatever the original type: the VO is retyped
            // and filled by a fresh RevokeMessageConverter.
            RevokeMessageConverter revokeMessageConverter = new RevokeMessageConverter();
            revokeMessageConverter.convert(messageDO, context, vo);
        } else {
            // Looked up by the message's own type, not by the mapNewTemplateId type that
            // convertBaseInfo may have put in vo.msgType.
            List<? extends ITypeMessageConverter> converters = sTypeMessageConverterMap.get(messageDO.getMsgType());

            if (converters != null) {
                for (ITypeMessageConverter converter : converters) {
                    // A registered converter that rejects this type throws in debug builds;
                    // otherwise it is logged and skipped.
                    if (!converter.isSupport(messageDO.getMsgType())) {
                        String errorMsg = "not support converter|" + converter.getClass().getName();
                        if (Env.isDebug()) {
                            throw new InvalidParameterException(errorMsg);
                        }
                        MessageLog.e(TAG, errorMsg);
                        continue;
                    }
                    // The first converter returning true ends the search. If none does, or none is
                    // registered, the VO keeps only the base fields and the hooks' changes.
                    if (converter.convert(messageDO, context, vo)) {
                        return vo;
                    }
                }
            }
        }
        return vo;
    }

    private MessageVO convertExceptionMessage(final Message originMessage) {
        MessageLog.e(TAG, "convert DO exception!" + originMessage);
        // Builds a left-side type-101 VO with no bubble and keeps the origin message, so
        // convert(MessageVO) still returns it.
        MessageVO messageVO = new MessageVO<>();
        messageVO.msgType = 101;
        messageVO.headType = MessageVO.HEAD_TYPE_LEFT;
        messageVO.originMessage = originMessage;
        if (originMessage != null) {
            messageVO.sendTime = originMessage.getSendTime();
            messageVO.status = originMessage.getStatus();
            // headType is already LEFT here, so read status comes from the message's self state.
            setMessageReadStatus(messageVO, originMessage);
        }
        // Debug builds show the message code and type; other builds show a localized resource
        // string.
        if (Env.isDebug()) {
            messageVO.content = new Text("消息转换错误" + " msgcode=" + originMessage.getCode() + ",msgType=" + originMessage.getMsgType());
        } else {
            messageVO.content = new Text(Env.getApplication().getString(R.string.alimp_text_dx_empty_tip));
        }
        messageVO.needBubble = false;
        return messageVO;
    }

    /**
     * set the message read status
     */
    private void setMessageReadStatus(MessageVO messageVO, Message messageDO) {
        // Left-side messages take the user's own read state. Right and centre messages use the
        // receiver state: with a positive unread count, a receiverState of 1 in local ext means
        // read, otherwise unread. With no receiver state or a zero count, the message counts as
        // read.
        if (messageVO.headType == MessageVO.HEAD_TYPE_LEFT) {
            // 别人发的消息已读状态显示: 0:未读;1:已读
           messageVO.readStatus = messageDO.getSelfState();
        } else {
            if (messageDO.getReceiverState() != null && messageDO.getReceiverState().getUnread().getCount() > 0) {
                if ( ValueUtil.getInteger(messageDO.getLocalExt(), "receiverState") == 1) {
                    messageVO.readStatus = MessageVO.READ_STATUS_READ;//对方已读
                } else {
                    messageVO.readStatus = MessageVO.READ_STATUS_UNREAD;//对方未读
                }
            } else {
                messageVO.readStatus = MessageVO.READ_STATUS_READ;
            }
        }
    }

    /**
     * convert Base Info
     */
    private MessageVO convertBaseInfo(Message originMessage, ConvertContext context) {
        MessageVO vo = new MessageVO();

        vo.msgType = originMessage.getMsgType();

        // The switch defaults to "1", so the new layout is on unless configured otherwise; then a
        // mapNewTemplateId in ext replaces the VO type.
        boolean newLayout = "1".equals(ConfigCenterManager.getConfig("mpm_configcenter_switch", "interactChatUseNewLayout", "1"));
        if(newLayout && originMessage.getExt() != null && originMessage.getExt().containsKey("mapNewTemplateId")) {
            vo.msgType = ValueUtil.getInteger(originMessage.getExt(), "mapNewTemplateId");
        }
        vo.originMessage = originMessage;
        vo.sendTime = originMessage.getSendTime();
        // Head type must be set before setMessageReadStatus, which branches on it.
        vo.headType = getHeadType(originMessage, context);
        setMessageReadStatus(vo, originMessage);

        // An empty ext map is put on the message so the markRead writes below have a map to write
        // to.
        if(originMessage.getExt() == null){
            originMessage.setExt(new HashMap<String, Object>());
        }
        if(vo.ext == null) {
            vo.ext = new HashMap<>();
        }
        // When the service enables read status for this head type, the message gets markRead=1.
        // Right-side VOs then show read status with text from the service, left-side type-104 VOs
        // show it too, and centre ones get none. Without the service, or if it declines, only
        // left-side type-104 messages show it and get markRead.
        if (messageViewConfigService != null &&
                messageViewConfigService.enableReadStatus(vo.headType, originMessage)) {
            originMessage.getExt().put("markRead", 1);
            if (vo.headType == MessageVO.HEAD_TYPE_NONE) {
                // no read/unread hint in system message
            } else if (vo.headType == MessageVO.HEAD_TYPE_RIGHT) {
                vo.needReadStatus = true;
                // 区分自己消息中已读的显示文案
                messageViewConfigService.setReadUnreadText(originMessage, vo, context.getConversationIdentifier());
            } else if (originMessage.getMsgType() == 104) {
                //the message was send from others
                vo.needReadStatus = true;
            }
        }else {
            vo.needReadStatus = false;
            if(originMessage.getMsgType() == 104 && vo.headType == MessageVO.HEAD_TYPE_LEFT){
                vo.needReadStatus = true;
            }
            if (vo.needReadStatus) {
                originMessage.getExt().put("markRead", 1);
            }
        }

        // Needs a non-null conversationIdentifier. This needName is later replaced by the view
        // map's showName in the list convert, and may then be forced on by fixNameForGroup.
        if("G".equals(conversationIdentifier.getEntityType()) && vo.headType == MessageVO.HEAD_TYPE_LEFT) {
            //群组对话消息中的他人消息要显示昵称
            vo.needName = true;
        } else {
            vo.needName = false;
        }
        vo.status = originMessage.getStatus();

        return vo;
    }

    /**
     * get msg Head Type: 0 center, 1 left (received), 2 right (sent)
     */
    private int getHeadType(Message originMessage, ConvertContext context) {
        // Types 106 and 108 and any status-2 message are centred before direction is consulted. A
        // revoked message therefore never reaches getMsgDirection, and its stored direction is not
        // rewritten.
        if (originMessage.getMsgType() == 106
                || originMessage.getMsgType() == 108
                || originMessage.getStatus() == 2) {
            return MessageVO.HEAD_TYPE_NONE;
        } else if (MessageConvertUtil.getMsgDirection(originMessage, context) == NewMessageExtUtil.Direction.SEND.getValue()) {
            return MessageVO.HEAD_TYPE_RIGHT;
        } else {
            return MessageVO.HEAD_TYPE_LEFT;
        }
    }

    @Override
    public Message convert(MessageVO input) {
        // Returns the message kept on the VO; the cast throws ClassCastException if originMessage
        // holds anything other than a Message.
        return (Message)input.originMessage;
    }

    /**
     * fix message Name (group dialog)
     */
    private void fixNameForGroup(Message messageDO, MessageVO vo) {

        // Only group conversations ("G") are adjusted; messages from the current account, matched
        // by long nick or numeric user id, keep the values already set.
        if(!"G".equals(conversationIdentifier.getEntityType())) {
            return;
        }
        String senderId = messageDO.getSender().getTargetId();
        if(TextUtils.equals(account.getLongNick(), senderId) || TextUtils.equals(""+account.getUserId(), senderId)) {
            return;
        }
        //群组对话消息中的他人消息要显示昵称
        vo.needName = true;
        // Name priority is remark_name, then group_nick, then the displayName already copied; if
        // all are empty, a single space is used. Example: empty remark_name and group_nick "A"
        // gives senderName "A".
        String remarkName = ValueUtil.getString(messageDO.getViewMap(), "remark_name");
        if(!TextUtils.isEmpty(remarkName)) {
            vo.senderName = remarkName;
            return;
        }

        String groupNick = ValueUtil.getString(messageDO.getViewMap(), "group_nick");
        if(!TextUtils.isEmpty(groupNick)) {
            vo.senderName = groupNick;
            return;
        }
        if(TextUtils.isEmpty(vo.senderName)) {
            vo.senderName = " ";
        }
    }
}
