/*
 * Panel module for filters: it slides in and out, and its fragment is a new FilterPanelFragment
 * given this module's arguments, so "from" and the style keys reach it.
 */
package com.taobao.taopai.container.edit.impl.modules.filter;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.anim.SlideAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class FilterPanelModule extends CustomModule {

    @Override
    public Animation getEnterAnimation() {
        // Entry and exit both pass 300 to SlideAnimation; entry uses the constructor and exit uses
        // the static create.
        return new SlideAnimation(300);
    }

    @Override
    public Animation getExitAnimation() {
        return SlideAnimation.create(300);
    }

    @Override
    protected CustomFragment createFragment() {
        FilterPanelFragment filterPanelFragment = new FilterPanelFragment();
        filterPanelFragment.setArguments(getArguments());
        return filterPanelFragment;
    }


}
