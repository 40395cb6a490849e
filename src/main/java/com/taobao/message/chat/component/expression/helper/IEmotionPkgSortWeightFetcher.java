/*
 * Looks up emotion package sort weights by roam id, with per-id default weights that can be added
 * and removed.
 */
package com.taobao.message.chat.component.expression.helper;

import kotlin.Metadata;

@Metadata
public interface IEmotionPkgSortWeightFetcher {
    int getSortWeightByRoamId(String roamId);

    void addDefaultSortWeight(String roamId, int defaultSortWeight);

    void removeDefaultSortWeight(String roamId);
}
