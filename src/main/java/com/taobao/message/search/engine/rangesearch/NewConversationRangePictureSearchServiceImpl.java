/*
 * Configures the conversation-range search under the picture type name: the rule carries only the
 * scope conversation and paging, and profile composition is skipped.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.Arrays;
import java.util.Map;

public class NewConversationRangePictureSearchServiceImpl extends BaseChannelConversationSearchServiceImpl {

    public NewConversationRangePictureSearchServiceImpl(String identity) {
        super(identity);
    }

    @Override
    protected SearchMessageRule getSearchMessageParam(String key, String scopeId, int pageNo, int pageSize, Map<String, String> contextMap) {
        SearchMessageRule model = new SearchMessageRule();
        model.setCcodes(Arrays.asList(scopeId));
        model.setCurrentPage(pageNo);
        model.setPageSize(pageSize);
        // This rule sets neither a text nor a tag keyword, so the key argument has no effect on
        // this search.
        return model;
    }

    @Override
    protected String searchTypeName() {
        return SearchConstant.SearchTypeName.PICTURE;
    }

    @Override
    protected boolean isComposeProfile() {
        return false;
    }
}
