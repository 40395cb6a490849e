/*
 * Callback receiving exposed data one key and value at a time, or batched as key–data pairs,
 * tagged with the scene.
 */
package com.taobao.android.dinamicx.videoc.expose.core.listener;

import android.support.annotation.NonNull;
import android.util.Pair;

import java.util.List;

public interface OnDataExposeListener<ExposeKey, ExposeData> {

    /**
     * Data expose
     *
     * @param scene      指定场景下的曝光
     */
    void onDataExpose(ExposeKey exposeKey, ExposeData exposeData, String scene);

    /**
     * batch expose data
     */
    void onBatchDataExpose(@NonNull List<Pair<ExposeKey, ExposeData>> exposeData, String scene);
}
