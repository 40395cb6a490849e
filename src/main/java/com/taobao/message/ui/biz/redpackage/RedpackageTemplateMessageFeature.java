/*
 * Attaches red-packet rendering to template message views. On mount, after the parent mount step,
 * it registers a new RedpackageTemplateMessageViewHandler on the TemplateMessageView, and it
 * reports itself under NAME as a default extension.
 */
package com.taobao.message.ui.biz.redpackage;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.messageflow.view.extend.template.TemplateMessageView;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;
import com.taobao.message.ui.biz.redpackage.handler.RedpackageTemplateMessageViewHandler;

@ExportExtension
public class RedpackageTemplateMessageFeature extends ComponentExtension<TemplateMessageView> {

    public static final String NAME = "feature.message.chat.templateViewHandler";

    @Override
    public void componentWillMount(@NonNull TemplateMessageView component) {
        super.componentWillMount(component);

        component.registerHandler(new RedpackageTemplateMessageViewHandler());
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
