package com.taobao.messagesdkwrapper.messagesdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One search hit: the data found and, by field name, the spans of it that matched.
 */
@Keep
public class SearchResultItem<T> implements Serializable {
    private T data;
    private Map<String, List<SearchHighLightRange>> highLightText;

    public SearchResultItem() {
    }

    public SearchResultItem(T data, Map<String, List<SearchHighLightRange>> highLightText) {
        this.data = data;
        this.highLightText = highLightText;
    }

    public T getData() {
        return data;
    }

    public Map<String, List<SearchHighLightRange>> getHighLightText() {
        return highLightText;
    }
}
