/*
 * Holds a conversation identifier, its view-map values and a delete status, which defaults to 0,
 * as one cache entry.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.conv;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import java.util.HashMap;
import java.util.Map;

public class ConversationViewMapData {
    private ConversationIdentifier conversationIdentifier;
    private Map<String,Object> viewMap;
    private int deleteStatus = 0;

    public ConversationIdentifier getConversationIdentifier() {
        return conversationIdentifier;
    }

    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        this.conversationIdentifier = conversationIdentifier;
    }

    /**
     * Created lazily, so callers can put into the returned map without a null check, and the same
     * instance is reused afterwards.
     */
    public Map<String, Object> getViewMap() {
        if(viewMap==null){
            viewMap = new HashMap<>();
        }
        return viewMap;
    }

    public void setViewMap(Map<String, Object> viewMap) {
        // A null argument is ignored, keeping the current map rather than clearing it.
        if(viewMap==null){
            return;
        }
        this.viewMap = viewMap;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

}
