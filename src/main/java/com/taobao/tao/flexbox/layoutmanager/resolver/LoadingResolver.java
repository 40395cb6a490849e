/*
 * Acts only as a marker for pull-up loading: it creates no view, drawable or node, and
 * ListViewResolver reads its style and callbacks instead.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.view.View;

@Keep
public class LoadingResolver extends BaseViewResolver {
    @Keep
    public LoadingResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    @Override
    public boolean needNode() {
        return false;
    }
}
