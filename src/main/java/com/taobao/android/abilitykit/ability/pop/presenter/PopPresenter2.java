package com.taobao.android.abilitykit.ability.pop.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AbilityContext;
import com.taobao.android.abilitykit.ability.pop.params.PopParams;

/**
 * Shows a pop for given params and reports a result back through the callback.
 */
public interface PopPresenter2<PARAMS extends PopParams, CONTEXT extends AbilityContext> {

    interface ResultCallback {
        void onResult(@Nullable JSONObject params);
    }

    /**
     * Passing null is allowed by the contract.
     */
    void setCallback(@Nullable ResultCallback callback);

    /**
     * @param context    transfered params
     * @param params     parsed popParams
     * @param anchorView the view which trigger show pop
     * @param maxHeight  the max height to show pop
     */
    void show(@NonNull CONTEXT context, @NonNull PARAMS params, @Nullable View anchorView, int maxHeight);

}
