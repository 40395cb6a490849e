/*
 * Describes the cut panel as a module that slides in and out with 300 ms popup animations and
 * builds a CutPanelFragment each time its fragment is requested.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.animation.PopupAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class CutPanelFragmentEditorModule extends CustomModule {

    public CutPanelFragmentEditorModule() {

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
        CutPanelFragment cutPanelFragment = new CutPanelFragment();
        return cutPanelFragment;
    }
}
