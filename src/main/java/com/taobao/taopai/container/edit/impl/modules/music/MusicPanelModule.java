/*
 * Music panel module that slides in and out with 300 as the argument and builds a new
 * MusicPanelFragment; createFragment sets no arguments on it, unlike the filter module.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.anim.SlideAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class MusicPanelModule extends CustomModule {

    @Override
    public Animation getExitAnimation() {
        return SlideAnimation.create(300);
    }

    @Override
    public Animation getEnterAnimation() {
        return new SlideAnimation(300);
    }

    @Override
    protected CustomFragment createFragment() {
        return new MusicPanelFragment();
    }


}
