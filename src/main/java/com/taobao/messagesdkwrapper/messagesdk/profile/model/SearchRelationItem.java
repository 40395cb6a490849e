/*
 * Wraps a SearchRelation hit together with the text ranges to highlight in it. highlightRange maps
 * a string key to a list of SearchHighLightRange entries, and this class defines no set of keys.
 * The map and its lists are returned as stored, so edits made through getHighlightRange change
 * this item.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.SearchHighLightRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @desc: 搜索Item
 */
@Keep
public final class SearchRelationItem implements Serializable {

    public SearchRelation data;
    public HashMap<String, ArrayList<SearchHighLightRange>> highlightRange;

    public SearchRelationItem() {

    }

    public SearchRelationItem(SearchRelation data, HashMap<String, ArrayList<SearchHighLightRange>> highlightRange) {
        this.data = data;
        this.highlightRange = highlightRange;
    }

    public SearchRelation getData() {
        return data;
    }

    public HashMap<String, ArrayList<SearchHighLightRange>> getHighlightRange() {
        return highlightRange;
    }

    @Override
    public String toString() {
        return "SearchRelationItem{" +
                "data=" + data + "," +
                "highlightRange=" + highlightRange +
                '}';
    }
}
