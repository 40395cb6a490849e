/*
 * Handles two message-flow events for read receipts. When a message is exposed, the remote switch
 * allows it, and the message's ext asks for a read-state upload, the message service sets
 * selfState to 1. When that call completes, the message's local ext is marked so later exposures
 * skip it. When the read/unread label is clicked, it builds a read-list page URL from the
 * conversation, message id, identifier and target, then opens it. intercept returns false on every
 * path, so events always continue to other handlers.
 */
package com.taobao.message.chat.component.messageflow.message;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.URLUtil;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@ExportExtension
public class CCReadUnreadFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.readunread";

    public static final String TAG = "CCReadUnreadFeature";

    private static final String PRE_URL = "https://market.wapa.taobao.com/apps/market/msgrax/msg_read_list.html?wh_weex=true";

    private static final String ONLINE_URL = "https://market.m.taobao.com/apps/market/msgrax/msg_read_list.html?wh_weex=true";

    @Override
    public boolean intercept(BubbleEvent<?> event) {
        if(event == null){
            return false;
        }
        String eventName = event.name;
        if(TextUtils.isEmpty(eventName)){
            return false;
        }
        if(TextUtils.equals(eventName,"event.message.msgflow.itemExpose")){
            // The whole upload path is turned off when this config value is "1"; the default "0"
            // leaves it on.
            String closeBizIds = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("cpm_data_switch", "close_showunreadnum_biz", "0");
            if(TextUtils.equals(closeBizIds,"1")){
               return false;
            }
            // event.object is expected to be a MessageVO; only originals that are SDK Message
            // objects are handled.
            MessageVO messageVO = (MessageVO) event.object;
            if(!(messageVO.originMessage instanceof Message)){
                return false;
            }
            final Message message =(Message) messageVO.originMessage;
            String rcupload = ValueUtil.getString(message.getExt(),"rcUpload");
            boolean isLocalyUpload = ValueUtil.getBoolean(message.getLocalExt(),"isRcUpload",false);
            // Uploads only when ext rcUpload is exactly "Y" and the local isRcUpload marker is
            // absent or false. For example, rcUpload "Y" with isRcUpload true is skipped as
            // already uploaded.
            if(!TextUtils.equals(rcupload,"Y")){
                return false;
            }
            if(isLocalyUpload){
                return false;
            }
            // When no service exists for this identity and data source, nothing is sent and
            // nothing is marked.
            final IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class,mIdentity,mDataSource);
            if(messageService != null){
                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(message.getCode());
                messageUpdateData.setConversationCode(message.getConversationCode());
                // The first update writes only selfState.
                messageUpdateData.setUpdateValue("selfState",1);
                messageService.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> messageUpdateDatas) {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Errors are only logged; no retry is made here.
                        MessageLog.e(TAG,"onError("+errorCode+","+errorMsg+","+data);
                    }

                    @Override
                    public void onComplete() {
                        // remember locally that the read state has been uploaded
                        MessageUpdateData localyUpdateData = new MessageUpdateData();
                        // Writes the whole localExt map back with isRcUpload added, so the other
                        // local ext keys are kept. This second update runs without a callback.
                        localyUpdateData.setConversationCode(message.getConversationCode());
                        localyUpdateData.setCode(message.getCode());
                        Map<String,Object> localyExt = message.getLocalExt();
                        localyExt.put("isRcUpload",true);
                        localyUpdateData.setUpdateValue("localExt",localyExt);
                        messageService.updateMessage(Collections.singletonList(localyUpdateData), null, null);
                    }
                });
            }

        }else if(TextUtils.equals(eventName,"event.message.msgflow.readunread.click")){
            // An Env type of 0 selects ONLINE_URL; any other value uses PRE_URL.
            boolean isOnline = Env.getType() == 0;
            MessageVO messageVO = (MessageVO) event.object;
            if(!(messageVO.originMessage instanceof Message)){
                return false;
            }
            Message message =(Message) messageVO.originMessage;
            // The conversation comes from the runtime params; without it, no page is opened.
            Conversation conversation = (Conversation) mRuntimeContext.getParam().getSerializable("conversation");
            if(conversation == null){
                return false;
            }
            // Each value is UTF-8 URL-encoded and appended with a leading & because the base URL
            // already carries a query. identifierType is the fixed value im_cc.
            String targetUrl =  (isOnline ? ONLINE_URL : PRE_URL) +
                    "&cvsId=" + URLUtil.encode(conversation.getConversationCode(),"utf-8") +
                    "&msgId=" + URLUtil.encode(message.getCode().getMessageId(),"utf-8") +
                    "&identifierType=" + "im_cc" +
                    "&identifier=" + URLUtil.encode(mRuntimeContext.getIdentifier(),"utf-8") +
                    "&targetId=" + URLUtil.encode(conversation.getConversationIdentifier().getTarget().getTargetId(),"utf-8");
            Nav.a(mRuntimeContext.getContext()).b(targetUrl);

        }
        return false;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
