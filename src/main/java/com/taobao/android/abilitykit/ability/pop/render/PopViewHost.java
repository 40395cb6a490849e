/*
 * Hosts a pop-up's views. Attach it with a bridge and an optional anchor, then add content views
 * to it.
 */
package com.taobao.android.abilitykit.ability.pop.render;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.android.abilitykit.AbilityBridge;

public interface PopViewHost {
    void attachView(@NonNull AbilityBridge context, @Nullable View anchorView);

    void addView(@NonNull View view);
}
