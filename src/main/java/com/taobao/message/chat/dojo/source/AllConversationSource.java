/*
 * Feeds the full conversation list of one account into the framework as actions. use() loads every
 * conversation once and dispatches it as a full updateOriginal replacement. The listener
 * registered in subscribe() dispatches refreshed or updated conversations as updateOriginalPartial
 * batches, which updateOriginalData() merges into the held list by conversation code. Both paths
 * wrap their list in MergeQueryResult, and the merge keeps the held mergedData. dispose()
 * unregisters from the service of the identifier captured at subscribe time.
 */
package com.taobao.message.chat.dojo.source;

import com.taobao.message.chat.compat.tree.MergeData;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.Command;
import com.taobao.message.lab.comfrm.inner2.Source;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The held state is a MergeQueryResult whose list field carries the conversations.
 */
public class AllConversationSource implements Source<AllConversationSource.MergeQueryResult<List<Conversation>>>, UserIdentifier {


    /**
     * Account identifier set by the framework; it selects which conversation service use() queries
     * and subscribe() listens on.
     */
    private String identifier;

    /**
     * Identifier captured at subscribe time, so dispose() removes the listener from the same
     * service even if identifier() is called again later.
     */
    private String listenedIdentifier;

    private ConversationService.EventListener eventListener;

    @Override
    public void identifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void subscribe(final ActionDispatcher actionDispatcher) {
        // Listens on the service for the identifier set through identifier(), so that must be
        // called before subscribe; use() queries the service for the same identifier.
        listenedIdentifier = identifier;
        // Only refresh and update events produce actions; create, delete, delete-all, mark-read
        // and input-status events are ignored.
        eventListener = new ConversationService.EventListener() {
            @Override
            public void onConversationCreate(List<Conversation> list) {

            }

            @Override
            public void onConversationRefreshed(List<Conversation> list) {
                // Refreshed conversations become the partial batch unchanged; mergedData stays
                // null here because updateOriginalData takes it from the held state instead.
                MergeQueryResult result = new MergeQueryResult();
                result.list = list;
                Action action = new Action.Build("action.frm.std.updateOriginalPartial").data(result).build();
                actionDispatcher.dispatch(action);
            }

            @Override
            public void onConversationUpdate(List<NtfConversationUpdate> list) {
                MergeQueryResult result = new MergeQueryResult();
                List<Conversation> con = new ArrayList<>();
                // Each notification is unwrapped to its Conversation, so the update path yields
                // the same list shape as the refresh path.
                for(NtfConversationUpdate update : list ) {
                    con.add(update.getConversation());
                }
                result.list = con;
                Action action = new Action.Build("action.frm.std.updateOriginalPartial").data(result).build();
                actionDispatcher.dispatch(action);
            }

            @Override
            public void onConversationDelete(List<NtfConversationDelete> list) {

            }

            @Override
            public void onDeleteAllConversation() {

            }

            @Override
            public void onMarkAllConversationReaded() {

            }

            @Override
            public void onPeerInputStatusChg(String s, int i) {

            }

        };
        MsgSdkAPI.getInstance().getAllConversationService(identifier).addEventListener(eventListener);
    }

    @Override
    public void use(Command command, Map<String, Object> map, final ActionDispatcher actionDispatcher) {
        // The list query gets a null first argument; the result replaces the held state through
        // the full updateOriginal action, and completion and errors dispatch nothing.
        MsgSdkAPI.getInstance().getAllConversationService(identifier).listAllConversation(null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                MergeQueryResult result = new MergeQueryResult();
                result.list = conversations;
                Action action = new Action.Build("action.frm.std.updateOriginal").data(result).build();
                actionDispatcher.dispatch(action);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {

            }
        });

    }


    /**
     * Batch entries come first in their received order, followed by held entries whose code is not
     * in the batch. Example: held [A,B,C] plus batch [B',D] gives [B',D,A,C]. Duplicate codes
     * inside the batch are all kept.
     */
    @Override
    public MergeQueryResult<List<Conversation>> updateOriginalData(Action action,MergeQueryResult<List<Conversation>> originalData) {
        MergeQueryResult result = (MergeQueryResult) action.getData();
        Set<String> codeSet = new HashSet<>();
        List<Conversation> merged = new ArrayList<>();
        for(Conversation buf : (List<Conversation>)result.list){
            merged.add(buf);
            codeSet.add(buf.getConversationCode());
        }
        // keep original conversations that the new data does not replace
        for(Conversation buf : originalData.list){
            if(!codeSet.contains(buf.getConversationCode())){
                merged.add(buf);
            }
        }
        MergeQueryResult mergeQueryResult = new MergeQueryResult();
        mergeQueryResult.list = merged;
        // mergedData is carried over from the held state because partial batches never set it.
        mergeQueryResult.mergedData = originalData.mergedData;
        return mergeQueryResult;
    }

    /**
     * Container shared by dispatched actions and held state: list carries the payload and
     * mergedData a MergeData value that updateOriginalData passes through untouched.
     */
    public static class MergeQueryResult<T>{

        public MergeData mergedData;
        public T list;

    }
    @Override
    public void dispose() {
        // The null check lets dispose run without a prior subscribe or a second time; clearing the
        // field stops a repeat removal.
        if (eventListener != null) {
            MsgSdkAPI.getInstance().getAllConversationService(listenedIdentifier).removeEventListener(eventListener);
            eventListener = null;
        }
    }
}
