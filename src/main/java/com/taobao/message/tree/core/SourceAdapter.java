/*
 * Contract for a dynamic data source. getContentNode emits lists, timeoutHandle receives lists
 * that arrive after the manager stops waiting, and enableEvent switches event delivery on or off.
 */
package com.taobao.message.tree.core;

import io.reactivex.Observable;

import java.util.List;

public interface SourceAdapter {
    Observable<List<DynamicData>> getContentNode();

    /**
     * 超过5秒未返回时，会将结果回传
     */
    void timeoutHandle(List<DynamicData> result);

    void enableEvent(boolean enable);
}
