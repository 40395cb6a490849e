/*
 * Supplies the official-account relation search on top of the inherited base search, giving the
 * OFFICIALACCOUNT scope name and a SearchRelationRule built from keyword, page and page size, with
 * null as its second argument.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.search.api.constant.SearchConstant.ScopeTypeName;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.Map;

public class NewImbaRelationSearchServiceImpl extends NewBaseRelationSearchServiceImpl {


    public NewImbaRelationSearchServiceImpl(String accountId, String accountType) {
        super(accountId, accountType);
    }

    @Override
    protected SearchRelationRule getSearchRelationParam(int currentPage, int pageSize, String keyword, Map<String, String> contextMap) {
        // contextMap is ignored; the rule depends only on keyword, current page and page size.
        return new SearchRelationRule(keyword, null, currentPage, pageSize);
    }

    @Override
    protected String getSearchScopeTypeName() {
        return ScopeTypeName.OFFICIALACCOUNT;
    }
}
