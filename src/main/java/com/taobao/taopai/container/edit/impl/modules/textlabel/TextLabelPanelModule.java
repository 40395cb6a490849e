package com.taobao.taopai.container.edit.impl.modules.textlabel;

import android.view.animation.Animation;

import com.taobao.taopai.container.edit.module.show.anim.SlideAnimation;
import com.taobao.taopai.container.edit.module.show.anim.TransformAnimation;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class TextLabelPanelModule extends CustomModule {

    @Override
    public Animation getEnterAnimation() {
        // Enter and exit both slide over 300 ms.
        SlideAnimation slideAnimation = new SlideAnimation(300);
        return slideAnimation;
    }

    @Override
    public Animation getExitAnimation() {
        TransformAnimation slideAnimation = SlideAnimation.create(300);
        return slideAnimation;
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
