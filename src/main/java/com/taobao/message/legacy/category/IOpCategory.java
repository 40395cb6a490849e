package com.taobao.message.legacy.category;

import com.taobao.message.legacy.category.model.CategoryModel;

import java.util.List;

/**
 * Operations on category items: mark read singly or in bulk, pin or unpin, remove, and set a
 * remind type, each tagged with a fromWhere origin.
 */
public interface IOpCategory {
    void setRead(String fromWhere,CategoryModel model);
    void setRead(String fromWhere, List<CategoryModel> models);
    void pin(String fromWhere,CategoryModel model, boolean up);
    void remove(String fromWhere,CategoryModel model);
    void remind(String fromWhere,CategoryModel model, int remindType);
}
