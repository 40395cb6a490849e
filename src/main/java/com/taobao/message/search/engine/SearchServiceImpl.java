/*
 * Runs a keyword search across several search services at once and streams their results to one
 * caller callback. A public entry point checks its input, maps the requested scope to a set of
 * service type ids, and hands off to doSearch. doSearch registers a task with the per-identity
 * SearchTaskManager and reports its id first. It then starts one async job per type, and all jobs
 * feed a shared callback. That callback drops results of cancelled tasks, counts completions and
 * errors, and sends one final onComplete and monitor commit when all types are done. Cancelling
 * updates the task manager and may clear the message search service cache.
 */
package com.taobao.message.search.engine;

import android.text.TextUtils;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.SearchScheduler;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.module.SearchTaskInfo;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.message.search.monitor.SearchMonitor;
import com.taobao.message.search.newengine.MessageSearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SearchServiceImpl {


    /**
     * Global services keyed by search type id, filled in the constructor; the entry under 1 is
     * cast to MessageSearchServiceImpl when caches are cleared.
     */
    private Map<Integer, ISearchDataService> mGlobalSearchServiceMap = new ConcurrentHashMap<>();
    /**
     * Range services are only put in this map on the first range search, which is what the flag
     * below records.
     */
    private Map<Integer, ISearchRangeDataService> mISearchRangeDataServiceMap = new ConcurrentHashMap<>();
    private boolean isInitRangeSearch = false;

    private String mIdentity;
    private ISearchConfig mSearchConfig;
    private SearchEngineInit mSearchEngineInit;


    public SearchServiceImpl(String identity, ISearchConfig config) {
        mIdentity = identity;
        mSearchConfig = config;
        mSearchEngineInit = new SearchEngineInit(mIdentity, mSearchConfig);
        mSearchEngineInit.initSearchMap(mGlobalSearchServiceMap);
    }

    /**
     * 将 null 和 空字符串这两种情况合并为一种处理
     */
    public void search(Map<String, Object> portMap, String searchKey, int searchTypes, DataCallback<Map<String, Object>> dataCallback) {

        // null 情况检测
        if (TextUtils.isEmpty(searchKey)) {
            // In debug builds an empty keyword fails fast with an exception. In release builds it
            // is only logged, and the caller gets onComplete with no task id and no data.
            String msg = " hi brother search param is error :searchKeyword is " + searchKey + " searchScopeType " + searchTypes;
            if (Env.isDebug()) {
                throw new RuntimeException(msg);
            } else {
                MessageLog.e("searchAPI", msg);
            }

            // callback null
            if (dataCallback != null) {
                dataCallback.onComplete();
            }
            return;
        }

        // An unknown searchTypes value can give an empty or null set, which doSearch reports as
        // error "-1".
        Set<Integer> iSearchDataServices = mSearchEngineInit.searchRouter(searchTypes);
        doSearch(portMap, searchKey, "", dataCallback, iSearchDataServices, true);
    }

    /**
     * 将 null 和 空字符串这两种情况合并为一种处理
     */
    public void searchRangeConversation(Map<String, Object> portMap, String searchKey, int searchType
            , String convCode, DataCallback<Map<String, Object>> dataCallback) {

        if (TextUtils.isEmpty(convCode)) {
            String msg = " hi brother search param is error : searchType " + searchType + "  convCode " + convCode;
            if (Env.isDebug()) {
                throw new RuntimeException(msg);
            } else {
                MessageLog.e("searchAPI", msg);
            }

            // callback null
            if (dataCallback != null) {
                dataCallback.onComplete();
            }
            return;
        }

        // Range services are built lazily, so callers that only use global search never create
        // them.
        if (!isInitRangeSearch) {
            isInitRangeSearch = true;
            mSearchEngineInit.initRangeSearchMap(mISearchRangeDataServiceMap);
        }
        Set<Integer> iSearchDataServices = mSearchEngineInit.rangeSearchRouter(searchType);
        // The conversation code goes into the task condition, so two range searches with the same
        // key but different conversations are tracked apart.
        doSearch(portMap, searchKey, convCode, dataCallback, iSearchDataServices, false);
    }


    public void cancelSearch(int searchTaskId) {

        SearchTaskInfo searchTaskInfo = SearchTaskManager.getInstance(mIdentity).cancelSearchTask(searchTaskId);
        if(searchTaskInfo ==null){
            String msg = "cancelSearch searchTaskId  is error  " + searchTaskId;
            if (Env.isDebug()) {
                throw new RuntimeException(msg);
            } else {
                MessageLog.e("searchAPI", msg);
            }
        }else {
            // This key matches the string getTaskId stored. When it drops to 0, no live task
            // shares this key and condition, so cached results for the keyword are cleared.
            int count = SearchTaskManager.getInstance(mIdentity).cutDownCount(searchTaskInfo.getSearchKey()+searchTaskInfo.getSearchCondition());
            if(count ==0){
                MessageSearchServiceImpl iSearchDb = (MessageSearchServiceImpl)mGlobalSearchServiceMap.get(1);
                if(iSearchDb!=null){
                    iSearchDb.clearCache(searchTaskInfo.getSearchKey());
                }
            }
        }

    }

    public void cancelAllSearch() {
        // Once the map is empty, isCancel returns true for every earlier task id, so late results
        // from searches still running are dropped.
        SearchTaskManager.getInstance(mIdentity).getTaskInfoMap().clear();
        MessageSearchServiceImpl iSearchDb = (MessageSearchServiceImpl)mGlobalSearchServiceMap.get(1);
        if(iSearchDb!=null){
            iSearchDb.clearAllCache();
        }
    }


    private void doSearch(Map<String, Object> portMap, String searchKey, final String convCode
            , final DataCallback<Map<String, Object>> dataCallback, Set<Integer> iSearchDataServices, final boolean isGlobal) {
        MessageLog.e("searchAPI", " doSearch " + mIdentity);
        if (iSearchDataServices == null || iSearchDataServices.size() == 0) {
            if (dataCallback != null) {
                dataCallback.onError("-1", "searchType is error", null);
            }
            return;
        }

        // 1. 生成taskId 并将task 信息缓存
        final int searchTaskId = getTaskId(iSearchDataServices, isGlobal, searchKey, convCode);

        // 2. 回调taskId
        if (dataCallback != null) {
            // This first onData carries only the task id and no results; the caller needs it for
            // cancelSearch.
            Map<String, Object> searchTaskMap = new HashMap<>();
            searchTaskMap.put("searchTaskId", searchTaskId);
            dataCallback.onData(searchTaskMap);
        }

        final int typeCount = iSearchDataServices.size();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);

        // 3 同步callback
        final DataCallback<SearchModelWap<Object>> callbackWap = new DataCallback<SearchModelWap<Object>>() {
            long startTime = System.currentTimeMillis();
            final SearchMonitor.GlobalMonitor globalMonitorInfo = new SearchMonitor.GlobalMonitor();
            final SearchMonitor.ConversationMonitor conversationMonitor = new SearchMonitor.ConversationMonitor();

            @Override
            public void onData(SearchModelWap<Object> searchModelWap) {
                // 如果taskId 此次搜索被取消 不回调
                if (searchModelWap != null && searchModelWap.dataList != null && dataCallback != null && !SearchTaskManager.getInstance(mIdentity).isCancel(ValueUtil.getInteger(searchModelWap.getContextMap(), "searchTaskId"))) {
                    Map<String, Object> globSearchMap = new HashMap<>();
                    // Each batch is keyed by the type name of the service that produced it, so the
                    // caller can tell which scope the list belongs to.
                    globSearchMap.put(searchModelWap.typeName, searchModelWap.dataList);

                    // 设置会话id
                    if (searchModelWap.getContextMap().containsKey(SearchConstant.ScopeTypeName.CONVERSATION)) {
                        globSearchMap.put(SearchConstant.ScopeTypeName.CONVERSATION, searchModelWap.getContextMap().get(SearchConstant.ScopeTypeName.CONVERSATION));
                    }
                    dataCallback.onData(globSearchMap);
                    // 设置监控
                    if (isGlobal) {
                        SearchMonitor.setValue(searchModelWap.typeName, searchModelWap.getContextMap(), globalMonitorInfo);
                    } else {
                        SearchMonitor.setValue(searchModelWap.typeName, searchModelWap.getContextMap(), conversationMonitor);
                    }

                }

            }

            @Override
            public void onComplete() {
                doOnComplete();

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e("searchAPI", "search is error " + errorMsg + "--> " + data);
                doOnComplete();

            }

            private void doOnComplete() {
                // Errors count as completions. With 3 types, the third onComplete or onError makes
                // count 3, which meets typeCount 3, so the final onComplete fires and the monitor
                // is committed. Global allTime is measured from when this callback was created.
                int count = mAtomicInteger.addAndGet(1);
                if (dataCallback != null && count >= typeCount) {
                    dataCallback.onComplete();
                    if (isGlobal) {
                        long allTime = System.currentTimeMillis() - startTime;
                        globalMonitorInfo.allTime = allTime;
                        SearchMonitor.commitGlobalSearch(globalMonitorInfo);
                    } else {
                        SearchMonitor.commitConversationSearch(conversationMonitor);
                    }
                }
            }
        };

        // 4. 异步搜索
        // contextMap 放入taskId 下次判断
        final Map<String, String> contextMap = new HashMap<>();
        // The task id is stored as a string here and parsed back with ValueUtil.getInteger in
        // onData.
        contextMap.put("searchTaskId", "" + searchTaskId);
        for (final Integer searchType : iSearchDataServices) {
            SearchScheduler.doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    // Each job gets its own copy of the context, since doItemSearch writes page
                    // and pinyin entries into it.
                    doItemSearch(portMap, searchType, isGlobal, searchKey, convCode, new HashMap<>(contextMap), callbackWap);
                }
            });

        }
    }


    private void doItemSearch(Map<String, Object> portMap, Integer searchType, boolean isGlobal, String searchKey, String convCode, Map<String, String> contextMap, DataCallback<SearchModelWap<Object>> callbackWap) {
        // The paging settings for each type are looked up under the type number as a string; for
        // example, type 2 reads portMap.get("2").
        Map pageMap = ValueUtil.getMap(portMap, "" + searchType);
        if (pageMap == null) {
            pageMap = new HashMap<>();
        }

        // With no paging entry, a search uses page 1 and 15 items per page.
        int currentPage = ValueUtil.getInteger(pageMap, "currentPage", 1);
        int pageSize = ValueUtil.getInteger(pageMap, "pageSize", 15);
        if (pageMap.size() > 0) {
            // The raw paging entries are also copied into the context, so services see them and
            // return them with their results.
            contextMap.putAll(pageMap);
        }
        contextMap.put("isPingYinSearch", SearchKeyHighLightUtil.isPingYinSearch(searchKey) ? "1" : "0");
        if (!isGlobal) {
            mISearchRangeDataServiceMap.get(searchType).search(currentPage, pageSize, searchKey, convCode, contextMap, callbackWap);
        } else {
            mGlobalSearchServiceMap.get(searchType).search(currentPage, pageSize, searchKey, contextMap, callbackWap);
        }

    }

    /**
     * @param searchTypes  搜索范围 会话 联系人 店铺
     * @param isGlobal     是全局搜索 还是限定会话
     * @param searchKey    搜索关键字
     * @param singleConvId 限定id
     */
    private int getTaskId(Set<Integer> searchTypes, boolean isGlobal, String searchKey, String singleConvId) {
        // For example, global types {1, 2} give "global-[1, 2]", and range type {3} in
        // conversation "c1" gives "conversation-[3]c1". The keyword plus this string form the
        // counting key.
        String searchCondition = isGlobal ? "global-" + searchTypes.toString() : "conversation-" + searchTypes.toString() + singleConvId;
        return SearchTaskManager.getInstance(mIdentity).addTaskInfo(searchKey, searchCondition);

    }
}
