/*
 * Reads conversation view records through ConversationViewMapDaoWap and converts them into
 * ConversationViewMapFts search models. One method pages through a condition-based search and
 * builds highlight data for the key. The other looks records up by conversation code in batches of
 * up to 200 codes. Both convert each record with convertConversationViewMapFts, which also adds a
 * contact tag from ISearchConfig when one is registered for the identity.
 */
package com.taobao.message.search.engine.source;

import com.taobao.message.datasdk.facade.inter.impl.all.ConversationViewMapDaoWap;
import com.taobao.message.db.model.ConversationViewMapPo;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConversationViewMapSearchSourceImpl {
    protected ConversationViewMapDaoWap mConversationViewMapDaoWap;
    private Map<String, String> sourceTypeMap;
    private ISearchConfig mSearchConfig;

    public ConversationViewMapSearchSourceImpl(String identity, Map<String, String> sourceTypeMap) {
        mConversationViewMapDaoWap = new ConversationViewMapDaoWap(identity);
        this.sourceTypeMap = sourceTypeMap;
        // May be null when no config is registered for this identity; the converter checks for
        // that before adding tags.
        mSearchConfig = GlobalContainer.getInstance().get(ISearchConfig.class, identity, "");
    }


    /**
     * Note the DAO takes pageSize before curPage; every returned record is converted with the
     * search key, and a null or empty DAO answer gives an empty list, not null.
     */
    public List<ConversationViewMapFts> searchConversationViewMap(int curPage,int pageSize, String key, Condition condition) {
        List<ConversationViewMapPo> conversationViewMapPoList = mConversationViewMapDaoWap.searchByCondition(pageSize, curPage, condition);
        List<ConversationViewMapFts> conversationViewMapFtsList = new ArrayList<>();
        if (conversationViewMapPoList != null && conversationViewMapPoList.size() > 0) {
            for (ConversationViewMapPo conversationViewMapPo : conversationViewMapPoList) {
                ConversationViewMapFts conversationViewMapFts = convertConversationViewMapFts(conversationViewMapPo, key);
                conversationViewMapFtsList.add(conversationViewMapFts);
            }

        }
        return conversationViewMapFtsList;
    }

    public List<ConversationViewMapFts> getConversationViewMapFtsList(List<String> ccodes) {
        // Caps how many codes go into one DAO query, keeping each IN list to at most 200 entries.
        final int SQL_IN_MAX = 200;
        List<ConversationViewMapPo> conversationViewMapPolist = new ArrayList<>();
        if (ccodes != null && ccodes.size() > SQL_IN_MAX) {
            List<String> targetData = new ArrayList<>();
            targetData.addAll(ccodes);
            boolean b = true;
            while (b) {
                // Takes the next batch from the front of a working copy, so the caller's list is
                // not modified; for example 450 distinct codes are queried as 200, 200 and then
                // 50.
                List<String> addSubList = targetData.subList(0, targetData.size() < SQL_IN_MAX ? targetData.size() : SQL_IN_MAX);
                List<ConversationViewMapPo> targetDataPoList = mConversationViewMapDaoWap.queryNoConvert(addSubList);
                if (targetDataPoList != null && targetDataPoList.size() > 0) {
                    conversationViewMapPolist.addAll(targetDataPoList);
                }
                // removeAll drops every element equal to one in the batch, so later duplicates of
                // those codes are removed too and the loop still ends once the copy is empty.
                targetData.removeAll(addSubList);
                if (targetData.size() <= 0) {
                    b = false;
                }
            }
        } else {
            // Lists of 200 or fewer codes, and a null list, go to the DAO in one call; a null
            // answer here makes the method return null.
            conversationViewMapPolist = mConversationViewMapDaoWap.queryNoConvert(ccodes);
        }
        if (conversationViewMapPolist == null) {
            return null;
        }
        List<ConversationViewMapFts> conversationViewMapFtsList = new ArrayList<>();
        for (ConversationViewMapPo conversationViewMapPo : conversationViewMapPolist) {
            ConversationViewMapFts conversationViewMapFts = convertConversationViewMapFts(conversationViewMapPo, "");
            conversationViewMapFtsList.add(conversationViewMapFts);
        }
        return conversationViewMapFtsList;
    }

    /**
     * Copies the record's fields, mapping the record's identity type to identifierType, then
     * attaches highlight info for conversationName.
     */
    private ConversationViewMapFts convertConversationViewMapFts(ConversationViewMapPo conversationViewMapPo, String key) {
        ConversationViewMapFts conversationViewMapFts = new ConversationViewMapFts();
        conversationViewMapFts.setAvatarURL(conversationViewMapPo.getAvatarURL());
        conversationViewMapFts.setBizType(conversationViewMapPo.getBizType());
        conversationViewMapFts.setConvCode(conversationViewMapPo.getConvCode());
        conversationViewMapFts.setConversationName(conversationViewMapPo.getConversationName());
        conversationViewMapFts.setCvsType(conversationViewMapPo.getCvsType());
        conversationViewMapFts.setIdentifierType(conversationViewMapPo.getIdentityType());
        conversationViewMapFts.setTargetId(conversationViewMapPo.getTargetId());
        conversationViewMapFts.setTargetType(conversationViewMapPo.getTargetType());
        conversationViewMapFts.setLastMessageTime(conversationViewMapPo.getLastMessageTime());
        conversationViewMapFts.setSpell(conversationViewMapPo.getSpells());
        conversationViewMapFts.setEntityType(conversationViewMapPo.getEntityType());
        if (mSearchConfig != null) {
            conversationViewMapFts.setTag(mSearchConfig.getContactTag(conversationViewMapFts.getIdentifierType(), conversationViewMapFts.getBizType()));
        }
        // Pinyin and spell data are added to the highlight only when the key is judged a pinyin
        // search; otherwise empty strings are passed for both.
        if (SearchKeyHighLightUtil.isPingYinSearch(key)) {
            conversationViewMapFts.putHighLightInfo(key, conversationViewMapPo.getConversationName(), conversationViewMapPo.getPingYin(), conversationViewMapPo.getSpells(), "conversationName");
        } else {
            conversationViewMapFts.putHighLightInfo(key, conversationViewMapPo.getConversationName(), "", "", "conversationName");
        }
        return conversationViewMapFts;
    }
}
