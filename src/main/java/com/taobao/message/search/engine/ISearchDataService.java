/*
 * Contract that each search data source implements: run a paged keyword search with extra params
 * and deliver a SearchModelWap to the callback.
 */
package com.taobao.message.search.engine;

import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.util.Map;

/**
 * Each datasource needs an implementation
 */
public interface ISearchDataService<T> {

    void search(int size, int currentPage, String searchKey, Map<String, String> params, DataCallback<SearchModelWap<T>> callback);

}
