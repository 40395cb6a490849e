/*
 * On mount, waits for the component with id "DefaultExpressionComponent" and calls
 * enableBar(false) on it; errors are only logged. The subscription goes into mDisposables, which
 * ties it to the feature's lifetime.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.kit.util.MessageLog;

@ExportExtension
public class DisableExpressionFeature extends ChatBizFeature {

    private static final String TAG = "DisableExpressionFeature";

    /**
     * Returned by getName as this extension's identifier.
     */
    public final static java.lang.String NAME = "extension.message.chat.disableExpression";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup chatComponent) {
        super.componentWillMount(chatComponent);
        mDisposables.add(observeComponentById("DefaultExpressionComponent", ExpressionComponent.class)
                .subscribe(data -> data.enableBar(false), e -> MessageLog.e(TAG, e.toString())));
    }

    @Override
    @NonNull
    public java.lang.String getName() {
        return NAME;
    }
}
