package com.taobao.taopai.container.edit.impl.modules.cut;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.anim.SlideAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class CutPanelModule extends CustomModule {
    @Override
    public Animation getExitAnimation() {
        Animation outAnim = SlideAnimation.create(300L);
        return outAnim;
    }

    @Override
    public Animation getEnterAnimation() {
        Animation inAnim = new SlideAnimation(300L);
        return inAnim;
    }

    @Override
    protected CustomFragment createFragment() {
        CustomFragment customFragment = new CutPanelFragment();
        return customFragment;
    }
}
