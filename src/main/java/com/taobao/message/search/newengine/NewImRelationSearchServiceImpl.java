/*
 * Supplies the contact-scope relation search: the inherited base class runs the search, while this
 * class gives the CONTACT scope name and builds each SearchRelationRule from keyword, page and
 * page size, with null as the second argument.
 */
package com.taobao.message.search.newengine;

import com.taobao.message.search.api.constant.SearchConstant.ScopeTypeName;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.Map;

public class NewImRelationSearchServiceImpl extends NewBaseRelationSearchServiceImpl {

    public NewImRelationSearchServiceImpl(String accountId, String accountType) {
        super(accountId, accountType);

    }

    @Override
    protected String getSearchScopeTypeName() {
        return ScopeTypeName.CONTACT;
    }

    @Override
    protected SearchRelationRule getSearchRelationParam(int currentPage, int pageSize, String keyword, Map<String, String> contextMap) {
        // contextMap is not used; the same keyword and paging produce the same rule.
        return new SearchRelationRule(keyword, null, currentPage, pageSize);
    }

}
