/*
 * Converts SDK relation search items into RelationFts records, stamping one caller-supplied
 * identity type on all of them and converting their highlight ranges through
 * SearchKeyHighLightUtil.
 */
package com.taobao.message.search.engine.util;

import com.taobao.message.search.engine.module.RelationFts;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationFtsConvertUtil {

    /**
     * Null gives null; otherwise there is one record per item in input order.
     */
    static public List<RelationFts> convertRelationFtsList(List<SearchRelationItem>searchRelationItemList, String identityType){
        if (searchRelationItemList == null){
            return null;
        }

        List<RelationFts> result = new ArrayList<>();
        for (SearchRelationItem searchRelationItem :searchRelationItemList){
            result.add(convertRelationFts(searchRelationItem, identityType));
        }

        return  result;
    }

    /**
     * Each item needs non-null data and a non-null target, since both are dereferenced.
     */
    static public RelationFts convertRelationFts(SearchRelationItem searchRelationItem, String identityType){
        RelationFts relationFts = new RelationFts();
        relationFts.setIdentityType(identityType);
        relationFts.setNick(searchRelationItem.getData().getNick());
        relationFts.setTargetType(searchRelationItem.getData().getTarget().getTargetType());
        relationFts.setTargetId(searchRelationItem.getData().getTarget().getTargetId());
        relationFts.setDisplayName(searchRelationItem.getData().getDisplayName());
        relationFts.setBizType(searchRelationItem.getData().getBizType());
        relationFts.setExtMap(searchRelationItem.getData().getExt());
        relationFts.setSearchTag(searchRelationItem.getData().getSearchTag());
        // The SDK returns a map whose value type is a wildcard list, and copying it into a new
        // HashMap gives the exact type convertHeightMap accepts. The HashMap copy constructor
        // throws NullPointerException on a null map, so getHighlightRange() must not return null.
        Map<String, ? extends List<com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange>> highLightTextMap = searchRelationItem.getHighlightRange();
        Map<String, List<com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange>> highLightTextMap_new = new HashMap<>(highLightTextMap);
        relationFts.setHighLightMap(SearchKeyHighLightUtil.convertHeightMap(highLightTextMap_new));
        return relationFts;
    }



}
