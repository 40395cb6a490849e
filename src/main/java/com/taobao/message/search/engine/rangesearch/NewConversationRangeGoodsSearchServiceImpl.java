/*
 * Configures the conversation-range search for goods messages: the rule limits the search to the
 * scope conversation, matches the text keyword and adds the tag keyword "Goods", and profile
 * composition is skipped.
 */
package com.taobao.message.search.engine.rangesearch;

import com.taobao.message.search.api.constant.SearchConstant;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;

import java.util.Arrays;
import java.util.Map;

public class NewConversationRangeGoodsSearchServiceImpl extends BaseChannelConversationSearchServiceImpl {

    public NewConversationRangeGoodsSearchServiceImpl(String identity) {
        super(identity);
    }

    @Override
    protected SearchMessageRule getSearchMessageParam(String key, String scopeId, int pageNo, int pageSize, Map<String, String> contextMap) {
        SearchMessageRule model = new SearchMessageRule();
        model.setTextKeyword(key);
        model.setPageSize(pageSize);
        model.setCurrentPage(pageNo);
        model.setCcodes(Arrays.asList(scopeId));
        model.setTagKeyword("Goods");
        return model;
    }

    @Override
    protected String searchTypeName() {
        // Returning the GOODS name also makes the base class create its channel source with the
        // goods flag set.
        return SearchConstant.SearchTypeName.GOODS;
    }

    @Override
    protected boolean isComposeProfile() {
        return false;
    }
}
