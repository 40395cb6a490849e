/*
 * An extension of TextMessageView that, when the component mounts, installs a
 * TextMessageViewHandler built from the component's runtime context. It marks itself as a default
 * extension.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.messageflow.view.extend.goods.msgcard.TextMessageViewHandler;
import com.taobao.message.chat.message.text.TextMessageView;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.ComponentExtension;

@ExportExtension
public class TextViewHandlerFeature extends ComponentExtension<TextMessageView> {

    public static final String NAME = "feature.message.chat.textViewHandler" ;
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void componentWillMount(@NonNull TextMessageView component) {
        super.componentWillMount(component);
        // Runs after the base mount so the component's runtime context is in place when the
        // handler is built.
        component.setTextMessageViewHandler(new TextMessageViewHandler(component.getRuntimeContext().getContext()));
    }

    @Override
    public boolean isDefault() {
        return true;
    }
}
