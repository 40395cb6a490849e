/*
 * Entry point for search that keeps one instance per identifier. Every call is forwarded to a
 * SearchServiceImpl built with that identifier and the ISearchConfig registered for it. Instances
 * are created on first request and never removed, so each identifier keeps its service for the
 * life of the process.
 */
package com.taobao.message.search.api;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.engine.SearchServiceImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 搜索引擎对外接口类,入口类
 */
public class SearchEngineAPI implements ISearchService {
    /**
     * A ConcurrentHashMap rejects null keys, so getInstance(null) throws.
     */
    private static Map<String, SearchEngineAPI> instanceMap = new ConcurrentHashMap<String, SearchEngineAPI>(1);

    private SearchServiceImpl mSearchServiceImpl;

    /**
     * SearchServiceAPI 单例对象初始化
     * @param identify 视业务场景使用identify和o2o不同。主要用于区分线程等
     * @return SearchServiceAPI单例对象
     */
    public static SearchEngineAPI getInstance(String identify ) {
        // The first get takes no lock. The second check under the class lock ensures that
        // concurrent first calls for the same identify create only one instance.
        SearchEngineAPI instance = instanceMap.get(identify);
        if (null == instance)  {
            synchronized (SearchEngineAPI.class) {
                instance = instanceMap.get(identify);
                if (null == instance) {
                    instance = new SearchEngineAPI(identify);
                    instanceMap.put(identify, instance);
                }
            }
        }
        return instance;
    }

    private SearchEngineAPI(String identify) {
        // Looked up by interface and identifier, with "" as the third argument.
        ISearchConfig searchConfig = GlobalContainer.getInstance().get(ISearchConfig.class, identify,"");
        // In debug builds a missing config throws. Otherwise it is only logged, and
        // SearchServiceImpl is built with a null config.
        if (null == searchConfig) {
            if (Env.isDebug()) {
                throw new RuntimeException(" brother ISearchConfig is not register ");
            } else {
                MessageLog.e("searchAPI", " brother ISearchConfig is not register ");
            }
        }
        mSearchServiceImpl = new SearchServiceImpl(identify, searchConfig);
    }

    /**
     * 数据合并、排序，支持分页
     * @param pageQuerrySessionId pageKey, pageOffset
     * @param keyword 搜索关键字
     * @param pageSize 分页大小
     */
    @Override
    public void search(Map<String, Object> pageQuerrySessionId, String keyword, int pageSize, DataCallback<Map<String, Object>> callback) {
        mSearchServiceImpl.search(pageQuerrySessionId, keyword, pageSize, callback);
    }

    /**
     * 数据合并、排序
     * * 获取范围查找的群、群成员，好友的消息
     * * 此方法根据conversationCode和keyword查询，但是没有分页的机制
     */
    @Override
    public void searchRangeConversation(Map<String, Object> pageQuerrySessionId, String keyword, int pageSize, String conversationCode, final DataCallback<Map<String, Object>> callback) {
        mSearchServiceImpl.searchRangeConversation(pageQuerrySessionId, keyword, pageSize, conversationCode, callback);
    }

    @Override
    public void cancelSearch(int pageId){
        // Delegates straight to the shared SearchServiceImpl for this identifier.
        mSearchServiceImpl.cancelSearch(pageId);
    }
}
