package com.taobao.android.abilitykit.ability.pop.render;

import com.taobao.android.abilitykit.AbilityContext;
import com.taobao.android.abilitykit.ability.pop.params.PopParams;

/**
 * Helper a pop presenter hands to its renderer when the pop's view is created, typed by the pop's
 * parameters and ability context like the renderer itself.
 */
public interface PopRenderHelper<PARAMS extends PopParams, ABILITY_CONTEXT extends AbilityContext> {
}
