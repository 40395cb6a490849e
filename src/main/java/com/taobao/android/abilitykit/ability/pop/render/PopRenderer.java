package com.taobao.android.abilitykit.ability.pop.render;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.abilitykit.AbilityContext;
import com.taobao.android.abilitykit.ability.pop.params.PopParams;

/**
 * Builds a pop's content view and may resize or dismiss it.
 */
public interface PopRenderer<PARAMS extends PopParams, ABILITY_CONTEXT extends AbilityContext> {
    /**
     * Renderer should receive view which is to be host to show itself
     * @param context transfered tap.context
     * @param params parsed PopParams
     * @param anchorView the view to trigger pop
     * @return A Root View
     */
    @NonNull
    ViewGroup onCreateView(@NonNull ABILITY_CONTEXT context, @NonNull PARAMS params, @Nullable View anchorView, DismissListener dismissListener, PopRenderHelper<PARAMS,ABILITY_CONTEXT> popRenderHelper);

    /**
     *
     * The renderer could change pop's size by itself
     * @param originHeight Part of full screen height
     * @param maxHeight Part of full screen height
     */
    void changeSize(float originHeight, float maxHeight);

    /**
     * Plays the dismiss animation for the rendered pop.
     */
    void doDismissAnimation();


    /**
     * Implementations call onDismiss2 to signal the pop closed.
     */
    interface DismissListener{
        void onDismiss2();
    }
}
