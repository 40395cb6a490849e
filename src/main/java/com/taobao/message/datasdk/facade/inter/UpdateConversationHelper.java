/*
 * Clears per-conversation fields stored under "localExt" by sending a single-item update through
 * the given IConversationService. Each method builds one ConversationUpdateWithCCode keyed by the
 * conversation code, fills it with a map of blanked fields, and forwards the service's result to
 * an optional Boolean callback. That callback gets true for any data response, whatever list comes
 * back. A null callback drops every outcome without notice.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateConversationHelper {

    public static void clearConversationRemindInfo(final IConversationService conversationService,
                                                   String cCode,
                                                   final Map<String, Object> localExt,
                                                   Map<String, Object> tag,
                                                   final DataCallback<Boolean> callback){

        ConversationUpdateWithCCode conversationUpdateWithCCode = new ConversationUpdateWithCCode();
        conversationUpdateWithCCode.setConversationCode(cCode);

        // The blank remind map goes in first so the caller's localExt entries are layered on top.
        // If localExt also holds "universalRemindMap", for example with value "x", the caller's
        // "x" replaces the blank. localExt must be non-null, because HashMap.putAll throws on
        // null.
        Map<String, Object> updateLocalExt = new HashMap<>();
        updateLocalExt.put("universalRemindMap","");
        updateLocalExt.putAll(localExt);
        conversationUpdateWithCCode.setDataValue("localExt", updateLocalExt);

        conversationService.updateConversation(Collections.singletonList(conversationUpdateWithCCode), tag, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> data) {
                if(callback!=null){
                    // Success is reported as true without looking at the returned list, so an
                    // empty list also counts as success.
                    callback.onData(true);
                }
            }

            @Override
            public void onComplete() {
                if(callback!=null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                if(callback!=null){
                    callback.onError(errorCode, errorMsg, errorData);
                }
            }
        });
    }


    public static void clearConversationLikeMessage(final IConversationService conversationService, String cCode, Map<String, Object> tag, final DataCallback<Boolean> callback){
        ConversationUpdateWithCCode update = new ConversationUpdateWithCCode();
        update.setConversationCode(cCode);

        // Unlike clearConversationRemindInfo, only likeMessageId is blanked here and no
        // caller-supplied fields are merged in.
        Map<String, Object> localExt = new HashMap<>();
        localExt.put("likeMessageId","");
        update.setDataValue("localExt", localExt);

        conversationService.updateConversation(Collections.singletonList(update), tag, new DataCallback<List<ConversationUpdateWithCCode>>() {
            @Override
            public void onData(List<ConversationUpdateWithCCode> data) {
                if(callback != null){
                    callback.onData(true);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null){
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
                if(callback != null){
                    callback.onError(errorCode, errorMsg, errorData);
                }
            }
        });
    }
}
