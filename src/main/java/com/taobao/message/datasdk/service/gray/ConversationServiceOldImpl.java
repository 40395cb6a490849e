/*
 * Adapts IConversationService to the conversation facade that GlobalContainer holds for the
 * identifier and channel type, passing each call straight through. The facade is looked up in init
 * rather than in the constructor, so init must run before any other method or the delegate is
 * still null. Several methods forward to facade methods with different, ccode-based names.
 * modifyConversationRemindType and modifyConversationPosition drop the isSync map because the
 * facade methods take none.
 */
package com.taobao.message.datasdk.service.gray;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.List;
import java.util.Map;

public class ConversationServiceOldImpl implements IConversationService {
    /**
     * Null until init assigns it; unInit does not clear it.
     */
    private IConversationServiceFacade mConversationService;
    private String mIdentifier;
    private String mChannelType;

    public ConversationServiceOldImpl(String identifier, String channelType) {
        this.mIdentifier = identifier;
        this.mChannelType = channelType;
    }

    @Override
    public void init() {
        // The lookup result is dereferenced directly, so a facade must already be registered for
        // this identifier and channel pair when init runs.
        IDataSDKServiceFacade facade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentifier, mChannelType);
        mConversationService = facade.getConversationService();
    }

    @Override
    public void unInit() {
        // Releases the facade's resources; this object does not reset its own reference, so calls
        // afterwards still reach the uninitialised facade.
        mConversationService.unInit();
    }

    @Override
    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getType() {
        return mChannelType;
    }

    @Override
    public void listConversationByIdentifiers(List<ConversationIdentifier> identifiers, Map<String, Object> isSync, DataCallback<List<Conversation>> callback) {
        mConversationService.listConversationByIdentifiers(identifiers, isSync, callback);
    }

    @Override
    public void listConversationByCCodes(List<String> ccodes, Map<String, Object> isSync, DataCallback<List<Conversation>> callback) {
        mConversationService.listConversationByCCodes(ccodes, isSync, callback);
    }

    @Override
    public void listAllConversation(Map<String, Object> isSync, DataCallback<List<Conversation>> callback) {
        mConversationService.listAllConversation(isSync, callback);
    }

    @Override
    public void listConversationByCondition(Condition condition, Map<String, Object> isSync, DataCallback<List<Conversation>> callback) {
        mConversationService.listConversationByCondition(condition, isSync, callback);
    }

    @Override
    public void deleteConversation(List<String> ccodes, Map<String, Object> isSync, DataCallback<Map<String, Boolean>> callback) {
        // The ccode list is passed as is; the resulting map is produced by the facade's
        // ccode-based delete.
        mConversationService.deleteConversationByCcodes(ccodes, isSync, callback);
    }

    @Override
    public void deleteAllConversation(Map<String, Object> isSync, DataCallback<Boolean> callback) {
        mConversationService.deleteAllConversation(isSync, callback);
    }

    @Override
    public void markAllConversationRead(Map<String, Object> isSync, DataCallback<Boolean> callback) {
        // Maps to the facade's "Readed" spelling of the same operation.
        mConversationService.markAllConversationReaded(isSync, callback);
    }

    @Override
    public void updateConversation(List<ConversationUpdateWithCCode> updates, Map<String, Object> isSync, DataCallback<List<ConversationUpdateWithCCode>> callback) {
        mConversationService.updateConversationByCcodes(updates, isSync, callback);
    }

    @Override
    public void updateInputStatus(String ccode, Target fromTarget, int statusType, Map<String, Object> isSync, DataCallback<Boolean> callback) {
        mConversationService.updateInputStatusByCcode(ccode, fromTarget, statusType, isSync, callback);
    }

    @Override
    public void enterConversation(String ccode, Map<String, Object> isSync, DataCallback<Map<String, Object>> callback) {
        mConversationService.enterConversationByCcode(ccode, isSync, callback);
    }

    @Override
    public void leaveConversation(String ccode, Map<String, Object> isSync, DataCallback<Map<String, Object>> callback) {
        mConversationService.leaveConversationByCcode(ccode, isSync, callback);
    }

    @Override
    public void modifyConversationRemindType(String ccode, int remindType, Map<String, Object> isSync, DataCallback<Boolean> callback) {
        // isSync is accepted but not forwarded, because the facade call takes only the ccode, type
        // and callback.
        mConversationService.modifyConversationRemindSwtByCcode(ccode, remindType, callback);
    }

    @Override
    public void markConversationRead(List<String> uuidList, Map<String, Object> isSync, DataCallback<List<Boolean>> callback) {
        // The uuidList is handed to the facade as a list of ccodes.
        mConversationService.markConversationReadedByCcodes(uuidList, isSync, callback);
    }

    @Override
    public void saveConversationDraft(String ccode, String draft, Map<String, Object> isSync, DataCallback<Boolean> callback) {
        mConversationService.saveConversationDraft(ccode, draft, isSync, callback);
    }

    @Override
    public void modifyConversationPosition(String ccode, int position, Map<String, Object> isSync, DataCallback<Boolean> callback) {
        // isSync is dropped here as well.
        mConversationService.modifyConversationPosition(ccode, position, callback);
    }

    @Override
    public void clearConversationAtMessage(String ccode, Map<String, Object> isSync, DataCallback<Boolean> callback) {
        mConversationService.clearConversationAtMessage(ccode, isSync, callback);
    }

    @Override
    public void addEventListener(ConversationService.EventListener listener) {
        // The listener is registered on the facade itself, so removal must pass the same instance
        // to removeEventListener.
        mConversationService.addEventListener(listener);
    }

    @Override
    public void removeEventListener(ConversationService.EventListener listener) {
        mConversationService.removeEventListener(listener);
    }

    @Override
    public void clearConversationByTime(long timestamp, DataCallback<Boolean> callback) {
        // The timestamp goes through unchanged, with no isSync option on either side.
        mConversationService.clearConversationByTime(timestamp, callback);
    }


}
