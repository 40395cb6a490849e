/*
 * Builds the tables that map search flags to service instances, and turns a flag mask into the set
 * of keys to look up. initSearchMap fills the caller's global search map from the config's data
 * source map. initRangeSearchMap fills the caller's map for searching inside a conversation.
 * searchRouter and rangeSearchRouter split an int mask into the single SearchScopeType or
 * SearchType flags that serve as keys in those maps.
 */
package com.taobao.message.search.engine;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.message.search.api.constant.SearchConstant.SearchScopeType;
import com.taobao.message.search.api.constant.SearchConstant.SearchType;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeGoodsSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeLinkSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.NewConversationRangeMessageSearchServiceImpl;
import com.taobao.message.search.engine.rangesearch.NewConversationRangePictureSearchServiceImpl;
import com.taobao.message.search.newengine.GoodsSearchServiceImpl;
import com.taobao.message.search.newengine.MessageSearchServiceImpl;
import com.taobao.message.search.newengine.NewGroupMemberSearchServiceImpl;
import com.taobao.message.search.newengine.NewGroupSearchServiceImpl;
import com.taobao.message.search.newengine.NewImRelationSearchServiceImpl;
import com.taobao.message.search.newengine.NewImbaRelationSearchServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchEngineInit {

    private String mIdentity;
    private ISearchConfig mSearchConfig;

    public SearchEngineInit(String identity, ISearchConfig searchConfig) {
        this.mSearchConfig = searchConfig;
        this.mIdentity = identity;
    }

    /**
     * 初始化搜索构造map
     *
     */
    public void initSearchMap(Map<Integer, ISearchDataService> searchDataServiceMap) {
        if (mSearchConfig != null && mSearchConfig.getDataSourceMap() != null
                && !mSearchConfig.getDataSourceMap().isEmpty()) {

            ConversationViewMapSearchServiceImpl conversationviewmapSearch
                    = new ConversationViewMapSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap());
            // The group, group member and contact services all get the "CC" entry, and the IMBA
            // service gets the "IMBA" entry. A missing key passes null to the service.
            NewGroupSearchServiceImpl groupSearch = new NewGroupSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("CC"));
            NewGroupMemberSearchServiceImpl groupMemberSearch = new NewGroupMemberSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("CC"));
            NewImRelationSearchServiceImpl imRelationSearch
                    = new NewImRelationSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("CC"));
            NewImbaRelationSearchServiceImpl imbaRelationSearch
                    = new NewImbaRelationSearchServiceImpl(mIdentity, mSearchConfig.getDataSourceMap().get("IMBA"));

            // Only data sources whose status check passes go into this list for message and goods
            // search. Those two services still get the full map as well.
            List<String> searchDataSourceTypeList = new ArrayList<>();
            for (String dataSourceKey : mSearchConfig.getDataSourceMap().keySet()) {
                if (mSearchConfig.checkDataSourceStatus(mSearchConfig.getDataSourceMap().get(dataSourceKey))) {
                    searchDataSourceTypeList.add(mSearchConfig.getDataSourceMap().get(dataSourceKey));
                }
            }

            MessageSearchServiceImpl messageSearchExecutor = new MessageSearchServiceImpl(mIdentity, searchDataSourceTypeList, mSearchConfig.getDataSourceMap());
            GoodsSearchServiceImpl goodsSearchExecutor = new GoodsSearchServiceImpl(mIdentity, searchDataSourceTypeList, mSearchConfig.getDataSourceMap());

            // Each scope flag gets one service. put replaces any service already stored under that
            // flag.
            searchDataServiceMap.put(SearchScopeType.CONTACT, imRelationSearch);
            searchDataServiceMap.put(SearchScopeType.GROUP_MEMBER, groupMemberSearch);
            searchDataServiceMap.put(SearchScopeType.GROUP, groupSearch);
            searchDataServiceMap.put(SearchScopeType.CONVERSATION, conversationviewmapSearch);
            searchDataServiceMap.put(SearchScopeType.IMBA, imbaRelationSearch);
            searchDataServiceMap.put(SearchScopeType.MESSAGE, messageSearchExecutor);
            searchDataServiceMap.put(SearchScopeType.GOODS, goodsSearchExecutor);

            // shop
            if (this.mSearchConfig.getDataSourceMap().containsKey("BC")) {
                // SHOP is registered only when "BC" is configured, and its service sees a map
                // holding only that entry. Without it, searchRouter can still return SHOP, but the
                // map has no service for it.
                Map<String, String> dataSourceTypeShopConversationMap = new HashMap<>();
                dataSourceTypeShopConversationMap.put("BC", mSearchConfig.getDataSourceMap().get("BC"));
                ShopConversationSearchServiceImpl shopConversationSearch
                        = new ShopConversationSearchServiceImpl(mIdentity, dataSourceTypeShopConversationMap);
                searchDataServiceMap.put(SearchScopeType.SHOP, shopConversationSearch);
            }
        } else {
            MessageLog.e(SearchConstant.TAG, "brother mSearchConfig is null ");
            // Debug builds stop with an exception, while release builds only log.
            if (Env.isDebug()) {
                throw new RuntimeException("brother mSearchConfig is null");
            }
        }
    }

    /**
     * searchScope 路由
     */
    public Set<Integer> searchRouter(int searchScope) {
        Set<Integer> scopeTypeSet = new HashSet<>();
        // NONE is 0, so ~NONE is -1 and and equals searchScope. The test below holds only for
        // searchScope == -1.
        int and = searchScope & (~SearchScopeType.NONE);
        if (and == SearchScopeType.ALL) {
            // The ALL route adds the seven scopes listed here, and SHOP is not among them.
            scopeTypeSet.add(SearchScopeType.CONTACT);
            scopeTypeSet.add(SearchScopeType.IMBA);
            scopeTypeSet.add(SearchScopeType.CONVERSATION);
            scopeTypeSet.add(SearchScopeType.GROUP);
            scopeTypeSet.add(SearchScopeType.GROUP_MEMBER);
            scopeTypeSet.add(SearchScopeType.MESSAGE);
            scopeTypeSet.add(SearchScopeType.GOODS);
        } else {

            // Each bit is tested on its own. For example, 18 gives {CONTACT, CONVERSATION}, and 0
            // gives an empty set. -2 has every bit set except bit 1, so it selects every scope
            // except MESSAGE, including SHOP.
            if ((searchScope & SearchScopeType.CONTACT) == SearchScopeType.CONTACT) {
                scopeTypeSet.add(SearchScopeType.CONTACT);
            }

            if ((searchScope & SearchScopeType.GROUP_MEMBER) == SearchScopeType.GROUP_MEMBER) {
                scopeTypeSet.add(SearchScopeType.GROUP_MEMBER);
            }

            if ((searchScope & SearchScopeType.GROUP) == SearchScopeType.GROUP) {
                scopeTypeSet.add(SearchScopeType.GROUP);
            }

            if ((searchScope & SearchScopeType.MESSAGE) == SearchScopeType.MESSAGE) {
                scopeTypeSet.add(SearchScopeType.MESSAGE);
            }


            if ((searchScope & SearchScopeType.IMBA) == SearchScopeType.IMBA) {
                scopeTypeSet.add(SearchScopeType.IMBA);
            }

            if ((searchScope & SearchScopeType.GOODS) == SearchScopeType.GOODS) {
                scopeTypeSet.add((SearchScopeType.GOODS));
            }

            // conversation
            if ((searchScope & SearchScopeType.CONVERSATION) == SearchScopeType.CONVERSATION) {
                scopeTypeSet.add(SearchScopeType.CONVERSATION);
            }
            // SHOP can only be selected by setting its bit explicitly, since the ALL branch leaves
            // it out.
            if ((searchScope & SearchScopeType.SHOP) == SearchScopeType.SHOP) {
                scopeTypeSet.add(SearchScopeType.SHOP);
            }

        }
        return scopeTypeSet;
    }

    /**
     * searchType 路由
     */
    public Set<Integer> rangeSearchRouter(int searchType) {
        Set<Integer> scopeTypeSet = new HashSet<>();
        int and = searchType & (~SearchType.NONE);
        if (and == SearchType.ALL) {
            scopeTypeSet.add(SearchType.GOODS);
            scopeTypeSet.add(SearchType.MESSAGE);
            scopeTypeSet.add(SearchType.LINK);
            scopeTypeSet.add(SearchType.PICTURE);
        } else {

            if ((searchType & SearchType.GOODS) == SearchType.GOODS) {
                scopeTypeSet.add(SearchType.GOODS);
            }

            if ((searchType & SearchType.MESSAGE) == SearchType.MESSAGE) {
                scopeTypeSet.add(SearchType.MESSAGE);
            }

            if ((searchType & SearchType.LINK) == SearchType.LINK) {
                scopeTypeSet.add(SearchType.LINK);
            }

            if ((searchType & SearchType.PICTURE) == SearchType.PICTURE) {
                scopeTypeSet.add(SearchType.PICTURE);
            }
        }
        return scopeTypeSet;
    }

    /**
     * 会话内搜索构造map
     */
    public void initRangeSearchMap(Map<Integer, ISearchRangeDataService> searchDataServiceMap1) {
        NewConversationRangeMessageSearchServiceImpl rangeMessageSearchService
                = new NewConversationRangeMessageSearchServiceImpl(mIdentity);
        searchDataServiceMap1.put(SearchType.MESSAGE, rangeMessageSearchService);

        NewConversationRangeGoodsSearchServiceImpl rangeGoodsSearchService
                = new NewConversationRangeGoodsSearchServiceImpl(mIdentity);
        searchDataServiceMap1.put(SearchType.GOODS, rangeGoodsSearchService);

        NewConversationRangePictureSearchServiceImpl rangePictureSearchService
                = new NewConversationRangePictureSearchServiceImpl(mIdentity);
        searchDataServiceMap1.put(SearchType.PICTURE, rangePictureSearchService);

        NewConversationRangeLinkSearchServiceImpl rangeLinkSearchService
                = new NewConversationRangeLinkSearchServiceImpl(mIdentity);
        searchDataServiceMap1.put(SearchType.LINK, rangeLinkSearchService);
    }
}
