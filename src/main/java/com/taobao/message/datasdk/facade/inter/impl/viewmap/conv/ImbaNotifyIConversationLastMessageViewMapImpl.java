/*
 * Adds an animation picture, taken from the last message of matching public-account conversations,
 * to each conversation's view map under "lastMessageIcon". handle picks the conversations whose
 * target id is "821", whose entity type is "PU" and whose channel type equals the stored identity
 * type. It fetches their last messages by code through the message service found in
 * GlobalContainer, then writes each message's ANIMATION_PIC extension into the conversations whose
 * last-message code matches. The callback gets the input list, edited in place, and then
 * completion: on the no-match and no-service paths, and from the message service's complete and
 * error callbacks.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ViewMapConfigUtil;
import com.taobao.message.datasdk.openpoint.old.IConversationViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImbaNotifyIConversationLastMessageViewMapImpl implements IConversationViewMapOpenPoint {
    private static final String TAG = "ImbaNotifyViewMap:lastmsg";

    private String mIdentity;
    private String mIdentityType;
    private static final String DATA_SOURCE_TYPE_IMBA = "imba";

    public ImbaNotifyIConversationLastMessageViewMapImpl(String identity, String identityType) {
        mIdentity = identity;
        mIdentityType = identityType;
    }


    @Override
    public boolean handle(final List<Conversation> conversationList, final DataCallback<List<Conversation>> dataCallback) {
        // Null or empty input returns false, and the callback is not invoked.
        if(conversationList == null || conversationList.size() == 0){
            MessageLog.e(TAG,"return false");
            return false;
        }

        //过滤
        List<MsgCode> codeList = new ArrayList<MsgCode>();
        // Keyed by message code so each code can be mapped back to its conversation code. If two
        // conversations share a code, the later one wins, while codeList still holds the code
        // twice.
        final Map<MsgCode,Conversation> codeMapConversation = new HashMap<>();
        // A conversation qualifies only if all five checks pass. The channel type is turned into
        // text by string concatenation before it is compared with mIdentityType.
        for(Conversation conversation : conversationList) {
            //公共帐号
            if(TextUtils.equals("821",conversation.getConversationIdentifier().getTarget().getTargetId())
                    && TextUtils.equals("PU", conversation.getConversationIdentifier().getEntityType()) && TextUtils.equals(mIdentityType, ""+conversation.getChannelType())
                    && conversation.getConversationContent().getLastMessageSummary() != null
                    && conversation.getConversationContent().getLastMessageSummary().getCode() != null){
                codeList.add(conversation.getConversationContent().getLastMessageSummary().getCode());

                codeMapConversation.put(conversation.getConversationContent().getLastMessageSummary().getCode(),conversation);
            }

        }

        // No qualifying conversation: the list is delivered unchanged and true is still returned.
        if(codeList.isEmpty()) {
            if(dataCallback != null) {
                dataCallback.onData(conversationList);
                dataCallback.onComplete();
            }
            return true;
        }

        // Looks up the data SDK facade registered for this identity and identity type, then takes
        // its message service.
        IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mIdentityType).getMessageService();
        if(messageService == null) {
            if(dataCallback != null) {
                dataCallback.onData(conversationList);
                dataCallback.onComplete();
            }
            return true;
        }

        Map<String,Object> extInfo = new HashMap<>();
        extInfo.put("needComposeData",false);

        List<MsgLocate> msgLocateList = new ArrayList<>();
        // Each locator pairs a message code with the conversation code of the conversation it came
        // from, as looked up in codeMapConversation.
        for(MsgCode code : codeList) {
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCode(code);
            msgLocate.setCid(codeMapConversation.get(code).getConversationCode());
            msgLocateList.add(msgLocate);
        }

        messageService.listMessageByMessageCode(msgLocateList, extInfo, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> listResult) {
                // A null or empty result leaves every conversation untouched; delivery still
                // happens in onComplete or onError.
                if(listResult == null || listResult.isEmpty())
                    return ;

                // The scan covers the whole input list, not only the filtered conversations. Every
                // conversation is compared with every fetched message, so the cost is
                // conversations times messages.
                for(Conversation conversation : conversationList) {
                    for(Message message : listResult) {
                        if(conversation.getConversationContent().getLastMessageSummary() != null
                                && message.getCode().equals(conversation.getConversationContent().getLastMessageSummary().getCode())){
                            // Defaults to an empty string, so a message without ANIMATION_PIC
                            // still sets lastMessageIcon, to an empty value.
                            String pictureStr = "";
                            if(message.getExt().get("ANIMATION_PIC") != null) {
                                pictureStr = String.valueOf(message.getExt().get("ANIMATION_PIC"));
                            }
                            conversation.setViewMapValue("lastMessageIcon",pictureStr);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
                // The list, as edited by onData, is handed on only here or in onError.
                if(dataCallback != null){
                    dataCallback.onData(conversationList);
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object extra) {
                // On error the list is still delivered, followed by completion, so the caller sees
                // the same outcome as an empty result.
                MessageLog.e(TAG, " ----listMessageByMessageCode onError--- " + info);
                if(dataCallback != null){
                    dataCallback.onData(conversationList);
                    dataCallback.onComplete();
                }
            }
        });
        // Returns true once the query is issued; the results reach dataCallback through the
        // message service's callbacks.
        return true;

    }

    /**
     * Looks up the view-map service once, using the given identifier and an empty type, caches it,
     * and asks it to refresh the list's view maps. Null or empty input does nothing.
     */
    private void refreshViewMap(List<Conversation> conversationList,String identify){
        if(conversationList == null || conversationList.size() == 0){
            return;
        }

        MessageLog.e(ViewMapConfigUtil.TAG,"imba refreshViewMap ");
        if(mIConversationViewMapService == null){
            mIConversationViewMapService = GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class,identify,"");
        }

        if(mIConversationViewMapService != null){
            mIConversationViewMapService.refreshViewMap(conversationList);
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * Filled by refreshViewMap on first use and reused on later calls.
     */
    private IConversationViewMapServiceFacde mIConversationViewMapService;
}
