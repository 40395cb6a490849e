/*
 * Contract for a keyed registry of SourceAdapters. It can start all or selected sources, return
 * the DynamicData they produced, and release them.
 */
package com.taobao.message.tree.core;

import java.util.List;

public interface SourceManager {
    void registerSourceAdapter(String key, SourceAdapter sourceAdapter);
    void unregisterSourceAdapter(String key);
    List<DynamicData> initAllSource();

    List<DynamicData> initSource(List<String> keys);
    void releaseAllSource();
    void releaseSource(List<String> keys);
}
