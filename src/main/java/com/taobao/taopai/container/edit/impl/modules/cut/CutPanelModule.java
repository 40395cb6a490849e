/*
 * Describes the cut panel module: it gives enter and exit slide animations with a duration
 * argument of 300, and makes a new CutPanelFragment whenever the base module asks for a fragment.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.anim.SlideAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class CutPanelModule extends CustomModule {
    @Override
    public Animation getExitAnimation() {
        return SlideAnimation.create(300L);
    }

    @Override
    public Animation getEnterAnimation() {
        return new SlideAnimation(300L);
    }

    @Override
    protected CustomFragment createFragment() {
        return new CutPanelFragment();
    }
}
