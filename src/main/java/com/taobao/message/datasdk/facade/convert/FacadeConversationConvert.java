/*
 * Turns a list of conversation codes into delete notifications: one new object per code, in input
 * order, each with only its conversation code set.
 */
package com.taobao.message.datasdk.facade.convert;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;

import java.util.ArrayList;
import java.util.List;

public class FacadeConversationConvert {

    public static List<NtfDeleteConversationMessage> convertConversationDeleteAllEvent(List<String> codes) {
        // A null list gives null rather than an empty list, while an empty list gives an empty
        // result. Elements are not checked before being set.
        if (codes == null) {
            return null;
        }
        List<NtfDeleteConversationMessage> result = new ArrayList<>();
        for (String code : codes) {
            NtfDeleteConversationMessage ntfDeleteConversationMessage = new NtfDeleteConversationMessage();
            ntfDeleteConversationMessage.setConversationCode(code);
            result.add(ntfDeleteConversationMessage);
        }

        return result;
    }
}
