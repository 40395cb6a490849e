/*
 * Contract for a cache of category models looked up by node id, with init state, a refresh call, a
 * partial-data flag and teardown.
 */
package com.taobao.message.legacy.category.cache;

import com.taobao.message.legacy.category.model.CategoryModel;

import java.util.List;

public interface CategoryListCache {


    boolean isInit();

    List<CategoryModel> get(String nodeId);

    void sync();

    boolean isOnlyPartData();

    void destory();
}
