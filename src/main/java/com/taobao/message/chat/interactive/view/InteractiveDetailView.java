/*
 * An ImageDetailView subclass with no behaviour of its own: the constructor passes props and model
 * straight to the parent, and createView returns whatever the parent builds, so view changes
 * belong in ImageDetailView.
 */
package com.taobao.message.chat.interactive.view;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.ImageDetailContract;
import com.taobao.message.uibiz.mediaviewer.view.ImageDetailView;

public class InteractiveDetailView extends ImageDetailView {
    public InteractiveDetailView(ImageDetailContract.Props props, IImageDetailModel model) {
        super(props, model);
    }

    @Override
    protected View createView(@NonNull final RuntimeContext runtimeContext, @NonNull final ViewGroup rootView) {
        return super.createView(runtimeContext, rootView);
    }
}
