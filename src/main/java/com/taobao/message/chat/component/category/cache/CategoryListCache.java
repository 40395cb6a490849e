package com.taobao.message.chat.component.category.cache;

import com.taobao.message.chat.component.category.model.CategoryModel;

import java.util.List;

/**
 * The conversation list kept in memory for the list component's first draw (the same contract as
 * the legacy category's cache, over this package's CategoryModel).
 */
public interface CategoryListCache {

    boolean isInit();

    /** The cached rows of the list node nodeId; null for other nodes and before anything is cached. */
    List<CategoryModel> get(String nodeId);

    void sync();

    boolean isOnlyPartData();

    void destory();
}
