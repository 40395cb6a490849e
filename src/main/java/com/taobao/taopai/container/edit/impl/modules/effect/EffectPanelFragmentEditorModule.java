/*
 * Presents the effect panel as a module with 300 ms popup enter and close animations, whose
 * fragment is a newly built EffectPanelFragment on each request.
 */
package com.taobao.taopai.container.edit.impl.modules.effect;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class EffectPanelFragmentEditorModule extends CustomModule {

    public EffectPanelFragmentEditorModule() {

    }

    @Override
    public Animation getHideAnimation() {
        return PopupAnimation.createCloseAnimation(300L);
    }

    @Override
    public Animation getEnterAnimation() {
        return new PopupAnimation(300L);
    }

    @Override
    protected CustomFragment createFragment() {
        EffectPanelFragment effectPanelFragment = new EffectPanelFragment();
        return effectPanelFragment;
    }
}
