package com.taobao.pelrerix_opensdk.widget.beautyfilter.apply;

/**
 * Receives the title of a filter once its config has been loaded.
 */
public interface FilterCallback {
    void onFilterApplied(String filterTitle);
}
