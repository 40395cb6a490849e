/*
 * Collects search timing figures and reports them through MsgMonitor under the message_search
 * module. Callers fill a GlobalMonitor or ConversationMonitor by calling setValue with keys whose
 * times were stored in a context map under "monitor" plus the key. They then pass the holder to
 * commitGlobalSearch or commitConversationSearch. The global point is registered lazily on the
 * first global commit, tracked by a static flag, so the registered measure names must stay in step
 * with the ones committed.
 */
package com.taobao.message.search.monitor;

import android.text.TextUtils;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMonitor {
    public final static String MODULE = "message_search";
    public final static String POINT_CONVERSATION_SEARCH_MESSAGE_TIME = "message_conversation_search_message_time";
    public final static String POINT_CONVERSATION_SEARCH_PICTURE_TIME = "message_conversation_search_picture_time";
    public final static String POINT_CONVERSATION_SEARCH_LINK_TIME = "message_conversation_search_link_time";
    public final static String POINT_CONVERSATION_SEARCH_GOODS_TIME = "message_conversation_search_goods_time";

    public final static String POINT_GLOBAL_SEARCH_TIME = "message_global_search_time";
    /**
     * Prepended to a scope or type key to form the context-map key that holds a timing;
     * GoodsSearchServiceImpl writes its elapsed time under the same "monitor" prefix.
     */
    public final static String PREFIX = "monitor";
    /**
     * Set after the first commitGlobalSearch registers the global point, so later commits skip
     * registration; being static, it holds for as long as the class is loaded.
     */
    private static boolean isRegister = false;
    /**
     * Measure name for the total search time, registered and committed alongside the per-scope
     * measures.
     */
    public final static String MEASURE_ALL = "searchAllTime";

    /**
     * Registers the global search point with an empty dimension list and eight measures: the seven
     * scope names plus MEASURE_ALL. commitGlobalSearch puts exactly these keys, so a new scope has
     * to be added in both places.
     */
    public static void injectMonitor() {
        List<String> dimensions = new ArrayList<>();
        List<String> measures = new ArrayList<>();
        measures.add(SearchConstant.ScopeTypeName.GOODS);
        measures.add(SearchConstant.ScopeTypeName.CONTACT);
        measures.add(SearchConstant.ScopeTypeName.CONVERSATION);
        measures.add(SearchConstant.ScopeTypeName.GROUP);
        measures.add(SearchConstant.ScopeTypeName.GROUPMEMBER);
        measures.add(SearchConstant.ScopeTypeName.MESSAGE);
        measures.add(SearchConstant.ScopeTypeName.OFFICIALACCOUNT);
        measures.add(MEASURE_ALL);
        MsgMonitor.register(MODULE, POINT_GLOBAL_SEARCH_TIME, dimensions, measures);
    }

    /**
     * Mutable holder of per-scope elapsed times for one global search; every field is committed as
     * a measure, and fields never set stay 0.
     */
    public static class GlobalMonitor{

        public long messageSearchTime;
        public long conversationSearchTime;
        public long groupSearchTime;
        public long contactSearchTime;
        public long groupMemberSearchTime;
        public long goodsSearchTime;
        /**
         * Filled from the OFFICIALACCOUNT scope key and reported under that measure name.
         */
        public long imbaSearchTime;
        /**
         * Total time; setValue never writes it, so the caller assigns it before
         * commitGlobalSearch.
         */
        public long allTime;
    }

    /**
     * Holder of per-type times for a search inside one conversation; a field left at 0 is not
     * reported.
     */
    public static class ConversationMonitor{

        public long messageSearchTime;
        public long pictureSearchTime;
        public long linkSearchTime;
        public long goodsSearchTime;
    }

    /**
     * Reads the long stored under PREFIX + key and copies it into the matching field. For example,
     * key GOODS reads contextMap["monitor" + GOODS] into goodsSearchTime. A key that matches no
     * branch still reads the value but changes nothing, and a null contextMap only logs.
     */
    public static void setValue(String key, Map<String,?> contextMap, GlobalMonitor monitor){
        if(contextMap == null){
            MessageLog.e("searchAPI","SearchMonitor setValue contextMap is null" );
            return;
        }
        // String concatenation turns a null key into "monitornull", which matches no branch.
        String newKey =  PREFIX + key;
        long time = ValueUtil.getLong(contextMap,newKey);
        // The message time is matched against SearchTypeName.MESSAGE, while the remaining branches
        // use ScopeTypeName constants.
        if(TextUtils.equals(newKey,PREFIX + SearchConstant.SearchTypeName.MESSAGE)){
            monitor.messageSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + SearchConstant.ScopeTypeName.CONVERSATION)){
            monitor.conversationSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + SearchConstant.ScopeTypeName.GROUP)){
            monitor.groupSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + SearchConstant.ScopeTypeName.GROUPMEMBER)){
            monitor.groupMemberSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + SearchConstant.ScopeTypeName.GOODS)){
            monitor.goodsSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + SearchConstant.ScopeTypeName.CONTACT)){
            monitor.contactSearchTime = time;
        }
        else if(TextUtils.equals(newKey,PREFIX + SearchConstant.ScopeTypeName.OFFICIALACCOUNT)){
            monitor.imbaSearchTime = time;
        }
    }

    /**
     * Same lookup as the global overload, but keyed by the type strings "1", "4" and "2", which
     * fill the message, link and picture times. No key fills goodsSearchTime here, so it stays as
     * the caller left it.
     */
    public static void setValue(String key, Map<String,?> contextMap, ConversationMonitor monitor){
        if(contextMap == null){
            MessageLog.e("searchAPI","SearchMonitor setValue contextMap is null" );
            return;
        }

        String newKey =  PREFIX + key;
        long time = ValueUtil.getLong(contextMap,newKey);
        if(TextUtils.equals(newKey,PREFIX + "1")){
            monitor.messageSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + "4")){
            monitor.linkSearchTime = time;
        }else if(TextUtils.equals(newKey,PREFIX + "2")){
            monitor.pictureSearchTime = time;
        }
    }

    /**
     * Converts every GlobalMonitor time to a double measure and commits them as one stat record
     * with no dimensions. If this is the first commit, it registers the point first.
     */
    public static void commitGlobalSearch(GlobalMonitor monitor){
        if(!isRegister){
            injectMonitor();
            isRegister = true;
        }
        Map<String,String> dimension = new HashMap<>();
        Map<String,Double> measures = new HashMap<>();

        measures.put(SearchConstant.ScopeTypeName.GOODS,(double)monitor.goodsSearchTime);
        measures.put(SearchConstant.ScopeTypeName.CONTACT,(double)monitor.contactSearchTime);
        measures.put(SearchConstant.ScopeTypeName.CONVERSATION,(double)monitor.conversationSearchTime);
        measures.put(SearchConstant.ScopeTypeName.GROUP,(double)monitor.groupSearchTime);
        measures.put(SearchConstant.ScopeTypeName.GROUPMEMBER,(double)monitor.groupMemberSearchTime);
        measures.put(SearchConstant.ScopeTypeName.MESSAGE,(double)monitor.messageSearchTime);
        measures.put(SearchConstant.ScopeTypeName.OFFICIALACCOUNT,(double)monitor.imbaSearchTime);
        measures.put(MEASURE_ALL,(double)monitor.allTime);
        MessageLog.e("searchAPI","allTime is " + monitor.allTime);
        MsgMonitor.commitStat(MODULE,POINT_GLOBAL_SEARCH_TIME,dimension,measures);
    }

    /**
     * Each time above 0 is sent as a separate count on its own point, and a time of 0 or below is
     * skipped. Example: message 0 and picture 35 commit only 35, to the picture point.
     */
    public static void commitConversationSearch(ConversationMonitor monitor){
        if(monitor.messageSearchTime > 0){
            MsgMonitor.commitCount(MODULE,POINT_CONVERSATION_SEARCH_MESSAGE_TIME,
                    monitor.messageSearchTime);
        }
        if(monitor.pictureSearchTime > 0){
            MsgMonitor.commitCount(MODULE,POINT_CONVERSATION_SEARCH_PICTURE_TIME,
                    monitor.pictureSearchTime);
        }
        if(monitor.goodsSearchTime > 0){
            MsgMonitor.commitCount(MODULE,POINT_CONVERSATION_SEARCH_GOODS_TIME,
                    monitor.goodsSearchTime);
        }
        if(monitor.linkSearchTime > 0){
            MsgMonitor.commitCount(MODULE,POINT_CONVERSATION_SEARCH_LINK_TIME,
                    monitor.linkSearchTime);
        }

    }
}
