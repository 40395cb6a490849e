/*
 * Configures the conversation-range search for plain text messages: the rule limits the search to
 * the scope conversation and matches the text keyword, and the results go through profile
 * composition.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.Arrays;
import java.util.Map;

public class NewConversationRangeMessageSearchServiceImpl extends BaseChannelConversationSearchServiceImpl {

    public NewConversationRangeMessageSearchServiceImpl(String identity) {
        super(identity);
    }

    @Override
    protected SearchMessageRule getSearchMessageParam(String key, String scopeId, int pageNo, int pageSize, Map<String, String> contextMap) {
        SearchMessageRule model = new SearchMessageRule();
        model.setTextKeyword(key);
        model.setPageSize(pageSize);
        model.setCurrentPage(pageNo);
        // No tag keyword is set, so only the text keyword and the scope conversation narrow the
        // search.
        model.setCcodes(Arrays.asList(scopeId));
        return model;
    }

    @Override
    protected String searchTypeName() {
        return SearchConstant.SearchTypeName.MESSAGE;
    }

    @Override
    protected boolean isComposeProfile() {
        return true;
    }
}
