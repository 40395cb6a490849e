/*
 * Builds the overlay fragment and holds the TextLabelModule reference that
 * TextLabelModule.createModule sets. The fragment uses that reference to reach shared labels,
 * selection and listeners.
 */
package com.taobao.taopai.container.edit.impl.modules.textlabel;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.fragment.CustomFragment;

public final class TextLabelOverlayModule extends CustomModule {

    private TextLabelModule textLabelModule;

    public TextLabelOverlayModule() {
        super();
    }

    @Override
    protected CustomFragment createFragment() {
        // A new fragment is created on each call.
        return new TextLabelOverlayFragment();
    }

    public void setTextLabelModule(TextLabelModule textLabelModule) {
        this.textLabelModule = textLabelModule;
    }

    public TextLabelModule getTextLabelModule() {
        return textLabelModule;
    }
}
