/*
 * Searches conversation view rows like its parent class, but adds a filter on identity type. Only
 * rows whose identity type equals the value the parent stores in sourceTypeMap under "BC" match,
 * and the results are reported under the shop scope name.
 */
package com.taobao.message.search.engine;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.db.dao.ConversationViewMapPoDao;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.search.api.constant.SearchConstant;

import java.util.Map;

public class ShopConversationSearchServiceImpl extends ConversationViewMapSearchServiceImpl {


    public ShopConversationSearchServiceImpl(String identity, Map<String, String> config) {
        super(identity, config);
    }

    @Override
    protected Condition getSearchCondition(String searchKey, Map<String, String> portMap) {
        // The parent's default keyword condition is kept, and the identity type filter is added to
        // it, so both must match.
        Condition searchCondition = getDefaultSearchCondition(searchKey, portMap);
        searchCondition.addCondition(new PropertyCondition(ConversationViewMapPoDao.Properties.IdentityType,
                OperatorEnum.EQUAL, sourceTypeMap.get("BC")));
        return searchCondition;
    }


    @Override
    protected String getScopeTypeName() {
        // This name becomes the type name that keys these results in the caller's result map.
        return SearchConstant.ScopeTypeName.SHOP;
    }
}
