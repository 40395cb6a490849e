/*
 * Configures the conversation-range search for link messages: the rule limits the search to the
 * scope conversation, matches the text keyword, adds the tag keyword "Link", and the results go
 * through profile composition.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.Arrays;
import java.util.Map;

public class NewConversationRangeLinkSearchServiceImpl extends BaseChannelConversationSearchServiceImpl {

    public NewConversationRangeLinkSearchServiceImpl(String identity) {
        super(identity);
    }

    @Override
    protected SearchMessageRule getSearchMessageParam(String key, String scopeId, int pageNo, int pageSize, Map<String, String> contextMap) {
        SearchMessageRule model = new SearchMessageRule();
        model.setCcodes(Arrays.asList(scopeId));
        model.setCurrentPage(pageNo);
        model.setPageSize(pageSize);
        model.setTextKeyword(key);
        model.setTagKeyword("Link");
        return model;
    }

    @Override
    protected String searchTypeName() {
        return SearchConstant.SearchTypeName.LINK;
    }

    @Override
    protected boolean isComposeProfile() {
        // True, so the base class enriches non-empty, uncancelled results through
        // ISearchConfig.composeProfileData before reporting them.
        return true;
    }
}
