/*
 * Module for the text-label editing panel. It supplies slide enter and exit animations built with
 * 300, creates the panel fragment, and holds the TextLabelModule reference that
 * TextLabelModule.createModule sets. The fragment uses that reference for shared labels, selection
 * and listeners.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.anim.SlideAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class TextLabelPanelModule extends CustomModule {

    @Override
    public Animation getEnterAnimation() {
        // Enter uses the SlideAnimation constructor, while exit uses the static create factory
        // with the same value.
        return new SlideAnimation(300);
    }

    @Override
    public Animation getExitAnimation() {
        return SlideAnimation.create(300);
    }

    private TextLabelModule textLabelModule;

    public TextLabelPanelModule() {
        super();

    }

    @Override
    protected CustomFragment<TextLabelPanelModule> createFragment() {
        return new TextLabelPanelFragment();
    }

    public void setTextLabelModule(TextLabelModule textLabelModule) {
        this.textLabelModule = textLabelModule;
    }

    public TextLabelModule getTextLabelModule() {
        return textLabelModule;
    }

}
