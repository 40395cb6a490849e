/*
 * Splits search hits into group and non-group conversations, hands each set to the search config's
 * compose calls, and reports the caller's own result back once those calls are done. Both public
 * entry points build two maps from conversation to message list. Each puts a conversation in the
 * group map when its entity type is "G", then passes both maps to listProfile. listProfile looks
 * up an ISearchConfig by identifier and starts one compose request for each non-empty map. Two
 * shared atomic counters decide when every started request has ended. At that point the caller
 * gets onData with the same SearchModelWap it passed in, then onComplete. Data reported by the
 * compose calls is not forwarded.
 */
package com.taobao.message.search.engine.compose;

import android.text.TextUtils;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageMergeProfileHelper {

    /**
     * Each hit's conversation becomes a key and its whole message list becomes the value.
     * TextUtils.equals is null-safe, so a null entity type counts as non-group. Keys are compared
     * by identity, because neither ConversationViewMapFts nor BaseSearchModel overrides equals.
     * Two hits therefore share an entry only when they hold the same instance, and the later list
     * then replaces the earlier one.
     */
    public static void listMessageComposeProfileData(final String identifier, final SearchModelWap<MessageSearchModelWap> searchModelWap, final DataCallback callback) {
        Map<ConversationViewMapFts, List<MessageFts>> conversationMap = new HashMap<>();
        Map<ConversationViewMapFts, List<MessageFts>> groupConversationMap = new HashMap<>();
        for (MessageSearchModelWap messageSearchModelWap : searchModelWap.dataList) {
            if (TextUtils.equals("G", messageSearchModelWap.getConversationViewMapFts().getEntityType())) {
                groupConversationMap.put(messageSearchModelWap.getConversationViewMapFts(), messageSearchModelWap.getMessageFtsList());
            } else {
                conversationMap.put(messageSearchModelWap.getConversationViewMapFts(), messageSearchModelWap.getMessageFtsList());
            }
        }
        listProfile(identifier,searchModelWap,callback,conversationMap,groupConversationMap);
    }

    /**
     * Goods hits carry one message each, which Arrays.asList wraps in a one-element fixed-size
     * list. Hits without a conversation are logged and skipped, so they never reach either map.
     */
    public static void listGoodsComposeProfileData(final String identifier, final SearchModelWap<GoodsSearchModelWap> searchModelWap, final DataCallback callback) {
        Map<ConversationViewMapFts, List<MessageFts>> conversationMap = new HashMap<>();
        Map<ConversationViewMapFts, List<MessageFts>> groupConversationMap = new HashMap<>();
        for (GoodsSearchModelWap goodsSearchModelWap : searchModelWap.dataList) {
            if(goodsSearchModelWap.getConversationViewMapFts() == null){
                MessageLog.e("searchAPI","getConversationViewMapFts is null ");
                continue;
            }
            if (TextUtils.equals("G",goodsSearchModelWap.getConversationViewMapFts().getEntityType())) {
                // As with message hits, a second hit holding the same conversation instance
                // replaces the first hit's list. Only the last message for that conversation is
                // sent on.
                groupConversationMap.put(goodsSearchModelWap.getConversationViewMapFts(), Arrays.asList(goodsSearchModelWap.getMessageFts()));
            } else {
                conversationMap.put(goodsSearchModelWap.getConversationViewMapFts(), Arrays.asList(goodsSearchModelWap.getMessageFts()));
            }
        }
        listProfile(identifier,searchModelWap,callback,conversationMap,groupConversationMap);
    }

    /**
     * Starts up to two compose requests and reports back when all of the started ones have
     * finished. If both maps are empty, nothing is started and the callback is called at once.
     */
    private static void listProfile(final String identifier,final SearchModelWap searchModelWap, final DataCallback callback,Map<ConversationViewMapFts, List<MessageFts>> conversationMap,Map<ConversationViewMapFts, List<MessageFts>> groupConversationMap){
        // Counts completed requests; total counts started ones plus one slot for the registration
        // step. Both are atomic because requests may finish on other threads.
        final AtomicInteger finishTask = new AtomicInteger(0);
        final AtomicInteger total = new AtomicInteger(1);
        final ISearchConfig searchConfig = GlobalContainer.getInstance().get(ISearchConfig.class,identifier,"");
        // notifies the caller once every started compose request has finished
        final DataCallback dataCallbackWap = new DataCallback<Map<ConversationViewMapFts,List<MessageFts>>>() {
            @Override
            public void onData(Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap) {

            }

            @Override
            public void onComplete() {
                // Worked example: with both maps non-empty, total ends at 3. The two request
                // completions and the registration completion bring the count to 3 in any order,
                // and only the call that reaches 3 passes this check.
                int count = finishTask.addAndGet(1);
                // The counter total is raised just before each request starts, and its extra
                // registration slot is only completed after all requests have started, so the
                // callback fires exactly once.
                if (count >= total.get()) {
                    if (callback != null) {
                        callback.onData(searchModelWap);
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                int count = finishTask.addAndGet(1);
                if (count >= total.get()) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }

        };
        // Raising total before starting the request matters. If the request finished first, the
        // count could reach total early, and the caller would be notified while the other request
        // was still pending.
        if (conversationMap.size() > 0) {
            total.addAndGet(1);
            // Non-group conversations go to composeProfileListData. This listener only forwards
            // each event to the shared wrapper.
            searchConfig.composeProfileListData(conversationMap, new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
                @Override
                public void onData(Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap) {
                    dataCallbackWap.onData(conversationViewMapFtsListMap);
                }

                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }

                // A failed request is counted as a normal completion. The caller still receives
                // onData with its input and then onComplete, even when a compose call fails.
                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    dataCallbackWap.onComplete();
                }
            });
        }
        if (groupConversationMap.size() > 0) {
            total.addAndGet(1);
            // Conversations whose entity type is "G" go to composeGroupMemberListData, with the
            // same forwarding and the same error-as-completion handling.
            searchConfig.composeGroupMemberListData(groupConversationMap, new DataCallback<Map<ConversationViewMapFts, List<MessageFts>>>() {
                @Override
                public void onData(Map<ConversationViewMapFts, List<MessageFts>> conversationViewMapFtsListMap) {
                    dataCallbackWap.onData(conversationViewMapFtsListMap);
                }

                @Override
                public void onComplete() {
                    dataCallbackWap.onComplete();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    dataCallbackWap.onComplete();
                }
            });
        }
        // completes the registration slot once every request has been started
        dataCallbackWap.onComplete();
    }

}
