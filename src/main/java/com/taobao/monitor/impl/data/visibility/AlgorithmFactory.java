/*
 * Creates a VisibilityAlgorithm for one check, either from the page name and configuration or from
 * an explicit algorithm choice; null means none applies.
 */
package com.taobao.monitor.impl.data.visibility;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.monitor.impl.common.PageVisibleAlgorithm;

public interface AlgorithmFactory {

    VisibilityAlgorithm create(@Nullable String pageName, View target, View root);

    VisibilityAlgorithm create(@NonNull PageVisibleAlgorithm ruleAlgorithm, @NonNull String pageName, View target, View root);

}
