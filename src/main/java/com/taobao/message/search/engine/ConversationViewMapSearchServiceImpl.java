/*
 * Searches the conversation view map for user entries that match a keyword and reports the result
 * through a DataCallback. search first checks for cancellation, then builds a Condition through
 * getSearchCondition and runs it on the search source with the page arguments. It times the query
 * and wraps the list in a SearchModelWap labelled with getScopeTypeName(). The default condition
 * ORs keyword matches on pinyin and spell, or on the conversation name, and ANDs that with entity
 * type "U". Subclasses can change the query or the label by overriding these two methods.
 */
package com.taobao.message.search.engine;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.kit.tools.condition.AndCondition;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.tools.condition.OrCondition;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.message.search.engine.source.ConversationViewMapSearchSourceImpl;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查找人或者是群
 */

public class ConversationViewMapSearchServiceImpl extends BaseSearchServiceImpl<ConversationViewMapFts> {

    /**
     * Built in the constructor from the identity and sourceTypeMap, and used for every query.
     */
    protected ConversationViewMapSearchSourceImpl mConversationViewMapSearchSource;
    protected Map<String, String> sourceTypeMap;

    public ConversationViewMapSearchServiceImpl(String identity, Map<String, String> sourceTypeMap) {
        // This service has no identity type, so the base class gets an empty string.
        super(identity, "");
        this.sourceTypeMap = sourceTypeMap;
        this.mConversationViewMapSearchSource = new ConversationViewMapSearchSourceImpl(identity, this.sourceTypeMap);
    }

    @Override
    public void search(int currentPage, int pageSize, String keyword, Map<String, String> params, DataCallback<SearchModelWap<ConversationViewMapFts>> callback) {
        // A cancelled task still gets onComplete but no onData, so the caller sees the search end
        // with no result for this scope.
        if (isCancelSearchTask(params)) {
            MessageLog.e(SearchConstant.TAG, "cancelSearchTask " + SearchConstant.ScopeTypeName.CONVERSATION);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        long startTime = System.currentTimeMillis();
        List<ConversationViewMapFts> list = mConversationViewMapSearchSource.searchConversationViewMap(pageSize, currentPage, keyword, getSearchCondition(keyword, params));
        long endTime = System.currentTimeMillis();
        // A null list is logged as size 0.
        MessageLog.e(SearchConstant.TAG, "search data use time is " + (endTime - startTime) + " size is " + (list != null ? list.size() : 0) + "--> " + SearchConstant.ScopeTypeName.CONVERSATION);
        if (callback != null) {
            // The list is wrapped as returned, even if it is null.
            SearchModelWap<ConversationViewMapFts> searchModelWap = new SearchModelWap<>(list, getScopeTypeName());
            // The context key is "monitor" plus the scope name, for example "monitorconversation",
            // and the value is the elapsed time in milliseconds as a string.
            searchModelWap.getContextMap().put("monitor" + getScopeTypeName(), (endTime - startTime) + "");
            // The task id is echoed back so the caller can match this result to the request that
            // produced it.
            searchModelWap.getContextMap().put(SearchConstant.TASK_ID, ValueUtil.getString(params, SearchConstant.TASK_ID));
            callback.onData(searchModelWap);
            callback.onComplete();
        }
    }

    @Override
    protected Condition getSearchCondition(String keyword, Map<String, String> params) {
        return getDefaultSearchCondition(keyword, params);
    }

    /**
     * 获取检索对象名字，区别于 query key
     */
    protected String getScopeTypeName() {
        return SearchConstant.ScopeTypeName.CONVERSATION;
    }

    /**
     * user model, entity type U
     */
    protected Condition getDefaultSearchCondition(String keyword, Map<String, String> params) {
        // Chooses between matching pinyin and spell or matching the conversation name.
        boolean isPingYin = SearchKeyHighLightUtil.isPingYinSearch(params);
        AndCondition andCondition = new AndCondition();
        OrCondition searchCondition = new OrCondition();
        // Wrapping the keyword in % gives a contains match, for example "%abc%".
        String keyValue = "%" + keyword + "%";
        if (isPingYin) {
            PropertyCondition searchSpellCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.Spells, OperatorEnum.LIKE, keyValue);
            // Short keywords match pinyin by prefix only. "zha" becomes "zha%", while a keyword of
            // six or more characters such as "zhangs" becomes "%zhangs%". The spell match is
            // always a contains match. In this branch keyword must not be null, because length()
            // is called on it.
            if (keyword.length() < 6) {
                keyValue = keyword + "%";
                PropertyCondition searchPingYinCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.PingYin, OperatorEnum.LIKE, keyValue);
                searchCondition.addCondition(searchPingYinCondition);
            } else {
                PropertyCondition searchPingYinCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.PingYin, OperatorEnum.LIKE, keyValue);
                searchCondition.addCondition(searchPingYinCondition);
            }
            searchCondition.addCondition(searchSpellCondition);
        } else {
            // Without pinyin, only ConversationName is matched, and the match is a contains match.
            keyValue = "%" + keyword + "%";
            PropertyCondition nameCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.ConversationName, OperatorEnum.LIKE, keyValue);
            searchCondition.addCondition(nameCondition);
        }
        // IN with the single value "U" limits the results to user entries.
        List<Object> userEntityTypes = new ArrayList();
        userEntityTypes.add("U");
        PropertyCondition entityCondition = new PropertyCondition(ConversationViewMapPoDao.Properties.EntityType, OperatorEnum.IN, userEntityTypes);
        // The resulting condition is (keyword matches) AND entityType IN ("U").
        andCondition.addCondition(searchCondition);
        andCondition.addCondition(entityCondition);
        return andCondition;
    }

}
